/*
 * Lists the assignments of one officer one page at a time; the officer comes from the "id" intent
 * extra. fetchAssignments posts the page number and that id with login parameters. A usable reply
 * goes to parseResponse, which fills the list, stores the paging values in inherited fields and
 * switches the screen through showState. The paging buttons, swipe-to-refresh and reload each set
 * flagN before fetching again. The last reply that parsed is saved with the instance state and
 * parsed again in onCreate in place of a new request.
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
import app.adapter.ActionResolver;
import app.adapter.StatusColors;
import app.adapter.AppUtils;
import app.net.HttpTask;
import app.net.ResponseDialogs;

@SuppressWarnings("unchecked")
public class PAGE_Browse_Officer_Assignment extends PAGE_Base{

	/**
	 * Value of the "from" intent extra, or empty when the extra is absent.
	 */
	public String fromPage;
	/**
	 * Set from the "id" extra in onCreate. It is sent with every request and passed on when a row
	 * is clicked.
	 */
	public String officerId;
	
	// Content
	public ListView assignmentList;
	public ArrayList assignments = new ArrayList();
	/**
	 * Replaced on every successful parse, so it holds only the rows of the current page.
	 */
	public LayoutRowAdapter assignmentAdapter;
	public ScrollView emptyView;	
	
	// Paging
	public FrameLayout prevButton;
	public FrameLayout nextButton;
	
	// Swipe refresh layout
	public CustomSwipeRefreshLayout refreshLayout;
	
	/**
	 * Last reply that parsed without an exception, saved and restored under "parse_xml_result".
	 */
	public String xmlResult = "";
	

	public void showDefault(){
		showState("DEFAULT");
    }
    
    /**
     * Matches the trimmed, upper-cased state name, and an unknown name changes nothing. LOADING
     * hides only the float bar.
     */
    public void showState(String state){
    	
		// Default
    	if (state.trim().toUpperCase().equals("DEFAULT")) {
    		
    		floatBar.getView().setVisibility(View.GONE);
    		assignmentList.setVisibility(View.GONE);
    		emptyView.setVisibility(View.VISIBLE);    		
    		
    	}
    	
    	else if (state.trim().toUpperCase().equals("LOADING")) {
    		
    		floatBar.getView().setVisibility(View.GONE);
    	}
    	    	
    	else if (state.trim().toUpperCase().equals("RECORD_FOUND")){
    	
    		floatBar.getView().setVisibility(View.VISIBLE);
    		assignmentList.setVisibility(View.VISIBLE);
    		emptyView.setVisibility(View.GONE);
    		
    		// Next is enabled while the current page flagL is below the total flagM. For example,
    		// page 1 of 2 enables it.
    		if (flagL < flagM){
        		
        		nextButton.setEnabled(true);
        	}
        	else {
        		
        		nextButton.setEnabled(false);
        	}
        	
        	// Previous is enabled from page 2 onward.
        	if (flagL > 1){
        		
        		prevButton.setEnabled(true);    		
        	}
        	else {
        		
        		prevButton.setEnabled(false);
        	}    	
        	    		
    		// When neither direction applies, as on page 1 of 1, the buttons and the float bar are
    		// hidden together.
    		if (nextButton.isEnabled() || prevButton.isEnabled()) {
    			
    			nextButton.setVisibility(View.VISIBLE);
            	prevButton.setVisibility(View.VISIBLE);
            	floatBar.getView().setVisibility(View.VISIBLE);
    		}
    		else {
    			
    			nextButton.setVisibility(View.GONE);
            	prevButton.setVisibility(View.GONE);
    			floatBar.getView().setVisibility(View.GONE);
    		}
    	}    	
    }
    	
    /**
     * Sends one POST for page flagN and returns before the reply arrives. The callback passes the
     * reply on to parseResponse.
     */
    public void fetchAssignments(){
    	

    	// Show loading state
    	showState("LOADING");	
    	// Stops the swipe spinner, because the progress dialog marks the request instead.
    	refreshLayout.setRefreshing(false);
    	
    	// Initialize widget
    	final LoadingDialog progress = new LoadingDialog();
	    HttpTask http = new HttpTask();
	    LinkedHashMap<String, String> fields = new LinkedHashMap<String, String>();
	    LinkedHashMap files = new LinkedHashMap();	             
	 
	    fields.put("page", "" + flagN);
	    // The officer id goes out as "id" on every page request.
	    fields.put("id", "" + officerId);
	    fields = SYSTEM_Global.addLoginParams(fields);
	    
	        http.configure(getApplicationContext(), HttpTask.METHOD_POST,
	                ActionResolver.resolve("PAGE_BROWSE_OFFICER_ASSIGNMENTS"), fields, files, 
	                new HttpTask.HttpCallback() {
	        
	            @Override
	            public void onSuccess(String response) {
	            	
	            	progress.dismiss();
	 	           
	            	// The reply is parsed as the assignment feed only when showResponse did not
	            	// handle it.
	            	if (!ResponseDialogs.showResponse(PAGE_Browse_Officer_Assignment.this, response)  ) {
	 	           	   // A false result here means parsing threw. An empty feed still counts as
	 	           	   // success and shows the empty view.
	 	           	   if (!parseResponse("", response)){

	 	 	           AlertDialogFragment alert = new AlertDialogFragment();
	 	 	           alert.setMessage(getString(R.string.string_invalid_response));
	 	 	           alert.setPositiveButton(getString(R.string.ok),new DialogInterface.OnClickListener() {

	 						@Override
	 						public void onClick(DialogInterface arg0, int arg1) {

	 							arg0.dismiss();
	 						}
	 	           
	 		           });
	 	 	           alert.show(getSupportFragmentManager(),"");
	 	           }
	 	           else {
	 	        	   // Only a parsed reply replaces xmlResult, so the saved state keeps the last
	 	        	   // good reply.
	 	        	   xmlResult = response;
	 	           }
	            	    
	            }
	 	    }
	 	        
	 	    @Override
	 	    public void onError(String error) {           	
	 	    	progress.dismiss();
	 	    	// The error is shown through the same helper, and the list stays as it was.
	 	    	ResponseDialogs.showResponse(PAGE_Browse_Officer_Assignment.this, error);   	
	 	    }
	    });	          
	    
	    progress.setMessage(R.string.string_please_wait);               
	    progress.show(getSupportFragmentManager(), "PROGRESS");
	    progress.setCancelable(true);
	    progress.setTask(http);
	    // The dialog is shown and linked to the task before the request starts.
	    http.execute();
    }
    
    /**
     * url is not read. Any exception shows the empty view and returns false; otherwise true is
     * returned, whether or not items were found.
     */
    public boolean parseResponse(String url, String xml){

    	try{
    		
    		alternateMenuParser = new FeedXmlHandler(this, xml);
        	alternateMenuRoot = alternateMenuParser.getChannel();
        	final List assignmentRows = new ArrayList();
	        
	        // Trap case list if any
	        if (alternateMenuRoot.getItems().size() > 0){
	        	
	        	flagL = alternateMenuRoot.getCurrentPage();
	        	flagM = alternateMenuRoot.getTotalPages();
	        	// flagN becomes the page after the current one. For example, page 3 of 4 gives
	        	// flagL 3, flagM 4 and flagN 4.
	        	flagN = flagL + 1;
	            
	        	for (int i = 0; i < alternateMenuRoot.getItems().size(); i++) {
	        	
	                 selectedMenuItem = (FormRecord) alternateMenuRoot.getItems().get(i);
	                 // Each row gets seventeen values. getPosCode is read twice, as the second and
	                 // the twelfth argument. The row code is upper-cased and the query code is
	                 // turned into a status colour.
	                 assignmentRows.add(new DATAARRAY_XML("true",
	                		 					selectedMenuItem.getPosCode(),
	                		 					selectedMenuItem.getYieldLabel(),
	                		 					selectedMenuItem.getRowCode().toUpperCase(),
	                		 					"" + StatusColors.getDetailedStatusColor(selectedMenuItem.getQueryCode()),
	                		 					selectedMenuItem.getMixLabel(),
	                		 					selectedMenuItem.getPrimaryLabel(),
	                		 					selectedMenuItem.getEntryLabel(),
	                		 					selectedMenuItem.getThetaCode(),
	                		 					selectedMenuItem.getEtaCode(),
	                		 					selectedMenuItem.getOrderCode(),
	                		 					selectedMenuItem.getPosCode(),
	                		 					selectedMenuItem.getTokenLabel(),
	                		 					selectedMenuItem.getUrlLabel(),
	                		 					selectedMenuItem.getVersionLabel(),
	                		 					selectedMenuItem.getWordStamp(),
	                		 					selectedMenuItem.getExtraStamp()));
	        	}
	            
	            // A new adapter replaces the old one, so only this page's rows are shown.
	            assignmentAdapter = new LayoutRowAdapter(this, assignmentRows, "adapter_browse_assignment_row");
	            assignmentList.setAdapter(assignmentAdapter);
	            assignmentList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);	        
	                	
	            // assignmentRows is final and captured here, so position indexes the same list the
	            // adapter shows.
	            assignmentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	                    public void onItemClick(AdapterView parent, View view, int position, long id) {

	                     	// The target page receives the officer id plus nine values from the
	                     	// clicked row, all as strings.
	                     	Intent i = new Intent();
	                     	i.putExtra("id", "" + officerId);
	                     	i.putExtra("rs_id", "" + ((DATAARRAY_XML) assignmentRows.get(position)).rsId);
	                     	i.putExtra("ra_id", "" + ((DATAARRAY_XML) assignmentRows.get(position)).raId);
	                     	i.putExtra("ag_id", "" + ((DATAARRAY_XML) assignmentRows.get(position)).agId);
	                     	i.putExtra("ag_name", "" + ((DATAARRAY_XML) assignmentRows.get(position)).agName);
	                     	i.putExtra("ad_id", "" + ((DATAARRAY_XML) assignmentRows.get(position)).adId);
	                     	i.putExtra("ad_name", "" + ((DATAARRAY_XML) assignmentRows.get(position)).adName);
	                     	i.putExtra("au_id", "" + ((DATAARRAY_XML) assignmentRows.get(position)).auId);
	                     	i.putExtra("au_name", "" + ((DATAARRAY_XML) assignmentRows.get(position)).auName);
	                     	i.putExtra("ao_id", "" + ((DATAARRAY_XML) assignmentRows.get(position)).aoId);
	                     	i.setClass(PAGE_Browse_Officer_Assignment.this, PAGE_Officer_Assignment.class);
	                         startActivity(i);
	                         overridePendingTransition(R.anim.left_slide_in,R.anim.left_slide_in);            
	                    }
	            });  
	             
	            showState("RECORD_FOUND");	                           
	        }
	        
	        else {
	    		
	    		showDefault();    			
	        }
	        
	        return true;    		
    	}
    	
    	catch (Exception e) {
    		
    		showDefault();    		    		
    	}
	        
    	return false;    		
    }   
    
    /**
     * Used by swipe refresh and the reload item to start again from page 1.
     */
    public void resetAndFetch(){
    	
    	flagN = 1;
    	fetchAssignments();    
    }

	@Override
    public void onBackPressed() {
    	
    	super.onBackPressed();
    }

	/**
	 * The layout is inflated into the base frame first, and all views are bound before the first
	 * fetch or restore calls showState.
	 */
	@Override
    public void onCreate(Bundle savedInstanceState) {
	        
	    super.onCreate(savedInstanceState);
	    
	    // Attach the page content to the activity frame
	    View.inflate(this, R.layout.page_browse_officer_assignment_phone, (ViewGroup) findViewById(R.id.contentFrame));
	    currentPage = "PAGE_BROWSE_OFFICER_ASSIGNMENT";
	    fromPage = AppUtils.getStringExtra(getIntent(), "from", "");    
	    
	    // Officer info
		officerId = AppUtils.getStringExtra(getIntent(), "id", "");
	    
	    // Set navigation bar title
	    setTitle(R.string.menu_title_officer_assignments);	    
	    
	    // Disable side drawer
	    drawerToggle.setDrawerIndicatorEnabled(false);
	    super.menuReady = false;
	    
	    // Floating bar
	    floatBar.setView(R.layout.frame_pager);
	    floatBar.getView().setVisibility(View.VISIBLE);
	
	    // Content
	    assignmentList = (ListView) findViewById(R.id.listView);
	    emptyView = (ScrollView) findViewById(R.id.scrollView);

	    // Paging
	    prevButton = (FrameLayout) findViewById(R.id.previous);
	    // Loads the page before the current one: on page 2, flagN becomes 1.
	    prevButton.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v) {
	        	flagN = flagL - 1;
	        	fetchAssignments();
	        }
	    });
	    nextButton = (FrameLayout) findViewById(R.id.next);
	    // Loads the page after the current one: on page 2, flagN becomes 3.
	    nextButton.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v) {
	        	flagN = flagL + 1;
	        	fetchAssignments();
	        }
	    });	   
	      
	    // List refresher
	    refreshLayout = (CustomSwipeRefreshLayout) findViewById(R.id.refresh_list);
	    // The refresh layout is given the list it wraps; a swipe reloads from page 1.
	    refreshLayout.setListView(assignmentList);
	    refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
					
				resetAndFetch();		        		
			}
		});
	    
	    // Fetch data if it has not be loaded  
	    if (hasSavedReply(savedInstanceState)){    	
	    	// A saved reply is parsed again instead of being requested, so recreating the activity
	    	// needs no network call.
	    	xmlResult = savedInstanceState.getString("parse_xml_result");
	    	parseResponse("", xmlResult);
	    }

	    else{
	    	fetchAssignments();
	    }
    }

	/**
	 * The drawer toggle handles the item first, and unknown items fall through to the base class.
	 */
	@Override
    public boolean onOptionsItemSelected(MenuItem item){

		// Let the menu helper handle the item first
		if (drawerToggle.onOptionsItemSelected(item)) return true;
    	
        // Handle item selection
        switch (item.getItemId()) {
        
            case android.R.id.home:
            	onBackPressed();            
            	return true;
            	
            case R.id.action_reload:
            	resetAndFetch();
                return true;  
                
            case R.id.action_search:
                 	
              	Intent i = new Intent();
             	i.putExtra("from", "PAGE_BROWSE_ADMIN_CASES");
              	i.setClass(this, PAGE_Search.class);
                startActivity(i);
                overridePendingTransition(R.anim.fade_in,R.anim.fade_in);            
             	return true;
                
            default:
                return super.onOptionsItemSelected(item);
        }

    }

	@Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
		// Search is hidden and reload shown before the base class prepares the menu.
		MenuItem searchItem =  (MenuItem)menu.findItem(R.id.action_search);
		searchItem.setVisible(false);
		menu.findItem(R.id.action_reload).setVisible(true);
        return super.onPrepareOptionsMenu(menu);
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
    public void onResume()
    {
        super.onResume();
    }
    
    /**
     * Stores xmlResult under the key onCreate reads back on restore.
     */
    @Override
	public void onSaveInstanceState(Bundle outState) {
	    
		super.onSaveInstanceState(outState);
	    outState.putString("parse_xml_result",xmlResult);
	}
}
