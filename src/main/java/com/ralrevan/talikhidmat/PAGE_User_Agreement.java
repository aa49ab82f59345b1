/*
 * Shows a user agreement page inside the PAGE_Base frame and returns the user's choice to the
 * calling activity. onCreate inflates the content view, turns off the drawer indicator, and swaps
 * the float bar to a Decline/Agree bar. It then loads a bundled HTML page into a WebView. Decline
 * finishes with RESULT_CANCELED and Agree finishes with RESULT_OK, both with an empty result
 * intent. onPrepareOptionsMenu and onOptionsItemSelected keep the drawer indicator off unless the
 * drawer is open, and hide and swallow the two menu options.
 */
package com.ralrevan.talikhidmat;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import app.adapter.AppUtils;

public class PAGE_User_Agreement extends PAGE_Base
{
    /**
     * Taken from the "from" intent extra, and an empty string when the extra is absent.
     */
    public String sourcePage;
    public WebView webView;

    public void onBackPressed()
    {
        super.onBackPressed();
    }

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The view_source layout is inflated into the base layout's Content container, so the
        // webView lookup below finds its view there.
        ViewGroup layout = (ViewGroup)findViewById(R.id.Content);
        View.inflate(this, R.layout.view_source, layout);

        currentPage = "PAGE_USER_AGREEMENT";

        this.sourcePage = AppUtils.getStringExtra(getIntent(), "from", "");

        setTitle("User Agreement");
        drawerToggle.setDrawerIndicatorEnabled(false);
        // While menuReady is false, onPrepareOptionsMenu repeats drawerToggle.setDrawerIndicatorEnabled(false) whenever
        // the drawer is closed.
        menuReady = false;

        // Replaces the float bar's default layout with the agreement bar and makes it visible.
        floatBar.setView(R.layout.action_bar_user_agreement);
        floatBar.getView().setVisibility(View.VISIBLE);

        FrameLayout linkDecline = (FrameLayout)findViewById(R.id.linkDecline);
        linkDecline.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                // Either button finishes the page. Whichever result code is set last before finish
                // is what the caller receives, and the intent carries no extras.
                Intent returnIntent = new Intent();
                PAGE_User_Agreement.this.setResult(RESULT_CANCELED, returnIntent);
                PAGE_User_Agreement.this.finish();
            }
        });
        FrameLayout linkAgree = (FrameLayout)findViewById(R.id.linkAgree);
        linkAgree.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                Intent returnIntent = new Intent();
                PAGE_User_Agreement.this.setResult(RESULT_OK, returnIntent);
                PAGE_User_Agreement.this.finish();
            }
        });

        this.webView = ((WebView)findViewById(R.id.webView));

        // The forced locale key is upper-cased and trimmed before the comparison, so values such
        // as "en " also match "EN".
        String key = SYSTEM_Global.getForceLocal();
        if (key.toUpperCase().trim().equals("EN"))
        {
            this.webView.loadUrl("file:///android_asset/pages/agreement_en.html");
        }
        else
        {
            this.webView.loadUrl("file:///android_asset/pages/agreement_en.html");
        }
        // The WebView is not registered as a scroll container, and its scrollbars stay visible
        // instead of fading out.
        this.webView.setScrollContainer(false);
        this.webView.setScrollbarFadingEnabled(false);

        WebSettings settings = this.webView.getSettings();
        int fontSize = 14;
        settings.setDefaultFontSize(fontSize);
        // With the wide viewport off, the page is laid out to the WebView's own width, at a
        // default font size of 14.
        settings.setUseWideViewPort(false);

        this.webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // The drawer toggle gets the first chance to handle the item. The first case treats its id
        // like the back button, optionSYM and optionLYN are consumed with no action, and anything
        // else goes to the base class.
        if (drawerToggle.onOptionsItemSelected(item))
            return true;

        switch (item.getItemId()) {
            case 16908332:
                onBackPressed();
                return true;
            default:
                switch (item.getItemId()) {
                    case R.id.optionSYM:
                        return true;
                    case R.id.optionLYN:
                        return true;
                    default:
                        return super.onOptionsItemSelected(item);
                }
        }
    }

    public boolean onPrepareOptionsMenu(Menu menu)
    {
        // While the drawer is open, the indicator is turned back on and the title is restored to
        // originalTitle. When the drawer closes and menuReady is still false, the indicator is
        // turned off again.
        if (drawerLayout.isDrawerOpen(this.drawerContent))
        {
            drawerToggle.setDrawerIndicatorEnabled(true);

            getSupportActionBar().setTitle(this.originalTitle);
        }
        else if (!this.menuReady)
        {
            drawerToggle.setDrawerIndicatorEnabled(false);
        }

        // Both options are hidden every time the menu is prepared, whatever the drawer state.
        menu.findItem(R.id.optionLYN).setVisible(false);
        menu.findItem(R.id.optionSYM).setVisible(false);

        return super.onPrepareOptionsMenu(menu);
    }
}
