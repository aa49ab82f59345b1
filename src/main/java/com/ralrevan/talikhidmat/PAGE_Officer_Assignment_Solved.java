/*
 * Lets an officer mark an assignment as solved. onCreate reads the assignment and group ids from
 * the launching intent, replaces the action bar with a custom bar whose round button submits the
 * form, and binds the three input fields. Tapping the root cause field fetches the group's option
 * list once and caches the raw reply in serverResponse and in preferences. It then opens a
 * single-choice dialog that writes the chosen name into the field and its id into the field's tag.
 * Submitting requires a remark and posts the ids, the root cause tag, the description and the
 * remark; on an accepted reply it returns RESULT_OK and closes the screen.
 */
package com.ralrevan.talikhidmat;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.drawerlayout.widget.DrawerLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

import org.json.JSONObject;

import app.adapter.ActionResolver;
import app.adapter.AlertDialogFragment;
import app.adapter.AppUtils;
import app.adapter.FeedXmlHandler;
import app.adapter.LoadingDialog;

import app.net.HttpTask;
import app.net.ResponseDialogs;

/**
 * The drawer, toggle, float bar, menuReady flag, currentPage and the alternate menu parser fields
 * used below are not declared here and come from PAGE_Base.
 */
public class PAGE_Officer_Assignment_Solved extends PAGE_Base {

    /**
     * Filled from the launching intent's extras in onCreate, with "" passed as the fallback for
     * each one.
     */
    public String fromPage;
    public String assignmentId;
    public String rsId;
    public String raId;
    /**
     * agId selects which group's options are requested; rsId and raId are sent only with the save
     * request.
     */
    public String agId;
    public String agName;
    public String adId;
    public String adName;
    public String auId;
    public String auName;

    /**
     * Bound at the end of onCreate; onStart attaches the root cause tap handler, which works
     * because onCreate has already run.
     */
    public EditText rootCauseInput;
    public EditText descriptionInput;
    public EditText remarkInput;

    public String parseXmlResult="";
    /**
     * Raw reply of the option request. While it is non-empty, later taps reuse it instead of
     * calling the server again; it is cleared when parsing fails, so the next tap fetches again.
     */
    public String serverResponse="";

    /**
     * Key of the last option request whose reply was accepted, set just before that reply is
     * parsed.
     */
    public String lastRequestKey="";
    public String splitSeparator="##";
    /**
     * Target field for the picked root cause; it is reassigned on every call to
     * loadRootCauseOptions and written by the option dialog.
     */
    public EditText rootCauseView;
    /**
     * Kept from loadRootCauseOptions; the root cause tap passes null for all five.
     */
    public EditText inputTwo, inputThree, inputFour, inputFive, inputSix;
    public String draftValueOne="",draftValueTwo="";

    public DATAARRAY_XML xmlData=new DATAARRAY_XML();
    public ArrayList optionList = new ArrayList();
    /**
     * Last position chosen in the option dialog; it is set to -2 when the dialog opens with no
     * current value.
     */
    public int selectedIndex;


    /**
     * Shows the root cause options, fetching them first if no reply is cached. On the network path
     * the dialog opens later from the success callback through handleOptionResponse, not from this
     * method.
     */
    public void loadRootCauseOptions(final String key, EditText assignToIn, final EditText cc1, final EditText cc2, final EditText cc3, final EditText cc4, final EditText cc5) {
        rootCauseView = assignToIn;
        inputTwo = cc1;
        inputThree = cc2;
        inputFour = cc3;
        inputFive = cc4;
        inputSix = cc5;

        if (serverResponse.trim().equals("")) {
            final LoadingDialog loadingDialog = new LoadingDialog();
            final HttpTask httpTask = new HttpTask();
            LinkedHashMap params = new LinkedHashMap();
            LinkedHashMap files = new LinkedHashMap();

            // Asks only for the current group's options, first page.
            params.put("page", "1");
            params.put("ag_id", ""+agId);
            params = SYSTEM_Global.addLoginParams(params);

            // The endpoint is looked up by action name, and both callbacks dismiss the loading
            // dialog before doing anything else.
            httpTask.configure(getApplicationContext(), HttpTask.METHOD_POST, ActionResolver.resolve("PAGE_OPTION_ASSIGNMENT"), params, files, new HttpTask.HttpCallback() {
                @Override
                public void onSuccess(String body) {
                    loadingDialog.dismiss();

                    // The body is processed only when showResponse returns false. A true result
                    // never sets serverResponse, so it stays empty and the next tap retries the
                    // request.
                    if (!ResponseDialogs.showResponse(PAGE_Officer_Assignment_Solved.this, body)) {
                        lastRequestKey = key;
                        serverResponse = body;
                        // A parse failure clears the cache so the bad body is not reused, then
                        // tells the user the data is corrupted.
                        if(!handleOptionResponse(lastRequestKey, body)){
                            serverResponse = "";
                            AlertDialogFragment alertDialogFragment = new AlertDialogFragment();
                            alertDialogFragment.setMessage(getString(R.string.phrase_data_corrupted));
                            alertDialogFragment.setPositiveButton(getString(R.string.phrase_ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            alertDialogFragment.show(getSupportFragmentManager(), "");
                        }
                    }
                }
                @Override
                public void onError(String errorMessage) {
                    loadingDialog.dismiss();
                    ResponseDialogs.showResponse(PAGE_Officer_Assignment_Solved.this, errorMessage);
                }
            });
            // The loading dialog is shown and handed the task before execute starts the request.
            loadingDialog.setMessage(R.string.status_loading);
            loadingDialog.show(getSupportFragmentManager(), "PROGRESS");
            loadingDialog.setCancelable(true);
            loadingDialog.setTask(httpTask);
            httpTask.execute();

        } else {
            // Cached path: reparses the stored reply, which rewrites the preference and opens the
            // dialog; its boolean result is ignored here.
            handleOptionResponse(key, serverResponse);
        }
    }

    /**
     * Builds a single-choice list from the options stored in preferences under key. theValue is
     * the id to preselect, exception is an extra entry placed first, and a non-empty tabFilter is
     * passed on to parseTree.
     */
    public void showOptionDialog(final String key, String theValue, String exception, String tabFilter) {

        // An empty current value sets selectedIndex to -2 before the dialog opens.
        if(theValue.equals("")){
            selectedIndex=-2;
        }

        JSONObject theOption = new JSONObject();
        try {
            if (exception.equals("")) {
                if (tabFilter == null || tabFilter.equals("")) {
                    theOption = AppUtils.parseTree(SYSTEM_Global.getPref(key));
                } else {
                    theOption = AppUtils.parseTree(SYSTEM_Global.getPref(key), tabFilter);
                }
            } else {
                // Put the extra entry in front of the stored options
                if (tabFilter == null || tabFilter.equals("")) {
                    // The extra entry gets id -1 and parent 0, and is joined to the stored list
                    // with the ###SPLIT### marker before parsing.
                    theOption = AppUtils.parseTree(exception + "###id###-1###PARENT_ID###0###SPLIT###" + SYSTEM_Global.getPref(key));
                } else {
                    theOption = AppUtils.parseTree(exception + "###id###-1###PARENT_ID###0###SPLIT###" + SYSTEM_Global.getPref(key), tabFilter);
                }
            }
            if (theOption.length() > 0) {
                // Each entry's order field is its index in both arrays, so orders must be distinct
                // and lie within 0 to length-1. A missing or out-of-range order throws, and the
                // catch below then shows no dialog. Example: ids A, B and C with orders 2, 0 and 1
                // give the names of B, C and A in that order.
                String[] theValue_Id = new String[theOption.length()];
                String[] theValue_Name = new String[theOption.length()];
                int selectedValue = -1;
                Iterator iterator = theOption.keys();
                while (iterator.hasNext()) {
                    String codeId = (String) iterator.next();
                    JSONObject values = (JSONObject) theOption.get(codeId);
                    theValue_Name[Integer.parseInt((String) values.get("order"))] = ((String) values.get("name"));
                    theValue_Id[Integer.parseInt((String) values.get("order"))] = (codeId);
                    // Ids are compared trimmed and upper-cased, so a current value of " b "
                    // preselects the entry with id B. With no match, selectedValue stays -1 and
                    // nothing is preselected.
                    if (codeId.trim().toUpperCase().equals(theValue.trim().toUpperCase())) {
                        selectedValue = Integer.parseInt((String) values.get("order"));
                    }
                }
                AlertDialogFragment alertDialogFragment = new AlertDialogFragment();
                alertDialogFragment.setAltLayout(true);
                alertDialogFragment.setItems(theValue_Name, selectedValue, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is stored before it is checked, so a negative which also ends up
                        // in selectedIndex.
                        selectedIndex = which;
                        if (which >= 0) {
                            // Only the root cause key writes back to a field: the name goes into
                            // the text and the id into the tag, which the save request sends.
                            if ((key.toUpperCase().equals("OPTION_ROOT_CAUSE"))) {
                                rootCauseView.setText("" + theValue_Name[selectedIndex]);
                                rootCauseView.setTag("" + theValue_Id[selectedIndex]);
                            }
                            dialog.dismiss();
                        } else {
                            // A negative which does not dismiss the list; a second dialog asks the
                            // user to pick an option.
                            final AlertDialogFragment alertDialogFragment = new AlertDialogFragment();
                            alertDialogFragment.setMessageRes(R.string.phrase_please_select_an_option);
                            alertDialogFragment.setPositiveButton(getString(R.string.phrase_ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            alertDialogFragment.show(getSupportFragmentManager(), "");
                        }
                    }
                });
                alertDialogFragment.show(getSupportFragmentManager(), "");
            }
        }catch(Exception e){
            // Any parse, cast or index failure only prints the stack trace, and no dialog appears.
            e.printStackTrace();
        }
    }

    /**
     * Parses the option reply, stores its root cause list in preferences, and for the
     * get_option_root_cause key opens the dialog with the field's current tag preselected. Returns
     * false only when parsing or reading the root cause throws, and the dialog is not opened in
     * that case.
     */
    public boolean handleOptionResponse(String key, String body){
        try {
            alternateMenuParser = new FeedXmlHandler(PAGE_Officer_Assignment_Solved.this, body);
            alternateMenuRoot = alternateMenuParser.getChannel();
            // An empty root cause list leaves the stored preference untouched.
            if (!alternateMenuRoot.getOptionRootCause().trim().equals("")){
                SYSTEM_Global.putPref(alternateMenuRoot.getOptionRootCause(), "option_root_cause");
            }
        }catch(Exception e){
            return false;
        }
        // The comparison ignores case, so it matches the lower-case key passed from onStart.
        if (key.toUpperCase().equals("GET_OPTION_ROOT_CAUSE")) {
            showOptionDialog("option_root_cause", "" + AppUtils.getTagText(rootCauseView), "", null);
        }
        return true;

    }

    @Override
    public void onStart() {
        // The listener is registered here because rootCauseInput is bound in onCreate, which runs
        // before onStart. Long click is turned off, so the field reacts only to taps.
        super.onStart();

        rootCauseInput.setLongClickable(false);
        rootCauseInput.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                loadRootCauseOptions("get_option_root_cause", rootCauseInput, null, null, null, null, null);
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores parseXmlResult under the key parse_xml_result.
        outState.putString("parse_xml_result", parseXmlResult);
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
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The page layout is inflated into the base layout's container view.
        View.inflate(this, R.layout.page_officer_assignment_solved, (ViewGroup)findViewById(R.id.container));

        currentPage = "PAGE_OFFICER_ASSIGNMENT_SOLVED";

        // Extras must be read here, before any request uses these ids.
        fromPage = AppUtils.getStringExtra(getIntent(), "from", "");
        assignmentId = AppUtils.getStringExtra(getIntent(), "id", "");
        rsId = AppUtils.getStringExtra(getIntent(), "rs_id", "");
        raId = AppUtils.getStringExtra(getIntent(), "ra_id", "");
        agId = AppUtils.getStringExtra(getIntent(), "ag_id", "");
        agName = AppUtils.getStringExtra(getIntent(), "ag_name", "");
        adId = AppUtils.getStringExtra(getIntent(), "ad_id", "");
        adName = AppUtils.getStringExtra(getIntent(), "ad_name", "");
        auId = AppUtils.getStringExtra(getIntent(), "au_id", "");
        auName = AppUtils.getStringExtra(getIntent(), "au_name", "");

        setTitle(R.string.phrase_location_solved);
        // With the indicator off, menuReady false and the drawer locked closed, this screen works
        // as a standalone form with no navigation drawer.
        drawerToggle.setDrawerIndicatorEnabled(false);
        menuReady=false;

        // The standard title and home views are turned off in favour of the custom bar inflated
        // below.
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        View yourCustomView = LayoutInflater.from(this).inflate(R.layout.element_dialog_action_bar, null);
        getSupportActionBar().setCustomView(yourCustomView, layoutParams);
        // The float bar gets a layout but stays hidden on this page.
        floatBar.setView(R.layout.element_floatactionbar_page);
        floatBar.getView().setVisibility(View.GONE);

        final ImageView backButton = (ImageView) yourCustomView.findViewById(R.id.back);
        final ImageView mSaveButton = (ImageView) yourCustomView.findViewById(R.id.btn_round);

        TextView pageTitle = (TextView) yourCustomView.findViewById(R.id.page_title);
        pageTitle.setText(R.string.phrase_location_solved);

        // Save handler: only the remark is mandatory, so the description and root cause may be
        // left empty.
        mSaveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                String validationMessage="";
                boolean validationFail=false;

                if (remarkInput.getText().toString().trim().equals("")) {
                    validationFail=true;
                    validationMessage = validationMessage + getString(R.string.phrase_fill_the_missing_mandatory_field) + " " +
                            getString(R.string.phrase_remark);
                }

                if (validationFail){
                    AlertDialogFragment alertDialogFragment = new AlertDialogFragment();
                    alertDialogFragment.setMessage(validationMessage);

                    alertDialogFragment.setPositiveButton(getString(R.string.phrase_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    alertDialogFragment.show(getSupportFragmentManager(), "");

                }else {

                    final LoadingDialog loadingDialog = new LoadingDialog();
                    final HttpTask httpTask = new HttpTask();
                    LinkedHashMap params = new LinkedHashMap();
                    LinkedHashMap files = new LinkedHashMap();

                    params.put("id", ""+assignmentId);
                    params.put("rs_id", ""+rsId);
                    params.put("ra_id", ""+raId);
                    // The root cause id comes from the tag set by the option dialog. If no tag was
                    // ever set, string concatenation sends the text null.
                    params.put("root_cause", ""+rootCauseInput.getTag());
                    params.put("description", ""+descriptionInput.getText());
                    params.put("remark", ""+remarkInput.getText());

                    // Login parameters are added after the form fields.
                    params = SYSTEM_Global.addLoginParams(params);
                    httpTask.configure(getApplicationContext(), HttpTask.METHOD_POST, ActionResolver.resolve("PAGE_OFFICER_ASSIGNMENT_UPDATE_SOLVE"), params, files, new HttpTask.HttpCallback() {
                        @Override
                        public void onSuccess(String body) {
                            loadingDialog.dismiss();

                            // On an accepted reply, OK in the success dialog sets RESULT_OK with
                            // an empty intent and finishes the screen.
                            if (!ResponseDialogs.showResponse(PAGE_Officer_Assignment_Solved.this, body)) {

                                AlertDialogFragment alertDialogFragment = new AlertDialogFragment();
                                alertDialogFragment.setMessageRes(R.string.phrase_save_success);
                                alertDialogFragment.setPositiveButton(getString(R.string.phrase_ok), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        Intent returnIntent = new Intent();
                                        setResult(RESULT_OK, returnIntent);

                                        finish();
                                        dialog.dismiss();
                                    }
                                });

                                alertDialogFragment.show(getSupportFragmentManager(), "");

                            }
                        }

                        @Override
                        public void onError(String errorMessage) {
                            loadingDialog.dismiss();
                            ResponseDialogs.showResponse(PAGE_Officer_Assignment_Solved.this, errorMessage);
                        }
                    });
                    loadingDialog.setMessage(R.string.status_loading);
                    loadingDialog.show(getSupportFragmentManager(), "PROGRESS");
                    loadingDialog.setCancelable(true);
                    loadingDialog.setTask(httpTask);
                    httpTask.execute();
                }

            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The custom back arrow takes the same path as the system back key.
                onBackPressed();
            }
        });

        // These lookups run after the listeners above are attached; that is fine because the save
        // handler reads the fields only when tapped.
        rootCauseInput = (EditText) findViewById(R.id.root_cause);
        descriptionInput = (EditText) findViewById(R.id.description);
        remarkInput = (EditText) findViewById(R.id.remark);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // While the drawer is open, show the drawer indicator and the original title.

        if (drawerLayout.isDrawerOpen(drawerContent)) {

            drawerToggle.setDrawerIndicatorEnabled(true);
            getSupportActionBar().setTitle(originalTitle);

        } else if(!menuReady){
            // While the drawer is closed and menuReady is false, the indicator stays hidden.
            drawerToggle.setDrawerIndicatorEnabled(false);
        }

        // hide the search and menu actions
        MenuItem item;

        item = menu.findItem(R.id.action_search);
        // Search and menu actions are hidden on every pass, whatever the drawer state.
        item.setVisible(false);

        item = menu.findItem(R.id.action_menu);
        item.setVisible(false);

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Let the drawer toggle handle the event first
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        } else {
            // Search and menu are consumed without any action, and Home behaves like back.
            switch (item.getItemId()) {
                case R.id.action_menu:
                case R.id.action_search:
                    return true;

                // Respond to the action bar's Up/Home button
                case android.R.id.home:
                    onBackPressed();
                    return true;
            }
            return super.onOptionsItemSelected(item);
        }
    }

}
