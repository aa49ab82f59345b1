/*
 * Lists cases one page at a time and opens the chosen case. When fromPage is
 * PAGE_OFFICER_DASHBOARD, cases come from a URL passed in with year, month and status filters;
 * otherwise they come from the resolved PAGE_BROWSE_OFFICER_CASES action. loadCases posts the page
 * held in flagN. parseCasesResponse then sets flagL (current page), flagM (total pages) and flagN
 * (current + 1), fills the list and picks a view state through setViewState. The previous and next
 * buttons, swipe refresh and the refresh menu all set flagN before calling loadCases. The last
 * response that parsed is kept in savedResult and written to the bundle, so recreation reparses it
 * instead of sending a request.
 */
package com.ralrevan.talikhidmat;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ScrollView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import app.adapter.ActionResolver;
import app.adapter.AlertDialogFragment;
import app.adapter.AppUtils;
import app.adapter.FeedXmlHandler;
import app.adapter.LayoutRowAdapter;
import app.adapter.LoadingDialog;
import app.adapter.StatusColors;
import app.net.HttpTask;
import app.net.ResponseDialogs;

//==========
// PAGE_Browse_Officer_Cases
// * this page is to browse cases as officer / to browse cases by module
//==========
public class PAGE_Browse_Officer_Cases extends PAGE_Base {
    //==========
    // variables
    //==========
    public ArrayList items = new ArrayList<DATAARRAY_XML>();
    /**
     * Set only after a parse succeeds, or restored from the bundle in onCreate.
     * onSaveInstanceState writes it under parse_xml_result.
     */
    public String savedResult = "";
    public boolean isRefreshing = false;
    public boolean isSearching = false;
    public String fromPage;
    /**
     * pageUrl and the three filters below are read from intent extras. They are sent only in
     * dashboard mode; in browse mode only the page number is posted.
     */
    public String pageUrl;
    public String yearFilter;
    public String monthFilter;
    public String caseStatusFilter;

    //==========
    // widget
    //==========
    public ListView listView;
    public ScrollView emptyScrollView;
    /**
     * Both buttons are enabled or disabled by setViewState from flagL and flagM. Their click
     * handlers in onCreate move flagN one page back or forward.
     */
    public FrameLayout prevButtonLayout;
    public FrameLayout nextButtonLayout;
    /**
     * onCreate gives it listView and routes a swipe to reloadFirstPage, which always goes back to
     * page 1.
     */
    public CustomSwipeRefreshLayout refreshLayout;
    public LayoutRowAdapter adapter;

    //==========
    // functions
    //==========
    public void loadCases() {
        //set view state
        setViewState("LOADING");

        //disable refresh indicator
        refreshLayout.setRefreshing(false);

        //send POST data
        final LoadingDialog progressBox = new LoadingDialog();
        // The same LoadingDialog is dismissed by both callbacks. It is handed this task through
        // setTask before execute starts the request.
        final HttpTask httpTask = new HttpTask();
        LinkedHashMap<String, String> postData = new LinkedHashMap<String, String>();
        LinkedHashMap<String, String> httpHeaders = new LinkedHashMap<String, String>();

        // The mode test trims and uppercases fromPage, so " page_officer_dashboard" also selects
        // dashboard mode.
        String requestUrl = "";
        if (!fromPage.trim().toUpperCase().equals("PAGE_OFFICER_DASHBOARD")) {
            requestUrl = ActionResolver.resolve("PAGE_BROWSE_OFFICER_CASES");
            // flagN must already hold the page wanted. The buttons, reloadFirstPage and a previous
            // parse are what set it.
            postData.put("page", "" + flagN);
        } else {
            requestUrl = pageUrl;
            postData.put("page", "" + flagN);
            postData.put("year", "" + yearFilter);
            postData.put("month", "" + monthFilter);
            postData.put("case_status", "" + caseStatusFilter);
        }

        // addLoginParams returns the map to send, so its result replaces postData.
        postData = SYSTEM_Global.addLoginParams(postData);
        httpTask.configure(getApplicationContext(), HttpTask.METHOD_POST, requestUrl, postData, httpHeaders, new HttpTask.HttpCallback() {
            @Override
            public void onSuccess(String resultXml) {
                progressBox.dismiss();

                //handle response
                if (!ResponseDialogs.showResponse(PAGE_Browse_Officer_Cases.this, resultXml)) {
                    // Parsing starts only when showResponse returns false. A parse that returns
                    // false shows alert_dialog_message_5 and leaves savedResult unchanged, so a
                    // bad response is never saved.
                    if (!parseCasesResponse("", resultXml)) {
                        final AlertDialogFragment reportDialog = new AlertDialogFragment();
                        reportDialog.setMessage(getString(R.string.alert_dialog_message_5));
                        reportDialog.setPositiveButton(getString(R.string.alert_dialog_positive_button), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        reportDialog.show(getSupportFragmentManager(), "");
                    } else {
                        // Responses with no items also land here, because parseCasesResponse
                        // returns true for them.
                        savedResult = resultXml;
                    }
                }
            }

            @Override
            public void onError(String errorMessage) {
                progressBox.dismiss();
                // Neither the list nor savedResult changes on error. The screen keeps the LOADING
                // state, in which only the float bar was hidden.
                ResponseDialogs.showResponse(PAGE_Browse_Officer_Cases.this, errorMessage);
            }
        });

        //show progress
        progressBox.setMessage(R.string.progress_message_1);
        progressBox.show(getSupportFragmentManager(), "PROGRESS");
        progressBox.setCancelable(true);
        progressBox.setTask(httpTask);
        httpTask.execute();
    }

    //show default state view
    public void showDefaultState() {
        setViewState("DEFAULT");
    }

    //set view state
    public void setViewState(final String state) {
        //show empty view
        if (state.trim().toUpperCase().equals("DEFAULT")) {
            // Used when a response has no items or parsing throws. It hides the list and float bar
            // and shows the empty scroll view.
            floatBar.getView().setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
            emptyScrollView.setVisibility(View.VISIBLE);
        } else if (state.trim().toUpperCase().equals("LOADING")) {
            // Only the float bar is hidden, so the previous page stays on screen while the request
            // runs.
            floatBar.getView().setVisibility(View.GONE);
        } else if (state.trim().toUpperCase().equals("RECORD_FOUND")) {
            // Example: flagL=1, flagM=3 enables next and disables previous, and both stay visible.
            // flagL=1, flagM=1 disables both, and the branch below hides them.
            floatBar.getView().setVisibility(View.VISIBLE);
            listView.setVisibility(View.VISIBLE);
            emptyScrollView.setVisibility(View.GONE);

            //enable or disable the next / previous button
            if (flagL < flagM) {
                nextButtonLayout.setEnabled(true);
            } else {
                nextButtonLayout.setEnabled(false);
            }
            if (flagL > 1) {
                prevButtonLayout.setEnabled(true);
            } else {
                prevButtonLayout.setEnabled(false);
            }

            // With a single page there is nothing to page through. Both buttons and the float bar
            // are hidden, overriding the visibility set above.
            if (!nextButtonLayout.isEnabled() && !prevButtonLayout.isEnabled()) {
                nextButtonLayout.setVisibility(View.GONE);
                prevButtonLayout.setVisibility(View.GONE);

                //remove float bar as well
                floatBar.getView().setVisibility(View.GONE);
            } else {
                nextButtonLayout.setVisibility(View.VISIBLE);
                prevButtonLayout.setVisibility(View.VISIBLE);

                //show float bar as well
                floatBar.getView().setVisibility(View.VISIBLE);
            }
        }
    }

    //parse cases xml
    //false - fatal error
    //true - everything looks ok
    public boolean parseCasesResponse(final String archiveTag, final String resultXml) {
        // Any exception inside the block, such as from the XML handler or a missing field, ends in
        // the catch. That shows the empty view and returns false.
        try {
            //parse result
            alternateMenuParser = new FeedXmlHandler(this, resultXml);
            alternateMenuRoot = alternateMenuParser.getChannel();

            //load items
            final List <DATAARRAY_XML> items = new ArrayList <DATAARRAY_XML>();
            // An empty item list shows the empty view but still returns true. So loadCases saves
            // that response and shows no alert.
            if (alternateMenuRoot.getItems().size() > 0) {
                flagL = alternateMenuRoot.getCurrentPage(); //set current page
                flagM = alternateMenuRoot.getTotalPages(); //set total pages
                // Example: the server reports page 2 of 5, giving flagL=2, flagM=5 and flagN=3. A
                // later refresh resets flagN to 1.
                flagN = flagL + 1; //set next page

                for (int i=0;i<alternateMenuRoot.getItems().size();i++) {
                    //create record
                    selectedMenuItem = alternateMenuRoot.getItems().get(i);
                    // The item code is uppercased to give the row's status text. The row colour is
                    // the string form of getDetailedStatusColor for the host code.
                    final DATAARRAY_XML dataArray = new DATAARRAY_XML(
                        "true",
                        selectedMenuItem.getKeyCode(),
                        selectedMenuItem.getGroupCode(),
                        selectedMenuItem.getItemCode().toUpperCase(), //case status
                        "" + StatusColors.getDetailedStatusColor(selectedMenuItem.getHostCode()), //case color
                        selectedMenuItem.getListCode(),
                        selectedMenuItem.getKindCode(),
                        selectedMenuItem.getWeightCode());
                    items.add(dataArray);
                }

                //add to list view
                adapter = new LayoutRowAdapter(this, items, "adapter_browse_cases_row");
                // A new adapter is built on every parse, so rows from the previous page are
                // replaced rather than appended.
                listView.setAdapter(adapter);

                //click event
                listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                // The listener reads from the local items list of this parse, so a click position
                // indexes the same rows the adapter shows.
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                        // Both extras are passed as strings under the keys PAGE_Officer_Case is
                        // given: id and is_old_case.
                        Intent intent = new Intent();
                        intent.putExtra("id", "" + items.get(position).caseId);
                        intent.putExtra("is_old_case", "" + items.get(position).isOldCase);
                        intent.setClass(PAGE_Browse_Officer_Cases.this, PAGE_Officer_Case.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.activity_in, R.anim.activity_in);
                    }
                });

                //set view state
                setViewState("RECORD_FOUND");
            } else {
                //show default state view
                showDefaultState();
            }

            return true;
        } catch (Exception e) {
            //show default state view
            showDefaultState();

            return false;
        }
    }

    //reload first page of cases
    public void reloadFirstPage() {
        //set next page
        flagN = 1;

        //load cases
        loadCases();
    }

    //==========
    // activity function
    //==========
    @Override
    public void onBackPressed() {
        //proceed with original back operation
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

         //attach a custom layout
        ViewGroup frameLayout = (ViewGroup) findViewById(R.id.container);
        // The page layout is inflated into PAGE_Base's container before any findViewById below can
        // find its widgets.
        View.inflate(this, R.layout.layout_browse_cases_page, frameLayout);

        //set page name
        currentPage = "PAGE_BROWSE_OFFICER_CASES";

        //get parameter value
        fromPage = AppUtils.getStringExtra(getIntent(), "from", "");
        // Each extra falls back to the default "" passed here when it is absent.
        pageUrl = AppUtils.getStringExtra(getIntent(), "url", "");
        yearFilter = AppUtils.getStringExtra(getIntent(), "year", "");
        monthFilter = AppUtils.getStringExtra(getIntent(), "month", "");
        caseStatusFilter = AppUtils.getStringExtra(getIntent(), "case_status", "");

        //title bar
        int titleResId = R.string.view_browse_cases_title;
        // Dashboard mode gets its own title; onPrepareOptionsMenu uses the same test to hide
        // search.
        if (fromPage.trim().toUpperCase().equals("PAGE_OFFICER_DASHBOARD")) {
            titleResId = R.string.view_officer_case_title;
        }
        setTitle(titleResId);

        //disable navigation drawer
        drawerToggle.setDrawerIndicatorEnabled(false);
        menuReady = false;

        //float bar
        floatBar.setView(R.layout.layout_float_bar);
        // The float bar starts visible. setViewState hides it once loading begins and shows it
        // again only when there is more than one page.
        floatBar.getView().setVisibility(View.VISIBLE);

        //get widget
        listView = findViewById(R.id.listView);
        emptyScrollView = findViewById(R.id.scrollViewEmpty);
        prevButtonLayout = findViewById(R.id.btnLeft);
        prevButtonLayout.setOnClickListener(new View.OnClickListener() {
            // setViewState enables this only when flagL > 1. For example, from page 3 this
            // requests page 2.
            public void onClick(View v) {
                //set next page
                flagN = flagL - 1;

                //load cases
                loadCases();
            }
        });
        nextButtonLayout = findViewById(R.id.btnRight);
        nextButtonLayout.setOnClickListener(new View.OnClickListener() {
            // setViewState enables this only when flagL < flagM. For example, from page 2 of 5
            // this requests page 3.
            public void onClick(View v) {
                //set next page
                flagN = flagL + 1;

                //load cases
                loadCases();
            }
        });
        refreshLayout = findViewById(R.id.swipe);
        refreshLayout.setListView(listView);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadFirstPage();
            }
        });

        //load saved state
        if (hasSavedReply(savedInstanceState)) {
            //get response
            savedResult = savedInstanceState.getString("parse_xml_result");

            //restore state
            parseCasesResponse("", savedResult);
        } else {
            // A request is sent unless a response was saved. On recreation the saved response is parsed
            // instead, which restores the list and page counters and shows no alert if parsing
            // fails.
            loadCases();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // A true result from drawerToggle.onOptionsItemSelected ends handling before this page's own items are checked.
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        //handle the various click events here
        switch (item.getItemId()) {
            //refresh
            case R.id.menu_refresh:
                // Refresh reloads page 1, not the page currently shown.
                reloadFirstPage();
                return true;

            case R.id.menu_search:
                Intent intent = new Intent();
                // The search page is told it came from this browse page. In dashboard mode this
                // item is hidden by onPrepareOptionsMenu.
                intent.putExtra("from", "PAGE_BROWSE_OFFICER_CASES");
                intent.setClass(PAGE_Browse_Officer_Cases.this, PAGE_Search.class);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_search_in, R.anim.activity_search_in);
                return true;

            //home
            case android.R.id.home:
                onBackPressed();
                return true;

            //default
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    //called whenever we call invalidateOptionsMenu()
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.menu_refresh).setVisible(true);
        menu.findItem(R.id.menu_search).setVisible(true);
        // Both items are first made visible, then search is hidden again for dashboard mode, so
        // the result depends only on fromPage.
        if (fromPage.trim().toUpperCase().equals("PAGE_OFFICER_DASHBOARD")) {
            //hide the search menu
            menu.findItem(R.id.menu_search).setVisible(false);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Writes the last successfully parsed response under the key that onCreate reads back on
     * recreation.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        //always call the superclass so it can save the view hierarchy state
        super.onSaveInstanceState(outState);

        //save variables
        outState.putString("parse_xml_result", savedResult);
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
