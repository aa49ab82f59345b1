/*
 * Drives the case screens end to end against the local portal server: signing in, paging the
 * citizen's own list and the system user's full list, opening a case's details, and following its
 * map, photos, agency remarks, rating and follow-up thread. Each test reaches a screen in one of
 * two ways: from the previous activity's started intent through next(), or by building the
 * activity directly with an "id" extra through the static helpers at the bottom, which return only
 * once the page shows its loaded content. Portal replies arrive off the main thread, so every
 * check that depends on one goes through waitFor polling.
 */
package com.ralrevan.talikhidmat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import app.permission.PermissionHelper;
import portal.Portal;

/**
 * The case views against the portal stand-in's seeded cases: the citizen's six (101 solved,
 * with a map, two photos, two agencies' remarks and a follow-up thread with a file; 102 solved and
 * rated) and two of others.
 */
public class CasesTest extends AppTest {

    /**
     * Six cases at five a page: the first page holds five rows and the next button leaves exactly
     * one (6 - 5). That lone row is case 101, as the reference asserted after opening it shows.
     */
    @Test
    public void myCasesArePagedAndOpenWithTheirDetails() {
        PAGE_Home home = signIn("citizen", "citizen123");
        // next() turns the intent that the drawer tap started into the running activity of the
        // given class.
        PAGE_Browse_My_Cases list = next(tapDrawer(home, 301), PAGE_Browse_My_Cases.class);
        // The adapter is set only when the first page has arrived, so the count below is read from
        // real data.
        waitFor(() -> list.caseList.getAdapter() != null);
        assertEquals(5, list.caseList.getAdapter().getCount());
        assertTrue(list.optionsMenu.findItem(R.id.action_reload).isVisible() && list.optionsMenu.findItem(R.id.action_search).isVisible());
        list.nextButton.performClick();
        waitFor(() -> list.caseList.getAdapter().getCount() == 1);
        shadowOf(list.caseList).performItemClick(0);
        PAGE_My_Case page = next(list, PAGE_My_Case.class);
        // The record layout turns visible only after the case details have loaded.
        waitFor(() -> page.recordLayout.getVisibility() == View.VISIBLE);
        assertEquals("SOLVED", text(page.statusText));
        assertEquals("TK/2024/0101", text(page.referenceText));
        assertEquals("A deep pothole in front of house 12, Jalan Satu.", text(page.summaryText));
        assertEquals(View.VISIBLE, page.ratingBar.getVisibility());
        // Each button label ends in its count: two photos, two follow-up messages and three
        // remarks. The three remarks are the ones the feedback test finds, two under the first
        // agency and one under the second.
        assertTrue(text(page.attachmentButton).endsWith("(2)"));
        assertTrue(text(page.followUpButton).endsWith("(2)"));
        assertTrue(text(page.feedbackButton).endsWith("(3)"));
        page.mapButton.performClick();
        // The map button hands the case's point over as intent extras. A missing extra would read
        // as the default 0 and fail the tight tolerance.
        assertEquals(110.3593, shadowOf(page).getNextStartedActivity().getDoubleExtra("longitude", 0), 1e-9);
        page.followUpButton.performClick();
        assertEquals("101", next(page, PAGE_Chat_Follow_Up.class).recordId);
    }

    /**
     * Recreates the list page while its first request is still unanswered, and expects the new
     * instance to fill itself with the five rows once the reply comes.
     */
    @Test
    public void myCasesLoadWhenThePageIsRecreatedBeforeItsFirstReply() throws Exception {
        PAGE_Home home = signIn("citizen", "citizen123");
        // The stand-in answers one request at a time, so a held request holds the page's reply too.
        CountDownLatch held = new CountDownLatch(1), release = new CountDownLatch(1);
        // Blocks this request inside the portal until the test releases it, and signals through
        // the first latch once it has got there.
        portal.on("HOLD", r -> {
            held.countDown();
            try {
                release.await();
            } catch (InterruptedException e) {
            }
            return Portal.Reply.text("");
        });
        // Sent from its own thread, because the request blocks until release.
        new Thread(() -> {
            try {
                new URL(portal.base + "/HOLD").openStream().close();
            } catch (IOException e) {
            }
        }).start();
        // Waiting here ensures the portal is busy before the page starts, so the page's own
        // request queues behind the held one.
        held.await();
        // setup() runs the page through create, start and resume, which sends its first request.
        ActivityController<PAGE_Browse_My_Cases> controller = Robolectric.buildActivity(PAGE_Browse_My_Cases.class,
                shadowOf(tapDrawer(home, 301)).getNextStartedActivity()).setup();
        // The first instance is destroyed before any reply, so the list must be read from the
        // recreated instance.
        PAGE_Browse_My_Cases list = controller.recreate().get();
        release.countDown();
        waitFor(() -> list.caseList.getAdapter() != null && list.caseList.getAdapter().getCount() == 5);
    }

    /**
     * Case 103 has no location and no rating, so both views are removed from the layout, and its
     * photo count is zero.
     */
    @Test
    public void aCaseWithoutMapOrRatingHidesThem() {
        signIn("citizen", "citizen123");
        PAGE_My_Case page = myCase("103");
        assertEquals(View.GONE, page.mapButton.getVisibility());
        assertEquals(View.GONE, page.ratingBar.getVisibility());
        assertTrue(text(page.attachmentButton).endsWith("(0)"));
    }

    /**
     * Drawer entry 104 opens the list of all cases for the system user. Its first row is case
     * 0202, an open case of another citizen, whose page also shows contact and officer details.
     */
    @Test
    public void aSystemUserBrowsesAllCasesAndOpensOne() {
        PAGE_Browse_Cases list = next(tapDrawer(signIn("system", "system123"), 104), PAGE_Browse_Cases.class);
        waitFor(() -> list.listView.getAdapter() != null);
        assertEquals(5, list.listView.getAdapter().getCount());
        assertTrue(list.optionsMenu.findItem(R.id.menu_refresh).isVisible() && list.optionsMenu.findItem(R.id.menu_search).isVisible());
        shadowOf(list.listView).performItemClick(0);
        PAGE_Case page = next(list, PAGE_Case.class);
        waitFor(() -> page.contentLayout.getVisibility() == View.VISIBLE);
        assertEquals("TK/2024/0202", text(page.referenceText));
        assertEquals("IN PROGRESS", text(page.statusText));
        assertEquals("0167778888", text(page.phoneText));
        assertEquals("lim@example.com", text(page.emailText));
        assertEquals("Officer Hassan", text(page.officerText));
    }

    /**
     * The geocoder shadow names a point by its own coordinates, so the address text can be
     * predicted exactly. Without Play services the map fragment never gets a map, so
     * FakeMap.deliver passes one to the fragment's callback.
     */
    @Test
    @Config(shadows = PhoneGeocoder.class)
    public void caseMapMarksTheCaseAndShowsItsAddressOrTheDefaultPoint() throws Exception {
        PAGE_Case page = publicCase("201");
        page.mapButton.performClick();
        PAGE_Case_Map map = next(page, PAGE_Case_Map.class);
        FakeMap fake = new FakeMap();
        fake.deliver(map.mapFragment);
        // Runs the tasks posted to the main looper, so the marker is added before its position is
        // read.
        idleFor(0);
        // calls maps each map method name to the arguments of its call, and index 0 is the
        // MarkerOptions passed in.
        assertEquals(new LatLng(1.5601, 110.3442), ((MarkerOptions) fake.calls.get("addMarker")[0]).getPosition());
        waitFor(() -> "1.5601, 110.3442".equals(text(map.detectedAddressView)));
        // Built with no intent extras, the map has no case point and falls back to its default
        // coordinates.
        PAGE_Case_Map unknown = Robolectric.buildActivity(PAGE_Case_Map.class).setup().get();
        assertEquals(new LatLng(unknown.defaultLatitude, unknown.defaultLongitude), unknown.location);
    }

    /**
     * Photos are downloaded into the my-cases directory under their position in the list, 0.jpg
     * and 1.jpg.
     */
    @Test
    public void casePhotosLoadFromTheirUrlsAndOpenThroughTheFileProvider() {
        grant(PermissionHelper.permissionsApi33);
        signIn("citizen", "citizen123");
        PAGE_My_Case page = myCase("101");
        page.attachmentButton.performClick();
        PAGE_Case_Attachment photos = next(page, PAGE_Case_Attachment.class);
        File cache = new File(SYSTEM_Global.getMyCasesDir());
        waitFor(() -> {
            // Each poll also advances the main looper by 60 ms, so the image loading work posted
            // there keeps running while the test waits.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
            return new File(cache, "0.jpg").exists() && new File(cache, "1.jpg").exists();
        });
        assertTrue(texts(photos.gridView).containsAll(List.of("The pothole", "The street")));
        photos.gridView.getChildAt(1).findViewById(R.id.asset_photo).performClick();
        Intent view = shadowOf(photos).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The tap opens the cached file through the FileProvider, so the viewer gets a content URI
        // rather than a file path.
        assertEquals("content://com.ralrevan.talikhidmat.fileprovider/files/images/my_cases/1.jpg", view.getData().toString());
    }

    /**
     * Rates solved case 101, then checks that the case shows the new rating and that the same tap
     * area now opens the read-only rating view.
     */
    @Test
    public void ratingASolvedCaseSendsItAndTheCaseThenShowsIt() {
        signIn("citizen", "citizen123");
        PAGE_My_Case page = myCase("101");
        page.ratingClickArea.performClick();
        Intent rate = shadowOf(page).getNextStartedActivity();
        // start() launches the rating form from the intent that the tap produced.
        PAGE_Case_Rating_Add add = start(rate, PAGE_Case_Rating_Add.class);
        add.ratingBar.setRating(4);
        add.satisfyTypeInput.performClick();
        pick("Satisfied");
        add.remarkInput.setText("Well done");
        bar(add, R.id.app_toolbar_save).performClick();
        // Saving is asynchronous, so the test waits for the completion message before dismissing
        // it.
        waitFor(() -> add.getString(R.string.html_operation_complete).equals(message()));
        press(R.id.positiveBtn);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        // Hands the OK result back to the case page, which reloads the case. The wait below passes
        // only once the reloaded rating of 4 is shown.
        shadowOf(page).receiveResult(rate, Activity.RESULT_OK, new Intent());
        waitFor(() -> page.ratingBar.getRating() == 4f);
        page.ratingClickArea.performClick();
        PAGE_Case_Rating rating = next(page, PAGE_Case_Rating.class);
        assertEquals(4f, rating.ratingBar.getRating(), 0);
        assertEquals("Satisfied", text(rating.typeView));
        assertEquals("Well done", text(rating.remarkView));
        // The public case view of the same case reads the saved rating from the portal too.
        PAGE_Case shown = publicCase("101");
        assertEquals(4f, shown.ratingBar.getRating(), 0);
    }

    /**
     * Two groups, one per agency. Under each agency's heading the rows run: status, summary, a
     * time, then each remark followed by its time.
     */
    @Test
    @Config(qualifiers = "h1000dp")
    public void feedbackGroupsTheRemarksByAgency() {
        PAGE_Case page = publicCase("101");
        page.feedbackButton.performClick();
        PAGE_Feedback feedback = next(page, PAGE_Feedback.class);
        assertEquals(2, feedback.feedbackList.getExpandableListAdapter().getGroupCount());
        assertEquals(List.of("Roads Department", "Solved", "The pothole was patched.", "2024-01-08 10:00",
                "Site inspected.", "2024-01-09 09:00", "Pothole patched.", "2024-01-10 15:30",
                "Drainage Department", "Closed", "The drain beside the road is clear.", "2024-01-08 10:05",
                "Drain cleared of silt.", "2024-01-11 11:00"), texts(feedback.feedbackList));
    }

    /**
     * The thread is listed newest first, so the agency's reply comes before the citizen's
     * question.
     */
    @Test
    public void followUpThreadOpensAMessageAndDownloadsItsFile() throws Exception {
        grant(PermissionHelper.permissionsApi33);
        signIn("citizen", "citizen123");
        PAGE_Chat_Follow_Up thread = followUps("101");
        assertEquals(List.of("2024-01-09 10:00", "Work is set for tomorrow, see the order.", "Roads Department",
                "2024-01-09 08:00", "When will it be fixed?"), texts(thread.list_view));
        // Opening a message clears earlier downloads from the external files folder but leaves
        // files in the images folder. The two files placed here check both rules.
        File draftPhoto = new File(SYSTEM_Global.getImagesDir(), "draft.jpg");
        File oldDownload = new File(SYSTEM_Global.getExternalFilesPath(), "old.txt");
        draftPhoto.getParentFile().mkdirs();
        assertTrue(draftPhoto.createNewFile() && oldDownload.createNewFile());
        shadowOf(thread.list_view).performItemClick(0);
        PAGE_Chat chat = next(thread, PAGE_Chat.class);
        assertTrue(draftPhoto.exists());
        assertFalse(oldDownload.exists());
        assertEquals("2024-01-09 10:00", text(chat.title));
        assertEquals("Roads Department", text(chat.details));
        TextView link = chat.recordLayout.findViewById(R.id.case_detail_link_text);
        assertTrue(text(link).startsWith("work-order.txt ("));
        chat.recordLayout.findViewById(R.id.case_detail_layout).performClick();
        // The file downloads in the background, and the view intent starts only after the download
        // has finished.
        waitFor(() -> shadowOf(chat).peekNextStartedActivity() != null);
        Intent open = shadowOf(chat).getNextStartedActivity();
        assertEquals("text/plain", open.getType());
        assertEquals("content://com.ralrevan.talikhidmat.fileprovider/files/work-order.txt", open.getData().toString());
        // The downloaded copy is checked byte for byte against what the portal serves.
        assertEquals("Work order 17: patch the pothole at house 12, Jalan Satu.",
                Files.readString(new File(SYSTEM_Global.getExternalFilesPath(), "work-order.txt").toPath()));
    }

    /**
     * Sends a follow-up with a remark and a file, then checks that the thread reloads with three
     * messages and that the portal stored the file's content.
     */
    @Test
    public void aFollowUpWithAFileIsSentAndThenShownInTheThread() throws Exception {
        grant(PermissionHelper.permissionsApi33);
        signIn("citizen", "citizen123");
        PAGE_Chat_Follow_Up thread = followUps("101");
        shadowOf(thread).clickMenuItem(R.id.action_add);
        Intent add = shadowOf(thread).getNextStartedActivity();
        ActivityController<PAGE_Chat_Add> controller = Robolectric.buildActivity(PAGE_Chat_Add.class, add).setup();
        controller.get().remarkInput.setText("The patch is sinking again.");
        controller.get().attachContainer.performClick();
        // A file that does not exist: the picker's result is rejected, no preview is set and the
        // info line shows its message.
        File gone = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone.txt");
        shadowOf(controller.get()).receiveResult(shadowOf(controller.get()).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(gone)));
        assertNull(controller.get().attachPreview.getTag());
        assertEquals(controller.get().getString(R.string.pageProfileAdd_5), text(controller.get().attachInfo));
        controller.get().attachContainer.performClick();
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "sinking.txt");
        Files.writeString(picked.toPath(), "It sank 2 cm.");
        shadowOf(controller.get()).receiveResult(shadowOf(controller.get()).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // The remark and the picked file must survive recreation, because the send below happens
        // on the new instance.
        PAGE_Chat_Add page = controller.recreate().get();
        bar(page, R.id.actionbarDone).performClick();
        waitFor(() -> page.getString(R.string.pageCaseAdd_Message1).equals(message()));
        press(R.id.positiveBtn);
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        // Returning OK to the thread makes it reload, and the count grows from 2 to 3.
        shadowOf(thread).receiveResult(add, Activity.RESULT_OK, new Intent());
        waitFor(() -> thread.adapter.getCount() == 3);
        // The newest message is at the top. Its fields k, m, p and o come back from the portal,
        // and o is a URL whose path after the base and its slash is the key of the uploaded file
        // in the portal's store.
        DATAARRAY_XML sent = (DATAARRAY_XML) thread.adapter.getItem(0);
        assertEquals("2", sent.k);
        assertEquals("The patch is sinking again.", sent.m);
        assertEquals("sinking.txt", sent.p);
        assertEquals("It sank 2 cm.", new String(portal.store.files.get(sent.o.substring(portal.base.length() + 1)).data, StandardCharsets.UTF_8));
    }

    /**
     * Each missing field yields the field's name and a required label joined by a space. With no
     * stars the star level is reported first. With stars but no satisfaction type the type is
     * reported next. An empty follow-up reports its remark.
     */
    @Test
    public void missingStarsTypeOrFollowUpTextShowTheirMessages() {
        PAGE_Case_Rating_Add rate = Robolectric.buildActivity(PAGE_Case_Rating_Add.class, new Intent().putExtra("id", "101")).setup().get();
        View save = bar(rate, R.id.app_toolbar_save);
        save.performClick();
        assertEquals(rate.getString(R.string.html_satisfy_level) + " " + rate.getString(R.string.html_isrequired), message());
        rate.ratingBar.setRating(3);
        save.performClick();
        assertEquals(rate.getString(R.string.html_option_satisfy) + " " + rate.getString(R.string.html_isrequired), message());
        PAGE_Chat_Add add = Robolectric.buildActivity(PAGE_Chat_Add.class,
                new Intent().putExtra("from", "PAGE_CHAT_FOLLOW_UP").putExtra("id", "101")).setup().get();
        bar(add, R.id.actionbarDone).performClick();
        assertEquals(add.getString(R.string.pageCaseAdd_Message2) + " " + add.getString(R.string.required_field), message());
    }

    /**
     * Builds the citizen's view of the given case and returns only once its details are shown.
     */
    static PAGE_My_Case myCase(String id) {
        PAGE_My_Case page = Robolectric.buildActivity(PAGE_My_Case.class, new Intent().putExtra("id", id)).setup().get();
        waitFor(() -> page.recordLayout.getVisibility() == View.VISIBLE);
        return page;
    }

    /**
     * Builds the public view of the given case, which needs no sign-in here, and returns once its
     * content is shown.
     */
    static PAGE_Case publicCase(String id) {
        PAGE_Case page = Robolectric.buildActivity(PAGE_Case.class, new Intent().putExtra("id", id)).setup().get();
        waitFor(() -> page.contentLayout.getVisibility() == View.VISIBLE);
        return page;
    }

    /**
     * Opens the follow-up thread as the citizen's case page does. It returns once the adapter
     * exists, which happens when the thread has loaded.
     */
    static PAGE_Chat_Follow_Up followUps(String id) {
        PAGE_Chat_Follow_Up thread = Robolectric.buildActivity(PAGE_Chat_Follow_Up.class,
                new Intent().putExtra("id", id).putExtra("from", "PAGE_MY_CASE")).setup().get();
        waitFor(() -> thread.adapter != null);
        return thread;
    }
}
