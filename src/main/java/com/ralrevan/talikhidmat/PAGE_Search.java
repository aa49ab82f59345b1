/*
 * Search screen that serves six browse lists: cases, my cases, officer cases, agencies, emergency
 * contacts and localities, chosen by the "from" intent extra held in pageType. A search, paging or
 * refresh action sets flagN and calls requestPage, which dispatches to one fetch method per type.
 * Each fetch posts the page number, search text and login params, and on success stores the body
 * in lastResponse and passes it to loadByPageType. The matching load method parses it with
 * FeedXmlHandler, fills listView with DATAARRAY_XML rows, reads flagL and flagM from the response
 * and calls setViewState to show either the list or the empty view. lastResponse and pageType are
 * saved in onSaveInstanceState, so a recreated screen re-parses the last result without a network
 * call.
 */
package com.ralrevan.talikhidmat;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import app.adapter.ActionResolver;
import app.adapter.AlertDialogFragment;
import app.adapter.AppUtils;
import app.adapter.FeedXmlHandler;
import app.adapter.FormRecord;
import app.adapter.LayoutRowAdapter;
import app.adapter.LoadingDialog;
import app.adapter.ReportRecord;
import app.adapter.StatusColors;
import app.net.HttpTask;
import app.net.ResponseDialogs;

public class PAGE_Search extends PAGE_Base
{
    /**
     * The text sent as the search term by every fetch method; an empty value blocks the search
     * button and the Done action.
     */
    public EditText searchInput;
    public ListView listView;
    public LayoutRowAdapter adapter;

    public FrameLayout prevButton;
    public FrameLayout nextButton;
    public ScrollView emptyView;

    public ArrayList results = new ArrayList();

    /**
     * Expected to be one of the six PAGE_BROWSE_* constants; any other value makes requestPage do
     * nothing and loadByPageType return true without loading.
     */
    public String pageType;
    /**
     * The last response body accepted as data, saved across recreation; it starts empty until the
     * first successful fetch.
     */
    public String lastResponse = "";
    public ImageButton searchButton;
    /**
     * Pull-to-refresh container; a pull calls reloadPage, and every fetch method clears its
     * spinner.
     */
    public CustomSwipeRefreshLayout refreshLayout;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Must run first: this method uses frame_content, floatBar, drawerToggle and drawerLayout,
        // which it does not create itself.
        super.onCreate(savedInstanceState);

        //initialise layout
        View.inflate(this, R.layout.page_search, (ViewGroup) findViewById(R.id.frame_content));
        currentPage = "PAGE_SEARCH";

        //get value passed
        pageType = AppUtils.getStringExtra(getIntent(), "from", "");
        setTitle("");

        //setup drawer menu
        drawerToggle.setDrawerIndicatorEnabled(false);
        menuReady = false;

        //float bar
        floatBar.setView(R.layout.element_bar_page);
        floatBar.getView().setVisibility(View.VISIBLE);

        //list view
        listView = (ListView) findViewById(R.id.list_browse);
        emptyView = (ScrollView) findViewById(R.id.layout_scroller);
        // LOADING only hides the float bar; the list and empty view keep their layout visibility
        // until a load method runs.
        setViewState("LOADING");

        // prev button
        prevButton = (FrameLayout)findViewById(R.id.button_prev);
        prevButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Enabled only when flagL > 1 (see setViewState), so this button never
                // asks for a page below 1. The value is set here explicitly because each load
                // leaves flagN at flagL + 1.
                flagN = (flagL - 1);
                requestPage();
            }
        });

        // next button
        nextButton = (FrameLayout)findViewById(R.id.button_next);
        nextButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Enabled only when flagL < flagM.
                flagN = (flagL + 1);
                requestPage();
            }
        });

        //action bar display options
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        //custom action bar
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        androidx.appcompat.app.ActionBar.LayoutParams lp = new androidx.appcompat.app.ActionBar.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        );
        // Inflated with a null parent, so the size comes only from lp in setCustomView below.
        View actionBar = LayoutInflater.from(this).inflate(R.layout.element_bar_ab_search, null);
        getSupportActionBar().setCustomView(actionBar, lp);

        //add click listener on icon
        ImageView icon = (ImageView) actionBar.findViewById(R.id.image_icon);
        // The soft keyboard, forced open in onCreate, is hidden before leaving.
        icon.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                //hide soft keyboard
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
                //navigate to previous page
                onBackPressed();
            }
        });

        // search input
        searchInput = (EditText)actionBar.findViewById(R.id.input_search);

        // search button
        searchButton = (ImageButton)actionBar.findViewById(R.id.button_search);
        // Empty input is ignored. A new search starts at page 1 of its results.
        searchButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                //toggle soft keyboard
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);

                //start search
                if(!searchInput.getText().toString().equals("")) { flagN = 1; requestPage(); }
            }
        });

        //begin
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        // The hint depends only on the page type from the intent; the three case lists share one
        // placeholder, which matches their shared is_case_no parameter.
        if(pageType.trim().equals("PAGE_BROWSE_CASES") || pageType.trim().equals("PAGE_BROWSE_MY_CASES") || pageType.trim().equals("PAGE_BROWSE_OFFICER_CASES"))
        {
            searchInput.setHint(R.string.search_placeholder1);
        }
        else if(pageType.trim().equals("PAGE_BROWSE_AGENCIES"))
        {
            searchInput.setHint(R.string.search_placeholder2);
        }
        else if(pageType.trim().equals("PAGE_BROWSE_EMERGENCY"))
        {
            searchInput.setHint(R.string.search_placeholder3);
        }
        else if(pageType.trim().equals("PAGE_BROWSE_CASE_LOCALITY"))
        {
            searchInput.setHint(R.string.search_placeholder4);
        }

        //set search input
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                // Done with non-empty text starts at page 1; returning true consumes the action
                // even when the input is empty.
                if(actionId == EditorInfo.IME_ACTION_DONE)
                {
                    if(!searchInput.getText().toString().equals("")) { flagN = 1; requestPage(); }
                    return true;
                }
                else if(actionId == KeyEvent.KEYCODE_UNKNOWN && event.getAction() == KeyEvent.ACTION_DOWN)
                {
                    flagN = 1; requestPage();
                }
                return false;
            }
        });

        //show soft keyboard
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

        //has savedInstanceState
        if(savedInstanceState != null)
        {
            // Restores what onSaveInstanceState stored; the saved pageType replaces the intent
            // value, but the hint was already chosen from the intent above.
            lastResponse = savedInstanceState.getString("parse_xml_result");
            pageType = savedInstanceState.getString("param_from");
            // Re-parses the saved body instead of fetching again; the base_url argument is not
            // read by any load method.
            loadByPageType("", lastResponse);
        }

        // swipe refresh layout
        refreshLayout = (CustomSwipeRefreshLayout) findViewById(R.id.layout_refresh);
        refreshLayout.setListView(listView);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                reloadPage();
            }
        });
    }

    //on options item selected
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The drawer toggle gets the first chance at the item even though its indicator is
        // disabled and the drawer is locked closed.
        if(drawerToggle.onOptionsItemSelected(item)) { return true; }

        switch(item.getItemId())
        {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.menu_refresh:
                reloadPage();
                return true;
            case R.id.menu_search:
                // Consumed without any action; the item is hidden in onPrepareOptionsMenu anyway.
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    //on prepare options menu
    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        // Both items are hidden every time the menu is prepared, so on this screen refresh is
        // reachable only by the pull gesture.
        menu.findItem(R.id.menu_search).setVisible(false);
        menu.findItem(R.id.menu_refresh).setVisible(false);
        return super.onPrepareOptionsMenu(menu);
    }

    //on pause
    @Override
    public void onPause()
    {
        super.onPause();
    }

    //on resume
    @Override
    public void onResume()
    {
        super.onResume();
    }

    //on start
    @Override
    public void onStart()
    {
        super.onStart();
    }

    //on saveinstancestate
    @Override
    public void onSaveInstanceState(Bundle state)
    {
        super.onSaveInstanceState(state);

        //save progress
        state.putString("parse_xml_result", lastResponse);
        state.putString("param_from", pageType);
    }

    //on backpressed
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        // The same animation is given for enter and exit.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_in_right);
    }

    //reload page
    public void reloadPage()
    {
        // Re-requests the page on screen. Example: after page 3 loads, flagN is 4; reload resets
        // it to 3.
        flagN = flagL;
        requestPage();
    }

    //request for new page
    public void requestPage()
    {
        //close soft keyboard
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchInput.getWindowToken(), 0);

        //show progress
        setViewState("LOADING");

        //fetch by page type
        if(pageType.trim().equals("PAGE_BROWSE_CASES")){ fetchCases(); }
        else if(pageType.trim().equals("PAGE_BROWSE_MY_CASES")){ fetchMyCases(); }
        else if(pageType.trim().equals("PAGE_BROWSE_OFFICER_CASES")){ fetchOfficerCases(); }
        else if(pageType.trim().equals("PAGE_BROWSE_AGENCIES")){ fetchAgencies(); }
        else if(pageType.trim().equals("PAGE_BROWSE_EMERGENCY")){ fetchEmergencyContacts(); }
        else if(pageType.trim().equals("PAGE_BROWSE_CASE_LOCALITY")){ fetchLocalities(); }
    }

    //fetch cases
    public void fetchCases()
    {
        // Clears the pull spinner at once; progress is shown by the loading dialog instead.
        refreshLayout.setRefreshing(false);
        final LoadingDialog loadingDialog = new LoadingDialog();
        final HttpTask task = new HttpTask();
        LinkedHashMap params = new LinkedHashMap();
        LinkedHashMap files = new LinkedHashMap();
        // flagN is sent as a decimal string, for example 2 becomes "2".
        params.put("page", flagN + "");
        // Case lists send the search text as is_case_no; appending "" turns the Editable into a
        // String.
        params.put("is_case_no", searchInput.getText() + "");
        // Login params are added last, and the returned map replaces the local one.
        params = SYSTEM_Global.addLoginParams(params);

        // POSTs to the endpoint ActionResolver gives for this page type, with an empty file map.
        task.configure(
            getApplicationContext(),
            HttpTask.METHOD_POST,
            ActionResolver.resolve("PAGE_BROWSE_CASES"),
            params,
            files,
            new HttpTask.HttpCallback()
            {
                @Override
                public void onSuccess(String response)
                {
                    loadingDialog.dismiss();
                    // When showResponse returns true, nothing else is done with the body; only a
                    // false result lets it be parsed as list data.
                    if(!ResponseDialogs.showResponse(PAGE_Search.this, response))
                    {
                        lastResponse = response;
                        // loadByPageType returns false only when parsing threw, so the e0001 alert
                        // marks an unreadable response rather than an empty result.
                        if(!loadByPageType("", response))
                        {
                            AlertDialogFragment alertDialog = new AlertDialogFragment();
                            alertDialog.setMessage(getString(R.string.e0001));
                            alertDialog.setPositiveButton(getString(R.string.ok_label), new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    dialog.dismiss();
                                }
                            });
                            alertDialog.show(getSupportFragmentManager(), "");
                        }
                        else { lastResponse = response; }
                    }
                }
                @Override
                public void onError(String error) { loadingDialog.dismiss(); ResponseDialogs.showResponse(PAGE_Search.this, error); }
            }
        );

        // The dialog is shown, made cancelable and handed the task before execute, so it holds the
        // task for the whole request.
        loadingDialog.setMessage(R.string.message_loading);
        loadingDialog.show(getSupportFragmentManager(), "PROGRESS");
        loadingDialog.setCancelable(true);
        loadingDialog.setTask(task);
        task.execute();
    }

    //fetch agencies
    public void fetchAgencies()
    {
        refreshLayout.setRefreshing(false);
        final LoadingDialog loadingDialog = new LoadingDialog();
        final HttpTask task = new HttpTask();
        LinkedHashMap params = new LinkedHashMap();
        LinkedHashMap files = new LinkedHashMap();
        params.put("page", flagN + "");
        // Same flow as fetchCases, but the search text is sent under "search" instead of
        // "is_case_no".
        params.put("search", searchInput.getText() + "");
        params = SYSTEM_Global.addLoginParams(params);

        task.configure(
            getApplicationContext(),
            HttpTask.METHOD_POST,
            ActionResolver.resolve("PAGE_BROWSE_AGENCIES"),
            params,
            files,
            new HttpTask.HttpCallback()
            {
                @Override
                public void onSuccess(String response)
                {
                    loadingDialog.dismiss();
                    if(!ResponseDialogs.showResponse(PAGE_Search.this, response))
                    {
                        lastResponse = response;
                        if(!loadByPageType("", response))
                        {
                            AlertDialogFragment alertDialog = new AlertDialogFragment();
                            alertDialog.setMessage(getString(R.string.e0001));
                            alertDialog.setPositiveButton(getString(R.string.ok_label), new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    dialog.dismiss();
                                }
                            });
                            alertDialog.show(getSupportFragmentManager(), "");
                        }
                        else { lastResponse = response; }
                    }
                }
                @Override
                public void onError(String error) { loadingDialog.dismiss(); ResponseDialogs.showResponse(PAGE_Search.this, error); }
            }
        );

        loadingDialog.setMessage(R.string.message_loading);
        loadingDialog.show(getSupportFragmentManager(), "PROGRESS");
        loadingDialog.setCancelable(true);
        loadingDialog.setTask(task);
        task.execute();
    }

    //fetch localities
    public void fetchLocalities()
    {
        refreshLayout.setRefreshing(false);
        final LoadingDialog loadingDialog = new LoadingDialog();
        final HttpTask task = new HttpTask();
        LinkedHashMap params = new LinkedHashMap();
        LinkedHashMap files = new LinkedHashMap();
        params.put("page", flagN + "");
        // Adds the dis_id extra from the intent, or "" when the screen was opened without one.
        params.put("dis_id", AppUtils.getStringExtra(getIntent(), "dis_id", "") + "");
        params.put("search", searchInput.getText() + "");
        params = SYSTEM_Global.addLoginParams(params);

        task.configure(
            getApplicationContext(),
            HttpTask.METHOD_POST,
            ActionResolver.resolve("PAGE_BROWSE_CASE_LOCALITY"),
            params,
            files,
            new HttpTask.HttpCallback()
            {
                @Override
                public void onSuccess(String response)
                {
                    loadingDialog.dismiss();
                    if(!ResponseDialogs.showResponse(PAGE_Search.this, response))
                    {
                        lastResponse = response;
                        if(!loadByPageType("", response))
                        {
                            AlertDialogFragment alertDialog = new AlertDialogFragment();
                            alertDialog.setMessage(getString(R.string.e0001));
                            alertDialog.setPositiveButton(getString(R.string.ok_label), new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    dialog.dismiss();
                                }
                            });
                            alertDialog.show(getSupportFragmentManager(), "");
                        }
                        else { lastResponse = response; }
                    }
                }
                @Override
                public void onError(String error) { loadingDialog.dismiss(); ResponseDialogs.showResponse(PAGE_Search.this, error); }
            }
        );

        loadingDialog.setMessage(R.string.message_loading);
        loadingDialog.show(getSupportFragmentManager(), "PROGRESS");
        loadingDialog.setCancelable(true);
        loadingDialog.setTask(task);
        task.execute();
    }

    //fetch emergency contacts
    public void fetchEmergencyContacts()
    {
        refreshLayout.setRefreshing(false);
        final LoadingDialog loadingDialog = new LoadingDialog();
        final HttpTask task = new HttpTask();
        LinkedHashMap params = new LinkedHashMap();
        LinkedHashMap files = new LinkedHashMap();
        params.put("page", flagN + "");
        // Same flow as fetchAgencies, with the emergency contacts endpoint.
        params.put("search", searchInput.getText() + "");
        params = SYSTEM_Global.addLoginParams(params);

        task.configure(
            getApplicationContext(),
            HttpTask.METHOD_POST,
            ActionResolver.resolve("PAGE_BROWSE_EMERGENCY"),
            params,
            files,
            new HttpTask.HttpCallback()
            {
                @Override
                public void onSuccess(String response)
                {
                    loadingDialog.dismiss();
                    if(!ResponseDialogs.showResponse(PAGE_Search.this, response))
                    {
                        lastResponse = response;
                        if(!loadByPageType("", response))
                        {
                            AlertDialogFragment alertDialog = new AlertDialogFragment();
                            alertDialog.setMessage(getString(R.string.e0001));
                            alertDialog.setPositiveButton(getString(R.string.ok_label), new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    dialog.dismiss();
                                }
                            });
                            alertDialog.show(getSupportFragmentManager(), "");
                        }
                        else { lastResponse = response; }
                    }
                }
                @Override
                public void onError(String error) { loadingDialog.dismiss(); ResponseDialogs.showResponse(PAGE_Search.this, error); }
            }
        );

        loadingDialog.setMessage(R.string.message_loading);
        loadingDialog.show(getSupportFragmentManager(), "PROGRESS");
        loadingDialog.setCancelable(true);
        loadingDialog.setTask(task);
        task.execute();
    }

    //fetch my cases
    public void fetchMyCases()
    {
        refreshLayout.setRefreshing(false);
        final LoadingDialog loadingDialog = new LoadingDialog();
        final HttpTask task = new HttpTask();
        LinkedHashMap params = new LinkedHashMap();
        LinkedHashMap files = new LinkedHashMap();
        params.put("page", flagN + "");
        // Same parameters as fetchCases; only the resolved endpoint differs.
        params.put("is_case_no", searchInput.getText() + "");
        params = SYSTEM_Global.addLoginParams(params);

        task.configure(
            getApplicationContext(),
            HttpTask.METHOD_POST,
            ActionResolver.resolve("PAGE_BROWSE_MY_CASES"),
            params,
            files,
            new HttpTask.HttpCallback()
            {
                @Override
                public void onSuccess(String response)
                {
                    loadingDialog.dismiss();
                    if(!ResponseDialogs.showResponse(PAGE_Search.this, response))
                    {
                        lastResponse = response;
                        if(!loadByPageType("", response))
                        {
                            AlertDialogFragment alertDialog = new AlertDialogFragment();
                            alertDialog.setMessage(getString(R.string.e0001));
                            alertDialog.setPositiveButton(getString(R.string.ok_label), new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    dialog.dismiss();
                                }
                            });
                            alertDialog.show(getSupportFragmentManager(), "");
                        }
                        else { lastResponse = response; }
                    }
                }
                @Override
                public void onError(String error) { loadingDialog.dismiss(); ResponseDialogs.showResponse(PAGE_Search.this, error); }
            }
        );

        loadingDialog.setMessage(R.string.message_loading);
        loadingDialog.show(getSupportFragmentManager(), "PROGRESS");
        loadingDialog.setCancelable(true);
        loadingDialog.setTask(task);
        task.execute();
    }

    //fetch officer cases
    public void fetchOfficerCases()
    {
        refreshLayout.setRefreshing(false);
        final LoadingDialog loadingDialog = new LoadingDialog();
        final HttpTask task = new HttpTask();
        LinkedHashMap params = new LinkedHashMap();
        LinkedHashMap files = new LinkedHashMap();
        params.put("page", flagN + "");
        // Same parameters as fetchCases; only the resolved endpoint differs.
        params.put("is_case_no", searchInput.getText() + "");
        params = SYSTEM_Global.addLoginParams(params);

        task.configure(
            getApplicationContext(),
            HttpTask.METHOD_POST,
            ActionResolver.resolve("PAGE_BROWSE_OFFICER_CASES"),
            params,
            files,
            new HttpTask.HttpCallback()
            {
                @Override
                public void onSuccess(String response)
                {
                    loadingDialog.dismiss();
                    if(!ResponseDialogs.showResponse(PAGE_Search.this, response))
                    {
                        lastResponse = response;
                        if(!loadByPageType("", response))
                        {
                            AlertDialogFragment alertDialog = new AlertDialogFragment();
                            alertDialog.setMessage(getString(R.string.e0001));
                            alertDialog.setPositiveButton(getString(R.string.ok_label), new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    dialog.dismiss();
                                }
                            });
                            alertDialog.show(getSupportFragmentManager(), "");
                        }
                        else { lastResponse = response; }
                    }
                }
                @Override
                public void onError(String error) { loadingDialog.dismiss(); ResponseDialogs.showResponse(PAGE_Search.this, error); }
            }
        );

        loadingDialog.setMessage(R.string.message_loading);
        loadingDialog.show(getSupportFragmentManager(), "PROGRESS");
        loadingDialog.setCancelable(true);
        loadingDialog.setTask(task);
        task.execute();
    }

    /**
     * Dial phone number
     *
     * @param number Phone number
     */
    public void dialNumber(String number)
    {
        try
        {
            // ACTION_DIAL opens the dialer with the number filled in and does not place the call,
            // so no call permission is needed.
            Intent intent = new Intent(Intent.ACTION_DIAL);
            // Uri.encode escapes characters such as '#', which would otherwise start the URI
            // fragment and cut the number short.
            intent.setData(Uri.parse("tel:" + Uri.encode(number)));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
        catch(Exception e) {  }
    }

    //show default views
    public void showDefaultState()
    {
        setViewState("DEFAULT");
    }

    //set view state
    public void setViewState(String state)
    {
        // States are matched trimmed and upper-cased, so "loading" works too; an unknown state
        // changes nothing.
        if(state.trim().toUpperCase().equals("DEFAULT"))
        {
            floatBar.getView().setVisibility(View.GONE);
            // The empty view replaces the list, so an empty result hides the previous page's rows.
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
        else if(state.trim().toUpperCase().equals("LOADING"))
        {
            floatBar.getView().setVisibility(View.GONE);
        }
        else if(state.trim().toUpperCase().equals("RECORD_FOUND"))
        {
            floatBar.getView().setVisibility(View.VISIBLE);
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);

            //prev, next button
            if(flagL < flagM) { nextButton.setEnabled(true); } else { nextButton.setEnabled(false); }
            if(flagL > 1) { prevButton.setEnabled(true); } else { prevButton.setEnabled(false); }
            // A single page of results, for example page 1 of 1, disables both buttons, so the
            // whole bar is hidden.
            if(!nextButton.isEnabled() && !prevButton.isEnabled())
            {
                nextButton.setVisibility(View.GONE);
                prevButton.setVisibility(View.GONE);
                floatBar.getView().setVisibility(View.GONE);
            }
            else
            {
                nextButton.setVisibility(View.VISIBLE);
                prevButton.setVisibility(View.VISIBLE);
                floatBar.getView().setVisibility(View.VISIBLE);
            }
        }
    }

    //load by page type
    public boolean loadByPageType(String base_url, String xml_data)
    {
        // Stays true when pageType matches no type, so callers show no error for an unknown page
        // type.
        boolean result = true;
        if(pageType.trim().equals("PAGE_BROWSE_CASES")) { return loadCases(base_url, xml_data); }
        else if(pageType.trim().equals("PAGE_BROWSE_MY_CASES")) { return loadMyCases(base_url, xml_data); }
        else if(pageType.trim().equals("PAGE_BROWSE_OFFICER_CASES")) { return loadOfficerCases(base_url, xml_data); }
        else if(pageType.trim().equals("PAGE_BROWSE_AGENCIES")) { return loadAgencies(base_url, xml_data); }
        else if(pageType.trim().equals("PAGE_BROWSE_EMERGENCY")) { return loadEmergencyContacts(base_url, xml_data); }
        else if(pageType.trim().equals("PAGE_BROWSE_CASE_LOCALITY")) { return loadLocalities(base_url, xml_data); }
        return result;
    }

    //load cases
    public boolean loadCases(final String base_url, String xml_data)
    {
        boolean result = false;
        try
        {
            // menuParser, menuRoot and currentMenuItem come from the base page and are overwritten
            // by every load method.
            menuParser = new FeedXmlHandler(this, xml_data);
            menuRoot = menuParser.getChannel();
            final List<DATAARRAY_XML> items = new ArrayList<DATAARRAY_XML>();

            // An empty page shows the empty view but still returns true, so callers raise no error
            // alert.
            if(menuRoot.getItems().size() > 0)
            {
                // flagL and flagM come from the server's paging data and drive the buttons in
                // setViewState.
                flagL = menuRoot.getCurrentPage();
                flagM = menuRoot.getTotalPages();
                // Leaves flagN pointing at the next page. The paging buttons and searches
                // overwrite it before requesting.
                flagN = (flagL + 1);

                DATAARRAY_XML datax = null;
                for(int i = 0; i < menuRoot.getItems().size(); i++)
                {
                    // A record that is not a FormRecord throws here; the catch below turns that
                    // into the empty view and a false return.
                    currentMenuItem = (FormRecord) menuRoot.getItems().get(i);

                    // The item code is upper-cased and the host code is turned into a status
                    // colour and stored as a string.
                    datax = new DATAARRAY_XML(
                        "true",
                        currentMenuItem.getKeyCode(),
                        currentMenuItem.getGroupCode(),
                        currentMenuItem.getItemCode().toUpperCase(),
                        StatusColors.getDetailedStatusColor(currentMenuItem.getHostCode()) + "",
                        currentMenuItem.getListCode(),
                        currentMenuItem.getKindCode(),
                        currentMenuItem.getWeightCode()
                    );
                    items.add(datax);
                }

                adapter = new LayoutRowAdapter(this, items, "adapter_browse_cases_row");
                listView.setAdapter(adapter);
                // Single choice mode marks the tapped row as checked.
                listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                listView.setOnItemClickListener(
                    new AdapterView.OnItemClickListener()
                    {
                        @Override
                        public void onItemClick(AdapterView parent, View view, int position, long id)
                        {
                            // The detail page gets the row's caseId and isOldCase as strings; a
                            // null value arrives as "null".
                            Intent intent = new Intent();
                            intent.putExtra("id", items.get(position).caseId + "");
                            intent.putExtra("is_old_case", items.get(position).isOldCase + "");
                            intent.setClass(PAGE_Search.this, PAGE_Case.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_in_left);
                        }
                    }
                );
                setViewState("RECORD_FOUND");
            }
            else { showDefaultState(); }
            result = true;
        }
        catch(Exception ex) { showDefaultState(); }
        return result;
    }

    //load agencies
    public boolean loadAgencies(final String base_url, String xml_data)
    {
         boolean result = false;
        try
        {
            menuParser = new FeedXmlHandler(this, xml_data);
            menuRoot = menuParser.getChannel();
            final List<DATAARRAY_XML> items = new ArrayList<DATAARRAY_XML>();

            if(menuRoot.getItems().size() > 0)
            {
                flagL = menuRoot.getCurrentPage();
                flagM = menuRoot.getTotalPages();
                flagN = (flagL + 1);

                DATAARRAY_XML datax = null;
                JSONArray jsonList = null;
                JSONObject jsonObject = null;

                for(int i = 0; i < menuRoot.getItems().size(); i++)
                {
                    currentMenuItem = (FormRecord) menuRoot.getItems().get(i);
                    // A new array for each record, so contacts never carry over from the previous
                    // one; a record with no item list stores "[]".
                    jsonList = new JSONArray();

                    if(currentMenuItem.getItemList() != null && currentMenuItem.getItemList().size() > 0)
                    {
                        for(int j = 0; j < currentMenuItem.getItemList().size(); j++)
                        {
                            jsonObject = new JSONObject();
                            // Each entry of the item list is cast to ReportRecord, and its getters
                            // are mapped onto fixed JSON keys (address, country, phones, faxes and
                            // so on) in this order.
                            jsonObject.put("id", ((ReportRecord) currentMenuItem.getItemList().get(j)).getTitleCode());
                            jsonObject.put("address", ((ReportRecord) currentMenuItem.getItemList().get(j)).getSubjectCode());
                            jsonObject.put("country_raw", ((ReportRecord) currentMenuItem.getItemList().get(j)).getSubjectLabel());
                            jsonObject.put("country", ((ReportRecord) currentMenuItem.getItemList().get(j)).getBodyCode());
                            jsonObject.put("state_raw", ((ReportRecord) currentMenuItem.getItemList().get(j)).getBodyLabel2());
                            jsonObject.put("state", ((ReportRecord) currentMenuItem.getItemList().get(j)).getDateCode());
                            jsonObject.put("division_raw", ((ReportRecord) currentMenuItem.getItemList().get(j)).getDateLabel());
                            jsonObject.put("division", ((ReportRecord) currentMenuItem.getItemList().get(j)).getTimeCode());
                            jsonObject.put("district_raw", ((ReportRecord) currentMenuItem.getItemList().get(j)).getTimeLabel());
                            jsonObject.put("district", ((ReportRecord) currentMenuItem.getItemList().get(j)).getPlaceCode());
                            jsonObject.put("email", ((ReportRecord) currentMenuItem.getItemList().get(j)).getPlaceLabel());
                            jsonObject.put("website", ((ReportRecord) currentMenuItem.getItemList().get(j)).getRemarkText());
                            jsonObject.put("phone_1", ((ReportRecord) currentMenuItem.getItemList().get(j)).getNoticeText());
                            jsonObject.put("phone_2", ((ReportRecord) currentMenuItem.getItemList().get(j)).getWarningText());
                            jsonObject.put("phone_3", ((ReportRecord) currentMenuItem.getItemList().get(j)).getInfoText());
                            jsonObject.put("fax_1", ((ReportRecord) currentMenuItem.getItemList().get(j)).getMemoText());
                            jsonObject.put("fax_2", ((ReportRecord) currentMenuItem.getItemList().get(j)).getTipText());
                            jsonObject.put("fax_3", ((ReportRecord) currentMenuItem.getItemList().get(j)).getHintText());

                            // Written by index j, so the array order matches the item list order.
                            jsonList.put(j, jsonObject);
                        }
                    }

                    // A blank line code becomes a null id; the contact array goes in as its JSON
                    // text, the last constructor argument.
                    datax = new DATAARRAY_XML(
                        "true",
                        (currentMenuItem.getLineCode().trim().equals("") ? null : (currentMenuItem.getLineCode() + "")),
                        currentMenuItem.getKindCode(),
                        null, null,
                        null, null, null,
                        null, null, null,
                        null, null,
                        jsonList.toString()
                    );
                    items.add(datax);
                }

                adapter = new LayoutRowAdapter(this, items, "adapter_browse_agencies_row");
                listView.setAdapter(adapter);
                listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                listView.setOnItemClickListener(
                    new AdapterView.OnItemClickListener()
                    {
                        @Override
                        public void onItemClick(AdapterView parent, View view, int position, long id)
                        {
                            Intent intent = new Intent();
                            intent.putExtra("id", items.get(position).id);
                            // The whole row object is passed as the "items" extra along with its
                            // id.
                            intent.putExtra("items", items.get(position));
                            intent.setClass(PAGE_Search.this, PAGE_Agency.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_in_left);
                        }
                    }
                );
                setViewState("RECORD_FOUND");
            }
            else { showDefaultState(); }
            result = true;
        }
        catch(Exception ex) { showDefaultState(); }
        return result;
    }

    //load localities
    public boolean loadLocalities(final String base_url, String xml_data)
    {
         boolean result = false;
        try
        {
            menuParser = new FeedXmlHandler(this, xml_data);
            menuRoot = menuParser.getChannel();
            final List<DATAARRAY_XML> items = new ArrayList<DATAARRAY_XML>();
            final Map<String, String> locality_levels = new LinkedHashMap<String, String>();
            Map<String, String> parent_ids = new HashMap<String, String>();

            // Paging is fixed at 1 of 1, so setViewState disables both buttons and hides the float
            // bar for this list.
            flagL = 1;
            flagM = 1;
            flagN = 1;

            // Localities come from the channel's raw text rather than its item list; a null raw
            // text leaves the views as they were and still returns true.
            if(menuRoot.getRawText() != null)
            {
                if(!menuRoot.getRawText().trim().equals(""))
                {
                    // Entries are separated by ###SPLIT###; a trimmed text made only of separators
                    // yields no entries and the empty view.
                    String[] big_items = menuRoot.getRawText().trim().split("###SPLIT###");
                    if(big_items.length > 0)
                    {
                        String[] small_items;
                        String current_parent_id = "0";

                        for(int i = 0; i < big_items.length; i++)
                        {
                            // An entry without ###PARENT_ID### gets parent "0". Example:
                            // "12###id###Central###PARENT_ID###3" gives ["12###id###Central",
                            // "3"], and the next split gives id "12" and name "Central".
                            small_items = (big_items[i].contains("###PARENT_ID###") ? big_items[i].trim().split("###PARENT_ID###") : new String[] { big_items[i], "0" });
                            String[] detail = small_items[0].trim().split("###id###");

                            // Entries whose name part is empty are skipped and add no row.
                            if(!detail[1].equals(""))
                            {
                                current_parent_id = (detail[0] + "<>" + small_items[1]);
                                items.add(
                                    new DATAARRAY_XML(
                                        "true",
                                        detail[0],
                                        detail[1],
                                        null, null,
                                        null, null, null,
                                        null, null, null,
                                        null, null,
                                        big_items[i] + ""
                                    )
                                );
                            }
                        }

                        adapter = new LayoutRowAdapter(this, items, "adapter_browse_locality_row");
                        listView.setAdapter(adapter);
                        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                        listView.setOnItemClickListener(
                            new AdapterView.OnItemClickListener()
                            {
                                @Override
                                public void onItemClick(AdapterView parent, View view, int position, long id)
                                {
                                    Intent intent = new Intent();
                                    intent.putExtra("name", items.get(position).name + "");
                                    intent.putExtra("id", items.get(position).id + "");

                                    // The chosen locality's name and id go back to the caller as
                                    // RESULT_OK, and this screen closes instead of opening a
                                    // detail page.
                                    setResult(RESULT_OK, intent);
                                    finish();
                                }
                            }
                        );
                        setViewState("RECORD_FOUND");
                    }
                    else { showDefaultState(); }
                }
                else { showDefaultState(); }
            }
            result = true;
        }
        catch(Exception ex) { showDefaultState(); }
        return result;
    }

    //load emergency contacts
    public boolean loadEmergencyContacts(final String base_url, String xml_data)
    {
        boolean result = false;
        try
        {
            menuParser = new FeedXmlHandler(this, xml_data);
            menuRoot = menuParser.getChannel();
            final List<DATAARRAY_XML> items = new ArrayList<DATAARRAY_XML>();

            if(menuRoot.getItems().size() > 0)
            {
                flagL = menuRoot.getCurrentPage();
                flagM = menuRoot.getTotalPages();
                flagN = (flagL + 1);

                DATAARRAY_XML datax = null;

                for(int i = 0; i < menuRoot.getItems().size(); i++)
                {
                    currentMenuItem = (FormRecord) menuRoot.getItems().get(i);
                    // Blank line, secondary and unit codes are stored as null rather than empty
                    // strings; the value code is kept as given.
                    datax = new DATAARRAY_XML(
                        "true",
                        (currentMenuItem.getLineCode().trim().equals("") ? null : (currentMenuItem.getLineCode() + "")),
                        currentMenuItem.getValueCode(),
                        (currentMenuItem.getSecondaryCode().trim().equals("") ? null : (currentMenuItem.getSecondaryCode() + "")),
                        (currentMenuItem.getUnitCode().trim().equals("") ? null : (currentMenuItem.getUnitCode() + ""))
                    );
                    items.add(datax);
                }

                adapter = new LayoutRowAdapter(this, items, "adapter_browse_emergency_row");
                listView.setAdapter(adapter);
                listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                // Taps open the phone dialog for the row; the listener indexes this same items
                // list by position.
                listView.setOnItemClickListener(new ItemClickDialogListener(PAGE_Search.this, items));
                setViewState("RECORD_FOUND");
            }
            else { showDefaultState(); }
            result = true;
        }
        catch(Exception ex) { showDefaultState(); }
        return result;
    }

    //load my cases
    public boolean loadMyCases(final String base_url, String xml_data)
    {
        boolean result = false;
        try
        {
            menuParser = new FeedXmlHandler(this, xml_data);
            menuRoot = menuParser.getChannel();
            final List<DATAARRAY_XML> items = new ArrayList<DATAARRAY_XML>();

            if(menuRoot.getItems().size() > 0)
            {
                flagL = menuRoot.getCurrentPage();
                flagM = menuRoot.getTotalPages();
                flagN = (flagL + 1);

                DATAARRAY_XML datax = null;
                for(int i = 0; i < menuRoot.getItems().size(); i++)
                {
                    currentMenuItem = (FormRecord) menuRoot.getItems().get(i);

                    // Built the same way as in loadCases; only the detail page opened on tap
                    // differs.
                    datax = new DATAARRAY_XML(
                        "true",
                        currentMenuItem.getKeyCode(),
                        currentMenuItem.getGroupCode(),
                        currentMenuItem.getItemCode().toUpperCase(),
                        StatusColors.getDetailedStatusColor(currentMenuItem.getHostCode()) + "",
                        currentMenuItem.getListCode(),
                        currentMenuItem.getKindCode(),
                        currentMenuItem.getWeightCode()
                    );
                    items.add(datax);
                }

                adapter = new LayoutRowAdapter(this, items, "adapter_browse_cases_row");
                listView.setAdapter(adapter);
                listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                listView.setOnItemClickListener(
                    new AdapterView.OnItemClickListener()
                    {
                        @Override
                        public void onItemClick(AdapterView parent, View view, int position, long id)
                        {
                            Intent intent = new Intent();
                            intent.putExtra("id", items.get(position).caseId + "");
                            intent.putExtra("is_old_case", items.get(position).isOldCase + "");
                            // Opens PAGE_My_Case, with the same extras as the case list.
                            intent.setClass(PAGE_Search.this, PAGE_My_Case.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_in_left);
                        }
                    }
                );
                setViewState("RECORD_FOUND");
            }
            else { showDefaultState(); }
            result = true;
        }
        catch(Exception ex) { showDefaultState(); }
        return result;
    }

    //load officer cases
    public boolean loadOfficerCases(final String base_url, String xml_data)
    {
        boolean result = false;
        try
        {
            menuParser = new FeedXmlHandler(this, xml_data);
            menuRoot = menuParser.getChannel();
            final List<DATAARRAY_XML> items = new ArrayList<DATAARRAY_XML>();

            if(menuRoot.getItems().size() > 0)
            {
                flagL = menuRoot.getCurrentPage();
                flagM = menuRoot.getTotalPages();
                flagN = (flagL + 1);

                DATAARRAY_XML datax = null;
                for(int i = 0; i < menuRoot.getItems().size(); i++)
                {
                    currentMenuItem = (FormRecord) menuRoot.getItems().get(i);

                    // Built the same way as in loadCases; only the detail page opened on tap
                    // differs.
                    datax = new DATAARRAY_XML(
                        "true",
                        currentMenuItem.getKeyCode(),
                        currentMenuItem.getGroupCode(),
                        currentMenuItem.getItemCode().toUpperCase(),
                        StatusColors.getDetailedStatusColor(currentMenuItem.getHostCode()) + "",
                        currentMenuItem.getListCode(),
                        currentMenuItem.getKindCode(),
                        currentMenuItem.getWeightCode()
                    );
                    items.add(datax);
                }

                adapter = new LayoutRowAdapter(this, items, "adapter_browse_cases_row");
                listView.setAdapter(adapter);
                listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                listView.setOnItemClickListener(
                    new AdapterView.OnItemClickListener()
                    {
                        @Override
                        public void onItemClick(AdapterView parent, View view, int position, long id)
                        {
                            Intent intent = new Intent();
                            intent.putExtra("id", items.get(position).caseId + "");
                            intent.putExtra("is_old_case", items.get(position).isOldCase + "");
                            // Opens PAGE_Officer_Case, with the same extras as the case list.
                            intent.setClass(PAGE_Search.this, PAGE_Officer_Case.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_in_left);
                        }
                    }
                );
                setViewState("RECORD_FOUND");
            }
            else { showDefaultState(); }
            result = true;
        }
        catch(Exception ex) { showDefaultState(); }
        return result;
    }
}
