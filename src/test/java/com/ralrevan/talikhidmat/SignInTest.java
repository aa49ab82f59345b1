/*
 * Tests signing in through PAGE_Login against the local portal and the drawer codes each role then
 * gets. It also covers signing out, reloading the profile, and two reply readers: ResponseDialogs
 * for "##SPLIT##"/"##ACTION##" status strings, and FeedXmlHandler for the channel XML. The tests
 * read and change portal.store accounts directly, so app state can be compared with server state.
 * drawer() turns the menu adapter's item ids into a list, so a role's menu can be checked by its
 * codes.
 */
package com.ralrevan.talikhidmat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import app.adapter.ChannelInfo;
import app.adapter.FeedXmlHandler;
import app.adapter.FormRecord;
import app.adapter.ReportRecord;
import app.net.ResponseDialogs;
import portal.Store;

/** Sign-in, sign-out and the profile, and the reading of replies that they rest on. */
public class SignInTest extends AppTest {

    @Test
    public void signInSavesProfileAndShowsTheRolesMenu() {
        PAGE_Home home = signIn("citizen", "citizen123");
        assertEquals("Aminah Ali", SYSTEM_Global.getPref("user_name"));
        // The login id preference holds the portal's session token for the account.
        assertEquals(portal.store.find("citizen").token, SYSTEM_Global.getPref("user_login_id_xx"));
        assertEquals("Aminah Ali", text(home.findViewById(R.id.my_userlogin_name)));
        // Code 301 is in the citizen's drawer. The officer gets 400 and 104 but not 301, and the
        // admin gets 308. Each new sign-in rebuilds the drawer for that user.
        assertTrue(drawer(home).contains(301L));
        List<Long> unit = drawer(signIn("officer", "officer123"));
        assertTrue(unit.contains(400L) && unit.contains(104L) && !unit.contains(301L));
        assertTrue(drawer(signIn("admin", "admin123")).contains(308L));
    }

    @Test
    public void emptyFieldsWrongPasswordAndNoPortalShowTheirMessages() {
        // Empty fields are checked on the device, username before password, so no wait is needed.
        // The message is the field's label, a space, and the empty-error string.
        PAGE_Login login = typeLogin("", "");
        assertEquals(login.getString(R.string.login_username) + " " + login.getString(R.string.app_error_empty), message());
        typeLogin("citizen", "");
        assertEquals(login.getString(R.string.login_password) + " " + login.getString(R.string.app_error_empty), message());
        PAGE_Login wrong = typeLogin("citizen", "wrong");
        // A wrong password is rejected only by the portal's reply, so the test waits. No page
        // starts, and user_id stays empty.
        waitFor(() -> message().equals("Wrong user id or password."));
        assertNull(shadowOf(wrong).getNextStartedActivity());
        assertEquals("", SYSTEM_Global.getPref("user_id"));
        portal.stop();
        PAGE_Login offline = typeLogin("citizen", "citizen123");
        // With the portal stopped, the error message names the address it could not reach.
        waitFor(() -> message().contains("127.0.0.1"));
        assertNull(shadowOf(offline).getNextStartedActivity());
    }

    @Test
    public void signOutClearsTheSessionAndShowsTheGuestMenu() {
        PAGE_Home home = signIn("citizen", "citizen123");
        Store.Account account = portal.store.find("citizen");
        tapDrawer(home, 302);
        // Drawer code 302 asks for confirmation, and negativeBtn is the button that goes ahead
        // with signing out.
        press(R.id.negativeBtn);
        PAGE_Logout logout = next(home, PAGE_Logout.class);
        // The portal clears the account's token as the sign-out completes. Waiting for it shows
        // the server session ended before local state is checked.
        waitFor(() -> account.token.isEmpty());
        assertEquals("", SYSTEM_Global.getPref("user_id"));
        assertEquals("", SYSTEM_Global.getUserLoginId());
        PAGE_Home guest = next(logout, PAGE_Home.class);
        // The guest drawer has 200 (register) but not 300 (profile).
        assertTrue(drawer(guest).contains(200L) && !drawer(guest).contains(300L));
        assertEquals(View.VISIBLE, guest.findViewById(R.id.my_userlogin).getVisibility());
    }

    @Test
    public void myProfileShowsTheStoredProfileAndRefreshReloadsIt() {
        PAGE_Home home = signIn("citizen", "citizen123");
        PAGE_My_Profile profile = next(tapDrawer(home, 300), PAGE_My_Profile.class);
        assertEquals("Aminah Ali", profile.nameText.getText().toString());
        // The IC number is shown with its type in brackets before it.
        assertEquals("(MyKad) 800101135678", profile.icText.getText().toString());
        assertEquals("A1234567", profile.oldIcText.getText().toString());
        // The store is changed behind the app's back, so only a fresh request can show the new
        // values.
        portal.store.find("citizen").profile.put("user_name", "Aminah binti Ali");
        portal.store.find("citizen").profile.put("user_ic_old", "A7654321");
        assertTrue(profile.optionsMenu.findItem(R.id.refreshMenu).isVisible());
        // performIdentifierAction runs the refresh item as a tap would.
        profile.optionsMenu.performIdentifierAction(R.id.refreshMenu, 0);
        waitFor(() -> profile.nameText.getText().toString().equals("Aminah binti Ali"));
        assertEquals("A7654321", profile.oldIcText.getText().toString());
    }

    @Test
    public void responseDialogsShowOnlyErrorsAndNotices() {
        PAGE_Home home = home();
        // None of these payloads shows a dialog: an empty string, an XML feed, and SUCCESS forms
        // with or without a value or logout action each return false.
        for (String payload : new String[] {"", "<?xml version=\"1.0\"?><rss><channel/></rss>", "SUCCESS", "SUCCESS##SPLIT##1001", "SUCCESS_WITH_LOGOUT##SPLIT##Bye##ACTION##LOGOUT"}) {
            assertFalse(payload, ResponseDialogs.showResponse(home, payload));
        }
        // ERROR and NOTICE payloads return true. The dialog shows the text between "##SPLIT##" and
        // "##ACTION##", or up to the end if there is no action.
        assertTrue(ResponseDialogs.showResponse(home, "ERROR##SPLIT##Wrong password##ACTION##RETRY"));
        assertEquals("Wrong password", message());
        assertTrue(ResponseDialogs.showResponse(home, "NOTICE##SPLIT##Link sent"));
        assertEquals("Link sent", message());
    }

    @Test
    public void feedXmlHandlerReadsChannelItemsAndItemSubs() {
        // user_name is escaped twice. XML parsing leaves "A &amp; B", and the handler decodes it
        // once more to "A & B".
        ChannelInfo channel = new FeedXmlHandler(null, "<?xml version=\"1.0\"?><rss><channel><current_page>2</current_page><total_page>3</total_page>"
                + "<user_name>A &amp;amp; B</user_name><item><id>7</id><agency_name>Works</agency_name><item_subs><item_sub><id>71</id>"
                + "<division>Northern</division><phone_1>0821</phone_1></item_sub><item_sub><id>72</id></item_sub></item_subs></item>"
                + "<item><id>8</id></item></channel></rss>").getChannel();
        assertEquals(2, channel.getCurrentPage());
        assertEquals(3, channel.getTotalPages());
        assertEquals("A & B", channel.getUserName());
        List<FormRecord> items = channel.getItems();
        assertEquals(2, items.size());
        // Getter names differ from the element names. agency_name comes back from getLineCode,
        // item id from getKindCode, division from getTimeCode, phone_1 from getNoticeText, and a
        // sub's id from getTitleCode.
        assertEquals("Works", items.get(0).getLineCode());
        assertEquals("8", items.get(1).getKindCode());
        // Subs nest under item_subs inside their item. Item 8 has no subs and still counts, making
        // two items.
        List<ReportRecord> subs = items.get(0).getItemList();
        assertEquals(2, subs.size());
        assertEquals("Northern", subs.get(0).getTimeCode());
        assertEquals("0821", subs.get(0).getNoticeText());
        assertEquals("72", subs.get(1).getTitleCode());
        // Whitespace between tags and the lack of an XML declaration do not stop the page and item
        // from being read.
        ChannelInfo indented = new FeedXmlHandler(null, "<rss>\n<channel>\n  <current_page>2</current_page>\n  <item>\n    <agency_name>Works</agency_name>\n  </item>\n</channel>\n</rss>").getChannel();
        assertEquals(2, indented.getCurrentPage());
        assertEquals(1, indented.getItems().size());
    }

    /** The codes of the drawer's rows (0 for group headers). */
    static List<Long> drawer(PAGE_Base page) {
        List<Long> codes = new ArrayList<>();
        for (int i = 0; i < page.menuAdapter.getCount(); i++) {
            codes.add(page.menuAdapter.getItemId(i));
        }
        return codes;
    }
}
