/*
 * Shows one assigned case record fetched from the server and lets the officer act on it. loadData
 * posts the record id to the server, and a reply that passes ResponseDialogs goes to bindRecord,
 * which parses it with FeedXmlHandler and fills the text views, chat buttons and action tiles. The
 * route and solved tiles open sub-pages for a result, and a RESULT_OK from either reloads the
 * record; the update tile posts directly and reloads on success. The last reply that bound is kept
 * in parseXmlResult and saved with the instance state, so a recreated page rebinds it without a
 * new request.
 */
package com.ralrevan.talikhidmat;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import app.adapter.ActionResolver;
import app.adapter.AlertDialogFragment;
import app.adapter.AppUtils;
import app.adapter.FeedXmlHandler;
import app.adapter.LoadingDialog;
import app.adapter.StatusColors;
import app.net.HttpTask;
import app.net.ResponseDialogs;

public class PAGE_Officer_Assignment extends PAGE_Base {

    /**
     * Filled from intent extras in onCreate, with "" as the fallback argument, and forwarded
     * unchanged to the chat and tile sub-pages.
     */
    public String
            fromPage
            , recordId
            , rsId
            , raId
            , agId
            , agName
            , adId
            , adName
            , auId
            , auName
            , aoId;
    public ArrayList listItems = new ArrayList();
    public SwipeRefreshLayout swipeRefresh;

    public DATAARRAY_XML dataXml = new DATAARRAY_XML();
    /**
     * Holds the last server reply that bindRecord accepted; it is written only after a successful
     * bind, so a reply that fails to parse never replaces it, and it stays "" until the first
     * success.
     */
    public String parseXmlResult = "";

    public Button btnInternalRemark, btnDiscussion;
    public LinearLayout statusBar;
    public FrameLayout layoutRoute, layoutSolved, layoutUpdate, layoutPlaceholder;
    public RelativeLayout contentLayout;
    public TextView textEmpty, textSubject, textCreatedDate, textLocation, textDescription, textReference, textDueDate, textOwner, textStatus, textPriority;
    /**
     * weightApplied is reset by loadData and set by toggleLayout on the first visible tile;
     * showState reads it to decide whether the float bar appears. The two permission flags come
     * from the last bind and are passed to the chat pages. Nothing here changes
     * showInternalRemarkOption from true.
     */
    public boolean weightApplied = false, permissionInternalRemarkAdd = false, showInternalRemarkOption = true, permissionDiscussionAdd = false, showDiscussionOption = false;
    /**
     * Never assigned in this class, so it keeps Java's default 0 when passed to the options
     * dialog.
     */
    public int checkedItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The page layout is inflated into the container view supplied by the base layout, so all
        // later findViewById calls resolve inside it.
        View.inflate(this, R.layout.page_officer_assignment, (ViewGroup) findViewById(R.id.container));

        currentPage = "PAGE_OFFICER_ASSIGNMENT";
        fromPage = AppUtils.getStringExtra(getIntent(), "from", "");
        recordId = AppUtils.getStringExtra(getIntent(), "id", "");
        rsId = AppUtils.getStringExtra(getIntent(), "rs_id", "");
        raId = AppUtils.getStringExtra(getIntent(), "ra_id", "");
        agId = AppUtils.getStringExtra(getIntent(), "ag_id", "");
        agName = AppUtils.getStringExtra(getIntent(), "ag_name", "");
        adId = AppUtils.getStringExtra(getIntent(), "ad_id", "");
        adName = AppUtils.getStringExtra(getIntent(), "ad_name", "");
        auId = AppUtils.getStringExtra(getIntent(), "au_id", "");
        auName = AppUtils.getStringExtra(getIntent(), "au_name", "");
        aoId = AppUtils.getStringExtra(getIntent(), "ao_id", "");

        //Action Bar
        setTitle(R.string.action_bar_officer_assignment);
        // With the drawer indicator off, the home button is handled in onOptionsItemSelected
        // through android.R.id.home, which goes back.
        drawerToggle.setDrawerIndicatorEnabled(false);
        menuReady = false;

        //Float Bar
        floatBar.setView(R.layout.floating_action_bar_button);
        // The float bar stays hidden until showState RECORD_FOUND finds a tile has been shown.
        floatBar.getView().setVisibility(View.GONE);
        btnInternalRemark = (Button) findViewById(R.id.btn_internal_remark);
        // Hidden until bindRecord checks the record status; it only becomes visible for a status
        // other than NEW.
        btnInternalRemark.setVisibility(View.GONE);
        btnInternalRemark.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(PAGE_Officer_Assignment.this, PAGE_Chat_Internal_Remark.class);
                intent.putExtra("id", "" + recordId);
                intent.putExtra("from", "" + currentPage);
                intent.putExtra("rs_id", "" + rsId);
                intent.putExtra("ra_id", "" + raId);
                // Sends the permission read by the most recent bindRecord, so a click before any
                // bind sends false.
                intent.putExtra("permission_internal_remark_add", permissionInternalRemarkAdd);
                startActivity(intent);
                overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_in_left);
            }
        });

        btnDiscussion = (Button) findViewById(R.id.btn_discussion);
        btnDiscussion.setVisibility(View.GONE);
        btnDiscussion.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(PAGE_Officer_Assignment.this, PAGE_Chat_Discussion_Corner.class);
                intent.putExtra("id", "" + recordId);
                intent.putExtra("from", "" + currentPage);
                intent.putExtra("rs_id", "" + rsId);
                intent.putExtra("ra_id", "" + raId);
                intent.putExtra("permission_discussion_add", permissionDiscussionAdd);
                startActivity(intent);
                overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_in_left);
            }
        });

        layoutRoute = (FrameLayout) findViewById(R.id.layout_route);
        layoutRoute.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(PAGE_Officer_Assignment.this, PAGE_Officer_Assignment_Route.class);
                intent.putExtra("id", "" + recordId);
                intent.putExtra("rs_id", "" + rsId);
                intent.putExtra("ra_id", "" + raId);
                intent.putExtra("ag_id", "" + agId);
                intent.putExtra("ag_name", "" + agName);
                intent.putExtra("ad_id", "" + adId);
                intent.putExtra("ad_name", "" + adName);
                intent.putExtra("au_id", "" + auId);
                intent.putExtra("au_name", "" + auName);
                intent.putExtra("ao_id", "" + aoId);
                // Request code 70 is one of the two codes onActivityResult treats as a reason to
                // reload.
                startActivityForResult(intent, 70);
                overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_in_left);
            }
        });

        layoutSolved = (FrameLayout) findViewById(R.id.layout_solved);
        layoutSolved.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(PAGE_Officer_Assignment.this, PAGE_Officer_Assignment_Solved.class);
                intent.putExtra("id", "" + recordId);
                intent.putExtra("rs_id", "" + rsId);
                intent.putExtra("ra_id", "" + raId);
                intent.putExtra("ag_id", "" + agId);
                intent.putExtra("ag_name", "" + agName);
                intent.putExtra("ad_id", "" + adId);
                intent.putExtra("ad_name", "" + adName);
                intent.putExtra("au_id", "" + auId);
                intent.putExtra("au_name", "" + auName);
                intent.putExtra("ao_id", "" + aoId);
                // Request code 71 is the other code onActivityResult reloads on.
                startActivityForResult(intent, 71);
                overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_in_left);
            }
        });

        layoutUpdate = (FrameLayout) findViewById(R.id.layout_update);
        layoutUpdate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Unlike the route and solved tiles, updating needs no sub-page: it posts id,
                // rs_id and ra_id with the login fields and reloads the record when the reply
                // needs no dialog.
                final LoadingDialog progress = new LoadingDialog();
                HttpTask httpTask = new HttpTask();
                LinkedHashMap params = new LinkedHashMap();
                LinkedHashMap files = new LinkedHashMap();

                params.put("id", "" + recordId);
                params.put("rs_id", "" + rsId);
                params.put("ra_id", "" + raId);
                // addLoginParams returns the map to send, so the result is reassigned rather than
                // relying on the original map being changed.
                params = SYSTEM_Global.addLoginParams(params);
                httpTask.configure(
                        getApplicationContext()
                        , HttpTask.METHOD_POST
                        , ActionResolver.resolve("PAGE_OFFICER_ASSIGNMENT_UPDATE_IN_PROGRESS")
                        , params
                        , files
                        , new HttpTask.HttpCallback() {
                    @Override
                    public void onSuccess(String responseObj) {
                        progress.dismiss();
                        // A true result means ResponseDialogs showed the reply to the user, so the
                        // record is only reloaded when it returned false.
                        if (!ResponseDialogs.showResponse(PAGE_Officer_Assignment.this, responseObj)) {
                            refresh();
                        }
                    }

                    @Override
                    public void onError(String e) {
                        progress.dismiss();
                        ResponseDialogs.showResponse(PAGE_Officer_Assignment.this, e);
                    }
        });

        progress.setMessage(R.string.progress_message_please_wait);
        // The dialog is shown and given the task before execute, so it is on screen before either
        // callback can dismiss it.
        progress.show(getSupportFragmentManager(), "PROGRESS");
        progress.setCancelable(true);
        progress.setTask(httpTask);
        httpTask.execute();
            }
        });

        layoutPlaceholder = (FrameLayout) findViewById(R.id.layout_placeholder);
        // The placeholder tile has an empty click handler, and bindRecord never passes it to
        // toggleLayout.
        layoutPlaceholder.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                //Place Holder
            }
        });

        //Create all the directories
        SYSTEM_Global.createMediaDirectories();

        //Delete the cases directory
        AppUtils.deleteRecursively(new File(SYSTEM_Global.getMyCasesDir()));

        // These views are read in onCreate only and written by bindRecord and showState.
        contentLayout = (RelativeLayout) findViewById(R.id.content_layout);
        textEmpty = (TextView) findViewById(R.id.text_empty);
        textSubject = (TextView) findViewById(R.id.text_subject);
        textCreatedDate = (TextView) findViewById(R.id.text_created);
        textLocation = (TextView) findViewById(R.id.text_location);
        textDescription = (TextView) findViewById(R.id.text_description);
        textReference = (TextView) findViewById(R.id.text_reference);
        textDueDate = (TextView) findViewById(R.id.text_due_date);
        textOwner = (TextView) findViewById(R.id.text_owner);
        textStatus = (TextView) findViewById(R.id.text_status);
        textPriority = (TextView) findViewById(R.id.text_priority);
        statusBar = (LinearLayout) findViewById(R.id.status_bar);

        //SwipeRefresh
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        // A swipe goes through refresh to loadData, which stops the swipe spinner at once and
        // shows its own progress dialog instead.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });

        // After a configuration change, a saved response is bound again and no request is sent.
        // With no saved response, the record is loaded from the server.
        // weightApplied starts false on the new instance, so the weighting is worked out afresh.
        if (hasSavedReply(savedInstanceState)) {
            // Reads the reply stored under the same key in onSaveInstanceState; bindRecord's
            // result is ignored here, and a failed parse leaves the default empty state.
            parseXmlResult = savedInstanceState.getString("parse_xml_result");
            bindRecord("", parseXmlResult);
        }
        else {
            loadData();
        } //END of else

    } //END of onCreate

    /**
     * Fetches the record and binds it. weightApplied is cleared first so the next bind gives the
     * layout weight to whichever tile is first visible in the new reply. The LOADING state only
     * hides the float bar, leaving any previously bound content on screen during the request.
     */
    public void loadData() {
        weightApplied = false;
        showState("LOADING");
        // The swipe spinner is stopped immediately because the LoadingDialog shows progress for
        // the request.
        swipeRefresh.setRefreshing(false);

        final LoadingDialog progress = new LoadingDialog();
        HttpTask httpTask = new HttpTask();
        LinkedHashMap params = new LinkedHashMap();
        LinkedHashMap files = new LinkedHashMap();

        params.put("page", "" + flagN);
        params.put("id", "" + recordId);
        params.put("rs_id", "" + rsId);
        params = SYSTEM_Global.addLoginParams(params);
        httpTask.configure(
                getApplicationContext()
                , HttpTask.METHOD_POST
                , ActionResolver.resolve("PAGE_OFFICER_ASSIGNMENT")
                , params
                , files
                , new HttpTask.HttpCallback() {
            @Override
            public void onSuccess(String responseObj) {
                progress.dismiss();
                if (!ResponseDialogs.showResponse(PAGE_Officer_Assignment.this, responseObj)) {
                    // bindRecord has already switched to the empty state when it returns false, so
                    // this only adds the invalid response message.
                    if (!bindRecord("", responseObj)) {
                        AlertDialogFragment alertDialog = new AlertDialogFragment();
                        alertDialog.setMessage(getString(R.string.message_server_invalid_response));
                        alertDialog.setPositiveButton(getString(R.string.button_ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
        });
                        alertDialog.show(getSupportFragmentManager(), "");
                    }
                    else {
                        // Saved only after a successful bind, so onSaveInstanceState never stores
                        // a reply that cannot be parsed.
                        parseXmlResult = responseObj;
                    } //END of if-else
                } //END of if
            }

            @Override
            public void onError(String e) {
                progress.dismiss();
                ResponseDialogs.showResponse(PAGE_Officer_Assignment.this, e);
            }
        });

        progress.setMessage(R.string.progress_message_please_wait);
        progress.show(getSupportFragmentManager(), "PROGRESS");
        progress.setCancelable(true);
        progress.setTask(httpTask);
        httpTask.execute();
    }

    /**
     * Shows or hides one action tile. Only the first tile made visible since weightApplied was
     * cleared gets width 0, full height and weight 1; later visible tiles keep their own layout
     * params. Hidden tiles never take the flag, so with route hidden and solved and update shown,
     * solved gets the weight. If no tile is shown, weightApplied stays false and the float bar
     * stays hidden.
     */
    public final void toggleLayout(FrameLayout layout, boolean visible) {
        if (visible) {
            layout.setVisibility(View.VISIBLE);
            if (!weightApplied) {
                weightApplied = true;
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        0,
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        1.0f
                );
                params.setMargins(0, 0, 0, 0);
                layout.setLayoutParams(params);
            } //END of inner if
        }
        else {
            layout.setVisibility(View.GONE);
        } //END of if-else
    }

    /**
     * Used by bindRecord's catch block to drop to the empty view after a parse or display failure.
     */
    public void showDefaultState() {
        showState("DEFAULT");
    }

    /**
     * The state name is trimmed and upper-cased, so " loading" matches LOADING; an unknown name
     * changes nothing. Only DEFAULT and RECORD_FOUND swap the content layout and empty text, and
     * LOADING touches only the float bar.
     */
    public void showState(String state) {
        if (state.trim().toUpperCase().equals("DEFAULT")) {
            floatBar.getView().setVisibility(View.GONE);
            contentLayout.setVisibility(View.GONE);
            textEmpty.setVisibility(View.VISIBLE);
        }
        else if (state.trim().toUpperCase().equals("LOADING")) {
            floatBar.getView().setVisibility(View.GONE);
        }
        else if (state.trim().toUpperCase().equals("RECORD_FOUND")) {
            // weightApplied is true only when some tile was made visible in this bind, so the bar
            // is hidden when it would hold no tile.
            if (weightApplied) {
                floatBar.getView().setVisibility(View.VISIBLE);
            }
            else {
                floatBar.getView().setVisibility(View.GONE);
            } //END of if-else

            contentLayout.setVisibility(View.VISIBLE);
            textEmpty.setVisibility(View.GONE);
        } //END of if-else
    }

    //Parse the record XML and fill the page
    public boolean bindRecord(String url_path, String parseXmlResult) {
        try {
            alternateMenuParser = new FeedXmlHandler(this, parseXmlResult);
            alternateMenuRoot = alternateMenuParser.getChannel();

            if (alternateMenuRoot.getShowDiscussion().trim().toUpperCase().equals("TRUE")) {
                showDiscussionOption = true;
                btnDiscussion.setVisibility(View.VISIBLE);
                // The count from the reply is appended in parentheses after the button label, for
                // example a count of 3 gives the label followed by " (3)".
                btnDiscussion.setText(getString(R.string.button_discussion) + " (" + alternateMenuRoot.getDiscussionCount() + ")");
            }
            else {
                showDiscussionOption = false;
                btnDiscussion.setVisibility(View.GONE);
            } //END of if-else

            // Any value other than "true" in any letter case, including an empty one, leaves
            // adding discussion messages off.
            if (alternateMenuRoot.getPermissionDiscussionAdd().trim().toUpperCase().equals("TRUE")) {
                permissionDiscussionAdd = true;
            }
            else {
                permissionDiscussionAdd = false;
            } //END of if-else

            // The internal remark button appears for every status except NEW, compared
            // case-insensitively against the raw status, not the displayed one.
            if (!alternateMenuRoot.getStatusRaw().trim().toUpperCase().equals("NEW")) {
                btnInternalRemark.setVisibility(View.VISIBLE);
                btnInternalRemark.setText(getString(R.string.button_internal_remark) + " (" + alternateMenuRoot.getInternalRemarkCount() + ")");
            }
            else {
                btnInternalRemark.setVisibility(View.GONE);
            } //END of if-else

            if (alternateMenuRoot.getPermissionInternalRemarkAdd().trim().toUpperCase().equals("TRUE")) {
                permissionInternalRemarkAdd = true;
            }
            else {
                permissionInternalRemarkAdd = false;
            } //END of if-else

            textSubject.setText(alternateMenuRoot.getServiceCategory());
            textCreatedDate.setText(alternateMenuRoot.getAssignedOn());
            textLocation.setText(alternateMenuRoot.getLocality());
            textDescription.setText(alternateMenuRoot.getDescription());
            textReference.setText(alternateMenuRoot.getReference());
            textDueDate.setText(alternateMenuRoot.getDueDate());
            textOwner.setText(alternateMenuRoot.getOwner());
            textStatus.setText(alternateMenuRoot.getStatus().toUpperCase());
            textStatus.setVisibility(View.VISIBLE);
            // Color.parseColor throws IllegalArgumentException for a string it cannot read, which
            // the catch below turns into the empty state and a false return.
            textStatus.setBackgroundColor(Color.parseColor("" + StatusColors.getDetailedStatusColor(alternateMenuRoot.getStatusRaw())));

            // Overdue records get a red status bar and all others green, based on the
            // case-insensitive "true" test.
            if (alternateMenuRoot.isOverdue().trim().toUpperCase().equals("TRUE")) {
                statusBar.setBackgroundColor(Color.parseColor("#C10000"));
            }
            else {
                statusBar.setBackgroundColor(Color.parseColor("#2C7827"));
            } //END of if-else

            // The priority text view is filled with the case age value.
            textPriority.setText(alternateMenuRoot.getCaseAge());

            // The order matters: route, then solved, then update, so the first visible one in this
            // order takes the layout weight.
            toggleLayout(layoutRoute, alternateMenuRoot.isRouteVisible().trim().toUpperCase().equals("TRUE"));
            toggleLayout(layoutSolved, alternateMenuRoot.isSolvedVisible().trim().toUpperCase().equals("TRUE"));
            toggleLayout(layoutUpdate, alternateMenuRoot.isUpdateVisible().trim().toUpperCase().equals("TRUE"));

            //Refresh the menu bar
            supportInvalidateOptionsMenu();

            //Show the record
            showState("RECORD_FOUND");

            // The menu was invalidated above, so onPrepareOptionsMenu runs again after each
            // successful bind.
            return true;
        }
        catch (Exception e) {
            //Failed to parse or display the record
            showDefaultState();
            return false;
        } //END of try-catch
    }

    public void refresh() {
        loadData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data_intent) {
        super.onActivityResult(requestCode, resultCode, data_intent);
        // The ternary works out to RESULT_OK from request 70 or 71. For example 71 with
        // RESULT_CANCELED gives false, 70 with RESULT_OK gives true, and any other code gives
        // false.
        if (requestCode == 71 ? resultCode == RESULT_OK : requestCode == 70 && resultCode == RESULT_OK) {
            refresh();
        } //END of if
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the last reply that bound, or "" if none did, for onCreate to rebind after
        // recreation.
        outState.putString("parse_xml_result", parseXmlResult);
    }

    //Menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_officer_assignment, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs on every menu prepare, including after each bind's invalidate, and hides this item
        // each time.
        MenuItem assiniMasuk = menu.findItem(R.id.assign_masuk);
        assiniMasuk.setVisible(false);

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The drawer toggle gets first claim on the item; with its indicator off, home clicks fall
        // through to the switch.
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        } //END of if

        switch (item.getItemId()) {

            //REFRESH
            case R.id.assign_refresh:
                refresh();
                return true;

            //Main Page
            case R.id.assign_go_menu:
                return true;

            case R.id.assign_masuk:
                final AlertDialogFragment alertDialog = new AlertDialogFragment();
                // SparseArray keeps its keys sorted, so the internal remark option (key 1) always
                // comes before discussion (key 2). With both flags true the list is remark then
                // discussion; with only discussion shown it holds just that one entry.
                SparseArray<CharSequence> options = new SparseArray<CharSequence>();
                if (showInternalRemarkOption) {
                    options.put(1, getString(R.string.button_internal_remark));
                }
                if (showDiscussionOption) {
                    options.put(2, getString(R.string.button_discussion));
                }
                // The array is sized to the number of options actually added, so an empty list
                // gives an empty dialog with only the close button.
                final CharSequence items[] = new String[options.size()];

                for (int i = 0; i < options.size(); i++) {
                    items[i] = options.valueAt(i);
                } //END of loop

                alertDialog.setPositiveButton(getString(R.string.button_close), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alertDialog.setItems(items, checkedItem, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // The choice is matched by label text, not by index, because the index of
                        // the discussion entry shifts when the remark entry is absent.
                        if (items[which].equals(getString(R.string.button_internal_remark))) {
                            Intent intent = new Intent();
                            intent.setClass(PAGE_Officer_Assignment.this, PAGE_Chat_Internal_Remark.class);
                            intent.putExtra("id", "" + recordId);
                            intent.putExtra("from", "" + currentPage);
                            intent.putExtra("rs_id", "" + rsId);
                            intent.putExtra("ra_id", "" + raId);
                            intent.putExtra("permission_internal_remark_add", permissionInternalRemarkAdd);
                            startActivity(intent);
                            overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_in_left);
                        }
                        else if (items[which].equals(getString(R.string.button_discussion))) {
                            Intent intent = new Intent();
                            intent.setClass(PAGE_Officer_Assignment.this, PAGE_Chat_Discussion_Corner.class);
                            intent.putExtra("id", "" + recordId);
                            intent.putExtra("from", "" + currentPage);
                            intent.putExtra("rs_id", "" + rsId);
                            intent.putExtra("ra_id", "" + raId);
                            intent.putExtra("permission_discussion_add", permissionDiscussionAdd);
                            startActivity(intent);
                            overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_in_left);
                        } //END of if-else
                        // The dialog is dismissed after any choice, even one matching neither
                        // label.
                        dialog.dismiss();
                    }
                });
                alertDialog.show(getSupportFragmentManager(), "");
                return true;

            // With the drawer indicator off, the home button acts as back.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        } //END of switch-case
    } //END of onOptionsItemSelected

} //END of Class
