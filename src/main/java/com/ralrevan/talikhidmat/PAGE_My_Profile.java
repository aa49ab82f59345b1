/*
 * Shows the signed-in user's profile, read from stored preferences, and refreshes it from the
 * server on demand. onStart binds the views and calls populateViews, so the last saved profile
 * appears before any network call. loadProfile posts the login parameters, and saveProfileData
 * stores each non-blank field of the parsed reply as a preference before calling populateViews
 * again. showState switches between the message-only layout and the details layout with its bottom
 * bar. The bottom icons open the edit page, whose result may trigger a reload or a logout, and a
 * logout confirmation dialog.
 */
package com.ralrevan.talikhidmat;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.LinkedHashMap;

import app.adapter.ActionResolver;
import app.adapter.AlertDialogFragment;
import app.adapter.AppUtils;
import app.adapter.FeedXmlHandler;
import app.adapter.LoadingDialog;
import adapter.SessionIdGenerator;
import app.net.HttpTask;
import app.net.ResponseDialogs;

public class PAGE_My_Profile extends PAGE_Base {
	/**
	 * Bound in onStart rather than onCreate, so these are null until the activity first starts.
	 */
	public TextView messageText, loginIdText, emailText, nameText, icText, oldIcText, countryText,
			stateText, divisionText, districtText, addressText, mobileText, hideCaseText, languageText,
			secondaryAccountText;
	public LinearLayout contentLayout, secondaryLayout;
	public RelativeLayout detailsLayout;
	public View secondarySection;
	public DATAARRAY_General generalData = new DATAARRAY_General();
	public SwipeRefreshLayout refreshLayout;
	/**
	 * Read from the launching intent's "from" extra in onCreate, defaulting to an empty string.
	 */
	public String from;

	/**
	 * Triggered by the swipe gesture, the refresh menu item, or an "OK" result from the edit page.
	 * It hides the bottom bar, then shows a cancelable progress dialog holding the configured
	 * task, and starts the request only after that dialog is shown.
	 */
	public void loadProfile() {
		showState("LOADING");
		refreshLayout.setRefreshing(false); // to prevent refresh icon display in case it is loading from refresh gesture
		final LoadingDialog loadingDialog = new LoadingDialog();
		final HttpTask task = new HttpTask();

		LinkedHashMap<String, String> getVars = new LinkedHashMap<>();
		LinkedHashMap<String, String> headers = new LinkedHashMap<>();

		// A new session id is generated on each call before the login parameters are added, so
		// every reload sends a fresh one.
		SYSTEM_Global.setSessionId(String.valueOf(new SessionIdGenerator().generate()));
		getVars = SYSTEM_Global.addLoginParams(getVars);

		// The endpoint comes from resolving the "PAGE_LOGIN" action key, and the request is a POST
		// with no extra headers.
		task.configure(getApplicationContext(), HttpTask.METHOD_POST, ActionResolver.resolve("PAGE_LOGIN"), getVars, headers, new HttpTask.HttpCallback() {
			@Override
			public void onSuccess(String result) {
				loadingDialog.dismiss();
				// Short-circuit order matters: when showResponse returns true, saveProfileData is
				// never called. The invalid-response alert appears only when showResponse returns
				// false and parsing or populating also fails.
				if (!ResponseDialogs.showResponse(PAGE_My_Profile.this, result) && !saveProfileData("", result)) {
					AlertDialogFragment AlertDialog = new AlertDialogFragment();
					AlertDialog.setMessage(getString(R.string.invalid_response));
					AlertDialog.setNegativeButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
												  @Override
												  public void onClick(DialogInterface dialog, int which) {
													  dialog.dismiss();
												  }
											  }
					);
					AlertDialog.show(getSupportFragmentManager(), "");
				}
			}
			@Override
			public void onError(String message) {
				// On a network error, no data is saved and the current view state is left as it
				// was.
				loadingDialog.dismiss();
				ResponseDialogs.showResponse(PAGE_My_Profile.this, message);
			}
		});
		loadingDialog.setMessage(R.string.please_wait);
		loadingDialog.show(getSupportFragmentManager(), "PROGRESS");
		loadingDialog.setCancelable(true);
		loadingDialog.setTask(task);
		task.execute();
	}

	public void showDefaultState() {
		showState("DEFAULT");
	}

	/**
	 * Matching trims and ignores case, and any other state string changes nothing. LOADING only
	 * hides the bottom bar and leaves the message and details layouts as they were.
	 */
	public void showState(String state) {
		if (state.trim().toUpperCase().equals("DEFAULT")) {
			messageText.setVisibility(View.VISIBLE);
			detailsLayout.setVisibility(View.GONE);
			contentLayout.setVisibility(View.GONE);
			floatBar.getView().setVisibility(View.GONE);
		}
		else if (state.trim().toUpperCase().equals("LOADING")) {
			floatBar.getView().setVisibility(View.GONE);
		}
		else if (state.trim().toUpperCase().equals("RECORD_FOUND")) {
			messageText.setVisibility(View.GONE);
			detailsLayout.setVisibility(View.VISIBLE);
			contentLayout.setVisibility(View.VISIBLE);
			floatBar.getView().setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Each field is written only when it is non-blank after trimming, so an empty field in the
	 * reply keeps the previously stored value rather than clearing it. populateViews runs inside
	 * the same try, so an exception while parsing or while filling the views drops to the default
	 * state and returns false.
	 */
	public boolean saveProfileData(String errLogPath, String data) {
		try {
			// The parser and channel are stored in fields inherited from the base page rather than
			// in locals.
			alternateMenuParser = new FeedXmlHandler(this, data);
			alternateMenuRoot = alternateMenuParser.getChannel();
			if (!alternateMenuRoot.getLoginMethod().trim().equals(""))
				SYSTEM_Global.putPref(alternateMenuRoot.getLoginMethod(), "login_method");
			if (!alternateMenuRoot.getUserType().trim().equals(""))
				SYSTEM_Global.putPref(alternateMenuRoot.getUserType(), "user_type");
			if (!alternateMenuRoot.getUserId().trim().equals(""))
				SYSTEM_Global.putPref(alternateMenuRoot.getUserId(), "user_id");
			if (!alternateMenuRoot.getUserLoginId().trim().equals(""))
				SYSTEM_Global.putPref(alternateMenuRoot.getUserLoginId(), "user_login_id");
			if (!alternateMenuRoot.getUserStatus().trim().equals(""))
				SYSTEM_Global.putPref(alternateMenuRoot.getUserStatus(), "user_status");
			if (!alternateMenuRoot.getUserName().trim().equals(""))
				SYSTEM_Global.putPref(alternateMenuRoot.getUserName(), "user_name");
			if (!alternateMenuRoot.getUserEmail().trim().equals(""))
				SYSTEM_Global.putPref(alternateMenuRoot.getUserEmail(), "user_email");
			if (!alternateMenuRoot.getUserCountryRaw().trim().equals(""))
				SYSTEM_Global.putPref(alternateMenuRoot.getUserCountryRaw(), "user_country_raw");
			if (!alternateMenuRoot.getUserCountry().trim().equals(""))
				SYSTEM_Global.putPref(alternateMenuRoot.getUserCountry(), "user_country");
			if (!alternateMenuRoot.getUserStateRaw().trim().equals(""))
				SYSTEM_Global.putPref(alternateMenuRoot.getUserStateRaw(), "user_state_raw");
			if (!alternateMenuRoot.getUserState().trim().equals(""))
				SYSTEM_Global.putPref(alternateMenuRoot.getUserState(), "user_state");
			if (!alternateMenuRoot.getUserDivisionRaw().trim().equals(""))
				SYSTEM_Global.putPref(alternateMenuRoot.getUserDivisionRaw(), "user_division_raw");
			if (!alternateMenuRoot.getUserDivision().trim().equals(""))
				SYSTEM_Global.putPref(alternateMenuRoot.getUserDivision(), "user_division");
			if (!alternateMenuRoot.getUserDistrictRaw().trim().equals(""))
				SYSTEM_Global.putPref(alternateMenuRoot.getUserDistrictRaw(), "user_district_raw");
			if (!alternateMenuRoot.getUserDistrict().trim().equals(""))
				SYSTEM_Global.putPref(alternateMenuRoot.getUserDistrict(), "user_district");
			if (!alternateMenuRoot.getUserAddress().trim().equals(""))
				SYSTEM_Global.putPref(alternateMenuRoot.getUserAddress(), "user_address");
			if (!alternateMenuRoot.getUserIcType().trim().equals(""))
				SYSTEM_Global.putPref(alternateMenuRoot.getUserIcType(), "user_ic_type");
			if (!alternateMenuRoot.getUserIcTypeRaw().trim().equals(""))
				SYSTEM_Global.putPref(alternateMenuRoot.getUserIcTypeRaw(), "user_ic_type_raw");
			if (!alternateMenuRoot.getUserIcNo().trim().equals(""))
				SYSTEM_Global.putPref(alternateMenuRoot.getUserIcNo(), "user_ic_no");
			if (!alternateMenuRoot.getUserIcOld().trim().equals(""))
				SYSTEM_Global.putPref(alternateMenuRoot.getUserIcOld(), "user_ic_old");
			if (!alternateMenuRoot.getMobileNo().trim().equals(""))
				SYSTEM_Global.putPref(alternateMenuRoot.getMobileNo(), "mobile_no");
			if (!alternateMenuRoot.getUserHideCase().trim().equals(""))
				SYSTEM_Global.putPref(alternateMenuRoot.getUserHideCase(), "user_hide_case");
			if (!alternateMenuRoot.getUserPreferLang().trim().equals(""))
				SYSTEM_Global.putPref(alternateMenuRoot.getUserPreferLang(), "user_prefer_lang");
			if (!alternateMenuRoot.getUserSecondaryAccount().trim().equals(""))
				SYSTEM_Global.putPref(alternateMenuRoot.getUserSecondaryAccount(), "user_secondary_account");
			if (!alternateMenuRoot.getPermissionSecondaryUpdate().trim().equals(""))
				SYSTEM_Global.putPref(alternateMenuRoot.getPermissionSecondaryUpdate(), "permission_secondary_update");
			populateViews();
			return true;
		}
		catch(Exception e) {
			showDefaultState();
			return false;
		}
	}

	public void refresh() {
		loadProfile();
	}

	/**
	 * Reads everything from preferences, not from the parsed reply, so it works both on start with
	 * cached values and after saveProfileData has stored new ones.
	 */
	public void populateViews() {
		// A key that was never stored shows whatever getPref returns for it.
		loginIdText.setText(getString(R.string.id_colon) + " " + SYSTEM_Global.getPref("user_login_id"));
		emailText.setText(SYSTEM_Global.getPref("user_email"));
		nameText.setText(SYSTEM_Global.getPref("user_name"));
		// With stored type "A" and number "123", this shows "(A) 123".
		icText.setText("(" + SYSTEM_Global.getPref("user_ic_type") + ") " + SYSTEM_Global.getPref("user_ic_no"));
		oldIcText.setText(SYSTEM_Global.getPref("user_ic_old"));
		// Country and state are fixed texts and do not read the stored country or state values.
		countryText.setText("Malaysia");
		stateText.setText("Sarawak");
		divisionText.setText(SYSTEM_Global.getPref("user_division"));
		districtText.setText(SYSTEM_Global.getPref("user_district"));
		addressText.setText(SYSTEM_Global.getPref("user_address"));
		mobileText.setText(SYSTEM_Global.getPref("mobile_no"));

		// Only "TRUE", in any case and with surrounding spaces trimmed, shows yes; any other
		// value, including empty, shows no.
		if (SYSTEM_Global.getPref("user_hide_case").trim().toUpperCase().equals("TRUE")) {
			hideCaseText.setText(R.string.yes);
		}
		else {
			hideCaseText.setText(R.string.no);
		}

		// Values other than EN or BM leave the language text unchanged.
		if (SYSTEM_Global.getPref("user_prefer_lang").trim().toUpperCase().equals("EN")) {
			languageText.setText(R.string.english);
		}
		else if (SYSTEM_Global.getPref("user_prefer_lang").trim().toUpperCase().equals("BM")) {
			languageText.setText(R.string.malay);
		}

		// update app language if different with user's prefer language
		if (!SYSTEM_Global.getPref("user_prefer_lang").trim().equals("") && !
			(SYSTEM_Global.getForceLocal().trim().toUpperCase().equals("MS") ? "bm" : SYSTEM_Global.getForceLocal()).trim().toUpperCase().equals(SYSTEM_Global.getPref("user_prefer_lang").trim().toUpperCase())) {
			// Runs when a preferred language is stored and differs from the forced locale, after
			// the locale "MS" is mapped to "bm" and both sides are uppercased. For example, a
			// locale of "ms" with a preference of "BM" gives "BM" against "BM" and nothing
			// happens, while a preference of "EN" differs, so the language is set to "en" and Home
			// restarts.
			SYSTEM_Global.setHomeAlertStatus(false);
			SYSTEM_Global.setHomePageExit("false");

			// The reverse mapping turns BM into the locale code "ms"; any other preference is
			// passed lowercased, for example "EN" becomes "en".
			SYSTEM_Global.setLanguage(PAGE_My_Profile.this, SYSTEM_Global.getPref("user_prefer_lang").trim().toUpperCase().equals("BM") ? "ms" :
					"" + SYSTEM_Global.getPref("user_prefer_lang").trim().toLowerCase());
			Intent mainIntent = new Intent();
			mainIntent.setClass(PAGE_My_Profile.this, PAGE_Home.class);
			// NEW_TASK together with CLEAR_TASK discards the existing back stack, so Home restarts
			// under the new language.
			mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(mainIntent);
		}

		// The secondary account section is shown only when the permission flag is "TRUE" in any
		// case; otherwise it is hidden and its text cleared, so a stale account value does not
		// linger.
		if (SYSTEM_Global.getPref("permission_secondary_update").trim().toUpperCase().equals("TRUE")) {
			secondarySection.setVisibility(View.VISIBLE);
			secondaryLayout.setVisibility(View.VISIBLE);
			secondaryAccountText.setText(SYSTEM_Global.getPref("user_secondary_account"));
		}
		else {
			secondarySection.setVisibility(View.GONE);
			secondaryLayout.setVisibility(View.GONE);
			secondaryAccountText.setText("");
		}

		// Always ends in the details layout, even when most stored fields are empty.
		showState("RECORD_FOUND");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 is the one used when opening the edit page, and the edit page reports its
		// outcome in the "result" extra.
		switch (requestCode) {
			case 0:
				if (resultCode == RESULT_OK) {
					String responseType = data.getStringExtra("result");
					if (responseType.equals("OK")) {
						loadProfile();
					}
					else if (responseType.equals("LOGOUT_RELOGIN")) {
						Intent mainIntent = new Intent();
						mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						mainIntent.setClass(this, PAGE_Logout.class);
						startActivity(mainIntent);
					}
				}
				break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The page layout is inflated into the content holder supplied by the base page instead of
		// being set as the whole content view.
		View.inflate(this, R.layout.page_my_profile, (ViewGroup) this.findViewById(R.id.frameContentHolder));

		currentPage = "PAGE_MY_PROFILE";

		from = AppUtils.getStringExtra(getIntent(), "from", "");

		setTitle(R.string.profile);

		drawerToggle.setDrawerIndicatorEnabled(false);
		// With menuReady false, onPrepareOptionsMenu keeps the drawer indicator off while the
		// drawer is closed.
		menuReady = false;

		// The bottom bar starts hidden and becomes visible only when showState receives
		// RECORD_FOUND.
		floatBar.setView(R.layout.part_loadingbottom);
		floatBar.getView().setVisibility(View.GONE);

		FrameLayout iViewLogin = (FrameLayout) findViewById(R.id.frameMiddleCformBottomIcon1);
		iViewLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mainIntent = new Intent();
				mainIntent.setClass(PAGE_My_Profile.this, PAGE_My_Profile_Edit.class);
				// The request code 0 here must match the case handled in onActivityResult.
				startActivityForResult(mainIntent, 0);
				overridePendingTransition(R.anim.slide_in_up, R.anim.slide_in_up);
			}
		});

		FrameLayout iViewLogout = (FrameLayout) findViewById(R.id.frameMiddleCformBottomIcon2);
		iViewLogout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialogFragment AlertDialog = new AlertDialogFragment();
				AlertDialog.setMessage(getString(R.string.sure_logout));
				AlertDialog.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}
				);
				// The logout page opens only after confirmation; cancel just closes the dialog.
				AlertDialog.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intent = new Intent();
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.setClass(PAGE_My_Profile.this, PAGE_Logout.class);
						startActivity(intent);
					}
				}
				);
				AlertDialog.show(getSupportFragmentManager(), "");
			}
		});

		// init refresh layout and set refresh listener ( vie swipe action)
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshProfile);
		// Swipe refresh goes through refresh, and loadProfile immediately stops the swipe spinner
		// because the progress dialog is shown instead.
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refresh();
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		// The drawer toggle gets the first chance to consume the selection, before the home and
		// menu ids are checked.
		if (drawerToggle.onOptionsItemSelected(menuItem)) {
			return true;
		}

		switch (menuItem.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				return true;
			case R.id.refreshMenu:
				loadProfile();
				return true;
			// Consumed with no action; onPrepareOptionsMenu hides this item anyway.
			case R.id.loadingMenuItem:
				return true;
			default:
				return super.onOptionsItemSelected(menuItem);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// While the drawer is open, the indicator is enabled and the title restored to the
		// original title. When the drawer is closed and menuReady is false, the indicator stays
		// off, matching the setup done in onCreate.
		if (drawerLayout.isDrawerOpen(drawerContent)) {
			drawerToggle.setDrawerIndicatorEnabled(true);
			getSupportActionBar().setTitle(originalTitle);
		}
		else {
			if (!menuReady) {
				drawerToggle.setDrawerIndicatorEnabled(false);
			}
		}

		(menu.findItem(R.id.loadingMenuItem)).setVisible(false);
		// Refresh stays visible regardless of drawer state or loading.
		menu.findItem(R.id.refreshMenu).setVisible(true);

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Views are looked up again on every start, then populateViews fills them from stored
		// preferences. This may also trigger the language restart to Home if the stored preferred
		// language differs from the current locale.
		detailsLayout = (RelativeLayout) findViewById(R.id.layoutMiddleCformDetails);
		contentLayout = (LinearLayout) findViewById(R.id.layoutContent);
		messageText = (TextView) findViewById(R.id.layoutMessage);
		loginIdText = (TextView) findViewById(R.id.middleCformTextLoginId);
		emailText = (TextView) findViewById(R.id.middleCformTextEmail);
		nameText = (TextView) findViewById(R.id.middleCformTextName);
		icText = (TextView) findViewById(R.id.middleCformTextIdentityNo);
		oldIcText = (TextView) findViewById(R.id.middleCformTextOldIdentityNo);
		countryText = (TextView) findViewById(R.id.middleCformTextCountry);
		stateText = (TextView) findViewById(R.id.middleCformTextState);
		divisionText = (TextView) findViewById(R.id.middleCformTextDivision);
		districtText = (TextView) findViewById(R.id.middleCformTextDistrict);
		addressText = (TextView) findViewById(R.id.middleCformTextAddress);
		mobileText = (TextView) findViewById(R.id.middleCformTextMobile);
		hideCaseText = (TextView) findViewById(R.id.middleCformTextHideCase);
		languageText = (TextView) findViewById(R.id.middleCformTextLanguage);
		secondaryAccountText = (TextView) findViewById(R.id.middleCformTextSecondaryAccount);
		secondarySection = (View) findViewById(R.id.middleCformSecondarySection);
		secondaryLayout = (LinearLayout) findViewById(R.id.middleCformLayoutInput);

		populateViews();
	}
}
