/*
 * Shows the server's case records one page at a time and opens PAGE_Case for a tapped row.
 * loadCases posts the page number in flagN with login parameters, and on a usable reply parseCases
 * reads the current and total page into flagL and flagM. parseCases then fills the list through a
 * LayoutRowAdapter, and setViewState switches between the list and the empty view and sets the
 * paging buttons. The last reply that parsed is kept in lastResult and saved with the instance
 * state, so a recreated page rebuilds the list without a request. Refresh, swipe and the paging
 * buttons only set flagN and call loadCases.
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

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import app.adapter.AlertDialogFragment;
import app.adapter.FeedXmlHandler;
import app.adapter.FormRecord;
import app.adapter.LayoutRowAdapter;
import app.adapter.LoadingDialog;
import app.adapter.StatusColors;
import app.adapter.ActionResolver;
import app.adapter.AppUtils;
import app.net.HttpTask;
import app.net.ResponseDialogs;

public class PAGE_Browse_Cases extends PAGE_Base
{
	
	//global component(s)
	public ArrayList rows = new ArrayList();
	public LayoutRowAdapter browseAdapter;
	public ListView listView;
	/**
	 * Shown in place of the list when there are no records or parsing fails.
	 */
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
		View.inflate(this,R.layout.page_browse_cases,(ViewGroup)this.findViewById(R.id.header_main_content));
		
		//initialize variable(s)
		currentPage = "PAGE_BROWSE_CASES";
		sourcePage = AppUtils.getStringExtra(getIntent(),"from","");
		
		//apply default action bar design
		this.setTitle(R.string.page_browse_cases_title);
		drawerToggle.setDrawerIndicatorEnabled(false);
		menuReady = false;
		
		//apply float bar
		floatBar.setView(R.layout.float_searching);		
		// The float bar starts visible, and the first setViewState call decides whether it stays.
		floatBar.getView().setVisibility(View.VISIBLE);	
		
		//warm up component(s)
		listView = (ListView)this.findViewById(R.id.listview_records);
		scrollView = (ScrollView)this.findViewById(R.id.customscrollview_no_record);
		
		previousButton = (FrameLayout)this.findViewById(R.id.button_previous_page);
		// Page arithmetic uses the page the last response reported (flagL), not flagN, which
		// parsing has already moved one page ahead.
		previousButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				//set new page number
				flagN = flagL - 1;
				
				//perform action
				loadCases();
			}
		});
		nextButton = (FrameLayout)this.findViewById(R.id.button_next_page);
		// Next asks for the page after the one shown. With flagL 3 and flagM 5 it requests page 4.
		nextButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				//set new page number
				flagN = flagL + 1;
				
				//perform action
				loadCases();
			}
		});	
		swipeRefresh = (CustomSwipeRefreshLayout)this.findViewById(R.id.swiperefreshlayout_records);
		swipeRefresh.setListView(listView);
		// Pull-to-refresh always restarts from page 1, not from the page on screen.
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
			// A saved reply is parsed again instead of fetched, so recreation shows the same page
			// without a network call. If that parse fails, parseCases shows the empty view.
			lastResult = savedInstanceState.getString("parse_xml_result");
			parseCases("",lastResult);
		}
		else loadCases();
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
		// lastResult changes only after a reply parses, so a reply that fails to parse is never
		// saved here.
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
		// The drawer indicator is disabled in onCreate, so the toggle leaves the home item to the
		// switch below, which treats it as Back.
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
				intent.putExtra("from", "PAGE_BROWSE_CASES");				
				intent.setClass(this, PAGE_Search.class);
				startActivity(intent);
				overridePendingTransition(R.anim.activity_in_to_right,R.anim.activity_in_to_right);
				return true;	
			default:
				return super.onOptionsItemSelected(item);
		}
	}
	
	//function(s) used
	public void setViewState(String status)
	{
		// Status is matched trimmed and uppercased, and an unknown status changes nothing. LOADING
		// only hides the float bar, leaving the list and the empty view as they were.
		if(status.trim().toUpperCase().equals("DEFAULT"))
		{
			floatBar.getView().setVisibility(View.GONE);
			listView.setVisibility(View.GONE);
			scrollView.setVisibility(View.VISIBLE);
		}
		else if(status.trim().toUpperCase().equals("LOADING"))
		{
			floatBar.getView().setVisibility(View.GONE);
		}		
		else if(status.trim().toUpperCase().equals("RECORD_FOUND"))
		{
			floatBar.getView().setVisibility(View.VISIBLE);
			listView.setVisibility(View.VISIBLE);
			scrollView.setVisibility(View.GONE);
			
			// Paging follows the last parsed reply. With flagL 1 and flagM 1 both buttons are
			// disabled and hidden along with the float bar, while 2 of 3 enables both.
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
		loadCases();
	}
		
	public void loadCases()
	{
		setViewState("LOADING");
		// The swipe spinner stops at once because the loading dialog shows progress for the
		// request.
		swipeRefresh.setRefreshing(false);
		
		//show loading dialog
		final LoadingDialog loadingDialog = new LoadingDialog();
		
		//initialize variables
		String mode = HttpTask.METHOD_POST;
		String action = ActionResolver.resolve("PAGE_BROWSE_CASES");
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
		// On success the dialog is dismissed and the reply goes first to
		// ResponseDialogs.showResponse. It is parsed only if that call returns false. A parse
		// failure shows a retry-later alert, while a successful parse, even one with no items,
		// becomes lastResult.
		httpTask.configure(getApplicationContext(), mode, action, params, files, new HttpTask.HttpCallback() {
			@Override
			public void onSuccess(String result) {
				loadingDialog.dismiss();
				if(!ResponseDialogs.showResponse(PAGE_Browse_Cases.this, result)) {
					if(!parseCases("", result)) {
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
				// Errors go to the same response dialogs, and the list on screen is left
				// unchanged.
				ResponseDialogs.showResponse(PAGE_Browse_Cases.this, error);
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
	 * Returns false only when an exception is thrown while reading the reply or building the list.
	 * A reply with no items shows the empty view and still returns true. The parser, its root and
	 * the current item are inherited fields that each call overwrites.
	 */
	public boolean parseCases(String _apiLevel,String _xmlString)
	{
		try
		{
			//prepare variable(s)
			alternateMenuParser = new FeedXmlHandler(PAGE_Browse_Cases.this,_xmlString);
			alternateMenuRoot = alternateMenuParser.getChannel();		
			List<DATAARRAY_XML> list = new ArrayList<DATAARRAY_XML>();
			
			//proceed parsing
			if(alternateMenuRoot.getItems().size() > 0)
			{
				//peform action(s)
				flagL = alternateMenuRoot.getCurrentPage();
				flagM = alternateMenuRoot.getTotalPages();
				// flagN is set one past the reported page. For page 2 of 4, flagL is 2, flagM is 4
				// and flagN is 3.
				flagN = flagL + 1;
				
				for(int i = 0; i< alternateMenuRoot.getItems().size(); i++)
				{
					selectedMenuItem = (FormRecord)alternateMenuRoot.getItems().get(i);
					// Each row gets the item code uppercased and the status color for the host
					// code turned into a string.
					list.add(new DATAARRAY_XML("true",selectedMenuItem.getKeyCode(),selectedMenuItem.getGroupCode(),selectedMenuItem.getItemCode().toUpperCase(),""+StatusColors.getDetailedStatusColor(selectedMenuItem.getHostCode()),selectedMenuItem.getListCode(),selectedMenuItem.getKindCode(),selectedMenuItem.getWeightCode()));
				}
				
				// A new adapter replaces the previous page's rows instead of appending to them.
				browseAdapter = new LayoutRowAdapter(PAGE_Browse_Cases.this,list,"adapter_browse_cases_row");
				listView.setAdapter(browseAdapter);
				listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
				{
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position,long id)
					{
						Intent intent = new Intent();
						// Reads from this parse's local list, so the positions match the rows just
						// shown. Both values are passed as strings.
						intent.putExtra("id", ""+list.get(position).caseId);
						intent.putExtra("is_old_case", ""+list.get(position).isOldCase);
						intent.setClass(PAGE_Browse_Cases.this, PAGE_Case.class);
						PAGE_Browse_Cases.this.startActivity(intent);
						overridePendingTransition(R.anim.slide_end,R.anim.slide_end);						
					}
				});			
				
				setViewState("RECORD_FOUND");
			}
			else this.showDefaultState();
		}
		catch(Exception e)
		{
			// Any exception shows the empty view, and loadCases turns the false result into the
			// parsing-error alert.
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
