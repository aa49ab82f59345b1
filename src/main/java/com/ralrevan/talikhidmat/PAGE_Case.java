/*
 * Shows one case's details. loadCase posts the case id, the old-case flag and flagN with login
 * parameters to the PAGE_CASE action. parseCaseResponse fills status, date, owner, contact and
 * description fields from the parsed channel and shows or hides the rating bar and map button. The
 * last response that parsed is kept in savedResult: it is written to the bundle so recreation
 * reparses it, and it is passed as the "xml" extra to PAGE_Feedback. The feedback button, the
 * float bar's left button, the feedback row and the share dialog all open PAGE_Feedback this way.
 * Refresh, by swipe or menu, simply repeats loadCase.
 */
package com.ralrevan.talikhidmat;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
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

//==========
// PAGE_Case
// * this page is to show the case information
//==========
public class PAGE_Case extends PAGE_Base {
    //==========
    // variables
    //==========
    public ArrayList items = new ArrayList <DATAARRAY_XML>();
    public DATAARRAY_XML caseData = new DATAARRAY_XML();
    /**
     * Updated only when a parse succeeds, so PAGE_Feedback always receives the last response that
     * displayed correctly.
     */
    public String savedResult = "";
    public String fromPage;
    /**
     * caseId and isOldCase come from the id and is_old_case extras that PAGE_Browse_Officer_Cases
     * puts. Both are posted with every request.
     */
    public String caseId;
    public String isOldCase;
    /**
     * Set by parseCaseResponse when the response's rating flag reads "true", ignoring case and
     * surrounding spaces.
     */
    public boolean isRatingVisible = false;
    /**
     * Passed as the preselected index of the share dialog. No assignment appears in this class, so
     * it keeps the int default 0.
     */
    public int checkedItem;

    //==========
    // widget
    //==========
    public RelativeLayout contentLayout;
    /**
     * Bound to R.id.scrollViewEmpty. Shown in the DEFAULT state in place of contentLayout.
     */
    public TextView emptyText;

    public TextView referenceText;
    public TextView statusText;
    public TextView dateText;
    public TextView titleText;
    public TextView typeText;
    public TextView descriptionText;
    public TextView phoneText;
    public TextView emailText;

    public TextView officerText;
    public RatingBar ratingBar;
    public View feedbackRow;
    public SwipeRefreshLayout refreshLayout;
    /**
     * The map button starts hidden and disabled in onCreate. A successful parse enables it and
     * shows it only when the case has a location.
     */
    public Button mapButton;
    public Button feedbackButton;

    /**
     * All five section layouts and the spacer views below are hidden in onCreate.
     * parseCaseResponse hides C to E again on each parse and leaves A and B as they are.
     */
    public LinearLayout sectionLayoutA;
    public LinearLayout sectionLayoutB;
    public LinearLayout sectionLayoutC;
    public LinearLayout sectionLayoutD;
    public LinearLayout sectionLayoutE;

    public TextView detailTextOne;
    public TextView detailTextTwo;
    public TextView detailTextThree;
    public TextView detailTextFour;
    public TextView detailTextFive;

    public View detailSectionA;
    public View detailSectionB;
    public View detailSectionC;
    public View detailSectionD;
    public View detailSectionE;

    //==========
    // functions
    //==========
    public void loadCase() {
        //set view state
        setViewState("LOADING");

        //disable refresh indicator
        refreshLayout.setRefreshing(false);

        //send POST data
        final LoadingDialog progressBox = new LoadingDialog();
        // Follows the same request pattern as the browse page: the progress dialog is bound to the
        // task, and both callbacks dismiss it.
        final HttpTask httpTask = new HttpTask();
        LinkedHashMap<String, String> postData = new LinkedHashMap<String, String>();
        LinkedHashMap<String, String> httpHeaders = new LinkedHashMap<String, String>();

        // Sends whatever flagN holds; this class never assigns it.
        postData.put("page", "" + flagN);
        postData.put("id", "" + caseId);
        postData.put("is_old_case", "" + isOldCase);

        // The URL comes from ActionResolver for the PAGE_CASE action rather than from an intent
        // extra.
        String requestUrl = ActionResolver.resolve("PAGE_CASE");
        // addLoginParams returns the map to send, so its result replaces postData.
        postData = SYSTEM_Global.addLoginParams(postData);
        httpTask.configure(getApplicationContext(), HttpTask.METHOD_POST, requestUrl, postData, httpHeaders, new HttpTask.HttpCallback() {
            @Override
            public void onSuccess(String resultXml) {
                progressBox.dismiss();

                //handle response
                if (!ResponseDialogs.showResponse(PAGE_Case.this, resultXml)) {
                    // Parsing starts only when showResponse returns false. A failed parse shows
                    // alert_dialog_message_5 and keeps the previous savedResult.
                    if (!parseCaseResponse("", resultXml)) {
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
                        savedResult = resultXml;
                    }
                }
            }

            @Override
            public void onError(String errorMessage) {
                progressBox.dismiss();
                // On error the content shown before the request stays on screen; only the float
                // bar was hidden by LOADING.
                ResponseDialogs.showResponse(PAGE_Case.this, errorMessage);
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
            // The float bar is hidden in each of the three states this method handles. An unknown
            // state string changes nothing.
            floatBar.getView().setVisibility(View.GONE);
            contentLayout.setVisibility(View.GONE);

            emptyText.setVisibility(View.VISIBLE);
        } else if (state.trim().toUpperCase().equals("LOADING")) {
            // Only the float bar is hidden, so a refresh keeps the current case visible until a
            // new response is parsed.
            floatBar.getView().setVisibility(View.GONE);
        } else if (state.trim().toUpperCase().equals("RECORD_FOUND")) {
            floatBar.getView().setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);

            emptyText.setVisibility(View.GONE);
        }
    }

    //parse case xml
    //false - fatal error
    //true - everything looks ok
    public boolean parseCaseResponse(final String archiveTag, final String resultXml) {
        String displayDescription = "";
        // Any exception ends in the catch, which shows the empty view and returns false. Widgets
        // already updated before the failure keep their new values.
        try {
            //parse result
            alternateMenuParser = new FeedXmlHandler(PAGE_Case.this, resultXml);
            alternateMenuRoot = alternateMenuParser.getChannel();

            //show feedback rating bar if required
            feedbackButton.setVisibility(View.VISIBLE);
            // The label appends the remark count in brackets. For example, a count of 3 gives
            // "<feedback title> (3)".
            feedbackButton.setText(getString(R.string.view_feedback_title) + " (" + alternateMenuRoot.totalRemark + ")");
            if (alternateMenuRoot.getRatingEnabled().trim().toUpperCase().equals("TRUE")) {
                isRatingVisible = true;
                ratingBar.setVisibility(View.VISIBLE);
                // The level is parsed only when it is non-blank. For example, "3.5" sets 3.5
                // stars, while a non-numeric value throws and lands in the catch.
                if (!alternateMenuRoot.getRatingLevel().trim().equals("")) ratingBar.setRating(Float.parseFloat(alternateMenuRoot.getRatingLevel()));
            } else {
                isRatingVisible = false;
                ratingBar.setVisibility(View.GONE);
            }

            //show / hide phone as required
            if (!alternateMenuRoot.getPhone().trim().equals("")) {
                // Phone and email rows are shown, trimmed, only when the response has a non-blank
                // value; otherwise they are hidden.
                phoneText.setVisibility(View.VISIBLE);
                phoneText.setText("" + alternateMenuRoot.getPhone().trim());
            } else {
                phoneText.setVisibility(View.GONE);
            }

            //show / hide email as required
            if (!alternateMenuRoot.getEmail().trim().equals("")) {
                emailText.setVisibility(View.VISIBLE);
                emailText.setText("" + alternateMenuRoot.getEmail().trim());
            } else {
                emailText.setVisibility(View.GONE);
            }

            //show content
            titleText.setText(alternateMenuRoot.getCategory());
            referenceText.setText(alternateMenuRoot.getReference());

            // Color.parseColor throws IllegalArgumentException for a string it cannot read, which
            // sends the whole parse to the catch.
            statusText.setText("" + alternateMenuRoot.getStatus().toUpperCase());
            statusText.setBackgroundColor(Color.parseColor(StatusColors.getDetailedStatusColor(alternateMenuRoot.getStatusCode())));
            typeText.setVisibility(View.VISIBLE);
            dateText.setText(alternateMenuRoot.getDate());
            officerText.setText(alternateMenuRoot.getOwner());

            //split description if required
            final String[] splitDesc = alternateMenuRoot.getDescription().split("###SPLIT###");
            if (splitDesc.length > 0) {
                descriptionText.setText(alternateMenuRoot.getDescription());

                // The pieces are rejoined with newlines. "A###SPLIT###B" becomes "A\nB", and a
                // description without the marker is kept whole.
                for (final String finalString : splitDesc) {
                    // The emptiness test also skips the newline after a blank first piece. For
                    // example, "###SPLIT###B" yields "B" rather than "\nB".
                    if (!displayDescription.equals("")) {
                        displayDescription += "\n" + finalString;
                    } else {
                        displayDescription = finalString;
                    }
                }
            } else {
                descriptionText.setText("");
            }
            // This rejoined text overwrites the raw description set a few lines above.
            descriptionText.setText(displayDescription);

            // Sections C to E and their spacers are hidden on every parse, whatever the response
            // contains.
            sectionLayoutC.setVisibility(View.GONE);
            sectionLayoutD.setVisibility(View.GONE);
            sectionLayoutE.setVisibility(View.GONE);

            detailSectionC.setVisibility(View.GONE);
            detailSectionD.setVisibility(View.GONE);
            detailSectionE.setVisibility(View.GONE);

            //remove or show the map
            if (alternateMenuRoot.getHasLocation().trim().toUpperCase().equals("TRUE")) {
                // The button shows only when has-location reads "true", ignoring case and
                // surrounding spaces.
                mapButton.setVisibility(View.VISIBLE);
                // Coordinates are parsed when the button is clicked, from the alternateMenuRoot of
                // the latest parse. Each parse replaces this listener.
                mapButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        // Latitude and longitude are passed to PAGE_Case_Map as double extras.
                        intent.putExtra("latitude", Double.parseDouble(alternateMenuRoot.getLatitude()));
                        intent.putExtra("longitude", Double.parseDouble(alternateMenuRoot.getLongitude()));

                        intent.setClass(PAGE_Case.this, PAGE_Case_Map.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.activity_in, R.anim.activity_in);
                    }
                });
            } else {
                mapButton.setVisibility(View.GONE);
            }

            //set properties
            mapButton.setEnabled(true);

            //set view state
            setViewState("RECORD_FOUND");
            return true;
        } catch (Exception e) {
            //show default state view
            showDefaultState();
            return false;
        }
    }

    //reload case
    public void reloadCase() {
        // Reloads the same case with the same parameters; nothing is reset first.
        loadCase();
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
        // The case layout is inflated into PAGE_Base's container before the findViewById calls
        // below.
        View.inflate(this, R.layout.layout_case_page, frameLayout);

        //set page name
        currentPage = "PAGE_CASE";

        //get parameter value
        fromPage = AppUtils.getStringExtra(getIntent(), "from", "");
        caseId = AppUtils.getStringExtra(getIntent(), "id", "");
        // Each extra falls back to the default "" passed here when it is absent.
        isOldCase = AppUtils.getStringExtra(getIntent(), "is_old_case", "");

        //title bar
        setTitle(R.string.view_case_title);

        //disable navigation drawer
        drawerToggle.setDrawerIndicatorEnabled(false);
        menuReady = false;

        //float bar
        floatBar.setView(R.layout.layout_float_bar_case);
        // This page uses its own float-bar layout. It starts hidden, and setViewState keeps it
        // hidden.
        floatBar.getView().setVisibility(View.GONE);

        //get widget
        officerText = findViewById(R.id.detailOfficer);
        contentLayout = findViewById(R.id.layoutContent);
        emptyText = findViewById(R.id.scrollViewEmpty);

        referenceText = findViewById(R.id.detailReference);
        statusText = findViewById(R.id.detailStatus);
        dateText = findViewById(R.id.detailDate);
        titleText = findViewById(R.id.detailTitle);
        typeText = findViewById(R.id.detailType);
        descriptionText = findViewById(R.id.detailDescription);
        phoneText = findViewById(R.id.detailPhone);
        phoneText.setVisibility(View.GONE);
        emailText = findViewById(R.id.detailEmail);
        emailText.setVisibility(View.GONE);
        mapButton = findViewById(R.id.buttonMapOfficer);
        // The map button stays disabled and hidden until a parse decides whether the case has a
        // location.
        mapButton.setEnabled(false);
        mapButton.setVisibility(View.GONE);
        feedbackButton = findViewById(R.id.buttonFeedback);
        // The feedback button stays hidden until a parse sets its label with the remark count.
        feedbackButton.setVisibility(View.GONE);
        feedbackButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent();
                // The whole response XML is passed on, rather than a case id, so PAGE_Feedback
                // works from the same data this page parsed.
                intent.putExtra("xml", "" + savedResult);
                intent.setClass(PAGE_Case.this, PAGE_Feedback.class);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_in);
            }
        });

        // btnLeft is looked up in the activity's view hierarchy. It is expected to come from the
        // float-bar layout set above, and it opens the same feedback page.
        FrameLayout buttonFeedbackDetails = findViewById(R.id.btnLeft);
        buttonFeedbackDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Intent intent = new Intent();
                intent.putExtra("xml", "" + savedResult);
                intent.setClass(PAGE_Case.this, PAGE_Feedback.class);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_in);
            }
        });

        ratingBar = findViewById(R.id.detailRatingBar);
        feedbackRow = findViewById(R.id.feedbackRow);
        // The feedback row opens the same page with the same extra as the two buttons above.
        feedbackRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                final Intent intent = new Intent();
                intent.putExtra("xml", "" + savedResult);
                intent.setClass(PAGE_Case.this, PAGE_Feedback.class);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_in);
            }
        });

        //detail layout for extra data
        sectionLayoutA = findViewById(R.id.layoutDetailSectionA);
        sectionLayoutB = findViewById(R.id.layoutDetailSectionB);
        sectionLayoutC = findViewById(R.id.layoutDetailSectionC);
        sectionLayoutD = findViewById(R.id.layoutDetailSectionD);
        sectionLayoutE = findViewById(R.id.layoutDetailSectionE);

        detailTextOne = findViewById(R.id.detailTextOne);
        detailTextTwo = findViewById(R.id.detailTextTwo);
        detailTextThree = findViewById(R.id.detailTextThree);
        detailTextFour = findViewById(R.id.detailTextFour);
        detailTextFive = findViewById(R.id.detailTextFive);

        detailSectionA = findViewById(R.id.space3);
        detailSectionB = findViewById(R.id.space2);
        detailSectionC = findViewById(R.id.space7);
        detailSectionD = findViewById(R.id.space8);
        detailSectionE = findViewById(R.id.space6);

        //initialize detail layout
        sectionLayoutA.setVisibility(View.GONE);
        sectionLayoutB.setVisibility(View.GONE);
        detailSectionA.setVisibility(View.GONE);
        detailSectionB.setVisibility(View.GONE);

        sectionLayoutC.setVisibility(View.GONE);
        sectionLayoutD.setVisibility(View.GONE);
        sectionLayoutE.setVisibility(View.GONE);
        detailSectionC.setVisibility(View.GONE);
        detailSectionD.setVisibility(View.GONE);
        detailSectionE.setVisibility(View.GONE);

        //pull-to-refresh reloads the case
        refreshLayout = findViewById(R.id.swipe);
        // A swipe repeats loadCase. loadCase also turns off the refresh indicator as it starts.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadCase();
            }
        });

        // On recreation a saved response is parsed instead of sending a request; with none saved
        // the case is loaded again. A failed parse here shows the empty view with no alert.
        if (hasSavedReply(savedInstanceState)) {
            //get response
            savedResult = savedInstanceState.getString("parse_xml_result");

            //restore state
            parseCaseResponse("", savedResult);
        } else {
            loadCase();
        }
    }

    //create the options menu from the xml layout
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates menu_case. onPrepareOptionsMenu then hides its share item each time the menu is
        // prepared.
        getMenuInflater().inflate(R.menu.menu_case, menu);
        return true;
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
                reloadCase();
                return true;

            //share
            case R.id.menu_share:
                // Builds a one-entry list dialog whose only entry opens the feedback page; its
                // positive button just closes the dialog.
                final AlertDialogFragment alertDialog = new AlertDialogFragment();
                final CharSequence[] items = {
                    "" + getString(R.string.view_feedback_title)
                };

                alertDialog.setPositiveButton(getString(R.string.alert_dialog_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                alertDialog.setItems(items, checkedItem, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The choice is matched by its label text, so the entry and this check
                        // must use the same string resource.
                        if (items[which].equals(getString(R.string.view_feedback_title))) {
                            final Intent intent = new Intent();
                            intent.putExtra("xml", "" + savedResult);
                            intent.setClass(PAGE_Case.this, PAGE_Feedback.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.activity_in, R.anim.activity_in);
                        }
                        dialog.dismiss();
                    }
                });
                alertDialog.show(getSupportFragmentManager(), "");
                return true;

            //search
            case R.id.menu_search:
                // The search item is consumed with no action.
                return true;

            //home
            case android.R.id.home:
                onBackPressed();
                return true;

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
        //hide the share menu
        menu.findItem(R.id.menu_share).setVisible(false);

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
