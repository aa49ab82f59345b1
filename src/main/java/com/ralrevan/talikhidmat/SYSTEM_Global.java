/*
 * Application subclass that also serves as a static store for app-wide state: onCreate fills the
 * preferences handle and application context, and the preference accessors afterwards each read or
 * write one named key in that SecurePreferences-wrapped file. The setters commit synchronously,
 * and the getters supply defaults such as "" or "en" when a key is absent. Request code uses
 * addLoginParams to stamp login, language, version and device fields onto a parameter map,
 * clearSession blanks the user's stored profile, and the path helpers build folders under the
 * app's external files directory. Startup also broadcasts a sync trigger, requests a Firebase
 * messaging token and initialises the Maps SDK.
 */
package com.ralrevan.talikhidmat;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;

import androidx.lifecycle.MutableLiveData;
import androidx.multidex.MultiDex;

import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapsSdkInitializedCallback;
import com.google.android.gms.tasks.OnSuccessListener;

import com.google.firebase.messaging.FirebaseMessaging;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;

import app.adapter.ObjectSerializer;
import app.adapter.SecurePreferences;
import app.adapter.AppUtils;

public class SYSTEM_Global extends  Application implements OnMapsSdkInitializedCallback {

    public static MutableLiveData viewModelStore = new MutableLiveData();

    /**
     * Null until onCreate assigns it; any accessor that uses it before then throws
     * NullPointerException, except putPref and getPref, which catch the exception.
     */
    public static SharedPreferences preferences = null;
    /**
     * Application context stored in onCreate; addLoginParams and getExternalFilesPath depend on
     * it.
     */
    public static Context appContext;

    /**
     * commit() writes synchronously and returns a success flag, which this setter and the ones
     * like it discard.
     */
    public static void setAuthToken(String authToken) {
        SYSTEM_Global.preferences.edit().putString("auth_token",authToken).commit();
    }

    public static void setBubbleShellJson(String bubbleShellJson) {
        SYSTEM_Global.preferences.edit().putString("bubble_shell_json",bubbleShellJson).commit();
    }

    /**
     * Adds the login, language, version and device parameters to the request parameters.
     *
     * @param urlParams - LinkedHashMap of type String.
     * @return LinkedHashMap
     */
    public static LinkedHashMap addLoginParams(LinkedHashMap urlParams){

        // The presence checks run before anything is added, so values the caller already placed in
        // the map are kept in the LDAP branch.
        boolean isMissingUserId = !urlParams.containsKey("__MOONLIGHT_USER_ID__");
        boolean isMissingPassword = !urlParams.containsKey("__MOONLIGHT_PASSWORD__");
        boolean isMissingAuthMethod = !urlParams.containsKey("__MOONLIGHT_AUTH_METHOD__");

        boolean isAnonymous = false;

        // Comparison is exact and case-sensitive; any other login type, including the empty
        // default, takes the token branch.
        if(SYSTEM_Global.getUserLoginType().equals("LDAP")){

            if(isMissingUserId){
                // Example: type LDAP and no stored login id gives USER_ID ANONYMOUS, PASSWORD
                // "PASSWORD" and AUTH_METHOD LDAP.
                if(SYSTEM_Global.getUserLoginId().equals("")){
                    urlParams.put("__MOONLIGHT_USER_ID__","ANONYMOUS");
                    isAnonymous = true;
                }else{
                    urlParams.put("__MOONLIGHT_USER_ID__", SYSTEM_Global.getUserLoginId());
                }
            }

            if(isMissingPassword) {
                // isAnonymous is true only when this call itself filled in ANONYMOUS; a
                // caller-supplied user id with no password gets the stored password.
                urlParams.put("__MOONLIGHT_PASSWORD__",isAnonymous?"PASSWORD":SYSTEM_Global.getUserPassword());
            }

            if(isMissingAuthMethod){
                urlParams.put("__MOONLIGHT_AUTH_METHOD__",""+ SYSTEM_Global.getUserLoginType());
            }

        }else{
            // Unlike the LDAP branch, these two keys overwrite any caller value; getPref gives ""
            // when user_login_id_xx is unset.
            urlParams.put("__APP_AUTH_TOKEN__",""+SYSTEM_Global.getPref("user_login_id_xx"));
            urlParams.put("__METHOD__","LOGIN");
        }

        // A stored language of "ms" (any case, surrounding spaces ignored) is sent as "bm"; any
        // other value, such as "en", is sent unchanged.
        urlParams.put("__MOONLIGHT_LANG__", (SYSTEM_Global.getForceLocal().trim().toUpperCase().equals("MS")? "bm": String.valueOf(SYSTEM_Global.getForceLocal())));
        urlParams.put("__MOONLIGHT_IS_NATIVE__","1");
        urlParams.put("__MOONLIGHT_VERSION__", String.valueOf(AppUtils.getVersionName(SYSTEM_Global.appContext)));
        urlParams.put("__MOONLIGHT_VERSION_CODE__",""+AppUtils.getVersionCode(SYSTEM_Global.appContext));
        urlParams.put("__MOONLIGHT_DEVICE_TYPE__","android");
        urlParams.put("__MOONLIGHT_DEVICE_VERSION__", Build.VERSION.RELEASE);
        urlParams.put("__MOONLIGHT_APP__","talikhidmat");
        // Session id and registration id come from preferences and are "" when never set.
        urlParams.put("__MOONLIGHT_SESSION_ID__", String.valueOf(SYSTEM_Global.getSessionId()));
        urlParams.put("__MOONLIGHT_DEVICE_REGISTERED_ID__", String.valueOf(SYSTEM_Global.getRegistrationId()));
        // Returns the same map it was given, now mutated, so callers may use either reference.
        return urlParams;
    }

    public static void setDirectLogin(boolean isDirectLogin){
        SYSTEM_Global.preferences.edit().putBoolean("isDirectLogin",isDirectLogin).commit();
    }

    public static void setHomePageExit(String homePageExit) {
        SYSTEM_Global.preferences.edit().putString("home_page_exit",homePageExit).commit();
    }

    public static void setHomeAlertStatus(boolean homeAlertStatus) {
        SYSTEM_Global.preferences.edit().putBoolean("home_alert_status",homeAlertStatus).commit();
    }

    public static void setForceLocal(String forceLocal) {
        SYSTEM_Global.preferences.edit().putString("force_local",forceLocal).commit();
    }

    public static void setUserLoginType(String userLoginType) {

        SYSTEM_Global.preferences.edit().putString("user_login_type",userLoginType).commit();
    }

    /**
     * The value comes first and the key second, the reverse of SharedPreferences.Editor.putString;
     * failures are silently ignored.
     */
    public static void putPref(String val,String key){
        try{
            SYSTEM_Global.preferences.edit().putString(key,val).commit();
        }catch (Exception e){}
    }

    public static void setRegistrationId(String registrationId) {
        SYSTEM_Global.preferences.edit().putString("registration_id",registrationId).commit();
    }

    public static void setSerializedNewCase(ArrayList serializeNewCase) throws IOException {
        SYSTEM_Global.preferences.edit().putString("serialize_new_case",ObjectSerializer.serialize(serializeNewCase)).commit();
    }

    public static void setSessionId(String sessionId) {
        SYSTEM_Global.preferences.edit().putString("sessionid",sessionId).commit();
    }

    public static void setTempCode(String tempCode) {
        SYSTEM_Global.preferences.edit().putString("tempCode",tempCode).commit();
    }

    public static void setUserAgreement(boolean isUserAgreement) {
        SYSTEM_Global.preferences.edit().putBoolean("user_agreement",isUserAgreement).commit();
    }

    public static void setUserLoginId(String userLoginId) {
        SYSTEM_Global.preferences.edit().putString("user_login_id",userLoginId).commit();
    }

    public static void setUserPassword(String userPassword) {
        SYSTEM_Global.preferences.edit().putString("user_password",userPassword).commit();
    }

    /**
     * Only stores the language; it takes effect when an activity next builds its context through
     * createLocalizedContext.
     */
    public static void setLanguage(Context context, String language) {
        SYSTEM_Global.setForceLocal(language);
    }

    /**
     * Builds the locale from the language code alone, e.g. "ms" gives a locale with no country,
     * and returns a wrapper around a context created with that configuration.
     */
    public static ContextWrapper createLocalizedContext(Context context,String newLang) {

        Configuration config = context.getResources().getConfiguration();
        Locale currentLocale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            currentLocale = config.getLocales().get(0);
        } else {
            currentLocale = config.locale;
        }

        Locale nextLocale = new Locale(newLang);
        // Also changes the process-wide default Locale, which affects formatting everywhere in the
        // app, not only this context.
        Locale.setDefault(nextLocale);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            config.setLocale(nextLocale);
        } else {
            config.locale = nextLocale;
        }
        Context ctx =  context.createConfigurationContext(config);
        return new ContextWrapper(ctx);
    }


    /**
     * mkdirs creates any missing parents and its result is ignored, so a failed creation goes
     * unnoticed here; the paths match the get*Dir helpers below.
     */
    public static void createMediaDirectories() {
        File appTmpDir = new File(SYSTEM_Global.getExternalFilesPath() +"/temp" );
        appTmpDir.mkdirs();

        File appThumbnailImagesDir = new File(SYSTEM_Global.getExternalFilesPath() +"/images/thumbnail" );
        appThumbnailImagesDir.mkdirs();

        File appOriginalImagesDir = new File(SYSTEM_Global.getExternalFilesPath() +"/images/original" );
        appOriginalImagesDir.mkdirs();

        File appMyCasesImagesDir = new File(SYSTEM_Global.getExternalFilesPath() +"/images/my_cases" );
        appMyCasesImagesDir.mkdirs();
    }


    public static String getAuthToken() {
        return SYSTEM_Global.preferences.getString("auth_token","");
    }

    public static String getBubbleShellJson(){
        return SYSTEM_Global.preferences.getString("bubble_shell_json","");
    }

    public static String getExternalFilesPath() {
        // String concatenation turns a null directory into the text "null", so the path helpers
        // never return null.
        return ""+SYSTEM_Global.appContext.getExternalFilesDir(null);
    }

    public static String getImagesDir(){
        return getExternalFilesPath()+"/images";
    }

    public static String getMyCasesDir(){
        return getExternalFilesPath()+"/images/my_cases";
    }

    public static String getOriginalImagesDir(){
        return  getExternalFilesPath()+"/images/original";
    }

    public static String getTempDir(){
        return getExternalFilesPath()+"/temp";
    }

    public static String getThumbnailDir(){
        return  getExternalFilesPath()+"/images/thumbnail";
    }


    public static String getHomePageExit() {
        // The default is the string "false", not a boolean.
        return SYSTEM_Global.preferences.getString("home_page_exit","false");
    }

    public static String getForceLocal() {
        // Defaults to "en" when no language was ever chosen; addLoginParams and the activities'
        // localisation both read this value.
        return SYSTEM_Global.preferences.getString("force_local","en");
    }

    public static String getUserLoginType() {
        return SYSTEM_Global.preferences.getString("user_login_type","");
    }

    /**
     * Returns "" both when the key is absent and when the read fails, e.g. before onCreate has set
     * preferences.
     */
    public static String getPref(String key){

        try{
            return SYSTEM_Global.preferences.getString(key,"");
        }catch (Exception e){
            return "";
        }

    }

    public static String getRegistrationId() {
        return SYSTEM_Global.preferences.getString("registration_id","");
    }

    public static Object getSerializedNewCase() throws IOException {
        // Passes null to the deserializer when nothing was ever stored.
        return ObjectSerializer.deserialize(SYSTEM_Global.preferences.getString("serialize_new_case",null));
    }


    /**
     * The portal's base URL. The system property portal.url points it elsewhere (the
     * portal's stand-in on this machine, for tests and the start command).
     */
    public static String getApiBaseUrl() {
        // Reads the portal.url system property and falls back to the built-in address when it is
        // unset.
        return System.getProperty("portal.url", "https://portal.example/talikhidmat/cats");
    }

    public static String getSessionId() {
        return SYSTEM_Global.preferences.getString("sessionid","");
    }

    public static String getTempCode(){
        return SYSTEM_Global.preferences.getString("tempCode","");
    }

    public static boolean isUserAgreement(){
        return SYSTEM_Global.preferences.getBoolean("user_agreement",false);
    }

    public static String getUserGroupName() {
        return SYSTEM_Global.preferences.getString("user_group_name","");
    }

    public static String  getUserLoginId() {
        return SYSTEM_Global.preferences.getString("user_login_id","");
    }

    public static String getUserPassword() {
        return SYSTEM_Global.preferences.getString("user_password","");
    }


    public static boolean isMaintenanceMode(){
        // Always returns false.
        return false;
    }

    /**
     * Blanks the session, credentials, token and stored profile fields; language, registration id,
     * user agreement and home-page settings are left as they are.
     */
    public static void clearSession(){

        SYSTEM_Global.setSessionId("");
        SYSTEM_Global.setUserLoginId("");
        SYSTEM_Global.setUserPassword("");
        SYSTEM_Global.setUserLoginType("");

        SYSTEM_Global.setAuthToken("");
        SYSTEM_Global.setDirectLogin(false);

        SYSTEM_Global.putPref("","is_public_user");
        SYSTEM_Global.putPref("","user_id");


        SYSTEM_Global.putPref("","user_login_id");
        SYSTEM_Global.putPref("","user_login_id_xx");

        SYSTEM_Global.putPref("","user_status");
        SYSTEM_Global.putPref("","user_name");
        SYSTEM_Global.putPref("","user_email");
        SYSTEM_Global.putPref("","user_country_raw");
        SYSTEM_Global.putPref("","user_country");
        SYSTEM_Global.putPref("","user_state_raw");
        SYSTEM_Global.putPref("","user_state");
        SYSTEM_Global.putPref("","user_division_raw");
        SYSTEM_Global.putPref("","user_division");
        SYSTEM_Global.putPref("","user_district_raw");
        SYSTEM_Global.putPref("","user_district");
        SYSTEM_Global.putPref("","user_address");
        SYSTEM_Global.putPref("","user_ic_type");

        SYSTEM_Global.putPref("","user_ic_type_raw");
        SYSTEM_Global.putPref("","user_ic_no");
        SYSTEM_Global.putPref("","mobile_no");

        SYSTEM_Global.putPref("","user_hide_case");
        SYSTEM_Global.putPref("","user_prefer_lang");
        SYSTEM_Global.putPref("","user_secondary_account");
        SYSTEM_Global.putPref("","permission_secondary_update");

    }

    @Override
    public void onMapsSdkInitialized(MapsInitializer.Renderer renderer) {
        // Both renderer cases do nothing; the callback only satisfies the interface passed to
        // MapsInitializer.
        switch (renderer){
            case LATEST:
                break;
            case LEGACY:
                break;

        }
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs MultiDex right after the base context is attached, before onCreate runs any
        // other code.
        MultiDex.install(this);
    }

    @Override
    public void onCreate(){


        //trigger job to sync previous failed new case
        Intent broadcastIntent = new Intent();
        // sendBroadcast returns without waiting for receivers, so the broadcast goes out before
        // preferences is assigned below.
        broadcastIntent.setAction(this.getPackageName() + ".receiver.JobSchedulerReceiver");
        this.sendBroadcast(broadcastIntent);

        // Preferences and the application context are set here, before any activity is created,
        // which is what the static accessors rely on.
        SYSTEM_Global.preferences = new SecurePreferences(this, getSharedPreferences("MY_SHARED_PREF",MODE_PRIVATE));
        SYSTEM_Global.appContext = getApplicationContext();
        super.onCreate();

        // The token is fetched but the success listener stores nothing.
        FirebaseMessaging.getInstance()
                .getToken()
                .addOnSuccessListener(new OnSuccessListener<String>() {
                    @Override
                    public void onSuccess(String s) {
                        // s is the token; it is not used here
                    }
                });


        // Requests the latest map renderer; the result is reported to onMapsSdkInitialized on this
        // object.
        MapsInitializer.initialize(getApplicationContext(), MapsInitializer.Renderer.LATEST, this);

    }

}
