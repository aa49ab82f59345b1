/*
 * Fetches one case for an officer by POST, binds the returned XML to the page's views, and opens
 * attachment, map, rating, follow-up, assignment and feedback pages from the bound data. loadCase
 * sends the request with the case id and login parameters. When a reply isn't turned into a
 * response dialog, bindCase parses it through FeedXmlHandler, fills the views, sets the follow-up
 * and rating flags, and switches the page between record and default views with setViewState. Only
 * XML that binds is kept in parseXmlResult; it is saved in the instance state, rebound in onCreate
 * instead of a new fetch, and passed to the feedback page. A rating added on the rating page comes
 * back with request code 1 and triggers a reload.
 */
package com.ralrevan.talikhidmat;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RatingBar;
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

/**
 * Shows one case to an officer: it loads the case by POST, binds the XML to the views and offers
 * attachments, map, rating, follow-up and assignment pages. After a configuration change it
 * rebinds the saved XML, if any, instead of fetching again.
 */
public class PAGE_Officer_Case extends PAGE_Base {

    /**
     * vars
     */
    public String fromSource, caseId, isOldCase;

    public ArrayList itemList = new ArrayList();
    public DATAARRAY_XML caseData = new DATAARRAY_XML();
    /**
     * Holds the XML of the last reply that bound, or the restored one. It is written only after
     * bindCase succeeds or on restore, so a failed reload leaves the previous XML here for the
     * feedback page and for onSaveInstanceState.
     */
    public String parseXmlResult = "";

    /**
     * elements
     */
    public TextView defaultView;
    /**
     * These buttons are hidden in onCreate. bindCase then shows attachment, assignment, map and
     * follow-up according to the reply.
     */
    public Button attachmentButton, mapButton, feedbackButton, followUpButton, assignmentButton;
    public RelativeLayout recordLayout;
    /**
     * bindCase fills these from the parsed channel, so they must be looked up in onCreate before
     * any bind or load runs.
     */
    public TextView dateView, categoryView, departmentView, officerView, detailView, statusView, caseNumberView, titleView, remarkView, contentView, descriptionView, noteView,
            updatedView;
    public RatingBar ratingBar;
    /**
     * Set by bindCase from the reply's follow-up flag and read by the additional menu to decide
     * whether to offer follow-up.
     */
    public boolean followUpEnabled = false;
    public boolean ratingEnabled = false;
    /**
     * True only when rating is enabled and the reply allows adding one; in that case a touch on
     * the rating bar opens the add page instead of the view page.
     */
    public boolean ratingAddEnabled = false;
    /**
     * Passed to setItems as the preselected index of the menu choice list; its default is 0.
     */
    public int selectedItem;
    public SwipeRefreshLayout swipeRefresh;


    /**
     * page specific functions
     */
    public void loadCase() {
        //set view
        setViewState("LOADING");

        //hide swipe refresh
        swipeRefresh.setRefreshing(false);

        //progress dialog
        final LoadingDialog progress = new LoadingDialog();

        //http task
        HttpTask pageTask = new HttpTask();

        //request method
        String requestMethod = HttpTask.METHOD_POST;

        //url
        String url = ActionResolver.resolve("PAGE_CASE");

        //post params
        LinkedHashMap postParameters = new LinkedHashMap<String, String>();

        //get params
        LinkedHashMap getParameters = new LinkedHashMap<String, String>();
        // Each value is prefixed with "" so the map holds strings; flagN comes from the base
        // class.
        postParameters.put("page", "" + flagN);
        postParameters.put("id", "" + caseId);
        postParameters.put("is_old_case", "" + isOldCase);
        // The map returned by addLoginParams replaces the local one, so the request sends whatever
        // that call returns.
        postParameters = SYSTEM_Global.addLoginParams(postParameters);

        //task setup
        pageTask.configure(getApplicationContext(), requestMethod, url, postParameters, getParameters,
                new HttpTask.HttpCallback() {
                    // Receives the raw reply text. ResponseDialogs.showResponse gets the first
                    // look, and when it returns true the reply was shown as a dialog and nothing
                    // is bound.
                    @Override
                    public void onSuccess(String result) {
                        //close progress
                        progress.dismiss();

                        //in case of response dialog
                        if (!ResponseDialogs.showResponse(PAGE_Officer_Case.this, result)) {

                            //bind results
                            if (!bindCase("", result)) {

                                //show error
                                AlertDialogFragment alertDialogFragment = new AlertDialogFragment();
                                // Reached only when bindCase returned false, by which time it has
                                // already switched to the default view.
                                alertDialogFragment.setMessage(getString(R.string.unableToLoadData));
                                alertDialogFragment.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        //close dialog
                                        dialogInterface.dismiss();
                                    }
                                });
                                // parseXmlResult keeps its previous value after this failure, so a
                                // saved state still holds the last XML that bound.
                                alertDialogFragment.show(getSupportFragmentManager(), "");
                            } else {
                                //get xml
                                parseXmlResult = result;
                            }
                        }
                    }

                    // On a transport failure the heading text is handed to the same response
                    // dialog helper, and the views keep their current state.
                    @Override
                    public void onError(String heading) {
                        //close progress
                        progress.dismiss();

                        //show response dialog
                        ResponseDialogs.showResponse(PAGE_Officer_Case.this, heading);
                    }
                });

        //show progress
        progress.setMessage(R.string.loading);
        // The dialog is shown before execute, so both callbacks dismiss a dialog that is already
        // on screen.
        progress.show(getSupportFragmentManager(), "PROGRESS");
        progress.setCancelable(true);
        progress.setTask(pageTask);

        //execute
        pageTask.execute();
    }

    public void showDefault() {
        setViewState("DEFAULT");
    }

    /**
     * Compares the trimmed, upper-cased state, so "loading" and " LOADING " behave the same; an
     * unrecognised state changes nothing.
     */
    public void setViewState(String state) {
        if (state.trim().toUpperCase().equals("DEFAULT")) {
            floatBar.getView().setVisibility(View.GONE);
            recordLayout.setVisibility(View.GONE);
            defaultView.setVisibility(View.VISIBLE);
        } else if (state.trim().toUpperCase().equals("LOADING")) {
            // LOADING hides only the float bar and leaves the record or default view as it was, so
            // old content stays visible during a refresh until the next bind.
            floatBar.getView().setVisibility(View.GONE);
        } else if (state.trim().toUpperCase().equals("RECORD_FOUND")) {
            floatBar.getView().setVisibility(View.GONE);
            recordLayout.setVisibility(View.VISIBLE);
            defaultView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true only after every view is filled and RECORD_FOUND is set. Any exception from
     * parsing, number parsing or colour parsing jumps to the catch, which shows the default view
     * and returns false, and loadCase then shows its error alert.
     */
    public boolean bindCase(String callId, String result) {
        try {

            //parse xml
            alternateMenuParser = new FeedXmlHandler(this, result);
            // The click and touch listeners below read alternateMenuRoot when they fire, not when
            // they are attached, so they always see the channel from the latest bind.
            alternateMenuRoot = alternateMenuParser.getChannel();

            // Flags are compared trimmed and case-insensitively, so " true " enables follow-up;
            // any other value, including an empty one, hides the button.
            if (alternateMenuRoot.getFollowUpEnabled().trim().toUpperCase().equals("TRUE")) {
                followUpEnabled = true;
                followUpButton.setVisibility(View.VISIBLE);
                // The label is the string resource followed by the count in brackets; a follow-up
                // count of 4 gives the follow-up text plus " (4)".
                followUpButton.setText(getString(R.string.followUp) + " (" + alternateMenuRoot.getFollowUpCount() + ")");
            } else {
                followUpEnabled = false;
                followUpButton.setVisibility(View.GONE);
            }

            //attachment
            attachmentButton.setVisibility(View.VISIBLE);
            attachmentButton.setText(getString(R.string.attachment) + " (" + alternateMenuRoot.getAttachmentCount() + ")");
            // Each bind attaches a new listener, replacing the previous one.
            attachmentButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //remove old files
                    AppUtils.deleteRecursively(new File(SYSTEM_Global.getMyCasesDir()));

                    //go to case attachments
                    Intent intent = new Intent();
                    // The link is trimmed before it is passed, so surrounding whitespace from the
                    // XML does not reach the attachment page.
                    intent.putExtra("attachment_link", "" + alternateMenuRoot.getAttachmentLink().trim());
                    intent.setClass(PAGE_Officer_Case.this, PAGE_Case_Attachment.class);
                    PAGE_Officer_Case.this.startActivity(intent);
                    PAGE_Officer_Case.this.overridePendingTransition(R.anim.static_animation, R.anim.static_animation);
                }
            });

            // Unlike follow-up, the assignment button is shown after every successful bind,
            // whatever its count.
            assignmentButton.setVisibility(View.VISIBLE);
            assignmentButton.setText(getString(R.string.assignment) + " (" + alternateMenuRoot.getAssignmentCount() + ")");

            //check if rating is active
            if (alternateMenuRoot.getRatingEnabled().trim().toUpperCase().equals("TRUE")) {

                // The rating bar is shown here, and one of the inner branches may hide it again.
                ratingEnabled = true;
                ratingBar.setVisibility(View.VISIBLE);

                //check if rating can be added
                if (alternateMenuRoot.getCanAddRating().trim().toUpperCase().equals("TRUE")) {

                    // When adding is allowed the bar keeps its current rating value and only gets
                    // the listener that opens the add page.
                    ratingAddEnabled = true;

                    //add case rating
                    ratingBar.setOnTouchListener(new View.OnTouchListener() {

                        // Returning false leaves the touch unconsumed, so the RatingBar still
                        // handles it. Request code 1 is the code onActivityResult checks before
                        // reloading.
                        @Override
                        public boolean onTouch(View arg0, MotionEvent arg1) {

                            //add rating
                            Intent intent = new Intent();
                            intent.setClass(PAGE_Officer_Case.this, PAGE_Case_Rating_Add.class);
                            intent.putExtra("id", "" + PAGE_Officer_Case.this.caseId);
                            PAGE_Officer_Case.this.startActivityForResult(intent, 1);

                            //page transition
                            PAGE_Officer_Case.this.overridePendingTransition(R.anim.static_animation, R.anim.static_animation);
                            return false;
                        }
                    });
                } else {
                    ratingAddEnabled = false;

                    //set case rating
                    if (!alternateMenuRoot.getRatingLevel().trim().equals("") && Integer.parseInt(alternateMenuRoot.getRatingLevel()) > 0) {
                        // Reached only when the level is non-blank and parses as an integer above
                        // 0. For example, "3" shows 3.0 stars, while "2.5" makes parseInt throw
                        // and the whole bind falls to the catch.
                        ratingBar.setRating(Float.parseFloat(alternateMenuRoot.getRatingLevel()));

                        ratingBar.setOnTouchListener(new View.OnTouchListener() {

                            @Override
                            public boolean onTouch(View arg0, MotionEvent arg1) {

                                //view rating
                                Intent intent = new Intent();
                                intent.setClass(PAGE_Officer_Case.this, PAGE_Case_Rating.class);
                                intent.putExtra("id", "" + PAGE_Officer_Case.this.caseId);
                                // The rating details are read from the channel at touch time and
                                // passed as strings, each prefixed with "".
                                intent.putExtra("rating_level", "" + alternateMenuRoot.getRatingLevel());
                                intent.putExtra("rating_type", "" + alternateMenuRoot.getRatingType());
                                intent.putExtra("rating_type_raw", "" + alternateMenuRoot.getRatingTypeRaw());
                                intent.putExtra("rating_remark", "" + alternateMenuRoot.getRatingRemark());
                                PAGE_Officer_Case.this.startActivity(intent);

                                //page transition
                                PAGE_Officer_Case.this.overridePendingTransition(R.anim.static_animation, R.anim.static_animation);
                                return false;
                            }
                        });
                    } else {
                        // Rating is enabled but there is no positive level and no right to add
                        // one, so the bar is hidden while ratingEnabled stays true.
                        ratingBar.setVisibility(View.GONE);
                    }
                }
            } else {
                ratingEnabled = false;
                ratingBar.setVisibility(View.GONE);
            }

            // Remark and note are shown only when they are non-blank after trimming. Otherwise
            // they are hidden, so a reload can hide text shown by an earlier bind.
            if (!alternateMenuRoot.getRemark().trim().equals("")) {
                remarkView.setVisibility(View.VISIBLE);
                remarkView.setText("" + alternateMenuRoot.getRemark().trim());
            } else
                remarkView.setVisibility(View.GONE);

            if (!alternateMenuRoot.getNote().trim().equals("")) {
                noteView.setVisibility(View.VISIBLE);
                noteView.setText("" + alternateMenuRoot.getNote().trim());
            } else
                noteView.setVisibility(View.GONE);

            dateView.setText(alternateMenuRoot.getDate());

            // A blank category leaves the view's existing text untouched. Otherwise the code is
            // bracketed first, so code "12" with category "Roads" gives "(12) Roads".
            if (!alternateMenuRoot.getCategory().trim().equals(""))
                categoryView.setText("(" + alternateMenuRoot.getCategoryCode() + ") " + alternateMenuRoot.getCategory());

            departmentView.setText(alternateMenuRoot.getDepartment());

            officerView.setText(alternateMenuRoot.getOwner());

            titleView.setText(alternateMenuRoot.getHeader());

            caseNumberView.setText(alternateMenuRoot.getReference());

            // The status text is upper-cased for display, while the background colour comes from
            // the status code rather than the text.
            statusView.setText("" + alternateMenuRoot.getStatus().toUpperCase());
            // Color.parseColor throws IllegalArgumentException for a string it cannot read, which
            // sends the bind to the default view.
            statusView.setBackgroundColor(Color.parseColor(StatusColors.getDetailedStatusColor(alternateMenuRoot.getStatusCode())));

            detailView.setVisibility(View.VISIBLE);

            contentView.setText(alternateMenuRoot.getAgency());

            updatedView.setText(alternateMenuRoot.getPageDatetimeGenerate());

            //join description parts line by line
            String updates = "";
            // The description is split on the ###SPLIT### marker, and the parts are joined with
            // newlines; for example "a###SPLIT###b###SPLIT###c" becomes three lines "a", "b", "c",
            // and text without the marker stays as it is.
            String[] updateParts = alternateMenuRoot.getDescription().split("###SPLIT###");
            if (updateParts.length > 0) {
                descriptionView.setText(alternateMenuRoot.getDescription());

                for (String s : updateParts) {
                    if (!updates.equals(""))
                        updates += "\n" + s;
                    else
                        updates = s;
                }
            } else
                descriptionView.setText("");

            // The joined text is what the description view finally shows.
            descriptionView.setText(updates);

            //map
            if (alternateMenuRoot.getHasLocation().trim().toUpperCase().equals("TRUE")) {

                // The coordinates are parsed with Double.parseDouble only when the button is
                // clicked, so they are not checked during the bind.
                mapButton.setVisibility(View.VISIBLE);
                mapButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //add data
                        Intent intent = new Intent();
                        intent.putExtra("latitude", Double.parseDouble(alternateMenuRoot.getLatitude()));
                        intent.putExtra("longitude", Double.parseDouble(alternateMenuRoot.getLongitude()));

                        intent.setClass(PAGE_Officer_Case.this, PAGE_Case_Map.class);
                        PAGE_Officer_Case.this.startActivity(intent);
                        PAGE_Officer_Case.this.overridePendingTransition(R.anim.static_animation, R.anim.static_animation);
                    }
                });
            } else
                mapButton.setVisibility(View.GONE);

            //enable map
            mapButton.setEnabled(true);

            // Switching to RECORD_FOUND only after every view is filled means a failure part-way
            // leaves the default view showing, via the catch, instead of a half-filled record.
            setViewState("RECORD_FOUND");
            return true;
        } catch (Exception e) {
            // showDefault hides the record layout and the float bar and shows the default text
            // view.
            showDefault();
            return false;
        }
    }

    /**
     * Shared entry for swipe refresh, the refresh menu item and a returned rating; it always
     * fetches again rather than rebinding parseXmlResult.
     */
    public void reload() {
        loadCase();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is used only by the rating add page, and a reload happens only on
        // RESULT_OK, so a cancelled rating leaves the page untouched.
        super.onActivityResult(requestCode, resultCode, data);

        //reload after a rating was added
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                reload();
            }
        }
    }

    /**
     * Back button listener.
     */
    @Override
    public void onBackPressed() {
        // Defers to the base class; the toolbar home item routes here as well.
        super.onBackPressed();
    }

    /**
     * called when the activity is created
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order below matters: views are looked up and listeners set before the final
        // restore-or-load step, because bindCase writes to all of them.
        super.onCreate(savedInstanceState);

        // The page layout is inflated into the base class's content_frame, so the findViewById
        // calls below search inside it.
        View.inflate(this, R.layout.page_officer_case, (ViewGroup) findViewById(R.id.content_frame));

        //set current page
        currentPage = "PAGE_OFFICER_CASE";

        // Missing extras become "", so isOldCase and caseId are never null when the menu trims
        // them or the request sends them.
        fromSource = AppUtils.getStringExtra(getIntent(), "from", "");
        caseId = AppUtils.getStringExtra(getIntent(), "id", "");
        isOldCase = AppUtils.getStringExtra(getIntent(), "is_old_case", "");

        //set title
        setTitle(R.string.menu_case);

        //set appbar
        drawerToggle.setDrawerIndicatorEnabled(false);

        //disable menu
        menuReady = false;

        //set progress view
        floatBar.setView(R.layout.element_float_progress_bar);

        //hide progress view
        floatBar.getView().setVisibility(View.GONE);

        //create directories
        SYSTEM_Global.createMediaDirectories();

        //remove old files
        AppUtils.deleteRecursively(new File(SYSTEM_Global.getMyCasesDir()));

        //attachment
        attachmentButton = (Button) findViewById(R.id.attachmentButton);
        // Hidden until bindCase shows it with the attachment count.
        attachmentButton.setVisibility(View.GONE);

        //map
        mapButton = (Button) findViewById(R.id.mapButton);
        // The map stays disabled and hidden until a bind decides whether the case has a location.
        mapButton.setEnabled(false);
        mapButton.setVisibility(View.GONE);

        //feedback
        feedbackButton = (Button) findViewById(R.id.feedbackButton);
        // The feedback button starts hidden, but its listener opens the feedback page with the
        // current parseXmlResult, as the feedback layout does below.
        feedbackButton.setVisibility(View.GONE);
        feedbackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //start feedback
                Intent intent = new Intent();
                intent.putExtra("xml", "" + parseXmlResult);
                intent.setClass(PAGE_Officer_Case.this, PAGE_Feedback.class);
                PAGE_Officer_Case.this.startActivity(intent);
                PAGE_Officer_Case.this.overridePendingTransition(R.anim.static_animation, R.anim.static_animation);
            }
        });

        //follow up
        followUpButton = (Button) findViewById(R.id.followUpButton);
        followUpButton.setVisibility(View.GONE);
        // Follow-up receives the case id and this page's currentPage value as "from".
        followUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //start follow up
                Intent intent = new Intent();
                intent.setClass(PAGE_Officer_Case.this, PAGE_Chat_Follow_Up.class);
                intent.putExtra("id", "" + caseId);
                intent.putExtra("from", "" + currentPage);
                PAGE_Officer_Case.this.startActivity(intent);
                PAGE_Officer_Case.this.overridePendingTransition(R.anim.static_animation, R.anim.static_animation);
            }
        });

        //assignment
        assignmentButton = (Button) findViewById(R.id.assignmentButton);
        assignmentButton.setVisibility(View.GONE);
        // Assignment receives the same id and "from" extras as follow-up.
        assignmentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //start assignment
                Intent intent = new Intent();
                intent.setClass(PAGE_Officer_Case.this, PAGE_Browse_Officer_Assignment.class);
                intent.putExtra("id", "" + caseId);
                intent.putExtra("from", "" + currentPage);
                PAGE_Officer_Case.this.startActivity(intent);
                PAGE_Officer_Case.this.overridePendingTransition(R.anim.static_animation, R.anim.static_animation);
            }
        });

        //feedback ui
        FrameLayout feedbackLayout = (FrameLayout) findViewById(R.id.feedbackLayout);

        //feedback ui
        feedbackLayout.setOnClickListener(new View.OnClickListener() {
            // Tapping anywhere on the feedback layout passes the stored XML, so the feedback page
            // gets the last bound reply rather than fetching it again.
            @Override
            public void onClick(View view) {
                //start feedback
                Intent intent = new Intent();
                intent.putExtra("xml", "" + parseXmlResult);
                intent.setClass(PAGE_Officer_Case.this, PAGE_Feedback.class);
                PAGE_Officer_Case.this.startActivity(intent);
                PAGE_Officer_Case.this.overridePendingTransition(R.anim.static_animation, R.anim.static_animation);
            }
        });

        //updated
        updatedView = (TextView) findViewById(R.id.updatedView);

        //elements
        recordLayout = (RelativeLayout) findViewById(R.id.recordLayout);
        defaultView = (TextView) findViewById(R.id.defaultView);
        dateView = (TextView) findViewById(R.id.dateView);
        categoryView = (TextView) findViewById(R.id.categoryView);
        departmentView = (TextView) findViewById(R.id.departmentView);
        officerView = (TextView) findViewById(R.id.officerView);
        caseNumberView = (TextView) findViewById(R.id.caseNumberView);
        statusView = (TextView) findViewById(R.id.statusView);
        contentView = (TextView) findViewById(R.id.contentView);
        titleView = (TextView) findViewById(R.id.titleView);
        detailView = (TextView) findViewById(R.id.detailView);
        descriptionView = (TextView) findViewById(R.id.descriptionView);
        remarkView = (TextView) findViewById(R.id.remarkView);
        remarkView.setVisibility(View.GONE);
        noteView = (TextView) findViewById(R.id.noteView);
        noteView.setVisibility(View.GONE);
        ratingBar = (RatingBar) findViewById(R.id.ratingBar);


        //swipe
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.mainContent);

        //setup refresher
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            // A pull-to-refresh runs a full reload, and loadCase stops the spinner at once because
            // the progress dialog takes over.
            @Override
            public void onRefresh() {
                //refresh data
                reload();
            }
        });

        //restore data
        if (hasSavedReply(savedInstanceState)) {

            // When hasSavedReply accepts the bundle, the saved XML is rebound with no network
            // call. If it fails to parse, bindCase shows the default view and no alert appears.
            parseXmlResult = savedInstanceState.getString("parse_xml_result");

            //parse data
            bindCase("", parseXmlResult);
        } else {
            // Without a saved reply the case is fetched, which also happens on first open.
            loadCase();
        }
    }

    /**
     * inflate menu
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the page_menu_ok menu, whose items are handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.page_menu_ok, menu);
        return true;
    }

    /**
     * menu item select listener
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        //global menu action
        if (drawerToggle.onOptionsItemSelected(item))
            return true;

        int id = item.getItemId();
        // The drawer indicator is disabled in onCreate, so the home item acts as back.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (id == R.id.itemMenuRefresh) {
            reload();
            return true;
        } else if (id == R.id.itemMenuOk) {
            // The OK item is consumed with no action.
            return true;
        } else if (id == R.id.itemMenu) {

            //additional menu
            final AlertDialogFragment alertDialogFragment = new AlertDialogFragment();

            // SparseArray keeps keys in ascending order, so follow-up (key 2) is listed before
            // assignment (key 3).
            SparseArray<String> idList = new SparseArray<String>();

            // Follow-up is offered only when the case isn't marked old and the last bind enabled
            // follow-up; otherwise assignment is the only choice.
            if (!isOldCase.trim().toUpperCase().equals("TRUE")) {
                if (followUpEnabled)
                    idList.put(2, getString(R.string.followUp));
            }

            //choice list
            idList.put(3, getString(R.string.assignment));

            // Labels are copied in key order, and the index the dialog reports points into this
            // array.
            final CharSequence[] labels = new CharSequence[idList.size()];

            for (int x = 0; x < idList.size(); x++) {
                labels[x] = idList.valueAt(x);
            }

            alertDialogFragment.setPositiveButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
            // The chosen row is matched by its label text against the string resources, not by its
            // key in idList.
            alertDialogFragment.setItems(labels, selectedItem, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    //which option clicked
                    if (labels[i].equals(getString(R.string.feedback))) {
                        //start feedback
                        Intent intent = new Intent();
                        intent.putExtra("xml", "" + parseXmlResult);
                        intent.setClass(PAGE_Officer_Case.this, PAGE_Feedback.class);
                        PAGE_Officer_Case.this.startActivity(intent);
                        PAGE_Officer_Case.this.overridePendingTransition(R.anim.static_animation, R.anim.static_animation);
                    } else if (labels[i].equals(getString(R.string.followUp))) {
                        //add follow up
                        Intent intent = new Intent();
                        intent.setClass(PAGE_Officer_Case.this, PAGE_Chat_Follow_Up.class);
                        intent.putExtra("id", "" + caseId);
                        intent.putExtra("from", "" + currentPage);
                        PAGE_Officer_Case.this.startActivity(intent);
                        PAGE_Officer_Case.this.overridePendingTransition(R.anim.static_animation, R.anim.static_animation);
                    } else if (labels[i].equals(getString(R.string.assignment))) {
                        //add assignment
                        Intent intent = new Intent();
                        intent.setClass(PAGE_Officer_Case.this, PAGE_Browse_Officer_Assignment.class);
                        intent.putExtra("id", "" + caseId);
                        intent.putExtra("from", "" + currentPage);
                        PAGE_Officer_Case.this.startActivity(intent);
                        PAGE_Officer_Case.this.overridePendingTransition(R.anim.static_animation, R.anim.static_animation);
                    }

                    //close dialog
                    dialogInterface.dismiss();
                }
            });
            // The menu dialog is shown without a tag, and the cancel button only dismisses it.
            alertDialogFragment.show(getSupportFragmentManager(), "");

            return true;
        } else
            return super.onOptionsItemSelected(item);
    }

    /**
     * called when the activity is paused
     */
    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Upon preparing options menu
     */
    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {

        //hide additional menu
        MenuItem menuRefresh = menu.findItem(R.id.itemMenu);
        // The itemMenu entry is hidden each time the menu is prepared, before the base class gets
        // the menu.
        menuRefresh.setVisible(false);

        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * called when the activity is resumed
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Will save the loaded case data
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the XML string is saved; the views are rebuilt from it by bindCase in onCreate.
        super.onSaveInstanceState(outState);

        //pass variables
        outState.putString("parse_xml_result", parseXmlResult);

    }

    /**
     * called when the activity starts
     */
    @Override
    public void onStart() {
        super.onStart();
    }
//end activity
}
