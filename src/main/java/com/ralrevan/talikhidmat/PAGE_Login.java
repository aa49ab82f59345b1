/*
 * Signs the user in by three routes and then routes them onward. The first route posts a typed
 * user id and password as an LDAP login. The second opens a web login page for result 123, and the
 * third opens an external app by deep link. The last two end in performLogin, which posts
 * SYSTEM_Global.getAuthToken() instead of credentials. In the deep-link route, deepLinkObserver
 * accepts data only while awaitingSwkidResult is true and passes it to TokenClient; a non-null
 * value on TokenClient's session LiveData then triggers performLogin through loginObserver. Every
 * successful reply goes through ResponseDialogs.showResponse, then saveUserData, then routing to
 * registration confirmation or home.
 */
package com.ralrevan.talikhidmat;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.LinkedHashMap;

import app.adapter.ActionResolver;
import app.adapter.AlertDialogFragment;
import app.adapter.AppUtils;
import app.adapter.FeedXmlHandler;
import app.adapter.LoadingDialog;
import app.adapter.TokenClient;
import device.AppPackageChecker;
import dialog.ChoiceDialogFragment;
import app.net.MultipartTask;
import app.net.ResponseDialogs;

/**
 * Uses fields inherited from PAGE_Base (drawerToggle, toolbarView, menuReady, currentPage,
 * alternateMenuParser, alternateMenuRoot); saveUserData overwrites the last two on every parse.
 */
public class PAGE_Login extends PAGE_Base {
    /**
     * Read from the "from" intent extra in onCreate, defaulting to an empty string.
     */
    public String loginFrom;
    public RelativeLayout registerLayout;
    public Button loginButton;
    public Button webLoginButton;
    public Button spassButton;
    public EditText passwordInput;
    public EditText userIdInput;
    public TextView forgetPasswordText;
    /**
     * Kept as a field and registered in onCreate with this activity as lifecycle owner, so it only
     * receives values while the activity is started.
     */
    public Observer<String> deepLinkObserver;
    public Observer<String> loginObserver;
    /**
     * Read from the "directLogin" extra; only the exact string "true" makes onCreate call
     * performLogin.
     */
    public String directLogin;
    /**
     * Created and shown by deepLinkObserver, then handed to TokenClient; nothing in this class
     * dismisses it.
     */
    public LoadingDialog progressDialog;
    /**
     * Set true just before the external app is started; deepLinkObserver ignores any link data
     * while it is false, and both the observer and performLogin reset it.
     */
    public boolean awaitingSwkidResult = false;

    /**
     * Rebuilds the URI with the multi-argument constructor, which quotes illegal characters, and
     * joins the new query with "&" onto any existing query. For example, a base with query "x=1"
     * plus "app=1" becomes "...?x=1&app=1", and a base without a query gets "?app=1". A blank
     * queryToAppend, or a base that fails to parse, returns baseUrl unchanged.
     */
    public static String appendQueryParam(String baseUrl, String queryToAppend) {
        if (!queryToAppend.trim().equals("")) {
            try {
                URI oURI = new URI(baseUrl);
                URI nURI = new URI(oURI.getScheme(), oURI.getAuthority(), oURI.getPath(), (oURI.getQuery() == null ? queryToAppend : oURI.getQuery() + "&" + queryToAppend), oURI.getFragment());
                baseUrl = nURI.toString();
            } catch (URISyntaxException e) {
            }
        }
        return (baseUrl);
    }

    /**
     * Token login with no user id or password in the request; it is called from onActivityResult
     * after the web login, from loginObserver after TokenClient posts a session value, and from
     * onCreate when directLogin is "true".
     */
    public void performLogin()
    {
        try {
            // Declared final so the callback can dismiss the dialog once the request finishes.
            final LoadingDialog loadingDialog = new LoadingDialog();

            MultipartTask multipartTask = new MultipartTask();
            LinkedHashMap loginParams = new LinkedHashMap();
            LinkedHashMap fieldParams = new LinkedHashMap();

            loginParams.put("__APP_SWKID_TOKEN__", "" + SYSTEM_Global.getAuthToken());
            loginParams.put("__METHOD__", "LOGIN");
            loginParams.put("__MOONLIGHT_APP_LOGIN__", "true");
            loginParams.put("__MOONLIGHT_DEVICE_REGISTERED_ID__", "" + SYSTEM_Global.getRegistrationId());
            // addLoginParams returns the map that is actually sent, so the result is reassigned
            // instead of relying on the map being changed in place.
            loginParams = SYSTEM_Global.addLoginParams(loginParams);

            multipartTask.configure(getApplicationContext(), MultipartTask.METHOD_POST, ActionResolver.resolve("PAGE_LOGIN"), loginParams, fieldParams, new MultipartTask.MultipartCallback() {
                @Override
                public void onSuccess(String result) {
                    loadingDialog.dismiss();
                    // A true result from showResponse means the reply was already shown to the
                    // user, and nothing else happens; only a false result goes on to parse and
                    // store user data.
                    if (!ResponseDialogs.showResponse(PAGE_Login.this, result)) {
                        if (saveUserData("", result)) {
                            // A "REGISTER" status sends the user to registration confirmation
                            // instead of home.
                            if (SYSTEM_Global.getPref("user_status").equals("REGISTER")) {
                                Intent intent = new Intent();
                                // The email is copied into the intent before clearSession on the
                                // next line runs.
                                intent.putExtra("email", "" + SYSTEM_Global.getPref("user_email"));
                                SYSTEM_Global.clearSession();
                                intent.setClass(PAGE_Login.this, PAGE_Register_Confirmation.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                overridePendingTransition(R.anim.fade_in_slide_out, R.anim.fade_in_slide_out);
                                SYSTEM_Global.clearSession();
                            } else {
                                // Restarts home under a new locale when the stored preferred
                                // language is non-blank and differs from getForceLocal(),
                                // comparing trimmed and upper-cased values. For example, a
                                // force-local of "EN" with a preference of "bm" gives "BM", which
                                // does not match, so the language is set to "ms".
                                if (!SYSTEM_Global.getForceLocal().trim().toUpperCase().equals(SYSTEM_Global.getPref("user_prefer_lang").trim().toUpperCase()) && !SYSTEM_Global.getPref("user_prefer_lang").trim().equals("")) {
                                    SYSTEM_Global.setHomeAlertStatus(false);
                                    SYSTEM_Global.setHomePageExit("false");

                                    if (SYSTEM_Global.getPref("user_prefer_lang").trim().toUpperCase().equals("BM")) {
                                        SYSTEM_Global.setLanguage(PAGE_Login.this, "ms");
                                    } else {
                                        SYSTEM_Global.setLanguage(PAGE_Login.this, SYSTEM_Global.getPref("user_prefer_lang"));
                                    }

                                    Intent i = new Intent();
                                    i.setClass(PAGE_Login.this, PAGE_Home.class);
                                    // NEW_TASK together with CLEAR_TASK starts home in a fresh
                                    // task after the locale change, and the return skips the
                                    // finish() below.
                                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(i);
                                    return;
                                }

                                // If the language already matches, or no preference is stored,
                                // home opens normally with CLEAR_TOP.
                                Intent intent = new Intent();
                                intent.setClass(PAGE_Login.this, PAGE_Home.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                overridePendingTransition(R.anim.standstill, R.anim.standstill);
                            }

                            // Runs after both the REGISTER branch and the normal home branch, so
                            // the login page is removed from the back stack.
                            finish();
                        } else {
                            // A reply that cannot be parsed or stored, meaning saveUserData
                            // returned false, gets only a general error message.
                            final AlertDialogFragment eaDialog = new AlertDialogFragment();
                            eaDialog.setMessage(PAGE_Login.this.getString(R.string.app_error_general));
                            eaDialog.setPositiveButton(PAGE_Login.this.getString(R.string.alert_dialog_button_no), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            eaDialog.show(PAGE_Login.this.getSupportFragmentManager(), "");
                        }
                    }

                }

                @Override
                public void onError(String errorMessage) {
                    // Network or task failures are passed to showResponse as the message to
                    // display.
                    loadingDialog.dismiss();
                    ResponseDialogs.showResponse(PAGE_Login.this, errorMessage);
                }
            });


            // The dialog is cancellable and holds the task through setTask; it is shown before
            // execute() so it is visible while the request runs.
            loadingDialog.setMessage(R.string.loading);
            loadingDialog.show(getSupportFragmentManager(), "PROGRESS");
            loadingDialog.setCancelable(true);
            loadingDialog.setTask(multipartTask);
            multipartTask.execute();
            // The flag is cleared right after the request starts, not when it completes. The catch
            // clears it as well, so a failed setup does not leave deep-link data being accepted.
            awaitingSwkidResult = false;
        }catch(Exception ex)
        {
            awaitingSwkidResult = false;
        }
    }

    /**
     * Hands the token from the deep link to TokenClient along with the progress dialog the
     * observer just showed. The outcome comes back through TokenClient.getSessionLiveData(), which
     * loginObserver watches.
     */
    public void processSwkidData(String swkidToken, int mode)
    {
        final AlertDialogFragment ddsrFragment = new AlertDialogFragment();
        TokenClient client = new TokenClient(PAGE_Login.this, progressDialog);
        client.requestToken(swkidToken, mode);
    }

    /**
     * Parses the XML reply with FeedXmlHandler and copies its fields into preferences through
     * putPref(value, key). Most fields are written only when non-blank, so an earlier stored value
     * survives an empty one. The IC type, IC type raw, IC number and old IC fields are written as
     * "" when null or blank, so those values never carry over from a previous user. Any exception,
     * including a null from a getter that is trimmed without a null check, clears the session and
     * returns false. The secondaryUserId argument is not read.
     */
    public boolean saveUserData(String secondaryUserId, String result)
    {
        try {
            alternateMenuParser = new FeedXmlHandler(this, result);
            alternateMenuRoot = alternateMenuParser.getChannel();

            SYSTEM_Global.setUserLoginId(userIdInput.getText().toString());
            SYSTEM_Global.setUserPassword(passwordInput.getText().toString());
            // An empty user-id box means the token route was used: a typed login stores "LDAP",
            // and a token login with nothing typed stores "swkid".
            SYSTEM_Global.setUserLoginType(SYSTEM_Global.getUserLoginId().isEmpty() ? "swkid" : "LDAP");
            // Records the installed version code under "current_version_code"; note that the value
            // comes first and the key second.
            SYSTEM_Global.putPref(String.valueOf(AppUtils.getVersionCode(PAGE_Login.this)), "current_version_code");
            if (!alternateMenuRoot.getLoginMethod().trim().equals("")) {
                SYSTEM_Global.putPref(alternateMenuRoot.getLoginMethod(), "login_method");
            }
            if (!alternateMenuRoot.getUserType().trim().equals("")) {
                SYSTEM_Global.putPref(alternateMenuRoot.getUserType(), "user_type");
            }
            if (!alternateMenuRoot.getUserId().trim().equals("")) {
                SYSTEM_Global.putPref(alternateMenuRoot.getUserId(), "user_id");
            }
            if (!alternateMenuRoot.getUserLoginId().trim().equals("")) {
                SYSTEM_Global.putPref(alternateMenuRoot.getUserLoginId(), "user_login_id");
            }
            if (!alternateMenuRoot.getUserLoginIdXx().trim().equals("")) {
                SYSTEM_Global.putPref(alternateMenuRoot.getUserLoginIdXx(), "user_login_id_xx");
            }
            if (!alternateMenuRoot.getUserStatus().trim().equals("")) {
                SYSTEM_Global.putPref(alternateMenuRoot.getUserStatus(), "user_status");
            }
            if (!alternateMenuRoot.getUserName().trim().equals("")) {
                SYSTEM_Global.putPref(alternateMenuRoot.getUserName(), "user_name");
            }
            if (!alternateMenuRoot.getUserEmail().trim().equals("")) {
                SYSTEM_Global.putPref(alternateMenuRoot.getUserEmail(), "user_email");
            }
            if (!alternateMenuRoot.getUserCountryRaw().trim().equals("")) {
                SYSTEM_Global.putPref(alternateMenuRoot.getUserCountryRaw(), "user_country_raw");
            }
            if (!alternateMenuRoot.getUserCountry().trim().equals("")) {
                SYSTEM_Global.putPref(alternateMenuRoot.getUserCountry(), "user_country");
            }
            if (!alternateMenuRoot.getUserStateRaw().trim().equals("")) {
                SYSTEM_Global.putPref(alternateMenuRoot.getUserStateRaw(), "user_state_raw");
            }
            if (!alternateMenuRoot.getUserState().trim().equals("")) {
                SYSTEM_Global.putPref(alternateMenuRoot.getUserState(), "user_state");
            }
            if (!alternateMenuRoot.getUserDivisionRaw().trim().equals("")) {
                SYSTEM_Global.putPref(alternateMenuRoot.getUserDivisionRaw(), "user_division_raw");
            }
            if (!alternateMenuRoot.getUserDivision().trim().equals("")) {
                SYSTEM_Global.putPref(alternateMenuRoot.getUserDivision(), "user_division");
            }
            if (!alternateMenuRoot.getUserDistrictRaw().trim().equals("")) {
                SYSTEM_Global.putPref(alternateMenuRoot.getUserDistrictRaw(), "user_district_raw");
            }
            if (!alternateMenuRoot.getUserDistrict().trim().equals("")) {
                SYSTEM_Global.putPref(alternateMenuRoot.getUserDistrict(), "user_district");
            }
            if (!alternateMenuRoot.getUserAddress().trim().equals("")) {
                SYSTEM_Global.putPref(alternateMenuRoot.getUserAddress(), "user_address");
            }
            if (alternateMenuRoot.getUserIcType() != null && !alternateMenuRoot.getUserIcType().trim().equals("")) {
                SYSTEM_Global.putPref(alternateMenuRoot.getUserIcType(), "user_ic_type");
            } else {
                SYSTEM_Global.putPref("", "user_ic_type");
            }
            if (alternateMenuRoot.getUserIcTypeRaw() != null && !alternateMenuRoot.getUserIcTypeRaw().trim().equals("")) {
                SYSTEM_Global.putPref(alternateMenuRoot.getUserIcTypeRaw(), "user_ic_type_raw");
            } else {
                SYSTEM_Global.putPref("", "user_ic_type_raw");
            }
            if (alternateMenuRoot.getUserIcNo() != null && !alternateMenuRoot.getUserIcNo().trim().equals("")) {
                SYSTEM_Global.putPref(alternateMenuRoot.getUserIcNo(), "user_ic_no");
            } else {
                SYSTEM_Global.putPref("", "user_ic_no");
            }
            if (!alternateMenuRoot.getMobileNo().trim().equals("")) {
                SYSTEM_Global.putPref(alternateMenuRoot.getMobileNo(), "mobile_no");
            }
            if (alternateMenuRoot.getUserIcOld() != null && !alternateMenuRoot.getUserIcOld().trim().equals("")) {
                SYSTEM_Global.putPref(alternateMenuRoot.getUserIcOld(), "user_ic_old");
            } else {
                SYSTEM_Global.putPref("", "user_ic_old");
            }
            if (!alternateMenuRoot.getUserHideCase().trim().equals("")) {
                SYSTEM_Global.putPref(alternateMenuRoot.getUserHideCase(), "user_hide_case");
            }

            if (!alternateMenuRoot.getUserPreferLang().trim().equals("")) {
                SYSTEM_Global.putPref(alternateMenuRoot.getUserPreferLang(), "user_prefer_lang");
            }

            if (!alternateMenuRoot.getUserSecondaryAccount().trim().equals("")) {
                SYSTEM_Global.putPref(alternateMenuRoot.getUserSecondaryAccount(), "user_secondary_account");
            }

            if (!alternateMenuRoot.getPermissionSecondaryUpdate().trim().equals("")) {
                SYSTEM_Global.putPref(alternateMenuRoot.getPermissionSecondaryUpdate(), "permission_secondary_update");
            }

            return (true);
        } catch (Exception ex) {
            // Values already written before the exception are not rolled back here beyond what
            // clearSession does; callers show a general error when this returns false.
            SYSTEM_Global.clearSession();
        }
        return (false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 998 with RESULT_OK records the user agreement and opens registration; any other
        // result code does nothing.
        if(requestCode == 998){
            if(resultCode == RESULT_OK){
                SYSTEM_Global.setUserAgreement(true);

                Intent intent = new Intent();
                intent.setClass(PAGE_Login.this, PAGE_Register.class);
                startActivity(intent);
                overridePendingTransition(R.anim.fade_in_slide_out, R.anim.fade_in_slide_out);
            }
        }else if(requestCode == 123)
        {
            // For request 123 (the web login page), the result code is not checked. Login proceeds
            // only if the web page left a non-empty auth token.
            if (!SYSTEM_Global.getAuthToken().isEmpty()) {
                // swkid_token is available, perform login now
                performLogin();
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
        // The login layout is inflated into the base page's pageContainer, not set as the content
        // view.
        ViewGroup vg = (ViewGroup) findViewById(R.id.pageContainer);
        View.inflate(this, R.layout.activity_layout_login, vg);
        currentPage = "PAGE_LOGIN";
        Intent i = getIntent();
        loginFrom = AppUtils.getStringExtra(i, "from", "");
        directLogin = AppUtils.getStringExtra(getIntent(), "directLogin", "");
        setTitle(R.string.page_title_login);

        drawerToggle.setDrawerIndicatorEnabled(false);
        // With menuReady false, onPrepareOptionsMenu keeps the drawer indicator off while the
        // drawer is closed.
        menuReady=false;

        userIdInput = (EditText) findViewById(R.id.sign_login_username);
        passwordInput = (EditText) findViewById(R.id.sign_login_password);

        passwordInput.setTypeface(android.graphics.Typeface.DEFAULT, Typeface.BOLD);
        toolbarView.setVisibility(View.GONE);
        getSupportActionBar().hide();

        // Acts only while awaitingSwkidResult is true. It shows a non-cancellable progress dialog,
        // starts the token request with mode 0, clears the flag and then sets the link data to
        // null. The flag must be cleared before setValue(null): setValue delivers synchronously to
        // this active observer, and the null must be ignored instead of processed.
        deepLinkObserver = new Observer<String>() {
            @Override
            public void onChanged(String s) {
                onDataReceived(s);
            }

            public void onDataReceived(String newData) {
                if(awaitingSwkidResult) {
                    progressDialog = new LoadingDialog();
                    progressDialog.setMessage(R.string.loading);
                    progressDialog.show(getSupportFragmentManager(), "PROGRESS");
                    progressDialog.setCancelable(false);
                    processSwkidData(newData, 0);  // handle the swkid_token here
                    awaitingSwkidResult = false; // Reset the flag
                    DEEPLINK_Global.getLinkData().setValue(null);
                }
            }
        };
        // LiveData hands the current value to an observer once it becomes active, so a link value
        // stored before this page started reaches onChanged, but it is ignored unless the flag is
        // set.
        DEEPLINK_Global.getLinkData().observe(this, deepLinkObserver);

        // Any non-null session value starts a token login. postValue(null) then clears the stored
        // value, so a later observer of this LiveData does not start another login from the same
        // value. The null delivered afterwards is skipped by the null check.
        loginObserver = new Observer<String>() {
            @Override
            public void onChanged(String s) {
                onDataReceived(s);
            }

            public void onDataReceived(String newData) {
                if (newData != null) {
                    performLogin();
                    TokenClient.getSessionLiveData().postValue(null);
                }
            }
        };
        TokenClient.getSessionLiveData().observe(this, loginObserver);

        loginButton = (Button) findViewById(R.id.login_btn);
        // The user id is checked before the password, so only the first empty field is reported.
        // Whitespace-only input counts as filled because the text is not trimmed.
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String errorMessage = "";
                int flag = 0;

                if (userIdInput.getText().toString().equals("") == true)
                {
                    errorMessage = getString(R.string.login_username) + " " + getString(R.string.app_error_empty);
                    flag = 1;
                }else if (passwordInput.getText().toString().equals("") == true)
                {
                    errorMessage = getString(R.string.login_password)+ " " + getString(R.string.app_error_empty);
                    flag = 1;
                }

                if (flag == 1) {
                    final AlertDialogFragment eaDialog = new AlertDialogFragment();
                    eaDialog.setMessage(errorMessage);
                    eaDialog.setPositiveButton(PAGE_Login.this.getString(R.string.alert_dialog_button_no), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    eaDialog.show(PAGE_Login.this.getSupportFragmentManager(), "");
                }else{
                    final LoadingDialog loadingDialog = new LoadingDialog();
                    MultipartTask multipartTask = new MultipartTask();
                    LinkedHashMap loginParams = new LinkedHashMap();
                    LinkedHashMap fieldParams = new LinkedHashMap();

                    // Credentials are sent with the auth method fixed to "LDAP". Unlike
                    // performLogin, no auth token is included and awaitingSwkidResult is not
                    // touched.
                    loginParams.put("__MOONLIGHT_USER_ID__", "" + userIdInput.getText().toString());
                    loginParams.put("__MOONLIGHT_PASSWORD__", "" + passwordInput.getText().toString());
                    loginParams.put("__MOONLIGHT_AUTH_METHOD__", "LDAP");
                    loginParams.put("__MOONLIGHT_APP_LOGIN__", "true");
                    loginParams.put("__MOONLIGHT_DEVICE_REGISTERED_ID__", "" + SYSTEM_Global.getRegistrationId());
                    loginParams = SYSTEM_Global.addLoginParams(loginParams);

                    // The success handling below follows the same steps as the callback in
                    // performLogin: showResponse, then saveUserData, then REGISTER,
                    // language-change or normal home routing.
                    multipartTask.configure(getApplicationContext(), MultipartTask.METHOD_POST, ActionResolver.resolve("PAGE_LOGIN"), loginParams, fieldParams, new MultipartTask.MultipartCallback() {
                        @Override
                        public void onSuccess(String result) {
                            loadingDialog.dismiss();
                            if (!ResponseDialogs.showResponse(PAGE_Login.this, result)) {
                                if (saveUserData("", result)) {
                                    if (SYSTEM_Global.getPref("user_status").equals("REGISTER")) {
                                        Intent intent = new Intent();
                                        intent.putExtra("email", "" + SYSTEM_Global.getPref("user_email"));
                                        SYSTEM_Global.clearSession();
                                        intent.setClass(PAGE_Login.this, PAGE_Register_Confirmation.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                        overridePendingTransition(R.anim.fade_in_slide_out, R.anim.fade_in_slide_out);
                                        SYSTEM_Global.clearSession();
                                    } else {
                                        if (!SYSTEM_Global.getForceLocal().trim().toUpperCase().equals(SYSTEM_Global.getPref("user_prefer_lang").trim().toUpperCase()) && !SYSTEM_Global.getPref("user_prefer_lang").trim().equals("")) {
                                            SYSTEM_Global.setHomeAlertStatus(false);
                                            SYSTEM_Global.setHomePageExit("false");

                                            if (SYSTEM_Global.getPref("user_prefer_lang").trim().toUpperCase().equals("BM")) {
                                                SYSTEM_Global.setLanguage(PAGE_Login.this, "ms");
                                            } else {
                                                SYSTEM_Global.setLanguage(PAGE_Login.this, SYSTEM_Global.getPref("user_prefer_lang"));
                                            }

                                            Intent i = new Intent();
                                            i.setClass(PAGE_Login.this, PAGE_Home.class);
                                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            startActivity(i);
                                            return;
                                        }

                                        Intent intent = new Intent();
                                        intent.setClass(PAGE_Login.this, PAGE_Home.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                        overridePendingTransition(R.anim.standstill, R.anim.standstill);
                                    }

                                    finish();
                                } else {
                                    final AlertDialogFragment eaDialog = new AlertDialogFragment();
                                    eaDialog.setMessage(PAGE_Login.this.getString(R.string.app_error_general));
                                    eaDialog.setPositiveButton(PAGE_Login.this.getString(R.string.alert_dialog_button_no), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                                    eaDialog.show(PAGE_Login.this.getSupportFragmentManager(), "");
                                }
                            }

                        }

                        @Override
                        public void onError(String errorMessage) {
                            loadingDialog.dismiss();
                            ResponseDialogs.showResponse(PAGE_Login.this, errorMessage);
                        }
                    });


                    loadingDialog.setMessage(R.string.loading);
                    loadingDialog.show(getSupportFragmentManager(), "PROGRESS");
                    loadingDialog.setCancelable(true);
                    loadingDialog.setTask(multipartTask);
                    multipartTask.execute();
                }
            }
        });

        webLoginButton = (Button) findViewById(R.id.web_login_btn);
        webLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Media directories are created before the web page opens.
                SYSTEM_Global.createMediaDirectories();
                Intent intent = new Intent();
                intent.setClass(PAGE_Login.this, PAGE_Webview.class);
                intent.putExtra("paramPageTitle", "" + PAGE_Login.this.getString(R.string.page_title_web_login));
                intent.putExtra("paramPageToolbar", true);
                intent.putExtra("paramPageToolbarBackButton", true);
                intent.putExtra("paramPageToolbarRefreshButton", true);
                intent.putExtra("paramPageToolbarBackButtonIcon", "CLOSE");
                intent.putExtra("paramPageToolbarColor", "");
                // Adds "app=1" to the resolved web login URL, keeping any query it already has, as
                // appendQueryParam does.
                intent.putExtra("paramPageURL", appendQueryParam(ActionResolver.resolve("WEB_LOGIN"), "app=1"));
                intent.putExtra("paramPageIsPostRequest", false);
                intent.putExtra("paramPageProgressIndicator", true);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Request code 123 ties this page's result to the token check in onActivityResult.
                startActivityForResult(intent, 123);
            }
        });

        forgetPasswordText = (TextView) findViewById(R.id.forget_password_text);
        forgetPasswordText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                intent.setClass(PAGE_Login.this,PAGE_Forget_Password.class);
                startActivity(intent);
                overridePendingTransition(R.anim.fade_in_slide_out, R.anim.fade_in_slide_out);
            }
        });

        registerLayout = (RelativeLayout) findViewById(R.id.reg_id);
        // The positive button only dismisses the dialog; the negative button opens the external
        // registration page in a browser.
        registerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final AlertDialogFragment eaDialog = new AlertDialogFragment();
                eaDialog.setMessage(PAGE_Login.this.getString(R.string.login_register_message));
                eaDialog.setPositiveButton(PAGE_Login.this.getString(R.string.alert_dialog_button_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                eaDialog.setNegativeButton(PAGE_Login.this.getString(R.string.login_register_link), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://sarawakpass.sarawak.gov.my/register"));
                        startActivity(browserIntent);
                    }
                });
                eaDialog.show(PAGE_Login.this.getSupportFragmentManager(), "");
            }
        });

        // Runs after the observers and other buttons are wired, so the reply handling and loading
        // dialog work during onCreate.
        if(directLogin.equals("true"))
        {
            performLogin();
        }

        spassButton = (Button) findViewById(R.id.spass_btn);
        spassButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Checks whether either of two external app packages is installed before
                    // trying the deep link; otherwise it offers a store download.
                    if (AppPackageChecker.isInstalled("my.gov.sarawak.spass", PAGE_Login.this.getPackageManager()) || AppPackageChecker.isInstalled("my.gov.sarawak.spass.tnt", PAGE_Login.this.getPackageManager())) {
                        Uri uri = Uri.parse("swkid://login?client_id=YOUR_CLIENT_ID&scheme=talikhidmat://login");
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        // REQUIRE_NON_BROWSER makes the platform refuse to resolve the link to a
                        // browser. If no matching app handles it, startActivity throws, and the
                        // catch below only prints the exception.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REQUIRE_NON_BROWSER);

                        // Start activity
                        awaitingSwkidResult = true;
                        startActivity(intent);
                    } else {
                        final ChoiceDialogFragment adf = new ChoiceDialogFragment();
                        // Cannot be dismissed by touching outside; the user must pick cancel or
                        // download.
                        adf.setDismissible(false);
                        adf.setMessage(PAGE_Login.this.getString(R.string.app_dialog_download_spass));
                        adf.setNegativeButton(PAGE_Login.this.getString(R.string.alert_dialog_button_cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(android.content.DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        adf.setPositiveButton(PAGE_Login.this.getString(R.string.alert_dialog_button_download), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(android.content.DialogInterface dialog, int which) {
                                // Opens the store listing through a market URI.
                                startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=my.gov.sarawak.spass")));
                            }
                        });
                        adf.show(PAGE_Login.this.getSupportFragmentManager(), "");
                    }
                }catch(Exception ex)
                {
                    ex.printStackTrace();
                }
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // A true return from drawerToggle.onOptionsItemSelected ends handling before the switch.
        if ( drawerToggle.onOptionsItemSelected(item) )
            return true;

        int menuItemId = item.getItemId();
        switch (menuItemId) {
            // The home and logout entries are consumed with no action here; onPrepareOptionsMenu
            // also hides them.
            case R.id.home_menu:
            case R.id.logout_menu:
                // do nothing
                return (true);
            case android.R.id.home:
                // app icon in action bar clicked; go home
                onBackPressed();
                return (true);
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu)  {
        // When the drawer is open, the indicator is turned on and the original title is restored.
        // When it is closed, the indicator stays off until menuReady is set.
        if( drawerLayout.isDrawerOpen(drawerContent) ){
            drawerToggle.setDrawerIndicatorEnabled(true);
            getSupportActionBar().setTitle(originalTitle);
        }else{
            if( !menuReady )
                drawerToggle.setDrawerIndicatorEnabled(false);
        }

        MenuItem item = menu.findItem(R.id.logout_menu);
        item.setVisible(false);
        item = menu.findItem(R.id.home_menu);
        item.setVisible(false);
        return super.onPrepareOptionsMenu(menu);
    }
}
