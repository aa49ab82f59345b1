/*
 * Opens PAGE_Search in each of its modes and checks the results. The search page is reached from a
 * drawer code, from a browse page's search menu item, or by building it directly with "from" and
 * "dis_id" extras. Each test types a query through search(), then checks the rows shown, paging,
 * and what tapping a row starts, shows or returns. The expected rows depend on the portal's seeded
 * data, such as five councils and district 11's localities.
 */
package com.ralrevan.talikhidmat;

import static com.ralrevan.talikhidmat.DirectoryTest.rows;
import static com.ralrevan.talikhidmat.DirectoryTest.startedBy;
import static com.ralrevan.talikhidmat.DirectoryTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** PAGE_Search in each mode that its "from" extra picks, opened where the app opens it. */
public class SearchTest extends AppTest {

    /** Types the text, presses the search button and waits for the answer to be shown. */
    static void search(PAGE_Search search, String text) {
        // lastResponse is cleared first. Otherwise a second search on the same page would pass the
        // wait at once on the old reply and read stale rows.
        search.lastResponse = "";
        search.searchInput.setText(text);
        search.searchButton.performClick();
        waitFor(() -> !search.lastResponse.isEmpty());
    }

    @Test
    public void agencySearchPagesItsMatchesAndOpensAnAgency() {
        // Drawer code 105 opens the agency categories page, and its search item opens search in
        // agency mode.
        PAGE_Browse_Agency_Category categories = next(tapDrawer(home(), 105), PAGE_Browse_Agency_Category.class);
        shadowOf(categories).clickMenuItem(R.id.action_search);
        PAGE_Search search = next(categories, PAGE_Search.class);
        search(search, "council");
        // Five councils match "council". The first page shows four of them, and Next loads the
        // fifth on page 2.
        assertEquals("Northern City Council\nCentral Town Council\nSouthern District Council\nHarbour Municipal Council", rows(search.listView));
        search.nextButton.performClick();
        // flagL tracks the page shown, and it becomes 2 only once the next page has loaded.
        waitFor(() -> search.flagL == 2);
        assertEquals("Valley District Council", rows(search.listView));

        // A new search starts at page 1, whatever page the last one showed.
        search(search, "district");
        // No wait is needed here, because search() already waited for the reply.
        assertEquals(1, search.flagL);
        assertEquals("Southern District Council\nValley District Council", rows(search.listView));
        // Row 1 is the second match, Valley. The title and the address, phone and email rows prove
        // the tapped agency was opened, not the first one.
        tapRow(search.listView, 1);
        PAGE_Agency agency = next(search, PAGE_Agency.class);
        assertEquals("Valley District Council", agency.getSupportActionBar().getTitle());
        assertEquals("9 Valley Road\n082-150001\nvalley@example.com", rows(agency.listView));
    }

    @Test
    public void caseSearchOpensTheCaseFound() {
        // Drawer code 104 opens search straight in case mode, with no browse page before it.
        PAGE_Search search = next(tapDrawer(home(), 104), PAGE_Search.class);
        search(search, "0102");
        // A case row shows four lines: time, case number, status and description.
        assertEquals("2024-02-02 19:10\nTK/2024/0102\nSOLVED\nThree lamps are out on Jalan Dua.", rows(search.listView));
        tapRow(search.listView, 0);
        Intent opened = shadowOf(search).getNextStartedActivity();
        assertEquals(PAGE_Case.class.getName(), opened.getComponent().getClassName());
        // TK/2024/0102 opens with id "102" and is_old_case "FALSE".
        assertEquals("102", opened.getStringExtra("id"));
        assertEquals("FALSE", opened.getStringExtra("is_old_case"));
    }

    @Test
    public void myCaseSearchFindsOnlyOnesOwnCasesAndOpensOne() {
        // Drawer code 301 is available only after signing in as the citizen.
        PAGE_Browse_My_Cases myCases = next(tapDrawer(signIn("citizen", "citizen123"), 301), PAGE_Browse_My_Cases.class);
        shadowOf(myCases).clickMenuItem(R.id.action_search);
        PAGE_Search search = next(myCases, PAGE_Search.class);
        search(search, "TK/2024/0");
        // The prefix "TK/2024/0" matches the citizen's cases, with TK/2024/0106 listed first. The
        // absence of any TK/2024/02 number is what this test relies on to show that other cases
        // are left out.
        assertTrue(rows(search.listView).startsWith("2024-04-15 21:05\nTK/2024/0106\nNEW\n"));
        assertTrue(!rows(search.listView).contains("TK/2024/02"));
        tapRow(search.listView, 0);
        Intent opened = shadowOf(search).getNextStartedActivity();
        // A citizen's own case opens PAGE_My_Case, not the public PAGE_Case.
        assertEquals(PAGE_My_Case.class.getName(), opened.getComponent().getClassName());
        assertEquals("106", opened.getStringExtra("id"));
    }

    @Test
    public void officerCaseSearchFindsTheAgencysCaseAndOpensIt() {
        PAGE_Browse_Officer_Cases officerCases = next(tapDrawer(signIn("officer", "officer123"), 401), PAGE_Browse_Officer_Cases.class);
        // The officer list uses R.id.menu_search, while the agency and my-case pages use
        // R.id.action_search.
        shadowOf(officerCases).clickMenuItem(R.id.menu_search);
        PAGE_Search search = next(officerCases, PAGE_Search.class);
        search(search, "0104");
        assertTrue(rows(search.listView).startsWith("2024-03-20 12:00\nTK/2024/0104\n"));
        tapRow(search.listView, 0);
        Intent opened = shadowOf(search).getNextStartedActivity();
        assertEquals(PAGE_Officer_Case.class.getName(), opened.getComponent().getClassName());
        assertEquals("104", opened.getStringExtra("id"));
    }

    @Test
    public void emergencySearchOffersTheNumbersOfAnEntry() {
        PAGE_Browse_Emergency emergency = next(tapDrawer(home(), 109), PAGE_Browse_Emergency.class);
        shadowOf(emergency).clickMenuItem(R.id.menu_search);
        PAGE_Search search = next(emergency, PAGE_Search.class);
        search(search, "rescue");
        assertEquals("Fire and Rescue\nEmergency services", rows(search.listView));
        // An emergency row opens a dialog instead of a page. This entry has no first number, so
        // its label shows "-", and its second button sends ACTION_DIAL with tel:994.
        tapRow(search.listView, 0);
        assertEquals("-", text(alert().findViewById(R.id.label_phone_1)));
        Intent dial = startedBy(search, alert().findViewById(R.id.button_phone_2));
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:994", dial.getDataString());
    }

    @Test
    public void localityPickerReturnsTheNameAndIdPicked() {
        // Locality mode is started with a district id in "dis_id". It is used as a picker that
        // returns a result.
        Intent picker = new Intent(RuntimeEnvironment.getApplication(), PAGE_Search.class)
                .putExtra("from", "PAGE_BROWSE_CASE_LOCALITY").putExtra("dis_id", "11");
        PAGE_Search search = Robolectric.buildActivity(PAGE_Search.class, picker).setup().get();
        search(search, "harbour");
        assertEquals("Harbour Market\nHarbour Point", rows(search.listView));
        tapRow(search.listView, 1);
        // In picker mode, a tap returns RESULT_OK with the row's name and id, and finishes the
        // page without starting another.
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        assertEquals("Harbour Point", shadowOf(search).getResultIntent().getStringExtra("name"));
        assertEquals("1102", shadowOf(search).getResultIntent().getStringExtra("id"));
        assertTrue(search.isFinishing());
    }

    @Test
    public void aSearchWithNoMatchShowsTheEmptyState() {
        for (String from : new String[]{"PAGE_BROWSE_AGENCIES", "PAGE_BROWSE_CASE_LOCALITY"}) {
            // "dis_id" is set for both modes, so each one has the extras it may read.
            Intent intent = new Intent().putExtra("from", from).putExtra("dis_id", "11");
            PAGE_Search search = Robolectric.buildActivity(PAGE_Search.class, intent).setup().get();
            search(search, "nothing like this");
            // When nothing matches, the empty view is shown and the list is hidden (GONE).
            assertEquals(View.VISIBLE, search.emptyView.getVisibility());
            assertEquals(View.GONE, search.listView.getVisibility());
        }
    }
}
