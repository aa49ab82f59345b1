/*
 * Runs an account registration form. onCreate builds a custom action bar with back and save
 * buttons, binds the form views and seeds a DATAARRAY_General with a default country, state and ID
 * type. onStart copies that object into the views and onPause copies the views back into it, so
 * one object carries the input across stop and start and through the saved-state bundle. The save
 * button checks the required fields in a fixed order, posts the form with login parameters through
 * HttpTask and, on success, moves to PAGE_Login. The division, district and ID-type fields call
 * loadOptions, which fetches the option response once, keeps its text in cachedOptions and passes
 * it to handleOptionsResponse. That method stores each non-empty list in preferences and calls
 * showOptionPicker, which writes the chosen name and key into the field's text and tag.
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
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.drawerlayout.widget.DrawerLayout;

import java.util.Iterator;
import java.util.LinkedHashMap;

import org.json.JSONObject;

import app.adapter.ActionResolver;
import app.adapter.AlertDialogFragment;
import app.adapter.AppUtils;
import app.adapter.ChannelInfo;
import app.adapter.FeedXmlHandler;
import app.adapter.LoadingDialog;

import app.net.HttpTask;
import app.net.ResponseDialogs;

/**
 * Activity built on PAGE_Base. It relies on the drawerToggle, drawerLayout, drawerContent,
 * menuReady and originalTitle members used below, and it locks the drawer closed so the screen
 * behaves as a standalone form.
 */
public class PAGE_Register extends PAGE_Base {

	//form state
	public DATAARRAY_General formData = new DATAARRAY_General();
	/**
	 * Raw text of the last option response that was parsed without error. An empty or blank value
	 * makes loadOptions fetch from the server; any other value is parsed again locally on each
	 * later picker open.
	 */
	public String cachedOptions = "";
	/**
	 * Option request key (for example "get_option_division") of the fetch in flight. onSuccess
	 * sets it and handleOptionsResponse uses it to pick which list to show.
	 */
	public String pendingOptionKey="";
	
	//sourceFrom
	public String sourceFrom;
	
	//views
	public EditText emailField;
	public EditText passwordField;
	public EditText passwordConfirmField;
	public EditText fullNameField;
	public EditText countryField;
	public EditText stateField;
	public EditText divisionField;
	public EditText districtField;
	public EditText telField;
	public EditText postcodeField;
	public EditText icNumberField;
	public EditText icTypeField;
	public EditText addressField;
	public EditText icSegment1Field;
	public EditText icSegment2Field;
	public EditText icSegment3Field;
	public View icNumberLayout;
	
	//info labels
	public TextView passwordInfo;
	public TextView passwordConfirmInfo;
	public TextView telInfo;
	public TextView postcodeInfo;
	public TextView addressInfo1;
	public TextView addressInfo2;
	public TextView icTypeInfo;
	public TextView countryInfo;
	public TextView stateInfo;
	public TextView divisionInfo;
	public TextView districtInfo;
	public TextView icNumberInfo;
	
	//option picker
	public int selectedIndex;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The form layout must be inflated into the panel before the findViewById calls below, or
		// every field reference would come back null.
		View.inflate(this, R.layout.inflated_form, (ViewGroup) findViewById(R.id.panel_inflated));		
		currentPage = "PAGE_REGISTER";
		sourceFrom = AppUtils.getStringExtra(getIntent(), "from", "");
		
		//enable/disable hamburger menu
		drawerToggle.setDrawerIndicatorEnabled(false);
		// Stays false, so onPrepareOptionsMenu keeps the drawer indicator hidden whenever the
		// drawer is closed.
		menuReady = false;
		
		//style action bar
		getSupportActionBar().setDisplayShowCustomEnabled(true);				
		getSupportActionBar().setHomeButtonEnabled(false);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		
		//lock drawer scrolling
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		
		
		//action bar custom layout
		ActionBar.LayoutParams layout = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
		
		
		//action bar elements setup
		LayoutInflater inflater = LayoutInflater.from(this);
		// The inflated bar has a home icon (ab_icon1), a save icon (ab_icon2) and a title
		// (ab_text1); the listeners below are attached to the two icons.
		View customActionBarView = inflater.inflate(R.layout.actionbar_custom_view_save, null);		
		getSupportActionBar().setCustomView(customActionBarView, layout);						
		
		ImageView btnHome = (ImageView) customActionBarView.findViewById(R.id.ab_icon1);
		ImageView saveButton = (ImageView) customActionBarView.findViewById(R.id.ab_icon2);
		TextView actionBarTitle = (TextView) customActionBarView.findViewById(R.id.ab_text1);							
		actionBarTitle.setText(R.string.txt_toolbar_form);
		
		
		//save button listener
		saveButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Joins the three MyKad segments into one string. For example, "111111", "22" and
				// "3333" give "111111223333". If all three are empty, the single free-form ID
				// field is sent instead.
				String icSegmentsString = "" + icSegment1Field.getText() + icSegment2Field.getText() + icSegment3Field.getText();				
				String msg="";
				boolean error = false;
						
				// Checks run in order and only the first failure is reported. For example, if the
				// email is filled in but the name and password are empty, the user sees only the
				// full-name message. The telephone number is the last required field; postcode,
				// address and ID are not checked.
				if (emailField.getText().toString().equals(""))
				{
					error = true;
					msg=getString(R.string.txt_email) + " " + getString(R.string.txt_enter);
				}
				else if (fullNameField.getText().toString().equals(""))
				{
					error = true;
					msg=getString(R.string.txt_full_name) + " " + getString(R.string.txt_enter);
				}							
				else if (passwordField.getText().toString().equals(""))
				{
					error = true;
					msg=getString(R.string.txt_password) + " " + getString(R.string.txt_enter);
				}
				else if (passwordConfirmField.getText().toString().equals(""))
				{
					error = true;
					msg=getString(R.string.txt_confirm_password) + " " + getString(R.string.txt_enter);
				}				
				else if (!passwordField.getText().toString().equals(passwordConfirmField.getText().toString()))
				{
					error = true;
					msg=getString(R.string.txt_password_mismatch);
				}		
				else if (telField.getText().toString().equals(""))
				{
					error = true;
					msg=getString(R.string.txt_telephone_number) + " " + getString(R.string.txt_enter);
				}				
				else
				{
					//passed checks				
					error = false;			
					msg="";				
				}
				
				// A failed check only shows an OK dialog and sends no request.
				if (error==true)
				{
					//validation error					
					AlertDialogFragment appDialog = new AlertDialogFragment();
										
					appDialog.setMessage(msg);
					appDialog.setPositiveButton(getString(R.string.txt_ok), new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});								
					appDialog.show(getSupportFragmentManager(), "");
					
				}
				else
				{
						//create dialog		
						final LoadingDialog dialog = new LoadingDialog();
						final HttpTask task = new HttpTask();
						
						//register task and its callback				
						LinkedHashMap params  = new LinkedHashMap();
						LinkedHashMap files = new LinkedHashMap();
						
						//request data
						params.put("page","" + flagN);
						// Each value is prefixed with "" so the request map holds plain Strings
						// and not the Editable objects.
						params.put("user_email","" + emailField.getText());
						params.put("user_full_name","" + fullNameField.getText());		
						params.put("user_password","" + passwordField.getText());
						params.put("user_password_confirm","" + passwordConfirmField.getText());					
						// The ID type is sent as the key stored in the field's tag, not as the
						// displayed name. The tag is set in onStart from formData.text05 and
						// replaced by the IC-type picker.
						params.put("user_ic_type","" + icTypeField.getTag());
						
						// Choosing index 0 in the IC-type picker shows the segmented layout and
						// hides the single field, and every ID field is cleared on each choice. So
						// normally only one of the two inputs holds text.
						if (icSegmentsString.trim().equals(""))
						{
							//other ic type
							params.put("user_ic_no","" + icNumberField.getText());
						}
						else
						{
							//mykad
							params.put("user_ic_no","" + icSegmentsString);
						}
						
						params.put("user_tel","" + telField.getText());						
						params.put("user_postcode","" + postcodeField.getText());
						//fixed country and state
						params.put("user_country","1");
						params.put("user_state","1_13");									
						// Division and district are sent by their selected keys, which
						// showOptionPicker writes into the field tags, not by their display names.
						params.put("user_division","" + AppUtils.getTagText(divisionField));							
						params.put("user_district","" + AppUtils.getTagText(districtField));
						params.put("user_address","" + addressField.getText());
						
						//add general parameters
						params=SYSTEM_Global.addLoginParams(params);					
						
						//http task callback								 
						HttpTask.HttpCallback callback = new HttpTask.HttpCallback() {
										
										
										@Override
										public void onError(String content) {
											//disable progress dialog
											dialog.dismiss();
											
											//perform error dialogs
											ResponseDialogs.showResponse(PAGE_Register.this, content);
										}
										
										@Override
										public void onSuccess(String content) {
												//disable progress dialog
												dialog.dismiss();
											
												//perform error dialogs
												if (!ResponseDialogs.showResponse(PAGE_Register.this, content))
												{
													//not handled
													
													//success dialog
													AlertDialogFragment appDialog = new AlertDialogFragment();
													appDialog.setMessage(getString(R.string.txt_account_creation_success));
													appDialog.setPositiveButton(getString(R.string.txt_ok), new DialogInterface.OnClickListener() {											
														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {
															//close dialog
															dialog.dismiss();										
															
															//push to the next page
															Intent refreshIntent = new Intent();
															
															// CLEAR_TOP together with finish() leaves the login
															// page in front and takes this form off the back
															// stack once the account has been created.
															refreshIntent.setClass(PAGE_Register.this, PAGE_Login.class);
															refreshIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
															startActivity(refreshIntent);
															overridePendingTransition(R.anim.push_left_finish, R.anim.push_rightbatch_finish);
															finish();													
																													
														}
													});
													appDialog.show(getSupportFragmentManager(), "");
											
												}
										}
									};
									
									
						//create and execute task		
						task.configure(getApplicationContext(), HttpTask.METHOD_POST, ActionResolver.resolve("PAGE_REGISTER"), params, files, callback);
						dialog.setMessage(R.string.txt_fetchingdata);			
						dialog.show(getSupportFragmentManager(), "PROGRESS");
						// The loading dialog is made cancelable and holds the task through
						// setTask.
						dialog.setCancelable(true);
						dialog.setTask(task);
						task.execute();
				}
			}
		});
		
		
		//back button listener
		btnHome.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		
		//bind UI elements
		emailField = (EditText)findViewById(R.id.edittext_email);
		// All fields are bound after the action bar is set up, but before onStart, which fills
		// them from formData.
		passwordField = (EditText)findViewById(R.id.edittext_password);
		passwordConfirmField = (EditText)findViewById(R.id.edittext_password_confirm);
		fullNameField = (EditText)findViewById(R.id.edittext_full_name);
		
		countryField = (EditText)findViewById(R.id.edittext_country);
		stateField = (EditText)findViewById(R.id.edittext_state);
		divisionField = (EditText)findViewById(R.id.edittext_division);
		districtField = (EditText)findViewById(R.id.edittext_district);
		addressField = (EditText)findViewById(R.id.edittext_full_address);
		
		telField = (EditText)findViewById(R.id.edittext_tel);
		postcodeField = (EditText)findViewById(R.id.edittext_postcode);
		
		icTypeField = (EditText)findViewById(R.id.edittext_ic_type);
		icNumberField = (EditText)findViewById(R.id.edittext_ic_number);
		icSegment1Field = (EditText)findViewById(R.id.edittext_ic_segment_1);
		icSegment2Field = (EditText)findViewById(R.id.edittext_ic_segment_2);
		icSegment3Field = (EditText)findViewById(R.id.edittext_ic_segment_3);
		icNumberLayout = (View) findViewById(R.id.layout_ic_number_custom);
		
		//link ic segments
		//move focus to the next segment when full
		linkAutoAdvance(icSegment1Field, icSegment2Field, 6);
		linkAutoAdvance(icSegment2Field, icSegment3Field, 2);				
		
		icTypeInfo = (TextView)findViewById(R.id.textview_ic_type_info);
		passwordInfo = (TextView)findViewById(R.id.textview_password_info);
		passwordConfirmInfo = (TextView)findViewById(R.id.textview_password_confirm_info);
		addressInfo1 = (TextView)findViewById(R.id.textview_address_info_1);
		addressInfo2 = (TextView)findViewById(R.id.textview_address_info_2);
		countryInfo = (TextView)findViewById(R.id.textview_country_info);
		stateInfo = (TextView)findViewById(R.id.textview_state_info);
		divisionInfo = (TextView)findViewById(R.id.textview_division_info);
		districtInfo = (TextView)findViewById(R.id.textview_district_info);
		icNumberInfo = (TextView)findViewById(R.id.textview_ic_number_info);		
		
		telInfo = (TextView)findViewById(R.id.textview_tel_info);
		postcodeInfo = (TextView)findViewById(R.id.textview_postcode_info);		
		
		
		//restore form state or set defaults
		if (savedInstanceState != null ) {		
			// Restores the object that onSaveInstanceState stored under the same key. onStart then
			// pushes these values back into the views.
			formData = savedInstanceState.getParcelable("placeholder_form");
			
		}
		else
		{
			//content
			formData.setText11("Malaysia");
			formData.setText16("1");
			
			formData.setText12("Sarawak");
			formData.setText17("1_13");
			
			formData.setText13("");
			formData.setText18("");
			
			formData.setText14("");
			formData.setText19("");
			
			formData.setText04("MyKad");			
			formData.setText05("1");		
		}
		
		
	}

	@Override
	public void onBackPressed() {
		// Adds nothing to the base behaviour. Both the custom home icon and android.R.id.home
		// route here.
		super.onBackPressed();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Pass the event to ActionBarDrawerToggle, if it returns
		// true, then it has handled the app icon touch event
		if (drawerToggle.onOptionsItemSelected(item)) {		
			return true;
		}
		
		// Handle your other action bar items...
		//check menu click
		switch (item.getItemId()) {
		    case android.R.id.home:
		    onBackPressed();
		    return true;
			
		    // The hide and unhide menu items are consumed with no action; onPrepareOptionsMenu
		    // keeps both invisible on this page.
		    case R.id.action_unhidemenu:
		    case R.id.action_hidemenu:
		    	 return true;		

		    default:
			
		    	return super.onOptionsItemSelected(item);
		}


	}
	
	/* Called whenever we call invalidateOptionsMenu() */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		// An open drawer brings back the indicator and the original title. When the drawer is
		// closed and menuReady is false, the indicator stays off.
		if (drawerLayout.isDrawerOpen(drawerContent)) {
			//drawer open: show drawer indicator and original title
			drawerToggle.setDrawerIndicatorEnabled(true);
			getSupportActionBar().setTitle(originalTitle);

		} else {
			
			if (menuReady==false)
			{
				//no menu
				drawerToggle.setDrawerIndicatorEnabled(false);
			}
			
		}

		// findItem assumes the inflated menu contains both ids.
		menu.findItem(R.id.action_hidemenu).setVisible(false);
		menu.findItem(R.id.action_unhidemenu).setVisible(false);

		return super.onPrepareOptionsMenu(menu);
	}
	

	
	@Override
	public void onSaveInstanceState(Bundle state) {
		super.onSaveInstanceState(state);
		// The key must stay equal to the one read in onCreate, or restored state comes back null.
		state.putParcelable("placeholder_form",formData);
	}	
	
	
	@Override		
	public void onResume() {
	    super.onResume();	   
	    
	}
	
	
	@Override
	public void onPause()
	{
		super.onPause();
		
		// Copies every editable view into formData, so the bundle saved after this and the next
		// onStart see the latest input. The country and state tags (text16 and text17) are not
		// copied here, so they keep the values set in onCreate or restored from the bundle.
		formData.setText01(fullNameField.getText().toString());
		formData.setText10(emailField.getText().toString());
		formData.setText11(countryField.getText().toString());		
		formData.setText12(stateField.getText().toString());		
		formData.setText13(divisionField.getText().toString());
		formData.setText14(districtField.getText().toString());
		formData.setText18("" + AppUtils.getTagText(divisionField));
		formData.setText19("" + AppUtils.getTagText(districtField));
		formData.setText31(addressField.getText().toString());
		formData.setText35(telField.getText().toString());
		formData.setText36(postcodeField.getText().toString());
		formData.setText04(icTypeField.getText().toString());		
		// Uses getTag().toString(), so it depends on onStart having set the IC-type tag from
		// formData.text05.
		formData.setText05(icTypeField.getTag().toString());		
		formData.setText09(icNumberField.getText().toString());		
		formData.setText38(passwordField.getText().toString());
		formData.setText41(passwordConfirmField.getText().toString());
		
	}
	
	@Override
	public void onStart()
	{
		super.onStart();
		
		// Runs on every start, so the views are overwritten from formData each time the screen
		// becomes visible again. onPause must have refreshed formData beforehand, or edits made
		// before the stop would be lost.
		emailField.setText(formData.text10);
		passwordField.setText(formData.text38);
		passwordConfirmField.setText(formData.text41);		
		fullNameField.setText(formData.text01);
		countryField.setText(formData.text11);
		// Tags carry the selected option keys. handleOptionsResponse checks the parent tags for an
		// empty string before it opens a child list.
		countryField.setTag("" + formData.text16);
		stateField.setText(formData.text12);
		stateField.setTag("" + formData.text17);
		divisionField.setText(formData.text13);
		divisionField.setTag("" + formData.text18);
		districtField.setText(formData.text14);		
		districtField.setTag("" + formData.text19);		
		addressField.setText(formData.text31);
		telField.setText(formData.text35);
		postcodeField.setText(formData.text36);
		icTypeField.setText(formData.text04);
		icTypeField.setTag(formData.text05);
		icNumberField.setText(formData.text09);		
		
		// Country and state are shown but not clickable or long-clickable. Only division, district
		// and IC type get click listeners below. Long-click is turned off on all five fields.
		countryField.setLongClickable(false);
		countryField.setClickable(false);
		
		stateField.setLongClickable(false);
		stateField.setClickable(false);
		
		divisionField.setLongClickable(false);
		
		districtField.setLongClickable(false);
		
		icTypeField.setLongClickable(false);
		
		
		//click listeners
		divisionField.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each listener passes a request key. handleOptionsResponse turns that key into
				// the matching "option_..." preference list and parent check.
				loadOptions("get_option_division");		
			}
		});
		
		
		districtField.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				loadOptions("get_option_district");		
			}
		});
		
		
		icTypeField.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				loadOptions("get_option_ic_type");		
			}
		});
		
		
		
	}	
	
	
	/**
	 * Adds a watcher that moves focus from field1 to field2 as soon as field1 holds exactly
	 * maxLength characters. maxLength is unboxed for the comparison.
	 */
	public void linkAutoAdvance(final EditText field1, final EditText field2, final Integer maxLength)
	{
		//move focus to the next field when full
		field1.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {				
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {				
				
				// The test is exact equality. It fires when the length reaches the limit, for
				// example the 6th digit in the first segment, and again if an edit leaves the
				// length at that value.
				if (field1.length() == maxLength)
					//auto jump
					field2.requestFocus();				
			}
					
		});
		
	}
	
	
	/**
	 * The first call, or a call after a failed parse, fetches the option lists from the server.
	 * Later calls skip the network and reparse cachedOptions. The picker is shown only through
	 * handleOptionsResponse in both paths.
	 */
	public void loadOptions(final String optionKey)
	{
		//check cache
		if (cachedOptions.trim().equals("")) 
		{						
				//load options via task
				final LoadingDialog loadingDialog = new LoadingDialog();
				final HttpTask task = new HttpTask();							
									
				
				//register task and its callback				
				LinkedHashMap params  = new LinkedHashMap();
				LinkedHashMap files = new LinkedHashMap();		
				
				//request data
				params.put("page","1");		
	
				//add general parameters
				params=SYSTEM_Global.addLoginParams(params);								
				
				
				//http task callback								 
				HttpTask.HttpCallback callback = new HttpTask.HttpCallback() {
					
					
					@Override
					public void onError(String content) {
						//disable progress dialog
						loadingDialog.dismiss();
						
						//perform error dialogs
						ResponseDialogs.showResponse(PAGE_Register.this, content);
					}
					
					@Override
					public void onSuccess(String content) {
								//disable progress dialog
								loadingDialog.dismiss();							
								
								//perform error dialogs
								if (!ResponseDialogs.showResponse(PAGE_Register.this, content))
								{
									//not handled											
									//save pending key
									pendingOptionKey = optionKey;
									
									//cache the response
									cachedOptions=content;
									
									// The response is cached before parsing. If parsing fails,
									// it is dropped, so the next click fetches again.
									if (!handleOptionsResponse(pendingOptionKey, content))
									{
										cachedOptions = "";
										//error processing options
										AlertDialogFragment appDialog = new AlertDialogFragment();										
										
										appDialog.setMessage(getString(R.string.txt_error_parsing));
										appDialog.setPositiveButton(getString(R.string.txt_ok), new DialogInterface.OnClickListener() {
											
											@Override
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
											}
										});								
										appDialog.show(getSupportFragmentManager(), "");
									}
									
								}							
							}
						};						
		
				
				//create and execute task		
				task.configure(getApplicationContext(), HttpTask.METHOD_POST, ActionResolver.resolve("PAGE_OPTION"), params, files, callback);
				loadingDialog.setMessage(R.string.txt_fetchingdata);			
				loadingDialog.show(getSupportFragmentManager(), "PROGRESS");
				loadingDialog.setCancelable(true);
				loadingDialog.setTask(task);
				task.execute();				
				
				
		}
		else
		{
			//process parsing and show dialog
			handleOptionsResponse(optionKey, cachedOptions);			
		}
		
	}
	
	
	/**
	 * Builds a single-choice dialog from the option tree stored in preferences under optionKey.
	 * selectedKeyPreference is the key to pre-select, langCode picks a header-prefixed parse, and
	 * parentID restricts the list to the children of that parent. Any exception in the body is
	 * caught and only printed.
	 */
	public void showOptionPicker(final String optionKey, final String selectedKeyPreference, final String langCode, final String parentID)
	{
		final String selectedKey = selectedKeyPreference;
				
		 //check for optional arguments.
		if (selectedKey.equals(""))
			selectedIndex=-2;
		
		
		//load checker data source		
		JSONObject cacheJSON = new JSONObject();		
		
		try
		{		
			
		// Four ways to parse: with or without a language header, and with or without a parent
		// filter. When langCode is set, a fixed header that starts with langCode is put in front
		// of the stored text before parsing.
		if ((langCode.equals("")))
		{
			//default list		
			
			if (parentID.equals(""))
			{
				//retrieve list			
				cacheJSON = AppUtils.parseTree(SYSTEM_Global.getPref(optionKey));	
			}
			else
			{
				//retrieve list of the parent's children
				cacheJSON = AppUtils.parseTree(SYSTEM_Global.getPref(optionKey), parentID);
			}
		}
		else
		{
			//sub-language					
			if (parentID.equals(""))
			{
				//retrieve list			
				cacheJSON=AppUtils.parseTree(langCode + "###id###-1###PARENT_ID###0###SPLIT###" + SYSTEM_Global.getPref(optionKey));			
			}
			else
			{
				//retrieve list of the parent's children
				cacheJSON=AppUtils.parseTree(langCode + "###id###-1###PARENT_ID###0###SPLIT###" + SYSTEM_Global.getPref(optionKey), parentID);
			}
			
		}
		
		
		// A null or empty tree shows no dialog at all.
		if (cacheJSON != null)
		{
			
			if (cacheJSON.length() > 0)
			{						
				
				//copy data source
				final String[] entries = new String[cacheJSON.length()];
				final String[] key_entries = new String[cacheJSON.length()];
				JSONObject temp1 = new JSONObject();
				
				Iterator<String> keyHandler = cacheJSON.keys();
				
				
				//index for selection markers
				int i = -1;
				
				while (keyHandler.hasNext())
				{
					String currentKey = keyHandler.next();
					temp1 = (JSONObject) cacheJSON.get(currentKey);
					
					// Example: key "a" with order "1" and name "X", and key "b" with order "0" and
					// name "Y", give entries ["Y","X"] and key_entries ["b","a"].
					entries[Integer.parseInt((String) temp1.get("order"))] = (String) temp1.get("name");
					key_entries[Integer.parseInt((String) temp1.get("order"))] = currentKey;
					
				
					
					//check current key against provided key
					if (currentKey.trim().toUpperCase().equals(selectedKey.trim().toUpperCase()))
					{
						
						i = Integer.parseInt((String) temp1.get("order"));
						
						String temp = entries[i];
						String temp2 = key_entries[i];						
					}
					
				}
				
				AppUtils.printArgs(entries);					
				
				//list dialog
				AlertDialogFragment listDialog = new AlertDialogFragment();				
				listDialog.setAltLayout(true);
				// i is the initially checked row. The listener maps the tapped index back through
				// the same two arrays, so the name and key stay paired.
				listDialog.setItems(entries, i, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						//get selected					
						selectedIndex = which;
						
						// The 'which' argument contains the index position of the selected item
						
						if (which >= 0)
						{
                            // optionKey is compared in upper case, so "option_country" matches.
                            // Choosing a level clears the text and tags of every level below it,
                            // so a stale child key cannot stay with a new parent.
                            if (optionKey.toUpperCase().equals("OPTION_COUNTRY"))
                            {
                            	//null old data
                            	countryField.setText("" + entries[selectedIndex]);
                            	countryField.setTag("" + key_entries[selectedIndex]);
                            	stateField.setText("");
                            	stateField.setTag("");
                            	divisionField.setText("");
                            	divisionField.setTag("");
                            	districtField.setText("");
                            	districtField.setTag("");
                            	
                            }
                            else if (optionKey.toUpperCase().equals("OPTION_STATE"))
                            {
                            	//null old data                            	
                            	stateField.setText("" + entries[selectedIndex]);
                            	stateField.setTag("" + key_entries[selectedIndex]);
                            	divisionField.setText("");
                            	divisionField.setTag("");
                            	districtField.setText("");
                            	districtField.setTag("");
                            }
                            else if (optionKey.toUpperCase().equals("OPTION_DIVISION"))
                            {
                            	divisionField.setText("" + entries[selectedIndex]);
                            	divisionField.setTag("" + key_entries[selectedIndex]);                            	
                            	districtField.setText("");
                            	districtField.setTag("");                            	
                            }
                            else if (optionKey.toUpperCase().equals("OPTION_DISTRICT"))
                            {
                            	districtField.setText("" + entries[selectedIndex]);
                            	districtField.setTag("" + key_entries[selectedIndex]);
                            	
                            }                
                            else if (optionKey.toUpperCase().equals("OPTION_IC_TYPE"))
                            {
                            	icTypeField.setText("" + entries[selectedIndex]);
                            	icTypeField.setTag("" + key_entries[selectedIndex]);                            	                            	
                            	//toggle views                            		
                            		
                            	if (selectedIndex==0)
                            	{
                            		//mykad                            		
                            		icNumberLayout.setVisibility(View.VISIBLE);
                            		icNumberField.setVisibility(View.GONE);
                            	}
                            	else
                            	{
                            		//non mykad
                            		icNumberLayout.setVisibility(View.GONE);
                            		icNumberField.setVisibility(View.VISIBLE);
                            		
                            	}
                            	
                            	//re-init field
                            	icSegment1Field.setText("");
                            	icSegment2Field.setText("");
                            	icSegment3Field.setText("");                           		
                        		icNumberField.setText("");                            		                            	
                            }
                            
						    
						    // The dialog is dismissed only on a valid pick. In the negative case
						    // the list stays open behind the error dialog.
						    dialog.dismiss();
						}
						else
						{
							//error dialog - insufficient data error
							AlertDialogFragment appDialog = new AlertDialogFragment();										
							
							appDialog.setMessageRes(R.string.txt_insufficient_data);										
							appDialog.setPositiveButton(getString(R.string.txt_ok), new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});								
							appDialog.show(getSupportFragmentManager(), "");	
						}
							
					}					
					
				});				
							
				listDialog.show(getSupportFragmentManager(), "");				
				
			}
		}
		
	}
	catch (Exception e)
	{
		// A parse, cast, index or lookup failure ends here with no dialog, so the tap appears to
		// do nothing.
		e.printStackTrace();
	}
		
	}
	
	
	/**
	 * Parses the response with FeedXmlHandler and stores each option list from the ChannelInfo in
	 * preferences. It then opens the picker for pendingOptionKey. It returns false only when
	 * parsing or storing throws; loadOptions then clears the cache and reports the error.
	 */
	public boolean handleOptionsResponse(String pendingOptionKey, String response)
	{
		//parse response and store the option lists
		try
		{
			   FeedXmlHandler handler1 = new FeedXmlHandler(this, response);
				
			   ChannelInfo channel = handler1.getChannel();
				
		      // Each list is stored only when it is non-blank, so a response without, for example,
		      // district options leaves any previously stored district list unchanged.
		      if (!(channel.getCountryOptions().trim().equals("")))
            {
            	SYSTEM_Global.putPref(channel.getCountryOptions(), "option_country");		            
            }
              
			    if (!(channel.getStateOptions().trim().equals("")))
            {
            	SYSTEM_Global.putPref(channel.getStateOptions(), "option_state");
            	
            }
            
            
                if (!(channel.getDivisionOptions().trim().equals("")))
            {
            	 SYSTEM_Global.putPref(channel.getDivisionOptions(), "option_division");
            }
            
            	if (!(channel.getDistrictOptions().trim().equals("")))
            {
            	 SYSTEM_Global.putPref(channel.getDistrictOptions(), "option_district");
            }
            
            
            if (!(channel.getIcTypeOptions().trim().equals("")))
	   {
	   	 SYSTEM_Global.putPref(channel.getIcTypeOptions(), "option_ic_type");
	   }
			
		}
		catch (Exception e)
		{
			return false;
		}
		
		
		//show the selection
		if (pendingOptionKey.toUpperCase().equals("GET_OPTION_COUNTRY"))
		{
			showOptionPicker("option_country", "" + AppUtils.getTagText(countryField), "", null);			
		}
		else if (pendingOptionKey.toUpperCase().equals("GET_OPTION_STATE"))
		{
			// A child list opens only after its parent has a key. An empty parent tag produces a
			// "select the parent first" dialog with the parent's label formatted in.
			if (!countryField.getTag().equals(""))
			{
				showOptionPicker("option_state", "" + AppUtils.getTagText(stateField), "", "" + AppUtils.getTagText(countryField));	
				
				}
			else
			{
				//error dialog
				AlertDialogFragment appDialog = new AlertDialogFragment();
				
				
				appDialog.setMessage(String.format(getResources().getString(R.string.txt_please_select_parent_listing), getString(R.string.txt_country)));
				appDialog.setPositiveButton(getString(R.string.txt_ok), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});								
				appDialog.show(getSupportFragmentManager(), "");												
			}
		}
		else if (pendingOptionKey.toUpperCase().equals("GET_OPTION_DIVISION"))
		{
			// With the onCreate defaults, the state tag is "1_13", so the division list opens
			// filtered by that state.
			if (!stateField.getTag().equals(""))
			{
				showOptionPicker("option_division", "" + AppUtils.getTagText(divisionField), "", "" + AppUtils.getTagText(stateField));	
			}
			else
			{
				//error dialog
				AlertDialogFragment appDialog = new AlertDialogFragment();
				
				
				appDialog.setMessage(String.format(getResources().getString(R.string.txt_please_select_parent_listing), getString(R.string.txt_state)));
				appDialog.setPositiveButton(getString(R.string.txt_ok), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});								
				appDialog.show(getSupportFragmentManager(), "");												
			}
		}
		else if (pendingOptionKey.toUpperCase().equals("GET_OPTION_DISTRICT"))
		{
			// The district tag is cleared whenever a new division is picked, and the division tag
			// starts empty, so a division must be chosen before the district list will open.
			if (!divisionField.getTag().equals(""))
			{
				showOptionPicker("option_district", "" + AppUtils.getTagText(districtField), "", "" + AppUtils.getTagText(divisionField));	 
			}
			else
			{
				//error dialog
				AlertDialogFragment appDialog = new AlertDialogFragment();
				
				
				appDialog.setMessage(String.format(getResources().getString(R.string.txt_please_select_parent_listing), getString(R.string.txt_division)));
				appDialog.setPositiveButton(getString(R.string.txt_ok), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});								
				appDialog.show(getSupportFragmentManager(), "");												
			}
		}
		else if (pendingOptionKey.toUpperCase().equals("GET_OPTION_IC_TYPE"))
		{
			// IC types have no parent, so an empty parentID loads the whole list.
			showOptionPicker("option_ic_type", "" + AppUtils.getTagText(icTypeField), "", "");			
		}			
		
		
		// Also returns true after a missing-parent dialog. Only a parse failure counts as an error
		// for the caller.
		return true;
	}
	
	
}
