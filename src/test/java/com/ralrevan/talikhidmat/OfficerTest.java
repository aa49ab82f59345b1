/*
 * Runs the officer's screens against the portal while signed in as the officer account, each test
 * walking from the drawer or an assignment to the screen it checks. settle waits for the PROGRESS
 * fragment a screen shows during a request to go, so it follows each step that talks to the
 * portal. assignment opens a case's assignment list and then the row with a given id, and
 * returnResult hands a child screen's result back to its parent. PostingWebView keeps what the
 * dashboard's WebView posts, so posted can replay it to the portal over HTTP and the test can read
 * the page.
 */
package com.ralrevan.talikhidmat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.permission.PermissionHelper;

/** Signed in as the officer: dashboard, officer cases, assignments, internal remarks, discussion corner. */
public class OfficerTest extends AppTest {

    /**
     * Signs in with the officer account that every test here uses.
     */
    static PAGE_Home signIn() {
        return signIn("officer", "officer123");
    }

    /** Waits until the screen's progress dialog is gone, i.e. its request was answered. */
    static <T extends FragmentActivity> T settle(T activity) {
        // Idling first runs posted work, so a progress fragment about to be added is in place
        // before the wait checks for it.
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("PROGRESS") == null);
        return activity;
    }

    /** Picks a row of the list that the screen's last dialog shows, and lets what it starts land. */
    static void choose(FragmentActivity activity, int row) {
        ((ListView) alert().findViewById(R.id.parentPanel)).performItemClick(null, row, row);
        // The row's click may start a request or a screen, so settle waits for it.
        settle(activity);
    }

    @SuppressWarnings("unchecked")
    static <T> List<T> rows(ListView list) {
        // Rows are read from the adapter, so rows scrolled out of view count too; the cast is
        // unchecked and only fails when an element is used as the wrong type.
        List<T> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add((T) list.getAdapter().getItem(i));
        }
        return rows;
    }

    /** The case list's rows as "id STATUS". */
    static List<String> caseIds(PAGE_Browse_Officer_Cases cases) {
        List<String> ids = new ArrayList<>();
        for (DATAARRAY_XML row : OfficerTest.<DATAARRAY_XML>rows(cases.listView)) {
            ids.add(row.caseId + " " + row.detail);
        }
        return ids;
    }

    /** Opens an assignment as the officer does from a case: its assignment list, then the row. */
    static PAGE_Officer_Assignment assignment(String caseId, String rsId) {
        // from PAGE_OFFICER_CASE opens the list as it is opened from a case screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PAGE_Browse_Officer_Assignment.class).putExtra("id", caseId).putExtra("from", "PAGE_OFFICER_CASE");
        PAGE_Browse_Officer_Assignment list = settle(Robolectric.buildActivity(PAGE_Browse_Officer_Assignment.class, intent).setup().get());
        List<DATAARRAY_XML> rows = rows(list.assignmentList);
        // Clicks every row whose rsId matches the one asked for.
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).rsId.equals(rsId)) {
                list.assignmentList.performItemClick(null, i, i);
            }
        }
        // The click starts the assignment screen, and settle waits for it to load.
        return settle(next(list, PAGE_Officer_Assignment.class));
    }

    /** Closes a child screen's success dialog and hands its result to the screen that started it, which reloads. */
    static void returnResult(FragmentActivity child, FragmentActivity parent) {
        // OK in the success dialog finishes the child screen.
        press(R.id.positiveBtn);
        assertTrue(child.isFinishing());
        // The child's start intent serves as the request, with its own result code and data, as
        // Robolectric does not pass the result back by itself.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        settle(parent);
    }

    /** The screen's options menu as it prepares it. */
    static Menu menu(Activity activity) {
        // Creating and then preparing the menu applies the visibility the screen sets for its
        // state, which is what the tests check.
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onPrepareOptionsMenu(menu);
        return menu;
    }

    /** What an assignment shows: status, action officer and the actions offered (Update, Route, Solve). */
    static String shown(PAGE_Officer_Assignment a) {
        // Each letter appears only while its layout is visible: "URS" means all three actions are
        // offered, and a trailing space means none.
        return a.textStatus.getText() + " " + a.textOwner.getText() + " " + (a.layoutUpdate.getVisibility() == View.VISIBLE ? "U" : "")
                + (a.layoutRoute.getVisibility() == View.VISIBLE ? "R" : "") + (a.layoutSolved.getVisibility() == View.VISIBLE ? "S" : "");
    }

    /** Robolectric's WebView loads nothing: this keeps what a screen posts, for the test to post to the portal. */
    @Implements(WebView.class)
    public static class PostingWebView extends ShadowWebView {
        /**
         * Static so the test can read the last post wherever the shadow is; each post overwrites
         * both fields.
         */
        static String url;
        static byte[] body;

        @Implementation
        protected void postUrl(String url, byte[] body) {
            PostingWebView.url = url;
            PostingWebView.body = body;
        }
    }

    /** The page that the portal answers to the WebView's last post. */
    static String posted() throws Exception {
        // Sends the captured body to the same URL, giving the page the dashboard would display.
        HttpURLConnection page = (HttpURLConnection) new URL(PostingWebView.url).openConnection();
        page.setDoOutput(true);
        page.getOutputStream().write(PostingWebView.body);
        // Clearing the body stops a second call from replaying the old post.
        PostingWebView.body = null;
        return new String(page.getInputStream().readAllBytes());
    }

    @Test
    @Config(shadows = PostingWebView.class)
    public void dashboardOpensTheFilteredCaseList() throws Exception {
        PAGE_Officer_Dashboard dashboard = settle(next(tapDrawer(signIn(), 400), PAGE_Officer_Dashboard.class));
        String html = posted();
        // Finds the link whose data-page JSON carries the year, month and NEW status in the
        // pattern and whose label is 2; group 1 is that JSON.
        Matcher link = Pattern.compile("data-page='([^']*\"year\":\"2024\",\"month\":\"04\",\"case_status\":\"NEW\"[^']*)'>2<").matcher(html);
        assertTrue(html, link.find());
        MenuItem report = menu(dashboard).findItem(R.id.action_report);
        assertTrue(report.isVisible() && report.getTitle().length() > 0);
        shadowOf(dashboard).clickMenuItem(R.id.action_report);
        // The report menu item posts the same request again, so the page answered is identical.
        assertEquals(html, posted());
        ((PAGE_Officer_Dashboard.WebAppInterface) shadowOf(dashboard.webView).getJavascriptInterface("Android")).openPage(link.group(1));
        // openPage on the JavaScript bridge opens the case list filtered by that JSON, showing the
        // two cases the link counts.
        PAGE_Browse_Officer_Cases filtered = settle(next(dashboard, PAGE_Browse_Officer_Cases.class));
        assertEquals(List.of("106 NEW", "105 NEW"), caseIds(filtered));
        // The filtered list hides search, while the full list shows it.
        assertFalse(menu(filtered).findItem(R.id.menu_search).isVisible());
    }

    @Test
    public void officerCasesArePagedAndOpenTheCaseWithItsAssignments() {
        PAGE_Browse_Officer_Cases cases = settle(next(tapDrawer(signIn(), 401), PAGE_Browse_Officer_Cases.class));
        // The first page holds five cases, and the next button loads the one remaining.
        assertEquals(List.of("202 IN PROGRESS", "106 NEW", "105 NEW", "104 NEW", "103 IN PROGRESS"), caseIds(cases));
        cases.nextButtonLayout.performClick();
        settle(cases);
        assertEquals(List.of("102 SOLVED"), caseIds(cases));
        assertTrue(menu(cases).findItem(R.id.menu_search).isVisible());
        shadowOf(cases).clickMenuItem(R.id.menu_refresh);
        settle(cases);
        // Row 3 of the refreshed list is case 104.
        cases.listView.performItemClick(null, 3, 3);
        PAGE_Officer_Case officerCase = settle(next(cases, PAGE_Officer_Case.class));
        assertEquals("TK/2024/0104", officerCase.caseNumberView.getText().toString());
        assertEquals("Municipal Council", officerCase.contentView.getText().toString());
        officerCase.assignmentButton.performClick();
        PAGE_Browse_Officer_Assignment assignments = settle(next(officerCase, PAGE_Browse_Officer_Assignment.class));
        List<String> agencies = new ArrayList<>();
        for (DATAARRAY_XML row : OfficerTest.<DATAARRAY_XML>rows(assignments.assignmentList)) {
            agencies.add(row.title + " " + row.subtitle);
        }
        assertEquals(List.of("Municipal Council Officer Hassan", "Roads Department Officer Ravi"), agencies);
        // Changing the stored agency shows that reload fetches the list again.
        portal.store.findCase("104").list("assignments").forEach(a -> a.fields.put("agency", "Public Works"));
        assertTrue(menu(assignments).findItem(R.id.action_reload).isVisible());
        shadowOf(assignments).clickMenuItem(R.id.action_reload);
        settle(assignments);
        assertEquals("Public Works", OfficerTest.<DATAARRAY_XML>rows(assignments.assignmentList).get(0).title);
    }

    @Test
    public void markingInProgressChangesTheCase() {
        signIn();
        PAGE_Officer_Assignment a = assignment("104", "604");
        // A NEW assignment offers all three actions, and marking it in progress removes Update.
        assertEquals("NEW Officer Hassan URS", shown(a));
        a.layoutUpdate.performClick();
        settle(a);
        assertEquals("IN PROGRESS Officer Hassan RS", shown(a));
    }

    @Test
    public void routingToTheCallCentreNeedsARemark() {
        signIn();
        PAGE_Officer_Assignment a = assignment("104", "604");
        a.layoutRoute.performClick();
        PAGE_Officer_Assignment_Route route = settle(next(a, PAGE_Officer_Assignment_Route.class));
        assertEquals(View.VISIBLE, route.remarkRow.getVisibility());
        // Acting without a remark stops at the check's message.
        bar(route, R.id.button_action).performClick();
        assertEquals("Remark is required.", message());
        route.remarkInput.setText("Caller gave the wrong address.");
        bar(route, R.id.button_action).performClick();
        settle(route);
        returnResult(route, a);
        // Once routed back, the assignment offers no actions.
        assertEquals("ROUTED BACK Officer Hassan ", shown(a));
    }

    @Test
    public void routingToAnActionOfficerPicksFromThePortalsList() {
        signIn();
        PAGE_Officer_Assignment a = assignment("104", "604");
        a.layoutRoute.performClick();
        PAGE_Officer_Assignment_Route route = settle(next(a, PAGE_Officer_Assignment_Route.class));
        route.routeToInput.performClick();
        // Row 1 of the route-to list needs an action officer, so the first submit is refused until
        // one is picked.
        choose(route, 1);
        route.remarkInput.setText("Tree is in Lina's round.");
        bar(route, R.id.button_action).performClick();
        settle(route);
        assertEquals("Please make a selection.", message());
        route.actionOfficerInput.performClick();
        settle(route);
        // The officer list is fetched after the tap, hence settle before picking.
        assertEquals(List.of("Officer Lina"), pick("Officer Lina"));
        assertEquals("Officer Lina", text(route.actionOfficerInput));
        bar(route, R.id.button_action).performClick();
        settle(route);
        returnResult(route, a);
        assertEquals("NEW Officer Lina ", shown(a));
    }

    @Test
    public void solvingNeedsARemarkAndARootCause() {
        signIn();
        PAGE_Officer_Assignment a = assignment("106", "607");
        a.layoutSolved.performClick();
        PAGE_Officer_Assignment_Solved solved = settle(next(a, PAGE_Officer_Assignment_Solved.class));
        // The remark is checked before the root cause, so the two messages come one at a time.
        bar(solved, R.id.btn_round).performClick();
        assertEquals("Please fill in the mandatory field: Remark", message());
        solved.remarkInput.setText("Lamp replaced.");
        bar(solved, R.id.btn_round).performClick();
        settle(solved);
        assertEquals("Please choose a root cause.", message());
        solved.rootCauseInput.performClick();
        settle(solved);
        // Row 2 of the root cause list fills the field.
        choose(solved, 2);
        solved.descriptionInput.setText("The lamp at the bus stop was replaced.");
        bar(solved, R.id.btn_round).performClick();
        settle(solved);
        returnResult(solved, a);
        assertEquals("SOLVED Officer Hassan ", shown(a));
    }

    @Test
    public void internalRemarksListShowTheirFilesAndTakeANewOne() throws Exception {
        signIn();
        PAGE_Officer_Assignment a = assignment("202", "608");
        // The button's label counts the assignment's two remarks.
        assertEquals("Internal Remark (2)", a.btnInternalRemark.getText().toString());
        a.btnInternalRemark.performClick();
        PAGE_Chat_Internal_Remark remarks = settle(next(a, PAGE_Chat_Internal_Remark.class));
        List<DATAARRAY_XML> rows = rows(remarks.listView);
        assertEquals("1 Officer Lina, 2 YOU", rows.get(0).k + " " + rows.get(0).n + ", " + rows.get(1).k + " " + rows.get(1).n);
        assertTrue(menu(remarks).findItem(R.id.menu_add).isVisible());

        // A file placed in the images folder, checked to be still there after the attachments
        // screen opens.
        File draft = new File(SYSTEM_Global.getExternalFilesPath() + "/images/draft.jpg");
        draft.getParentFile().mkdirs();
        draft.createNewFile();
        remarks.listView.performItemClick(null, 0, 0);
        PAGE_Chat_Multiple_Attachment detail = settle(next(remarks, PAGE_Chat_Multiple_Attachment.class));
        assertTrue(draft.exists());
        assertEquals(2, detail.attachmentContainer.getChildCount());
        // Each attachment row shows its name and size; opening the second writes it to the
        // external files folder and starts a view intent.
        assertEquals("site.jpg (23 B)", ((TextView) detail.attachmentContainer.getChildAt(0).findViewById(R.id.attachmentText)).getText().toString());
        detail.attachmentContainer.getChildAt(1).findViewById(R.id.answerLayout).performClick();
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        assertEquals(Intent.ACTION_VIEW, shadowOf(detail).getNextStartedActivity().getAction());
        assertEquals("lorry hire quote", new String(Files.readAllBytes(new File(SYSTEM_Global.getExternalFilesPath(), "quote.pdf").toPath())));

        shadowOf(remarks).clickMenuItem(R.id.menu_add);
        PAGE_Chat_Add add = settle(next(remarks, PAGE_Chat_Add.class));
        add.remarkInput.setText("Lorry came; bank cleared.");
        bar(add, R.id.actionbarDone).performClick();
        settle(add);
        returnResult(add, remarks);
        // The new remark makes three once the list reloads.
        assertEquals(3, remarks.listView.getAdapter().getCount());
    }

    @Test
    public void chatPagesGetTheAssignmentsPermissionsAndRemarksSurviveRotation() {
        signIn();
        PAGE_Officer_Assignment a = assignment("103", "603");
        // Row 1 of the assign_masuk menu starts a chat page with permission_discussion_add taken
        // from the assignment.
        shadowOf(a).clickMenuItem(R.id.assign_masuk);
        choose(a, 1);
        assertTrue(shadowOf(a).getNextStartedActivity().getBooleanExtra("permission_discussion_add", false));
        a.btnInternalRemark.performClick();
        ActivityController<PAGE_Chat_Internal_Remark> remarks = Robolectric.buildActivity(PAGE_Chat_Internal_Remark.class, shadowOf(a).getNextStartedActivity()).setup();
        settle(remarks.get());
        // For this assignment the internal remarks page hides add.
        assertFalse(menu(remarks.get()).findItem(R.id.menu_add).isVisible());
        // recreate rebuilds the activity as a rotation does, and the list still shows its one
        // remark.
        remarks.recreate();
        assertEquals(1, remarks.get().listView.getAdapter().getCount());
    }

    @Test
    public void discussionCornerListsAndTakesAMessageInItsRoom() {
        // Grants the permission set the discussion corner asks for on newer Android.
        grant(PermissionHelper.permissionsApi33);
        signIn();
        PAGE_Officer_Assignment a = assignment("202", "608");
        a.btnDiscussion.performClick();
        PAGE_Chat_Discussion_Corner corner = settle(next(a, PAGE_Chat_Discussion_Corner.class));
        // The corner's room id comes from the assignment it was opened from.
        assertEquals("808", corner.roomId);
        corner.list_view.performItemClick(null, 0, 0);
        PAGE_Chat chat = settle(next(corner, PAGE_Chat.class));
        assertEquals("2024-04-22 16:00", chat.title.getText().toString());

        shadowOf(corner).clickMenuItem(R.id.action_add);
        PAGE_Chat_Add add = settle(next(corner, PAGE_Chat_Add.class));
        add.remarkInput.setText("Thanks, we take it.");
        bar(add, R.id.actionbarDone).performClick();
        settle(add);
        returnResult(add, corner);
        // The new message makes two once the list reloads.
        assertEquals(2, corner.list_view.getAdapter().getCount());
    }
}
