/*
 * Hosts one web page in a WebView and gives its scripts a set of native functions. onCreate reads
 * the page settings from Intent extras and, once the active permissions are granted, initWebView
 * builds and configures the view and loads the first URL. Script calls arrive through the JsBridge
 * registered as "Android" and land on the module methods here. Each module method answers later by
 * posting a javascript: URL that calls a named global function with a status code, the caller's
 * request code and a value. Results from started activities come back through onActivityResult by
 * request code, and deep-link replies come back through an observed link-data source. These are
 * matched to the awaiting flags set when the external app was launched.
 */
package com.ralrevan.talikhidmat;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.MimeTypeMap;
import android.webkit.PermissionRequest;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.FileProvider;
import androidx.lifecycle.Observer;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.webkit.WebViewAssetLoader;

import com.ralrevan.talikhidmat.lib.views.ObservableWebView;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;

import org.json.JSONObject;

import app.adapter.AppConfig;
import app.adapter.AppUtils;
import app.dialog.ProgressAnimationDialogFragment;
import app.dialog.ProgressDialogFragment;
import app.permission.PermissionHelper;

import network.DownloadClient;
import network.DownloadEvents;
import network.ErrorReporter;
import network.UrlTitleFetcher;

import device.AppPackageChecker;

import webview.JsBridge;
import webview.JsDialogChromeClient;
import webview.UrlOverrideClient;

/**
 * Acts as its own Handler.Callback for the handler field, as the UrlListener that
 * UrlOverrideClient reports URLs to, and as the JsBridge.ModuleListener whose methods carry each
 * module name and a params object whose "APP" child holds the call's arguments.
 */
public class PAGE_Webview extends BaseDrawerActivity implements View.OnTouchListener, Handler.Callback, UrlOverrideClient.UrlListener, JsBridge.ModuleListener {


    public ProgressBar progressBar;
    public ObservableWebView webView;
    /**
     * Starts as the "paramPageURL" extra and is then overwritten by notifyUrl. A local refreshPage
     * and the initial load in initWebView both load whatever this holds at that moment.
     */
    public String pageUrl;
    public String pageTitle;
    public boolean toolbarEnabled;
    public boolean backButtonEnabled;
    public String backButtonIcon;
    public String toolbarColor;
    public boolean refreshButtonEnabled;
    public boolean progressIndicatorEnabled;
    /**
     * When true, loadPage sends a POST with an auth query plus postValue as the body. Otherwise it
     * does a plain GET and ignores postValue.
     */
    public boolean isPostRequest;
    public String postValue;
    /**
     * Defaults to 1 when the launching Intent has no "paramPageRequestCode". It is echoed back as
     * "sys_request_code" in the result Intent when the page closes, so the parent page can tell
     * which child returned.
     */
    public int requestCode;
    public boolean initEnabled;
    /**
     * Compared by exact string equality in both shouldOverrideUrlLoading overloads and in
     * onPageStarted. Any change to its query or path must keep those comparisons in step. The
     * WebViewAssetLoader built in initWebView serves it from the app's assets.
     */
    public String offlineUrl = "https://appassets.androidplatform.net/assets/www/index_offline_obs.html";
    /**
     * Set in onPageStarted each time a page starts. handleLoadError checks it so that a failure
     * while the offline page is already showing does not queue another switch to it.
     */
    public Boolean offlinePageLoaded = false;
    public static Boolean sharedFlag = false;
    /**
     * Built with this activity as its callback, so messages go to handleMessage on the looper of
     * the thread that constructs the activity.
     */
    public final Handler handler = new Handler(this);
    public String extraParam = "";



    /**
     * Holds the WebView's file-chooser callback between onShowFileChooser and the result for
     * request code 10000. It is cleared after each answer so that the next chooser does not answer
     * a stale callback.
     */
    public ValueCallback fileChooserCallback;
    public SwipeRefreshLayout swipeRefresh;
    public String swapRefreshSetting;
    public ProgressAnimationDialogFragment progressDialog;

    public ActivityResultContracts.RequestMultiplePermissions storagePermissionRequest, geoPermissionRequest;
    /**
     * Despite its name, this launcher asks for every permission in
     * PermissionHelper.activePermissions. onCreate, the download listener and onShowFileChooser
     * all use it, and its result can trigger initWebView.
     */
    public ActivityResultLauncher locationPermissionLauncher;
    public ActivityResultLauncher geoPermissionLauncher;
    public ActivityResultLauncher activityLauncher;

    /**
     * Cleared by the first navigation that shouldOverrideUrlLoading lets through. From then on,
     * each further allowed navigation sets redirected to true.
     */
    public boolean firstLoad = true; // first page has not loaded
    public boolean redirected = false;

    /**
     * Both are written by createImageFile. onActivityResult uses cameraUri as the chosen file when
     * the picker result carries no URI of its own and cameraFilePath is non-null.
     */
    public Uri cameraUri;
    public String cameraFilePath;

    /**
     * Set in initWebView. It reacts to incoming link data only while awaitingDeepLink or
     * awaitingAccountVerify is true. Those flags are raised by swkid2 and ekyc just before they
     * start the external app.
     */
    public Observer deepLinkCallback;
    public int deepLinkRequestCode;
    public int accountRequestCode;
    public Boolean awaitingDeepLink = false;
    public Boolean awaitingAccountVerify = false;
    public String tempCode;

    /**
     * Parked by onGeolocationPermissionsShowPrompt while the runtime location request is showing.
     * handleGeoPermissionResult then invokes the callback with this origin once every permission
     * is granted.
     */
    public String pendingGeoOrigin = null;
    public GeolocationPermissions.Callback pendingGeoCallback = null;

    public long loadStartTime = 0;

    /**
     * Sets the base-class layout mode and toolbar style on the new instance before any lifecycle
     * method runs.
     */
    public PAGE_Webview() {
        // to set whole screen white
        layoutMode = DrawerMode.NO_DRAWER;
        toolbarStyle = ToolbarStyle.DEFAULT;
    }

    /**
     * Reloads in one of two ways, depending on APP.sys_is_local. A missing or JSON-null value
     * reloads the WebView's current URL through reloadPage. True reloads pageUrl through loadPage.
     * False does nothing. A missing "APP" object throws, and the exception is only printed.
     */
    @Override
    public void refreshPage(String module, JSONObject params) {
        try {
            if(params.getJSONObject("APP").isNull("sys_is_local")){
                // Posting to the view runs the reload on the view's UI thread, where WebView calls
                // must be made, whatever thread the bridge call came in on.
                webView.post(new Runnable() {
                                 @Override
                                 public void run() {
                                     reloadPage();
                                 }
                             }
                );

            }else{
                if(params.getJSONObject("APP").getBoolean("sys_is_local")){
                    webView.post(new Runnable() {
                                     @Override
                                     public void run() {
                                         loadPage(pageUrl);
                                     }
                                 }
                    );
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a new instance of this activity for the URL and title in APP.sys_url and
     * APP.sys_title. If either key is missing, getString throws, the exception is printed, and
     * nothing opens.
     */
    @Override
    public void openPage(String module, JSONObject params) {
        try {
            Intent myIntent = new Intent();
            myIntent.setClass(PAGE_Webview.this, PAGE_Webview.class);
            myIntent.putExtra("paramModule", "" + module);
            myIntent.putExtra("paramPageURL", "" + params.getJSONObject("APP").getString("sys_url"));
            myIntent.putExtra("paramPageTitle", params.getJSONObject("APP").getString("sys_title"));
            // Each optional key is copied only when present and not JSON null. Otherwise the
            // child's onCreate falls back to its own defaults, for example toolbar shown, back
            // button enabled and GET.
            if(!params.getJSONObject("APP").isNull("sys_toolbar")){
                myIntent.putExtra("paramPageToolbar", params.getJSONObject("APP").getBoolean("sys_toolbar"));
            }
            if(!params.getJSONObject("APP").isNull("sys_toolbar_back_button")){
                myIntent.putExtra("paramPageToolbarBackButton", params.getJSONObject("APP").getBoolean("sys_toolbar_back_button"));
            }
            if(!params.getJSONObject("APP").isNull("sys_toolbar_back_button_icon")){
                myIntent.putExtra("paramPageToolbarBackButtonIcon", params.getJSONObject("APP").getString("sys_toolbar_back_button_icon"));
            }
            if(!params.getJSONObject("APP").isNull("sys_toolbar_color")){
                myIntent.putExtra("paramPageToolbarColor", params.getJSONObject("APP").getString("sys_toolbar_color"));
            }
            if(!params.getJSONObject("APP").isNull("sys_toolbar_refresh_button")){
                myIntent.putExtra("paramPageToolbarRefreshButton", params.getJSONObject("APP").getBoolean("sys_toolbar_refresh_button"));
            }
            if(!params.getJSONObject("APP").isNull("sys_progress_indicator")){
                myIntent.putExtra("paramPageProgressIndicator", params.getJSONObject("APP").getBoolean("sys_progress_indicator"));
            }
            if(!params.getJSONObject("APP").isNull("sys_is_post")){
                myIntent.putExtra("paramPageIsPostRequest", params.getJSONObject("APP").getBoolean("sys_is_post"));
            }
            if(!params.getJSONObject("APP").isNull("sys_post_params")){
                myIntent.putExtra("paramPagePostRequestValue", params.getJSONObject("APP").getString("sys_post_params"));
            }
            if(!params.getJSONObject("APP").isNull("sys_request_code")){
                myIntent.putExtra("paramPageRequestCode", params.getJSONObject("APP").getInt("sys_request_code"));
            }
            myIntent.putExtra("paramWithGET", true);
            // Request code 11111 routes the child's return to sendOpenPageResumeCallback in this
            // page's onActivityResult.
            startActivityForResult(myIntent, 11111);

            overridePendingTransition(2130772019, 2130772019);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the page, with the result depending on APP.sys_is_local. A missing or null value
     * finishes with RESULT_OK. True finishes with RESULT_CANCELED. False leaves the page open.
     */
    @Override
    public void closePage(String module, JSONObject params) {
        try {
            if(params.getJSONObject("APP").isNull("sys_is_local")){
                // Reuses the launching Intent as the result and adds an empty "result" and this
                // page's requestCode. The parent's 11111 branch reads "sys_request_code" from its
                // extras.
                Intent data = getIntent();
                data.putExtra("result", "");
                data.putExtra("sys_request_code", requestCode);
                setResult(Activity.RESULT_OK, data);
                finish();
            }else{
                if(params.getJSONObject("APP").getBoolean("sys_is_local")){
                    Intent data = getIntent();
                    data.putExtra("result", "");
                    data.putExtra("sys_request_code", requestCode);
                    setResult(Activity.RESULT_CANCELED, data);
                    finish();
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Notify the page that it has been resumed after an opened page returned.
     *
     * @param requestCode    int
     */
    public void sendOpenPageResumeCallback(final int requestCode) {

        // Like every callback sender below, this waits 150 ms on the view's queue and then
        // evaluates script in the current page. Here the global bsOpenPageResumeCallback is called
        // with no arguments.
        this.webView.postDelayed(new Runnable() {
            public void run() {
                webView.loadUrl("javascript:bsOpenPageResumeCallback()");
            }
        }, 150);

    }

    /**
     * Send OCR Code by Callback
     *
     * @param code   int (0-fail, 1-pass, etc)
     * @param requestCode    int
     * @param value  String
     */
    public void sendOcrCallback(final int code, final int requestCode, final String value) {

        // All the sender methods share one shape: global(code, requestCode, 'value'). The integers
        // are inserted as they are, and strings pass through escapeJs so that quotes in the value
        // cannot close the literal. This one alone wraps the value in double quotes, which
        // escapeJs also escapes.
        this.webView.postDelayed(new Runnable() {
            public void run() {
                webView.loadUrl("javascript:bsOCRReaderCallback("+code+", "+requestCode+", \""+escapeJs(value)+"\")");
            }
        }, 150);

    }

    /**
     * Send Temporary Code by Callback
     *
     * @param code   int (0-fail, 1-pass, etc)
     * @param requestCode    int
     * @param value  String
     */
    public void sendTempCodeCallback(final int code, final int requestCode, final String value) {

        this.webView.postDelayed(new Runnable() {
            public void run() {
                // For example, value O'Hara becomes the literal 'O\'Hara', so the call reads
                // bsTempCodeCallback(1, 7, 'O\'Hara') for request code 7.
                webView.loadUrl("javascript:bsTempCodeCallback("+code+", "+requestCode+", '"+escapeJs(value)+"')");
            }
        }, 150);

    }

    /**
     * Sends the auth token result to the page's bsAuthTokenCallback. authToken uses it to reply to
     * both the GET and the SET requests.
     */
    public void sendAuthTokenCallback(final int code, final int requestCode, final String value) {

        this.webView.postDelayed(new Runnable() {
            public void run() {
                webView.loadUrl("javascript:bsAuthTokenCallback("+code+", "+requestCode+", '"+escapeJs(value)+"')");
            }
        }, 150);

    }

    /**
     * Send eKYC verification result by Callback
     *
     * @param code   int (0-fail, 1-pass, etc)
     * @param requestCode    int
     * @param value  String
     */
    public void sendEkycCallback(final int code, final int requestCode, final String value) {

        this.webView.postDelayed(new Runnable() {
            public void run() {
                webView.loadUrl("javascript:bsEKYCCallback("+code+", "+requestCode+", '"+escapeJs(value)+"')");
            }
        }, 150);

    }


    /**
     * Send SWKID2 temporary code and extra parameter by Callback
     *
     * @param code   int (0-fail, 1-pass, etc)
     * @param requestCode    int
     * @param value  String
     * @param extra  String
     */
    public void sendSwkidCallback(final int code, final int requestCode, final String value, final String extra) {

        this.webView.postDelayed(new Runnable() {
            public void run() {
                webView.loadUrl("javascript:bsSWKID2Callback("+code+","+requestCode+",'"+escapeJs(value)+"','"+escapeJs(extra)+"')");
            }
        }, 150);

    }

    // Escapes a value for use inside a quoted JavaScript string literal of a javascript: URL.
    private static String escapeJs(String value) {
        // A null value is returned as null, and the string concatenation in the callers then turns
        // it into the four letters null inside the quotes.
        if (value == null) {
            return null;
        }
        // Backslashes are doubled first. If this ran later, it would also double the backslashes
        // added by the quote and newline rules. Line and paragraph separators are escaped because
        // older JavaScript engines treat them as line ends inside string literals. The % becomes
        // \x25 so that the javascript: URL's percent-decoding cannot turn it into another
        // character. For example, it's 50% becomes it\'s 50\x25.
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\"", "\\\"")
                .replace("\n", "\\n").replace("\r", "\\r")
                .replace("\u2028", "\\u2028").replace("\u2029", "\\u2029")
                .replace("%", "\\x25");
    }

    /**
     * Send JSON Storage Value by Callback
     *
     * @param code   int (0-fail, 1-pass, etc)
     * @param requestCode    int
     * @param value  String
     */
    public void sendStorageCallback(final int code, final int requestCode, final String value) {

        this.webView.postDelayed(new Runnable() {
            public void run() {
                webView.loadUrl("javascript:bsJSONStorageCallback("+code+", "+requestCode+", '"+escapeJs(value)+"')");
            }
        }, 150);

    }

    /**
     * Send connection check result by Callback
     *
     * @param code   int (0-fail, 1-pass, etc)
     * @param requestCode    int
     * @param value  String
     */
    public void sendConnectionCallback(final int code, final int requestCode, final String value) {

        this.webView.postDelayed(new Runnable() {
            public void run() {
                webView.loadUrl("javascript:bsCheckConnectionCallback("+code+", "+requestCode+", '"+escapeJs(value)+"')");
            }
        }, 150);

    }

    /**
     * Send Device Info by Callback
     *
     * @param code   int (0-fail, 1-pass, etc)
     * @param requestCode    int
     * @param value  String
     */
    public void sendDeviceInfoCallback(final int code, final int requestCode, final String value) {

        this.webView.postDelayed(new Runnable() {
            public void run() {
                webView.loadUrl("javascript:bsJSONDeviceInfoCallback("+code+", "+requestCode+", '"+escapeJs(value)+"')");
            }
        }, 150);

    }

    /**
     * Send Night Mode by Callback
     *
     * @param code   int (0-fail, 1-pass, etc)
     * @param requestCode    int
     * @param value  Boolean
     */
    public void sendNightModeCallback(final int code, final int requestCode, final Boolean value) {

        this.webView.postDelayed(new Runnable() {
            public void run() {
                // The Boolean is sent as a quoted string, so the page receives 'true' or 'false',
                // or 'null' for a null Boolean, not a JavaScript boolean. The location and
                // open-with senders below do the same.
                webView.loadUrl("javascript:bsIsNightModeEnableCallback("+code+", "+requestCode+", '"+String.valueOf(value)+"')");
            }
        }, 150);

    }

    /**
     * Send Location Permission by Callback
     *
     * @param code
     * @param requestCode
     * @param value
     */
    public void sendLocationPermissionCallback(final int code, final int requestCode, final Boolean value) {

        this.webView.postDelayed(new Runnable() {
            public void run() {
                webView.loadUrl("javascript:bsIsLocationPermissionEnableCallback("+code+", "+requestCode+", '"+String.valueOf(value)+"')");
            }
        }, 150);

    }

    /**
     * Send Location Enable by Callback
     *
     * @param code
     * @param requestCode
     * @param value
     */
    public void sendLocationEnabledCallback(final int code, final int requestCode, final Boolean value) {

        this.webView.postDelayed(new Runnable() {
            public void run() {
                webView.loadUrl("javascript:bsIsLocationEnableCallback("+code+", "+requestCode+", '"+String.valueOf(value)+"')");
            }
        }, 150);

    }

    /**
     * Send Open With
     *
     * @param code
     * @param requestCode
     * @param value
     */
    public void sendOpenWithCallback(final int code, final int requestCode, final Boolean value) {

        this.webView.postDelayed(new Runnable() {
            public void run() {
                webView.loadUrl("javascript:bsOpenWithCallback("+code+", "+requestCode+", '"+String.valueOf(value)+"')");
            }
        }, 150);

    }

    /**
     * Send is App Installed
     *
     * @param code
     * @param requestCode
     * @param value
     */
    public void sendAppInstalledCallback(final int code, final int requestCode, final boolean value) {

        this.webView.postDelayed(new Runnable() {
            public void run() {
                // Unlike the other boolean senders, this one inserts value unquoted, so the page
                // receives a real true or false.
                webView.loadUrl("javascript:bsIsAppInstalledCallback("+code+", "+requestCode+", "+value+")");
            }
        }, 150);

    }


    @Override
    public boolean handleMessage(Message msg) {

        // Message 1 is scheduled by onTouch 500 ms after a touch-down and shows a toast when it
        // fires. Message 2 removes any message 1 still pending, so a message 2 within that 500 ms
        // cancels the toast.
        switch (msg.what) {
            case 1:
                Toast.makeText(this, "WebView clicked", Toast.LENGTH_SHORT).show();
                return true;
            case 2:
                handler.removeMessages(1);
                return true;
        }

        return false;
    }

    /**
     * Routes results by request code: 11111 for a child page, 10000 for the file chooser, 10001 to
     * 10003 for scanner-style results, and 999 for the update prompt. The 11111 branch and the
     * scanner branches read data.getExtras(), so they need a non-null result Intent.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {


        super.onActivityResult(requestCode, resultCode, data);
        Uri[] results = null;


        if (requestCode == 11111) {

            sendOpenPageResumeCallback(data.getExtras().getInt("sys_request_code"));

        }else if(requestCode == 10000 ){

            // For the file chooser, any result other than RESULT_OK leaves results null, and
            // passing null to the callback tells the WebView the chooser was cancelled.
            if (resultCode == Activity.RESULT_OK) {

                // A null Intent with RESULT_OK is taken to be a camera capture. The capture app
                // wrote into the EXTRA_OUTPUT file, so cameraUri is answered when one was created.
                if (data == null) {
                    if (cameraFilePath != null) {
                        results = new Uri[]{cameraUri};
                    }
                } else {
                    // A file was selected from the picker
                    String dataString = data.getDataString();
                    // With several picks, ClipData supplies every URI. If getDataString is also
                    // non-null, the single-URI array assigned next replaces the ClipData array.
                    // For example, three picked files plus a data string give one URI, not three.
                    ClipData clipData = data.getClipData();
                    if (clipData != null || dataString != null) {
                        if (clipData != null) {
                            results = new Uri[clipData.getItemCount()];
                            for (int i = 0; i < clipData.getItemCount(); i++) {
                                results[i] = clipData.getItemAt(i).getUri();
                            }
                        }
                        if (dataString != null) {
                            results = new Uri[]{Uri.parse(dataString)};
                        }
                    } else if (cameraFilePath != null) {
                        results = new Uri[]{cameraUri};
                    }
                }
            }

            // The callback is answered exactly once per chooser and then cleared.
            // onShowFileChooser checks for a leftover callback, and the null here means it finds
            // none.
            fileChooserCallback.onReceiveValue(results);
            fileChooserCallback = null;

        }else if(requestCode == 10001 ) {

            if (resultCode == Activity.RESULT_OK) {
                // QR results go straight to loadUrl without the 150 ms delay the send methods use.
                // On failure the page receives code 0 and an empty string.
                this.webView.loadUrl("javascript:bsQRCodeReaderCallback(1, "+data.getExtras().getInt("sys_request_code")+", '"+ escapeJs(data.getExtras().getString("result")) + "')");
            }else{
                this.webView.loadUrl("javascript:bsQRCodeReaderCallback(0, "+data.getExtras().getInt("sys_request_code")+", '"+ "" + "')");
            }

        }else if(requestCode == 10002 ) {

            if (resultCode == Activity.RESULT_OK) {
                this.webView.loadUrl("javascript:bsBiometricReaderCallback(1, " + data.getExtras().getInt("sys_request_code") + ", '"+ escapeJs(data.getExtras().getString("result")) + "')");
            }else{
                this.webView.loadUrl("javascript:bsBiometricReaderCallback(0, " + data.getExtras().getInt("sys_request_code") + ", '"+ "" + "')");
            }

        }else if(requestCode == 10003) {
            if (resultCode == Activity.RESULT_OK) {
                // The "" + prefix turns a null "result" extra into the text null, which the page
                // then receives with code 1.
                sendOcrCallback(1, data.getExtras().getInt("sys_request_code"), ""+data.getExtras().getString("result"));
            } else {
                sendOcrCallback(0, data.getExtras().getInt("sys_request_code"), "");
            }
        }else if(requestCode == 999 ){
            if ( resultCode != RESULT_OK) {
                Toast.makeText(this,"Update Cancel",Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Receives results from activityLauncher, registered in onCreate. RESULT_OK is silent,
     * RESULT_CANCELED reports a cancellation, and any other code reports a failure.
     */
    public final void onUpdateResult(ActivityResult result){

        // handle callback
        if (result.getResultCode() != RESULT_OK) {
            Toast.makeText(this, result.getResultCode() == Activity.RESULT_CANCELED ?
                    "Update Canceled" :
                    "Update Failed", Toast.LENGTH_LONG).show();
        }

    }

    // Create the file that receives a camera capture.
    public final File createImageFile() {

        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        // The timestamp only goes down to seconds, so two calls in the same second produce the
        // same file name. Several camera apps listed in one chooser can therefore share one file.
        String imageFileName = "IMG_" + timeStamp + ".jpg";
        // This is the app-specific external Pictures directory, which needs no storage permission.
        // It can be null when external storage is unavailable.
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File file = new File(storageDir, imageFileName);

        // Only tested for null by onActivityResult, as a sign that a capture file was prepared.
        // The Uri actually returned to the page is cameraUri.
        cameraFilePath = "file:" + file.getAbsolutePath();
        cameraUri = FileProvider.getUriForFile(this, getPackageName()+".fileprovider", file);

        return file;

    }

    /**
     * Used for the first load, for reloads and by loadUrlSafe. The same isPostRequest setting
     * decides GET or POST on every call.
     */
    public final void loadPage(String pageUrl) {
        if (isPostRequest) {
            // The POST body is the auth query, followed by & and postValue when postValue is
            // non-empty. For example, postValue a=1 gives "<auth query>&a=1". getBytes uses the
            // platform default charset.
            webView.postUrl(pageUrl, (AppConfig.buildAuthQuery() + (postValue.isEmpty() ? "" : "&" + postValue)).getBytes());
        } else {
            webView.loadUrl(pageUrl);
        }
    }

    public final boolean buildFileChooserIntent(WebChromeClient.FileChooserParams fileChooserParams) {

        boolean allImage = false;
        boolean allVideo = false;
        boolean allAudio = false;

        String acceptTypes = Arrays.toString(fileChooserParams.getAcceptTypes());

        List<Intent> allIntents = new ArrayList<Intent>();
        PackageManager packageManager = getPackageManager();

        if(fileChooserParams.getAcceptTypes().length > 1 || (fileChooserParams.getAcceptTypes()[0]).trim().isEmpty()) {
            allImage = true;
            allVideo = true;
            allAudio = true;
        }
        if (((acceptTypes).trim().toUpperCase(Locale.ROOT).contains("IMAGE/")) || allImage) {
            Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);
            for (ResolveInfo res : listCam) {

                final Intent intent = new Intent(captureIntent);

                intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
                intent.setPackage(res.activityInfo.packageName);
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                // A new capture file is created for every camera app found. cameraUri ends up
                // pointing at the file made for the last app in the list, and each Intent carries
                // the Uri current at the time it was built.
                createImageFile();

                intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);

                allIntents.add(intent); // Add the intent to the list

            }
        }
        if (((acceptTypes).trim().toUpperCase(Locale.ROOT).contains("VIDEO/")) || allVideo){
            Intent captureIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);
            for (ResolveInfo res : listCam) {

                final Intent intent = new Intent(captureIntent);
                intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
                intent.setPackage(res.activityInfo.packageName);
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                // Quality 0 asks for low-quality video. The size limit 1024 * 1024 * 5L is
                // 5,242,880 bytes, and the duration limit is in seconds.
                intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
                // limit to 5MB
                intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 1024 * 1024 * 5L);
                // limit to 60 seconds
                intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 60);

                allIntents.add(intent); // Add the intent to the list
            }
        }
        if (((acceptTypes).trim().toUpperCase(Locale.ROOT).contains("AUDIO/")) || allAudio) {
            Intent captureIntent = new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
            List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);
            for (ResolveInfo res : listCam) {

                final Intent intent = new Intent(captureIntent);

                intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
                intent.setPackage(res.activityInfo.packageName);
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                allIntents.add(intent); // Add the intent to the list
            }
        }

        // ACTION_GET_CONTENT opens the document picker. EXTRA_MIME_TYPES then limits it to the
        // page's accept types.
        Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);

        //Select all things
        galleryIntent.setType("image/*|video/*|audio/*|application/*");

        galleryIntent.putExtra(Intent.EXTRA_MIME_TYPES, fileChooserParams.getAcceptTypes());

        List<ResolveInfo> listAllApplication = packageManager.queryIntentActivities(galleryIntent, 0);
        for (ResolveInfo res : listAllApplication) {
            final Intent intent = new Intent(galleryIntent);
            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            intent.setPackage(res.activityInfo.packageName);
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }

        //start normal file picker
        Intent chooserIntent = Intent.createChooser(galleryIntent, "Attachment Chooser");
        // The capture Intents collected above are added as extra entries next to the picker apps
        // in one chooser dialog. When none were found, the array is empty and only the picker
        // appears.
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, allIntents.toArray(new Parcelable[allIntents.size()]));
        // Request code 10000 sends the chooser result to onActivityResult, which answers
        // fileChooserCallback.
        startActivityForResult(chooserIntent, 10000);

        // Always returns true once the chooser is started. onShowFileChooser passes that on, so
        // the WebView waits for fileChooserCallback to be answered.
        return true;

    }

    /**
     * Receives URLs through the UrlListener interface. The stored value is what a local
     * refreshPage reloads.
     */
    @Override
    public void notifyUrl(String url) {
        pageUrl = url;
    }

    /**
     * Reloads the view's current URL through loadPage, so a POST page is posted again with the
     * same body. It also stops the swipe-refresh spinner.
     */
    public void reloadPage(){
        loadPage(this.webView.getUrl());
        this.swipeRefresh.setRefreshing(false);
    }

    /**
     * Must run only once per activity. Both permission result paths check for webView == null
     * before calling it. It inflates the content layout into the base class's contentFrame.
     */
    public final void initWebView() {



        View view = View.inflate(this, R.layout.content_webview, this.contentFrame);
        setTitle("" + pageTitle);

        // The icon choice ignores case, so close and CLOSE both select the close icon. Both icons
        // route to onBackPressed, which decides between finishing and asking the page.
        if (backButtonIcon.trim().toUpperCase().equals("CLOSE")) {
            this.toolbar.setNavigationIcon(R.drawable.ic_close);
            this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        } else {
            this.toolbar.setNavigationIcon(R.drawable.ic_back);
            this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }

        // Hiding the toolbar does not change back handling. The system back key still reaches
        // onBackPressed.
        if (!toolbarEnabled) {
            this.toolbar.setVisibility(View.GONE);
        }



        // The progress bar is looked up on the activity, not on the inflated view, and is hidden
        // from the start.
        this.progressBar = (ProgressBar) findViewById(R.id.progressBar);
        this.progressBar.setVisibility(View.GONE);

        this.webView = (ObservableWebView) view.findViewById(R.id.webView);
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setAllowContentAccess(true);
        this.webView.getSettings().setLoadWithOverviewMode(true);

        // File URL access, both universal and same-origin, lets pages loaded from file URLs reach
        // other origins and local files.
        this.webView.getSettings().setAllowFileAccess(true);
        this.webView.getSettings().setAllowUniversalAccessFromFileURLs(true);
        this.webView.getSettings().setAllowFileAccessFromFileURLs(true);
        this.webView.getSettings().setDomStorageEnabled(true);
        this.webView.getSettings().setDatabaseEnabled(true);
        this.webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        this.webView.getSettings().setGeolocationEnabled(true);
        // The LOAD_DEFAULT call further down replaces this cache mode, so pages load with the
        // default cache rules.
        this.webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        // Exposes the bridge to page script as window.Android. Its calls are dispatched to this
        // activity's ModuleListener methods.
        this.webView.addJavascriptInterface(new JsBridge(this), "Android");

        this.webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        this.webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        this.webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        this.webView.getSettings().setUseWideViewPort(true);

        this.swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefresh);
        // Pull-to-refresh is disabled and its listener does nothing, so refreshing only happens
        // through the toolbar menu, the page bridge, or reloadPage.
        this.swipeRefresh.setEnabled(false);
        this.swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
            }
        });

        AppConfig.logChunked("START->"+pageUrl);
        // Handles navigations that the WebView treats as downloads. The file is fetched separately
        // with OkHttp and then handed to an external viewer.
        this.webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {

                if (progressDialog != null) {
                    try {
                        progressDialog.dismiss();
                        progressDialog = null;
                    } catch (Exception e) {
                    }
                }

                // When any active permission is missing, the permission request is shown and this
                // download is dropped. The user must start it again after granting.
                if (!PermissionHelper.create(PAGE_Webview.this).areAllGranted(PermissionHelper.activePermissions)) {
                    locationPermissionLauncher.launch(PermissionHelper.activePermissions);
                } else {

                    Map<String, String> header_params = new LinkedHashMap<>();

                    final ProgressDialogFragment dialog = new ProgressDialogFragment();
                    dialog.setTitle("LOADING");
                    dialog.show(getSupportFragmentManager(), "LOADING");

                    // The file goes to the app-specific Downloads directory, which needs no
                    // storage permission.
                    File path = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
                    path.getAbsolutePath();

                    //Getting the download file name
                    String filename;
                    // The regex takes the text after filename=, without optional surrounding
                    // quotes. getName then keeps only the last path segment. For example,
                    // attachment; filename="docs/report.pdf" gives report.pdf. Without a
                    // Content-Disposition header, the name is guessed from the URL and MIME type.
                    if ((contentDisposition != null) && (!contentDisposition.trim().equals(""))) {
                        filename = new File(contentDisposition.replaceFirst("(?i)^.*filename=\"?([^\"]+)\"?.*$", "$1")).getName();
                    } else {
                        filename = URLUtil.guessFileName(url, contentDisposition, mimetype);
                    }

                    final File file = new File(path, filename);
                    final String finalFilename = filename;
                    // Accept-Encoding identity asks the server for an uncompressed body.
                    Request request = new Request.Builder().url(url).addHeader("Connection", "keep-alive").addHeader("Accept-Encoding", "identity").build();


                    // DownloadClient builds a client that reports progress through the listener.
                    // enqueue runs the request on OkHttp's own threads, so progress updates are
                    // moved to the UI thread with runOnUiThread.
                    new DownloadClient()
                            .createClient(new DownloadEvents.DownloadListenerBuilder() {

                                @Override
                                public void onProgress(final long bytesRead, final long totalBytes, final boolean done) {
                                    runOnUiThread(
                                            new Runnable() {
                                                @Override
                                                public void run() {
                                                    dialog.getMessageView().setVisibility(View.VISIBLE);
                                                    dialog.getDetailView().setVisibility(View.VISIBLE);
                                                    dialog.getProgressBar().setVisibility(View.VISIBLE);

                                                    // Percent is rounded to the nearest integer. For
                                                    // example, 1,023 of 2,048 bytes is 49.95, which
                                                    // becomes 50. When the length is unknown, totalBytes
                                                    // is 0 or less, the figure is not shown, and the bar
                                                    // is hidden.
                                                    int progress = (int) (((double) bytesRead / (double) totalBytes) * 100.0 + 0.5);


                                                    if (totalBytes > 0) {
                                                        dialog.getMessageView().setText(progress + "%");
                                                        dialog.getDetailView().setText(bytesRead + "/" + totalBytes);
                                                        dialog.getProgressBar().setProgress(progress);
                                                    } else {
                                                        dialog.getMessageView().setText("Downloading");
                                                        dialog.getProgressBar().setVisibility(View.GONE);
                                                    }

                                                    // On success the dialog is dismissed here, when the
                                                    // listener reports done. The response path does not
                                                    // dismiss it.
                                                    if(done){
                                                        dialog.dismiss();
                                                    }

                                                }
                                            });
                                }

                            }).newCall(request)
                            .enqueue(new Callback() {

                                @Override
                                public void onFailure(Call call, IOException e) {
                                    dialog.dismiss();
                                }

                                @Override
                                public void onResponse(Call call, Response response) {
                                    try {

                                        if (response.isSuccessful()) {
                                            // try-with-resources closes the file sink even if the
                                            // copy throws. The outer catch then reports the
                                            // exception and dismisses the dialog.
                                            try (BufferedSink sink = Okio.buffer(Okio.sink(file))) {
                                                sink.writeAll(response.body().source());
                                            }


                                            call.cancel();


                                            final String ext = MimeTypeMap.getFileExtensionFromUrl(finalFilename);
                                            String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
                                            //Fallback to a wildcard
                                            if (type == null) type = "*/*";

                                            Uri uri_fileNew = Uri.fromFile(file);
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                                                uri_fileNew = FileProvider.getUriForFile(PAGE_Webview.this.getApplicationContext(), PAGE_Webview.this.getPackageName() + ".fileprovider", new File(uri_fileNew.getPath()));

                                            }

                                            Intent intentOpenFile = new Intent(Intent.ACTION_VIEW);
                                            intentOpenFile.setDataAndType(uri_fileNew, type);

                                            intentOpenFile.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                                            // If no app can view the file, startActivity throws.
                                            // The catch below turns that into a dismissed dialog
                                            // and an ErrorReporter report.
                                            PAGE_Webview.this.startActivity(intentOpenFile);
                                        } else {
                                            dialog.dismiss();
                                            new ErrorReporter(PAGE_Webview.this).report(response);
                                        }

                                    } catch (Exception e1) {
                                        dialog.dismiss();
                                        new ErrorReporter(PAGE_Webview.this).reportException(e1);
                                    } finally {
                                        // Closing the response in finally releases the connection
                                        // on both success and failure.
                                        response.close();
                                    }
                                }
                            });
                }
            }
        });



        final WebViewAssetLoader resourceLoader = new WebViewAssetLoader.Builder()
                .addPathHandler("/assets/", new WebViewAssetLoader.AssetsPathHandler(this))
                .build();
        // UrlOverrideClient supplies handleUri and the default override behaviour. This subclass
        // adds offline-page handling, error fallback, asset serving and the progress dialog.
        this.webView.setWebViewClient(new UrlOverrideClient(this) {

            public long startTime;
            public long endTime;

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

                Uri uri = request.getUrl();
                try {
                    // Navigation to the offline page is always allowed: false lets the WebView
                    // load it. handleUri is not consulted for it.
                    if (uri.toString().equals(PAGE_Webview.this.offlineUrl)) {
                        PAGE_Webview.this.webView.stopLoading();
                        return false;
                    }
                } catch (Exception e) {
                }

                // A true result from handleUri means the URL was handled outside the WebView, and
                // returning true stops the WebView from loading it.
                boolean trap = handleUri(uri);

                if(!trap) {

                    // Worked order: the first allowed navigation finds firstLoad true, so
                    // redirected stays false and firstLoad becomes false. The second and later
                    // allowed navigations set redirected to true.
                    if (!PAGE_Webview.this.firstLoad) {
                        PAGE_Webview.this.redirected = true;
                    }

                    PAGE_Webview.this.firstLoad = false;

                    return super.shouldOverrideUrlLoading(view, request);
                }

                return true;

            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only main-frame failures lead to the offline fallback. Failed images, scripts
                // and other sub-resources are ignored.
                if (request.isForMainFrame()) {
                    PAGE_Webview.this.handleLoadError(error.getErrorCode(), view);
                }
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // Every request passes through the asset loader. It returns null for URLs outside
                // the assets path, and the WebView then loads those itself.
                return resourceLoader.shouldInterceptRequest(request.getUrl());
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
            }

            // The older integer-code overload is left empty, so only the request-based overload
            // above calls handleLoadError.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            }


            // This String overload is the one older WebView versions call. It repeats the
            // request-based logic so both paths treat navigation the same way.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                Uri uri = Uri.parse(url);
                try {
                    if (uri.toString().equals(PAGE_Webview.this.offlineUrl)) {
                        PAGE_Webview.this.webView.stopLoading();
                        return false;
                    }
                } catch (Exception e) {
                }

                boolean trap = handleUri(uri);

                if(!trap) {

                    if(!PAGE_Webview.this.firstLoad){
                        PAGE_Webview.this.redirected = true;
                    }

                    PAGE_Webview.this.firstLoad = false;


                    return super.shouldOverrideUrlLoading(view, url);
                }
                return true;

            }
            @Override
            public void onPageFinished(WebView view, String url) {

                AppConfig.logChunked("END->"+url);

                if (PAGE_Webview.this.progressIndicatorEnabled) {

                    // The dialog is dismissed and nulled, so the next onPageStarted builds a new
                    // one. The try covers dismiss failures after the activity's state has been
                    // saved.
                    if (PAGE_Webview.this.progressDialog != null) {
                        try {
                            PAGE_Webview.this.progressDialog.dismiss();
                            PAGE_Webview.this.progressDialog = null;
                        } catch (Exception e) {
                        }
                    }

                }

                // mark load end time
                endTime = System.currentTimeMillis();
                // calculate load time
                long duration = endTime - startTime;


            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

                // For the offline page, the flag is set and any open dialog is dismissed but the
                // field is not nulled. A later onPageStarted will then not create a new dialog.
                if(url.equals(PAGE_Webview.this.offlineUrl)) {

                    PAGE_Webview.this.offlinePageLoaded = true;

                    try {
                        if (PAGE_Webview.this.progressDialog != null) {
                            PAGE_Webview.this.progressDialog.dismiss();
                        }
                    } catch (Exception e) {
                    }

                }else{

                    // Every non-offline start clears the cache and the back history, so the
                    // WebView keeps no history from earlier pages.
                    PAGE_Webview.this.offlinePageLoaded = false;
                    // clear cache always
                    PAGE_Webview.this.webView.clearCache(true);
                    PAGE_Webview.this.webView.clearHistory();

                    // mark load start time
                    startTime = System.currentTimeMillis();

                    if (PAGE_Webview.this.progressIndicatorEnabled) {
                        // A dialog is created only when none exists, so redirects within one load
                        // share a single dialog. show() is wrapped because FragmentManager throws
                        // once the activity's state has been saved.
                        if (PAGE_Webview.this.progressDialog==null){
                            PAGE_Webview.this.progressDialog = new ProgressAnimationDialogFragment();
                            PAGE_Webview.this.progressDialog.setMessage(PAGE_Webview.this.getString(R.string.message_processing));
                            try {
                                PAGE_Webview.this.progressDialog.show(getSupportFragmentManager(), "PROGRESS");
                            } catch (Exception e) {

                            }

                        }
                    }
                }

            }

        });

        this.webView.setWebChromeClient(new JsDialogChromeClient(this) {

            // Returning false here, while permissions are being requested, tells the WebView no
            // chooser was shown. The page's file input then gets no files this time.
            @Override
            public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {

                if (!PermissionHelper.create(PAGE_Webview.this).areAllGranted(PermissionHelper.activePermissions)) {
                    locationPermissionLauncher.launch(PermissionHelper.activePermissions);
                    return false;
                }else{
                    // The WebView expects each earlier callback to be answered before a new one
                    // replaces it, so a leftover one is cancelled with null first.
                    if (fileChooserCallback != null) {
                        fileChooserCallback.onReceiveValue(null);
                    }
                    PAGE_Webview.this.fileChooserCallback = filePathCallback;
                    if (PAGE_Webview.this.buildFileChooserIntent(fileChooserParams)) {
                        return true;
                    }
                }


                return false;
            }

            @Override
            public void onProgressChanged(WebView view, int progress) {

            }

            // Shows the requesting origin and the resources it wants, such as camera or
            // microphone. OK grants all of them and Cancel denies. Because the dialog cannot be
            // dismissed any other way, one of the two always runs.
            @Override
            public void onPermissionRequest(PermissionRequest request) {
                new AlertDialog.Builder(PAGE_Webview.this)
                        .setMessage(request.getOrigin() + "\n" + Arrays.toString(request.getResources()))
                        .setPositiveButton(android.R.string.ok, (d, w) -> request.grant(request.getResources()))
                        .setNegativeButton(android.R.string.cancel, (d, w) -> request.deny())
                        .setCancelable(false)
                        .show();
            }

            @Override
            public void onPermissionRequestCanceled(PermissionRequest request) {
                super.onPermissionRequestCanceled(request);
            }

            // Clears any earlier pending request first. If location permissions are missing, the
            // system request is launched and the origin and callback are parked for the result.
            // Otherwise the origin is granted at once with retain false, so the WebView does not
            // remember the grant.
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {

                PAGE_Webview.this.pendingGeoOrigin = null;
                PAGE_Webview.this.pendingGeoCallback = null;

                if( ! PermissionHelper.create(PAGE_Webview.this).areAllGranted(PermissionHelper.locationPermissions)) {
                    geoPermissionLauncher.launch(PermissionHelper.locationPermissions);
                    // Saving the pending values after launch still works, because the permission
                    // result is delivered later on the main thread, after this method returns.
                    PAGE_Webview.this.pendingGeoOrigin = origin;
                    PAGE_Webview.this.pendingGeoCallback = callback;
                }else{
                    callback.invoke(origin, true, false);
                }
            }
        });

        // The first load happens here, after the clients are attached, so its events reach the
        // handlers above.
        loadPage(pageUrl);



        // DeepLink Callback //
        deepLinkCallback = new Observer()  {
            @Override
            public void onChanged(Object value) {
                handleDeepLink((String) value);

            }

            public void handleDeepLink(String data) {

                // Waits for the reply started by swkid2. Missing tempCode or extraParam parameters
                // come back as null, and the page receives the text 'null' for them. The flag is
                // cleared on success and failure alike.
                if(awaitingDeepLink) {
                    try {
                        Uri dataUri = Uri.parse(data);
                        sendSwkidCallback(1, deepLinkRequestCode, dataUri.getQueryParameter("tempCode"), dataUri.getQueryParameter("extraParam"));
                        awaitingDeepLink = false;
                    } catch (Exception e) {
                        sendSwkidCallback(0, deepLinkRequestCode, "" + e, "");
                        awaitingDeepLink = false;
                    }
                }

                // Checked independently of the block above, so one link can answer both waits. If
                // accVerified is missing, the isEmpty call throws and the page gets code 0 with
                // the exception text. If it is present but empty, nothing is sent and the flag
                // stays raised.
                if(awaitingAccountVerify){
                    try {
                        Uri dataUri = Uri.parse(data);
                        if( !dataUri.getQueryParameter("accVerified").isEmpty() ) {
                            if (dataUri.getQueryParameter("accVerified").equals("success")) {
                                sendEkycCallback(1, accountRequestCode, "success");
                                awaitingAccountVerify = false;
                            } else {
                                sendEkycCallback(0, accountRequestCode, "fail");
                                awaitingAccountVerify = false;

                            }
                        }

                    } catch (Exception e) {
                        sendEkycCallback(0, accountRequestCode, "" + e);
                        awaitingAccountVerify = false;
                    }
                }


            }

        };

        // Observing with this activity as lifecycle owner ties deliveries to the activity being
        // started and ends them when it is destroyed.
        DEEPLINK_Global.getLinkData().observe(this, deepLinkCallback);

    }

    /**
     * Extras are read before super.onCreate so the fields are filled before any base-class setup
     * runs. Defaults when an extra is absent: toolbar, back button, refresh button and progress
     * indicator on, GET, empty POST body, request code 1.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        pageUrl = AppUtils.getStringExtra(this.getIntent(), "paramPageURL", "");
        pageTitle = AppUtils.getStringExtra(this.getIntent(), "paramPageTitle", "");
        toolbarEnabled = AppUtils.getBooleanExtra(this.getIntent(), "paramPageToolbar", true);
        backButtonEnabled = AppUtils.getBooleanExtra(this.getIntent(), "paramPageToolbarBackButton", true);
        backButtonIcon = AppUtils.getStringExtra(this.getIntent(), "paramPageToolbarBackButtonIcon", "BACK");
        toolbarColor = AppUtils.getStringExtra(this.getIntent(), "paramPageToolbarColor", "");
        refreshButtonEnabled = AppUtils.getBooleanExtra(this.getIntent(), "paramPageToolbarRefreshButton", true);
        progressIndicatorEnabled = AppUtils.getBooleanExtra(this.getIntent(), "paramPageProgressIndicator", true);
        isPostRequest = AppUtils.getBooleanExtra(this.getIntent(), "paramPageIsPostRequest", false);
        postValue = AppUtils.getStringExtra(this.getIntent(), "paramPagePostRequestValue", "");
        requestCode = this.getIntent().getIntExtra("paramPageRequestCode", 1);
        swapRefreshSetting = AppUtils.getStringExtra(this.getIntent(), "paramIsEnableSwapRefresh", "");
        initEnabled = AppUtils.getBooleanExtra(this.getIntent(), "paramPageINIT", false);
        tempCode = AppUtils.getStringExtra(this.getIntent(), "paramTempCode", "");

        super.onCreate(savedInstanceState);


        // Color.parseColor accepts forms such as #RRGGBB or known colour names. Any other text
        // throws IllegalArgumentException, which is caught, and the default bar colours stay.
        if (!toolbarColor.trim().equals("")) {
            try {
                getWindow().setNavigationBarColor(Color.parseColor(toolbarColor));
                getWindow().setStatusBarColor(Color.parseColor(toolbarColor));
                getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(toolbarColor)));
            } catch (IllegalArgumentException e) {
            }
        }

        // Activity result launchers must be registered before the activity is started, which is
        // why all three are registered in onCreate.
        locationPermissionLauncher = registerForActivityResult(storagePermissionRequest = new ActivityResultContracts.RequestMultiplePermissions(), new ActivityResultCallback() {
            @Override
            public void onActivityResult(Object result) {
                handlePermissionResult((Map) result);

            }

            // Any denied permission shows the rationale dialog. Its first button dismisses it and
            // builds the page anyway. Its second button opens the app's system settings. When all
            // are granted, the page is built, unless it already exists.
            public void handlePermissionResult(Map isGranted) {
                if (isGranted.containsValue(false)) {

                    PermissionHelper.create(PAGE_Webview.this).buildRationaleDialog(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    dialog.dismiss();
                                    if (PAGE_Webview.this.webView == null) PAGE_Webview.this.initWebView();

                                }
                            }, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    PermissionHelper.create(PAGE_Webview.this).openAppSettings();

                                }
                            },
                            PermissionHelper.create(PAGE_Webview.this).getNotGrantedPermissions(PermissionHelper.activePermissions));

                } else if (PAGE_Webview.this.webView == null) {
                    initWebView();
                }

            }
        });
        // With every permission already granted, the page is built at once. Otherwise building
        // waits for the permission result above.
        if( ! PermissionHelper.create(this).areAllGranted(PermissionHelper.activePermissions)) {
            locationPermissionLauncher.launch(PermissionHelper.activePermissions);
        }else{
            initWebView();
        }

        geoPermissionLauncher = registerForActivityResult(geoPermissionRequest = new ActivityResultContracts.RequestMultiplePermissions(), new ActivityResultCallback() {
            @Override
            public void onActivityResult(Object result) {
                handleGeoPermissionResult((Map) result);

            }

            public void handleGeoPermissionResult(Map result) {

                // On any denial, the parked geolocation callback is left uninvoked and a rationale
                // dialog is shown instead.
                if (result.containsValue(false)) {
                    PermissionHelper.create(PAGE_Webview.this).createRationaleDialog();
                } else {
                    PAGE_Webview.this.pendingGeoCallback.invoke(PAGE_Webview.this.pendingGeoOrigin, true, false);
                }
            }

        });

        // Starts IntentSender flows whose outcome goes to onUpdateResult.
        activityLauncher = registerForActivityResult(new ActivityResultContracts.StartIntentSenderForResult(), result -> onUpdateResult((ActivityResult) result));

    }

    @Override
    public void onStart() {
        super.onStart();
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
    public void onStop() {

        super.onStop();

    }

    /**
     * progressDialog is null when no load is showing a dialog, and webView is null if the
     * permissions were never granted. Each step is guarded so that super.onDestroy always runs.
     */
    @Override
    public void onDestroy() {
        try {
            this.progressDialog.dismiss();
        } catch (Exception e) {
        }
        try {
            if (this.webView != null) {
                this.webView.clearHistory();
                this.webView.destroy();
            }
        } catch (Exception e) {
        }

        super.onDestroy();
    }

    /**
     * With the back button enabled, the page finishes with RESULT_OK and its requestCode, like
     * closePage. Otherwise the page's bsBackButtonCallback decides what back means, for example by
     * calling closePage through the bridge.
     */
    @Override
    public void onBackPressed() {

        if (backButtonEnabled) {

            Intent data = getIntent();
            data.putExtra("result", "");
            data.putExtra("sys_request_code", requestCode);
            setResult(Activity.RESULT_OK, data);
            finish();

        }else{


            this.webView.postDelayed(new Runnable() {
                public void run() {
                    webView.loadUrl("javascript:bsBackButtonCallback()");
                }
            }, 150);

        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * A touch-down on the WebView schedules message 1 for 500 ms later. Returning false lets the
     * WebView still receive the touch.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.webView:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    handler.sendEmptyMessageDelayed(1, 500);
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_webview, menu);

        // The refresh item is hidden rather than removed, so onOptionsItemSelected still handles
        // its id when it is shown.
        if (!refreshButtonEnabled) {
            MenuItem refreshButton = menu.findItem(R.id.action_refresh);
            refreshButton.setVisible(false);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_refresh) {
            this.reloadPage();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Masks uiMode down to the night bits. YES sends code 1 with 'true', while NO and UNDEFINED
     * send 0 with 'false'. A missing sys_request_code throws before any callback, so the page gets
     * no reply.
     */
    @Override
    public void isNightModeEnable(String module, JSONObject params) {

        try {
            switch (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) {

                case Configuration.UI_MODE_NIGHT_YES:
                    sendNightModeCallback(1, params.getJSONObject("APP").getInt("sys_request_code"), true);
                    break;
                case Configuration.UI_MODE_NIGHT_NO:
                case Configuration.UI_MODE_NIGHT_UNDEFINED:
                    sendNightModeCallback(0, params.getJSONObject("APP").getInt("sys_request_code"), false);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends code 1 with 'true' only when every permission in PermissionHelper.locationPermissions
     * is granted, and 0 with 'false' otherwise.
     */
    @Override
    public void isLocationPermissionEnable(String module, JSONObject params) {

        try {
            if(!PermissionHelper.create(PAGE_Webview.this).areAllGranted(PermissionHelper.locationPermissions)){
                sendLocationPermissionCallback(0, params.getJSONObject("APP").getInt("sys_request_code"), false);
            }else{
                sendLocationPermissionCallback(1, params.getJSONObject("APP").getInt("sys_request_code"), true);
            }



        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The GPS and network providers are checked separately, and one that throws counts as
     * disabled. Either one being on sends code 1 with 'true'.
     */
    @Override
    public void isLocationEnable(String module, JSONObject params) {

        try {

            final LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            boolean gps_enabled = false;
            boolean network_enabled = false;

            try {
                gps_enabled = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
            try {
                network_enabled = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            if (!gps_enabled && !network_enabled) {
                sendLocationEnabledCallback(0, params.getJSONObject("APP").getInt("sys_request_code"), false);

            } else {
                sendLocationEnabledCallback(1, params.getJSONObject("APP").getInt("sys_request_code"), true);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * sys_type is matched case-insensitively after trimming. GET sends the current token. SET
     * stores sys_value and then sends back what is stored. Any other sys_type sends no reply. A
     * failure inside either branch sends code 0 with an empty value.
     */
    @Override
    public void authToken(String module, JSONObject params) {

        try {
            if (params.getJSONObject("APP").getString("sys_type").trim().toUpperCase().equals("GET")) {
                try {

                    sendAuthTokenCallback(1, params.getJSONObject("APP").getInt("sys_request_code"), "" + SYSTEM_Global.getAuthToken());

                } catch (Exception e) {
                    try {
                        sendAuthTokenCallback(0, params.getJSONObject("APP").getInt("sys_request_code"), "");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

            } else if (params.getJSONObject("APP").getString("sys_type").trim().toUpperCase().equals("SET")) {

                try {

                    SYSTEM_Global.setAuthToken(params.getJSONObject("APP").getString("sys_value"));
                    sendAuthTokenCallback(1, params.getJSONObject("APP").getInt("sys_request_code"), "" + SYSTEM_Global.getAuthToken());

                } catch (Exception e) {
                    try {
                        sendAuthTokenCallback(0, params.getJSONObject("APP").getInt("sys_request_code"), "");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Same GET/SET pattern as authToken, applied to the temporary code held by SYSTEM_Global. A
     * SET without sys_value fails and sends code 0.
     */
    @Override
    public void tempCode(String module, JSONObject params) {

        try {
            if (params.getJSONObject("APP").getString("sys_type").trim().toUpperCase().equals("GET")) {
                try {

                    sendTempCodeCallback(1, params.getJSONObject("APP").getInt("sys_request_code"), "" + SYSTEM_Global.getTempCode());

                } catch (Exception e) {
                    try {
                        sendTempCodeCallback(0, params.getJSONObject("APP").getInt("sys_request_code"), "");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

            } else if (params.getJSONObject("APP").getString("sys_type").trim().toUpperCase().equals("SET")) {

                try {

                    SYSTEM_Global.setTempCode(params.getJSONObject("APP").getString("sys_value"));
                    sendTempCodeCallback(1, params.getJSONObject("APP").getInt("sys_request_code"), "" + SYSTEM_Global.getTempCode());

                } catch (Exception e) {
                    try {
                        sendTempCodeCallback(0, params.getJSONObject("APP").getInt("sys_request_code"), "");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Collects device and app fields into one JSON object and sends its text as the value.
     * escapeJs keeps the JSON's double quotes intact inside the single-quoted literal.
     */
    @Override
    public void deviceInfo(String module, JSONObject params) {

        try {

            JSONObject output = new JSONObject();

            output.put("__BS_DEVICE_OS__", "android");
            // The string fields are form-URL-encoded, so a model name such as ABC 12 arrives as
            // ABC+12. The page must decode them.
            output.put("__BS_DEVICE_OS_VERSION__", ""+ URLEncoder.encode(Build.VERSION.RELEASE, "UTF-8"));
            output.put("__BS_DEVICE_MANUFACTURER__", ""+ URLEncoder.encode(Build.MANUFACTURER, "UTF-8"));
            output.put("__BS_DEVICE_MODEL__", ""+URLEncoder.encode(Build.MODEL, "UTF-8"));
            output.put("__BS_APP_VERSION__", ""+URLEncoder.encode("2.2.2", "UTF-8"));
            output.put("__BS_APP_NAME__", ""+getString(R.string.app_name));
            output.put("__BS_BUILD_NUMBER__", ""+AppConfig.versionTag);

            String deviceInfo = output.toString();

            sendDeviceInfoCallback(1, params.getJSONObject("APP").getInt("sys_request_code"), deviceInfo);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Same GET/SET pattern as authToken, for the JSON string held by
     * SYSTEM_Global.getBubbleShellJson. SET stores the text exactly as sent.
     */
    @Override
    public void jsonStorage(String module, JSONObject params) {

        try {
            if (params.getJSONObject("APP").getString("sys_type").trim().toUpperCase().equals("GET")) {
                try {

                    sendStorageCallback(1, params.getJSONObject("APP").getInt("sys_request_code"), "" + SYSTEM_Global.getBubbleShellJson());

                } catch (Exception e) {
                    try {
                        sendStorageCallback(0, params.getJSONObject("APP").getInt("sys_request_code"), "");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

            } else if (params.getJSONObject("APP").getString("sys_type").trim().toUpperCase().equals("SET")) {

                try {

                    SYSTEM_Global.setBubbleShellJson(params.getJSONObject("APP").getString("sys_value"));
                    sendStorageCallback(1, params.getJSONObject("APP").getInt("sys_request_code"), "" + SYSTEM_Global.getBubbleShellJson());

                } catch (Exception e) {
                    try {
                        sendStorageCallback(0, params.getJSONObject("APP").getInt("sys_request_code"), "");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Fetches the page title of APP.sys_url, or of the default URL when the key is missing or
     * null. An empty title counts as no connection (code 0). Any other title counts as connected
     * (code 1) and is sent as the value.
     */
    @Override
    public void checkConnection(String module, JSONObject params) {

        try {

            String url = "https://google.com";

            if(!params.getJSONObject("APP").isNull("sys_url")){
                url = params.getJSONObject("APP").getString("sys_url");
            }
            // Read into a local before the asynchronous fetch so that the fetcher's callback can
            // use it later.
            int requestCodeCheckConnection = params.getJSONObject("APP").getInt("sys_request_code");


            UrlTitleFetcher fetcher = new UrlTitleFetcher();
            fetcher.fetch(new UrlTitleFetcher.UrlTitleCallback() {
                @Override
                public void onResult(String title) {
                    sendConnectionCallback(title.isEmpty() ? 0 : 1, requestCodeCheckConnection, title);

                }
            }, url);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Passes APP.sys_app_id to AppPackageChecker and replies with 1 and true, or 0 and false.
     */
    @Override
    public void isAppInstalled(String module, JSONObject params) {

        try {
            if (AppPackageChecker.isInstalled("" + params.getJSONObject("APP").getString("sys_app_id"), getPackageManager())) {
                sendAppInstalledCallback(1, params.getJSONObject("APP").getInt("sys_request_code"), true);
            } else {
                sendAppInstalledCallback(0, params.getJSONObject("APP").getInt("sys_request_code"), false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Only acts when sys_share_text is present and not null. The trimmed text goes into a
     * plain-text send Intent wrapped in a system chooser. No callback is sent.
     */
    @Override
    public void shareData(String module, JSONObject params){

        try {
            if(!params.getJSONObject("APP").isNull("sys_share_text")){
                String share = params.getJSONObject("APP").getString("sys_share_text").trim();

                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, ""+share);

                startActivity(Intent.createChooser(shareIntent, "Share"));
            }


        } catch (Exception e) {
            e.printStackTrace();
        }



    }

    /**
     * Starts the external identity app. Its reply returns as link data handled by
     * deepLinkCallback, which uses deepLinkRequestCode and clears awaitingDeepLink.
     */
    @Override
    public void swkid2(String module, JSONObject params) {

        try {

            deepLinkRequestCode = params.getJSONObject("APP").getInt("sys_request_code");

            String extraParam = "";

            // When sys_value is present and not "", it is appended as "&extraParam=" followed by
            // the value without URL-encoding. For example, abc gives &extraParam=abc, which is
            // only used in the login form.
            if(!params.getJSONObject("APP").isNull("sys_value") && (!params.getJSONObject("APP").get("sys_value").equals(""))){

                extraParam = "&extraParam="+params.getJSONObject("APP").get("sys_value");

            }


            Uri uri = null;
            // login matches case-insensitively, but the original casing of sys_type is used as the
            // URI host. recovery uses a fixed host. Any other type becomes the host with a profile
            // return scheme.
            if(params.getJSONObject("APP").getString("sys_type").toLowerCase(Locale.ROOT).equals("login")){
                uri = Uri.parse("swkid://"+params.getJSONObject("APP").getString("sys_type")+"?clientID=YOUR_CLIENT_ID&scheme=sarawakgov://login"+extraParam);
            }else if(params.getJSONObject("APP").getString("sys_type").toLowerCase().equals("recovery")){
                uri = Uri.parse("swkid://mobileForgotPassword");
            }else{
                uri = Uri.parse("swkid://"+params.getJSONObject("APP").getString("sys_type")+"?scheme=sarawakgov://profile");
            }

            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            // FLAG_ACTIVITY_REQUIRE_NON_BROWSER makes startActivity throw
            // ActivityNotFoundException when only a browser could open the link. That case lands
            // in the catch below.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REQUIRE_NON_BROWSER);

            // The flag is raised before startActivity. If the start throws, the flag stays raised,
            // no callback is sent, and a later link would still be taken as the reply.
            awaitingDeepLink = true;

            startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Only starts verification when sys_user_id is present and not "". Otherwise the call is a
     * silent no-op. The user id is placed in the URI unencoded, and the outcome comes back through
     * the accVerified check in deepLinkCallback.
     */
    @Override
    public void ekyc(String module, JSONObject params){

        try {

            if(!params.getJSONObject("APP").isNull("sys_user_id") && (!params.getJSONObject("APP").get("sys_user_id").equals("")) ){

                Uri uri = Uri.parse("swkid://verify?usr_id="+params.getJSONObject("APP").get("sys_user_id")+"&scheme=sarawakgov://profile&extraParam=");

                accountRequestCode = params.getJSONObject("APP").getInt("sys_request_code");

                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REQUIRE_NON_BROWSER);

                awaitingAccountVerify = true;

                startActivity(intent);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Picks a target by sys_type, ignoring case. Success is never reported back. Only three
     * branches send code 0 with 'false' when their start fails, and an unknown sys_type does
     * nothing.
     */
    @Override
    public void openWith(final String module, JSONObject params) {
        try {
            Intent app = null;
            Intent myintent = null;
            String paramURL = "";

            // Tries the app-specific video scheme first and falls back to the web watch URL when
            // no app handles it. A URL the regex cannot match gives a null id, which ends up in
            // both URIs.
            if (params.getJSONObject("APP").getString("sys_type").trim().toUpperCase().equals("YOUTUBE")) {
                String url_param = this.extractYoutubeId(params.getJSONObject("APP").getString("sys_url"));

                myintent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:"+url_param));
                app = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v="+url_param));
                try {
                    startActivity(myintent);
                } catch (ActivityNotFoundException e) {
                    startActivity(app);
                }
            }else if (params.getJSONObject("APP").getString("sys_type").trim().toUpperCase().equals("BROWSER")) {
                paramURL = params.getJSONObject("APP").getString("sys_url");

                app = new Intent(Intent.ACTION_VIEW, Uri.parse(paramURL));
                startActivity(app);
            }else if (params.getJSONObject("APP").getString("sys_type").trim().toUpperCase().equals("FACEBOOK")) {
                paramURL = params.getJSONObject("APP").getString("sys_url");

                try {
                    app = new Intent(Intent.ACTION_VIEW);
                    // buildFacebookUrl returns either an in-app link wrapping the URL or the plain
                    // URL, depending on whether its package is installed and enabled.
                    app.setData(Uri.parse(buildFacebookUrl(PAGE_Webview.this, paramURL, "")));
                    startActivity(app);

                } catch (Exception e) {
                    sendOpenWithCallback(0, params.getJSONObject("APP").getInt("sys_request_code"), false);
                }
            }else if (params.getJSONObject("APP").getString("sys_type").trim().toUpperCase(Locale.ROOT).equals("INSTAGRAM")) {
                paramURL = params.getJSONObject("APP").getString("sys_id");

                Uri uri = Uri.parse("http://instagram.com/_u/" + paramURL);
                Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);
                likeIng.setPackage("com.instagram.android");
                try {
                    startActivity(likeIng);
                }catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://instagram.com/" + paramURL)));
                }
            }else if (params.getJSONObject("APP").getString("sys_type").trim().toUpperCase().equals("MAP")) {
                String param_lat = params.getJSONObject("APP").getString("sys_lat").trim();
                String param_lng = params.getJSONObject("APP").getString("sys_lng").trim();


                try {
                    // For example, lat 1.5 and lng 2.5 give geo:1.5,2.5?q=1.5,2.5, which drops a
                    // pin at the point. The Intent is limited to one maps package, and if that
                    // package is missing the start fails and code 0 is sent.
                    String uri = "geo:" + param_lat + ","+param_lng+"?q="+param_lat+","+param_lng;
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                    intent.setPackage("com.google.android.apps.maps");
                    startActivity(intent);

                } catch (Exception e) {
                    sendOpenWithCallback(0, params.getJSONObject("APP").getInt("sys_request_code"), false);
                }

            }else if (params.getJSONObject("APP").getString("sys_type").trim().toUpperCase(Locale.ROOT).equals("MAPWITHDIRECTION")) {
                String param_lat = params.getJSONObject("APP").getString("sys_lat").trim();
                String param_lng = params.getJSONObject("APP").getString("sys_lng").trim();


                try {
                    // Builds a turn-by-turn navigation URI for the same package. It reports
                    // failure the same way as the pin branch above.
                    String uri = "google.navigation:q="+param_lat+","+param_lng;
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                    intent.setPackage("com.google.android.apps.maps");
                    startActivity(intent);

                } catch (Exception e) {
                    sendOpenWithCallback(0, params.getJSONObject("APP").getInt("sys_request_code"), false);
                }

            }else if (params.getJSONObject("APP").getString("sys_type").trim().toUpperCase().equals("APPSTORE")) {
                String paramAndroidId = params.getJSONObject("APP").getString("sys_app_android_id").trim();

                try {
                    // Opens the store listing through the market: scheme, and falls back to the
                    // web listing when no store app handles it.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+paramAndroidId)));

                } catch (android.content.ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + paramAndroidId)));
                }

            }else if (params.getJSONObject("APP").getString("sys_type").trim().toUpperCase().equals("APP")) {
                String paramAndroidId = params.getJSONObject("APP").getString("sys_app_android_id").trim();

                try {
                    // getLaunchIntentForPackage returns null for a package that is not installed
                    // or has no launcher entry. The resulting exception is caught and nothing is
                    // reported.
                    startActivity(this.getPackageManager().getLaunchIntentForPackage(paramAndroidId));

                } catch (Exception e) {

                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    // Falls back to the offline page when a page that is not allowed fails to load.
    public final void handleLoadError(int val, WebView view) {

        // Acts only when the offline page is not already showing and AppConfig does not list the
        // failing view's URL as allowed. For allowed URLs, the WebView's own error page stays.
        if(!this.offlinePageLoaded && !AppConfig.isAllowedUrl(view.getUrl())){
            if(val == WebViewClient.ERROR_CONNECT || val == WebViewClient.ERROR_TIMEOUT || val == WebViewClient.ERROR_HOST_LOOKUP){

                // Of the three error codes accepted above, only timeout and host lookup go on to
                // the offline page. A connect error falls through and changes nothing.
                if (val != WebViewClient.ERROR_CONNECT) {

                    // Posting defers the cache clear and offline load until after the current
                    // error callback returns. A Runnable posted to a Handler runs itself and does
                    // not go through handleMessage.
                    new Handler(this).post(new Runnable() {
                        public void run() {

                            try {
                                PAGE_Webview.this.webView.clearCache(true);
                                PAGE_Webview.this.webView.clearHistory();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            PAGE_Webview.this.webView.loadUrl(PAGE_Webview.this.offlineUrl);

                        }
                    });

                }
            }
        }


    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    public String extractYoutubeId(String url){
        String videoID = null;
        Pattern compiledPattern = Pattern.compile("http(?:s)?:\\/\\/(?:m.)?(?:www\\.)?youtu(?:\\.be\\/|be\\.com\\/(?:watch\\?(?:feature=youtu.be\\&)?v=|v\\/|embed\\/|user\\/(?:[\\w#]+\\/)+))([^&#?\\n]+)", Pattern.CASE_INSENSITIVE);
        Matcher matcher = compiledPattern.matcher(url);//url is youtube url for which you want to extract the id.
        if (matcher.find()) {
            videoID = matcher.group(1);
        }
        return videoID;
    }

    /**
     * Returns the app deep-link form of url when the checked package is installed and enabled. If
     * it is missing, the lookup throws NameNotFoundException and the plain url is returned.
     */
    public String buildFacebookUrl(Context context, String url, String profileName) {
            PackageManager packageManager = context.getPackageManager();
            try {
                int versionCode = packageManager.getPackageInfo("com.facebook.katana", 0).versionCode;
                boolean isFbAvailable = packageManager.getApplicationInfo("com.facebook.katana", 0).enabled;
                if (isFbAvailable) {
                    return "fb://facewebmodal/f?href=" + url;
                }
            } catch (PackageManager.NameNotFoundException e) {
            }
            return url;
    }

    /**
     * Static pass-throughs that take the activity as their first argument, so callers outside the
     * class can reach its state and methods.
     */
    public static void callInitWebView(PAGE_Webview obj) {
        obj.initWebView();
    }

    public static ProgressAnimationDialogFragment getProgressDialog(PAGE_Webview object) {
        return object.progressDialog;
    }

    public static ProgressAnimationDialogFragment setProgressDialog(PAGE_Webview object, ProgressAnimationDialogFragment progressAnimationDialogFragment) {
        object.progressDialog = progressAnimationDialogFragment;
        return progressAnimationDialogFragment;
    }

    public static ActivityResultLauncher getLocationPermissionLauncher(PAGE_Webview object) {
        return object.locationPermissionLauncher;
    }

    public static void callHandleLoadError(PAGE_Webview object, int errorCode, WebView view) {
        object.handleLoadError(errorCode, view);
    }

    public static ObservableWebView getWebView(PAGE_Webview object) {
        return object.webView;
    }

    public static boolean isProgressIndicatorEnabled(PAGE_Webview object) {
        return object.progressIndicatorEnabled;
    }

    public static boolean handleFileChooser(PAGE_Webview object, WebChromeClient.FileChooserParams fileChooserParams) {
        return object.buildFileChooserIntent(fileChooserParams);
    }

    public static ActivityResultLauncher getGeoPermissionLauncher(PAGE_Webview object) {
        return object.geoPermissionLauncher;
    }

    public static String getPageUrl(PAGE_Webview object) {
        return object.pageUrl;
    }

    /**
     * Goes through loadPage, so the page's GET or POST setting and the auth body apply to the URL
     * given.
     */
    public static void loadUrlSafe(PAGE_Webview object, String pageUrl) {
        object.loadPage(pageUrl);
    }
}
