/*
 * Shows emergency contacts from the server as an expandable list, with one group per run of
 * consecutive items sharing a value code, and lets a child row be called. loadEmergencyCases posts
 * the page in flagN with login parameters. parseEmergencyCases then reads the page counts into
 * flagL and flagM, builds the parent and child lists, expands every group and attaches a
 * ChildClickListener. That listener's dialog rows end in dialNumber. The last reply that parsed is
 * saved with the instance state in lastResult and parsed again on recreation instead of being
 * fetched.
 */
package com.ralrevan.talikhidmat;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import app.adapter.AlertDialogFragment;
import app.adapter.DataExpandableAdapter;
import app.adapter.FeedXmlHandler;
import app.adapter.FormRecord;
import app.adapter.LoadingDialog;
import app.adapter.ActionResolver;
import app.adapter.AppUtils;
import app.net.HttpTask;
import app.net.ResponseDialogs;

public class PAGE_Browse_Emergency extends PAGE_Base
{
	
	//object variable(s)
	public ArrayList rows = new ArrayList();
	public DataExpandableAdapter expandableAdapter;
	public ExpandableListView expandableListView;
	public ScrollView scrollView;
	public FrameLayout previousButton;
	public FrameLayout nextButton;
	public CustomSwipeRefreshLayout swipeRefresh;

	//global variable(s)
	public String sourcePage;
	
	//global memory(s)
	public String lastResult = "";

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		//layout setup
		View.inflate(this,R.layout.page_browse_emergency,(ViewGroup)this.findViewById(R.id.header_main_content));
		
		//initialize variable(s)
		currentPage = "PAGE_BROWSE_EMERGENCY";
		sourcePage = AppUtils.getStringExtra(getIntent(),"from","");
		
		//apply default action bar design
		this.setTitle(R.string.page_browse_emergency_title);
		drawerToggle.setDrawerIndicatorEnabled(false);
		menuReady = false;	
		
		//apply float bar
		floatBar.setView(R.layout.float_searching);	
		floatBar.getView().setVisibility(View.VISIBLE);		
		
		//warm up component(s)
		expandableListView = (ExpandableListView)this.findViewById(R.id.listview_records);
		// Shown instead of the expandable list when there are no records or parsing fails.
		scrollView = (ScrollView)this.findViewById(R.id.customscrollview_no_record);
		
		previousButton = (FrameLayout)this.findViewById(R.id.button_previous_page);
		// Previous requests the page before the one last reported (flagL), not before flagN, which
		// parsing has already moved one page ahead.
		previousButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				//set new page number
				flagN = flagL - 1;
				
				//perform action
				loadEmergencyCases();
			}
		});
		nextButton = (FrameLayout)this.findViewById(R.id.button_next_page);
		// Next requests flagL + 1. For page 3 of 5 that is page 4.
		nextButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				//set new page number
				flagN = flagL + 1;
				
				//perform action
				loadEmergencyCases();
			}
		});	
		swipeRefresh = (CustomSwipeRefreshLayout)this.findViewById(R.id.swiperefreshlayout_records);
		swipeRefresh.setListView(expandableListView);
		// Pull-to-refresh always goes back to page 1.
		swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
		{
			@Override
			public void onRefresh()
			{
				//refresh the page
				refreshFirstPage();
			}
			
		});			
		
		//app function(s)
		if(hasSavedReply(savedInstanceState))
		{
			// A saved reply is parsed again instead of fetched, so recreation shows the same
			// groups without a request.
			lastResult = savedInstanceState.getString("parse_xml_result");
			parseEmergencyCases("",lastResult);
		}
		else loadEmergencyCases();
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// lastResult holds only a reply that parsed, so a failed reply is never restored.
		outState.putString("parse_xml_result",lastResult);
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void onStart()
	{
		super.onStart();
	}	
	
	@Override
	public void onBackPressed()
	{		
		super.onBackPressed();
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		// The base menu starts with its items hidden; this page offers refresh and search.
		menu.findItem(R.id.menu_refresh).setVisible(true);
		menu.findItem(R.id.menu_search).setVisible(true);
		return super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		// The drawer indicator is disabled in onCreate, so the home item reaches the switch and
		// acts as Back.
		if(drawerToggle.onOptionsItemSelected(item)) return true;
		switch (item.getItemId()) 
		{			
			case android.R.id.home:
				onBackPressed();
				return true;
			case R.id.menu_refresh:
				refreshFirstPage();
				return true;				
			case R.id.menu_search:
				
				//go to page search
				Intent intent = new Intent();
				// The "from" extra tells the search page which browse page opened it.
				intent.putExtra("from", "PAGE_BROWSE_EMERGENCY");				
				intent.setClass(this, PAGE_Search.class);
				startActivity(intent);
				overridePendingTransition(R.anim.activity_in_to_right,R.anim.activity_in_to_right);
				return true;	
			default:
				return super.onOptionsItemSelected(item);
		}
	}	
	
	//function for app's custom componenet
	public void dialNumber(String phone)
	{
        // Uri.encode escapes characters that would break the tel: URI, such as spaces or '#'.
        // ACTION_DIAL opens the dialer with the number filled in and does not place the call
        // itself.
        try
		{
            Intent call = new Intent(Intent.ACTION_DIAL);
            call.setData(Uri.parse("tel:" + Uri.encode(phone)));
            call.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(call);
        }
		catch (Exception e) {}
    }
	
	//function(s) used
	public void setViewState(String status)
	{
		// Status is matched trimmed and uppercased, and an unknown status changes nothing. LOADING
		// only hides the float bar.
		if(status.trim().toUpperCase().equals("DEFAULT"))
		{
			floatBar.getView().setVisibility(View.GONE);
			expandableListView.setVisibility(View.GONE);
			scrollView.setVisibility(View.VISIBLE);
		}
		else if(status.trim().toUpperCase().equals("LOADING"))
		{
			floatBar.getView().setVisibility(View.GONE);
		}		
		else if(status.trim().toUpperCase().equals("RECORD_FOUND"))
		{
			floatBar.getView().setVisibility(View.VISIBLE);
			expandableListView.setVisibility(View.VISIBLE);
			scrollView.setVisibility(View.GONE);
			
			// For flagL 1 and flagM 1 both buttons are disabled, so they and the float bar are
			// hidden. For 2 of 3 both are enabled and shown.
			if(flagL < flagM) nextButton.setEnabled(true);
			else nextButton.setEnabled(false);
			
			if(flagL > 1) previousButton.setEnabled(true);
			else previousButton.setEnabled(false);
			
			if(nextButton.isEnabled() || previousButton.isEnabled()) 
			{
				nextButton.setVisibility(View.VISIBLE);
				previousButton.setVisibility(View.VISIBLE);
				floatBar.getView().setVisibility(View.VISIBLE);
			}
			else
			{
				nextButton.setVisibility(View.GONE);
				previousButton.setVisibility(View.GONE);
				floatBar.getView().setVisibility(View.GONE);
			}

		}
	}
	
	public void refreshFirstPage()
	{
		// Resets the requested page to 1 before loading.
		flagN = 1;
		loadEmergencyCases();
	}
		
	public void loadEmergencyCases()
	{
		setViewState("LOADING");
		// The swipe spinner stops at once because the loading dialog shows progress instead.
		swipeRefresh.setRefreshing(false);
		
		//show loading dialog
		final LoadingDialog loadingDialog = new LoadingDialog();
		
		//initialize variables
		String mode = HttpTask.METHOD_POST;
		String action = ActionResolver.resolve("PAGE_BROWSE_EMERGENCY");
		// The request carries the page from flagN plus the login parameters added by
		// SYSTEM_Global, and the files map stays empty.
		LinkedHashMap params = new LinkedHashMap();
		LinkedHashMap files = new LinkedHashMap();		
		
		//place parameter(s)
		params.put("page",""+flagN);
		
		//add basic requirement(s)
		params = SYSTEM_Global.addLoginParams(params);
		
		//create request
		HttpTask httpTask = new HttpTask();
		// The reply is parsed only when ResponseDialogs.showResponse returns false for it. A parse
		// failure shows a retry-later alert, and a parsed reply, even one with no items, becomes
		// lastResult.
		httpTask.configure(getApplicationContext(), mode, action, params, files, new HttpTask.HttpCallback() {
			@Override
			public void onSuccess(String result) {
				new StringBuilder().append("").append(result.trim());
				loadingDialog.dismiss();
				if(!ResponseDialogs.showResponse(PAGE_Browse_Emergency.this, result)) {
					if(!parseEmergencyCases("", result)) {
						AlertDialogFragment adf = new AlertDialogFragment();
						adf.setMessage(getString(R.string.message_error_parsing_result));
						adf.setPositiveButton(getString(R.string.message_retry_later), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						adf.show(getSupportFragmentManager(), "");
					} else {
						lastResult = result;
					}
				}
			}

			@Override
			public void onError(String error) {
				loadingDialog.dismiss();
				// Errors go to the same response dialogs, and the groups on screen are left
				// unchanged.
				ResponseDialogs.showResponse(PAGE_Browse_Emergency.this, error);
			}
		});
				
		// The dialog is shown and handed the task before execute starts the request.
		loadingDialog.setMessage(R.string.loading_browsing_records);
		loadingDialog.show(getSupportFragmentManager(), "PROGRESS");	
		loadingDialog.setCancelable(true);
		loadingDialog.setTask(httpTask);
		httpTask.execute();
	}
		
	/**
	 * Returns false only when an exception is thrown. An empty item list shows the empty view and
	 * returns true. The parser, its root and the current item are inherited fields that each call
	 * overwrites.
	 */
	public boolean parseEmergencyCases(String _apiLevel,String _xmlString)
	{
		try
		{
			//prepare variable(s)
			alternateMenuParser = new FeedXmlHandler(PAGE_Browse_Emergency.this,_xmlString);
			alternateMenuRoot = alternateMenuParser.getChannel();		
			List<DATAARRAY_XML> parentList = new ArrayList<DATAARRAY_XML>();
			List<List<DATAARRAY_XML>> childList = new ArrayList<List<DATAARRAY_XML>>();
			
			//proceed parsing
			if(alternateMenuRoot.getItems().size() > 0)
			{
				//peform action(s)
				flagL = alternateMenuRoot.getCurrentPage();
				flagM = alternateMenuRoot.getTotalPages();
				// flagN is set one past the reported page. For page 2 of 4, flagN becomes 3.
				flagN = flagL + 1;

				// The first group reuses this list, and each later group gets a fresh one at its
				// start.
				List<DATAARRAY_XML> childEntries = new ArrayList<DATAARRAY_XML>();
				String cType = "";
				for(int i = 0; i< alternateMenuRoot.getItems().size(); i++)
				{
					selectedMenuItem = (FormRecord)alternateMenuRoot.getItems().get(i);					
					// A group starts whenever the trimmed value code differs from the previous
					// item's, so only adjacent items merge. Codes A, A, B, A give groups A (2
					// children), B (1) and A (1). A blank code keeps cType empty, so every
					// blank-coded item starts its own group.
					if(!cType.trim().equals(selectedMenuItem.getValueCode().trim()) || cType.equals(""))
					{
						cType = selectedMenuItem.getValueCode().trim();
						// Without a fresh list here, the new group's children would be appended to
						// the previous group's list, which childList already holds.
						if(i > 0) childEntries = new ArrayList<DATAARRAY_XML>();
						
						// The parent entry uses the untrimmed value code as its title.
						parentList.add(new DATAARRAY_XML("true",selectedMenuItem.getValueCode(),"","",""));
						// Blank line, secondary and unit codes become null, so
						// ChildClickListener's null checks treat them as missing. The same child
						// list object is added to childList once, and later items in the group are
						// appended to it.
						childEntries.add(new DATAARRAY_XML("true",(selectedMenuItem.getLineCode().trim().equals(""))?null:""+selectedMenuItem.getLineCode(),"",(selectedMenuItem.getSecondaryCode().trim().equals(""))?null:""+selectedMenuItem.getSecondaryCode(),(selectedMenuItem.getUnitCode().trim().equals(""))?null:""+selectedMenuItem.getUnitCode(),""));
						
						childList.add(childEntries);
						continue;
					}	
					childEntries.add(new DATAARRAY_XML("true",(selectedMenuItem.getLineCode().trim().equals(""))?null:""+selectedMenuItem.getLineCode(),"",(selectedMenuItem.getSecondaryCode().trim().equals(""))?null:""+selectedMenuItem.getSecondaryCode(),(selectedMenuItem.getUnitCode().trim().equals(""))?null:""+selectedMenuItem.getUnitCode(),""));
				}
				
				// The adapter receives both lists, with the layout names for parent and child
				// rows.
				expandableAdapter = new DataExpandableAdapter(PAGE_Browse_Emergency.this,parentList,childList,"adapter_expendable_emergency_parent","adapter_expendable_emergency_child");
				expandableListView.setAdapter(expandableAdapter);					
				
				int groupCount = expandableAdapter.getGroupCount();
				// Expands every group. i runs from 1 to groupCount, so i-1 covers indexes 0 to
				// groupCount-1.
				for(int i = 1; i<= groupCount; i++) expandableListView.expandGroup(i-1);
				
				// The listener gets the same childList as the adapter, so the tapped positions
				// index the entry on screen.
				expandableListView.setOnChildClickListener(new ChildClickListener(this,childList));
				
				setViewState("RECORD_FOUND");
			}
			else this.showDefaultState();
		}
		catch(Exception e)
		{
			new StringBuilder().append("").append(e);
			// Any exception shows the empty view, and loadEmergencyCases turns the false result
			// into the parsing-error alert.
			this.showDefaultState();
			return false;
		}
		
		return true;
	}
	
	public void showDefaultState()
	{		
		setViewState("DEFAULT");
	}
}
