/*
 * Lets the user look up an address with the platform Geocoder and pick one match, returning its
 * coordinates and address to the caller. searchGeocoder can be started by the keyboard's Done
 * action, the search button or swipe-to-refresh. It appends ", Sarawak" to the typed text and
 * queries the Geocoder on a worker thread. showGeocoded then runs on the UI thread and either
 * lists the matches through showAddresses or raises a no-result alert. showAddresses and
 * parseResults both fill resultList with a LayoutRowAdapter whose row click sets RESULT_OK with
 * lng, lat and address extras and finishes. The matches are kept in addresses and, with
 * resultJson, saved in the instance state to be shown again when the activity is recreated.
 */
package com.ralrevan.talikhidmat;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.adapter.AlertDialogFragment;
import app.adapter.AppUtils;
import app.adapter.LayoutRowAdapter;
import app.adapter.LoadingDialog;

public class PAGE_Search_Map_N extends PAGE_Base {
    public LayoutRowAdapter adapter;

    public String origin;

    public boolean resultsFound = false;
    public ArrayList results = new ArrayList();
    public String resultJson = "";
    
    public EditText searchInput;
    public ImageButton searchButton;
    public CustomSwipeRefreshLayout swipeRefresh;
    public ListView resultList;
    public ScrollView defaultView;
    /**
     * Holds what the last lookup produced, possibly null. Its elements must be Address objects,
     * because onSaveInstanceState copies it into an ArrayList of Address to parcel it.
     */
    public List addresses;

    /**
     * Swipe-to-refresh: flagN returns to 1, then a non-empty input is geocoded again.
     */
    public void refreshSearch() {
        // Reset the page flag before searching again
        flagN = 1;

        // An empty box only stops the spinner; otherwise searchGeocoder runs and stops the spinner
        // itself.
        if (searchInput.getText().toString().equals("") == false) {
            this.searchGeocoder();
        }
        else {
            swipeRefresh.setRefreshing(false);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View.inflate(this, R.layout.content_search_map, (ViewGroup) findViewById(R.id.content_frame));

        this.currentPage = "PAGE_SEARCH_MAP";

        this.origin = AppUtils.getStringExtra(getIntent(), "from", "");

        setTitle("");

        drawerToggle.setDrawerIndicatorEnabled(false);

        menuReady = false;

        resultList = (ListView) findViewById(R.id.list);
        defaultView = (ScrollView) findViewById(R.id.searchDefaultView);
        
        // Called only after both views are found, because setViewState toggles them; the page
        // opens on the default view.
        showDefaultState();

        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        View customH = LayoutInflater.from(this).inflate(R.layout.action_layout_search, (ViewGroup) null);
        
        getSupportActionBar().setCustomView(customH, lp);

        ImageView closeMenuButton = (ImageView) customH.findViewById(R.id.closeMenuButton);

        // Closing hides the soft keyboard so the one forced open in onCreate does not stay up
        // after leaving.
        closeMenuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View p1) {
                ((InputMethodManager) PAGE_Search_Map_N.this.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
                PAGE_Search_Map_N.this.onBackPressed();
            }
        });
        
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        // The search field and button live in the custom bar view, so they are found through
        // customH.
        searchInput = (EditText) customH.findViewById(R.id.searchInput);
        searchInput.setHint(R.string.hint_google_search);
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's Done action searches; Done is consumed even when the box is
                // empty, and other actions return false.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (searchInput.getText().toString().equals("") == false) {
                        searchGeocoder();
                    }

                    return true;
                }
                
                return false;
            }
        });
        
        searchButton = (ImageButton) customH.findViewById(R.id.searchButton);
        
        // Uses the same empty-input guard as Done, so tapping with an empty box does nothing.
        searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (searchInput.getText().toString().equals("") == false) {
					searchGeocoder();
                }
			}
		});

        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

        // searchGeocoder never writes resultJson, so only a value carried in from the bundle is
        // parsed here. Anything that is not geocode JSON leaves the default view, unless saved
        // geocoder matches are shown again after it.
        if (savedInstanceState != null) {
            resultJson = savedInstanceState.getString("parse_xml_result");

            parseResults("", resultJson);

            // A missing key gives null, which leaves whatever parseResults showed.
            ArrayList<Address> savedAddresses = savedInstanceState.getParcelableArrayList("geocoder_addresses");

            if (savedAddresses != null) {
                addresses = savedAddresses;
                // showAddresses replaces the adapter parseResults installed, so the saved matches
                // win.
                showAddresses("", savedAddresses);
            }
        }

        // Wired after the restore, which is possible because neither parseResults nor
        // showAddresses touches swipeRefresh.
        swipeRefresh = (CustomSwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        swipeRefresh.setListView(resultList);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                PAGE_Search_Map_N.this.refreshSearch();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (drawerToggle.onOptionsItemSelected(item)) return true;
        
        switch (item.getItemId()) {
	        case R.id.action_edit:
	        case R.id.action_edit_alt:
	            return true;
	                
	        case android.R.id.home:
	            PAGE_Search_Map_N.this.onBackPressed();
	            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.action_edit).setVisible(false);
        menu.findItem(R.id.action_edit_alt).setVisible(false);
        
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Stored under the same key that onCreate reads back.
        outState.putString("parse_xml_result", resultJson);

        // Saved only when non-null, so after a failed lookup no key is written and the restore
        // skips showAddresses.
        if (addresses != null) {
            outState.putParcelableArrayList("geocoder_addresses", new ArrayList<Address>(addresses));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Runs the lookup on a worker thread, as getFromLocationName blocks until the geocoder
     * answers, and handles its outcome back on the UI thread. The loading dialog is shown first and
     * dismissed afterwards, whether or not the lookup threw.
     */
    public void searchGeocoder() {
        // The refresh spinner is stopped at once; the LoadingDialog shows progress instead.
        swipeRefresh.setRefreshing(false);
        
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
        
        // Final so it can be passed from the worker thread to showGeocoded, which dismisses it.
        final LoadingDialog loading = new LoadingDialog();
        
        loading.setMessage(R.string.message_loading_progress);
        // Shown before the thread starts, so it stays up for the whole lookup.
        loading.show(PAGE_Search_Map_N.this.getSupportFragmentManager(), "PROGRESS");
		
		// Built on the UI thread before the thread starts, so the worker never reads the EditText.
		// Example: "Jalan Satok" is looked up as "Jalan Satok, Sarawak".
		final String query = searchInput.getText() + ", Sarawak";
		new Thread(new Runnable() {
		    @Override
		    public void run() {
		        // Stays null when the lookup throws, which showGeocoded treats as a failed search.
		        List<Address> found = null;
		        try {
		            // A new Geocoder with English locale is created for each search, and at most
		            // 100 matches are requested.
		            Geocoder geocoder = new Geocoder(PAGE_Search_Map_N.this, Locale.ENGLISH);
		            found = geocoder.getFromLocationName(query, 100);
		        }
		        catch (Exception e) {
		            // Any failure, such as the IOException the Geocoder raises when its service is
		            // unreachable, is printed and leaves no matches.
		            System.out.print(e.getMessage());
		        }
		        // Copied into a final local so the UI-thread runnable can read it.
		        final List<Address> address = found;
		        // The result goes back through runOnUiThread, because showGeocoded changes views
		        // and shows dialogs.
		        runOnUiThread(new Runnable() {
		            @Override
		            public void run() {
		                showGeocoded(address, loading);
		            }
		        });
		    }
		}).start();
    }

    /**
     * Runs on the UI thread with the matches searchGeocoder's lookup found, or null when it threw,
     * which resets the list to the default view. Both a failed lookup and an empty match list get
     * the no-result alert.
     */
    public void showGeocoded(List<Address> address, LoadingDialog loading) {
	        // Set first, even to null, so a failed lookup also clears earlier matches from what
	        // onSaveInstanceState stores.
	        addresses = address;
	        if (address == null) {
	            // With null, the condition below short-circuits before showAddresses is called, so
	            // the list stays reset.
	            showDefaultState();
	        }
		    
		    // showAddresses returns false only when building the list throws. An empty match list
		    // still returns true, so it is checked separately.
		    if (address == null || showAddresses("", address) == false || address.isEmpty()) {
                // Example: an empty match list makes showAddresses install an empty adapter,
                // switch to RECORD_FOUND and return true; isEmpty then raises this alert over the
                // empty list.
                AlertDialogFragment alert = new AlertDialogFragment();

                alert.setMessage(PAGE_Search_Map_N.this.getString(R.string.prompt_search_no_result));
                alert.setPositiveButton(PAGE_Search_Map_N.this.getString(R.string.label_button_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alert.show(PAGE_Search_Map_N.this.getSupportFragmentManager(), "");
            }
            else {
                addresses = address;
            }
		
		// Dismissed on every path, after any alert has been shown.
		loading.dismiss();
    }
    
    public void showDefaultState() {
        setViewState("DEFAULT");
    }

    public void setViewState(String Key) {
        // Keys are trimmed and upper-cased, so " default " matches DEFAULT; an unrecognised key
        // changes nothing.
        if (Key.trim().toUpperCase().equals("DEFAULT") == true) {
            resultList.setVisibility(View.GONE);
            defaultView.setVisibility(View.VISIBLE);
        }
        else if (Key.trim().toUpperCase().equals("LOADING") == true) {
            // LOADING only hides floatBar's view and leaves the list and default view as they are.
            this.floatBar.getView().setVisibility(View.GONE);
        }
        else if (Key.trim().toUpperCase().equals("RECORD_FOUND") == true) {
            resultList.setVisibility(View.VISIBLE);
            defaultView.setVisibility(View.GONE);
        }
    }
    
    /**
     * Returns true when the reply is a JSON object with a status field and, if the status is OK,
     * every result has formatted_address and geometry.location lat and lng. Any missing piece, a
     * null reply included, throws, which resets to the default view and returns false. A status
     * other than OK still installs an empty list and returns true.
     */
    public boolean parseResults(final String query, String resultXML) {
        JSONObject object = new JSONObject();
        ArrayList items = new ArrayList();

        try {
            object = new JSONObject(resultXML.toString());

            if (object.get("status").toString().trim().toUpperCase().equals("OK") == true) {
                JSONArray array = object.optJSONArray("results");

                // Each result becomes one row, in reply order. Example: a result with lat 1.55 and
                // lng 110.34 becomes a row whose last two strings are "110.34" and "1.55".
                for (int i = 0; i < array.length(); i++) {
                    String formatted_address = object.getJSONArray("results").getJSONObject(i).getString("formatted_address");
                    double longitude = object.getJSONArray("results").getJSONObject(i).getJSONObject("geometry").getJSONObject("location").getDouble("lng");
                    double latitude = object.getJSONArray("results").getJSONObject(i).getJSONObject("geometry").getJSONObject("location").getDouble("lat");

                    items.add(new DATAARRAY_XML("", formatted_address, null, "" + longitude, "" + latitude));
                }
            }

            // Each call replaces the adapter and click listener, so rows from an earlier search
            // are dropped.
            adapter = new LayoutRowAdapter(this, items, "adapter_browse_geolocation");

            resultList.setAdapter(adapter);
            resultList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
                    // pos indexes items, the list this adapter was built from; the chosen row's
                    // values go back as the lng, lat and address string extras.
                    Intent returnIntent = new Intent();
                    
                    returnIntent.putExtra("result", "OK");
                    returnIntent.putExtra("lng", "" + ((DATAARRAY_XML) items.get(pos)).m);
                    returnIntent.putExtra("lat", "" + ((DATAARRAY_XML) items.get(pos)).n);
                    returnIntent.putExtra("address", "" + ((DATAARRAY_XML) items.get(pos)).k);
                    
                    setResult(RESULT_OK, returnIntent);
                    finish();
                }
            });
            
            setViewState("RECORD_FOUND");
            
            return true;
        }
        catch (JSONException e) {
            showDefaultState();
            return false;
        }
        catch (Exception e) {
            showDefaultState();
            return false;
        }
    }
    
    /**
     * Builds one row per Geocoder match from its first address line and its coordinates. Returns
     * true unless a step throws, for instance on a null list or an element that is not an Address;
     * it then resets to the default view and returns false. An empty list still succeeds, with an
     * empty adapter and the RECORD_FOUND view.
     */
    public boolean showAddresses(final String query, List addresses) {
        ArrayList items = new ArrayList();
        
        try {
	        for (int i = 0; i < addresses.size(); i++) {
	        	Address address = (Address) addresses.get(i);
	            // Only the first address line becomes the row text; coordinates are turned into
	            // strings, so longitude 110.34 becomes "110.34".
	            String formatted_address = address.getAddressLine(0);
	            
	            new StringBuilder().append("").append(formatted_address);
	            
	            double longitude = address.getLongitude();
	            double latitude = address.getLatitude();
	        
	            items.add(new DATAARRAY_XML("", formatted_address, null, "" + longitude, "" + latitude));
	        }
	                
            // Replaces any adapter from parseResults or an earlier search.
            adapter = new LayoutRowAdapter(this, items, "adapter_browse_geolocation");
            
            resultList.setAdapter(adapter);
            // Same single-choice mode as parseResults uses.
            resultList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
                    // pos indexes items, so the chosen row's values go back as the lng, lat and
                    // address string extras.
                    Intent returnIntent = new Intent();
                    
                    returnIntent.putExtra("result", "OK");
                    returnIntent.putExtra("lng", "" + ((DATAARRAY_XML) items.get(pos)).m);
                    returnIntent.putExtra("lat", "" + ((DATAARRAY_XML) items.get(pos)).n);
                    returnIntent.putExtra("address", "" + ((DATAARRAY_XML) items.get(pos)).k);
                    
                    setResult(RESULT_OK, returnIntent);
                    finish();
                }
            });
            
            setViewState("RECORD_FOUND");
            
            return true;
        }
        catch (Exception e) {
            // The single catch covers every failure, including a bad cast inside the loop.
            showDefaultState();
            return false;
        }
    }
}
