/*
 * Drives the remaining screens by building each activity directly with the extras its code reads.
 * The geocoder shadow applies to the whole class. Before each test the maps.url property is
 * pointed at the local portal, so the address search queries it. Map screens are handed a FakeMap,
 * which records each call by method name with its arguments and can fire a registered listener by
 * the name of the method that set it. Tests that upload or check results sign in first, or read
 * the portal's store directly.
 */
package com.ralrevan.talikhidmat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Checkable;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.CircularProgressDrawable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import app.permission.PermissionHelper;
import portal.Store;

/**
 * The remaining screens, each started with the extras that its code reads: the address search (against
 * the stand-in's maps host), a case's map and photos, the remark form, the two new-case steps and
 * PAGE_Test; SYSTEM_DialogFragment's title and choice rows. Without Google Play services the maps
 * library hands no map over, so a FakeMap is handed to the screens' map callbacks as it would be,
 * and the geocoder names a point by its coordinates.
 */
@Config(shadows = AppTest.PhoneGeocoder.class)
public class LeftoverScreensTest extends AppTest {

    @Before
    public void pointTheMapsHostHere() {
        // Set before each test, since the search page reads the maps host from this property.
        System.setProperty("maps.url", portal.base);
    }

    /**
     * Confirming the keyboard's done action runs the search. Tapping the second match returns its
     * address and coordinates as string extras with an OK result.
     */
    @Test
    public void addressSearchListsTheMatchesAndReturnsTheTappedOne() {
        PAGE_Search_Map search = Robolectric.buildActivity(PAGE_Search_Map.class, new Intent().putExtra("from", "PAGE_NEW_CASE")).setup().get();
        search.searchInput.setText("Jalan Satu");
        search.searchInput.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitFor(() -> search.adapter != null);
        assertEquals(View.VISIBLE, search.resultList.getVisibility());
        assertEquals(List.of("Jalan Satu, 93200 Kuching, Sarawak, Malaysia", "Jalan Satu, 96000 Sibu, Sarawak, Malaysia"), texts(search.resultList));
        shadowOf(search.resultList).performItemClick(1);
        Intent result = shadowOf(search).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        assertEquals("Jalan Satu, 96000 Sibu, Sarawak, Malaysia", result.getStringExtra("address"));
        assertEquals("2.2873", result.getStringExtra("lat"));
        assertEquals("111.8305", result.getStringExtra("lng"));
    }

    /**
     * The case point comes from the latitude and longitude extras. A 0, 0 pair counts as no point,
     * so the map falls back to its default coordinates.
     */
    @Test
    public void caseMapMarksThePointAndShowsItsAddressOrTheDefaultPoint() throws Exception {
        PAGE_My_Case_Map page = Robolectric.buildActivity(PAGE_My_Case_Map.class,
                new Intent().putExtra("latitude", 1.5535).putExtra("longitude", 110.3593)).setup().get();
        FakeMap map = new FakeMap();
        map.deliver(page.getSupportFragmentManager().findFragmentById(R.id.google_maps));
        idleFor(0);
        assertEquals(new LatLng(1.5535, 110.3593), ((MarkerOptions) map.calls.get("addMarker")[0]).getPosition());
        waitFor(() -> "1.5535, 110.3593".equals(text(page.addressView)));
        PAGE_My_Case_Map none = Robolectric.buildActivity(PAGE_My_Case_Map.class,
                new Intent().putExtra("latitude", 0.0).putExtra("longitude", 0.0)).setup().get();
        assertEquals(new LatLng(none.defaultLatitude, none.defaultLongitude), none.location);
    }

    @Test
    public void casePhotosDownloadOnceShowFromTheCacheAndOpen() {
        // Entries are separated by ###SPLIT###, and a caption follows ###CAPTION###. The second
        // entry has no caption, so its cell shows a single space.
        String link = portal.base + "/files/101/pothole.png###CAPTION###The pothole###SPLIT###" + portal.base + "/files/101/street.png";
        PAGE_My_Case_Attachment page = photos(link);
        File cache = new File(SYSTEM_Global.getMyCasesDir());
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
            // Besides the two cached files, the wait also requires that the second cell has
            // actually drawn a bitmap.
            return new File(cache, "0.jpg").exists() && new File(cache, "1.jpg").exists() && image(page, 1).getDrawable() instanceof BitmapDrawable;
        });
        assertEquals(List.of("The pothole", " "), texts(page.attachmentGrid));
        image(page, 1).performClick();
        assertEquals("content://com.ralrevan.talikhidmat.fileprovider/files/images/my_cases/1.jpg", shadowOf(page).getNextStartedActivity().getData().toString());
        // Opened again, each photo shows from its cached file, and stays shown (not recycled).
        PAGE_My_Case_Attachment again = photos(link);
        // The second page finds both files in the cache. Its first bitmap must not have been
        // recycled by the first page's cleanup.
        Bitmap shown = ((BitmapDrawable) image(again, 0).getDrawable()).getBitmap();
        assertFalse(shown.isRecycled());
        // An empty link means no photos, so the empty view is shown.
        assertEquals(View.VISIBLE, photos("").emptyView.getVisibility());
    }

    /**
     * Submitting without a remark shows the required message. A remark and a picked file then
     * send, and the last follow-up stored for case 101 carries both.
     */
    @Test
    public void remarkFormRequiresARemarkThenSendsTheFollowUp() throws Exception {
        signIn("citizen", "citizen123");
        PAGE_Chat_Add_Temp page = Robolectric.buildActivity(PAGE_Chat_Add_Temp.class,
                new Intent().putExtra("from", "PAGE_CHAT_FOLLOW_UP").putExtra("id", "101")).setup().get();
        View bar = page.getSupportActionBar().getCustomView();
        assertEquals(page.getString(R.string.title_follow_up), text(bar.findViewById(R.id.label_ActionBar_Title)));
        bar.findViewById(R.id.label_submit).performClick();
        assertEquals(page.getString(R.string.remark) + " " + page.getString(R.string.this_required), message());
        press(R.id.positiveBtn);
        page.remarkInput.setText("Is the road done?");
        page.attachButton.performClick();
        File picked = new File(page.getCacheDir(), "road.txt");
        Files.writeString(picked.toPath(), "Still open at noon.");
        // The picker's result returns the written file as a file URI, as a document picker would.
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        bar.findViewById(R.id.label_submit).performClick();
        waitFor(() -> page.getString(R.string.system_done).equals(message()));
        press(R.id.positiveBtn);
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        // After the done message is dismissed, the form returns OK and finishes.
        assertTrue(page.isFinishing());
        List<Store.Record> thread = portal.store.findCase("101").list("followups");
        assertEquals("Is the road done?", thread.get(thread.size() - 1).get("remark"));
        assertEquals("road.txt", thread.get(thread.size() - 1).get("attachment_name"));
    }

    @Test
    @Config(qualifiers = "xxhdpi") // a screen whose drawing cache holds step 2's 800x640 snapshot
    public void newCaseStepOnePicksAPointThatStepTwoShows() throws Exception {
        // The permissions are granted, so the map is told to enable its my-location layer.
        grant(PermissionHelper.permissionsApi33);
        ActivityController<PAGE_New_Case_Step1> controller = Robolectric.buildActivity(PAGE_New_Case_Step1.class,
                new Intent().putExtra("use_draft", false).putExtra("from", "PAGE_HOME")).setup();
        PAGE_New_Case_Step1 step1 = controller.get();
        FakeMap map = new FakeMap();
        map.deliver(step1.mapFragment);
        assertEquals(true, map.calls.get("setMyLocationEnabled")[0]);
        // The my-location button works before the map has loaded.
        map.fire("setOnMyLocationButtonClickListener");
        // Tapping the map picks the point, and the geocoder shadow fills the address text with its
        // coordinates.
        map.fire("setOnMapClickListener", new LatLng(1.5531, 110.337));
        idleFor(0);
        waitFor(() -> "1.5531, 110.337".equals(text(step1.addressText)));
        step1.findViewById(R.id.layout_btn_map).performClick();
        PAGE_New_Case_Step2 step2 = next(step1, PAGE_New_Case_Step2.class);
        assertEquals(new LatLng(1.5531, 110.337), step2.position);
        FakeMap preview = new FakeMap();
        preview.deliver(step2.mapView);
        assertEquals(step2.position, ((MarkerOptions) preview.calls.get("addMarker")[0]).getPosition());
        // Once the preview map has loaded, step 2 swaps it for a bitmap snapshot and hides the map
        // container.
        preview.fire("setOnMapLoadedCallback");
        assertEquals(View.GONE, step2.mapContainer.getVisibility());
        assertTrue(step2.previewImage.getDrawable() instanceof BitmapDrawable);
        // The location button sends no point: step 2 shows the no-map picture.
        step1.findViewById(R.id.layout_btn_location).performClick();
        PAGE_New_Case_Step2 none = next(step1, PAGE_New_Case_Step2.class);
        // With no point, step 2 keeps the map container visible and shows the bundled no-map
        // picture.
        assertEquals(R.drawable.no_map, shadowOf(none.previewImage.getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, none.mapContainer.getVisibility());
        // Recreated, the page shows the point it had picked.
        FakeMap restored = new FakeMap();
        // The point picked before recreation is marked again on the new instance's map.
        restored.deliver(controller.recreate().get().mapFragment);
        assertEquals(new LatLng(1.5531, 110.337), ((MarkerOptions) restored.calls.get("addMarker")[0]).getPosition());
    }

    @Test
    public void newCaseStepOneGoesOnWithoutTheLocationPermission() throws Exception {
        PAGE_New_Case_Step1 step1 = Robolectric.buildActivity(PAGE_New_Case_Step1.class, new Intent().putExtra("from", "PAGE_HOME")).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(step1).getLastRequestedPermission();
        // Every permission the page asked for is refused, in the shape that
        // onRequestPermissionsResult expects.
        int[] denied = new int[asked.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        step1.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, denied);
        // The refusal shows a dialog, and pressing its positive button lets the page go on without
        // location.
        press(R.id.positiveBtn);
        FakeMap map = new FakeMap();
        map.deliver(step1.mapFragment);
        assertEquals(false, map.calls.get("setMyLocationEnabled")[0]);
    }

    /**
     * SwipeRefreshLayout offers no getter for its spinner, so its private mProgress field is read
     * by reflection. The scheme is expected to be primary, primary, accent, primary.
     */
    @Test
    public void testPageOpensItsPullToRefreshInItsColours() throws Exception {
        PAGE_Test page = Robolectric.setupActivity(PAGE_Test.class);
        Field progress = SwipeRefreshLayout.class.getDeclaredField("mProgress");
        progress.setAccessible(true);
        int primary = page.getColor(R.color.swipe_refresh_primary);
        int accent = page.getColor(R.color.swipe_refresh_accent);
        assertTrue(Arrays.equals(new int[] {primary, primary, accent, primary},
                ((CircularProgressDrawable) progress.get(page.findViewById(R.id.swipeRefreshLayout))).getColorSchemeColors()));
    }

    @Test
    public void dialogFragmentShowsItsTitleAndChecksTheChosenRow() {
        PAGE_Test host = Robolectric.setupActivity(PAGE_Test.class);
        // A one-element array, because the listener lambda can only capture effectively final
        // locals.
        int[] chosen = {-1};
        SYSTEM_DialogFragment dialog = new SYSTEM_DialogFragment().setSingleChoiceItems(new CharSequence[] {"One", "Two"}, 1, (d, which) -> chosen[0] = which);
        dialog.title = "Pick one";
        dialog.show(host.getSupportFragmentManager(), "");
        // Runs the posted fragment transaction, so the dialog and its views exist before they are
        // read.
        idleFor(0);
        assertEquals("Pick one", text(dialog.titleView));
        ListView list = dialog.getDialog().findViewById(R.id.dialog_listview);
        // Row 1 starts checked because 1 was passed as the checked index. Tapping row 0 reports 0
        // to the listener.
        assertTrue(((Checkable) list.getChildAt(1)).isChecked());
        assertFalse(((Checkable) list.getChildAt(0)).isChecked());
        shadowOf(list).performItemClick(0);
        assertEquals(0, chosen[0]);
    }

    /**
     * Opens the photo screen with the given link string in the attachment_link extra.
     */
    static PAGE_My_Case_Attachment photos(String link) {
        return Robolectric.buildActivity(PAGE_My_Case_Attachment.class, new Intent().putExtra("attachment_link", link)).setup().get();
    }

    static SYSTEM_WebImageView image(PAGE_My_Case_Attachment page, int cell) {
        // Looks up the image view inside the given grid cell, which must already be laid out as a
        // child of the grid.
        return page.attachmentGrid.getChildAt(cell).findViewById(R.id.attachment_image);
    }
}
