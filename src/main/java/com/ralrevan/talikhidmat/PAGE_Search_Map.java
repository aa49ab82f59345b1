/*
 * Lets the user search for an address and pick one match from a geocode JSON service, returning
 * its coordinates and address to the caller. searchAddress appends ", Sarawak" to the text typed
 * in the custom action-bar field and sends it through HttpTask. parseResults then turns the JSON
 * reply into a LayoutRowAdapter list, and clicking a row sets RESULT_OK with lng, lat and address
 * extras and finishes. setViewState switches between the default ScrollView and the result list,
 * so resultList and defaultView must be found before any state change. The last reply is kept in
 * resultJson, saved in the instance state and parsed again when the activity is recreated.
 */
package com.ralrevan.talikhidmat;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.adapter.AlertDialogFragment;
import app.adapter.AppUtils;
import app.adapter.LayoutRowAdapter;
import app.adapter.LoadingDialog;

import app.net.HttpTask;
import app.net.ResponseDialogs;

public class PAGE_Search_Map extends PAGE_Base {
    public LayoutRowAdapter adapter;

    public String origin;

    public boolean resultsFound = false;
    public ArrayList results = new ArrayList();
    /**
     * Set to each reply that showResponse lets through, before parsing and even when parsing
     * fails, so a restored page may re-parse a reply that only falls back to the default view.
     */
    public String resultJson = "";
    
    public EditText searchInput;
    /**
     * Given resultList through setListView in onCreate; its refresh gesture runs refreshSearch.
     */
    public CustomSwipeRefreshLayout swipeRefresh;
    public ListView resultList;
    public ScrollView defaultView;

    /**
     * Called by swipe-to-refresh. flagN goes back to 1 before a non-empty query is sent
     * again.
     */
    public void refreshSearch() {
        // Reset the page flag before searching again
        flagN = 1;

        // An empty box only stops the spinner; a non-empty one re-runs searchAddress, which stops
        // the spinner itself.
        if (searchInput.getText().toString().equals("") == false) {
            this.searchAddress();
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
        // Inflated with no parent; lp sets its size when it is attached as the custom view.
        View customH = LayoutInflater.from(this).inflate(R.layout.action_layout_search, (ViewGroup) null);
        
        getSupportActionBar().setCustomView(customH, lp);

        ImageView closeMenuButton = (ImageView) customH.findViewById(R.id.closeMenuButton);

        // Closing hides the soft keyboard, so the keyboard forced open in onCreate does not stay up
        // after leaving.
        closeMenuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View p1) {
                ((InputMethodManager) PAGE_Search_Map.this.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
                PAGE_Search_Map.this.onBackPressed();
            }
        });
        
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        // The search field lives in the custom bar view, so it is found through customH.
        this.searchInput = (EditText) customH.findViewById(R.id.searchInput);
        this.searchInput.setHint(R.string.hint_google_search);
        this.searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's Done action searches; any other action returns false and is
                // left to the default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    
                    if (PAGE_Search_Map.this.searchInput.getText().toString().equals("") == false) {
                        PAGE_Search_Map.this.searchAddress();
                    }

                    // Done is consumed even when the box is empty, in which case nothing else
                    // happens.
                    return true;
                }
                
                return false;
            }
        });

        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

        // A missing key gives null, which makes parseResults throw inside its own try and fall
        // back to the default view.
        if (savedInstanceState != null) {
            resultJson = savedInstanceState.getString("parse_xml_result");

            parseResults("", resultJson);
        }

        // Wired after the restore, which is possible because parseResults never touches
        // swipeRefresh.
        swipeRefresh = (CustomSwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        swipeRefresh.setListView(resultList);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                PAGE_Search_Map.this.refreshSearch();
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
                PAGE_Search_Map.this.onBackPressed();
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
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public void searchAddress() {
        // The refresh spinner is stopped at once; the LoadingDialog shows progress instead.
        swipeRefresh.setRefreshing(false);
        
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
        
        String url = null;
        
        // LOADING only hides floatBar's view; the list and default view keep their visibility
        // until parseResults or its fallback sets them.
        setViewState("LOADING");
        
        LoadingDialog loading = new LoadingDialog();
        HttpTask http = new HttpTask();
        
        // p and f stay empty; the whole query travels in the URL.
        LinkedHashMap<String, String> p = new LinkedHashMap<String, String>();
        LinkedHashMap<String, String> f = new LinkedHashMap<String, String>();
        
        try {
            // The query gets ", Sarawak" appended before encoding, and results are limited to
            // country code my. Example: "Jalan Satok" becomes address=Jalan+Satok%2C+Sarawak.
            // UTF-8 is always supported, so the catch does not run for this charset. The system
            // property maps.url, when set, names another maps host (a stand-in).
            url = System.getProperty("maps.url", "http://maps.google.com") + "/maps/api/geocode/json?address=" + URLEncoder.encode(searchInput.getText() + ", Sarawak", "utf-8") + "&components=country:my&sensor=false";
        }
        catch (UnsupportedEncodingException ignore) {}
        
        http.configure(getApplicationContext(), HttpTask.METHOD_POST, url, p, f, new HttpTask.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                new StringBuilder().append("").append(response);
                loading.dismiss();
                
                // The reply is stored and parsed only when showResponse returns false.
                if (ResponseDialogs.showResponse(PAGE_Search_Map.this, response) == false) {
                    resultJson = response;
                    
                    // The no-result alert appears when parseResults returns false, meaning the
                    // response could not be read in the expected shape, or when nothing matched.
                    if (PAGE_Search_Map.this.parseResults("", response) == false || resultList.getCount() == 0) {
                        // For example, a reply with status ZERO_RESULTS parses into an empty
                        // adapter and the RECORD_FOUND view, and getCount of 0 then brings up this
                        // alert.
                        AlertDialogFragment alert = new AlertDialogFragment();

                        alert.setMessage(PAGE_Search_Map.this.getString(R.string.prompt_search_no_result));
                        alert.setPositiveButton(PAGE_Search_Map.this.getString(R.string.label_button_ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        alert.show(PAGE_Search_Map.this.getSupportFragmentManager(), "");
                    }
                    else {
                        resultJson = response;
                    }
                }
            }

            @Override
            public void onError(String message) {
                loading.dismiss();
                ResponseDialogs.showResponse(PAGE_Search_Map.this, message);
            }
        });
        
        // The dialog is shown and handed the task before execute starts the request.
        loading.setMessage(R.string.message_loading_progress);
        loading.show(PAGE_Search_Map.this.getSupportFragmentManager(), "PROGRESS");
        loading.setCancelable(true);
        loading.setTask(http);
        
        http.execute();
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
            this.floatBar.getView().setVisibility(View.GONE);
        }
        else if (Key.trim().toUpperCase().equals("RECORD_FOUND") == true) {
            resultList.setVisibility(View.VISIBLE);
            defaultView.setVisibility(View.GONE);
        }
    }
    
    /**
     * Returns true when the reply is a JSON object with a status field and, if the status is OK,
     * every result has formatted_address and geometry.location lat and lng. Any missing piece
     * throws, which resets to the default view and returns false. A status other than OK, compared
     * after trimming and upper-casing, still installs an empty list and returns true. Status OK
     * without a results array gives a null array, whose length call throws and so also returns
     * false.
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
            // Both failure paths show the default view, hiding whatever list was there.
            showDefaultState();
            return false;
        }
        catch (Exception e) {
            showDefaultState();
            return false;
        }
    }
}
