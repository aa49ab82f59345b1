/*
 * Lets a signed-in user edit their profile and send it to the server. Stored preferences fill
 * profileForm at creation. onStart copies profileForm into the fields, onPause copies the fields
 * back, and onSaveInstanceState parcels it so edits survive recreation. Tapping division, district
 * or IC type calls fetchOptions. That downloads or reuses one option response, and
 * handleOptionFetch stores its lists in preferences before showOptionDialog builds a picker from
 * them. The header's right button validates the form, posts it, and finishes with a result extra
 * of "OK" or "LOGOUT_RELOGIN".
 */
package com.ralrevan.talikhidmat;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.drawerlayout.widget.DrawerLayout;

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

public class PAGE_My_Profile_Edit extends PAGE_Base {

    // variables
    public DATAARRAY_General profileForm = new DATAARRAY_General();

    /**
     * Index last picked in an option dialog; showOptionDialog sets it to -2 when no current value
     * is given, and the click handler overwrites it with the tapped index.
     */
    public int selectedIndex;
    /**
     * lastOptionResponse caches the raw option response; an empty or whitespace-only value means
     * nothing is cached yet.
     */
    public String lastOptionResponse = "", lastOptionKey = "";

    // components
    public EditText currentPasswordField, newPasswordField, confirmPasswordField, emailField, secondaryAccountField;
    public EditText fullNameField;
    public EditText countryField, stateField, divisionField, districtField, addressField, telField;
    public EditText hideCasesField, preferredLangField;
    public EditText icTypeField, icNumberField, icPartOneField, icPartTwoField, icPartThreeField;

    public TextView footerView, hintView, summaryView, statusView, loginIdView;
    public TextView labelSixView, labelSevenView, labelEightView, labelNineView, labelTenView, secondaryLabelView;

    public LinearLayout secondaryAccountLayout;
    public View icPanelView;

    public String fromPage;

    /**
     * onStart runs every time the page returns to the foreground, so this flag keeps the IC focus
     * watchers from being added again each time.
     */
    private boolean focusWatchersAdded = false;

    /**
     * Adds a TextWatcher to source that moves focus to target when its length equals length
     * exactly. Typing the sixth digit into a six-long field jumps once, but a pasted value of
     * seven characters does not. Because setText also fires the watcher, restoring a full part in
     * onStart can move focus too.
     */
    public void moveFocusWhenFull(final EditText source, final EditText target, final Integer length){
        source.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after){}
            @Override
            public void afterTextChanged(Editable arg0){}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count){
                // move focus once the source field reaches the given length
                if (source.length() == length) {
                    target.requestFocus();
                }
            }
        });
    }

    /**
     * Loads the option lists for the division, district and IC type pickers. The first response
     * that passes ResponseDialogs and parses is kept in lastOptionResponse and reused for every later key;
     * key only decides which dialog opens afterward.
     */
    public void fetchOptions(final String key){
        // Only an empty cache triggers a network request; otherwise the cached response is parsed
        // again for the new key.
        if (lastOptionResponse.trim().equals("")){

            final LoadingDialog loadingDialog = new LoadingDialog();
            final HttpTask loginHttpTask = new HttpTask();

            LinkedHashMap<String,String> params = new LinkedHashMap<>();
            LinkedHashMap<String,String> headers = new LinkedHashMap<>();

            // The request carries page 1 plus the login parameters that
            // SYSTEM_Global.addLoginParams merges into the map.
            params.put("page","1");
            params = SYSTEM_Global.addLoginParams(params);

            // Posts to the endpoint resolved for PAGE_OPTION; the callback runs after the loading
            // dialog has been shown and the task executed below.
            loginHttpTask.configure(getApplicationContext(), HttpTask.METHOD_POST, ActionResolver.resolve("PAGE_OPTION"), params, headers, new HttpTask.HttpCallback() {

                @Override
                public void onSuccess(String response) {

                    loadingDialog.dismiss();
                    // The response is cached and parsed only when showResponse returns false;
                    // otherwise nothing is cached and the next tap requests again.
                    if (!ResponseDialogs.showResponse(PAGE_My_Profile_Edit.this, response)) {

                        lastOptionKey = key;
                        lastOptionResponse = response;

                        // The response is cached before it is parsed. A response that fails to
                        // parse is dropped from the cache, so the next tap sends a new request.
                        if (!handleOptionFetch(lastOptionKey,lastOptionResponse)) {
                            lastOptionResponse = "";

                            AlertDialogFragment alertDialogFragment = new AlertDialogFragment();
                            alertDialogFragment.setMessage(getString(R.string.response_fail));
                            alertDialogFragment.setPositiveButton(getString(R.string.button_ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {dialog.dismiss();}
                            });
                            alertDialogFragment.show(getSupportFragmentManager(), "");

                        }
                    }
                }

                // On error nothing is cached, so a later tap retries the request.
                @Override
                public void onError(String error) {

                    // hide loading dialog
                    loadingDialog.dismiss();

                    // show response dialog
                    ResponseDialogs.showResponse(PAGE_My_Profile_Edit.this, error);

                }
            });

            // The loading dialog is shown and given the task before execute, so it is already up
            // when either callback dismisses it.
            loadingDialog.setMessage(R.string.progress_default);
            loadingDialog.show(getSupportFragmentManager(), "PROGRESS");
            loadingDialog.setCancelable(true);
            loadingDialog.setTask(loginHttpTask);

            loginHttpTask.execute();
        }
        else {
            // Cached path: one response holds every option list, so it serves any key. No loading
            // dialog is shown here; a parse failure drops the cache and fetches again.
            if (!handleOptionFetch(key, lastOptionResponse)) {
                lastOptionResponse = "";
                // After the cache is cleared the recursive call takes the network branch, so this
                // recursion goes at most one level deep.
                fetchOptions(key);
            }
        }
    }

    /**
     * Builds a single-choice dialog from the option list saved in preferences under key,
     * preselecting the entry whose id matches optionValue. A choice writes the name into the
     * matching field and the id into its tag, and keeps the division and district consistent.
     * Every caller in this class passes an empty scope.
     */
    public void showOptionDialog(final String key, String optionValue, String optionScope, String optionParent){

        if (optionValue.equals("")){
            // An empty current value marks "nothing chosen" with -2 before any dialog opens.
            selectedIndex = -2;
        }

        JSONObject optionTree = new JSONObject();
        try {

            // with a scope, an extra entry with id -1 is put before the saved options
            if (!optionScope.equals("")){
                // The parent argument is passed to parseTree only when it is non-empty; the
                // district picker passes the division tag here.
                if (optionParent.equals("")){
                    optionTree = AppUtils.parseTree(optionScope+"###id###-1###PARENT_ID###0###SPLIT###"+SYSTEM_Global.getPref(key));
                }
                else{
                    optionTree = AppUtils.parseTree(optionScope+"###id###-1###PARENT_ID###0###SPLIT###"+SYSTEM_Global.getPref(key),optionParent);
                }
            }
            else {
                if (optionParent.equals("")){
                    optionTree = AppUtils.parseTree(SYSTEM_Global.getPref(key));
                }
                else {
                    optionTree = AppUtils.parseTree(SYSTEM_Global.getPref(key), optionParent);
                }
            }

            // An empty tree opens no dialog at all.
            if (optionTree.length() > 0) {

                // Two parallel arrays hold names and ids at the same index, so the tapped index
                // maps straight to an id.
                final String[] optionID = new String[optionTree.length()];
                final String[] optionArray = new String[optionTree.length()];

                int optionSelectedIndex = -1;

                Iterator<String> keys = optionTree.keys();
                while (keys.hasNext()){
                    String currentKey = keys.next();
                    JSONObject optionEntry = (JSONObject) optionTree.get(currentKey);

                    // Each entry's "order" string is used as the array index, so orders must be
                    // distinct values from 0 to length-1. An order out of range throws, and the
                    // outer catch then drops the dialog.
                    optionArray[Integer.parseInt((String) optionEntry.get("order"))] = (String) optionEntry.get("name");
                    optionID[Integer.parseInt((String) optionEntry.get("order"))] = currentKey;

                    // The id match ignores case and surrounding spaces, so a saved value " ab "
                    // selects the entry keyed "AB".
                    if (currentKey.trim().toUpperCase().equals(optionValue.trim().toUpperCase())){
                        optionSelectedIndex = Integer.parseInt((String) optionEntry.get("order"));

                        @SuppressWarnings("unused")
                        String selectedName = optionArray[optionSelectedIndex];
                        @SuppressWarnings("unused")
                        String selectedID = optionID[optionSelectedIndex];
                    }
                }

                // The alternate layout is used for list pickers; the same call is made for the
                // yes/no and language pickers.
                AlertDialogFragment alertDialogFragment = new AlertDialogFragment();
                alertDialogFragment.setAltLayout(true);
                alertDialogFragment.setItems(optionArray, optionSelectedIndex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The tapped index is kept in the field so the nested branches below can
                        // read it.
                        selectedIndex = which;

                        if (which >= 0) {

                            // Keys are compared upper-cased, so the lower-case "option_division"
                            // passed by handleOptionFetch matches here.
                            if (key.toUpperCase().equals("OPTION_DIVISION")){
                                divisionField.setText(optionArray[selectedIndex]+"");
                                divisionField.setTag(optionID[selectedIndex] + "");

                                // check district list
                                try {
                                    // get saved districts
                                    JSONObject district_tree = AppUtils.parseTree(SYSTEM_Global.getPref("option_district"));

                                    // get current district
                                    String current_district = AppUtils.getTagText(districtField);

                                    // With no district chosen there is nothing to check.
                                    if (!current_district.equals("")){

                                        if (district_tree.has(current_district)) {

                                            JSONObject current_district_value = (JSONObject) district_tree.get(current_district);

                                            Object current_region = current_district_value.get("parent_id");

                                            // Clears the district when its parent_id differs from
                                            // the new division tag. For example, a district whose
                                            // parent_id is "3" is cleared once division "5" is
                                            // chosen.
                                            if (!current_region.equals(AppUtils.getTagText(divisionField))) {

                                                districtField.setText("");
                                                districtField.setTag("");

                                            }
                                        }
                                    }
                                }
                                catch (Exception e){

                                    e.printStackTrace();
                                }
                            }
                            else if (key.toUpperCase().equals("OPTION_DISTRICT")){
                                // Picking a district also sets the division, so the two fields
                                // always agree after this choice.
                                districtField.setText(optionArray[selectedIndex] + "");
                                districtField.setTag(optionID[selectedIndex] + "");

                                // auto-select region to match district
                                try {

                                    // get saved districts
                                    JSONObject district_tree = AppUtils.parseTree(SYSTEM_Global.getPref("option_district"));
                                    JSONObject region_tree = AppUtils.parseTree(SYSTEM_Global.getPref("option_division"));

                                    // get current district
                                    String current_district = AppUtils.getTagText(districtField);

                                    // get region
                                    if (district_tree.has(optionID[selectedIndex])) {

                                        JSONObject current_district_obj = district_tree.getJSONObject(optionID[selectedIndex]);
                                        String current_region = (String) current_district_obj.get("parent_id");

                                        if (region_tree.has(current_region)){

                                            JSONObject current_region_obj = region_tree.getJSONObject(current_region);

                                            divisionField.setText((String) current_region_obj.get("name"));
                                            divisionField.setTag(current_region);
                                        }
                                    }
                                }
                                catch (Exception e){

                                    e.printStackTrace();
                                }
                            }
                            else if (key.toUpperCase().equals("OPTION_IC_TYPE")){
                                // The IC type's name goes to the text and its id to the tag; the
                                // tag is what the form submits.
                                icTypeField.setText(optionArray[selectedIndex]+"");
                                icTypeField.setTag(optionID[selectedIndex]+"");

                                // The first list entry shows the three-part IC panel; any other
                                // entry shows the single number field.
                                if(selectedIndex == 0){
                                    icPanelView.setVisibility(View.VISIBLE);
                                    icNumberField.setVisibility(View.GONE);
                                }
                                else {
                                    icPanelView.setVisibility(View.GONE);
                                    icNumberField.setVisibility(View.VISIBLE);
                                }

                                // All four IC inputs are cleared because submission prefers the
                                // joined parts when they are non-empty. Leftover parts would
                                // otherwise be sent with a type that uses the single field.
                                icPartOneField.setText("");
                                icPartTwoField.setText("");
                                icPartThreeField.setText("");
                                icNumberField.setText("");

                            }


                            // The list closes only for a valid index.
                            dialog.dismiss();
                        }
                        else{
                            // A negative index shows a "no selection" message and leaves the list
                            // open.
                            AlertDialogFragment alertDialogFragment = new AlertDialogFragment();
                            alertDialogFragment.setMessageRes(R.string.response_no_selection);
                            alertDialogFragment.setPositiveButton(getString(R.string.button_ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {dialog.dismiss();}
                            });
                            alertDialogFragment.show(getSupportFragmentManager(), "");
                        }
                    }
                });
                alertDialogFragment.show(getSupportFragmentManager(), "");


            }
        }
        catch (Exception e) {

            // do nothing
        }
    }

    /**
     * Parses an option response and stores each non-blank list in preferences under keys that
     * showOptionDialog reads back. It then opens the picker matching key. Returns false only if
     * parsing throws; that makes fetchOptions drop its cache.
     */
    public boolean handleOptionFetch(String key, String response){

        try {
            // The parser and its channel are kept in inherited fields.
            alternateMenuParser = new FeedXmlHandler(this, response);

            alternateMenuRoot = alternateMenuParser.getChannel();

            // A blank list in the response is skipped, so any list stored earlier under that key
            // is kept.
            if (!alternateMenuRoot.getCountryOptions().trim().equals("")){
                SYSTEM_Global.putPref(alternateMenuRoot.getCountryOptions(),"option_country");
            }

            if (!alternateMenuRoot.getStateOptions().trim().equals("")){
                SYSTEM_Global.putPref(alternateMenuRoot.getStateOptions(),"option_state");
            }

            if (!alternateMenuRoot.getDivisionOptions().trim().equals("")){
                SYSTEM_Global.putPref(alternateMenuRoot.getDivisionOptions(),"option_division");
            }

            if (!alternateMenuRoot.getDistrictOptions().trim().equals("")){
                SYSTEM_Global.putPref(alternateMenuRoot.getDistrictOptions(),"option_district");
            }

            if (!alternateMenuRoot.getIcTypeOptions().trim().equals("")){
                SYSTEM_Global.putPref(alternateMenuRoot.getIcTypeOptions(),"option_ic_type");
            }

        }
        catch (Exception e){

            // Returning before the routing below means no picker opens for a response that fails
            // to parse.
            return false;
        }

        // Keys arrive lower-case from the click listeners ("get_option_division") and are
        // upper-cased to match here.
        if (key.toUpperCase().equals("GET_OPTION_DIVISION")){
            showOptionDialog("option_division","" + AppUtils.getTagText(divisionField),"","");
        }
        else if (key.toUpperCase().equals("GET_OPTION_DISTRICT")){
            // The district picker gets the current division tag as its parent, so the list it
            // shows depends on the division chosen first.
            showOptionDialog("option_district","" + AppUtils.getTagText(districtField),"","" + AppUtils.getTagText(divisionField));
        }
        else if (key.toUpperCase().equals("GET_OPTION_IC_TYPE")){
            showOptionDialog("option_ic_type","" + AppUtils.getTagText(icTypeField),"","");
        }

        // Returns true even when key matches no branch; then no dialog opens.
        return true;
    }

    @Override
    public void onBackPressed(){

        // default super method
        super.onBackPressed();
    }

    /**
     * Builds the page inside the base activity. It sets up a custom header with back and submit
     * buttons, binds all form views, and then either restores profileForm from saved state or
     * fills it from stored preferences.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        // default super method
        super.onCreate(savedInstanceState);

        // merge content layout with base layout
        View.inflate(this, R.layout.page_my_profile_edit, (ViewGroup) findViewById(R.id.content_frame));

        // assign current page
        currentPage="PAGE_MY_PROFILE_EDIT";

        // get from flag

        fromPage = AppUtils.getStringExtra(getIntent(), "from", "");


        // set title
        setTitle(R.string.page_my_profile_edit);
        // menuReady is read by onPrepareOptionsMenu, which keeps the drawer indicator off while
        // the drawer is closed.
        drawerToggle.setDrawerIndicatorEnabled(false);
        menuReady = false;

        /* set action bar */
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        /* lock drawer accessibility */
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        // create customized action bar
        LayoutInflater inflater = LayoutInflater.from(this);
        View headerView = inflater.inflate(R.layout.header_page_centered, null);
        // The centered header replaces the standard action bar title, so the title is set on the
        // header's own TextView.
        getSupportActionBar().setCustomView(headerView, layoutParams);

        ImageView backButton = (ImageView) headerView.findViewById(R.id.header_primary_top_left);
        ImageView newButton = (ImageView) headerView.findViewById(R.id.header_primary_top_right);
        TextView headerText = (TextView) headerView.findViewById(R.id.header_primary_title);

        headerText.setText(R.string.page_my_profile_edit);

        // listener for button new
        newButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Validates the form and, if valid, posts it to the profile update endpoint. When
                // several checks fail, the message of the last failing check is the one shown.
                boolean hasError = false;
                String errorText = "";

                // Password fields are checked only for PUBLIC users; onStart hides the password
                // layout for other user types.
                if (SYSTEM_Global.getPref("user_type").trim().toUpperCase().equals("PUBLIC")){

                    // The password checks run only if any of the three password fields has
                    // non-blank text, so leaving all three empty keeps the current password.
                    if(!currentPasswordField.getText().toString().trim().equals("")
                        || !newPasswordField.getText().toString().trim().equals("")
                        || !confirmPasswordField.getText().toString().trim().equals("")){

                        // Checked in order: current, new, confirm, then whether new and confirm
                        // are equal.
                        if(currentPasswordField.getText().toString().equals("")){

                            hasError = true;
                            errorText = getString(R.string.user_password)+" "+getString(R.string.alert_required);
                        }
                        else if(newPasswordField.getText().toString().equals("")){

                            hasError = true;
                            errorText = getString(R.string.register_password)+" "+getString(R.string.alert_required);
                        }
                        else if(confirmPasswordField.getText().toString().equals("")){

                            hasError = true;
                            errorText = getString(R.string.register_password_confirm)+" "+getString(R.string.alert_required);
                        }
                        else if(!newPasswordField.getText().toString().equals(confirmPasswordField.getText().toString())){

                            hasError = true;
                            errorText = getString(R.string.alert_password_match);
                        }
                    }
                }

                // generate ic no
                String ic_part = icPartOneField.getText()+""+icPartTwoField.getText()+""+icPartThreeField.getText();

                // These checks run after the password checks and overwrite errorText, so an empty
                // name replaces a password message.
                if(fullNameField.getText().toString().equals("")){

                    hasError = true;
                    errorText = getString(R.string.register_name)+" "+getString(R.string.alert_required);
                }
                else if(emailField.getText().toString().equals("")){

                    hasError = true;
                    errorText = getString(R.string.user_email)+" "+getString(R.string.alert_required);
                }
                else if(AppUtils.getTagText(divisionField).toString().equals("")){

                    hasError = true;
                    errorText = getString(R.string.user_region)+" "+getString(R.string.alert_required);
                }
                else if(AppUtils.getTagText(districtField).toString().equals("")){

                    hasError = true;
                    errorText = getString(R.string.user_district)+" "+getString(R.string.alert_required);
                }
                else if(addressField.getText().toString().equals("")){

                    hasError = true;
                    errorText = getString(R.string.user_address)+" "+getString(R.string.alert_required);
                }
                else if(ic_part.trim().equals("") && icNumberField.getText().toString().equals("")){

                    hasError = true;
                    errorText = getString(R.string.user_ic_no)+" "+getString(R.string.alert_required);
                }

                if (!hasError) {
                    final LoadingDialog loadingDialog = new LoadingDialog();
                    final HttpTask loginHttpTask = new HttpTask();

                    final LinkedHashMap<String, String> params = new LinkedHashMap<>();
                    final LinkedHashMap<String, String> headers = new LinkedHashMap<>();

                    params.put("page", "" + flagN);

                    params.put("login_method", "" + SYSTEM_Global.getPref("login_method"));
                    params.put("user_type", "" + SYSTEM_Global.getPref("user_type"));
                    params.put("user_id", "" + SYSTEM_Global.getPref("user_id"));
                    params.put("user_full_name", "" + fullNameField.getText());
                    params.put("user_email", "" + emailField.getText());
                    params.put("current_password", "" + currentPasswordField.getText());
                    params.put("new_password", "" + newPasswordField.getText());
                    params.put("new_password_confirm", "" + confirmPasswordField.getText());
                    params.put("user_division", "" + AppUtils.getTagText(divisionField));
                    params.put("user_district", "" + AppUtils.getTagText(districtField));
                    params.put("user_address", "" + addressField.getText());
                    // The IC type's tag, its id, is sent, not its display text.
                    params.put("user_ic_type", "" + icTypeField.getTag());
                    params.put("user_tel", "" + telField.getText());

                    // generate ic no
                    if (!ic_part.trim().equals("")) {
                        params.put("user_ic_no", "" + ic_part);
                    } else {
                        params.put("user_ic_no", "" + icNumberField.getText());
                    }

                    // extra params
                    params.put("hide_cases", "" + AppUtils.getTagText(hideCasesField));
                    params.put("preferred_lang", "" + AppUtils.getTagText(preferredLangField));

                    // The secondary account is sent only when the preference grants permission,
                    // matching what onStart shows.
                    if (SYSTEM_Global.getPref("permission_secondary_update").trim().toUpperCase().equals("TRUE")) {
                        params.put("user_secondary_account", "" + secondaryAccountField.getText());
                    }

                    // Login parameters are merged in last, after all form values.
                    final LinkedHashMap<String, String> params1 = SYSTEM_Global.addLoginParams(params);

                    loginHttpTask.configure(getApplicationContext(), HttpTask.METHOD_POST, ActionResolver.resolve("PAGE_PROFILE_UPDATE"), params1, headers, new HttpTask.HttpCallback() {

                        @Override
                        public void onSuccess(String response) {

                            String responseText = "" + response;

                            // hide loading dialog
                            loadingDialog.dismiss();

                            // The outcome dialog is built only when showResponse returns false.
                            if (!ResponseDialogs.showResponse(PAGE_My_Profile_Edit.this, response)) {

                                AlertDialogFragment alertDialogFragment = new AlertDialogFragment();

                                String message;

                                // The logout marker is matched case-insensitively; when found, the
                                // page closes with a result asking the caller to log in again.
                                if (response.toUpperCase().contains("SUCCESS_WITH_LOGOUT##SPLIT##")) {

                                    // The message is the text between the first "##SPLIT##" and
                                    // the next "##ACTION##". For example,
                                    // "SUCCESS##SPLIT##Saved##ACTION##x" gives "Saved".
                                    message = response.split("##SPLIT##")[1].split("##ACTION##")[0].trim();

                                    alertDialogFragment.setMessage(message);
                                    alertDialogFragment.setPositiveButton(getString(R.string.button_ok), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();

                                            // set result and do return
                                            Intent resultIntent = new Intent();
                                            // The caller reads the "result" extra to tell a plain
                                            // save from one that needs a new login.
                                            resultIntent.putExtra("result", "LOGOUT_RELOGIN");
                                            setResult(RESULT_OK, resultIntent);
                                            finish();
                                        }
                                    });
                                } else {

                                    message = response.split("##SPLIT##")[1].split("##ACTION##")[0].trim();

                                    alertDialogFragment.setMessage(message);
                                    alertDialogFragment.setPositiveButton(getString(R.string.button_ok), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();

                                            // set result and do return
                                            Intent resultIntent = new Intent();
                                            // A normal save returns "OK"; the page closes only
                                            // after the user confirms the message.
                                            resultIntent.putExtra("result", "OK");
                                            setResult(RESULT_OK, resultIntent);
                                            finish();
                                        }
                                    });
                                }

                                alertDialogFragment.show(getSupportFragmentManager(), "");
                            }
                        }

                        @Override
                        public void onError(String error) {
                            String errorResponseText = "" + error;

                            // hide loading dialog
                            loadingDialog.dismiss();

                            // show response dialog
                            ResponseDialogs.showResponse(PAGE_My_Profile_Edit.this, error);

                        }
                    });

                    // The loading dialog is shown before the request runs and is dismissed by
                    // either callback.
                    loadingDialog.setMessage(R.string.progress_default);
                    loadingDialog.show(getSupportFragmentManager(), "PROGRESS");
                    loadingDialog.setCancelable(true);
                    loadingDialog.setTask(loginHttpTask);

                    loginHttpTask.execute();
                }
                else{

                    // Validation failure shows only the error message; nothing is sent.
                    AlertDialogFragment alertDialogFragment = new AlertDialogFragment();
                    alertDialogFragment.setMessage(errorText);
                    alertDialogFragment.setPositiveButton(getString(R.string.button_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {dialog.dismiss();}
                    });
                    alertDialogFragment.show(getSupportFragmentManager(), "");

                }

            }
        });

        // listener for button back
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Routes through onBackPressed so that both back paths behave the same way.
                onBackPressed();
            }
        });

        // find form controls
        currentPasswordField = (EditText) findViewById(R.id.currentPasswordField);
        newPasswordField = (EditText) findViewById(R.id.newPasswordField);
        confirmPasswordField = (EditText) findViewById(R.id.confirmPasswordField);
        emailField = (EditText) findViewById(R.id.emailField);
        fullNameField = (EditText) findViewById(R.id.fullNameField);
        countryField = (EditText) findViewById(R.id.countryField);
        stateField = (EditText) findViewById(R.id.stateField);
        divisionField = (EditText) findViewById(R.id.divisionField);
        districtField = (EditText) findViewById(R.id.districtField);
        addressField = (EditText) findViewById(R.id.addressField);
        telField = (EditText) findViewById(R.id.telField);
        hideCasesField = (EditText) findViewById(R.id.hideCaseField);
        preferredLangField = (EditText) findViewById(R.id.preferredLangField);
        icTypeField = (EditText) findViewById(R.id.icTypeField);
        icNumberField = (EditText) findViewById(R.id.icNumberField);
        icPartOneField = (EditText) findViewById(R.id.icPartOneField);
        icPartTwoField = (EditText) findViewById(R.id.icPartTwoField);
        icPartThreeField = (EditText) findViewById(R.id.icPartThreeField);
        icPanelView = (View) findViewById(R.id.icPanel);
        loginIdView = (TextView) findViewById(R.id.loginIdTextView);

        footerView = (TextView) findViewById(R.id.footerTextView);
        hintView = (TextView) findViewById(R.id.summaryHintTextView);
        summaryView = (TextView) findViewById(R.id.summaryTextView);
        statusView = (TextView) findViewById(R.id.statusTextView);
        secondaryLabelView = (TextView) findViewById(R.id.secondaryLabelField);

        labelSixView = (TextView) findViewById(R.id.labelSix);
        labelSevenView = (TextView) findViewById(R.id.labelSeven);
        labelEightView = (TextView) findViewById(R.id.labelEight);
        labelNineView = (TextView) findViewById(R.id.labelNine);
        labelTenView = (TextView) findViewById(R.id.labelTen);

        secondaryAccountField = (EditText) findViewById(R.id.secondaryAccountField);
        secondaryAccountLayout = (LinearLayout) findViewById(R.id.secondaryAccountLayout);


        // After recreation the form comes from the parcel saved in onSaveInstanceState; only on a
        // fresh start is it filled from preferences.
        if (savedInstanceState != null) {

            profileForm = savedInstanceState.getParcelable("placeholder_form");

        } else {

            // set default text
            profileForm.setText01(SYSTEM_Global.getPref("user_name"));
            profileForm.setText10(SYSTEM_Global.getPref("user_email"));
            profileForm.setText13(SYSTEM_Global.getPref("user_division"));
            profileForm.setText18(SYSTEM_Global.getPref("user_division_raw"));
            profileForm.setText14(SYSTEM_Global.getPref("user_district"));
            profileForm.setText19(SYSTEM_Global.getPref("user_district_raw"));
            profileForm.setText31(SYSTEM_Global.getPref("user_address"));
            profileForm.setText35(SYSTEM_Global.getPref("mobile_no"));

            // The stored hide-case flag is turned into yes/no display text, and the raw value goes
            // to the tag slot.
            if (SYSTEM_Global.getPref("user_hide_case").trim().toUpperCase().equals("TRUE")) {
                profileForm.setText26(getString(R.string.button_yes));
            } else {
                profileForm.setText26(getString(R.string.button_no));
            }

            profileForm.setText27(SYSTEM_Global.getPref("user_hide_case"));

            // Only "EN" and "BM" get display text; any other stored language leaves text28 unset
            // here.
            if (SYSTEM_Global.getPref("user_prefer_lang").trim().toUpperCase().equals("EN")) {
                profileForm.setText28(getString(R.string.setting_language_english));
            } else if (SYSTEM_Global.getPref("user_prefer_lang").trim().toUpperCase().equals("BM")) {
                profileForm.setText28(getString(R.string.setting_language_bahasa));
            }

            profileForm.setText29(SYSTEM_Global.getPref("user_prefer_lang"));
            profileForm.setText30(SYSTEM_Global.getPref("user_secondary_account"));

            // With a stored user id the IC type and number come from preferences; otherwise MyKad
            // with tag "1" is the default.
            if (!SYSTEM_Global.getPref("user_id").equals("")) {
                profileForm.setText04(SYSTEM_Global.getPref("user_ic_type"));
                profileForm.setText05(SYSTEM_Global.getPref("user_ic_type_raw"));

                // Type tag "1" splits the stored number into three parts for the panel; any other
                // type puts it whole into the single field.
                if (SYSTEM_Global.getPref("user_ic_type_raw").equals("1")) {

                    String icNoF = SYSTEM_Global.getPref("user_ic_no").toString();

                    if (!icNoF.trim().equals("")) {

                        // Splits at 6 and 8, so "123456789012" gives "123456", "78" and "9012". A
                        // seven-character value fills only the first part, and the other two
                        // become empty.
                        profileForm.setText06("" + ((icNoF.length() >= 6) ? icNoF.substring(0, 6) : ""));
                        profileForm.setText07("" + ((icNoF.length() >= 8) ? icNoF.substring(6, 8) : ""));
                        profileForm.setText08("" + ((icNoF.length() >= 8) ? icNoF.substring(8, icNoF.length()) : ""));
                    }

                    icPanelView.setVisibility(View.VISIBLE);
                    icNumberField.setVisibility(View.GONE);
                } else {
                    profileForm.setText09(SYSTEM_Global.getPref("user_ic_no"));
                    icPanelView.setVisibility(View.GONE);
                    icNumberField.setVisibility(View.VISIBLE);
                }
            } else {
                profileForm.setText04("MyKad");
                profileForm.setText05("1");
            }

            profileForm.setText37("");

        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // handle header menu
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        // Handle presses on the action bar items
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            // Comment and phone items are consumed without any action; onPrepareOptionsMenu also
            // hides them.
            case R.id.menu_phone:
            case R.id.menu_comment:
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Copies every field into profileForm so that onStart and onSaveInstanceState work from
     * current input.
     */
    @Override
    public void onPause() {

        // default super method
        super.onPause();

        // keep current field values
        profileForm.setText01(fullNameField.getText().toString());
        profileForm.setText10(emailField.getText().toString());
        // Country and state are saved here, but onStart always resets them to fixed values.
        profileForm.setText11(countryField.getText().toString());
        profileForm.setText12(stateField.getText().toString());
        profileForm.setText13(divisionField.getText().toString());
        profileForm.setText14(districtField.getText().toString());

        profileForm.setText18(AppUtils.getTagText(divisionField));
        profileForm.setText19(AppUtils.getTagText(districtField));


        profileForm.setText31(addressField.getText().toString());


        profileForm.setText35(telField.getText().toString());


        profileForm.setText04(icTypeField.getText().toString());
        // Reads the IC type tag directly, so the tag is expected to be set by onStart before any
        // pause.
        profileForm.setText05(icTypeField.getTag().toString());
        profileForm.setText09(icNumberField.getText().toString());
        profileForm.setText06(icPartOneField.getText().toString());
        profileForm.setText07(icPartTwoField.getText().toString());
        profileForm.setText08(icPartThreeField.getText().toString());
        profileForm.setText26(hideCasesField.getText().toString());
        profileForm.setText27(AppUtils.getTagText(hideCasesField));
        profileForm.setText28(preferredLangField.getText().toString());
        profileForm.setText29(AppUtils.getTagText(preferredLangField));
        profileForm.setText30(secondaryAccountField.getText().toString());
        // Passwords are copied into the form, but onStart clears the password fields every time.
        profileForm.setText39(currentPasswordField.getText().toString());
        profileForm.setText40(newPasswordField.getText().toString());
        profileForm.setText41(confirmPasswordField.getText().toString());
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // handle drawer menu
        if (drawerLayout.isDrawerOpen(drawerContent)) {
            drawerToggle.setDrawerIndicatorEnabled(true);

            getSupportActionBar().setTitle(originalTitle);
        } else if (!menuReady) {
            drawerToggle.setDrawerIndicatorEnabled(false);
        }

        /* menu hide items */
        menu.findItem(R.id.menu_comment).setVisible(false);
        menu.findItem(R.id.menu_phone).setVisible(false);

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onResume() {

        // default super method
        super.onResume();
    }

    // keep form values across recreation
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {

        // default super method
        super.onSaveInstanceState(savedInstanceState);

        // save text field values
        savedInstanceState.putParcelable("placeholder_form", profileForm);

    }

    /**
     * Writes profileForm into the views each time the page becomes visible. It applies role and
     * permission visibility and installs the picker listeners.
     */
    @Override
    public void onStart() {

        // default super method
        super.onStart();

        // assign id
        loginIdView.setText(getString(R.string.user_login_id)+" "+SYSTEM_Global.getPref("user_login_id"));

        // clear password
        currentPasswordField.setText("");
        newPasswordField.setText("");
        confirmPasswordField.setText("");

        // retrieve previous keyed-in value
        emailField.setText(profileForm.text10);
        fullNameField.setText(profileForm.text01);

        // Country and state are fixed values with fixed tags, whatever the saved form holds.
        countryField.setText("Malaysia");
        countryField.setTag("60");

        stateField.setText("Sarawak");
        stateField.setTag("60_13");

        divisionField.setText(profileForm.text13);
        divisionField.setTag("" + profileForm.text18);

        districtField.setText(profileForm.text14);
        districtField.setTag("" + profileForm.text19);
        addressField.setText(profileForm.text31);


        // Long clicks are disabled on the picker fields, so these fields are changed only through
        // their dialogs.
        divisionField.setLongClickable(false);
        districtField.setLongClickable(false);
        stateField.setLongClickable(false);
        countryField.setLongClickable(false);

        telField.setText(profileForm.text35);
        hideCasesField.setText(profileForm.text26);
        hideCasesField.setTag(profileForm.text27);
        preferredLangField.setText(profileForm.text28);
        preferredLangField.setTag(profileForm.text29);
        icTypeField.setText(profileForm.text04);
        icTypeField.setTag(profileForm.text05);
        icPartOneField.setText(profileForm.text06);
        icPartTwoField.setText(profileForm.text07);
        icPartThreeField.setText(profileForm.text08);
        icNumberField.setText(profileForm.text09);

        // Adds the focus watchers once. The parts are 6 and 2 long, the same widths used to split
        // the IC in onCreate.
        if (!focusWatchersAdded) {
            moveFocusWhenFull(icPartOneField, icPartTwoField, 6);
            moveFocusWhenFull(icPartTwoField, icPartThreeField, 2);
            focusWatchersAdded = true;
        }

        // The secondary account row is shown only with permission; without it the field is cleared
        // so no stale text remains.
        if (SYSTEM_Global.getPref("permission_secondary_update").trim().toUpperCase().equals("TRUE")) {

            secondaryAccountLayout.setVisibility(View.VISIBLE);
            secondaryAccountField.setText(profileForm.text30);
        }
        else {

            secondaryAccountLayout.setVisibility(View.GONE);
            secondaryAccountField.setText("");
        }

        // These two sections are hidden for every user type.
        LinearLayout div1 = (LinearLayout) findViewById(R.id.sixDiv);
        div1.setVisibility(View.GONE);

        LinearLayout div2 = (LinearLayout) findViewById(R.id.tenDiv);
        div2.setVisibility(View.GONE);

        String tag = "";

        tag = "" + SYSTEM_Global.getPref("user_type");

        // Users who are not PUBLIC lose three sections and the password layout, in line with the
        // PUBLIC-only password checks.
        if (!SYSTEM_Global.getPref("user_type").trim().toUpperCase().equals("PUBLIC")) {
            LinearLayout div = (LinearLayout) findViewById(R.id.sevenDiv);
            div.setVisibility(View.GONE);
            LinearLayout elevenDiv = (LinearLayout) findViewById(R.id.elevenDiv);
            elevenDiv.setVisibility(View.GONE);

            LinearLayout div3 = (LinearLayout) findViewById(R.id.fiveDiv);
            div3.setVisibility(View.GONE);

            View passwordLayout = (View) findViewById(R.id.passwordLayout);
            passwordLayout.setVisibility(View.GONE);
        }

        // add listener for list item click
        divisionField.setLongClickable(false);
        // setOnClickListener replaces any earlier listener, so setting these again on each onStart
        // adds no duplicates.
        divisionField.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {

                fetchOptions("get_option_division");
            }
        });

        // add listener for list item click
        districtField.setLongClickable(false);
        districtField.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {

                fetchOptions("get_option_district");
            }
        });

        // add listener for list item click
        icTypeField.setLongClickable(false);
        icTypeField.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {

                fetchOptions("get_option_ic_type");
            }
        });

        hideCasesField.setLongClickable(false);
        hideCasesField.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {

                // Yes/no picker for hiding cases; its result is stored as the tag "true" or
                // "false".
                AlertDialogFragment alertDialogFragment = new AlertDialogFragment();
                alertDialogFragment.setAltLayout(true);

                String[] languageName = getResources().getStringArray(R.array.alert_yes_no_options);

                // Preselects from the tag only when the field has text: "TRUE" selects 0, "FALSE"
                // selects 1, and anything else selects nothing (-1).
                int selectedValue = -1;
                if(!hideCasesField.getText().toString().trim().equals("")){
                    if(hideCasesField.getTag().toString().toUpperCase().equals("TRUE")){
                        selectedValue = 0;
                    }
                    else if(hideCasesField.getTag().toString().toUpperCase().equals("FALSE")){
                        selectedValue = 1;
                    }
                }

                alertDialogFragment.setItems(languageName, selectedValue, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The index goes to the inherited selectedLanguage field, which the
                        // language picker below also writes.
                        selectedLanguage = which;

                        if (which == 0) {
                            hideCasesField.setText(R.string.button_yes);
                            hideCasesField.setTag("true");
                        } else if (which == 1) {
                            hideCasesField.setText(R.string.button_no);
                            hideCasesField.setTag("false");
                        }


                        dialog.dismiss();
                    }
                });
                alertDialogFragment.show(getSupportFragmentManager(), "");
            }
        });

        preferredLangField.setLongClickable(false);
        preferredLangField.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {

                AlertDialogFragment alertDialogFragment = new AlertDialogFragment();
                alertDialogFragment.setAltLayout(true);

                // Index 0 is English and index 1 is Bahasa, matching the tags set in the handler
                // below.
                String[] languageName = getResources().getStringArray(R.array.alert_user_language);

                int selectedValue = -1;
                if(!preferredLangField.getText().toString().trim().equals("")){
                    if(preferredLangField.getTag().toString().toUpperCase().equals("EN")){
                        selectedValue = 0;
                    }
                    else if(preferredLangField.getTag().toString().toUpperCase().equals("BM")){
                        selectedValue = 1;
                    }
                }

                alertDialogFragment.setItems(languageName, selectedValue, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        selectedLanguage = which;

                        // The tags "en" and "bm" are compared upper-cased as "EN" and "BM" when
                        // this picker opens again and when onCreate reads preferences.
                        if (which == 0) {
                            preferredLangField.setText(R.string.setting_language_english);
                            preferredLangField.setTag("en");
                        } else if (which == 1) {
                            preferredLangField.setText(R.string.setting_language_bahasa);
                            preferredLangField.setTag("bm");
                        }

                        dialog.dismiss();
                    }
                });
                alertDialogFragment.show(getSupportFragmentManager(), "");
            }
        });
    }
}
