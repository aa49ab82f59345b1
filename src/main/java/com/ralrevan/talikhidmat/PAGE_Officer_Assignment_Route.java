/*
 * Routes one assignment record either back to the call centre or on to a chosen action officer,
 * using ids passed in through the launching intent. onCreate reads those extras, installs a custom
 * action bar whose action button validates the form and posts the route, and binds the form views.
 * onStart then fills the read-only names and wires the route-to chooser and the officer picker.
 * Picking an officer goes through loadOptionActionOfficer, which fetches the officer list once and
 * caches the raw reply. handleOptionResponse then parses it into a stored preference, and
 * showOptionDialog builds the choice list from that preference. The chosen officer's id travels in
 * the officer input's tag, which the submit step reads back.
 */
package com.ralrevan.talikhidmat;

import android.app.Activity;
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

import app.adapter.LoadingDialog;
import app.adapter.FeedXmlHandler;
import app.adapter.AlertDialogFragment;
import app.adapter.AppUtils;
import app.adapter.ActionResolver;

import app.net.ResponseDialogs;
import app.net.HttpTask;

public class PAGE_Officer_Assignment_Route extends PAGE_Base {

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Shows the drawer indicator and the original title while the drawer is open, keeps the
     * indicator off while menuReady is false, and hides both shared menu entries on every call
     * because this page adds no menu actions.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if(drawerLayout.isDrawerOpen(drawerContent))
        {
            drawerToggle.setDrawerIndicatorEnabled(true);
            getSupportActionBar().setTitle(originalTitle);
        }
        else
        {
            if(menuReady == false)
            {
                drawerToggle.setDrawerIndicatorEnabled(false);
            }
        }

        //HIDE DEFAULT MENU
        menu.findItem(R.id.action_common_1).setVisible(false);
        menu.findItem(R.id.action_common_2).setVisible(false);

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The drawer toggle gets the first claim on the tap; the item id is checked only when the
        // toggle declines it.
        if(drawerToggle.onOptionsItemSelected(item))
        {
            return true;
        }

        int nId = item.getItemId();
        switch (nId) {
            case android.R.id.home:
                //BACK
                onBackPressed();
                return true;
            // Both shared entries are hidden by onPrepareOptionsMenu, but they are still consumed
            // here so they never reach the base handler.
            case R.id.action_common_1:
                return true;
            case R.id.action_common_2:
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    //===== VIRTUAL DATA CONTROLS =====//
    public String sourcePage;
    /**
     * These values are copied from the launching intent in onCreate and are sent unchanged in the
     * route request and the officer lookup.
     */
    public String recordId;
    public String routeSetId;
    public String routeAssignId;
    public String agentId;
    public String agentName;
    public String adminId;
    public String adminName;
    public String unitId;
    public String unitName;
    /**
     * Sent as exclude_user when the officer list is fetched.
     */
    public String actionOfficerId;


    public ArrayList pendingItems = new ArrayList();

    public int selectedOptionIndex;
    /**
     * Set to the key of the last fetch that got a data reply; the cached serverResponse is reused
     * for any later key, whatever this holds.
     */
    public String pendingRequestKey = "";

    /**
     * An empty value means the officer list has not been fetched yet, so loadOptionActionOfficer
     * goes to the network only while this is blank.
     */
    public String serverResponse = "";
    public String parsedXmlResult = "";
    public DATAARRAY_XML xmlData = new DATAARRAY_XML();

    /**
     * Kept in fields because the asynchronous callback and the dialog listener reach these views
     * later. officerView receives the picked name and id, and unitView's tag supplies the unit
     * filter.
     */
    public View officerView;
    public View unitView;
    public View secondaryViewC;
    public View secondaryViewD;
    public View secondaryViewE;
    public View secondaryViewF;

    /**
     * Opens the officer picker and fetches the list over HTTP on first use. Example: on the first
     * tap serverResponse is empty, so the code posts page 1, the agent id and exclude_user, then
     * caches a good reply. A second tap skips the network and parses the cached text again at
     * once. The four trailing views are only stored, and the one caller passes null for them.
     */
    public void loadOptionActionOfficer(final String key, View officerView, View unitView, View secondaryViewC, View secondaryViewD, View secondaryViewE, View secondaryViewF)
    {
        this.officerView = officerView;
        this.unitView = unitView;
        this.secondaryViewC = secondaryViewC;
        this.secondaryViewD = secondaryViewD;
        this.secondaryViewE = secondaryViewE;
        this.secondaryViewF = secondaryViewF;
        if(serverResponse.trim().equals(""))
        {
            final LoadingDialog progress = new LoadingDialog();
            HttpTask service = new HttpTask();
            LinkedHashMap parameters = new LinkedHashMap();
            LinkedHashMap extraParameters = new LinkedHashMap();

            parameters.put("page",         "" + "1");
            parameters.put("ag_id",    "" + agentId);
            parameters.put("exclude_user", "" + actionOfficerId);
            // The map returned by addLoginParams is the one that gets sent, so the login values go
            // along with the request.
            parameters = SYSTEM_Global.addLoginParams(parameters);

            // Both callback paths dismiss the progress dialog first, so it is never left over a
            // result or error dialog.
            service.configure(getApplicationContext(), HttpTask.METHOD_POST, ActionResolver.resolve("PAGE_OPTION_ASSIGNMENT"), parameters, extraParameters, new HttpTask.HttpCallback()
            {
                @Override
                public void onSuccess(final String result)
                {
                    progress.dismiss();
                    // The reply is handled as officer data only when showResponse returns false; a
                    // true result ends the callback here.
                    if(!ResponseDialogs.showResponse(PAGE_Officer_Assignment_Route.this, result))
                    {
                        // The reply is stored before parsing. If parsing then fails, it is
                        // dropped, so the next tap fetches again.
                        pendingRequestKey = key;
                        serverResponse = result;

                        //PARSE XML
                        if(!handleOptionResponse(key, result))
                        {
                            serverResponse = "";
                            //NO DATA RETURN
                            final AlertDialogFragment dlg = new AlertDialogFragment();
                            dlg.setMessage(getString(R.string.liner_no_result));
                            dlg.setPositiveButton(getString(R.string.ext_close), new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    dialog.dismiss();
                                }
                            });
                            dlg.show(getSupportFragmentManager(), "");
                        }
                    }
                }

                @Override
                public void onError(final String result)
                {
                    progress.dismiss();
                    ResponseDialogs.showResponse(PAGE_Officer_Assignment_Route.this, result);
                }
            });
            //===RUN===//
            progress.setMessage(R.string.liner_loading);
            // The progress dialog is shown and given the task before execute, so it is up for the
            // whole request.
            progress.show(getSupportFragmentManager(), "PROGRESS");
            progress.setCancelable(true);
            progress.setTask(service);
            service.execute();
        }
        else
        {
            // A cached reply is parsed again, which rewrites the preference and reopens the dialog
            // on each tap. The return value is ignored because this text already parsed once.
            handleOptionResponse(key, serverResponse);
        }
    }

    /**
     * Form views bound in onCreate; most of the rows here are shown or hidden together by
     * setRowsVisibility.
     */
    public TextView adminNameView;
    public TextView unitNameView;
    public TextView agentNameView;
    public View officerRow;
    public View adminRow;
    public View unitRow;
    public View agentRow;
    public View remarkRow;
    public View routeRow;
    public View actionRow;
    public EditText routeToInput;
    public EditText actionOfficerInput;
    public EditText remarkInput;
    /**
     * Maps the route-to index to visibility: 0 hides the officer, admin, unit, agent and action
     * rows and the officer input, and any other index shows them. Example: picking the second
     * route entry stores tag "1", so nIndex is 1 and all six become VISIBLE. remarkRow and
     * routeRow are not changed here, so the remark and route-to fields stay visible in both modes.
     */
    public final void setRowsVisibility(int nIndex)
    {
        int nVisible = 0;
        if(nIndex == 0) //CALL CENTRE
        {
            nVisible = View.GONE;
        }
        else //ACTION OFFICER
        {
            nVisible = View.VISIBLE;
        }
        officerRow.setVisibility(nVisible);
        adminRow.setVisibility(nVisible);
        unitRow.setVisibility(nVisible);
        agentRow.setVisibility(nVisible);
        actionOfficerInput.setVisibility(nVisible);
        actionRow.setVisibility(nVisible);
    }

    /**
    *--------------------------------------------
    *   OPTION SELECT LIST (DIALOG)
    *--------------------------------------------
    */
    public String delimiter = "##";
    public String pendingOptionKey = "";
    public String pendingOptionValue = "";
    /**
     * Builds a single-choice dialog from the option tree stored in preferences under key and marks
     * the entry whose id equals selection. When key is option_action_officer, the pick is written
     * into officerView. Example: with orders 0, 1 and 2 and a selection matching the entry with
     * order 1, the dialog opens with row 1 checked; with no match, the checked index stays -1. An
     * empty tree shows nothing, and any parse or cast failure is printed and swallowed, so no
     * dialog appears.
     */
    public void showOptionDialog(final String key, final String selection, String filter, String master)
    {
        String [] options;
        String [] optionIds;
        if(selection.equals(""))
        {
            // Here an empty selection sets selectedOptionIndex to -2, while the dialog's own
            // checked position uses -1 for no match.
            selectedOptionIndex = -2;
        }

        JSONObject source = new JSONObject();
        JSONObject data = new JSONObject();
        try
        {
            // With a filter, the filter text and fixed markers are joined in front of the stored
            // tree before parsing. A non-empty master is passed to parseTree as a second argument;
            // handleOptionResponse supplies the unit id there.
            if(!filter.equals(""))
            {
                if(master.equals(""))
                {
                    source = AppUtils.parseTree("" + filter + "###id###-1###PARENT_ID###0###SPLIT###" + SYSTEM_Global.getPref(key));
                }
                else
                {
                    source = AppUtils.parseTree("" + filter + "###id###-1###PARENT_ID###0###SPLIT###" + SYSTEM_Global.getPref(key), master);
                }
            }
            else
            {
                if(master.equals(""))
                {
                    source = AppUtils.parseTree(SYSTEM_Global.getPref(key));
                }
                else
                {
                    source = AppUtils.parseTree(SYSTEM_Global.getPref(key), master);
                }
            }
            // Each entry's order field becomes its row position, so the orders must be distinct
            // and run from 0 to length-1. An order outside that range throws and lands in the
            // catch below.
            if(source.length() > 0)
            {
                options = new String[source.length()];
                optionIds = new String[source.length()];
                Iterator <String> temp = source.keys();
                int i = -1;
                while (temp.hasNext())
                {
                    String keyx = temp.next();
                    data = (JSONObject)source.get(keyx);
                    options[Integer.parseInt((String) data.get("order"))] = (String) data.get("name");
                    optionIds[Integer.parseInt((String) data.get("order"))] = keyx;

                    // Ids are compared trimmed and case-insensitively, so " 12 " matches "12".
                    if (keyx.trim().toUpperCase().equals(selection.trim().toUpperCase())) {
                        i = Integer.parseInt((String) data.get("order"));
                    }
                }
                final String [] choices = options;
                final String [] choiceIds = optionIds;

                final AlertDialogFragment dlg = new AlertDialogFragment();
                //ALTERNATE LAYOUT
                dlg.setAltLayout(true);
                dlg.setItems(choices, i, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // which is stored before it is checked. A negative value brings up the
                        // must-select notice, and the list itself is not dismissed.
                        selectedOptionIndex = which;
                        if(which >= 0)
                        {
                            // Only the officer key writes into officerView: the text shows the
                            // name, and the tag carries the id that the submit button checks and
                            // sends.
                            if(key.toUpperCase().equals("OPTION_ACTION_OFFICER"))
                            {
                                ((TextView)officerView).setText("" + choices[selectedOptionIndex]);
                                ((TextView)officerView).setTag("" + choiceIds[selectedOptionIndex]);
                            }
                            dialog.dismiss();
                        }
                        else
                        {
                            //NO SELECTION
                            final AlertDialogFragment dlg = new AlertDialogFragment();
                            dlg.setMessageRes(R.string.liner_must_make_selection);
                            dlg.setPositiveButton(getString(R.string.ext_close), new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    dialog.dismiss();
                                }
                            });
                            dlg.show(getSupportFragmentManager(), "");
                        }
                    }
                });
                //===RUN===//
                dlg.show(getSupportFragmentManager(), "");
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }


    /**
    *--------------------------------------------
    *   RESPONSE HANDLERS
    *--------------------------------------------
    */
    public boolean handleOptionResponse(String key, String result)
    {
        // Parses the reply into alternateMenuParser and alternateMenuRoot and saves the officer
        // option data through putPref with the name option_action_officer, the same name
        // showOptionDialog passes to getPref. It then opens the picker when key asks for it. It
        // returns false only if parsing throws, which makes the first-fetch path drop its cache;
        // otherwise it returns true even when no dialog shows.
        try
        {
            alternateMenuParser = new FeedXmlHandler(this, result);
            alternateMenuRoot = alternateMenuParser.getChannel();

            //PROPERTY ACTION OFFICER
            if(!alternateMenuRoot.getOptionActionOfficer().trim().equals(""))
            {
                // An empty officer option skips this write, so any value saved earlier stays in
                // place.
                SYSTEM_Global.putPref(alternateMenuRoot.getOptionActionOfficer(), "option_action_officer");
            }
        }
        catch(Exception e)
        {
            return false;
        }

        // The key is matched case-insensitively, so the caller's get_option_action_officer passes.
        // The picker opens only when the unit view's tag is non-empty, and onStart sets that tag
        // from the unit id. The officer's current tag is passed as the selection, so reopening
        // marks the previous pick.
        if(key.toUpperCase().equals("GET_OPTION_ACTION_OFFICER"))
        {
            if(!unitView.getTag().equals(""))
            {
                showOptionDialog("option_action_officer", "" + AppUtils.getTagText(officerView), "", "" + AppUtils.getTagText(unitView));
            }
        }
        return true;
    }


    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putString("parse_xml_result", parsedXmlResult);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The page layout is added into the main_content_layout view rather than replacing the
        // content view.
        super.onCreate(savedInstanceState);

        // INITIALIZE YOUR OWN VIEW
        View.inflate(this, R.layout.page_officer_assignment_route, (ViewGroup) findViewById(R.id.main_content_layout));

        //GET PAGE TYPE
        this.currentPage = "PAGE_OFFICER_ASSIGNMENT_ROUTE";

        //GET PARAMETERS FROM PREVIOUS PAGE
        sourcePage = AppUtils.getStringExtra(getIntent(), "from", "");
        // Each extra falls back to the empty default given here, so a missing value becomes "" in
        // every request below.
        recordId = AppUtils.getStringExtra(getIntent(), "id", "");
        routeSetId = AppUtils.getStringExtra(getIntent(), "rs_id", "");
        routeAssignId = AppUtils.getStringExtra(getIntent(), "ra_id", "");
        agentId = AppUtils.getStringExtra(getIntent(), "ag_id", "");
        agentName = AppUtils.getStringExtra(getIntent(), "ag_name", "");
        adminId = AppUtils.getStringExtra(getIntent(), "ad_id", "");
        adminName = AppUtils.getStringExtra(getIntent(), "ad_name", "");
        unitId = AppUtils.getStringExtra(getIntent(), "au_id", "");
        unitName = AppUtils.getStringExtra(getIntent(), "au_name", "");
        actionOfficerId = AppUtils.getStringExtra(getIntent(), "ao_id", "");

        //PAGE TITLE
        setTitle(R.string.page_route);
        // With the indicator disabled and menuReady false, onPrepareOptionsMenu keeps the
        // indicator off. The drawer is also locked closed, which leaves the custom bar's back
        // button and the system back key as the ways out.
        drawerToggle.setDrawerIndicatorEnabled(false);
        menuReady = false;

        // Set up the action bar.
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        // INFLATE CUSTOM ACTIONBAR
        View viewActionBar = LayoutInflater.from(this).inflate(R.layout.actionbar_offical, null);
        // The custom bar fills the whole action bar, and its title, back and action buttons take
        // the place of the standard title and home views switched off above.
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT);
        getSupportActionBar().setCustomView(viewActionBar, params);
        floatBar.setView(R.layout.floating_menu_bar_mio);
        // This page uses its own bar, so the floating menu bar gets a layout but is hidden.
        floatBar.getView().setVisibility(View.GONE);

        View buttonBack = (ImageView) viewActionBar.findViewById(R.id.button_back);
        View buttonAction = (ImageView) viewActionBar.findViewById(R.id.button_action);
        TextView titleLabel = (TextView) viewActionBar.findViewById(R.id.actionbar_title);
        titleLabel.setText(R.string.page_route);

        // CLICK ACTION
        buttonAction.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String message = "";
                boolean state_error = false;
                // The route target is checked first, then the remark, then the officer when routing
                // to an action officer. Only the first missing field is reported.
                if(AppUtils.getTagText(routeToInput).toString().equals(""))
                {
                    state_error = true;
                    message = getString(R.string.hint_route_to) + " " + getString(R.string.liner_required);
                }
                else
                {
                    // The remark is trimmed, so a remark of only spaces counts as empty. The
                    // officer check applies only when the route tag is not "0". It needs a
                    // non-null, non-blank officer tag, and in this file only a pick in
                    // showOptionDialog sets that tag.
                    if(remarkInput.getText().toString().trim().equals(""))
                    {
                        state_error = true;
                        message = getString(R.string.prompt_remark) + " " + getString(R.string.liner_required);
                    }
                    else if(!routeToInput.getTag().equals("0") && (actionOfficerInput.getTag() == null || actionOfficerInput.getTag().toString().trim().equals("")))
                    {
                        state_error = true;
                        message = getString(R.string.liner_must_make_selection);
                    }
                }
                if (state_error == true)
                {
                    final AlertDialogFragment dlg = new AlertDialogFragment();
                    dlg.setMessage("" + message);
                    dlg.setPositiveButton(getString(R.string.ext_close), new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.dismiss();
                        }
                    });
                    dlg.show(getSupportFragmentManager(), "");
                }
                else
                {
                    //PREPARE DATA TO SUBMIT
                    final LoadingDialog progress = new LoadingDialog();
                    HttpTask service = new HttpTask();
                    LinkedHashMap parameters = new LinkedHashMap();
                    LinkedHashMap extraParameters = new LinkedHashMap();

                    // The record ids and the remark are always sent. route_to is added below, and
                    // an officer route also adds the agent, admin, unit and picked officer id.
                    // Example: tag "0" sends route_to CALL_CENTRE with only id, rs_id, ra_id, the
                    // remark and the login values.
                    parameters.put("id",       "" + recordId);
                    parameters.put("rs_id",    "" + routeSetId);
                    parameters.put("ra_id", "" + routeAssignId);
                    parameters.put("remark",   "" + remarkInput.getText());

                    //PARAMETER FOR CALL CENTER
                    if(routeToInput.getTag().equals("0"))
                    {
                        parameters.put("route_to",   "" + "CALL_CENTRE");
                    }
                    else
                    {
                        parameters.put("route_to",   "" + "ACTION_OFFICER");
                        parameters.put("ag_id", "" + agentId);
                        parameters.put("ad_id",    "" + adminId);
                        parameters.put("unit_id", "" + unitId);
                        parameters.put("action_officer", "" + actionOfficerInput.getTag());
                    }

                    parameters = SYSTEM_Global.addLoginParams(parameters);

                    service.configure(getApplicationContext(), HttpTask.METHOD_POST, ActionResolver.resolve("PAGE_OFFICER_ASSIGNMENT_UPDATE_ROUTE"), parameters, extraParameters, new HttpTask.HttpCallback()
                    {
                        @Override
                        public void onSuccess(final String result)
                        {
                            progress.dismiss();
                            // On a data reply, the calling screen gets RESULT_OK and this page
                            // finishes only after the user closes the success notice.
                            if(!ResponseDialogs.showResponse(PAGE_Officer_Assignment_Route.this, result))
                            {
                                final AlertDialogFragment dlg = new AlertDialogFragment();
                                dlg.setMessageRes(R.string.message_assignment_add);
                                dlg.setPositiveButton(getString(R.string.ext_close), new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        //PASS VALUE TO PREVIOUS ACTIVITY
                                        Intent returnIntent = new Intent();
                                        setResult(Activity.RESULT_OK, returnIntent);
                                        finish();
                                        dialog.dismiss();
                                    }
                                });
                                dlg.show(getSupportFragmentManager(), "");
                            }
                        }

                        @Override
                        public void onError(final String result)
                        {
                            progress.dismiss();
                            ResponseDialogs.showResponse(PAGE_Officer_Assignment_Route.this, result);
                        }
                    });
                    //===RUN===//
                    progress.setMessage(R.string.liner_loading);
                    progress.show(getSupportFragmentManager(), "PROGRESS");
                    progress.setCancelable(true);
                    progress.setTask(service);
                    service.execute();
                }
            }
        });

        // Goes through onBackPressed, the same path as the system back key.
        buttonBack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });

        //OBJECT INIT
        routeToInput = (EditText)findViewById(R.id.route_to_input);
        // These lookups must happen here because onStart runs after onCreate and uses the fields
        // straight away.
        agentNameView = (TextView)findViewById(R.id.agent_name);
        adminNameView = (TextView)findViewById(R.id.admin_name);
        unitNameView = (TextView)findViewById(R.id.unit_name);
        actionOfficerInput = (EditText)findViewById(R.id.action_officer_input);
        remarkInput = (EditText)findViewById(R.id.remark_input);
        officerRow = (View)findViewById(R.id.officer_row);
        adminRow = (View)findViewById(R.id.admin_row);
        unitRow = (View)findViewById(R.id.unit_office_row);
        agentRow = (View)findViewById(R.id.agent_row);
        remarkRow = (View)findViewById(R.id.remark_row);
        routeRow = (View)findViewById(R.id.route_to_row);
        actionRow = (View)findViewById(R.id.action_officer_row);
    }

    /**
     * Runs each time the page becomes visible. On every return the route-to choice is reset to the
     * first entry and the officer rows are hidden again, while a picked officer and a typed remark
     * stay in their views.
     */
    @Override
    public void onStart()
    {
        super.onStart();

        //NAMES
        agentNameView.setText("" + agentName);
        // Each name view carries its id as a tag. The unit view's tag is what handleOptionResponse
        // checks and passes on as the unit filter.
        agentNameView.setTag("" + agentId);
        adminNameView.setText("" + adminName);
        adminNameView.setTag("" + adminId);
        unitNameView.setText("" + unitName);
        unitNameView.setTag("" + unitId);

        //1. ROUTE TO  (EVENT)
        final CharSequence [] choices = getResources().getStringArray(R.array.hint_route_to);
        // The tag holds the chosen index as text. It starts at "0", the call-centre case in
        // setRowsVisibility, and is read back with Integer.parseInt wherever it is needed.
        routeToInput.setTag("0");
        routeToInput.setText("" + choices[0]);
        setRowsVisibility(Integer.parseInt("" + routeToInput.getTag()));
        // The chooser below fills this field, and long-click is turned off so the text-selection
        // menu does not open on it.
        routeToInput.setLongClickable(false);
        routeToInput.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                final AlertDialogFragment dlg = new AlertDialogFragment();
                //ALTERNATE LAYOUT
                dlg.setAltLayout(true);
                // The current tag is passed as the checked row, so the chooser reopens on the last
                // choice.
                dlg.setItems(choices, Integer.parseInt("" + routeToInput.getTag()), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                        // The tag is updated before setRowsVisibility reads it back, so the rows
                        // follow the new choice.
                        routeToInput.setTag("" + which);
                        routeToInput.setText("" + choices[which]);
                        setRowsVisibility(Integer.parseInt("" + routeToInput.getTag()));
                    }
                });
                //===RUN===//
                dlg.show(getSupportFragmentManager(), "");
            }

        });

        //2. ACTION OFFICER
        actionOfficerInput.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The officer input both receives the pick and supplies the current selection, and
                // the unit name view supplies the unit filter. The remaining slots are passed
                // null.
                loadOptionActionOfficer("get_option_action_officer", actionOfficerInput, unitNameView, null, null, null, null);
            }
        });

    }

}
