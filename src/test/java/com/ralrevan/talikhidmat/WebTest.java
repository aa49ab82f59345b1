/*
 * Drives PAGE_Webview through Robolectric's ShadowWebView. Each loaded URL is read as
 * getLastLoadedUrl, and the bridge is the object registered as "Android". A bridge answer comes
 * back as the last loaded javascript: URL shaped like bsNameCallback(status, requestCode,
 * 'value'), where status is 1 or 0 and requestCode echoes sys_request_code. open grants the
 * permissions first and builds the page with its URL and title extras. call sends {"APP":{...}} to
 * the bridge and moves the main looper's clock on. checkConnection keeps doing that until a reply
 * with its own request code arrives.
 */
package com.ralrevan.talikhidmat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;

import app.adapter.ActionResolver;
import app.permission.PermissionHelper;
import webview.JsBridge;

/** The web shell: PAGE_Webview's page, its bridge, uploads, downloads and the offline page. */
public class WebTest extends AppTest {

    /** Opens a page as PAGE_Webview's callers do, once the permissions it asks for first are granted. */
    static PAGE_Webview open(String url, String title) {
        // Granting first makes onCreate load the page at once. Without it, webView stays null
        // until the permission result, as pageWaitsForThePermissionsItAsksFirst shows.
        grant(PermissionHelper.permissionsApi33);
        // paramPageURL and paramPageTitle are the extras the page reads for its address and action
        // bar title.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PAGE_Webview.class)
                .putExtra("paramPageURL", url).putExtra("paramPageTitle", title);
        return Robolectric.buildActivity(PAGE_Webview.class, intent).setup().get();
    }

    /** Calls the bridge as the page's script does; returns the callback that the page gets 150 ms later. */
    static String call(PAGE_Webview page, String app) {
        ((JsBridge) shadowOf(page.webView).getJavascriptInterface("Android")).callBack("{\"APP\":{" + app + "}}");
        // The main looper is paused, so the delayed callback runs only when its clock is moved on.
        // A shorter step would leave the previous URL as the last loaded one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        // The result is the callback URL, for example "javascript:bsAuthTokenCallback(1, 3,
        // 'tok-1')" for request code 3.
        return shadowOf(page.webView).getLastLoadedUrl();
    }

    /** The connection check's callback, which comes once OkHttp has fetched the page. */
    static String checkConnection(PAGE_Webview page, String url, int code) {
        // The request code goes in as a JSON number, and it is what tells this reply apart from
        // earlier ones.
        call(page, "\"sys_module\":\"CHECKCONNECTION\",\"sys_url\":\"" + url + "\",\"sys_request_code\":" + code);
        // The fetch finishes on another thread, so a single 150 ms step may come too soon. Each
        // check moves the clock on again before reading the URL.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
            // With request code 2, the reply "bsCheckConnectionCallback(0, 2, '')" contains ", 2,
            // ". An earlier reply such as "(1, 1, 'Sign in')" does not match.
            return shadowOf(page.webView).getLastLoadedUrl().contains(", " + code + ", ");
        });
        return shadowOf(page.webView).getLastLoadedUrl();
    }

    @Test
    public void loadsPageAndOpensAndClosesPages() {
        String signIn = ActionResolver.resolve("WEB_LOGIN");
        PAGE_Webview page = open(signIn, "Sign in");
        assertEquals(signIn, shadowOf(page.webView).getLastLoadedUrl());
        assertEquals("Sign in", page.getSupportActionBar().getTitle().toString());

        String terms = ActionResolver.resolve("web/terms.txt");
        // The page's request code 5 is not the one used to start the child page.
        call(page, "\"sys_module\":\"OPENPAGE\",\"sys_url\":\"" + terms + "\",\"sys_title\":\"Terms\",\"sys_request_code\":5");
        ShadowActivity.IntentForResult opened = shadowOf(page).getNextStartedActivityForResult();
        // The new page is started for a result under request code 11111, whatever sys_request_code
        // the script sent.
        assertEquals(11111, opened.requestCode);
        // A child page is built from the started intent, as the system would launch it. It gets
        // the URL and title that OPENPAGE sent.
        PAGE_Webview child = Robolectric.buildActivity(PAGE_Webview.class, opened.intent).setup().get();
        assertEquals(terms, shadowOf(child.webView).getLastLoadedUrl());
        assertEquals("Terms", child.getSupportActionBar().getTitle().toString());

        // CLOSEPAGE finishes the page with RESULT_OK, and the test passes that result to the
        // parent by hand.
        call(child, "\"sys_module\":\"CLOSEPAGE\"");
        assertTrue(child.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(child).getResultCode());
        shadowOf(page).receiveResult(opened.intent, Activity.RESULT_OK, shadowOf(child).getResultIntent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        // Once the result arrives and 150 ms pass, the parent runs bsOpenPageResumeCallback with
        // no arguments.
        assertEquals("javascript:bsOpenPageResumeCallback()", shadowOf(page.webView).getLastLoadedUrl());
    }

    @Test
    public void pageWaitsForThePermissionsItAsksFirst() {
        String signIn = ActionResolver.resolve("WEB_LOGIN");
        // No permissions are granted and no title extra is given, so the page has to ask before it
        // loads.
        PAGE_Webview page = Robolectric.buildActivity(PAGE_Webview.class, new Intent(RuntimeEnvironment.getApplication(), PAGE_Webview.class)
                .putExtra("paramPageURL", signIn)).setup().get();
        // The web view is not created while the permission request is pending.
        assertNull(page.webView);
        ShadowActivity.PermissionsRequest asked = shadowOf(page).getLastRequestedPermission();
        assertArrayEquals(PermissionHelper.permissionsApi33, asked.requestedPermissions);
        grant(asked.requestedPermissions);
        // new int[3] holds zeros, and zero is PackageManager.PERMISSION_GRANTED, so every entry
        // reads as granted.
        page.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[3]);
        assertEquals(signIn, shadowOf(page.webView).getLastLoadedUrl());
    }

    @Test
    public void bridgeKeepsTokenAndStorage() {
        PAGE_Webview page = open(ActionResolver.resolve("WEB_LOGIN"), "");
        // SET stores the token where SYSTEM_Global.getAuthToken reads it, and the callback echoes
        // the stored value.
        assertEquals("javascript:bsAuthTokenCallback(1, 3, 'tok-1')", call(page, "\"sys_module\":\"AUTHTOKEN\",\"sys_type\":\"SET\",\"sys_value\":\"tok-1\",\"sys_request_code\":3"));
        assertEquals("tok-1", SYSTEM_Global.getAuthToken());
        // The lower-case type "get" is accepted like "GET".
        assertEquals("javascript:bsAuthTokenCallback(1, 4, 'tok-1')", call(page, "\"sys_module\":\"AUTHTOKEN\",\"sys_type\":\"get\",\"sys_request_code\":4"));
        call(page, "\"sys_module\":\"JSONSTORAGE\",\"sys_type\":\"SET\",\"sys_value\":\"{\\\"draft\\\":\\\"it's\\\"}\",\"sys_request_code\":5");
        // The stored JSON is sent back with each double quote as \" and the apostrophe as \', so
        // the value stays inside the single-quoted JavaScript string.
        assertEquals("javascript:bsJSONStorageCallback(1, 6, '{\\\"draft\\\":\\\"it\\'s\\\"}')", call(page, "\"sys_module\":\"JSONSTORAGE\",\"sys_type\":\"GET\",\"sys_request_code\":6"));
    }

    @Test
    public void bridgeGivesDeviceInfoAndSharesAndOpensWithOtherApps() {
        PAGE_Webview page = open(ActionResolver.resolve("WEB_LOGIN"), "");
        String info = call(page, "\"sys_module\":\"DEVICEINFO\",\"sys_request_code\":7");
        // Device info comes as an escaped JSON object that includes the app name under
        // __BS_APP_NAME__.
        assertTrue(info, info.startsWith("javascript:bsJSONDeviceInfoCallback(1, 7, '{") && info.contains("\\\"__BS_APP_NAME__\\\":\\\"Case Reporter\\\""));

        // The share text has spaces at both ends. The test expects them trimmed: " Case 1001 " is
        // sent as "Case 1001".
        call(page, "\"sys_module\":\"SHAREDATA\",\"sys_share_text\":\" Case 1001 \"");
        Intent chooser = shadowOf(page).getNextStartedActivity();
        // The started intent is a chooser, and the ACTION_SEND intent is inside it as
        // EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Case 1001", share.getStringExtra(Intent.EXTRA_TEXT));

        // The lower-case "browser" type opens the URL directly in an outside app.
        call(page, "\"sys_module\":\"OPENWITH\",\"sys_type\":\"browser\",\"sys_url\":\"https://portal.example/news\"");
        assertEquals("https://portal.example/news", shadowOf(page).getNextStartedActivity().getDataString());
        call(page, "\"sys_module\":\"OPENWITH\",\"sys_type\":\"MAP\",\"sys_lat\":\"1.55\",\"sys_lng\":\"110.34\",\"sys_request_code\":8");
        Intent map = shadowOf(page).getNextStartedActivity();
        // The map intent repeats the coordinates as the geo point and as the query. With sys_lat
        // 1.55 and sys_lng 110.34, that gives "geo:1.55,110.34?q=1.55,110.34".
        assertEquals("geo:1.55,110.34?q=1.55,110.34", map.getDataString());
        // The intent is addressed to the Google Maps package.
        assertEquals("com.google.android.apps.maps", map.getPackage());
    }

    @Test
    public void bridgeChecksLocation() {
        PAGE_Webview page = open(ActionResolver.resolve("WEB_LOGIN"), "");
        LocationManager manager = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        shadowOf(manager).setLocationEnabled(false);
        // With location services off, the callback gives status 0 and the value 'false'.
        assertEquals("javascript:bsIsLocationEnableCallback(0, 1, 'false')", call(page, "\"sys_module\":\"ISLOCATIONENABLE\",\"sys_request_code\":1"));
        shadowOf(manager).setLocationEnabled(true);
        assertEquals("javascript:bsIsLocationEnableCallback(1, 2, 'true')", call(page, "\"sys_module\":\"ISLOCATIONENABLE\",\"sys_request_code\":2"));

        // The page's own permissions hold the fine location only; the check wants the coarse one too.
        assertEquals("javascript:bsIsLocationPermissionEnableCallback(0, 3, 'false')", call(page, "\"sys_module\":\"ISLOCATIONPERMISSIONENABLE\",\"sys_request_code\":3"));
        // Granting locationPermissions adds the permission that the page's own set lacks, so the
        // same check now answers status 1 and 'true'.
        grant(PermissionHelper.locationPermissions);
        assertEquals("javascript:bsIsLocationPermissionEnableCallback(1, 4, 'true')", call(page, "\"sys_module\":\"ISLOCATIONPERMISSIONENABLE\",\"sys_request_code\":4"));
    }

    @Test
    public void bridgeChecksTheConnection() {
        String signIn = ActionResolver.resolve("WEB_LOGIN");
        PAGE_Webview page = open(signIn, "");
        // A reachable page gives status 1, and the value for the sign-in page is 'Sign in'.
        assertEquals("javascript:bsCheckConnectionCallback(1, 1, 'Sign in')", checkConnection(page, signIn, 1));
        // Nothing is expected to listen on this local port, so the fetch fails and the callback
        // gives status 0 and an empty value.
        assertEquals("javascript:bsCheckConnectionCallback(0, 2, '')", checkConnection(page, "http://127.0.0.1:1/", 2));
    }

    @Test
    public void uploadFieldGetsTheChosenFile() {
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        // A registered camera activity for ACTION_IMAGE_CAPTURE makes the page add a capture
        // intent to its picker.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        PAGE_Webview page = open(ActionResolver.resolve("WEB_LOGIN"), "");
        Uri[][] chosen = new Uri[1][];
        // The parameters ask for a single image in open mode with capture off. The callback stores
        // the URIs in an array cell because the lambda cannot assign a local variable.
        boolean shown = shadowOf(page.webView).getWebChromeClient().onShowFileChooser(page.webView, uris -> chosen[0] = uris, new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        });
        // true means the page took over the chooser and will answer through the callback.
        assertTrue(shown);
        ShadowActivity.IntentForResult picker = shadowOf(page).getNextStartedActivityForResult();
        // 10000 is the request code under which the picker's result must come back.
        assertEquals(10000, picker.requestCode);
        // The camera gets the photo's FileProvider address with both grants: the platform adds them
        // for a capture's output as the picker starts, whatever flags the intent was given.
        Intent capture = (Intent) picker.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The photo goes to a file the app shares through its own FileProvider authority.
        assertEquals("com.ralrevan.talikhidmat.fileprovider", output.getAuthority());
        // The flags must be exactly read and write together, with no other flags.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION, capture.getFlags());

        Uri file = Uri.parse("content://com.example.files/document/42");
        shadowOf(page).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(file));
        // A result whose data is one URI reaches the page as a one-element array.
        assertArrayEquals(new Uri[]{file}, chosen[0]);
    }

    @Test
    public void downloadIsSavedAndOpened() throws Exception {
        PAGE_Webview page = open(ActionResolver.resolve("WEB_LOGIN"), "");
        // The file name comes from the Content-Disposition header. The length of -1 means the size
        // is not known in advance.
        shadowOf(page.webView).getDownloadListener().onDownloadStart(ActionResolver.resolve("web/terms.txt"), "", "attachment; filename=\"terms.txt\"", "text/plain", -1);
        // The download finishes on OkHttp's thread, which opens the file.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // The viewer is started from the application context, not the activity, so it is read from
        // the application's shadow.
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("com.ralrevan.talikhidmat.fileprovider", view.getData().getAuthority());
        // The read grant lets the outside viewer open the FileProvider URI.
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The file lands in the app's external Downloads folder under the header's name.
        File saved = new File(page.getExternalFilesDir(android.os.Environment.DIRECTORY_DOWNLOADS), "terms.txt");
        assertTrue(new String(Files.readAllBytes(saved.toPath())).startsWith("Terms of use"));
    }

    @Test
    public void offlinePageShowsWithoutConnection() throws Exception {
        // The host can't be resolved, so the test reports the failure itself.
        PAGE_Webview page = open("https://portal.unreachable.example/talikhidmat", "");
        WebViewClient client = shadowOf(page.webView).getWebViewClient();
        // A host-lookup error is reported for the main-frame request of the current URL, as the
        // web view does when the name does not resolve.
        client.onReceivedError(page.webView, request(page.webView.getUrl()), new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
            public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
        });
        // The switch to the offline page is posted, so the looper is run before checking.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(page.offlineUrl, shadowOf(page.webView).getLastLoadedUrl());
        // The offline page is served by the client's request interception, so it loads without any
        // network.
        WebResourceResponse offline = client.shouldInterceptRequest(page.webView, request(page.offlineUrl));
        assertNotNull(offline);
        assertTrue(new String(offline.getData().readAllBytes()).contains("<html"));
    }

    /**
     * A main-frame GET with no headers, enough for the client's error and interception paths.
     */
    static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }
}
