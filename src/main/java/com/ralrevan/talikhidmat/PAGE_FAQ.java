/*
 * Shows a frequently-asked-questions page as HTML in a WebView. onCreate inflates the layout into
 * the base panel and either redraws the reply saved in the instance state or calls fetchContent.
 * fetchContent posts the same request parameters as the other pages, stores the reply in
 * parsedResult and passes it to displayFaq, which loads it as HTML. The add action reloads the
 * content, and onSaveInstanceState keeps the last reply so a recreated activity can skip the
 * request.
 */
package com.ralrevan.talikhidmat;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.net.URLEncoder;
import java.util.LinkedHashMap;

import app.adapter.AlertDialogFragment;
import app.adapter.AppUtils;
import app.adapter.LoadingDialog;
import app.adapter.ActionResolver;

import app.net.HttpTask;
import app.net.ResponseDialogs;

public class PAGE_FAQ extends PAGE_Base {
    public RelativeLayout contentLayout;
    public TextView emptyView;

    public WebView faqWebView;

    public String fromSource;
    /**
     * Set from each reply that showResponse does not handle, even one that then fails to display,
     * and saved under "parse_xml_result".
     */
    public String parsedResult = "";

    public void fetchContent() {
        setViewState("LOADING");

        final LoadingDialog loadingDialog = new LoadingDialog();

        HttpTask httpTask = new HttpTask();

        LinkedHashMap<String, String> urlParams = new LinkedHashMap<String, String>();

        LinkedHashMap<String, String> postParams = new LinkedHashMap<String, String>();

        // flagN is sent as text, and the remaining values match the contact page's request.
        urlParams.put("page", "" + flagN);

        urlParams.put("__MOONLIGHT_USER_ID__", "ANONYMOUS");
        urlParams.put("__MOONLIGHT_PASSWORD__", "PASSWORD");
        urlParams.put("__MOONLIGHT_AUTH_METHOD__", "" + SYSTEM_Global.getUserLoginType());
        urlParams.put("__MOONLIGHT_LANG__", (SYSTEM_Global.getForceLocal()).trim().toUpperCase().equals("MS") ? "bm" : "" + SYSTEM_Global.getForceLocal());
        urlParams.put("__MOONLIGHT_IS_NATIVE__", "1");
        urlParams.put("__MOONLIGHT_VERSION__", String.valueOf(AppUtils.getVersionName(getApplicationContext())));
        urlParams.put("__MOONLIGHT_DEVICE_TYPE__", "android");
        urlParams.put("__MOONLIGHT_DEVICE_VERSION__", Build.VERSION.RELEASE);
        urlParams.put("__MOONLIGHT_APP__", "talikhidmat");
        urlParams.put("__MOONLIGHT_DEVICE_REGISTERED_ID__", String.valueOf(SYSTEM_Global.getRegistrationId()));

        // Posts to the address resolved for "PAGE_FAQ".
        httpTask.configure(getApplicationContext(), HttpTask.METHOD_POST, ActionResolver.resolve("PAGE_FAQ"), urlParams, postParams, new HttpTask.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                loadingDialog.dismiss();

                if (ResponseDialogs.showResponse(PAGE_FAQ.this, response)) {
                    return;
                }

                // Stored before drawing, so a reply that fails in displayFaq is still saved and
                // redrawn after recreation.
                parsedResult = response;

                // A reply that throws while loading leaves the WebView hidden and raises an alert.
                if (!displayFaq("", response)) {
                    // Display alert
                    AlertDialogFragment alertDialogFragment = new AlertDialogFragment();

                    alertDialogFragment.setMessage("" + getString(R.string.error_unable_to_process_due_to_invalid_format));
                    alertDialogFragment.setPositiveButton(getString(R.string.button_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
                    alertDialogFragment.show(getSupportFragmentManager(), "");
                    return;
                }

                parsedResult = response;
            }

            @Override
            public void onError(String message) {
                // On error only showResponse is tried; no alert follows when it returns false.
                loadingDialog.dismiss();

                if (ResponseDialogs.showResponse(PAGE_FAQ.this, message)) {
                    return;
                }
            }
        });

        // Set dialog
        loadingDialog.setMessage(R.string.bar_message_loading);
        loadingDialog.show(getSupportFragmentManager(), "PROGRESS");
        loadingDialog.setCancelable(true);
        loadingDialog.setTask(httpTask);

        // Execute task
        httpTask.execute();
    }

    public void showDefaultState() {
        setViewState("DEFAULT");
    }

    /**
     * Trims and upper-cases the state; LOADING and unknown strings change nothing.
     */
    public void setViewState(final String overrideState) {
        if (overrideState.trim().toUpperCase().equals("DEFAULT")) {
            contentLayout.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
        else if (overrideState.trim().toUpperCase().equals("LOADING")) {

        }
        else if (overrideState.trim().toUpperCase().equals("RECORD_FOUND")) {
            contentLayout.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Configures the WebView and loads the reply text as HTML, then shows the content. Any
     * exception hides the WebView, shows the empty view and returns false.
     */
    public boolean displayFaq(final String overrideParsedResult, final String overrideResultText) {
        try {
            String html = overrideResultText;

            String content = URLEncoder.encode(html, "utf-8").replaceAll("\\+", " ");

            faqWebView.setScrollContainer(false);
            faqWebView.setScrollbarFadingEnabled(false);

            WebSettings webSettings = faqWebView.getSettings();
            // Sets the default text size and turns off the wide viewport.
            webSettings.setDefaultFontSize(14);
            webSettings.setUseWideViewPort(false);

            faqWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
            // A null base URL means the HTML is loaded with no base for relative links.
            faqWebView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);

            faqWebView.setVisibility(View.VISIBLE);

            setViewState("RECORD_FOUND");

            return true;

        }
        catch (Exception e) {
            // On failure both the content layout and the WebView are hidden.
            showDefaultState();

            faqWebView.setVisibility(View.GONE);

            return false;
        }
    }

	@Override
	public void onBackPressed() {
        super.onBackPressed();
	}

  	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);

        // Create your view
        View.inflate(this, R.layout.panel_faq_body, (ViewGroup) findViewById(R.id.panelBody));

		// Store current page
		currentPage = "PAGE_FAQ";

        Intent intentPassed = getIntent();

        fromSource = AppUtils.getStringExtra(intentPassed, "from", "");

    	// Set title
		setTitle(R.string.page_faq_title);

		// Hide menu
    	drawerToggle.setDrawerIndicatorEnabled(false);
        menuReady = false;

    	/** Containers **/
        contentLayout = (RelativeLayout) findViewById(R.id.contentLayout);
        emptyView = (TextView) findViewById(R.id.emptyView);

		// Looked up after the inflate, because the WebView lives in the inflated panel.
		faqWebView = (WebView) findViewById(R.id.faqWebView);

        // Get previous parsed result
        if (hasSavedReply(savedInstanceState)) {
            parsedResult = savedInstanceState.getString("parse_xml_result");

            // The result is ignored, so a failed redraw shows the empty view without an alert.
            displayFaq("", parsedResult);
        }
        else {
            // Get new content
            fetchContent();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves parsedResult under the key onCreate reads back.
        super.onSaveInstanceState(outState);

        // Save the parsed result
        outState.putString("parse_xml_result", parsedResult);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        boolean isAuthenticated = drawerLayout.isDrawerOpen(drawerContent);

        if (isAuthenticated) {
            // Set menu action drawable
            drawerToggle.setDrawerIndicatorEnabled(true);

            getSupportActionBar().setTitle(originalTitle);
        }
        else {
            if (!menuReady) {
                // Remove menu for non authenticated
                drawerToggle.setDrawerIndicatorEnabled(false);
            }
        }

        // Hide the remove menu
        menu.findItem(R.id.action_remove).setVisible(false);
        // Unlike the contact page, the add item stays visible here and serves as a reload.
        menu.findItem(R.id.action_add).setVisible(true);

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Process side menu
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        switch (item.getItemId()) {
            case R.id.action_add:
                // Starts a new request with a new loading dialog, replacing what is shown once the
                // reply arrives.
                fetchContent();
                break;

            case R.id.action_remove:
                break;

            case android.R.id.home:

                // The up button closes the page like the back button.
                onBackPressed();

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

}
