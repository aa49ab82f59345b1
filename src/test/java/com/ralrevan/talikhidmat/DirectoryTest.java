/*
 * Checks the information screens opened from the drawer and the intents that their rows start:
 * dial, SMS, mail chooser, web view, or nothing at all. List contents are read by asking each
 * adapter to build every row's view afresh and collecting its texts, so the checks don't depend on
 * which rows are laid out on screen. Row taps are made the same way, with freshly built views.
 * startedBy clicks a view and takes the next intent the activity started, so a null result shows
 * that the tap started nothing.
 */
package com.ralrevan.talikhidmat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import app.adapter.DataExpandableAdapter;

/**
 * The information screens, each opened from the drawer entry that names it: about, FAQ, contact
 * us, agencies, the emergency directory, the SMS entries, and Home's dial button.
 */
public class DirectoryTest extends AppTest {

    /** The texts that a list's rows show, one a line. */
    static String rows(ListView list) {
        // Passing null as the recycled view makes the adapter inflate a new row for each position.
        // collect appends that row's texts, and joining them with newlines lets one assertion
        // compare a whole list.
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            collect(list.getAdapter().getView(i, null, list), out);
        }
        return String.join("\n", out);
    }

    static void tapRow(ListView list, int position) {
        // The position is also passed as the row id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** The intent that a tap on the view starts, or null. */
    static Intent startedBy(Activity activity, View view) {
        view.performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Without a forced language the English page loads. After setForceLocal("ms"), a new About
     * page loads the other bundled page.
     */
    @Test
    public void aboutShowsTheBundledPageOfTheLanguage() throws Exception {
        PAGE_About about = next(tapDrawer(home(), 108), PAGE_About.class);
        assertEquals("file:///android_asset/pages/about_en.html", shadowOf(about.webView).getLastLoadedUrl());
        // Confirms that the bundled asset exists and isn't empty, not only that its URL was
        // requested.
        assertTrue(about.getAssets().open("pages/about_en.html").available() > 0);
        SYSTEM_Global.setForceLocal("ms");
        about = next(tapDrawer(home(), 108), PAGE_About.class);
        assertEquals("file:///android_asset/pages/about_bm.html", shadowOf(about.webView).getLastLoadedUrl());
    }

    /**
     * The FAQ HTML fetched from the portal is shown through loadDataWithBaseURL. The action_add
     * item fetches it again.
     */
    @Test
    public void faqShowsThePortalsHtml() {
        PAGE_FAQ faq = next(tapDrawer(home(), 111), PAGE_FAQ.class);
        waitFor(() -> !faq.parsedResult.isEmpty());
        assertTrue(shadowOf(faq.faqWebView).getLastLoadDataWithBaseURL().data.contains("<h4>How do I report a problem?</h4>"));
        assertEquals(View.VISIBLE, faq.contentLayout.getVisibility());
        assertEquals(View.GONE, faq.emptyView.getVisibility());
        MenuItem refetch = OfficerTest.menu(faq).findItem(R.id.action_add);
        assertTrue(refetch.isVisible() && refetch.getTitle().length() > 0);
        // Clearing the parsed result first means the wait below can pass only on a fresh fetch.
        faq.parsedResult = "";
        shadowOf(faq).clickMenuItem(R.id.action_add);
        waitFor(() -> !faq.parsedResult.isEmpty());
    }

    /**
     * Contact fields that the portal leaves empty hide their rows. Each filled row starts the
     * intent that suits it, and the fax row starts none.
     */
    @Test
    public void contactUsListsItsRowsAndEachRowStartsItsIntent() {
        PAGE_Contact_Us contact = next(tapDrawer(home(), 106), PAGE_Contact_Us.class);
        waitFor(() -> !contact.parsedResult.isEmpty());
        assertEquals("Public Complaints Unit", contact.headingText.getText().toString());
        assertEquals("93000 Northern", contact.extraDetailText.getText().toString());
        assertEquals(View.GONE, contact.descriptionText.getVisibility());
        assertEquals(View.GONE, contact.phone3Row.getVisibility());
        assertEquals(View.GONE, contact.email2Row.getVisibility());

        Intent dial = startedBy(contact, contact.phone2Row);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:082-100001", dial.getDataString());
        Intent sms = startedBy(contact, contact.sms1Row);
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertEquals("0123000000", sms.getStringExtra("address"));
        Intent mail = startedBy(contact, contact.email1Row);
        assertEquals(Intent.ACTION_CHOOSER, mail.getAction());
        Intent mailto = mail.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mailto.getAction());
        assertEquals("help@example.com", mailto.getData().getSchemeSpecificPart());
        Intent web = startedBy(contact, contact.website1Row);
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://portal.example/", web.getDataString());
        assertNull(startedBy(contact, contact.fax1Row));

        contact.hotlineText.performClick();
        // The hotline text opens a confirmation dialog. Its positive button starts an SMS to the
        // hotline with the message template filled in.
        Intent hotline = startedBy(contact, alert().findViewById(R.id.positiveBtn));
        assertEquals("62999", hotline.getStringExtra("address"));
        assertEquals("555999 submit [MESSAGE]", hotline.getStringExtra("sms_body"));
    }

    /**
     * Five councils at four a page: the first page shows four with next enabled and previous
     * disabled, and the second shows the one left with next disabled. flagL reads 2 after next and
     * 1 again after previous.
     */
    @Test
    public void agencyCategoriesLeadToAPagedAgencyListAndAnAgencysOffices() {
        PAGE_Browse_Agency_Category categories = next(tapDrawer(home(), 105), PAGE_Browse_Agency_Category.class);
        waitFor(() -> categories.adapter != null);
        assertEquals("Local councils\nUtilities\nEmergency services\nHealth", rows(categories.listView));

        tapRow(categories.listView, 0);
        PAGE_Browse_Agencies agencies = next(categories, PAGE_Browse_Agencies.class);
        assertEquals("Local councils", agencies.getSupportActionBar().getTitle());
        waitFor(() -> agencies.adapter != null);
        assertEquals("Northern City Council\nCentral Town Council\nSouthern District Council\nHarbour Municipal Council", rows(agencies.listView));
        assertTrue(agencies.nextButton.isEnabled());
        assertTrue(!agencies.prevButton.isEnabled());
        agencies.nextButton.performClick();
        waitFor(() -> agencies.flagL == 2);
        assertEquals("Valley District Council", rows(agencies.listView));
        assertTrue(!agencies.nextButton.isEnabled());
        agencies.prevButton.performClick();
        waitFor(() -> agencies.flagL == 1);

        tapRow(agencies.listView, 0);
        PAGE_Agency agency = next(agencies, PAGE_Agency.class);
        assertEquals("Northern City Council", agency.getSupportActionBar().getTitle());
        // The agency's offices are listed one after the other. The second office has no website,
        // so it has one line fewer.
        assertEquals("2 Council Road\n082-110001\n082-110009\nhttps://north.example/\nnorth@example.com\n"
                + "8 Harbour Lane\n082-110101\n082-110109\nnorth@example.com", rows(agency.listView));
    }

    /**
     * Two groups on the first page and one on the second. Each group header is followed by its
     * entries, and each entry by its numbers.
     */
    @Test
    public void emergencyDirectoryIsPagedAndGroupedAndOffersAnEntrysNumbers() {
        PAGE_Browse_Emergency emergency = next(tapDrawer(home(), 109), PAGE_Browse_Emergency.class);
        waitFor(() -> emergency.expandableAdapter != null);
        assertEquals("Emergency services\nPolice\n082-310000\n999\nFire and Rescue\n994\nAmbulance Service\n082-330000\n999\n"
                + "Health\nGeneral Hospital\n082-410000\n082-410999", groups(emergency));
        emergency.nextButton.performClick();
        waitFor(() -> emergency.flagL == 2);
        assertEquals("Utilities\nWater Board\n082-210000\n1800-11-2000\nPower Company\n082-220000\n1800-22-3000", groups(emergency));
        assertTrue(!emergency.nextButton.isEnabled());

        emergency.previousButton.performClick();
        waitFor(() -> emergency.flagL == 1);
        // An entry without its first number shows "-" there, and that row dials nothing.
        tapChild(emergency, 0, 1);
        assertEquals("-", text(alert().findViewById(R.id.textview_number_1)));
        assertNull(startedBy(emergency, alert().findViewById(R.id.relativelayout_call_number_1)));
        Intent dial = startedBy(emergency, alert().findViewById(R.id.relativelayout_call_number_2));
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:994", dial.getDataString());
    }

    /**
     * Walks every group and every child through the adapter, building each view afresh, so
     * collapsed groups are included too.
     */
    static String groups(PAGE_Browse_Emergency emergency) {
        DataExpandableAdapter adapter = emergency.expandableAdapter;
        List<String> out = new ArrayList<>();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            collect(adapter.getGroupView(g, true, null, emergency.expandableListView), out);
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                collect(adapter.getChildView(g, c, false, null, emergency.expandableListView), out);
            }
        }
        return String.join("\n", out);
    }

    static void tapChild(PAGE_Browse_Emergency emergency, int group, int child) {
        ExpandableListView list = emergency.expandableListView;
        // Group headers count as rows in the flat list, so the child's packed position is turned
        // into its flat index before the click.
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        list.performItemClick(emergency.expandableAdapter.getChildView(group, child, false, null, list), flat, 0);
    }

    /**
     * Drawer entries 200 and 201 each show a dialog. Its negative button starts an SMS to the same
     * number, and the two entries differ only in the prefilled body.
     */
    @Test
    public void smsEntriesOfTheDrawerPrefillTheirMessages() {
        PAGE_Home home = tapDrawer(home(), 200);
        Intent submit = startedBy(home, alert().findViewById(R.id.negativeBtn));
        assertEquals("smsto:62999", submit.getDataString());
        assertEquals("62999", submit.getStringExtra("address"));
        assertEquals("555999 submit [MESSAGE]", submit.getStringExtra("sms_body"));
        tapDrawer(home, 201);
        assertEquals("555999 status [CASE NUMBER]", startedBy(home, alert().findViewById(R.id.negativeBtn)).getStringExtra("sms_body"));
    }

    @Test
    public void homesDialButtonDialsTheHotline() {
        PAGE_Home home = home();
        Intent dial = startedBy(home, home.dialLayout);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0300000000", dial.getDataString());
    }
}
