/*
 * A screen built on PAGE_Base that shows a static about page. It inflates its layout into the base
 * content area and loads a bundled HTML file, chosen by the forced-language setting, into a
 * WebView. The drawer icon becomes an up arrow that goes back, and the Home and Login menu items
 * are hidden.
 */
package com.ralrevan.talikhidmat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import app.adapter.AppUtils;

public class PAGE_About extends PAGE_Base
{
    // --------------------------------------------------------------------------------------------

    // ----------
    // Variables
    public WebView webView;

    // ----------
    // Misc
    public String fromPage;

    // --------------------------------------------------------------------------------------------

    public PAGE_About() { }

    // --------------------------------------------------------------------------------------------

    public void onBackPressed()
    {
        super.onBackPressed();
    }

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // --------------------------------------------------

        View dataContainer = findViewById(R.id.data_container);
        LayoutInflater staticInflater = LayoutInflater.from(this);
        // This must run before findViewById(R.id.webView), because the WebView exists only once
        // this layout is inside data_container.
        staticInflater.inflate(R.layout.mainpage_about, ((ViewGroup) dataContainer));

        // --------------------------------------------------

        // Include current page
        currentPage = "PAGE_ABOUT";

        // The caller's "from" extra, or "" if it was not supplied.
        fromPage = AppUtils.getStringExtra(getIntent(), "from", "");

        // --------------------------------------------------

        setTitle(R.string.menu_search_display);

        // Set main menu
        drawerToggle.setDrawerIndicatorEnabled(false);
        // Disabling the indicator and setting menuReady to false make onPrepareOptionsMenu keep
        // the up arrow while the drawer is closed.
        menuReady = false;

        // --------------------------------------------------

        webView = findViewById(R.id.webView);

        // Only a forced language of "EN", in any case and with surrounding spaces allowed, picks
        // the English page. Every other value loads about_bm.html.
        if(SYSTEM_Global.getForceLocal().toUpperCase().trim().equals("EN")) webView.loadUrl("file:///android_asset/pages/about_en.html");
        else webView.loadUrl("file:///android_asset/pages/about_bm.html");

        webView.setScrollContainer(false);
        webView.setScrollbarFadingEnabled(false);

        final WebSettings webSettings = webView.getSettings();
        webSettings.setDefaultFontSize(14);
        // Lays the page out at device width with a default font size of 14, rather than at a
        // desktop-width viewport.
        webSettings.setUseWideViewPort(false);

        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
    }

    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The drawer toggle sees the tap first, so its own icon opens or closes the drawer.
        if (drawerToggle.onOptionsItemSelected(item))
        {
            return true;
        }

        switch (item.getItemId())
        {
            case R.id.menuButtonHome:
                return true;

            case R.id.menuButtonLogin:
                return true;

            case android.R.id.home:
            {
                onBackPressed();
            }

            return true;

            default:
            {
                return super.onOptionsItemSelected(item);
            }
        }
    }

    public boolean onPrepareOptionsMenu(Menu menu)
    {
        // --------------------------------------------------

        // Show the drawer indicator while the drawer is open
        if (drawerLayout.isDrawerOpen(drawerContent))
        {
            // While the drawer is open, the drawer icon and the original title return. Once it
            // closes, the up arrow comes back unless menuReady is true.
            drawerToggle.setDrawerIndicatorEnabled(true);
            getSupportActionBar().setTitle(originalTitle);
        }
        else
        {
            if (!menuReady)
            {
                drawerToggle.setDrawerIndicatorEnabled(false);
            }
        }

        menu.findItem(R.id.menuButtonHome).setVisible(false);
        menu.findItem(R.id.menuButtonLogin).setVisible(false);

        return super.onPrepareOptionsMenu(menu);
    }
}
