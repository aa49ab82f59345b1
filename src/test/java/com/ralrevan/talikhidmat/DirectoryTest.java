package com.ralrevan.talikhidmat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import app.adapter.AlertDialogFragment;
import app.adapter.DataExpandableAdapter;

/**
 * The information screens, each opened from the drawer entry that names it: about, FAQ, contact
 * us, agencies, the emergency directory, the SMS entries, and Home's dial button.
 */
public class DirectoryTest extends AppTest {

    /** Opens Home as the app does, taps the drawer entry with the given code and returns Home. */
    static PAGE_Home tapDrawer(int code) {
        return tapDrawer(StartTest.startApp(), code);
    }

    static PAGE_Home tapDrawer(PAGE_Home home, int code) {
        ListView menu = home.menuList;
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (menu.getAdapter().getItemId(i) == code) {
                menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, code);
                return home;
            }
        }
        throw new AssertionError("no drawer entry " + code);
    }

    /** Starts the activity that the last one started, with its intent, as the app does. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The texts that a list's rows show, one a line. */
    static String rows(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            StartTest.collect(list.getAdapter().getView(i, null, list), out);
        }
        return String.join("\n", out);
    }

    static void tapRow(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** The intent that a tap on the view starts, or null. */
    static Intent startedBy(Activity activity, View view) {
        view.performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    static AlertDialogFragment alert(FragmentActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("");
    }

    @Test
    public void aboutShowsTheBundledPageOfTheLanguage() throws Exception {
        PAGE_About about = next(tapDrawer(108));
        assertEquals("file:///android_asset/pages/about_en.html", shadowOf(about.webView).getLastLoadedUrl());
        assertTrue(about.getAssets().open("pages/about_en.html").available() > 0);
        SYSTEM_Global.setForceLocal("ms");
        about = next(tapDrawer(108));
        assertEquals("file:///android_asset/pages/about_bm.html", shadowOf(about.webView).getLastLoadedUrl());
    }

    @Test
    public void faqShowsThePortalsHtml() {
        PAGE_FAQ faq = next(tapDrawer(111));
        waitFor(() -> !faq.parsedResult.isEmpty());
        assertTrue(shadowOf(faq.faqWebView).getLastLoadDataWithBaseURL().data.contains("<h4>How do I report a problem?</h4>"));
        assertEquals(View.VISIBLE, faq.contentLayout.getVisibility());
        assertEquals(View.GONE, faq.emptyView.getVisibility());
    }

    @Test
    public void contactUsListsItsRowsAndEachRowStartsItsIntent() {
        PAGE_Contact_Us contact = next(tapDrawer(106));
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
        Intent hotline = startedBy(contact, alert(contact).positiveButton);
        assertEquals("62999", hotline.getStringExtra("address"));
        assertEquals("555999 submit [MESSAGE]", hotline.getStringExtra("sms_body"));
    }

    @Test
    public void agencyCategoriesLeadToAPagedAgencyListAndAnAgencysOffices() throws Exception {
        PAGE_Browse_Agency_Category categories = next(tapDrawer(105));
        waitFor(() -> categories.adapter != null);
        assertEquals("Local councils\nUtilities\nEmergency services\nHealth", rows(categories.listView));

        tapRow(categories.listView, 0);
        PAGE_Browse_Agencies agencies = next(categories);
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
        Intent detail = shadowOf(agencies).peekNextStartedActivity();
        JSONObject office = new JSONArray(((DATAARRAY_XML) detail.getParcelableExtra("items")).jsonData).getJSONObject(1);
        assertEquals("Northern", office.getString("division"));
        assertEquals("1", office.getString("division_raw"));
        assertEquals("Hillside", office.getString("district"));
        assertEquals("12", office.getString("district_raw"));
        assertEquals("State Thirteen", office.getString("state"));
        PAGE_Agency agency = next(agencies);
        assertEquals("Northern City Council", agency.getSupportActionBar().getTitle());
        assertEquals("2 Council Road\n082-110001\n082-110009\nhttps://north.example/\nnorth@example.com\n"
                + "8 Harbour Lane\n082-110101\n082-110109\nnorth@example.com", rows(agency.listView));
    }

    @Test
    public void emergencyDirectoryIsPagedAndGroupedAndOffersAnEntrysNumbers() {
        PAGE_Home home = tapDrawer(109);
        PAGE_Browse_Emergency emergency = next(home);
        waitFor(() -> emergency.expandableAdapter != null);
        assertEquals("Emergency services\nPolice\n082-310000\n999\nFire and Rescue\n994\nAmbulance Service\n082-330000\n999\n"
                + "Health\nGeneral Hospital\n082-410000\n082-410999", groups(emergency));
        emergency.nextButton.performClick();
        waitFor(() -> emergency.flagL == 2);
        assertEquals("Utilities\nWater Board\n082-210000\n1800-11-2000\nPower Company\n082-220000\n1800-22-3000", groups(emergency));
        assertTrue(!emergency.nextButton.isEnabled());

        emergency.previousButton.performClick();
        waitFor(() -> emergency.flagL == 1);
        tapChild(emergency, 0, 0);
        Intent dial = startedBy(emergency, ShadowDialog.getLatestDialog().findViewById(R.id.relativelayout_call_number_2));
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:999", dial.getDataString());

        // An entry without its first number shows "-" there, and that row dials nothing.
        tapChild(emergency, 0, 1);
        View first = ShadowDialog.getLatestDialog().findViewById(R.id.relativelayout_call_number_1);
        assertEquals("-", ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textview_number_1)).getText().toString());
        assertNull(startedBy(emergency, first));
        assertEquals("tel:994", startedBy(emergency, ShadowDialog.getLatestDialog().findViewById(R.id.relativelayout_call_number_2)).getDataString());
    }

    static String groups(PAGE_Browse_Emergency emergency) {
        DataExpandableAdapter adapter = emergency.expandableAdapter;
        List<String> out = new ArrayList<>();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            StartTest.collect(adapter.getGroupView(g, true, null, emergency.expandableListView), out);
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                StartTest.collect(adapter.getChildView(g, c, false, null, emergency.expandableListView), out);
            }
        }
        return String.join("\n", out);
    }

    static void tapChild(PAGE_Browse_Emergency emergency, int group, int child) {
        ExpandableListView list = emergency.expandableListView;
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        list.performItemClick(emergency.expandableAdapter.getChildView(group, child, false, null, list), flat, 0);
    }

    @Test
    public void smsEntriesOfTheDrawerPrefillTheirMessages() {
        PAGE_Home home = tapDrawer(200);
        Intent submit = startedBy(home, alert(home).negativeButton);
        assertEquals("vnd.android-dir/mms-sms", submit.getType());
        assertEquals("62999", submit.getStringExtra("address"));
        assertEquals("555999 submit [MESSAGE]", submit.getStringExtra("sms_body"));
        home = tapDrawer(201);
        assertEquals("555999 status [CASE NUMBER]", startedBy(home, alert(home).negativeButton).getStringExtra("sms_body"));
    }

    @Test
    public void homesDialButtonDialsTheHotline() {
        PAGE_Home home = StartTest.startApp();
        Intent dial = startedBy(home, home.dialLayout);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0300000000", dial.getDataString());
    }
}
