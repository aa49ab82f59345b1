/*
 * Shows the officer dashboard web page in a WebView inside a pull-to-refresh layout, loading it by
 * POSTing form-encoded login, language, app and device fields to a URL built from the API base and
 * the stored user id. The page's scripts can call back through the "Android" bridge to open the
 * case-browsing screen or show a toast. A single loading dialog is shown when each page starts and
 * dismissed when it finishes. The refresh gesture and the report menu item post to the same URL
 * again. A scroll listener, added in onStart and removed in onStop, enables pull-to-refresh only
 * while the page is at its top.
 */
package com.ralrevan.talikhidmat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import encoding.PayloadEncoder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

import app.adapter.AppUtils;
import app.adapter.LoadingDialog;

@SuppressLint({"SetJavaScriptEnabled", "ClickableViewAccessibility"})
public class PAGE_Officer_Dashboard extends PAGE_Base {

    // dashboardUrl and postData are built once in onCreate and reused by the refresh gesture and
    // the report menu item.
    public String fromPage, dashboardUrl, postData;
    public SYSTEM_WebView webView;
    public SwipeRefreshLayout swipeRefreshLayout;
    // Held in a field so onStop removes the same listener instance that onStart added.
    public ViewTreeObserver.OnScrollChangedListener scrollChangedListener;
    // Form-encodes a value as UTF-8, so spaces become + and reserved characters become %XX. The
    // empty-string fallback cannot trigger in practice because Java always supports UTF-8, but a
    // null value throws instead of returning empty.
    public final String urlEncode(String value) {
        try { return URLEncoder.encode(value, "UTF-8"); }
        catch (UnsupportedEncodingException e) { return ""; }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflates this page into the base activity's content frame rather than replacing the
        // whole layout.
        getLayoutInflater().inflate(R.layout.page__officer__dashboard, findViewById(R.id.content_frame), true);
        currentPage="PAGE_OFFICER_DASHBOARD";
        fromPage = AppUtils.getStringExtra(getIntent(), "from", "");

        setTitle(getString(R.string.menu_officer_dashboard)); // set custom title
        // The drawer indicator stays hidden while menuReady is false, and onPrepareOptionsMenu
        // keeps it that way unless the drawer is open.
        drawerToggle.setDrawerIndicatorEnabled(false);
        menuReady = false;

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh re-posts the same body instead of calling reload, so the server receives
                // the credentials again. The spinner is cleared in onPageStarted.
                webView.postUrl(dashboardUrl, postData.getBytes());
            }
        });

        webView = (SYSTEM_WebView) findViewById(R.id.webview);
        webView.setScrollContainer(false);
        webView.setScrollbarFadingEnabled(false);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE); // always load the page from the network
        // Page scripts reach WebAppInterface as window.Android, for example
        // Android.openPage(json).
        webView.addJavascriptInterface(new WebAppInterface(this), "Android");
        webView.getSettings().setUseWideViewPort(true);
        // One dialog instance is created and reused for every page load in this WebView.
        final LoadingDialog loadingDialog = new LoadingDialog();
        loadingDialog.setMessage("Loading");
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public WebResourceResponse shouldInterceptRequest (WebView view, WebResourceRequest request) {
                // Returning null lets the WebView fetch every resource from the network itself.
                return null;
            }
            @Override
            public WebResourceResponse shouldInterceptRequest (WebView view, String url) {
                return null;
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                try {
                    // Any exception from dismissing is swallowed so a finished load never crashes
                    // the page.
                    if(loadingDialog != null) loadingDialog.dismiss();
                } catch (Exception e) {
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                try {
                    // Shown on every navigation, not only the first load. Errors from showing the
                    // dialog are ignored so loading continues.
                    loadingDialog.show(getSupportFragmentManager(), "PROGRESS");
                } catch (Exception e) {
                }
                swipeRefreshLayout.setRefreshing(false);
            }

            public boolean shouldOverrideUrlLoading(WebView webview, String url) {
                // Returning false keeps every link inside this WebView instead of passing it to
                // another app.
                return false;
            }

        });

        webView.setLongClickable(true);
        // Consuming the long click stops the WebView's own long-press handling, such as text
        // selection, from running.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Return true to indicate that the callback consumed the long click
                return true;
            }
        });

        // The user id goes in both the query string and the usr field of the POST body.
        dashboardUrl = SYSTEM_Global.getApiBaseUrl()+"/dashboard/tali_app_dashboard/?usr="+SYSTEM_Global.getPref("user_id");
        // Any case of "ms", even padded, maps to "bm". Example: " Ms " trims and upper-cases to
        // "MS" and becomes "bm", while "en" is passed through unchanged as "en".
        String __moonlight_lang__ = SYSTEM_Global.getForceLocal().trim().toUpperCase().equals("MS") ? "bm" : SYSTEM_Global.getForceLocal();
        // Replace spaces with + (application/x-www-form-urlencoded)
        postData = "__MOONLIGHT_USER_ID__="+urlEncode(SYSTEM_Global.getUserLoginId())
                + "&__MOONLIGHT_PASSWORD__="+urlEncode(SYSTEM_Global.getUserPassword())
                + "&__MOONLIGHT_AUTH_METHOD__="+urlEncode(SYSTEM_Global.getUserLoginType())
                + "&__MOONLIGHT_LANG__="+urlEncode(__moonlight_lang__)
                + "&__MOONLIGHT_IS_NATIVE__=0"
                + "&__MOONLIGHT_VERSION__="+urlEncode(String.valueOf(AppUtils.getVersionName(getApplicationContext())))
                + "&__MOONLIGHT_VERSION_CODE__="+urlEncode(String.valueOf(AppUtils.getVersionCode(getApplicationContext())))
                + "&__MOONLIGHT_DEVICE_TYPE__=android"
                + "&__MOONLIGHT_DEVICE_VERSION__="+urlEncode(Build.VERSION.RELEASE)
                + "&__MOONLIGHT_APP__=talikhidmat"
                + "&usr="+urlEncode(SYSTEM_Global.getPref("user_id"));

        // Every field value is URL-encoded and every literal is ASCII, so getBytes yields the same
        // bytes under any default charset.
        webView.postUrl(dashboardUrl, postData.getBytes());

        webView.setOnScrollChangedCallback(new SYSTEM_WebView.ScrollCallback() {
            public void onScrolled(int deltaX,int deltaY) {
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The drawer toggle gets the first chance at the item, so the home case below runs only
        // when the toggle does not handle it.
        if(drawerToggle.onOptionsItemSelected(item)) return true; //if we handled the menu, exit immediately

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.action_report:
                // Posts the same fields to the same URL, but with the body passed through
                // PayloadEncoder using the "BASE64" mode instead of the raw bytes.
                webView.postUrl(dashboardUrl, PayloadEncoder.encode(postData, "BASE64"));
                return true;
            case R.id.action_certificate:
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // While the drawer is open, the hamburger indicator and the title saved by the base class
        // are restored.
        if(drawerLayout.isDrawerOpen(drawerContent)){
            drawerToggle.setDrawerIndicatorEnabled(true);
            getSupportActionBar().setTitle(originalTitle); // set custom title
        }else{
            if(menuReady==false) drawerToggle.setDrawerIndicatorEnabled(false);
        }

        menu.findItem(R.id.action_certificate).setVisible(false); // always hidden
        menu.findItem(R.id.action_report).setVisible(true);

        return super.onPrepareOptionsMenu(menu);
    }

    public class WebAppInterface {

        /**
         * Used only for the toast. openPage starts the activity through the enclosing page
         * instead.
         */
        public Context context;
        /** Instantiate the interface and set the context*/
        public WebAppInterface(Context _context) {
            context = _context;
        }

        /**
         * Expects JSON such as {"OPENPAGE":{"url":..,"year":..,"month":..,"case_status":..}}. A
         * missing key or bad JSON raises an exception that is printed, and then no page is opened.
         */
        @JavascriptInterface
        public void openPage(String json){
            try {
                JSONObject j = new JSONObject(json);
                Intent intent = new Intent();
                intent.setClass(PAGE_Officer_Dashboard.this, PAGE_Browse_Officer_Cases.class); // Open pegi baru lah!

                // CLEAR_TOP reuses an existing case-browsing activity in the task and closes the
                // activities above it.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("from", ""+currentPage);
                intent.putExtra("url", ""+j.getJSONObject("OPENPAGE").getString("url"));
                intent.putExtra("year", ""+j.getJSONObject("OPENPAGE").getString("year"));
                intent.putExtra("month", ""+j.getJSONObject("OPENPAGE").getString("month"));
                intent.putExtra("case_status", ""+j.getJSONObject("OPENPAGE").getString("case_status"));
                startActivity(intent);
                overridePendingTransition(R.anim.zoom_in, R.anim.zoom_in); // set effect when showing the new activity
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void showToast(String toast) {
            // Uses Toast's short duration.
            Toast.makeText(context, toast, Toast.LENGTH_SHORT).show();
        }
    }

    public static SwipeRefreshLayout getSwipeRefreshLayout(PAGE_Officer_Dashboard _dashboard) {
        return _dashboard.swipeRefreshLayout;
    }

    @Override
    public void onStart() {

        super.onStart();

        // Register onScroll
        swipeRefreshLayout.getViewTreeObserver().addOnScrollChangedListener(
                scrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
                    @Override
                    public void onScrollChanged() {
                        // Pull-to-refresh works only at the top. For example, a scrollY of 0
                        // enables it, while a scrollY of 120 disables it, so a downward swipe
                        // scrolls the page instead.
                        getSwipeRefreshLayout(PAGE_Officer_Dashboard.this).setEnabled(webView.getScrollY()==0); // disable if webView scrollY is not 0
                    }
                }
        );

    }

    @Override
    public void onStop() {
        // UnRegister onScroll
        swipeRefreshLayout.getViewTreeObserver().removeOnScrollChangedListener(scrollChangedListener);
        super.onStop();
    }
}
