/*
 * Drives the new-case form under Robolectric against the test portal, one scenario per test. The
 * static helpers hold the steps the tests share. open builds the form and drops the permission
 * request it starts; returnTo replays the lifecycle around a result from another screen.
 * pickFromGallery serves a fresh JPEG under a content URI and returns it to the photos tab, while
 * fillForm and send get a form past its save checks. Each test then reads the outcome from views,
 * the page's fields, SYSTEM_Global and the case records kept in portal.store.
 */
package com.ralrevan.talikhidmat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import app.adapter.AppUtils;
import app.adapter.ImagePickerFragment;
import app.adapter.LocationPickerFragment;
import portal.Store;

/**
 * Reporting a new case: the way in behind the user agreement, the information, map and
 * photos tabs, the save checks, the multipart send to the portal and the draft.
 */
public class NewCaseTest extends AppTest {

    /**
     * Builds an English-locale address for the geocoder in the map test to return; only the line
     * and the latitude vary, so results sharing longitude 110.35 are told apart by latitude.
     */
    static Address address(String line, double latitude) {
        Address address = new Address(Locale.ENGLISH);
        address.setAddressLine(0, line);
        address.setLatitude(latitude);
        address.setLongitude(110.35);
        return address;
    }

    /**
     * Opens the form as the app starts it; the location and camera permission request that it
     * makes goes unanswered.
     */
    static ActivityController<PAGE_New_Case> open(Intent intent) {
        // setup() runs create, start and resume, so the form is on screen and has already made its
        // permission request by the time it is returned.
        ActivityController<PAGE_New_Case> controller = Robolectric.buildActivity(PAGE_New_Case.class, intent).setup();
        // Taking the next started activity clears that request from the shadow's queue, so a later
        // getNextStartedActivity in a test yields the screen the test itself triggered.
        shadowOf(controller.get()).getNextStartedActivity();
        return controller;
    }

    /**
     * Works for any TextView-based field, EditText included, and gives the field's current text as
     * a plain string.
     */
    static String text(Activity activity, int field) {
        return ((TextView) activity.findViewById(field)).getText().toString();
    }

    /** Taps an option field and picks the option with the given label; returns the labels offered. */
    static List<String> choose(PAGE_New_Case page, int field, String label) {
        // The tap opens the field's option dialog, and pick then chooses the label in it.
        page.findViewById(field).performClick();
        return pick(label);
    }

    /**
     * Returns a result to the screen as Android does after another screen (restart, result,
     * resume), then lets it lay out.
     */
    static void returnTo(ActivityController<? extends Activity> controller, Intent request, int code, Intent data) {
        // The screen that was in front made the form stop, so it is restarted and started before
        // onActivityResult runs and resumed only afterwards, the order Android uses.
        controller.pause().stop().restart().start();
        shadowOf(controller.get()).receiveResult(request, code, data);
        controller.resume();
        // Advancing the main looper 100 ms lets layout and work posted on receipt of the result
        // run before the test asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** A camera-sized photo (2000 x 1600) as JPEG bytes. */
    static byte[] photo() {
        // A 2000 x 1600 source keeps a 5:4 ratio, so halving both sides gives the 1000x800 the
        // photo tests expect, and dividing by 16 gives their 125x100 thumbnail.
        Bitmap bitmap = Bitmap.createBitmap(2000, 1600, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 90 only changes the byte count; the tests check decoded dimensions, never bytes.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** Opens the photos tab and picks a photo in the gallery. */
    static void pickFromGallery(ActivityController<PAGE_New_Case> controller, String mediaId) {
        PAGE_New_Case page = controller.get();
        // Tab index 2 is the photos tab, whose floating bar holds the add-file button.
        page.tabHost.setCurrentTab(2);
        // Lets the tab switch settle, so the button is attached before it is clicked.
        idleFor(0);
        page.findViewById(R.id.floatbar_addfile).performClick();
        // The gallery chooser is the next started activity and becomes the request that returnTo
        // answers.
        Intent chooser = shadowOf(page).getNextStartedActivity();
        // mediaId keeps each pick's URI distinct, so several picks in one test do not share a
        // stream.
        Uri uri = Uri.parse("content://media/external/images/media/" + mediaId);
        // The form reads the photo through its content resolver, and this registration is what
        // that resolver answers with for the URI.
        shadowOf(page.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(photo()));
        returnTo(controller, chooser, Activity.RESULT_OK, new Intent().setData(uri));
    }

    /**
     * Only the image header is read, so the size is known without decoding any pixels.
     */
    static String size(String path) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        return bounds.outWidth + "x" + bounds.outHeight;
    }

    /**
     * Attachments keep the order they were added in: a gallery photo picked first is index 0, and
     * a later camera photo is index 1.
     */
    static DATAARRAY_Images photo(PAGE_New_Case page, int index) {
        return (DATAARRAY_Images) page.attachments.get(index);
    }

    /** Fills every item that the save checks ask for, the point on the map as a tap on it sets it. */
    static void fillForm(PAGE_New_Case page) {
        // The division goes first, since the district list offered is the one for the chosen
        // division.
        choose(page, R.id.etD, "Central");
        choose(page, R.id.etDI, "Riverside");
        choose(page, R.id.etCategory, "Street lighting");
        type(page, R.id.etAddress, "The lamp at the bus stop is out.");
        type(page, R.id.etName, "Aminah Ali");
        type(page, R.id.etPhone, "0123456789");
        // Setting the point directly skips the map, so the map check passes even without the
        // location permission, as the failed-send test shows.
        page.latitude = 1.5535;
        page.longitude = 110.3593;
    }

    /** Save, then OK in the confirmation. */
    static void send(PAGE_New_Case page) {
        // app_refresh is the save action; once every check passes, it asks for confirmation
        // instead of sending at once.
        page.findViewById(R.id.app_refresh).performClick();
        assertEquals(page.getString(R.string.app_new_case_confirm), message());
        // In this dialog OK sits on negativeBtn, and pressing it starts the send.
        press(R.id.negativeBtn);
    }

    @Test
    public void theDrawerOpensTheFormOnceTheUserAgreementIsAccepted() {
        // Tapping drawer item 101 as a guest who has not accepted the agreement starts the
        // agreement screen first, not the form.
        PAGE_Home home = tapDrawer(home(), 101);
        Intent agreement = shadowOf(home).getNextStartedActivity();
        PAGE_User_Agreement page = start(agreement, PAGE_User_Agreement.class);
        page.findViewById(R.id.linkAgree).performClick();
        // The agreement screen's own result code goes back to home, which then starts the form;
        // the empty Intent is only the result data.
        shadowOf(home).receiveResult(agreement, shadowOf(page).getResultCode(), new Intent());
        Intent form = shadowOf(home).getNextStartedActivity();
        assertEquals(PAGE_New_Case.class.getName(), form.getComponent().getClassName());

        // a guest's form starts empty with a MyKad in three parts, and Back just leaves it
        PAGE_New_Case newCasePage = open(form).get();
        assertEquals("", text(newCasePage, R.id.etName));
        assertEquals("MyKad", text(newCasePage, R.id.etIcType));
        assertEquals(View.VISIBLE, newCasePage.findViewById(R.id.icOverall).getVisibility());
        newCasePage.findViewById(R.id.app_back).performClick();
        // An untouched form leaves without any draft prompt, unlike the filled form in the draft
        // test.
        assertNull(alert());
        assertTrue(newCasePage.isFinishing());
    }

    @Test
    public void backKeepsADraftThatHomeOffersToResumeOrDiscard() throws Exception {
        PAGE_Home home = signIn("citizen", "citizen123");
        // Marking the agreement as accepted lets the home button open the form directly.
        SYSTEM_Global.setUserAgreement(true);
        home.findViewById(R.id.newCaseButton).performClick();
        ActivityController<PAGE_New_Case> controller = open(shadowOf(home).getNextStartedActivity());
        PAGE_New_Case page = controller.get();
        choose(page, R.id.etD, "Southern");
        type(page, R.id.etAddress, "Rubbish left at the market.");
        // A photo is added so that the draft also has to keep an image file.
        pickFromGallery(controller, "1");

        // Back on a form with content asks whether to keep a draft; negativeBtn keeps it here.
        page.findViewById(R.id.app_back).performClick();
        assertEquals(page.getString(R.string.app_case_draft), message());
        press(R.id.negativeBtn);
        assertTrue(page.isFinishing());

        // With a draft saved, the home button first asks whether to resume it.
        home.findViewById(R.id.newCaseButton).performClick();
        assertEquals(home.getString(R.string.dialog_new_case_message), message());
        press(R.id.negativeBtn);
        Intent resume = shadowOf(home).getNextStartedActivity();
        // use_draft makes the form reload the saved fields and photo instead of starting empty.
        assertTrue(resume.getBooleanExtra("use_draft", false));
        page = open(resume).get();
        assertEquals("Southern", text(page, R.id.etD));
        assertEquals("Rubbish left at the market.", text(page, R.id.etAddress));
        // The photo file outlives the closed form, so the restored attachment still points at an
        // existing file.
        assertTrue(new File(photo(page, 0).path).exists());

        // This time positiveBtn discards: the serialized draft is cleared and the images folder
        // removed.
        page.findViewById(R.id.app_back).performClick();
        press(R.id.positiveBtn);
        assertTrue(page.isFinishing());
        assertNull(SYSTEM_Global.getSerializedNewCase());
        assertFalse(new File(SYSTEM_Global.getImagesDir()).exists());

        // With a draft value written straight into preferences, the drawer entry still leads to
        // the form itself as the next started screen.
        SYSTEM_Global.preferences.edit().putString("serialize_new_case", "ZHJhZnQ=").commit();
        tapDrawer(home, 101);
        assertEquals(PAGE_New_Case.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theInformationTabFillsFromTheProfileAndTheOptionLists() {
        signIn("citizen", "citizen123");
        PAGE_New_Case page = open(new Intent()).get();
        assertEquals("Aminah Ali", text(page, R.id.etName));
        assertEquals("citizen@example.com", text(page, R.id.etEmail));
        assertEquals("0123456789", text(page, R.id.etPhone));
        // The profile's ID number is split over the three MyKad fields, joined here with spaces
        // for one comparison.
        assertEquals("800101 13 5678", text(page, R.id.etIc1) + " " + text(page, R.id.etIc2) + " " + text(page, R.id.etIc3));

        // Opening the district list before a division is chosen gives a warning naming the field
        // to fill first; waitFor lets that dialog appear.
        page.findViewById(R.id.etDI).performClick();
        waitFor(() -> alert() != null);
        assertEquals(String.format(page.getString(R.string.warning_04), page.getString(R.string.text_48_cap)), message());
        press(R.id.positiveBtn);
        // choose returns the labels offered, so this also checks the order of the division list.
        assertEquals(Arrays.asList("Northern", "Central", "Southern"), choose(page, R.id.etD, "Central"));
        assertEquals(Arrays.asList("Riverside", "Lakeside"), choose(page, R.id.etDI, "Lakeside"));
        // Picking the same division again keeps the chosen district, while another division clears
        // it and offers that division's own districts.
        choose(page, R.id.etD, "Central");
        assertEquals("Lakeside", text(page, R.id.etDI));
        choose(page, R.id.etD, "Northern");
        assertEquals("", text(page, R.id.etDI));
        assertEquals(Arrays.asList("Harbour", "Hillside"), choose(page, R.id.etDI, "Harbour"));
        choose(page, R.id.etCategory, "Rubbish collection");
        // The tag holds the chosen category's id, not its label.
        assertEquals("2", page.findViewById(R.id.etCategory).getTag());

        // Passport swaps the three-part MyKad input for a single number field.
        choose(page, R.id.etIcType, "Passport");
        assertEquals(View.GONE, page.findViewById(R.id.icOverall).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.etIcNo).getVisibility());

        // Next moves on to the map tab, whose tab tag is MAP.
        page.findViewById(R.id.btNext).performClick();
        assertEquals("MAP", page.tabHost.getCurrentTabTag());
    }

    @Test
    public void theLocalityComesFromPageSearchForTheChosenDistrict() {
        ActivityController<PAGE_New_Case> controller = open(new Intent());
        PAGE_New_Case page = controller.get();
        // Locality before a district gives the warning for the field it depends on.
        page.findViewById(R.id.etL).performClick();
        assertEquals(String.format(page.getString(R.string.warning_04), page.getString(R.string.text_47_cap)), message());
        press(R.id.positiveBtn);

        choose(page, R.id.etD, "Central");
        choose(page, R.id.etDI, "Riverside");
        page.findViewById(R.id.etL).performClick();
        // With a district chosen, locality opens the search screen scoped to that district.
        Intent search = shadowOf(page).getNextStartedActivity();
        assertEquals(PAGE_Search.class.getName(), search.getComponent().getClassName());
        assertEquals("PAGE_BROWSE_CASE_LOCALITY", search.getStringExtra("from"));
        // 21 is the id the option list gives to Riverside, and the same value is sent as
        // district_raw in the signed-in test.
        assertEquals("21", search.getStringExtra("dis_id"));
        // The name returned fills the field, and the id returned is what goes out as locality_id.
        returnTo(controller, search, Activity.RESULT_OK, new Intent().putExtra("name", "Riverside Walk").putExtra("id", "2101"));
        assertEquals("Riverside Walk", text(page, R.id.etL));
    }

    @Test
    public void theMapTabNeedsTheLocationPermission() {
        PAGE_New_Case page = open(new Intent()).get();
        // Without the location permission, the map tab only shows the permission message and hides
        // both the search box and the hint.
        page.tabHost.setCurrentTab(1);
        assertEquals(page.getString(R.string.location_permission) + " " + page.getString(R.string.text_required_message), message());
        assertEquals(View.GONE, page.findViewById(R.id.SEARCH_VIEW).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.LOCATION_HINT_BOX).getVisibility());
    }

    /**
     * PhoneGeocoder takes the geocoder's place, so both the query made and the addresses returned
     * are under the test's control.
     */
    @Test
    @Config(shadows = PhoneGeocoder.class)
    public void theMapTabTurnsTheMapOffAndOnAndLooksUpAnAddress() throws Exception {
        // Location permission lets the map tab build its map and search.
        grant(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ActivityController<PAGE_New_Case> controller = open(new Intent());
        PAGE_New_Case page = controller.get();
        page.tabHost.setCurrentTab(1);
        idleFor(0);
        RadioButton useMap = page.findViewById(R.id.TOGGLE_VIEW_TYPE);
        assertTrue(useMap.isChecked());
        // TOGGLE_INCLUDE flips whether the case uses the map: off clears useMap, unchecks the map
        // button and shows the hint box, and a second tap restores both.
        page.findViewById(R.id.TOGGLE_INCLUDE).performClick();
        assertFalse(page.useMap || useMap.isChecked());
        assertEquals(View.VISIBLE, page.findViewById(R.id.LOCATION_HINT_BOX).getVisibility());
        page.findViewById(R.id.TOGGLE_INCLUDE).performClick();
        assertTrue(page.useMap && useMap.isChecked());

        page.findViewById(R.id.SEARCH_VIEW).performClick();
        Intent request = shadowOf(page).getNextStartedActivity();
        // The search screen is built from the form's own request, so it sees the same extras.
        PAGE_Search_Map_N search = Robolectric.buildActivity(PAGE_Search_Map_N.class, request).setup().get();
        // Set before searching, so the lookup returns these two addresses.
        PhoneGeocoder.addresses = Arrays.asList(address("Jalan Padungan, Kuching", 1.55), address("Jalan Satok, Kuching", 1.56));
        search.searchInput.setText("Kuching");
        search.searchButton.performClick();
        // The search adds the region to the typed text before asking the geocoder; the lookup is
        // asynchronous, so waitFor polls until that query is seen.
        waitFor(() -> "Kuching, Sarawak".equals(PhoneGeocoder.query));
        ListView list = search.findViewById(R.id.list);
        waitFor(() -> list.getCount() == 2);
        // Row 1 is the second address, so the result carries latitude 1.56 with the shared
        // longitude.
        list.performItemClick(null, 1, 1);
        Intent result = shadowOf(search).getResultIntent();
        assertEquals("1.56 110.35 Jalan Satok, Kuching", result.getStringExtra("lat") + " " + result.getStringExtra("lng") + " " + result.getStringExtra("address"));

        // The point found becomes the case's point, a marker on the map and, looked up, its address.
        FakeMap map = new FakeMap();
        // The map is handed to the picker's map fragment before the result arrives, so the marker
        // the result adds is recorded in map.calls.
        map.deliver(((LocationPickerFragment) page.getSupportFragmentManager().findFragmentByTag("MAP")).mapFragment);
        returnTo(controller, request, Activity.RESULT_OK, result);
        assertEquals(new LatLng(1.56, 110.35), ((MarkerOptions) map.calls.get("addMarker")[0]).getPosition());
        assertEquals(1.56, page.latitude, 0);
        // The lookup for the point finishes asynchronously and then fills the search field, hence
        // the wait.
        waitFor(() -> "1.56, 110.35".equals(text(page, R.id.SEARCH_VIEW)));
    }

    @Test
    public void photosComeFromTheGalleryAndTheCameraResizedWithThumbnailsAndCaptions() throws Exception {
        ActivityController<PAGE_New_Case> controller = open(new Intent());
        PAGE_New_Case page = controller.get();
        pickFromGallery(controller, "1");
        // The 2000x1600 gallery photo is kept halved at 1000x800, with a 125x100 thumbnail.
        assertEquals("1000x800", size(photo(page, 0).path));
        assertEquals("125x100", size(photo(page, 0).thumbPath));

        // Without the camera permission, the first tap only explains why it is needed.
        page.findViewById(R.id.floatbar_addcamera).performClick();
        assertEquals(page.getString(R.string.dialog_cameraperm) + " " + page.getString(R.string.dialog_cameraperm2), message());
        press(R.id.positiveBtn);
        grant(Manifest.permission.CAMERA);
        // The device is also made to report a camera before the second tap.
        shadowOf(page.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        String first = photo(page, 0).id;
        // Attachment ids come from the current timestamp, so waiting for it to change keeps the
        // camera photo's id from repeating the gallery photo's.
        waitFor(() -> !AppUtils.currentTimestamp().equals(first));
        page.findViewById(R.id.floatbar_addcamera).performClick();
        Intent camera = shadowOf(page).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output URI comes from the app's FileProvider; its last segment names the file in the
        // images folder, which the test fills as the camera would.
        assertEquals("com.ralrevan.talikhidmat.fileprovider", output.getAuthority());
        try (OutputStream out = new FileOutputStream(new File(SYSTEM_Global.getImagesDir(), output.getLastPathSegment()))) {
            out.write(photo());
        }
        // A capture written to EXTRA_OUTPUT comes back as an OK result with empty data, and the
        // form reads the file itself.
        returnTo(controller, camera, Activity.RESULT_OK, new Intent());
        assertEquals(2, page.attachments.size());
        assertEquals("1000x800", size(photo(page, 1).path));

        GridView grid = page.findViewById(R.id.gridview_form);
        // Tapping the second tile's title opens the caption dialog.
        grid.getChildAt(1).findViewById(R.id.image_gridview_title).performClick();
        ((EditText) alert().findViewById(R.id.edittext)).setText("Lamp post at night");
        // negativeBtn is OK here and saves the caption onto the attachment.
        press(R.id.negativeBtn);
        assertEquals("Lamp post at night", photo(page, 1).caption);
        // The tile's title updates in posted work, so the looper is advanced before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("Lamp post at night", ((TextView) grid.getChildAt(1).findViewById(R.id.image_gridview_title)).getText().toString());
    }

    @Test
    public void photosAreDeletedInAMultiSelect() {
        ActivityController<PAGE_New_Case> controller = open(new Intent());
        PAGE_New_Case page = controller.get();
        pickFromGallery(controller, "1");
        String first = photo(page, 0).id;
        // Each pick waits for the timestamp to move on, so the three photos get three distinct
        // ids.
        waitFor(() -> !AppUtils.currentTimestamp().equals(first));
        pickFromGallery(controller, "2");
        waitFor(() -> !AppUtils.currentTimestamp().equals(photo(page, 1).id));
        pickFromGallery(controller, "3");
        GridView grid = page.findViewById(R.id.gridview_form);
        // A long press starts the multi-select with the first tile, and a tap then adds the third,
        // so two are selected.
        grid.getChildAt(0).findViewById(R.id.image_gridview_content).performLongClick();
        grid.getChildAt(2).findViewById(R.id.image_gridview_content).performClick();
        ImagePickerFragment picker = (ImagePickerFragment) page.getSupportFragmentManager().findFragmentByTag("ATTACHMENT");
        assertEquals("2 " + page.getString(R.string.selected), picker.actionMode.getTitle());
        String kept = photo(page, 1).id;
        // Deleting removes both selected photos, leaves the middle one as index 0 and ends the
        // action mode.
        picker.actionMode.getMenu().performIdentifierAction(R.id.menu_delete, 0);
        assertEquals(1, page.attachments.size());
        assertEquals(kept, photo(page, 0).id);
        assertNull(picker.actionMode);
    }

    @Test
    public void saveChecksEachMissingItemThenAGuestsCaseOpensInPageCase() {
        grant(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        PAGE_New_Case page = open(new Intent()).get();
        String required = " " + page.getString(R.string.app_check_field);
        // Each fill step supplies the item that the matching entry in fields names, in the order
        // the save checks them.
        Runnable[] fill = {
                () -> choose(page, R.id.etD, "Central"),
                () -> choose(page, R.id.etDI, "Riverside"),
                () -> choose(page, R.id.etCategory, "Street lighting"),
                () -> type(page, R.id.etAddress, "The lamp at the bus stop is out."),
                () -> type(page, R.id.etName, "Ali Bakar"),
                () -> type(page, R.id.etPhone, "0191234567")};
        int[] fields = {R.string.app_field_reportdivision, R.string.app_field_reportdistrict, R.string.app_field_category,
                R.string.app_field_message, R.string.app_field_name, R.string.app_field_tel};
        // Each save reports only the first missing item, so filling it moves the check on to the
        // next one.
        for (int i = 0; i < fields.length; i++) {
            page.findViewById(R.id.app_refresh).performClick();
            assertEquals(page.getString(fields[i]) + required, message());
            press(R.id.positiveBtn);
            fill[i].run();
        }
        // With every field filled, the map point is checked last, and dismissing that message
        // jumps to the map tab.
        page.findViewById(R.id.app_refresh).performClick();
        assertEquals(page.getString(R.string.app_field_nomap), message());
        press(R.id.positiveBtn);
        assertEquals("MAP", page.tabHost.getCurrentTabTag());

        // Turning the map off satisfies that check instead, and the case then goes out with
        // is_use_map FALSE.
        page.findViewById(R.id.TOGGLE_INCLUDE).performClick();
        send(page);
        // The send finishes off the main thread, so the test waits for the next screen to start.
        waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals(PAGE_Case.class.getName(), opened.getComponent().getClassName());
        Store.Record kept = portal.store.findCase(opened.getStringExtra("id"));
        // A guest's case is stored with an empty owner.
        assertEquals("", kept.get("owner"));
        assertEquals("FALSE", kept.get("is_use_map"));
        assertEquals("Ali Bakar 0191234567 Street lighting", kept.get("requester_name") + " " + kept.get("requester_tel") + " " + kept.get("case_category_label"));
    }

    @Test
    public void aSignedInUsersCaseGoesWithItsPhotosAndPointAndOpensInPageMyCase() throws Exception {
        signIn("citizen", "citizen123");
        ActivityController<PAGE_New_Case> controller = open(new Intent());
        PAGE_New_Case page = controller.get();
        fillForm(page);
        page.findViewById(R.id.etL).performClick();
        // The locality comes back from the search with id 2101.
        returnTo(controller, shadowOf(page).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("name", "Riverside Walk").putExtra("id", "2101"));
        pickFromGallery(controller, "1");
        // A caption set on the attachment travels with it in the upload.
        photo(page, 0).setCaption("The dark bus stop");
        send(page);
        waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals(PAGE_My_Case.class.getName(), opened.getComponent().getClassName());
        // After a signed-in send, the form finishes and opens PAGE_My_Case, where a guest's send
        // opens PAGE_Case.
        assertTrue(page.isFinishing());

        Store.Record kept = portal.store.findCase(opened.getStringExtra("id"));
        // The raw fields hold ids rather than labels, and the requester's ID and email come from
        // the signed-in profile.
        assertEquals("1 NEW 2 21 2101", kept.get("owner") + " " + kept.get("case_status_raw") + " " + kept.get("division_raw") + " " + kept.get("district_raw") + " " + kept.get("locality_id"));
        assertEquals("The lamp at the bus stop is out.", kept.get("message"));
        assertEquals("800101135678 MyKad citizen@example.com", kept.get("requester_ic_no") + " " + kept.get("requester_ic_type") + " " + kept.get("requester_email"));
        assertEquals("TRUE 1.5535 110.3593", kept.get("is_use_map") + " " + kept.get("map_latitude") + " " + kept.get("map_longitude"));
        Store.Record attachment = kept.list("attachments").get(0);
        assertEquals("The dark bus stop", attachment.get("caption"));
        // attachment_size bounds the bytes decoded, so the upload is checked as the resized
        // 1000x800 image, not the 2000x1600 source.
        Bitmap sent = BitmapFactory.decodeByteArray(portal.store.files.get(attachment.get("path")).data, 0, Integer.parseInt(attachment.get("attachment_size")));
        assertEquals("1000x800", sent.getWidth() + "x" + sent.getHeight());
        // A successful send removes the images folder.
        assertFalse(new File(SYSTEM_Global.getImagesDir()).exists());
    }

    @Test
    public void aFailedSendShowsTheErrorAndKeepsTheForm() {
        PAGE_New_Case page = open(new Intent()).get();
        fillForm(page);
        // Stopping the portal makes the send fail after it has been confirmed.
        portal.stop();
        send(page);
        // The failure appears as a dialog with a message, while the form stays open with its
        // input.
        waitFor(() -> alert() != null && !message().isEmpty());
        assertNull(shadowOf(page).getNextStartedActivity());
        assertFalse(page.isFinishing());
        assertEquals("Central", text(page, R.id.etD));
    }
}
