package com.ralrevan.talikhidmat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.adapter.ActionResolver;
import app.adapter.AlertDialogFragment;
import app.adapter.TokenClient;
import app.permission.PermissionHelper;
import webview.JsBridge;

/**
 * Signing in from outside the login form: the portal's web sign-in page, the sign-in
 * app's hand-off and the talikhidmat:// links that bring its code back. The sign-in app is not
 * rebuilt: the tests issue its codes at the stand-in and send the links it sends.
 */
public class WebSignInTest extends AppTest {

    /**
     * setup() runs the whole launch sequence, so the buttons are laid out and clickable as soon as
     * this returns.
     */
    static PAGE_Login loginPage() {
        return Robolectric.buildActivity(PAGE_Login.class).setup().get();
    }

    /**
     * The link travels as an ACTION_VIEW intent's data, as the system delivers it. The activity is
     * returned so tests can see whether it finished after handling the link.
     */
    static DEEPLINK_Global link(String uri) {
        return Robolectric.buildActivity(DEEPLINK_Global.class, new Intent(Intent.ACTION_VIEW, Uri.parse(uri))).setup().get();
    }

    /**
     * The peek waits without taking the intent. The getNextStartedActivity call that follows takes
     * it, so a later check on the same activity sees only what it starts after this.
     */
    static void waitForHome(Activity from) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        assertEquals(PAGE_Home.class.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
        assertEquals("1", SYSTEM_Global.getPref("user_id"));
    }

    /** What the web view does with a page: GET it, or POST a form to it. */
    static String fetch(String url, String form) throws Exception {
        // Only plain HttpURLConnection is used, so the exchange is exactly what the portal sends
        // to a browser.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // An empty form means a GET. With setDoOutput the request becomes a POST whose body is the
        // url-encoded form.
        if (!form.isEmpty()) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        // getInputStream throws for an error status, so a failing page fails the test instead of
        // returning its body.
        return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    @Test
    public void webLoginSignsIn() throws Exception {
        PAGE_Login login = loginPage();
        login.findViewById(R.id.web_login_btn).performClick();
        ShadowActivity.IntentForResult web = shadowOf(login).getNextStartedActivityForResult();
        // 123 is the request code PAGE_Login gives the web sign-in page. The result must be
        // delivered under this code.
        assertEquals(123, web.requestCode);
        // The web page's intent also sits in the started-activities list. Clearing it keeps
        // waitForHome from taking it for Home.
        shadowOf(login).clearNextStartedActivities();
        // The permissions are granted first so PAGE_Webview loads the page in onCreate instead of
        // asking for them.
        grant(PermissionHelper.permissionsApi33);
        PAGE_Webview page = start(web.intent, PAGE_Webview.class);
        String url = shadowOf(page.webView).getLastLoadedUrl();
        // The page is opened as the WEB_LOGIN address with "?app=1" appended.
        assertEquals(ActionResolver.resolve("WEB_LOGIN") + "?app=1", url);
        assertEquals(login.getString(R.string.page_title_web_login), page.getSupportActionBar().getTitle().toString());

        // The user signs in on the page; the reply's script (the web view runs it) calls the bridge.
        Matcher script = Pattern.compile("Android\\.callBack\\('(.*?)'\\)").matcher(fetch(url, "username=citizen&password=citizen123"));
        // The non-greedy group takes each single-quoted argument of Android.callBack in the reply.
        // Each one goes to the bridge in order, as the web view would run the script.
        while (script.find()) {
            ((JsBridge) shadowOf(page.webView).getJavascriptInterface("Android")).callBack(script.group(1));
        }
        // The bridge callback finishes the web page, and its result must already be set at this
        // point.
        assertTrue(page.isFinishing());
        // The page's result code and intent go back to PAGE_Login under the original request,
        // which sets off its sign-in with the returned data.
        shadowOf(login).receiveResult(web.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        waitForHome(login);
    }

    @Test
    public void signInAppHandOffSignsInThroughItsLink() {
        PackageInfo app = new PackageInfo();
        app.packageName = "my.gov.sarawak.spass";
        // A package with the sign-in app's name is installed, so the button hands off to it
        // instead of offering the store.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
        PAGE_Login login = loginPage();
        login.findViewById(R.id.spass_btn).performClick();
        assertEquals("swkid://login?client_id=YOUR_CLIENT_ID&scheme=talikhidmat://login", shadowOf(login).getNextStartedActivity().getDataString());

        // The sign-in app signs the user in and sends back its link with a code.
        assertTrue(link("talikhidmat://login?code=" + portal.store.issueCode(portal.store.find("citizen"))).isFinishing());
        waitForHome(login);
        // A hand-off sign-in is recorded with the login type "swkid".
        assertEquals("swkid", SYSTEM_Global.getUserLoginType());
    }

    @Test
    public void handOffOffersTheStoreWithoutTheSignInApp() {
        PAGE_Login login = loginPage();
        login.findViewById(R.id.spass_btn).performClick();
        // Nothing is installed under the sign-in app's name, so the click shows a dialog instead
        // of a hand-off intent.
        idleFor(0);
        AlertDialogFragment offer = (AlertDialogFragment) login.getSupportFragmentManager().findFragmentByTag("");
        assertEquals(login.getString(R.string.app_dialog_download_spass), offer.messageView.getText().toString());
        // The dialog can't be dismissed, so the user must press one of its buttons.
        assertFalse(offer.isCancelable());
        offer.positiveButton.performClick();
        assertEquals("market://details?id=my.gov.sarawak.spass", shadowOf(login).getNextStartedActivity().getDataString());
    }

    @Test
    public void indexLinkOpensHomeAndSignsIn() {
        DEEPLINK_Global link = link("talikhidmat://index?code=" + portal.store.issueCode(portal.store.find("citizen")));
        assertTrue(link.isFinishing());
        // The link's Home intent carries both flags, so Home starts in a new task and clears what
        // was above it.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK, shadowOf(link).peekNextStartedActivity().getFlags());
        PAGE_Home home = next(link, PAGE_Home.class);
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        // For an index link, Home starts PAGE_Login, and that login page is the one that goes on
        // to Home. The whole path is link, Home, Login, Home.
        waitForHome(next(home, PAGE_Login.class));
    }

    @Test
    public void aSessionWithoutALinkOpensTheLoginPage() {
        PAGE_Home home = home();
        // A session value arriving while Home shows, with no link involved, opens PAGE_Login with
        // directLogin set to "true".
        TokenClient.sessionLiveData.setValue("tok-1");
        assertEquals("true", next(home, PAGE_Login.class).getIntent().getStringExtra("directLogin"));
    }

    @Test
    public void linksWithoutAGoodCodeSignNoOneIn() {
        PAGE_Home home = home();
        String code = portal.store.issueCode(portal.store.find("citizen"));
        // A profile link that carries a code does not finish DEEPLINK_Global. A login link without
        // a code does finish it, and an intent with no data at all does not.
        assertFalse(link("talikhidmat://profile?code=" + code).isFinishing());
        assertTrue(link("talikhidmat://login").isFinishing());
        assertFalse(Robolectric.buildActivity(DEEPLINK_Global.class, new Intent(Intent.ACTION_VIEW)).setup().get().isFinishing());
        // Home starts no sign-in: a link it takes up shows its progress dialog at once.
        idleFor(0);
        // No PROGRESS dialog on Home means none of the three links started a sign-in.
        assertNull(home.getSupportFragmentManager().findFragmentByTag("PROGRESS"));
        // The issued code is still in the store's codes map, so none of these links redeemed it.
        assertTrue(portal.store.codes.containsKey(code));

        // A code that the portal did not issue: its message shows.
        link("talikhidmat://login?code=" + code + "0");
        waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("RESPONSE") != null);
        assertNull(shadowOf(home).peekNextStartedActivity());
        // Appending "0" makes a code the portal never issued. The sign-in fails: its message
        // shows, nothing starts, and user_id stays "".
        assertEquals("", SYSTEM_Global.getPref("user_id"));
    }
}
