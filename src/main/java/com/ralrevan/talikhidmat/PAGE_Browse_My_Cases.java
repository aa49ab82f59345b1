/*
 * Lists cases fetched from the server one page at a time. fetchCases posts the wanted page number
 * and year together with login parameters. A usable reply goes to parseResponse, which builds the
 * list rows, stores the paging values in inherited fields and switches the screen through
 * showState. The paging buttons, swipe-to-refresh and the reload menu item each set flagN and call
 * fetchCases again. The last reply that parsed is kept in xmlResult, saved with the instance state
 * and parsed again in onCreate in place of a new request.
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
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ScrollView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.Calendar;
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
public class PAGE_Browse_My_Cases extends PAGE_Base{

	/**
	 * Value of the "from" intent extra, or empty when the extra is absent.
	 */
	public String fromPage;
	
	// Content
	public ListView caseList;
	public ArrayList cases = new ArrayList();
	/**
	 * Replaced on every successful parse, so it only ever holds the rows of the page last
	 * received.
	 */
	public LayoutRowAdapter caseAdapter;
	/**
	 * Shown in place of the list when a reply has no items or cannot be parsed.
	 */
	public ScrollView emptyView;	
	/**
	 * fetchCases sends this field's tag, not its text, as the year. onCreate sets the tag to
	 * currentYear as an Integer, and the picker replaces it with the chosen year as a String.
	 */
	public EditText yearField;
	/**
	 * Read once when the activity is created, and used as the last year the picker offers.
	 */
	public int currentYear = Calendar.getInstance().get(Calendar.YEAR);
	/**
	 * Preselected index in the year picker. The loop in onCreate sets it to currentYear - 2005,
	 * which is the index of the last entry.
	 */
	public int yearIndex;
	/**
	 * Passed as the preselected index to the report-form chooser.
	 */
	public int checkedItem;
	
	// Paging
	public FrameLayout prevButton;
	public FrameLayout nextButton;
	
	// Swipe refresh layout
	public CustomSwipeRefreshLayout refreshLayout;
	
	/**
	 * Last reply that parsed without an exception. It is written to and read back from the
	 * instance state under "parse_xml_result", and sent to the feedback page.
	 */
	public String xmlResult = "";
	public boolean isLoaded = false;
	public boolean isBusy = false;
	

	public void showDefault(){
		showState("DEFAULT");
    }
    
    /**
     * Matches the trimmed, upper-cased state name, so "loading" or " Loading " also match, and any
     * other name changes nothing. LOADING only hides the float bar and leaves the list and the
     * empty view as they were.
     */
    public void showState(String state){
    	
		// Default
    	if (state.trim().toUpperCase().equals("DEFAULT")) {
    		
    		floatBar.getView().setVisibility(View.GONE);
    		caseList.setVisibility(View.GONE);
    		yearField.setVisibility(View.GONE);
    		emptyView.setVisibility(View.VISIBLE);    		
    		
    	}
    	
    	else if (state.trim().toUpperCase().equals("LOADING")) {
    		
    		floatBar.getView().setVisibility(View.GONE);
    	}
    	    	
    	else if (state.trim().toUpperCase().equals("RECORD_FOUND")){
    	
    		floatBar.getView().setVisibility(View.VISIBLE);
    		caseList.setVisibility(View.VISIBLE);
    		yearField.setVisibility(View.GONE);
    		emptyView.setVisibility(View.GONE);
    		
    		// flagL holds the current page and flagM the total pages from the last parse. Next is
    		// enabled only while a later page exists: page 2 of 3 enables it, page 3 of 3 disables
    		// it.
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
        	    		
    		// With a single page (1 of 1) both buttons are disabled, so both buttons and the whole
    		// float bar are hidden rather than left greyed out.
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
     * Starts one POST for page flagN and returns at once. The rows appear later, when the HttpTask
     * callback hands the reply to parseResponse.
     */
    public void fetchCases(){
    	

    	// Show loading state
    	showState("LOADING");	
    	// Stops the swipe spinner straight away, because the LoadingDialog shown below marks the
    	// request instead.
    	refreshLayout.setRefreshing(false);
    	
    	// Initialize widget
    	final LoadingDialog progress = new LoadingDialog();
	    HttpTask http = new HttpTask();
	    LinkedHashMap<String, String> fields = new LinkedHashMap<String, String>();
	    LinkedHashMap files = new LinkedHashMap();	             
	 
	    fields.put("page", "" + flagN);
	    // The tag is an Integer at start and a String after a pick, and both are turned into the
	    // same digits here.
	    fields.put("year", "" + yearField.getTag());
	    // The map returned by addLoginParams is the one sent, so the result is reassigned.
	    fields = SYSTEM_Global.addLoginParams(fields);
	    new StringBuilder().append("").append(fields);
	    
	        // The request goes to the address that ActionResolver gives for this page key. It must
	        // be configured before execute runs at the end of the method.
	        http.configure(getApplicationContext(), HttpTask.METHOD_POST,
	                ActionResolver.resolve("PAGE_BROWSE_MY_CASES"), fields, files, 
	                new HttpTask.HttpCallback() {
	        
	            @Override
	            public void onSuccess(String response) {
	            	
	            	progress.dismiss();
	 	           
	            	// The reply is parsed as the case feed only when showResponse returns false,
	            	// meaning it did not handle the reply itself.
	            	if (!ResponseDialogs.showResponse(PAGE_Browse_My_Cases.this, response)  ) {
	 	           	   // parseResponse returns false only when parsing throws. A valid feed with
	 	           	   // no items returns true and shows the empty view.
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
	 	        	   // Only a reply that parsed is remembered, so a failed reply does not
	 	        	   // overwrite the last good one.
	 	        	   xmlResult = response;
	 	           }
	            	    
	            }
	 	    }
	 	        
	 	    @Override
	 	    public void onError(String error) {           	
	 	    	progress.dismiss();
	 	    	// The error goes to the same dialog helper, and the screen keeps whatever it
	 	    	// showed before the request.
	 	    	ResponseDialogs.showResponse(PAGE_Browse_My_Cases.this, error);   	
	 	    }
	    });	          
	    
	    // The dialog is shown and given the task before execute starts the request.
	    progress.setMessage(R.string.string_please_wait);               
	    progress.show(getSupportFragmentManager(), "PROGRESS");
	    progress.setCancelable(true);
	    progress.setTask(http);
	    http.execute();
    }
    
    /**
     * url is not read here. The feed is parsed into inherited fields, and any exception during
     * parsing or binding shows the empty view and returns false.
     */
    public boolean parseResponse(String url, String xml){

    	try{
    		
    		alternateMenuParser = new FeedXmlHandler(this, xml);
        	alternateMenuRoot = alternateMenuParser.getChannel();
        	final List caseRows = new ArrayList();
	        
	        // Trap case list if any
	        if (alternateMenuRoot.getItems().size() > 0){
	        	
	        	// flagN is set to the page after the current one. For example, page 2 of 5 gives
	        	// flagL 2, flagM 5 and flagN 3.
	        	flagL = alternateMenuRoot.getCurrentPage();
	        	flagM = alternateMenuRoot.getTotalPages();
	        	flagN = flagL + 1;
	            
	        	for (int i = 0; i < alternateMenuRoot.getItems().size(); i++) {
	        	
	                 // Each item passes through the inherited selectedMenuItem field. Its item
	                 // code is upper-cased and its host code is turned into a status colour before
	                 // the row is built.
	                 selectedMenuItem = (FormRecord) alternateMenuRoot.getItems().get(i);
	                 caseRows.add(new DATAARRAY_XML("true",
	                		 					selectedMenuItem.getKeyCode(),
	                		 					selectedMenuItem.getGroupCode(),
	                		 					selectedMenuItem.getItemCode().toUpperCase(),
	                		 					"" + StatusColors.getDetailedStatusColor(selectedMenuItem.getHostCode()),
	                		 					selectedMenuItem.getListCode(),
	                		 					selectedMenuItem.getKindCode(),
	                		 					selectedMenuItem.getWeightCode()));
	        	}
	            
	            // A new adapter replaces the old one, so the list never mixes rows from different
	            // pages.
	            caseAdapter = new LayoutRowAdapter(this, caseRows, "adapter_browse_cases_row");
	            caseList.setAdapter(caseAdapter);
	            caseList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);	        
	                	
	            // caseRows is final and captured here, so a click at a position reads the same row
	            // that the adapter shows there.
	            caseList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	                    public void onItemClick(AdapterView parent, View view, int position, long id) {

	                     	Intent i = new Intent();
	                     	// Both extras are sent as strings built from the clicked row's caseId
	                     	// and isOldCase.
	                     	i.putExtra("id", "" + ((DATAARRAY_XML) caseRows.get(position)).caseId);
	                     	i.putExtra("is_old_case", "" + ((DATAARRAY_XML) caseRows.get(position)).isOldCase);
	                     	i.setClass(PAGE_Browse_My_Cases.this, PAGE_My_Case.class);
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
     * Swipe refresh and the reload item both use this to go back to page 1.
     */
    public void resetAndFetch(){
    	
    	flagN = 1;
    	fetchCases();    
    }

	@Override
    public void onBackPressed() {
    	
    	super.onBackPressed();
    }

	/**
	 * The page layout must be inflated into the base frame before any findViewById here. Every
	 * view must be bound before the first fetch or restore calls showState.
	 */
	@Override
    public void onCreate(Bundle savedInstanceState) {
	        
	    super.onCreate(savedInstanceState);
	    
	    // Attach the page content to the activity frame
	    View.inflate(this, R.layout.page_browse_my_cases_phone, (ViewGroup) findViewById(R.id.contentFrame));
	    currentPage = "PAGE_BROWSE_MY_CASES";
	    fromPage = AppUtils.getStringExtra(getIntent(), "from", "");    
	    
	    // Set navigation bar title
	    setTitle(R.string.menu_title_my_cases);
	    
	    // Disable side drawer
	    drawerToggle.setDrawerIndicatorEnabled(false);
	    super.menuReady = false;
	    
	    // Floating bar
	    floatBar.setView(R.layout.frame_pager);
	    floatBar.getView().setVisibility(View.VISIBLE);
	
	    // Content
	    caseList = (ListView) findViewById(R.id.listView);
	    emptyView = (ScrollView) findViewById(R.id.scrollView);

	    
	    // Paging
	    prevButton = (FrameLayout) findViewById(R.id.previous);
	    // Loads the page before the current one: on page 3, flagN becomes 2.
	    prevButton.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v) {
	        	flagN = flagL - 1;
	        	fetchCases();
	        }
	    });
	    nextButton = (FrameLayout) findViewById(R.id.next);
	    // Loads the page after the current one: on page 3, flagN becomes 4.
	    nextButton.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v) {
	        	flagN = flagL + 1;
	        	fetchCases();
	        }
	    });	   
	       
	    // Year
	    yearField = (EditText) findViewById(R.id.field_year);
	    // The field starts hidden, and both showState branches that touch it also hide it.
	    yearField.setVisibility(View.GONE);
		yearField.setText("" + currentYear);
		yearField.setTag(Integer.valueOf(currentYear));
	    // The year list is rebuilt from 2005 up to currentYear on every tap.
	    yearField.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v) {
	            
	    		AlertDialogFragment alert = new AlertDialogFragment();
	    		alert.setAltLayout(true);	
	    		
	    		int cnt = 0;	    		
	    		final List<String> years = new ArrayList<String>();  
	    		for (int i=2005; i<=currentYear; i++){
	    			years.add("" + i);
	    			// currentYear is the last value in the list, so yearIndex becomes the last
	    			// index. The picker therefore always opens on the current year, not on the
	    			// year picked before.
	    			if (currentYear==i){
	    				yearIndex = cnt;
	    			}
	    			cnt++;
	    		}	    		
	    		
	    		alert.setItems(years.toArray(new CharSequence[years.size()]), yearIndex, new DialogInterface.OnClickListener() {
	    			
	    			public void onClick(final DialogInterface dialog, int index) {

	    				// Stores the pick as both text and tag and resets flagN to 1. No fetch
	    				// starts here, so the new year goes out with the next request.
	    				String year = years.get(index);
	    				yearField.setText("" + year);
	    				yearField.setTag(year);
	    				flagN = 1;
	    				dialog.dismiss();
	    			}
	    		});
	    		
	    		alert.show(getSupportFragmentManager(), "");        	
	        }
	    });
	       
	    // List refresher
	    refreshLayout = (CustomSwipeRefreshLayout) findViewById(R.id.refresh_list);
	    refreshLayout.setListView(caseList);
	    refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
					
				// A swipe reloads from page 1.
				resetAndFetch();		        		
			}
		});
	    
	    // Fetch data if it has not be loaded.
	    if (hasSavedReply(savedInstanceState)){
	    	
	    	// A saved reply is parsed again instead of being requested, so a recreated activity
	    	// shows the same page without a network call.
	    	xmlResult = savedInstanceState.getString("parse_xml_result");
	    	parseResponse("", xmlResult);
	    }
	    
	    else{
	    	fetchCases();
	    }
    }

	/**
	 * The drawer toggle gets the first chance at the item. Items it does not consume go through
	 * the switch, and unknown ones go to the base class.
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
                
            case R.id.action_report_form:

            	// Offers two choices, and every choice closes the dialog. Only the report-form
            	// choice opens PAGE_Feedback, with xmlResult as the "xml" extra.
            	AlertDialogFragment alert = new AlertDialogFragment();
        		final CharSequence[] items = {getString(R.string.action_report_form),getString(R.string.action_contact_us) };
            	
         		alert.setPositiveButton(getString(R.string.turtup),new DialogInterface.OnClickListener() {

         			@Override
         			public void onClick(DialogInterface dialog, int item) {

         				dialog.dismiss();
         			}
         		});
         		
         		alert.setItems(items, checkedItem, new DialogInterface.OnClickListener() {

                     public void onClick(DialogInterface dialog, int item) {
                    	 
                    	 // Send feedback
                    	 if (items[item].equals(getString(R.string.action_report_form))) {
                           	
             				Intent i = new Intent();
                         	i.putExtra("xml", "" + xmlResult);
                         	i.setClass(PAGE_Browse_My_Cases.this, PAGE_Feedback.class);
                             startActivity(i);
                             overridePendingTransition(R.anim.left_slide_in,R.anim.left_slide_in);            
                   	     }
                    	 dialog.dismiss();
                    }
         		});
         		
         		alert.show(getSupportFragmentManager(),"");
            	return true;  
                
            case R.id.action_search:
                 	
              	// Opens PAGE_Search with this page's key in the "from" extra.
              	Intent i = new Intent();
             	i.putExtra("from", "PAGE_BROWSE_MY_CASES");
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
        // The base menu starts with its items hidden; this page offers reload, feedback and search.
        menu.findItem(R.id.action_reload).setVisible(true);
        menu.findItem(R.id.action_report_form).setVisible(true);
        menu.findItem(R.id.action_search).setVisible(true);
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
     * Stores xmlResult under the same key that onCreate reads back when it restores.
     */
    @Override
	public void onSaveInstanceState(Bundle outState) {
	    
		super.onSaveInstanceState(outState);
	    outState.putString("parse_xml_result",xmlResult);
	}
}
