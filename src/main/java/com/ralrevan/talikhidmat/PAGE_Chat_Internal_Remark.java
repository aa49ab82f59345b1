/*
 * Shows a paged list of internal remarks for one record, fetched over HTTP and rebuilt from the
 * XML reply. loadRemarks posts the requested page (flagN) with the record ids and login
 * parameters, and a successful reply goes to parseResult. parseResult fills the list, stores the
 * paging values flagL, flagM and flagN, and calls setState to switch between the empty view and
 * the list with its previous/next bar. The raw reply is kept in savedResult and written to the
 * saved state, so a recreated activity reparses it instead of fetching again. Opening a row starts
 * the attachment page, and adding a remark returns with request code 1 to reload the first page.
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
import app.adapter.FollowUpAdapter;
import app.adapter.FormRecord;
import app.adapter.LoadingDialog;

import app.net.HttpTask;
import app.net.ResponseDialogs;

public class PAGE_Chat_Internal_Remark extends PAGE_Base {

    public CustomSwipeRefreshLayout swipeRefresh;
    public String fromSource;
    public String recordId;
    public String rsId;
    public String raId;
    public ListView listView;
    public FollowUpAdapter adapter;
    public ScrollView scrollView;
    public ArrayList<DATAARRAY_XML> items = new ArrayList<DATAARRAY_XML>();
    /**
     * Last reply that parsed without error; it is written to the saved state under
     * parse_xml_result and reparsed in onCreate.
     */
    public String savedResult = "";
    public FrameLayout nextButton, prevButton;
    /**
     * Read from the permission_internal_remark_add extra; decides whether the add item shows in
     * the options menu.
     */
    public boolean canAddRemark = false;

    /**
     * Requests the page held in flagN, so callers set flagN first: reloadFirstPage sets 1, and the
     * previous and next buttons set flagL minus or plus one. The swipe spinner is stopped at once
     * because the loading dialog shows progress instead.
     */
    public void loadRemarks() {
        this.setState("LOADING");
        this.swipeRefresh.setRefreshing(false);
        final LoadingDialog loading = new LoadingDialog();
        final HttpTask task = new HttpTask();
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        LinkedHashMap<String, String> attachment = new LinkedHashMap<String, String>();
        params.put("page", "" + flagN);
        params.put("id", "" + this.recordId);
        params.put("rs_id", "" + this.rsId);
        params = SYSTEM_Global.addLoginParams(params);
        String url = ActionResolver.resolve("PAGE_INTERNAL_REMARK_LIST");
        task.configure(this.getApplicationContext(), HttpTask.METHOD_POST, url, params, attachment, new HttpTask.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                loading.dismiss();
                // Short-circuit order matters: parseResult runs only when showResponse returns
                // false, and the bad-response dialog appears only when parsing also fails.
                if (!ResponseDialogs.showResponse(PAGE_Chat_Internal_Remark.this, result) && !parseResult("", result)) {
                    AlertDialogFragment dialog = new AlertDialogFragment();
                    dialog.setMessage(getString(R.string.frontend_general_phrase_bad_response));
                    dialog.setPositiveButton(getString(R.string.frontend_general_word_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show(getSupportFragmentManager(), "");
                }
            }

            @Override
            public void onError(String result) {
                loading.dismiss();
                ResponseDialogs.showResponse(PAGE_Chat_Internal_Remark.this, result);
            }
        });
        loading.setMessage(R.string.frontend_general_phrase_loading);
        loading.show(this.getSupportFragmentManager(), "PROGRESS");
        loading.setCancelable(true);
        loading.setTask(task);
        task.execute();
    }

    public void showDefaultState() {
        this.setState("DEFAULT");
    }

    /**
     * Matching ignores case and surrounding spaces, and an unknown state changes nothing. LOADING
     * only hides the float bar, leaving the list or empty view as it was.
     */
    public void setState(String state) {
        if (state.trim().toUpperCase().equals("DEFAULT")) {
            floatBar.getView().setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);
        } else if (state.trim().toUpperCase().equals("LOADING")) {
            floatBar.getView().setVisibility(View.GONE);
        } else if (state.trim().toUpperCase().equals("RECORD_FOUND")) {
            floatBar.getView().setVisibility(View.VISIBLE);
            listView.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.GONE);

            // Next is enabled while the current page is below the total, previous while it is
            // above 1; for example page 2 of 3 enables both, and page 3 of 3 enables only
            // previous.
            if (flagL < flagM) {
                this.nextButton.setEnabled(true);
            } else {
                this.nextButton.setEnabled(false);
            }

            if (flagL > 1) {
                this.prevButton.setEnabled(true);
            } else {
                this.prevButton.setEnabled(false);
            }

            // With a single page (1 of 1) both buttons are disabled, so the whole bar is hidden
            // rather than shown with two dead buttons.
            if (!this.nextButton.isEnabled() && !this.prevButton.isEnabled()) {
                this.nextButton.setVisibility(View.GONE);
                this.prevButton.setVisibility(View.GONE);
                floatBar.getView().setVisibility(View.GONE);
            } else {
                this.nextButton.setVisibility(View.VISIBLE);
                this.prevButton.setVisibility(View.VISIBLE);
                floatBar.getView().setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Returns true when the reply parsed, whether or not it held items, and false when anything
     * throws; both a failure and an empty item list leave the empty view showing. The paging
     * fields are updated only when there is at least one item.
     */
    public boolean parseResult(String mode, String result) {
        try {

            this.alternateMenuParser = new FeedXmlHandler(this, result);
            this.alternateMenuRoot = this.alternateMenuParser.getChannel();
            final List<DATAARRAY_XML> rows = new ArrayList<DATAARRAY_XML>();
            if (this.alternateMenuRoot.getItems().size() > 0) {

                flagL = this.alternateMenuRoot.getCurrentPage();
                flagM = this.alternateMenuRoot.getTotalPages();
                // flagN is primed to the following page, so a plain loadRemarks after a load asks
                // for the next page.
                flagN = (flagL + 1);

                for (int i = 0; i < this.alternateMenuRoot.getItems().size(); i++) {
                    selectedMenuItem = (FormRecord) this.alternateMenuRoot.getItems().get(i);
                    // row type 2 marks remarks written by the current user
                    int rowType = 1;
                    if (selectedMenuItem.getAlphaCode().trim().toUpperCase().equals("YOU")) {
                        rowType = 2;
                    } else {
                        rowType = 1;
                    }
                    // Each row keeps its position index and row type as strings along with four
                    // codes from the record; the last three fields are left empty.
                    rows.add(new DATAARRAY_XML("" + i, rowType + "", selectedMenuItem.getYrefCode() + "", selectedMenuItem.getMediaCode() + "", selectedMenuItem.getAlphaCode() + "", selectedMenuItem.getZetaCode() + "", "", "", ""));
                }
                adapter = new FollowUpAdapter(PAGE_Chat_Internal_Remark.this, rows, "adapter_follow_up");
                listView.setAdapter(adapter);
                listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                // The listener reads from the final rows list it closes over, which is the same
                // list given to this adapter, so click positions line up with the rows shown.
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(final AdapterView parent, final View view, final int position, final long id) {
                        final DATAARRAY_XML selectedItem = rows.get(position);
                        final Intent data = new Intent();
                        // Passed as the parcelable extra items, which the attachment page reads
                        // back to show the remark and its files.
                        data.putExtra("items", selectedItem);
                        data.setClass(PAGE_Chat_Internal_Remark.this, PAGE_Chat_Multiple_Attachment.class);
                        startActivity(data);
                        PAGE_Chat_Internal_Remark.this.overridePendingTransition(R.anim.zoom_in, R.anim.zoom_in);
                    }
                });
                adapter.notifyDataSetChanged();
                this.setState("RECORD_FOUND");
            } else {
                this.showDefaultState();
            }
            // Set only after parsing succeeds, so a failed reply never replaces the stored one.
            savedResult = result;
            return true;
        } catch (final Exception e) {
            this.showDefaultState();
        }
        return false;
    }

    /**
     * Resets to page 1 and fetches; used by pull-to-refresh, the refresh menu item and a
     * successful return from the add screen.
     */
    public void reloadFirstPage() {
        flagN = 1;
        loadRemarks();
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the one used when starting the add screen from the options menu; other
        // codes and cancelled results do nothing.
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    this.reloadFirstPage();
                }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The page layout is inflated into the base content_frame, so the views looked up below
        // exist only after this call.
        View.inflate(this, R.layout.page_chat_internal_remark, (ViewGroup) findViewById(R.id.content_frame));
        currentPage = "PAGE_CHAT_INTERNAL_REMARK";
        // Each extra falls back to an empty string when missing; the ids are later sent with list
        // requests and passed on to the add screen.
        this.fromSource = AppUtils.getStringExtra(getIntent(), "from", "");
        this.recordId = AppUtils.getStringExtra(getIntent(), "id", "");
        this.rsId = AppUtils.getStringExtra(getIntent(), "rs_id", "");
        this.raId = AppUtils.getStringExtra(getIntent(), "ra_id", "");
        this.canAddRemark = AppUtils.getBooleanExtra(getIntent(), "permission_internal_remark_add", false);
        this.setTitle(R.string.frontend_page_chat_internal_remark);
        drawerToggle.setDrawerIndicatorEnabled(false);
        menuReady = false;

        floatBar.setView(R.layout.include_swipe_orange);
        floatBar.getView().setVisibility(View.VISIBLE);
        listView = (ListView) findViewById(R.id.listview);
        scrollView = (ScrollView) findViewById(R.id.emptyLayoutIncluded);
        prevButton = (FrameLayout) findViewById(R.id.layoutPrevious);
        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Sets flagN here rather than relying on the value parseResult primed, so the
                // request targets the page next to the one on screen.
                flagN = (flagL - 1);
                loadRemarks();
            }
        });
        nextButton = (FrameLayout) findViewById(R.id.layoutNext);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                flagN = (flagL + 1);
                loadRemarks();
            }
        });

        swipeRefresh = (CustomSwipeRefreshLayout) findViewById(R.id.refresher);
        swipeRefresh.setListView(listView);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadFirstPage();
            }
        });

        // When hasSavedReply accepts the saved state, the stored XML is reparsed and no request is
        // made; otherwise the first load uses whatever flagN currently holds.
        if (hasSavedReply(savedInstanceState)) {
            savedResult = savedInstanceState.getString("parse_xml_result");
            this.parseResult("", savedResult);
        } else {
            this.loadRemarks();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        this.getMenuInflater().inflate(R.menu.menu_empty, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The drawer toggle gets the first chance at the item; home then acts as back because the
        // drawer indicator is turned off in onCreate.
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        switch (item.getItemId()) {
            case android.R.id.home:
                this.onBackPressed();
                return true;
            case R.id.menu_refresh:
                reloadFirstPage();
                return true;
            case R.id.menu_add:
                // Started with request code 1 so onActivityResult can reload after a remark is
                // added; the from extra carries this page's name.
                final Intent data = new Intent();
                data.setClass(this, PAGE_Chat_Add.class);
                data.putExtra("from", "" + this.currentPage);
                data.putExtra("id", "" + this.recordId);
                data.putExtra("rs_id", "" + this.rsId);
                data.putExtra("ra_id", "" + this.raId);
                startActivityForResult(data, 1);
                this.overridePendingTransition(R.anim.zoom_in, R.anim.zoom_in);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        final MenuItem itemSearch = menu.findItem(R.id.menu_add);
        if (!canAddRemark) {
            itemSearch.setVisible(false);
        } else {
            itemSearch.setVisible(true);
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Same key that onCreate reads, so a recreated page rebuilds its list from the last parsed
        // reply.
        outState.putString("parse_xml_result", this.savedResult);

    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
