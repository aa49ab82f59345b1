/*
 * Shows the details of one case fetched from a server. onCreate reads the case id and old-case
 * flag from the launching intent, looks up the views, then either rebinds XML saved in the state
 * bundle or calls loadCase. loadCase posts the id with login parameters; a successful reply that
 * ResponseDialogs does not consume is parsed by bindCaseDetails, which fills the text views, shows
 * or hides buttons, wires their click handlers from flags in the parsed channel, and switches to
 * the record view. The raw reply kept in xmlResult is shared state: the feedback screens receive
 * it and onSaveInstanceState saves it. Reloads come from swipe-to-refresh, the refresh menu item
 * and a successful result from the rating-add screen.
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
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import app.adapter.AlertDialogFragment;
import app.adapter.AppUtils;
import app.adapter.FeedXmlHandler;
import app.adapter.LoadingDialog;
import app.adapter.StatusColors;
import app.adapter.ActionResolver;

import app.net.HttpTask;
import app.net.ResponseDialogs;

/**
 * Activity built on PAGE_Base, whose floatBar, drawerToggle, currentPage, flagN and alternateMenu
 * fields it uses directly.
 */
public class PAGE_My_Case extends PAGE_Base {
    public RelativeLayout recordLayout;
    public TextView defaultText;
    public Button attachmentButton, mapButton, feedbackButton, followUpButton;
    public TextView statusText, typeText, dateText, summaryText, referenceText, subjectText, emptyText, hintText, valueText, solutionText, attachmentListText, remarkText, statusLabel, dateLabel;
    public LinearLayout attachmentSection;
    public LinearLayout detailLayout, actionLayout, ratingLayout, attachmentLayout;
    public View hintBox, dividerView;
    public View ratingClickArea, feedbackArea;
    public RatingBar ratingBar;
    public int dialogStyle;
    public SwipeRefreshLayout swipeRefresh;
    public View historySection, noteSection, extraSection;

    /**
     * Filled from the "from" extra in onCreate, empty when the extra is absent.
     */
    public String sourcePage;
    /**
     * Both come from intent extras with "" as default. caseId is sent to the server and forwarded
     * to the rating and follow-up screens. isOldCase equal to "TRUE" (trimmed, any case) removes
     * the follow-up choice from the action dialog.
     */
    public String caseId, isOldCase;


    public ArrayList caseList = new ArrayList();
    public DATAARRAY_XML dataArray = new DATAARRAY_XML();
    /**
     * Last reply that bound successfully; it stays "" until the first good load, so a feedback
     * screen opened earlier receives an empty string.
     */
    public String xmlResult = "";
    /**
     * Set on each bind: hasRating follows the follow-up flag and gates the follow-up menu choice,
     * canRate follows the rating flag, and canEditRating follows the can-add-rating flag.
     */
    public boolean hasRating = false, canRate = false, canEditRating = false;

    /**
     * Starts one POST for the current case. A reply that binds replaces xmlResult; a failed bind
     * leaves the default view and an alert; a network error is handed to ResponseDialogs.
     */
    public void loadCase() {
        showState("LOADING");

        // The swipe spinner is stopped at once because the loading dialog shows progress for this
        // request.
        swipeRefresh.setRefreshing(false);

        final LoadingDialog loadingDialog = new LoadingDialog();
        final HttpTask httpTask = new HttpTask();
        LinkedHashMap params = new LinkedHashMap();
        LinkedHashMap files = new LinkedHashMap();

        // The "" + prefix turns every value into a string, so a null field would be sent as the
        // text "null".
        params.put("page", "" + flagN);
        params.put("id", "" + caseId);
        params.put("is_old_case", "" + isOldCase);
        // The map returned by addLoginParams is the one sent, so the reassignment is needed.
        params = SYSTEM_Global.addLoginParams(params);

        httpTask.configure(
                getApplicationContext(),
                HttpTask.METHOD_POST,
                ActionResolver.resolve("PAGE_CASE"),
                params,
                files,
                new HttpTask.HttpCallback() {
                    @Override
                    public void onSuccess(String result) {
                        String debugText = "" + result;

                        loadingDialog.dismiss();

                        // Binding runs only when showResponse returns false; a true return leaves
                        // the current views untouched.
                        if (!ResponseDialogs.showResponse(PAGE_My_Case.this, result)) {
                            // By the time this alert appears, bindCaseDetails has already switched
                            // the screen to the default state.
                            if (!bindCaseDetails("", result)) {
                                AlertDialogFragment alertDialogFragment = new AlertDialogFragment();
                                alertDialogFragment.setMessage(getString(2131755011));
                                alertDialogFragment.setPositiveButton(getString(2131755068), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                alertDialogFragment.show(getSupportFragmentManager(), "");
                            } else {
                                // Stored only after a successful bind, so a bad reply keeps the
                                // previous good XML for the feedback screens and saved state.
                                xmlResult = result;
                            }
                        }
                    }

                    @Override
                    public void onError(String message) {
                        // The showResponse return value is ignored here, and no view state is
                        // changed on error.
                        loadingDialog.dismiss();

                        ResponseDialogs.showResponse(PAGE_My_Case.this, message);
                    }
                }
        );

        // The dialog is shown and given the task before execute, so both callbacks can dismiss a
        // dialog that is already showing.
        loadingDialog.setMessage(2131755035);
        loadingDialog.show(getSupportFragmentManager(), "PROGRESS");
        loadingDialog.setCancelable(true);
        loadingDialog.setTask(httpTask);

        // Executed last, once the callbacks and the dialog are in place.
        httpTask.execute();
    }

    public void showDefaultState() {
        showState("DEFAULT");
    }

    /**
     * Matching trims and uppercases, so " loading " selects LOADING. An unknown string changes
     * nothing. LOADING only hides the float bar and leaves the record and default views as they
     * were.
     */
    public void showState(String state) {
        if (state.trim().toUpperCase().equals("DEFAULT")) {
            floatBar.getView().setVisibility(View.GONE);
            recordLayout.setVisibility(View.GONE);
            defaultText.setVisibility(View.VISIBLE);
        } else if (state.trim().toUpperCase().equals("LOADING")) {
            floatBar.getView().setVisibility(View.GONE);
        } else if (state.trim().toUpperCase().equals("RECORD_FOUND")) {
            floatBar.getView().setVisibility(View.GONE);
            recordLayout.setVisibility(View.VISIBLE);
            defaultText.setVisibility(View.GONE);
        }
    }

    /**
     * Parses the XML into alternateMenuParser and alternateMenuRoot and fills the case views from it. Returns
     * true only when every step completes.
     */
    public boolean bindCaseDetails(String requestId, String xml) {
        try {
            alternateMenuParser = new FeedXmlHandler(PAGE_My_Case.this, xml);
            alternateMenuRoot = alternateMenuParser.getChannel();

            // The follow-up flag drives both hasRating and the follow-up button. A count of 3
            // gives the button label followed by " (3)".
            if (alternateMenuRoot.getFollowUpEnabled().trim().toUpperCase().equals("TRUE")) {
                hasRating = true;
                followUpButton.setVisibility(View.VISIBLE);
                followUpButton.setText(getString(2131755345) + " (" + alternateMenuRoot.getFollowUpCount() + ")");
            } else {
                hasRating = false;
                followUpButton.setVisibility(View.GONE);
            }

            attachmentButton.setVisibility(View.VISIBLE);
            attachmentButton.setText(getString(2131755401) + " (" + alternateMenuRoot.getAttachmentCount() + ")");
            // Each click empties the my-cases directory before opening the attachment screen with
            // the trimmed link.
            attachmentButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.deleteRecursively(new File(SYSTEM_Global.getMyCasesDir()));

                    Intent intent = new Intent();
                    intent.putExtra("attachment_link", "" + alternateMenuRoot.getAttachmentLink().trim());
                    intent.setClass(PAGE_My_Case.this, PAGE_Case_Attachment.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.animation_forward_page_in, R.anim.animation_forward_page_in);
                }
            });

            feedbackButton.setVisibility(View.VISIBLE);
            // The remark total is read from a field, not a getter, and shown in brackets after the
            // label.
            feedbackButton.setText(getString(2131755344) + " (" + alternateMenuRoot.totalRemark + ")");

            // There are three outcomes. Rating disabled: the bar is hidden and has no click.
            // Rating enabled and adding allowed: a click opens the add screen for result 1. Rating
            // enabled but adding not allowed: the existing rating is shown if it is above 0,
            // otherwise the bar is hidden.
            if (alternateMenuRoot.getRatingEnabled().trim().toUpperCase().equals("TRUE")) {
                canRate = true;

                ratingBar.setVisibility(View.VISIBLE);

                if (alternateMenuRoot.getCanAddRating().trim().toUpperCase().equals("TRUE")) {
                    canEditRating = true;

                    // In this branch the bar stays visible but no rating value is set on it.
                    ratingClickArea.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.setClass(PAGE_My_Case.this, PAGE_Case_Rating_Add.class);
                            intent.putExtra("id", "" + caseId);
                            startActivityForResult(intent, 1);
                            overridePendingTransition(R.anim.animation_forward_page_in, R.anim.animation_forward_page_in);
                        }
                    });
                } else {
                    canEditRating = false;

                    // parseInt on a level such as "3.5" throws NumberFormatException, which the
                    // catch below turns into the default state and a false return. For "4", the
                    // bar shows 4.0 and a click opens the read-only rating screen with level,
                    // type, raw type and remark.
                    if (!alternateMenuRoot.getRatingLevel().trim().equals("") && Integer.parseInt(alternateMenuRoot.getRatingLevel()) > 0) {
                        ratingBar.setRating(Float.parseFloat(alternateMenuRoot.getRatingLevel()));

                        ratingClickArea.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent();
                                intent.setClass(PAGE_My_Case.this, PAGE_Case_Rating.class);
                                intent.putExtra("id", "" + caseId);
                                intent.putExtra("rating_level", "" + alternateMenuRoot.getRatingLevel());
                                intent.putExtra("rating_type", "" + alternateMenuRoot.getRatingType());
                                intent.putExtra("rating_type_raw", "" + alternateMenuRoot.getRatingTypeRaw());
                                intent.putExtra("rating_remark", "" + alternateMenuRoot.getRatingRemark());
                                startActivity(intent);
                                overridePendingTransition(R.anim.animation_forward_page_in, R.anim.animation_forward_page_in);
                            }
                        });
                    } else {
                        ratingBar.setVisibility(View.GONE);

                        // Clearing the listener stops the area from opening either rating screen.
                        ratingClickArea.setOnClickListener(null);
                    }
                }
            } else {
                canRate = false;

                ratingBar.setVisibility(View.GONE);

                ratingClickArea.setOnClickListener(null);
            }

            // Remark and solution are shown only when they are non-blank after trimming, and they
            // are displayed trimmed.
            if (!alternateMenuRoot.getRemark().trim().equals("")) {
                remarkText.setVisibility(View.VISIBLE);
                remarkText.setText("" + alternateMenuRoot.getRemark().trim());
            } else {
                remarkText.setVisibility(View.GONE);
            }

            if (!alternateMenuRoot.getSolution().trim().equals("")) {
                solutionText.setVisibility(View.VISIBLE);
                solutionText.setText("" + alternateMenuRoot.getSolution().trim());
            } else {
                solutionText.setVisibility(View.GONE);
            }

            referenceText.setText(alternateMenuRoot.getReference());
            subjectText.setText(alternateMenuRoot.getCategory());

            statusText.setText("" + alternateMenuRoot.getStatus().toUpperCase());
            // The colour string comes from StatusColors by status code; Color.parseColor throws
            // IllegalArgumentException on an unparseable value, and the catch below handles it.
            statusText.setBackgroundColor(Color.parseColor(StatusColors.getDetailedStatusColor(alternateMenuRoot.getStatusCode())));

            typeText.setVisibility(View.VISIBLE);

            dateText.setText(alternateMenuRoot.getDate());
            summaryText.setText(alternateMenuRoot.getDescription());

            String attachmentListString = "";
            // Example: "a###SPLIT###b" gives ["a","b"], which the loop joins into "a\nb". An empty
            // link gives [""], so the result is "".
            String[] strAttachmentList = alternateMenuRoot.getAttachmentLink().split("###SPLIT###");

            // The length is 0 only when the link holds nothing but separators, for example
            // "###SPLIT###".
            if (strAttachmentList.length > 0) {
                attachmentListText.setText(alternateMenuRoot.getAttachmentLink());

                for (String a : strAttachmentList) {
                    if (!attachmentListString.equals("")) {
                        attachmentListString = attachmentListString + "\n" + a;
                    } else {
                        attachmentListString = a;
                    }
                }
            } else {
                attachmentListString = "";
                attachmentListText.setText(attachmentListString);
            }

            // Whatever the branch above set, the final text is the newline-joined list.
            attachmentListText.setText(attachmentListString);

            // Each bind hides these sections whatever the reply contains.
            ratingLayout.setVisibility(View.GONE);

            attachmentLayout.setVisibility(View.GONE);

            attachmentSection.setVisibility(View.GONE);

            historySection.setVisibility(View.GONE);

            noteSection.setVisibility(View.GONE);

            extraSection.setVisibility(View.GONE);

            // Latitude and longitude are parsed when the button is clicked, not here, so a
            // non-numeric value throws inside the click handler, outside this try.
            if (alternateMenuRoot.getHasLocation().trim().toUpperCase().equals("TRUE")) {
                mapButton.setVisibility(View.VISIBLE);

                mapButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.putExtra("latitude", Double.parseDouble(alternateMenuRoot.getLatitude()));
                        intent.putExtra("longitude", Double.parseDouble(alternateMenuRoot.getLongitude()));
                        intent.setClass(PAGE_My_Case.this, PAGE_Case_Map.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.animation_forward_page_in, R.anim.animation_forward_page_in);
                    }
                });
            } else {
                mapButton.setVisibility(View.GONE);
            }

            // The button starts disabled in onCreate and becomes enabled with the first successful
            // bind, even when it is hidden.
            mapButton.setEnabled(true);

            // The record view is switched on only after every step above succeeds; any earlier
            // exception leaves the default view.
            showState("RECORD_FOUND");

            return true;
        } catch (Exception e) {
            // Any exception reaches here, including parse errors, number errors and a missing
            // field in the parsed channel.
            showDefaultState();

            return false;
        }
    }

    /**
     * Used by swipe-to-refresh, the refresh menu item and a successful rating-add result.
     */
    public void reloadCase() {
        loadCase();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 matches the startActivityForResult call in the can-add-rating branch, so
        // a rating saved there triggers a fresh load.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                reloadCase();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The page layout is inflated into the base drawer container first, so the findViewById
        // calls below can find its views.
        View.inflate(this, R.layout.page_my_case, (ViewGroup) findViewById(R.id.LAYOUT_base_side_menu_drawer));

        // This value is later passed as the "from" extra to the feedback and follow-up screens.
        currentPage = "PAGE_MY_CASE";

        sourcePage = AppUtils.getStringExtra(getIntent(), "from", "");

        caseId = AppUtils.getStringExtra(getIntent(), "id", "");
        isOldCase = AppUtils.getStringExtra(getIntent(), "is_old_case", "");

        setTitle(2131755335);

        // With the drawer indicator off, the home item is handled as back in
        // onOptionsItemSelected.
        drawerToggle.setDrawerIndicatorEnabled(false);
        menuReady = false;

        floatBar.setView(R.layout.base_float_layout_loading);
        floatBar.getView().setVisibility(View.GONE);

        // The media directories are created, then the my-cases directory is emptied, so files from
        // an earlier case are not left behind.
        SYSTEM_Global.createMediaDirectories();
        AppUtils.deleteRecursively(new File(SYSTEM_Global.getMyCasesDir()));

        attachmentButton = (Button) findViewById(R.id.BTN_page_case_attachment);
        attachmentButton.setVisibility(View.GONE);

        mapButton = (Button) findViewById(R.id.BTN_page_case_map);
        // The map button stays disabled and hidden until a bind decides whether a location exists.
        mapButton.setEnabled(false);
        mapButton.setVisibility(View.GONE);

        feedbackButton = (Button) findViewById(R.id.BTN_page_case_feedback);
        feedbackButton.setVisibility(View.GONE);
        // xmlResult is read when the button is clicked, so the screen gets the latest bound reply,
        // not the value from when the listener was set.
        feedbackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("xml", "" + xmlResult);
                intent.setClass(PAGE_My_Case.this, PAGE_Feedback.class);
                startActivity(intent);
                overridePendingTransition(R.anim.animation_forward_page_in, R.anim.animation_forward_page_in);
            }
        });

        followUpButton = (Button) findViewById(R.id.BTN_page_case_follow_up);
        followUpButton.setVisibility(View.GONE);
        followUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(PAGE_My_Case.this, PAGE_Chat_Follow_Up.class);
                intent.putExtra("id", "" + caseId);
                intent.putExtra("from", "" + currentPage);
                startActivity(intent);
                overridePendingTransition(R.anim.animation_forward_page_in, R.anim.animation_forward_page_in);
            }
        });

        // This frame and the feedback area below open the same feedback screen with the same XML
        // as the feedback button.
        FrameLayout actionFrame = (FrameLayout) findViewById(R.id.LAYOUT_page_case_action);
        actionFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("xml", "" + xmlResult);
                intent.setClass(PAGE_My_Case.this, PAGE_Feedback.class);
                startActivity(intent);
                overridePendingTransition(R.anim.animation_forward_page_in, R.anim.animation_forward_page_in);
            }
        });

        summaryText = (TextView) findViewById(R.id.TEXT_page_case_summary);

        recordLayout = (RelativeLayout) findViewById(R.id.LAYOUT_page_case);
        defaultText = (TextView) findViewById(R.id.TEXT_page_default_not_found);

        feedbackArea = findViewById(R.id.LAYOUT_page_case_feedback_area);
        ratingClickArea = findViewById(R.id.LAYOUT_page_case_rating_area);

        subjectText = (TextView) findViewById(R.id.TEXT_page_case_subject_content);
        statusText = (TextView) findViewById(R.id.TEXT_page_case_status);
        dateText = (TextView) findViewById(R.id.TEXT_page_case_date_content);
        referenceText = (TextView) findViewById(R.id.TEXT_page_case_reference_content);

        typeText = (TextView) findViewById(R.id.TEXT_page_case_type_content);

        attachmentListText = (TextView) findViewById(R.id.TEXT_page_case_attachment_list_content);

        remarkText = (TextView) findViewById(R.id.TEXT_page_case_remark_content);
        remarkText.setVisibility(View.GONE);

        solutionText = (TextView) findViewById(R.id.TEXT_page_case_solution_content);
        solutionText.setVisibility(View.GONE);

        ratingBar = (RatingBar) findViewById(R.id.RATING_page_case);

        feedbackArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("xml", "" + xmlResult);
                intent.setClass(PAGE_My_Case.this, PAGE_Feedback.class);
                startActivity(intent);
                overridePendingTransition(R.anim.animation_forward_page_in, R.anim.animation_forward_page_in);
            }
        });

        detailLayout = (LinearLayout) findViewById(R.id.LAYOUT_page_case_2);
        actionLayout = (LinearLayout) findViewById(R.id.LAYOUT_page_case_1);
        ratingLayout = (LinearLayout) findViewById(R.id.LAYOUT_page_case_rating);
        attachmentLayout = (LinearLayout) findViewById(R.id.LAYOUT_page_case_attachment);
        attachmentSection = (LinearLayout) findViewById(R.id.LAYOUT_page_case_attachment_1);

        hintText = (TextView) findViewById(R.id.TEXT_page_case_hint_content);
        valueText = (TextView) findViewById(R.id.TEXT_page_case_value_content);
        emptyText = (TextView) findViewById(R.id.TEXT_page_case_empty);

        statusLabel = (TextView) findViewById(R.id.TEXT_page_case_status_label);
        dateLabel = (TextView) findViewById(R.id.TEXT_page_case_date_label);

        hintBox = (View) findViewById(R.id.LAYOUT_page_case_hint);
        dividerView = (View) findViewById(R.id.LAYOUT_page_case_divider);
        historySection = findViewById(R.id.LAYOUT_page_case_history);
        noteSection = findViewById(R.id.LAYOUT_page_case_note_section);
        extraSection = findViewById(R.id.LAYOUT_page_case_extra);

        // bindCaseDetails hides the rating, attachment, history, note and extra sections again,
        // but it does not touch detailLayout, actionLayout, hintBox or dividerView.
        detailLayout.setVisibility(View.GONE);
        actionLayout.setVisibility(View.GONE);
        hintBox.setVisibility(View.GONE);
        dividerView.setVisibility(View.GONE);
        ratingLayout.setVisibility(View.GONE);
        attachmentLayout.setVisibility(View.GONE);
        attachmentSection.setVisibility(View.GONE);
        historySection.setVisibility(View.GONE);
        noteSection.setVisibility(View.GONE);
        extraSection.setVisibility(View.GONE);

        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.LAYOUT_base_swipe_refresh);
        // Pulling down reloads through the same path as the refresh menu item.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadCase();
            }
        });

        // After recreation the saved XML, if any, is bound again without a network call.
        if (hasSavedReply(savedInstanceState)) {
            // The return value is ignored, so saved XML that fails to parse leaves the default
            // view without an alert or a network retry.
            xmlResult = savedInstanceState.getString("parse_xml_result");
            bindCaseDetails("", xmlResult);
        } else {
            loadCase();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.page_my_case_option, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The drawer toggle sees each item first; when it handles the item, nothing below runs.
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        int id = item.getItemId();

        if (id == R.id.MENU_refresh) {
            reloadCase();

            return true;
        }
        else if (id == R.id.MENU_action) {
            final AlertDialogFragment alertDialogFragment = new AlertDialogFragment();

            // SparseArray keeps its keys sorted, so valueAt returns feedback (key 1) before
            // follow-up (key 2). The choices array is therefore one or two entries long.
            final SparseArray<String> items = new SparseArray<String>();
            items.put(1, getString(2131755344));

            // Old cases offer only feedback, even when the follow-up flag is set.
            if (isOldCase.trim().toUpperCase().equals("TRUE")) {
                // do nothing
            } else if (hasRating == true) {
                items.put(2, getString(2131755345));
            }

            final CharSequence[] choices = new CharSequence[items.size()];
            for (int i = 0; i < items.size(); i++) {
                choices[i] = items.valueAt(i);
            }

            alertDialogFragment.setPositiveButton(getString(2131755022), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            alertDialogFragment.setItems(choices, dialogStyle, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The choice is matched by its text, not its position, so each branch depends
                    // on the same resource strings used to build the list.
                    if (choices[which].equals(getString(2131755344))) {
                        Intent intent = new Intent();
                        intent.putExtra("xml", "" + xmlResult);
                        // Unlike the feedback button, this path also passes the page name as
                        // "from".
                        intent.putExtra("from", "" + currentPage);
                        intent.setClass(PAGE_My_Case.this, PAGE_Feedback.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.animation_forward_page_in, R.anim.animation_forward_page_in);
                    } else if (choices[which].equals(getString(2131755345))) {
                        Intent intent = new Intent();
                        intent.setClass(PAGE_My_Case.this, PAGE_Chat_Follow_Up.class);
                        intent.putExtra("id", "" + caseId);
                        intent.putExtra("from", "" + currentPage);
                        startActivity(intent);
                        overridePendingTransition(R.anim.animation_forward_page_in, R.anim.animation_forward_page_in);
                    }

                    dialog.dismiss();
                }
            });
            alertDialogFragment.show(getSupportFragmentManager(), "");

            return true;
        } else if (id == 2131362320) {
            // consumed without any action
            return true;
        } else if (id == android.R.id.home) {
            // Home acts as back because the drawer indicator is disabled in onCreate.
            onBackPressed();

            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The action item is hidden each time the menu is prepared; the result comes from the base
        // class.
        MenuItem action = menu.findItem(R.id.MENU_action);
        action.setVisible(false);

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saved under the key that onCreate reads back; it is "" when no reply has bound yet.
        outState.putString("parse_xml_result", xmlResult);
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
