/*
 * Shows an expandable list of forms and their scored entries, parsed from an XML string that
 * arrives in the launching intent's "xml" extra, or from the copy saved in the instance state
 * after recreation. onCreate inflates the page into the base container, reads the extras and looks
 * up the list and empty-state views. It then hands the XML to loadFeedback, which makes one group
 * row per parsed form and one child row per entry, expands every group and picks between the list
 * and the empty state. onSaveInstanceState writes xmlParam back under "param_xml", so the same
 * content is rebuilt after recreation.
 */
package com.ralrevan.talikhidmat;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

import app.adapter.AppUtils;
import app.adapter.DataExpandableAdapter;
import app.adapter.FeedXmlHandler;
import app.adapter.FormRecord;
import app.adapter.ReportRecord;

public class PAGE_Feedback extends PAGE_Base {

// CUSTOM ARRAY
    public ArrayList feedbackGroups = new ArrayList();

//-------------------------------------------------------------------------------------------------
// BEGIN OF VARIABLE
//-------------------------------------------------------------------------------------------------

// general variables
    public String sourcePage;
    /**
     * Raw XML currently displayed; onSaveInstanceState stores exactly this value, so it has to
     * follow any replacement of the XML that loadFeedback is given.
     */
    public String xmlParam;
    public String emptyMessage ="";

// adapter

    public DataExpandableAdapter feedbackAdapter;

    /**
     * Shown by setViewState("RECORD_FOUND") and hidden by "DEFAULT"; it and emptyStateView are
     * always toggled together, so exactly one of them is visible after each setViewState call.
     */
    public ExpandableListView feedbackList;

    public ScrollView emptyStateView;

    // Declare a CustomSwipeRefreshLayout
    public CustomSwipeRefreshLayout swipeRefresh;

//-------------------------------------------------------------------------------------------------
// END OF VARIABLE
//-------------------------------------------------------------------------------------------------

//-------------------------------------------------------------------------------------------------
// BEGIN OF FUNCTION
//-------------------------------------------------------------------------------------------------

//-------------------------------------------------------------------------------------------------
// BEGIN OF APP LIFECYCLE FUNCTION
//-------------------------------------------------------------------------------------------------

	//---------------------------------------------------------------------//
	// RUNTIME FUNCTION - ACTIVITY CREATED                      		   //
	//---------------------------------------------------------------------//
	@Override
	public void onCreate(Bundle b){
	   super.onCreate(b);	

           // Passing baseScrollMain as the root attaches the layout into the base page's
           // container, which is what lets the findViewById calls below find feedbackList,
           // emptyState and swipeRefresh.
           View pageView = getLayoutInflater().inflate( R.layout.template_noscroll_layout, (ViewGroup) findViewById(R.id.baseScrollMain) );

	   // SET THE CURRENT PAGE GLOBAL PARAM//
          currentPage  = "PAGE_FEEDBACK";
		
          // getStringExtra falls back to "" when the extra is absent, so sourcePage and xmlParam
          // are never left unset by a missing extra.
          sourcePage = AppUtils.getStringExtra(getIntent(),"from","");

          xmlParam = AppUtils.getStringExtra(getIntent(),"xml","");

        // This page contain menu//
          setTitle(R.string.feedback_title);
          // With the drawer indicator off and menuReady false, the toolbar shows no drawer icon on
          // this page.
          drawerToggle.setDrawerIndicatorEnabled(false);
          menuReady = false;

        // Both views must be looked up before loadFeedback runs, because setViewState changes
        // their visibility.
        feedbackList = (ExpandableListView)findViewById(R.id.feedbackList);
        emptyStateView = (ScrollView)findViewById(R.id.emptyState);

         String xmlData = xmlParam;

          // restore the XML kept across recreation
          if(b != null){
              // On recreation the saved XML replaces the intent's copy, and xmlParam follows so
              // the next save writes the same value again.
              xmlData = b.getString("param_xml");
              xmlParam = xmlData;
          }

        // The boolean result is not needed here, because loadFeedback already switches to the list
        // or the empty state on both success and failure.
        loadFeedback("",xmlData);

      // Find the CustomSwipeRefreshLayout in your layout
      swipeRefresh = (CustomSwipeRefreshLayout) findViewById(R.id.swipeRefresh);
      // The refresh layout is tied to the list but disabled, so a pull-down gesture starts no
      // refresh on this page.
      swipeRefresh.setListView(feedbackList);
      swipeRefresh.setEnabled(false);
	}

	@Override
	public void onStart(){
	   super.onStart();
	}

	@Override
	public void onResume(){
	   super.onResume();
	}

	@Override
	public void onPause(){
	   super.onPause();
	}

	@Override
	public void onSaveInstanceState(Bundle b){
	   super.onSaveInstanceState(b);
	   // Same key that onCreate reads back from the bundle; the two must stay identical or the XML
	   // is lost on recreation.
	   b.putString("param_xml", xmlParam);
	}

//-------------------------------------------------------------------------------------------------
// END OF APP LIFECYCLE FUNCTION
//-------------------------------------------------------------------------------------------------


//-------------------------------------------------------------------------------------------------
// BEGIN OF OPTIONSELECTED FUNCTION
//-------------------------------------------------------------------------------------------------

	//---------------------------------------------------------------------//
	// ON CLICK ON ACTIONBAR ITEM                                          //
	//---------------------------------------------------------------------//	
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
    	// Toggle-handled items return here before this page's own ids are checked.
    	if(drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

    	switch (item.getItemId()) {

          // action_a and action_b are consumed without doing anything; onPrepareOptionsMenu also
          // hides both.
          case R.id.action_a:
               return true;

          case R.id.action_b:
              return true;

          // The toolbar's up arrow behaves like the back key.
          case android.R.id.home:
              onBackPressed();
              return true;
      }

     return super.onOptionsItemSelected(item);
	}

//-------------------------------------------------------------------------------------------------
// END OF OPTIONSELECTED FUNCTION
//-------------------------------------------------------------------------------------------------


//-------------------------------------------------------------------------------------------------
// BEGIN OF APP FUNCTION
//-------------------------------------------------------------------------------------------------     

   @Override
   public boolean onPrepareOptionsMenu(Menu menu) {

     
       // findItem is used without a null check, so the inflated menu must contain action_a and
       // action_b.
       MenuItem mySubmit = (MenuItem) menu
                 .findItem(R.id.action_a);
          mySubmit.setVisible(false);

       MenuItem myCancel = (MenuItem) menu
                 .findItem(R.id.action_b);
          myCancel.setVisible(false);

      return super.onPrepareOptionsMenu(menu);
   }

//-------------------------------------------------------------------------------------------------
// END OF APP FUNCTION
//-------------------------------------------------------------------------------------------------

//-------------------------------------------------------------------------------------------------
// BEGIN OF BACK BUTTON FUNCTION
//-------------------------------------------------------------------------------------------------

	@Override
	public void onBackPressed(){	
                super.onBackPressed(); 
	}
       
//-------------------------------------------------------------------------------------------------
// END OF FUNCTION
//-------------------------------------------------------------------------------------------------
    //---------------------------------------------------------------------//
    // CUSTOM FUNCTION                                				   //
    //---------------------------------------------------------------------//
    public void showEmptyState() {
        // The empty state is the "DEFAULT" view: list gone, empty view visible.
        setViewState("DEFAULT");
    }

    public void setViewState(String viewState) {
        // Matching is done after trim and upper-casing, so " record_found " also selects the list;
        // any value other than the two handled ones leaves both views unchanged.
        if(viewState.trim().toUpperCase().toString().equals("DEFAULT")){
            feedbackList.setVisibility(View.GONE);
            emptyStateView.setVisibility(View.VISIBLE);
        }else if(viewState.trim().toUpperCase().toString().equals("RECORD_FOUND")){
            feedbackList.setVisibility(View.VISIBLE);
            emptyStateView.setVisibility(View.GONE);
        }
    }

      /**
       * Returns true when the XML was parsed, whether or not it held forms, and false when
       * anything inside threw. It also fills the inherited alternateMenuParser, alternateMenuRoot and
       * selectedMenuItem fields.
       */
      public boolean loadFeedback(String state,String pageXMLContent){
            String xmlRawContent = pageXMLContent;

          try{
              // The parser is stored in an inherited field, and getChannel gives the root whose
              // items are the forms.
              alternateMenuParser = new FeedXmlHandler(this, xmlRawContent);
              alternateMenuRoot = alternateMenuParser.getChannel();

              List<DATAARRAY_XML> stdListDataRowSet_group = new ArrayList<DATAARRAY_XML>();
              List<List<DATAARRAY_XML>> stdListDataRowSet_grandchild = new ArrayList<List<DATAARRAY_XML>>();

              // Example: a root with 2 forms holding 3 and 0 entries yields 2 groups and child
              // lists of sizes 3 and 0; a root with no items goes straight to the empty state.
              if( alternateMenuRoot.getItems().size() > 0 ){
                  for(int i=0; i < alternateMenuRoot.getItems().size(); i++){
                      // Each item is cast to FormRecord; an item of another type throws, which the
                      // catch turns into the empty state and a false result.
                      selectedMenuItem  = (FormRecord) alternateMenuRoot.getItems().get(i);

                      stdListDataRowSet_group.add(
                              new DATAARRAY_XML(
                                      "true",
                                      selectedMenuItem.getPosCode(),
                                      selectedMenuItem.getRowCode(),
                                      selectedMenuItem.tagCode,
                                      selectedMenuItem.getSectionCode()
                              )
                      );
                      // A child list is added for every form, even one with no entries, so index i
                      // of the child lists always matches group i for the adapter.
                      List<DATAARRAY_XML> stdListDataRowSet_child = new ArrayList<DATAARRAY_XML>();
                      if( (selectedMenuItem.getItemList() != null)  && (selectedMenuItem.getItemList().size() > 0) ){
                          for(int j=0; j < selectedMenuItem.getItemList().size(); j++){
                              // Each entry is cast to ReportRecord, and its score, detail and
                              // label texts fill the child row, with the second and fifth values
                              // left empty.
                              stdListDataRowSet_child.add(
                                      new DATAARRAY_XML(
                                              ((ReportRecord) selectedMenuItem.getItemList().get(j)).getScoreCode(),
                                              "",
                                              ((ReportRecord) selectedMenuItem.getItemList().get(j)).getDetailText(),
                                              ((ReportRecord) selectedMenuItem.getItemList().get(j)).getLabelText(),
                                              ""
                                      )
                              );
                          }
                      }
                      stdListDataRowSet_grandchild.add(stdListDataRowSet_child);
                  }
                  feedbackAdapter = new DataExpandableAdapter(this, stdListDataRowSet_group, stdListDataRowSet_grandchild, "adapter_expendable_parent", "adapter_expendable_child");
                  feedbackList.setAdapter(feedbackAdapter);

                  int totalGroupCount = feedbackAdapter.getGroupCount();

                  // Counting from 1 and expanding parent - 1 covers indices 0 to count - 1; with 3
                  // groups it expands 0, 1 and 2, so every group opens already expanded.
                  for (int parent = 1; parent <= totalGroupCount; parent++){
                      //Expanding the parent level menu
                      feedbackList.expandGroup(parent - 1);
                  }

                  setViewState("RECORD_FOUND");
              }else{
                  showEmptyState();
              }


              // Reached both when records were shown and when the root was empty.
              return true;

          }catch (Exception ex3){
              // Any exception while parsing or building the rows leaves the user on the empty
              // state rather than a half-built list.
              showEmptyState();
              return false;
          }
      }
}
