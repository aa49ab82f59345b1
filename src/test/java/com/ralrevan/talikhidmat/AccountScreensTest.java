/*
 * Robolectric tests that drive the account screens through their views against the Portal that
 * AppTest starts for each test. Each test types into fields, clicks, and answers the resulting
 * alerts with reply() or pick(). It then checks the alert text, the next started activity, or what
 * the portal's Store now holds for the account. Because requests answer on network threads, each
 * step waits for its alert before the next click.
 */
package com.ralrevan.talikhidmat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import app.adapter.AppUtils;
import portal.Store;

/** The account screens: register, confirm, forgot password, edit profile, user agreement. */
public class AccountScreensTest extends AppTest {

    @Test
    public void registerSendsTheForm() {
        // setup() takes the page through create, start and resume, so its views exist and accept
        // clicks.
        PAGE_Register page = Robolectric.buildActivity(PAGE_Register.class).setup().get();
        type(page, R.id.edittext_email, "nur@example.com");
        type(page, R.id.edittext_full_name, "Nur Baru");
        type(page, R.id.edittext_password, "secret1");
        type(page, R.id.edittext_password_confirm, "secret1");
        type(page, R.id.edittext_tel, "0111111111");
        type(page, R.id.edittext_full_address, "3 Jalan Dua");
        type(page, R.id.edittext_ic_segment_1, "900101");
        type(page, R.id.edittext_ic_segment_2, "13");
        type(page, R.id.edittext_ic_segment_3, "5555");
        // Clicking the field opens an option alert; pick asserts the listed labels and chooses
        // one.
        click(page, R.id.edittext_division);
        assertEquals(Arrays.asList("Northern", "Central", "Southern"), pick("Central"));
        click(page, R.id.edittext_district);
        // The district list follows the chosen division: Central offers Riverside and Lakeside.
        assertEquals(Arrays.asList("Riverside", "Lakeside"), pick("Lakeside"));
        click(page, R.id.ab_icon2);
        // reply waits for the alert, presses its OK button and returns the message.
        assertEquals(page.getString(R.string.txt_account_creation_success), reply());
        assertEquals(PAGE_Login.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        Store.Account account = portal.store.find("nur@example.com");
        // The store keeps the division by name, the district both by raw code 22 and by name, and
        // the IC number as its three segments joined: 900101 + 13 + 5555 gives 900101135555.
        assertEquals("Central/22/Lakeside/900101135555", account.get("user_division") + "/" + account.get("user_district_raw")
                + "/" + account.get("user_district") + "/" + account.get("user_ic_no"));
    }

    @Test
    public void registerShowsTheFirstMissingFieldAndThePortalsRefusal() {
        PAGE_Register page = Robolectric.buildActivity(PAGE_Register.class).setup().get();
        // With every field empty, the first check reported is the email's.
        click(page, R.id.ab_icon2);
        assertEquals(page.getString(R.string.txt_email) + " " + page.getString(R.string.txt_enter), reply());
        type(page, R.id.edittext_email, "citizen@example.com");
        type(page, R.id.edittext_full_name, "Aminah Ali");
        type(page, R.id.edittext_password, "secret1");
        type(page, R.id.edittext_password_confirm, "secret2");
        click(page, R.id.ab_icon2);
        // A mismatched confirmation is reported locally, before any request.
        assertEquals(page.getString(R.string.txt_password_mismatch), reply());
        type(page, R.id.edittext_password_confirm, "secret1");
        type(page, R.id.edittext_tel, "0111111111");
        click(page, R.id.ab_icon2);
        // Only once the local checks pass does the portal answer; the loaded store already holds
        // this email, so no screen is started.
        assertEquals("The email citizen@example.com is already registered.", reply());
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void anUnconfirmedAccountSignsInToConfirmThenGoesBackToLogin() {
        // An unconfirmed account that signs in is sent to the confirmation page instead of Home,
        // and user_id stays empty.
        PAGE_Register_Confirmation page = start(loginOpens("newcomer@example.com", "newcomer123"), PAGE_Register_Confirmation.class);
        assertEquals("", SYSTEM_Global.getPref("user_id"));
        assertEquals("newcomer@example.com", text(page.findViewById(R.id.txtEmail)));
        type(page, R.id.txtPassword, "wrong");
        click(page, R.id.saveButton);
        // A wrong password is refused and the page stays open.
        assertEquals("Wrong email or password.", reply());
        assertNull(shadowOf(page).getNextStartedActivity());

        type(page, R.id.txtPassword, "newcomer123");
        click(page, R.id.saveButton);
        // The confirm request answers on a network thread; peek leaves the intent in place for the
        // get that follows.
        waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        assertEquals(PAGE_Login.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void forgotPasswordShowsThePortalsAnswer() {
        PAGE_Forget_Password page = Robolectric.buildActivity(PAGE_Forget_Password.class).setup().get();
        type(page, R.id.input_email, "citizen@example.com");
        click(page, R.id.finishBTN);
        assertEquals("A link to reset the password was sent to citizen@example.com.", reply());
        // After OK is pressed, no alert message remains.
        assertEquals("", message());
    }

    @Test
    public void forgotPasswordChecksTheEmail() {
        PAGE_Forget_Password page = Robolectric.buildActivity(PAGE_Forget_Password.class).setup().get();
        click(page, R.id.finishBTN);
        // An empty email is caught before any request is made.
        assertEquals(page.getString(R.string.alert_empty_field) + " " + page.getString(R.string.component_email), reply());
        type(page, R.id.input_email, "nobody@example.com");
        click(page, R.id.finishBTN);
        assertEquals("No account uses nobody@example.com.", reply());
    }

    @Test
    public void editProfileSendsTheFieldsKeptAcrossAPause() {
        signIn("citizen", "citizen123");
        ActivityController<PAGE_My_Profile_Edit> controller = Robolectric.buildActivity(PAGE_My_Profile_Edit.class).setup();
        PAGE_My_Profile_Edit page = controller.get();
        type(page, R.id.fullNameField, "Aminah binti Ali");
        type(page, R.id.secondaryAccountField, "aminah2");
        click(page, R.id.divisionField);
        pick("Southern");
        // Picking a new division clears the district, so a district from the old division cannot
        // be sent with the new one.
        assertEquals("", AppUtils.getTagText(page.districtField));
        click(page, R.id.districtField);
        assertEquals(Arrays.asList("Seaview", "Valley"), pick("Seaview"));
        click(page, R.id.hideCaseField);
        pick(page.getString(R.string.button_yes));
        click(page, R.id.preferredLangField);
        pick(page.getString(R.string.setting_language_bahasa));
        // A full pause, stop, restart and resume must keep the typed and picked values, which the
        // save then sends.
        controller.pause().stop().restart().start().resume();
        click(page, R.id.header_primary_top_right);
        assertEquals("Your profile was saved.", reply());
        assertEquals("OK", shadowOf(page).getResultIntent().getStringExtra("result"));

        Store.Account account = portal.store.find("citizen");
        // Expected values: Southern with Seaview stores raw codes 3 and 31, the IC number stays as
        // before, Yes stores true and Bahasa stores bm.
        assertEquals("Aminah binti Ali/3/31/800101135678/true/bm/aminah2", account.get("user_name") + "/" + account.get("user_division_raw") + "/"
                + account.get("user_district_raw") + "/" + account.get("user_ic_no") + "/" + account.get("user_hide_case") + "/"
                + account.get("user_prefer_lang") + "/" + account.get("user_secondary_account"));
    }

    @Test
    public void publicUserChangesThePasswordAndIsSignedOut() {
        signIn("citizen", "citizen123");
        PAGE_My_Profile profile = Robolectric.buildActivity(PAGE_My_Profile.class).setup().get();
        click(profile, R.id.frameMiddleCformBottomIcon1);
        // peek keeps the intent, so next() can start the edit page and receiveResult can match it
        // later.
        Intent open = shadowOf(profile).peekNextStartedActivity();
        PAGE_My_Profile_Edit page = next(profile, PAGE_My_Profile_Edit.class);
        type(page, R.id.currentPasswordField, "citizen123");
        type(page, R.id.newPasswordField, "fresh456");
        type(page, R.id.confirmPasswordField, "fresh456");
        click(page, R.id.header_primary_top_right);
        assertEquals("Your password was changed. Please sign in again.", reply());
        // Handing the edit page's result back to the profile page makes the profile page start
        // PAGE_Logout.
        shadowOf(profile).receiveResult(open, Activity.RESULT_OK, shadowOf(page).getResultIntent());
        assertEquals(PAGE_Logout.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
        assertEquals("fresh456", portal.store.find("citizen").password);
    }

    @Test
    public void editProfileChecksPasswordsAndRequiredFields() {
        signIn("citizen", "citizen123");
        PAGE_My_Profile_Edit page = Robolectric.buildActivity(PAGE_My_Profile_Edit.class).setup().get();
        type(page, R.id.newPasswordField, "fresh456");
        click(page, R.id.header_primary_top_right);
        // A new password without the current one is the first failure.
        assertEquals(page.getString(R.string.user_password) + " " + page.getString(R.string.alert_required), reply());
        type(page, R.id.currentPasswordField, "wrong");
        type(page, R.id.confirmPasswordField, "fresh789");
        click(page, R.id.header_primary_top_right);
        assertEquals(page.getString(R.string.alert_password_match), reply());
        type(page, R.id.confirmPasswordField, "fresh456");
        // The address is only checked once the passwords match.
        type(page, R.id.addressField, "");
        click(page, R.id.header_primary_top_right);
        assertEquals(page.getString(R.string.user_address) + " " + page.getString(R.string.alert_required), reply());
        type(page, R.id.addressField, "12 Jalan Satu");
        click(page, R.id.header_primary_top_right);
        // Only the portal knows the current password is wrong, and the page sets no result.
        assertEquals("The current password is wrong.", reply());
        assertNull(shadowOf(page).getResultIntent());
    }

    @Test
    public void acceptingTheAgreementOpensTheGateToANewCase() throws Exception {
        PAGE_Home home = signIn("citizen", "citizen123");
        // Declining comes first and leaves the agreement flag false, so the second click still
        // opens the agreement page.
        for (int answer : new int[]{Activity.RESULT_CANCELED, Activity.RESULT_OK}) {
            click(home, R.id.newCaseButton);
            Intent open = shadowOf(home).getNextStartedActivity();
            PAGE_User_Agreement page = Robolectric.buildActivity(PAGE_User_Agreement.class, open).setup().get();
            assertEquals("file:///android_asset/pages/agreement_en.html", shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
            // The shadow only records the URL; opening the asset proves that the file exists in
            // the assets.
            page.getAssets().open("pages/agreement_en.html").close();
            click(page, answer == Activity.RESULT_OK ? R.id.linkAgree : R.id.linkDecline);
            assertTrue(page.isFinishing());
            assertEquals(answer, shadowOf(page).getResultCode());
            shadowOf(home).receiveResult(open, answer, shadowOf(page).getResultIntent());
            assertEquals(answer == Activity.RESULT_OK, SYSTEM_Global.isUserAgreement());
        }
        // Accepting makes Home go on to PAGE_New_Case, and later clicks skip the agreement page
        // because the flag is set.
        assertEquals(PAGE_New_Case.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        click(home, R.id.newCaseButton);
        assertEquals(PAGE_New_Case.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * idleFor(0) runs the work that the click posted to the main looper before the test asserts
     * anything.
     */
    static void click(Activity page, int id) {
        page.findViewById(id).performClick();
        idleFor(0);
    }
}
