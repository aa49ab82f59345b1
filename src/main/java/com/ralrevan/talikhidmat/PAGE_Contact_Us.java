/*
 * Shows a contact page whose heading, address lines and contact rows come from a server reply.
 * onCreate inflates the layout into the base panel and looks up every view. It then either redraws
 * a reply saved in the instance state or calls fetchContent, which posts a request and passes a
 * usable reply to showContactDetails. showContactDetails parses the reply, fills or hides each
 * row, and wires taps through bindContactAction to dialer, messaging, mail or browser intents.
 * parsedResult keeps the last reply that drew without error, and onSaveInstanceState stores it so
 * a recreated activity can redraw without a new request.
 */
package com.ralrevan.talikhidmat;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.LinkedHashMap;

import app.adapter.AlertDialogFragment;
import app.adapter.AppUtils;
import app.adapter.FeedXmlHandler;
import app.adapter.LoadingDialog;
import app.adapter.ActionResolver;

import app.net.HttpTask;
import app.net.ResponseDialogs;

/**
 * Uses state declared in PAGE_Base rather than here: flagN, currentPage, drawerToggle,
 * drawerLayout, drawerContent, menuReady, originalTitle, the alternateMenuParser and
 * alternateMenuRoot fields, and hasSavedReply.
 */
public class PAGE_Contact_Us extends PAGE_Base {
    /**
     * Shown by setViewState for RECORD_FOUND and hidden for DEFAULT, with emptyView always in the
     * opposite state.
     */
    public RelativeLayout contentLayout;
    public TextView emptyView;

    /**
     * These six text views hold the name and the five address lines; showContactDetails hides each
     * one whose value is blank.
     */
    public TextView headingText;
    public TextView subheadingText;
    public TextView detailText;
    public TextView extraDetailText;
    public TextView descriptionText;
    public TextView noteText;
    /**
     * Each contact kind uses a divider, a row and a text view. The row takes the tap, the text
     * view holds the value read at tap time, and a blank value hides both the divider and the row.
     */
    public View phone1Divider;
    public LinearLayout phone1Row;
    public TextView phone1Text;
    public View phone2Divider;
    public LinearLayout phone2Row;
    public TextView phone2Text;
    public View phone3Divider;
    public LinearLayout phone3Row;
    public TextView phone3Text;
    public View hotlineDivider;
    public LinearLayout hotlineRow;
    public TextView hotlineText;
    public View sms1Divider;
    public LinearLayout sms1Row;
    public TextView sms1Text;
    public View sms2Divider;
    public LinearLayout sms2Row;
    public TextView sms2Text;
    public View fax1Divider;
    public LinearLayout fax1Row;
    public TextView fax1Text;
    public View fax2Divider;
    public LinearLayout fax2Row;
    public TextView fax2Text;
    public View fax3Divider;
    public LinearLayout fax3Row;
    public TextView fax3Text;
    public View email1Divider;
    public LinearLayout email1Row;
    public TextView email1Text;
    public View email2Divider;
    public LinearLayout email2Row;
    public TextView email2Text;
    public View email3Divider;
    public LinearLayout email3Row;
    public TextView email3Text;
    public View website1Divider;
    public LinearLayout website1Row;
    public TextView website1Text;
    public View website2Divider;
    public LinearLayout website2Row;
    public TextView website2Text;
    public View website3Divider;
    public LinearLayout website3Row;
    public TextView website3Text;

    /**
     * Holds the "from" extra of the launching intent, or "" when the extra is absent.
     */
    public String fromSource;
    /**
     * Starts as "" and is set only after showContactDetails succeeds on a fresh reply, so
     * onSaveInstanceState saves either "" or a reply known to draw.
     */
    public String parsedResult = "";

    /**
     * Builds the request, shows a cancelable loading dialog, and starts the task; the reply is
     * handled asynchronously in the callback.
     */
    public void fetchContent() {
        // LOADING matches no visibility change in setViewState, so whatever was on screen stays
        // while the request runs.
        setViewState("LOADING");

        final LoadingDialog loadingDialog = new LoadingDialog();

        HttpTask httpTask = new HttpTask();

        LinkedHashMap<String, String> urlParams = new LinkedHashMap<String, String>();

        // Left empty; every value is sent through urlParams.
        LinkedHashMap<String, String> postParams = new LinkedHashMap<String, String>();

        // flagN is sent as text, so 1 becomes "1".
        urlParams.put("page", "" + flagN);

        urlParams.put("__MOONLIGHT_USER_ID__", "ANONYMOUS");
        urlParams.put("__MOONLIGHT_PASSWORD__", "PASSWORD");
        // The login type comes from SYSTEM_Global and is turned into text by concatenation.
        urlParams.put("__MOONLIGHT_AUTH_METHOD__", "" + SYSTEM_Global.getUserLoginType());
        // The language is trimmed and upper-cased only for the test. For example, " ms " sends
        // "bm", while "en" is sent unchanged as "en".
        urlParams.put("__MOONLIGHT_LANG__", (SYSTEM_Global.getForceLocal()).trim().toUpperCase().equals("MS") ? "bm" : "" + SYSTEM_Global.getForceLocal());
        urlParams.put("__MOONLIGHT_IS_NATIVE__", "1");
        urlParams.put("__MOONLIGHT_VERSION__", String.valueOf(AppUtils.getVersionName(getApplicationContext())));
        urlParams.put("__MOONLIGHT_DEVICE_TYPE__", "android");
        urlParams.put("__MOONLIGHT_DEVICE_VERSION__", Build.VERSION.RELEASE);
        urlParams.put("__MOONLIGHT_APP__", "talikhidmat");
        // String.valueOf turns the registration id into text, whatever its type.
        urlParams.put("__MOONLIGHT_DEVICE_REGISTERED_ID__", String.valueOf(SYSTEM_Global.getRegistrationId()));

        // Posts to the address resolved for "PAGE_CONTACT_US". The callback receives either the
        // reply body or an error message.
        httpTask.configure(getApplicationContext(), HttpTask.METHOD_POST, ActionResolver.resolve("PAGE_CONTACT_US"), urlParams, postParams, new HttpTask.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                // The dialog is dismissed first, so it never stays on screen whichever branch
                // follows.
                loadingDialog.dismiss();

                // When showResponse reports that it has handled the reply itself, nothing is drawn
                // and parsedResult keeps its old value.
                if (ResponseDialogs.showResponse(PAGE_Contact_Us.this, response)) {
                    return;
                }

                // A reply that throws while being parsed or drawn returns false. That reply leaves
                // the default state on screen, raises an alert and is not kept.
                if (!showContactDetails("", response)) {
                    // Display alert
                    AlertDialogFragment alertDialogFragment = new AlertDialogFragment();

                    alertDialogFragment.setMessage("" + getString(R.string.error_unable_to_process_due_to_invalid_format));
                    alertDialogFragment.setPositiveButton(getString(R.string.button_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
                    alertDialogFragment.show(getSupportFragmentManager(), "");
                    return;
                }

                // Saved only after a successful draw, so a recreated activity never redraws a
                // reply that failed here.
                parsedResult = response;
            }

            @Override
            public void onError(String message) {
                // On error the message is only offered to showResponse. If that returns false, no
                // alert is shown and the view stays as it was.
                loadingDialog.dismiss();

                if (ResponseDialogs.showResponse(PAGE_Contact_Us.this, message)) {
                    return;
                }
            }
        });

        // Set dialog
        loadingDialog.setMessage(R.string.bar_message_loading);
        // The dialog is shown before the task starts, so it is already up when the callback
        // dismisses it.
        loadingDialog.show(getSupportFragmentManager(), "PROGRESS");
        loadingDialog.setCancelable(true);
        // The running task is handed to the dialog, which is set cancelable just above.
        loadingDialog.setTask(httpTask);

        // Execute task
        httpTask.execute();
    }

    /**
     * Attaches a click listener to the row that builds an intent from the type and the text view's
     * current text. The text is read at tap time, so a later setText changes what is dialled or
     * opened. Any exception from building or starting the intent, such as no app to handle it, is
     * swallowed and the tap does nothing.
     */
    public void bindContactAction(final String type, LinearLayout layout, final TextView text) {
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The type is matched exactly and case-sensitively against the four strings tested
                // below.
                if (type.equals("TELEPHONE")) {
                    try {
                        // is phone
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        // Uri.encode escapes characters that are not allowed in a URI, so "03
                        // 1234" becomes "tel:03%201234". ACTION_DIAL opens the dialer with the
                        // number filled in and does not place the call.
                        intent.setData(Uri.parse("tel:" + Uri.encode("" + text.getText().toString())));
                        // NEW_TASK starts the dialer in its own task.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        PAGE_Contact_Us.this.startActivity(intent);
                    }
                    catch (Exception e) {
                    }
                }
                else if (type.equals("SMS")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // The number is passed both as the "address" extra and in the smsto: URI,
                        // with an empty "sms_body" extra so the message starts blank.
                        intent.putExtra("address", "" + text.getText().toString());
                        intent.putExtra("sms_body", "");
                        intent.setData(Uri.parse("smsto:" + text.getText().toString()));
                        PAGE_Contact_Us.this.startActivity(intent);
                    }
                    catch (Exception e) {
                    }
                }
                else if (type.equals("EMAIL")) {
                    // is email
                    try {
                        // Uri.fromParts builds a mailto URI with the address as its
                        // scheme-specific part, which it encodes.
                        final Intent emailIntent = new Intent(android.content.Intent.ACTION_SENDTO, Uri.fromParts(
                                "mailto", "" + text.getText().toString(), null));
                        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
                        // The chooser has an empty title and lets the user pick the mail app; the
                        // subject extra is empty.
                        PAGE_Contact_Us.this.startActivity(Intent.createChooser(emailIntent, ""));
                    }
                    catch (Exception e) {
                    }
                }
                else if (type.equals("WEBSITE")) {
                    // is website
                    try {
                        // The text is parsed as it stands, so the row's text must be a complete
                        // URL for a browser to open it.
                        String url = "" + text.getText().toString();
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        PAGE_Contact_Us.this.startActivity(intent);
                    }
                    catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * Shows the empty view in place of the content.
     */
    public void showDefaultState() {
        setViewState("DEFAULT");
    }

    /**
     * The state is trimmed and upper-cased before matching, so " default " acts like "DEFAULT".
     * LOADING and any unknown string leave both views untouched.
     */
    public void setViewState(final String overrideState) {
        if (overrideState.trim().toUpperCase().equals("DEFAULT")) {
            contentLayout.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
        else if (overrideState.trim().toUpperCase().equals("LOADING")) {

        }
        else if (overrideState.trim().toUpperCase().equals("RECORD_FOUND")) {
            contentLayout.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Parses the reply text into the inherited parser and root fields, then updates each view in a
     * fixed order, and finishes with the RECORD_FOUND state. Any exception stops the walk at that
     * point, so views updated before it keep their new values. The method then switches to the
     * default state and returns false.
     */
    public boolean showContactDetails(final String overrideParsedResult, final String overrideResultText) {
        try {
            // Get parser
            alternateMenuParser = new FeedXmlHandler(PAGE_Contact_Us.this, overrideResultText);
            alternateMenuRoot = alternateMenuParser.getChannel();

            // A null value leaves the view as the layout set it, a blank or all-space value hides
            // it, and anything else is shown as is.
            if (alternateMenuRoot.getName() != null) {
                if (!alternateMenuRoot.getName().trim().equals("")) {
                    headingText.setText("" + alternateMenuRoot.getName());
                    headingText.setVisibility(View.VISIBLE);
                }
                else {
                    headingText.setVisibility(View.GONE);
                }
            }

            if (alternateMenuRoot.getAddress1() != null) {
                if (!alternateMenuRoot.getAddress1().trim().equals("")) {
                    subheadingText.setText("" + alternateMenuRoot.getAddress1());
                    subheadingText.setVisibility(View.VISIBLE);
                }
                else {
                    subheadingText.setVisibility(View.GONE);
                }
            }

            if (alternateMenuRoot.getAddress2() != null) {
                if (!alternateMenuRoot.getAddress2().trim().equals("")) {
                    detailText.setText("" + alternateMenuRoot.getAddress2());
                    detailText.setVisibility(View.VISIBLE);
                }
                else {
                    detailText.setVisibility(View.GONE);
                }
            }

            if (alternateMenuRoot.getAddress3() != null) {
                if (!alternateMenuRoot.getAddress3().trim().equals("")) {
                    extraDetailText.setText("" + alternateMenuRoot.getAddress3());
                    extraDetailText.setVisibility(View.VISIBLE);
                }
                else {
                    extraDetailText.setVisibility(View.GONE);
                }
            }

            if (alternateMenuRoot.getAddress4() != null) {
                if (!alternateMenuRoot.getAddress4().trim().equals("")) {
                    descriptionText.setText("" + alternateMenuRoot.getAddress4());
                    descriptionText.setVisibility(View.VISIBLE);
                }
                else {
                    descriptionText.setVisibility(View.GONE);
                }
            }

            if (alternateMenuRoot.getAddress5() != null) {
                if (!alternateMenuRoot.getAddress5().trim().equals("")) {
                    noteText.setText("" + alternateMenuRoot.getAddress5());
                    noteText.setVisibility(View.VISIBLE);
                }
                else {
                    noteText.setVisibility(View.GONE);
                }
            }

            // Unlike the text views above, a non-blank phone only sets the text visible, while a
            // blank one hides both the divider and the row. Only the non-blank path binds the tap.
            if (alternateMenuRoot.getPhone1() != null) {
                if (!alternateMenuRoot.getPhone1().trim().equals("")) {
                    phone1Text.setText("" + alternateMenuRoot.getPhone1());
                    phone1Text.setVisibility(View.VISIBLE);
                    bindContactAction("TELEPHONE", phone1Row, phone1Text);
                }
                else {
                    phone1Divider.setVisibility(View.GONE);
                    phone1Row.setVisibility(View.GONE);
                }
            }

            if (alternateMenuRoot.getPhone2() != null) {
                if (!alternateMenuRoot.getPhone2().trim().equals("")) {
                    phone2Text.setText("" + alternateMenuRoot.getPhone2());
                    phone2Text.setVisibility(View.VISIBLE);
                    bindContactAction("TELEPHONE", phone2Row, phone2Text);
                }
                else {
                    phone2Divider.setVisibility(View.GONE);
                    phone2Row.setVisibility(View.GONE);
                }
            }

            if (alternateMenuRoot.getPhone3() != null) {
                if (!alternateMenuRoot.getPhone3().trim().equals("")) {
                    phone3Text.setText("" + alternateMenuRoot.getPhone3());
                    phone3Text.setVisibility(View.VISIBLE);
                    bindContactAction("TELEPHONE", phone3Row, phone3Text);
                }
                else {
                    phone3Divider.setVisibility(View.GONE);
                    phone3Row.setVisibility(View.GONE);
                }
            }

            // The hotline is handled apart from the other rows: a tap asks for confirmation before
            // opening messaging.
            if (alternateMenuRoot.getHotline() != null) {
                if (!alternateMenuRoot.getHotline().trim().equals("")) {
                    hotlineText.setText("" + alternateMenuRoot.getHotline());
                    hotlineText.setVisibility(View.VISIBLE);

                    // The listener is on the text view, not the row, so only taps on the hotline
                    // text open the dialog.
                    hotlineText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Display alert
                            AlertDialogFragment alertDialogFragment = new AlertDialogFragment();

                            // With the cancel button visible the user can back out, and only OK
                            // goes on to messaging.
                            alertDialogFragment.setCancelButtonVisible(true);
                            alertDialogFragment.setMessageRes(R.string.message_text_message_will_be_sent_to_us);

                            alertDialogFragment.setPositiveButton(getString(R.string.button_ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // The dialog is dismissed before messaging opens, so it is
                                    // gone when the user returns.
                                    dialogInterface.dismiss();

                                    // Open messaging
                                    try {
                                        // The recipient and body are fixed here. The hotline value
                                        // from the feed is only displayed.
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        intent.putExtra("address", "62999");
                                        intent.putExtra("sms_body", "555999 submit [MESSAGE]");
                                        intent.setData(Uri.parse("smsto:62999"));
                                        startActivity(intent);
                                    }
                                    catch (Exception e) {
                                        // Do nothing
                                    }
                                }
                            });
                            alertDialogFragment.show(getSupportFragmentManager(), "");
                        }
                    });
                }
                else {
                    hotlineDivider.setVisibility(View.GONE);
                    hotlineRow.setVisibility(View.GONE);
                }
            }

            // SMS rows follow the phone pattern and bind the "SMS" action, which opens messaging
            // addressed to the shown number.
            if (alternateMenuRoot.getSms1() != null) {
                if (!alternateMenuRoot.getSms1().trim().equals("")) {
                    sms1Text.setText("" + alternateMenuRoot.getSms1());
                    sms1Text.setVisibility(View.VISIBLE);
                    bindContactAction("SMS", sms1Row, sms1Text);
                }
                else {
                    sms1Divider.setVisibility(View.GONE);
                    sms1Row.setVisibility(View.GONE);
                }
            }

            if (alternateMenuRoot.getSms2() != null) {
                if (!alternateMenuRoot.getSms2().trim().equals("")) {
                    sms2Text.setText("" + alternateMenuRoot.getSms2());
                    sms2Text.setVisibility(View.VISIBLE);
                    bindContactAction("SMS", sms2Row, sms2Text);
                }
                else {
                    sms2Divider.setVisibility(View.GONE);
                    sms2Row.setVisibility(View.GONE);
                }
            }

            // Fax rows follow the same show-or-hide pattern and bind the "FAX" type.
            if (alternateMenuRoot.getFax1() != null) {
                if (!alternateMenuRoot.getFax1().trim().equals("")) {
                    fax1Text.setText("" + alternateMenuRoot.getFax1());
                    fax1Text.setVisibility(View.VISIBLE);
                    bindContactAction("FAX", fax1Row, fax1Text);
                }
                else {
                    fax1Divider.setVisibility(View.GONE);
                    fax1Row.setVisibility(View.GONE);
                }
            }

            if (alternateMenuRoot.getFax2() != null) {
                if (!alternateMenuRoot.getFax2().trim().equals("")) {
                    fax2Text.setText("" + alternateMenuRoot.getFax2());
                    fax2Text.setVisibility(View.VISIBLE);
                    bindContactAction("FAX", fax2Row, fax2Text);
                }
                else {
                    fax2Divider.setVisibility(View.GONE);
                    fax2Row.setVisibility(View.GONE);
                }
            }

            if (alternateMenuRoot.getFax3() != null) {
                if (!alternateMenuRoot.getFax3().trim().equals("")) {
                    fax3Text.setText("" + alternateMenuRoot.getFax3());
                    fax3Text.setVisibility(View.VISIBLE);
                    bindContactAction("FAX", fax3Row, fax3Text);
                }
                else {
                    fax3Divider.setVisibility(View.GONE);
                    fax3Row.setVisibility(View.GONE);
                }
            }

            // Email rows bind the "EMAIL" action, which opens a mail chooser addressed to the
            // shown text.
            if (alternateMenuRoot.getEmail1() != null) {
                if (!alternateMenuRoot.getEmail1().trim().equals("")) {
                    email1Text.setText("" + alternateMenuRoot.getEmail1());
                    email1Text.setVisibility(View.VISIBLE);
                    bindContactAction("EMAIL", email1Row, email1Text);
                }
                else {
                    email1Divider.setVisibility(View.GONE);
                    email1Row.setVisibility(View.GONE);
                }
            }

            if (alternateMenuRoot.getEmail2() != null) {
                if (!alternateMenuRoot.getEmail2().trim().equals("")) {
                    email2Text.setText("" + alternateMenuRoot.getEmail2());
                    email2Text.setVisibility(View.VISIBLE);
                    bindContactAction("EMAIL", email2Row, email2Text);
                }
                else {
                    email2Divider.setVisibility(View.GONE);
                    email2Row.setVisibility(View.GONE);
                }
            }

            if (alternateMenuRoot.getEmail3() != null) {
                if (!alternateMenuRoot.getEmail3().trim().equals("")) {
                    email3Text.setText("" + alternateMenuRoot.getEmail3());
                    email3Text.setVisibility(View.VISIBLE);
                    bindContactAction("EMAIL", email3Row, email3Text);
                }
                else {
                    email3Divider.setVisibility(View.GONE);
                    email3Row.setVisibility(View.GONE);
                }
            }

            // Website rows bind the "WEBSITE" action, which opens the shown text as a URL.
            if (alternateMenuRoot.getWebsite1() != null) {
                if (!alternateMenuRoot.getWebsite1().trim().equals("")) {
                    website1Text.setText("" + alternateMenuRoot.getWebsite1());
                    website1Text.setVisibility(View.VISIBLE);
                    bindContactAction("WEBSITE", website1Row, website1Text);
                }
                else {
                    website1Divider.setVisibility(View.GONE);
                    website1Row.setVisibility(View.GONE);
                }
            }

            if (alternateMenuRoot.getWebsite2() != null) {
                if (!alternateMenuRoot.getWebsite2().trim().equals("")) {
                    website2Text.setText("" + alternateMenuRoot.getWebsite2());
                    website2Text.setVisibility(View.VISIBLE);
                    bindContactAction("WEBSITE", website2Row, website2Text);
                }
                else {
                    website2Divider.setVisibility(View.GONE);
                    website2Row.setVisibility(View.GONE);
                }
            }

            if (alternateMenuRoot.getWebsite3() != null) {
                if (!alternateMenuRoot.getWebsite3().trim().equals("")) {
                    website3Text.setText("" + alternateMenuRoot.getWebsite3());
                    website3Text.setVisibility(View.VISIBLE);
                    bindContactAction("WEBSITE", website3Row, website3Text);
                }
                else {
                    website3Divider.setVisibility(View.GONE);
                    website3Row.setVisibility(View.GONE);
                }
            }

            // Reached only when every field was handled without an exception; it brings the
            // content layout into view.
            setViewState("RECORD_FOUND");

            return true;

        }
        catch (Exception e) {
            // The stack trace is printed and the default state is shown; the caller decides
            // whether to alert.
            e.printStackTrace();

            showDefaultState();

            return false;
        }
    }

	/**
	 * Only defers to the base behaviour; the home button in onOptionsItemSelected also routes
	 * here.
	 */
	@Override
	public void onBackPressed() {
        super.onBackPressed();
	}

  	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	// The base onCreate runs first because the panelBody container and the drawer fields used
    	// below come from it.
    	super.onCreate(savedInstanceState);

        // Create your view
        View.inflate(this, R.layout.panel_contact_us_body, (ViewGroup) findViewById(R.id.panelBody));

		// Store current page
		currentPage = "PAGE_CONTACT_US";

        Intent intentPassed = getIntent();

        // Defaults to "" when the launching intent has no "from" extra.
        fromSource = AppUtils.getStringExtra(intentPassed, "from", "");

    	// Set title
		setTitle(R.string.page_contact_us_title);

		// Hide menu
    	drawerToggle.setDrawerIndicatorEnabled(false);
        // With menuReady false, onPrepareOptionsMenu keeps the drawer indicator off while the
        // drawer is closed.
        menuReady = false;

    	/** Containers **/
        contentLayout = (RelativeLayout) findViewById(R.id.contentLayout);
        // Every view must be looked up after the inflate above, or findViewById would not find
        // them.
        emptyView = (TextView) findViewById(R.id.emptyView);

        // Main content
        headingText = (TextView) findViewById(R.id.headingText);
        subheadingText = (TextView) findViewById(R.id.subheadingText);
        detailText = (TextView) findViewById(R.id.detailText);
        extraDetailText = (TextView) findViewById(R.id.extraDetailText);
        descriptionText = (TextView) findViewById(R.id.descriptionText);
        noteText = (TextView) findViewById(R.id.noteText);

        // Phones
        phone1Divider = ((View) findViewById(R.id.phone1Divider));
        phone1Row = (LinearLayout) findViewById(R.id.phone1Row);
        phone1Text = (TextView) findViewById(R.id.phone1Text);

        phone2Divider = ((View) findViewById(R.id.phone2Divider));
        phone2Row = (LinearLayout) findViewById(R.id.phone2Row);
        phone2Text = (TextView) findViewById(R.id.phone2Text);

        phone3Divider = ((View) findViewById(R.id.phone3Divider));
        phone3Row = (LinearLayout) findViewById(R.id.phone3Row);
        phone3Text = (TextView) findViewById(R.id.phone3Text);

        // SMS hotline
        hotlineDivider = ((View) findViewById(R.id.hotlineDivider));
        hotlineRow = (LinearLayout) findViewById(R.id.hotlineRow);
        hotlineText = (TextView) findViewById(R.id.hotlineText);

        // SMS
        sms1Divider = ((View) findViewById(R.id.sms1Divider));
        sms1Row = (LinearLayout) findViewById(R.id.sms1Row);
        sms1Text = (TextView) findViewById(R.id.sms1Text);

        sms2Divider = ((View) findViewById(R.id.sms2Divider));
        sms2Row = (LinearLayout) findViewById(R.id.sms2Row);
        sms2Text = (TextView) findViewById(R.id.sms2Text);

        // Fax
        fax1Divider = ((View) findViewById(R.id.fax1Divider));
        fax1Row = (LinearLayout) findViewById(R.id.fax1Row);
        fax1Text = (TextView) findViewById(R.id.fax1Text);

        fax2Divider = ((View) findViewById(R.id.fax2Divider));
        fax2Row = (LinearLayout) findViewById(R.id.fax2Row);
        fax2Text = (TextView) findViewById(R.id.fax2Text);

        fax3Divider = ((View) findViewById(R.id.fax3Divider));
        fax3Row = (LinearLayout) findViewById(R.id.fax3Row);
        fax3Text = (TextView) findViewById(R.id.fax3Text);

        // Email
        email1Divider = ((View) findViewById(R.id.email1Divider));
        email1Row = (LinearLayout) findViewById(R.id.email1Row);
        email1Text = (TextView) findViewById(R.id.email1Text);

        email2Divider = ((View) findViewById(R.id.email2Divider));
        email2Row = (LinearLayout) findViewById(R.id.email2Row);
        email2Text = (TextView) findViewById(R.id.email2Text);

        email3Divider = ((View) findViewById(R.id.email3Divider));
        email3Row = (LinearLayout) findViewById(R.id.email3Row);
        email3Text = (TextView) findViewById(R.id.email3Text);

        // Website
        website1Divider = ((View) findViewById(R.id.website1Divider));
        website1Row = (LinearLayout) findViewById(R.id.website1Row);
        website1Text = (TextView) findViewById(R.id.website1Text);

        website2Divider = ((View) findViewById(R.id.website2Divider));
        website2Row = (LinearLayout) findViewById(R.id.website2Row);
        website2Text = (TextView) findViewById(R.id.website2Text);

        website3Divider = ((View) findViewById(R.id.website3Divider));
        website3Row = (LinearLayout) findViewById(R.id.website3Row);
        website3Text = (TextView) findViewById(R.id.website3Text);

        // Get previous parsed result
        if (hasSavedReply(savedInstanceState)) {
            // After recreation a saved response is redrawn and no request is made. An empty saved
            // value means no fetch had succeeded, so the content is fetched again.
            parsedResult = savedInstanceState.getString("parse_xml_result");

            // The return value is ignored here, so a saved reply that no longer draws falls back
            // to the empty view without an alert.
            showContactDetails("", parsedResult);
        }
        else {
            // Get new content
            fetchContent();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves parsedResult under the same "parse_xml_result" key that onCreate reads back.
        super.onSaveInstanceState(outState);

        // Save the parsed result
        outState.putString("parse_xml_result", parsedResult);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The flag is true whenever the drawer panel is open, whatever the name suggests.
        boolean isAuthenticated = drawerLayout.isDrawerOpen(drawerContent);

        if (isAuthenticated) {
            // Set menu action drawable
            drawerToggle.setDrawerIndicatorEnabled(true);

            // While the drawer is open the indicator is enabled and the title goes back to the
            // base page's original title.
            getSupportActionBar().setTitle(originalTitle);
        }
        else {
            if (!menuReady) {
                // Remove menu for non authenticated
                drawerToggle.setDrawerIndicatorEnabled(false);
            }
        }

        // Hide all menus
        menu.findItem(R.id.action_add).setVisible(false);
        // This page offers neither action, so both items are hidden every time the menu is
        // prepared.
        menu.findItem(R.id.action_remove).setVisible(false);

        // The base class still gets to adjust the menu after these changes.
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Process side menu
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        switch (item.getItemId()) {
            // The add and remove cases do nothing but still report the click as handled through
            // the final return.
            case R.id.action_add:
                break;

            case R.id.action_remove:
                break;

            case android.R.id.home:

                // The up button behaves like the back button and closes this page.
                onBackPressed();

                return true;
            default:
                // Other items are left to the base class.
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

	@Override
	public void onStart() {
	    // Only the base behaviour runs here.
	    super.onStart();

	}

	@Override
	public void onResume() {
		// Nothing is refreshed on resume; content changes only through onCreate.
		super.onResume();

    }

}
