/*
 * A screen built on PAGE_Base that lists agency contact records passed in as a DATAARRAY_XML under
 * the "items" extra. onCreate inflates the layout, wires the list, scroll view and swipe layout,
 * then calls showData, which hands the record to populateList. populateList parses the record's
 * jsonData as a JSON array into one row per object for LayoutRowAdapter and shows the list. On any
 * exception it falls back to the default view.
 */
package com.ralrevan.talikhidmat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ScrollView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.adapter.AppUtils;
import app.adapter.LayoutRowAdapter;

public class PAGE_Agency extends PAGE_Base
{
    // ----------
    // Populate manual query result
    public ArrayList<DATAARRAY_XML> records = new ArrayList<DATAARRAY_XML>();

    // ----------
    // Search fields
    public DATAARRAY_XML data = new DATAARRAY_XML();

    // Table data array
    public LayoutRowAdapter adapter;

    // ----------
    // Controls
    public CustomSwipeRefreshLayout swipeRefresh;
    public ListView listView;
    public ScrollView scrollView;

    // ----------
    // Misc
    public String fromPage;

    // --------------------------------------------------------------------------------------------

    public PAGE_Agency () { }

    public void showData()
    {
        populateList("", data);
    }

    public void showDefaultState()
    {
        setViewState("DEFAULT");
    }

    /**
     * Compares the trimmed, upper-cased text, so " record_found " also matches. Any other value
     * leaves both views as they were.
     */
    public void setViewState(String viewState)
    {
        // Set enabled / disabled control based on record listed
        if(viewState.trim().toUpperCase().equals("DEFAULT"))
        {
            // DEFAULT hides the list and shows the scroll view; RECORD_FOUND does the reverse.
            listView.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);
        }
        else if(viewState.trim().toUpperCase().equals("RECORD_FOUND"))
        {
            // Show / hide
            listView.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.GONE);
        }
    }

    // ----------

    public boolean populateList(String listItem_DisplayField, DATAARRAY_XML dataXML)
    {
        ArrayList<DATAARRAY_XML> listItem = new ArrayList<DATAARRAY_XML>();

        try
        {
            setTitle("" + dataXML.title);

            // A blank jsonData skips parsing, yet an empty adapter is still set and the view still
            // switches to RECORD_FOUND.
            if (dataXML.jsonData.trim().equals(""))
            {
            }
            else
            {
                JSONArray rsObj = new JSONArray(dataXML.jsonData);

                if (rsObj.length() > 0)
                {
                    for (int i = 0; i < rsObj.length(); i++)
                    {
                        JSONObject dataObj = rsObj.getJSONObject(i);

                        // Each row holds "false" followed by address, phone_1, fax_1, website,
                        // email and id, and a blank or whitespace-only value becomes null;
                        // {"address":" ","phone_1":"123",...} gives a null address and phone
                        // "123". JSONObject.get throws when a key is missing, so one object
                        // lacking any of these keys sends the whole list to the default state.
                        listItem.add(new DATAARRAY_XML("false",
                                (dataObj.get("address").toString().trim().equals("") ? null : dataObj.get("address") + ""),
                                (dataObj.get("phone_1").toString().trim().equals("") ? null : dataObj.get("phone_1") + ""),
                                (dataObj.get("fax_1").toString().trim().equals("") ? null : dataObj.get("fax_1") + ""),
                                (dataObj.get("website").toString().trim().equals("") ? null : dataObj.get("website") + ""),
                                (dataObj.get("email").toString().trim().equals("") ? null : dataObj.get("email") + ""),
                                (dataObj.get("id").toString().trim().equals("") ? null : dataObj.get("id") + "")
                                )
                        );
                    }
                }
            }

            // The row layout is chosen by the name "adapter_agency_row".
            adapter = new LayoutRowAdapter(PAGE_Agency.this, listItem, "adapter_agency_row");
            listView.setAdapter(adapter);
            listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

            setViewState("RECORD_FOUND");

            return true;
        }
        catch (Exception e)
        {
            // Any exception keeps whatever adapter was set before and shows the default view. This
            // covers bad JSON, a missing key and a null jsonData. Returning false reports that the
            // list was not filled.
            showDefaultState();
            return false;
        }
    }

    // --------------------------------------------------------------------------------------------

    public void onBackPressed()
    {
        super.onBackPressed();
    }

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // --------------------------------------------------

        View dataContainer = findViewById(R.id.data_container);
        LayoutInflater staticInflater = LayoutInflater.from(this);
        // Inflation must come before the findViewById calls below, because listResult,
        // filterResult and swiperefresh live in this layout.
        staticInflater.inflate(R.layout.mainpage_agency, ((ViewGroup) dataContainer));

        // --------------------------------------------------

        // Include current page
        currentPage = "PAGE_AGENCY";

        fromPage = AppUtils.getStringExtra(getIntent(), "from", "");

        // --------------------------------------------------

        setTitle(R.string.menu_search_agency);

        // Set main menu
        drawerToggle.setDrawerIndicatorEnabled(false);
        menuReady = false;

        // --------------------------------------------------

        listView = findViewById(R.id.listResult);
        scrollView = findViewById(R.id.filterResult);

        swipeRefresh = findViewById(R.id.swiperefresh);
        // The swipe layout asks listView whether it can still scroll up, but it stays disabled, so
        // pull-to-refresh never starts on this page.
        swipeRefresh.setListView(listView);
        swipeRefresh.setEnabled(false);

        // --------------------------------------------------

        if (getIntent().getExtras() != null)
        {
            if (getIntent().getExtras().containsKey("items"))
            {
                // The extra must hold a DATAARRAY_XML; any other Parcelable type makes this
                // assignment throw ClassCastException.
                data = getIntent().getExtras().getParcelable("items");

                // --------------------

                showData();
            }
        }
    }

    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (drawerToggle.onOptionsItemSelected(item))
        {
            return true;
        }

        switch (item.getItemId())
        {
            // Home and Login taps are consumed without any action; onPrepareOptionsMenu also hides
            // both items.
            case R.id.menuButtonHome:
                return true;

            case R.id.menuButtonLogin:
                return true;

            // The up arrow acts like the back button, and the block then reaches return true.
            case android.R.id.home:
            {
                onBackPressed();
            }

            return true;

            default:
            {
                return super.onOptionsItemSelected(item);
            }
        }
    }

    public boolean onPrepareOptionsMenu(Menu menu)
    {
        menu.findItem(R.id.menuButtonHome).setVisible(false);
        menu.findItem(R.id.menuButtonLogin).setVisible(false);

        return super.onPrepareOptionsMenu(menu);
    }

    public void onStart()
    {
        super.onStart();
    }

    public void onResume()
    {
        super.onResume();
    }

    public void onPause()
    {
        super.onPause();
    }
}
