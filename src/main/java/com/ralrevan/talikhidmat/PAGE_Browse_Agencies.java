/*
 * Shows one page of agencies fetched from the server and lets the user step between pages. When
 * the "items" extra is present, the list is filtered by the category it carries.
 * AsyncTask_loadAgencies posts the page number held in flagN, plus the category key when present,
 * and hands the reply to parseResponse. parseResponse reads the current and total page counts into
 * flagL and flagM, builds one list row per agency and then calls showState, which sets up the
 * paging buttons. The last reply that parsed without error is kept in parseResult, so it can be
 * saved and parsed again when the activity is recreated instead of being fetched again.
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
import app.adapter.FormRecord;
import app.adapter.LayoutRowAdapter;
import app.adapter.LoadingDialog;
import app.adapter.ReportRecord;
import app.net.HttpTask;
import app.net.ResponseDialogs;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

// ============================================================================
// CLASS: PAGE_Browse_Agencies
// Role: Display agencies list by category and manage pagination controls.
// ============================================================================
public class PAGE_Browse_Agencies extends PAGE_Base
{
	// -------------------------------------------------------------------------
	// Activity state, adapters, and UI references.
	// -------------------------------------------------------------------------
	public ArrayList records = new ArrayList();
	/**
	 * Raw text of the last reply that parsed without error. It stays empty until then, is saved in
	 * onSaveInstanceState and is fed back to parseResponse when the activity is recreated.
	 */
	public String parseResult = "";
	public String fromPage;
	/**
	 * Category chosen on the previous page, read from the "items" extra: its key filters the
	 * request and its title becomes the page title. It stays a default instance when no extra is
	 * given.
	 */
	public DATAARRAY_XML selectedItem = new DATAARRAY_XML();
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
		
		// The same "items" check is repeated in AsyncTask_loadAgencies, so selectedItem is used as
		// a category filter only when it came from the intent.
		if(getIntent().getExtras() != null && getIntent().getExtras().containsKey("items")
		)
		{
			selectedItem = (DATAARRAY_XML)getIntent().getExtras().getParcelable("items");
			
			// Appending an empty string turns a null title into the text "null" rather than
			// passing null to setTitle.
			setTitle(selectedItem.title + "");
		}
		else
		{
			setTitle(R.string.browse_agency);
		}
		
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
				// Requests the page before the one last shown. showState disables this button when
				// flagL is 1.
				flagN = flagL - 1;
				AsyncTask_loadAgencies();
			}
		});
		nextButton = (FrameLayout) findViewById(R.id.button_next);
		
		nextButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v)
			{
				// Requests the page after the one last shown, e.g. flagL 2 gives flagN 3.
				// showState disables this button once flagL reaches flagM.
				flagN = flagL + 1;
				AsyncTask_loadAgencies();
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
		// On recreation the saved reply is parsed again, so the list comes back without a network
		// call; otherwise the page in flagN is fetched.
		if (hasSavedReply(savedInstanceState))
		{
			parseResult = savedInstanceState.getString("parse_xml_result");
			parseResponse("", parseResult);
		}
		else
		{
			AsyncTask_loadAgencies();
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
        // Search is hidden on this page while refresh stays available.
        MenuItem search = menu.findItem(R.id.action_search);
        search.setVisible(false);
        menu.findItem(R.id.refresh).setVisible(true);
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
		// Only parseResult is saved; the page counters are rebuilt from it because parseResponse
		// reads them back out of the reply.
		outState.putString("parse_xml_result", parseResult);		
	}
	
	// -------------------------------------------------------------------------
	// Business operations (fetch, paginate, parse, and render list).
	// -------------------------------------------------------------------------
	
	public void AsyncTask_loadAgencies()
	{
		// LOADING only hides the paging bar, so the current list stays visible under the progress
		// dialog.
		showState("LOADING");
		// The swipe spinner is stopped at once because the progress dialog shows the wait instead.
		swipeRefresh.setRefreshing(false);
		final LoadingDialog progress = new LoadingDialog();
		final HttpTask task = new HttpTask();
		
        LinkedHashMap<String, String> urlParams = new LinkedHashMap<String, String>();
        LinkedHashMap<String, String> stringsToUpload = new LinkedHashMap<String, String>();
		
        // flagN holds the page to fetch; it is set by the paging buttons, by reload or by
        // parseResponse.
        urlParams.put("page", "" + flagN);
        
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("items"))
        {
        	urlParams.put("category", "" + selectedItem.key);
        }
        
        // Login parameters are added after page and category, and the map is replaced by the one
        // returned.
        urlParams = SYSTEM_Global.addLoginParams(urlParams);
        
        task.configure(getApplicationContext(), 
        			   HttpTask.METHOD_POST, 
        			   ActionResolver.resolve("PAGE_BROWSE_AGENCIES"), 
        			   urlParams, 
        			   stringsToUpload,
				    	new HttpTask.HttpCallback()
				    	{
				    		@Override
				    		public void onSuccess(String response)
				    		{
				    			progress.dismiss();
				    			// A true result from showResponse means the reply was handled as a
				    			// message, so parsing is skipped.
				    			if (ResponseDialogs.showResponse(PAGE_Browse_Agencies.this, response)){
				    				return;
				    			}
				    			// A false parse result, meaning parsing threw, shows the
				    			// parse-failure alert. Only a successful parse replaces
				    			// parseResult, so a bad reply never overwrites the saved one.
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
				    			ResponseDialogs.showResponse(PAGE_Browse_Agencies.this, error);	
				    		}
						}
				    );
			
        // The dialog is set up, shown and given the task before execute starts the request.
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
		// States are matched ignoring case and surrounding spaces; an unknown state changes
		// nothing.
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
			// Worked example: flagL 1 and flagM 3 enable next and disable prev, so both buttons
			// and the bar stay visible. flagL 1 and flagM 1 disable both buttons.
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
			// With neither direction available there is only one page, so the whole paging bar is
			// hidden.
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
	 * Parses an XML feed reply into list rows and wires the list. It returns false only when
	 * parsing throws, after switching to the default state. An empty item list also shows the
	 * default state but still returns true. The category argument is not read.
	 */
	@SuppressWarnings ({ "unchecked", "unused" })
	public boolean parseResponse(final String category, String data)
	{
		try
		{
			alternateMenuParser = new FeedXmlHandler(this, data);
		    alternateMenuRoot = alternateMenuParser.getChannel();
		    
		    final List list = new ArrayList();
		    DATAARRAY_XML item = null;
		    if (alternateMenuRoot.getItems().size() > 0)
		    {
		    	// The page counters come from the reply and flagN is primed to the next page, e.g.
		    	// page 2 of 5 gives flagL 2, flagM 5 and flagN 3. The paging buttons overwrite
		    	// flagN before their own fetch.
		    	flagL = alternateMenuRoot.getCurrentPage();
		    	flagM = alternateMenuRoot.getTotalPages();
		    	flagN = flagL + 1;

		    	for(int i = 0; i < alternateMenuRoot.getItems().size(); i++)
		    	{
		    		selectedMenuItem = (FormRecord)alternateMenuRoot.getItems().get(i);
		    		// Each nested record of an agency becomes one JSON object under fixed keys.
		    		// The array is passed as a JSON string in the row's last constructor argument,
		    		// so an agency without nested records gets "[]".
		    		JSONArray branches = new JSONArray();
		    		if(selectedMenuItem.getItemList() != null && selectedMenuItem.getItemList().size() > 0)
		    		{
			    		for (int j = 0; j < selectedMenuItem.getItemList().size(); j++)
			    		{
			    			JSONObject branch = new JSONObject();
			    			branch.put("id", ((ReportRecord)selectedMenuItem.getItemList().get(j)).getTitleCode());
			    			branch.put("address", ((ReportRecord)selectedMenuItem.getItemList().get(j)).getSubjectCode());
			    			branch.put("country_raw", ((ReportRecord)selectedMenuItem.getItemList().get(j)).getSubjectLabel());
			    			branch.put("country", ((ReportRecord)selectedMenuItem.getItemList().get(j)).getBodyCode());
			    			branch.put("state_raw", ((ReportRecord)selectedMenuItem.getItemList().get(j)).getBodyLabel2());
			    			branch.put("state", ((ReportRecord)selectedMenuItem.getItemList().get(j)).getDateCode());
			    			branch.put("division_raw", ((ReportRecord)selectedMenuItem.getItemList().get(j)).getDateLabel());
			    			branch.put("division", ((ReportRecord)selectedMenuItem.getItemList().get(j)).getTimeCode());
			    			branch.put("district_raw", ((ReportRecord)selectedMenuItem.getItemList().get(j)).getTimeLabel());
			    			branch.put("district", ((ReportRecord)selectedMenuItem.getItemList().get(j)).getPlaceCode());
			    			branch.put("email", ((ReportRecord)selectedMenuItem.getItemList().get(j)).getPlaceLabel());
			    			branch.put("website", ((ReportRecord)selectedMenuItem.getItemList().get(j)).getRemarkText());
			    			branch.put("phone_1", ((ReportRecord)selectedMenuItem.getItemList().get(j)).getNoticeText());
			    			branch.put("phone_2", ((ReportRecord)selectedMenuItem.getItemList().get(j)).getWarningText());
			    			branch.put("phone_3", ((ReportRecord)selectedMenuItem.getItemList().get(j)).getInfoText());
			    			branch.put("fax_1", ((ReportRecord)selectedMenuItem.getItemList().get(j)).getMemoText());
			    			branch.put("fax_2", ((ReportRecord)selectedMenuItem.getItemList().get(j)).getTipText());
			    			branch.put("fax_3", ((ReportRecord)selectedMenuItem.getItemList().get(j)).getHintText());
			    			branches.put(j, branch);
			    		}
		    		}
		    		// A blank line code is passed as null rather than as an empty string.
		    		item = new DATAARRAY_XML("true",
		    							 	 (selectedMenuItem.getLineCode().trim().equals("")) ? null :  "" + selectedMenuItem.getLineCode(),
		    							 	 (selectedMenuItem.getKindCode()),
		    							 	 null,
		    							 	 null,
		    							 	 null,
		    							 	 null,
		    							 	 null,
		    							 	 null,
		    							 	 null,
		    							 	 null,
		    							 	 null,
		    							 	 null,
		    							 	 null,
		    							 	 null,
		    							 	 branches.toString()
									);
		    		list.add(item);	    		
		    	}
		    	
		    	adapter = new LayoutRowAdapter(PAGE_Browse_Agencies.this, list, ("adapter_browse_agencies_row"));
		    	listView.setAdapter(adapter);
		    	listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
					@Override
					public void onItemClick(AdapterView parent, View view, int position, long rowId){			
						// The list captured here is the one built in this call, so click positions
						// match the adapter just set.
						DATAARRAY_XML selected = (DATAARRAY_XML)list.get(position);
						final Intent intent = new Intent();
						// The whole row is passed on as "items", together with its id, to the
						// agency detail page.
						intent.putExtra("id", selected.id);
						intent.putExtra("items", selected);
						intent.setClass(PAGE_Browse_Agencies.this, PAGE_Agency.class);
						startActivity(intent);
						overridePendingTransition(R.anim.left_out, R.anim.left_out);
					}
				});
				
				showState("RECORD_FOUND");
		    }
		    else
		    {
		    	showDefaultState();	
		    }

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
		// Refreshing always restarts from the first page.
		flagN = 1;
		AsyncTask_loadAgencies();
	}
}
