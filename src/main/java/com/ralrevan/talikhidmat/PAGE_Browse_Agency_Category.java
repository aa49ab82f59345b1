/*
 * Shows the agency categories fetched from the server as a list and opens the agency list for the
 * tapped category. AsyncTask_loadCategories posts the page number held in flagN and passes the
 * reply to parseResponse. parseResponse stores the category option from the feed in preferences,
 * reads it back as JSON, orders the entries by their "order" values and builds one row for each.
 * The tapped row is sent as the "items" extra to PAGE_Browse_Agencies, which uses its key as a
 * category filter. The last reply that parsed without error is kept in parseResult for saving and
 * for parsing again on recreation.
 */
package com.ralrevan.talikhidmat;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ScrollView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapter.ActionResolver;
import app.adapter.AlertDialogFragment;
import app.adapter.AppUtils;
import app.adapter.FeedXmlHandler;
import app.adapter.LayoutRowAdapter;
import app.adapter.LoadingDialog;
import app.net.HttpTask;
import app.net.ResponseDialogs;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

// ============================================================================
// CLASS: PAGE_Browse_Agency_Category
// Role: Display agency categories loaded from the server and handle navigation.
// ============================================================================
public class PAGE_Browse_Agency_Category extends PAGE_Base
{
	// -------------------------------------------------------------------------
	// Activity state, adapters, and UI references.
	// -------------------------------------------------------------------------
	public ArrayList records = new ArrayList();
	/**
	 * Last reply that parsed without error. It stays empty until then and is the value
	 * onSaveInstanceState stores.
	 */
	public String parseResult = "";
	public String fromPage;
	public LayoutRowAdapter adapter;
	public ScrollView scrollView;
	public ListView listView;
	public CustomSwipeRefreshLayout swipeRefresh;
	public FrameLayout prevButton;
	public FrameLayout nextButton;
	
	// -------------------------------------------------------------------------
	// Lifecycle, component initialization, and toolbar actions.
	// -------------------------------------------------------------------------
	
	@SuppressWarnings ("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		View.inflate(this, R.layout.page_agencies, (ViewGroup) findViewById(R.id.container));
		currentPage = "PAGE_BROWSE_AGENCIES";
		
		fromPage = AppUtils.getStringExtra(this.getIntent(), "from", "");
		setTitle(R.string.browse_agency);
		
		drawerToggle.setDrawerIndicatorEnabled(false);
		menuReady = false;
		floatBar.setView(R.layout.float_bar);
		floatBar.getView().setVisibility(View.VISIBLE);
		listView = (ListView) findViewById(R.id.listview);
		scrollView  = (ScrollView) findViewById(R.id.scrollview);
		prevButton = (FrameLayout) findViewById(R.id.button_prev);
		
		prevButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v)
			{
				// Steps back one page from flagL; showState disables this button when flagL is 1.
				flagN = flagL - 1;
				AsyncTask_loadCategories();
			}
		});
		nextButton = (FrameLayout) findViewById(R.id.button_next);
		
		nextButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v)
			{
				// Steps forward from flagL; showState disables this button once flagL reaches
				// flagM.
				flagN = flagL + 1;
				AsyncTask_loadCategories();
			}
		});
		swipeRefresh = (CustomSwipeRefreshLayout) findViewById(R.id.swipe_refresh);
		swipeRefresh.setListView(listView);
		swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() 
			{
	             @Override
	             public void onRefresh()
	             {
	            	 reload();
	             }
			}
		);
		// A saved reply is parsed again instead of fetching the categories again.
		if (hasSavedReply(savedInstanceState))
		{
			parseResult = savedInstanceState.getString("parse_xml_result");
			parseResponse("", parseResult);
		}
		else
		{
			AsyncTask_loadCategories();
		}
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (drawerToggle.onOptionsItemSelected(item)){
			return true;
		}
		
    	Intent intent = new Intent();
		switch (item.getItemId())
		{
			case R.id.refresh:
				reload();
				return true; 
					
			case R.id.action_search:
                intent.putExtra("from", "PAGE_BROWSE_AGENCIES");
				intent.setClass(this, PAGE_Search.class);
				startActivity(intent);
				overridePendingTransition(R.anim.left_in, R.anim.left_in);
				return true;
				
			case android.R.id.home:
				onBackPressed();
				return true;
		}	
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		// The base menu starts with its items hidden; this page offers refresh and search.
		menu.findItem(R.id.refresh).setVisible(true);
		menu.findItem(R.id.action_search).setVisible(true);
		return super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	public void onStart()
	{
		super.onStart();
	}

	@Override
	public void onResume() 
	{
		super.onResume();
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
	    super.onSaveInstanceState(outState);
		outState.putString("parse_xml_result", parseResult);		
	}
	
	// -------------------------------------------------------------------------
	// Business operations (fetch, paginate, parse, and render list).
	// -------------------------------------------------------------------------
	
	public void AsyncTask_loadCategories()
	{
		showState("LOADING");
		swipeRefresh.setRefreshing(false);
		final LoadingDialog progress = new LoadingDialog();
		final HttpTask task = new HttpTask();
		
        LinkedHashMap<String, String> urlParams = new LinkedHashMap<String, String>();
        LinkedHashMap<String, String> stringsToUpload = new LinkedHashMap<String, String>();
		
        // Unlike the agency list, no category parameter is sent, only the page and the login
        // parameters.
        urlParams.put("page", "" + flagN);
        
        urlParams = SYSTEM_Global.addLoginParams(urlParams);
        
        // The request goes to the action resolved for "PAGE_OPTION", not to the agency list
        // action.
        task.configure(getApplicationContext(), 
        			   HttpTask.METHOD_POST, 
        			   ActionResolver.resolve("PAGE_OPTION"), 
        			   urlParams, 
        			   stringsToUpload,
				    	new HttpTask.HttpCallback()
				    	{
				    		@Override
				    		public void onSuccess(String response)
				    		{
				    			progress.dismiss();
				    			// A true result means the reply was shown as a message, so parsing
				    			// is skipped.
				    			if (ResponseDialogs.showResponse(PAGE_Browse_Agency_Category.this, response)){
				    				return;
				    			}
				    			// The failure alert appears only when parseResponse returns false,
				    			// and parseResult is replaced only on success.
				    			if (!parseResponse("", response)){
					    			final AlertDialogFragment alert = new AlertDialogFragment();
					    			alert.setMessage(getString(R.string.message_xml_fail));
					    			alert.setPositiveButton(getString(R.string.OK), new DialogInterface.OnClickListener(){
										@Override
										public void onClick(DialogInterface dialog, int which)
										{
											dialog.dismiss();
										}
					    			});
					    			alert.show(getSupportFragmentManager(),"");
				    			}
				    			else{
				    				parseResult = response;
				    			}	
				    		}
				    		
				    		@Override
						    public void onError(String error)
						    {
				    			progress.dismiss();
				    			ResponseDialogs.showResponse(PAGE_Browse_Agency_Category.this, error);	
				    		}
						}
				    );
			
        progress.setMessage(R.string.MESSAGE_PLEASE_WAIT);
        progress.show(getSupportFragmentManager(), "PROGRESS");
        progress.setCancelable(true);
        progress.setTask(task);
        task.execute();
	} 
	
	public void showDefaultState()
	{
		showState("DEFAULT");
	}
	
	public void showState(String state)
	{
		// States are matched ignoring case and surrounding spaces; unknown states change nothing.
		if (state.trim().toUpperCase().equals("DEFAULT"))
		{
			floatBar.getView().setVisibility(View.GONE);
			listView.setVisibility(View.GONE);
			scrollView.setVisibility(View.VISIBLE);
		}
		else if (state.trim().toUpperCase().equals("LOADING"))
		{
			floatBar.getView().setVisibility(View.GONE);
		}
		else if (state.trim().toUpperCase().equals("RECORD_FOUND"))
		{
			floatBar.getView().setVisibility(View.VISIBLE);
			listView.setVisibility(View.VISIBLE);
			scrollView.setVisibility(View.GONE);
			// This page's parseResponse does not set flagL or flagM, so these checks use whatever
			// values they already hold.
			if (flagL < flagM){
				nextButton.setEnabled(true);
			}
			else{
				nextButton.setEnabled(false);
			}

			if (flagL > 1){
				prevButton.setEnabled(true);
			}
			else{
				prevButton.setEnabled(false);
			}
			if (nextButton.isEnabled() == false && prevButton.isEnabled() == false){
				nextButton.setVisibility(View.GONE);
				prevButton.setVisibility(View.GONE);
				floatBar.getView().setVisibility(View.GONE);
			}
			else{
				nextButton.setVisibility(View.VISIBLE);
				prevButton.setVisibility(View.VISIBLE);
				floatBar.getView().setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Turns the feed reply into category rows. It returns true after showing the list even when
	 * there are no categories. It returns false only when something throws, after switching to the
	 * default state. The category argument is not read.
	 */
	@SuppressWarnings ({ "unchecked", "unused" })
	public boolean parseResponse(final String category, String data)
	{
		try
		{
			alternateMenuParser = new FeedXmlHandler(this, data);
		    alternateMenuRoot = alternateMenuParser.getChannel();
		    // The option is written to preferences and then read back, so the list is built from
		    // the stored copy.
		    SYSTEM_Global.putPref(alternateMenuRoot.getOptionAgencyCategory(), "option_agency_category");
		    JSONObject categories = new JSONObject();
		    categories = AppUtils.parseTree(SYSTEM_Global.getPref("option_agency_category"));
		    
		    final List list = new ArrayList();
		    DATAARRAY_XML item = null;
		    if (categories.length() > 0)
		    {
		    	// sortedKeys has one slot per category and is filled by order value, not by
		    	// iteration order, because JSONObject does not define the order of its keys.
		    	int j = categories.length();
		        String[] sortedKeys = new String[j];
		    	Iterator<String> keysToBeSorted = categories.keys();

			    // each key is placed at the position given by its "order" value
			    while (keysToBeSorted.hasNext())
			    {
			      String key = keysToBeSorted.next();
			      JSONObject entry = (JSONObject) categories.get(key);

			      // order must be a string holding a whole number from 0 to count-1. For three
			      // categories keyed A, B, C with orders "2", "0", "1", sortedKeys becomes B, C,
			      // A. A numeric JSON value, an index out of range or a non-numeric string throws
			      // and ends in the catch.
			      int index = Integer.parseInt((String) entry.get("order"));
			      sortedKeys[index] = key;
			    }
			    
		    	for(int i = 0; i < j; i++)
		    	{
		    		String key = sortedKeys[i];
		    		// Each row is built from the entry's name, its order text and its key, with
		    		// the remaining arguments empty.
		    		item = new DATAARRAY_XML(
		    				"true",
		    				(String) categories.getJSONObject("" + key).get("name"),
		    				(String) categories.getJSONObject("" + key).get("order"),
		    				key,
		    				"" ,
		    				"" ,
		    				"",
		    				"",
									"");
		    		list.add(item);	    		
		    	}
		    }
		    
		    // The adapter and the click handler are set even when the list is empty.
		    adapter = new LayoutRowAdapter(PAGE_Browse_Agency_Category.this, list, ("adapter_browse_agencies_row"));
		    listView.setAdapter(adapter);
		    listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				@Override
				public void onItemClick(AdapterView parent, View view, int position, long rowId){			
					DATAARRAY_XML selected = (DATAARRAY_XML)list.get(position);
					
					Intent intent = new Intent();
					// Only the row itself is passed on. PAGE_Browse_Agencies reads its title for
					// the heading and its key as the category filter.
					intent.putExtra("items", selected);
					intent.setClass(PAGE_Browse_Agency_Category.this, PAGE_Browse_Agencies.class);
					startActivity(intent);
					overridePendingTransition(R.anim.left_out, R.anim.left_out);
				}
			});
			
			// RECORD_FOUND is shown for any successful parse, including an empty set of
			// categories.
			showState("RECORD_FOUND");
			return true;
		}
		catch (Exception e)
		{
			showDefaultState();	
		}
		return false;
	}
		
	
	public void reload()
	{
		// Refreshing restarts from page 1.
		flagN = 1;
		AsyncTask_loadCategories();
	}
}
