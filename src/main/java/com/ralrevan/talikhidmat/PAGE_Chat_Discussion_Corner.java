/*
 * Shows one page at a time of a server-side discussion list, with previous and next buttons,
 * pull-to-refresh, a reload item and an add item that only some callers allow. onCreate either
 * rebuilds the list from the reply string kept in the saved state, or goes through
 * checkPermissionsThenLoad, which asks for any missing runtime permissions and then calls
 * loadList. loadList posts the page number and record ids to a resolved action URL. On success,
 * loadFromXml parses the reply, updates the paging counters inherited from PAGE_Base and the room
 * id, fills the adapter and picks the visible state through showState. Whatever sets flagN must do
 * so before loadList runs, because flagN becomes the requested page.
 */
package com.ralrevan.talikhidmat;

import android.app.Activity;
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

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.adapter.ActionResolver;
import app.adapter.AlertDialogFragment;
import app.adapter.AppUtils;
import app.adapter.FeedXmlHandler;
import app.adapter.FollowUpAdapter;
import app.adapter.FormRecord;
import app.adapter.LoadingDialog;
import adapter.PathEncoder;
import app.net.HttpTask;
import app.net.ResponseDialogs;
import app.permission.PermissionHelper;

public class PAGE_Chat_Discussion_Corner extends PAGE_Base{
	public FrameLayout next_button,previous_button;
	/**
	 * Holds the last reply that parsed; it is written only after loadFromXml succeeds, so a failed
	 * load leaves the previous page here for onSaveInstanceState.
	 */
	public String xmlResult="";
	public FollowUpAdapter adapter;
	public ListView list_view;

	public ScrollView default_page;

	public CustomSwipeRefreshLayout swipeLayout;

	public ArrayList items = new ArrayList();
	public String from;
	public String recordId;
	public String rsId;
	public String raId;
	/**
	 * Taken from each parsed reply and passed on to PAGE_Chat_Add; it stays null until the first
	 * successful parse.
	 */
	public String roomId;
	/**
	 * Read from the "permission_discussion_add" extra, defaulting to false; onPrepareOptionsMenu
	 * uses it to show or hide the add item.
	 */
	public boolean canAdd = false;
	
	// Runtime permission request
	public ActivityResultLauncher<String[]> permissionLauncher;
	public ActivityResultContracts.RequestMultiplePermissions permissionContract;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View.inflate(this, R.layout.drawer_menu, (ViewGroup) findViewById(R.id.drawer_layout));
		currentPage="PAGE_CHAT_DISCUSSION_CORNER";

		from = AppUtils.getStringExtra(getIntent(),"from","");
		recordId = AppUtils.getStringExtra(getIntent(),"id","");
		rsId = AppUtils.getStringExtra(getIntent(),"rs_id","");
		raId = AppUtils.getStringExtra(getIntent(),"ra_id","");
		canAdd = AppUtils.getBooleanExtra(getIntent(),"permission_discussion_add",false);

		this.setTitle(R.string.chat_corner_title);
		drawerToggle.setDrawerIndicatorEnabled(false);
		menuReady = false;

		floatBar.setView(R.layout.float_information);
		floatBar.getView().setVisibility(View.VISIBLE);

		list_view = (ListView) findViewById(R.id.list_view);
		default_page = (ScrollView) findViewById(R.id.default_page);
		
		// Navigation Bar
		previous_button = (FrameLayout) findViewById(R.id.previous_button);
		previous_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// flagL is the page the server last reported, so this asks for the page before it;
				// showState disables this button while flagL is 1 or less.
				flagN = flagL - 1;
				loadList();
			}
		});

		next_button = (FrameLayout) findViewById(R.id.next_button);
		next_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Asks for the page after flagL; showState disables this button once flagL reaches
				// the total page count flagM.
				flagN = flagL + 1;
				loadList();
			}
		});

		swipeLayout = (CustomSwipeRefreshLayout) findViewById(R.id.swipe_container);
		swipeLayout.setListView(list_view);
		swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Pull-to-refresh always goes back to page 1 rather than reloading the page on
				// screen.
				reloadFirstPage();
			}
		});
		
		// On recreation the list is rebuilt from the saved response, if any, with no network call
		// and no permission prompt. The launcher is otherwise registered and started.
		if(hasSavedReply(savedInstanceState)){
			xmlResult = savedInstanceState.getString("parse_xml_result");
			loadFromXml("",xmlResult);
		}else{
			checkPermissionsThenLoad();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onPause(){
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// Keep the last loaded response so the list can be rebuilt
		savedInstanceState.putString("parse_xml_result", xmlResult);
	} 

	public void showDefaultState() {
		showState("DEFAULT");
	}

	/**
	 * The state name is trimmed and upper-cased, so "loading" or " Default " also match; any other
	 * name changes nothing. LOADING only hides the float bar and leaves the current list visible
	 * under the progress dialog.
	 */
	public void showState(String state) {
		if (state.trim().toUpperCase().equals("DEFAULT")) {
			floatBar.getView().setVisibility(View.GONE);
			
			list_view.setVisibility(View.GONE);
			default_page.setVisibility(View.VISIBLE);

		} else if (state.trim().toUpperCase().equals("LOADING")) {
			floatBar.getView().setVisibility(View.GONE);

		} else if (state.trim().toUpperCase().equals("RECORD_FOUND")) {
			floatBar.getView().setVisibility(View.VISIBLE);
			
			list_view.setVisibility(View.VISIBLE);
			default_page.setVisibility(View.GONE);
			
			// Example: on page 2 of 3, both buttons are enabled; on page 3 of 3, only previous is
			// enabled.
			if(flagL<flagM){
				next_button.setEnabled(true);
			}else{
				next_button.setEnabled(false);
			}
			
			if(flagL>1){
				previous_button.setEnabled(true);
			}else{
				previous_button.setEnabled(false);
			}
			
			// With a single page (flagL 1, flagM 1), both buttons are disabled, so they and the
			// whole float bar are hidden instead of showing dead buttons.
			if(!next_button.isEnabled() && !previous_button.isEnabled()){
				next_button.setVisibility(View.GONE);
				previous_button.setVisibility(View.GONE);
				floatBar.getView().setVisibility(View.GONE);
			}else{
				next_button.setVisibility(View.VISIBLE);
				previous_button.setVisibility(View.VISIBLE);
				floatBar.getView().setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
    @Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Show the add item only when adding is allowed.
		MenuItem item_add = (MenuItem) menu.findItem(R.id.action_add);
		
		if(canAdd==false){
			item_add.setVisible(false);
		}else{
			item_add.setVisible(true);
		}

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		if(drawerToggle.onOptionsItemSelected(item)==true){
			return true;
		}
		switch (item.getItemId()) {
			case R.id.action_reload:
				reloadFirstPage();
				return true;
				
			case R.id.action_add:
				Intent intent = new Intent();
				intent.setClass(PAGE_Chat_Discussion_Corner.this, PAGE_Chat_Add.class);
				// Each value is joined with "" so a null field is sent as the text "null" rather
				// than failing; roomId is null before any reply has parsed.
				intent.putExtra("from", currentPage+"");
				intent.putExtra("id", recordId+"");
				intent.putExtra("rs_id", rsId+"");
				intent.putExtra("ra_id", raId+"");
				intent.putExtra("room_id", roomId+"");
				// Request code 1 is the one onActivityResult checks to reload after a record was
				// added.
				startActivityForResult(intent,1);
				overridePendingTransition(R.anim.fade_in,R.anim.fade_in);
				return true;
			
			case android.R.id.home:
				onBackPressed();
				return true;
				
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

        switch(requestCode){
        case (1) :
            // Only RESULT_OK from the add screen triggers a reload of page 1; a cancelled add
            // leaves the current page as it is.
            if (resultCode == Activity.RESULT_OK){
               reloadFirstPage();
            }
            break;
        }
    }
	
	public void loadList(){
		// Shown before the request so the float bar is hidden while paging state is in flux.
		this.showState("LOADING");

		// Stops the pull-to-refresh spinner straight away, since the loading dialog shows progress
		// from here on.
		swipeLayout.setRefreshing(false);
		
		String URL="";

		final LoadingDialog progressDialog = new LoadingDialog();
		final HttpTask requestTask = new HttpTask();

		LinkedHashMap<String, String> para = new LinkedHashMap<String, String>();
		LinkedHashMap<String, String> data = new LinkedHashMap<String, String>();

		// flagN is the page asked for; it is set by the buttons, reloadFirstPage or the last parse
		// before this call.
		para.put("page", flagN+"");
		para.put("id", recordId+"");
		para.put("rs_id",rsId+"");
		
		//Login Parameters
		para=SYSTEM_Global.addLoginParams(para);

		// The endpoint is looked up by action name, not built here.
		URL = ActionResolver.resolve("PAGE_DISCUSSION_CORNER_LIST"); 

		// The data map stays empty; every value travels in the parameter map.
		requestTask.configure(getApplicationContext(), HttpTask.METHOD_POST, URL, para, data, new HttpTask.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                progressDialog.dismiss();

                // When showResponse returns true, the reply is not parsed and xmlResult keeps its
                // earlier value.
                if (ResponseDialogs.showResponse(PAGE_Chat_Discussion_Corner.this, result)) {
                    return;
                }

                // A false result means parsing threw; loadFromXml has already switched to the
                // default state, so only the error dialog is added here.
                boolean parsedData = loadFromXml("", result);

                if (!parsedData) {
                    AlertDialogFragment errorDialog = new AlertDialogFragment();
                    errorDialog.setMessage(getString(R.string.alert_load_error));
                    errorDialog.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    errorDialog.show(getSupportFragmentManager(), "");
                } else {
                    xmlResult = result;
                }
            }

            @Override
            public void onError(String error) {
                progressDialog.dismiss();

                // Errors go to the same response dialog helper; the list keeps whatever it showed
                // before.
                ResponseDialogs.showResponse(PAGE_Chat_Discussion_Corner.this, error);
            }
        });
		progressDialog.setMessage(R.string.alert_loading);
		progressDialog.show(getSupportFragmentManager(), "PROGRESS");
		progressDialog.setCancelable(true);
		// The dialog is given the task before execute is called, so the task is attached from the
		// moment it starts.
		progressDialog.setTask(requestTask);
		requestTask.execute();
	}
	
	public void checkPermissionsThenLoad() {
		// registerForActivityResult must run before the activity reaches STARTED, which holds
		// because this method is only called from onCreate.
		permissionContract = new ActivityResultContracts.RequestMultiplePermissions();
		permissionLauncher = registerForActivityResult(permissionContract, new ActivityResultCallback<Map<String, Boolean>>() {
			@Override
			public void onActivityResult(Map<String, Boolean> result) {
				onPermissionsResult(result);
			}

			public void onPermissionsResult(Map<String, Boolean> isPermissionGranted) {
				// Any single denied permission brings up the rationale dialog; an empty result map
				// contains no false, so it goes straight to loadList.
				if (isPermissionGranted.containsValue(false)) {
					PermissionHelper.create(PAGE_Chat_Discussion_Corner.this).buildRationaleDialog(
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Dismissing the rationale still loads the list, so a denied
									// permission does not block the page.
									dialog.dismiss();
									loadList();
								}
							},
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// This choice opens the app settings screen and does not load
									// the list.
									PermissionHelper.create(PAGE_Chat_Discussion_Corner.this).openAppSettings();
								}
							},
							PermissionHelper.create(PAGE_Chat_Discussion_Corner.this).getNotGrantedPermissions(PermissionHelper.activePermissions)
					);
				} else {
					loadList();
				}
			}
		});

		// If every permission is already granted, the list is loaded at once with no prompt.
		if (!PermissionHelper.create(PAGE_Chat_Discussion_Corner.this).areAllGranted(PermissionHelper.activePermissions)) {
			permissionLauncher.launch(PermissionHelper.activePermissions);
		} else {
			loadList();
		}
	}
	
	/**
	 * Parses webData into a channel, copies each item into a DATAARRAY_XML and installs a new
	 * adapter and click listener. It returns true whenever parsing finishes, even with zero items,
	 * which shows the default page. Any exception, such as a null code field reaching trim, also
	 * shows the default page and returns false. The url argument is not read.
	 */
	public boolean loadFromXml(String url,String webData){
		try{
			/** Handling XML */
			alternateMenuParser = new FeedXmlHandler(this,webData);
			alternateMenuRoot = alternateMenuParser.getChannel();

			final List records = new ArrayList();

			// The paging counters come from the reply even when it has no items. flagN is set one
			// past the current page, so a later loadList with no button press asks for the next
			// page.
			flagL = alternateMenuRoot.getCurrentPage();
			flagM = alternateMenuRoot.getTotalPages();
			flagN = flagL+1;

			roomId = alternateMenuRoot.getRoomId();

			if(alternateMenuRoot.getItems().size()>0){
				for(int i=0; i<alternateMenuRoot.getItems().size(); i++){
					selectedMenuItem = (FormRecord) alternateMenuRoot.getItems().get(i);
					String display = "1";

					// Items whose alpha code is "YOU" in any case, with spaces trimmed, get
					// display "2" and all others "1"; the adapter receives this value in each
					// record.
					if(selectedMenuItem.getAlphaCode().trim().toUpperCase().equals("YOU")){
						display = "2";
					}

					// Add info into list items.
					String d_title = PathEncoder.encode(selectedMenuItem.getBetaCode()+"");

					// The first field is the item's index as text, so records line up with list
					// positions.
					records.add(new DATAARRAY_XML(i+"",display,
							selectedMenuItem.getYrefCode()+"",selectedMenuItem.getMediaCode()+"",
							selectedMenuItem.getAlphaCode()+"",d_title+"",
							selectedMenuItem.getDeltaCode()+"",selectedMenuItem.getGammaCode()+"",selectedMenuItem.epsilonCode+""));
				}

				adapter = new FollowUpAdapter(PAGE_Chat_Discussion_Corner.this,records,"adapter_follow_up");

				// Set the data behind this ListView
				list_view.setAdapter(adapter);
				list_view.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
				list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// records is this parse's own list, held by the listener, so a tap maps to
						// the item built in the same call; the next parse replaces both together.
						final int POSITION = position;
						DATAARRAY_XML item = (DATAARRAY_XML) records.get(POSITION);

						Intent intent = new Intent();
						// The whole record is passed to PAGE_Chat under the "items" extra.
						intent.putExtra("items", item);
						intent.setClass(PAGE_Chat_Discussion_Corner.this, PAGE_Chat.class);
						startActivity(intent);
						overridePendingTransition(R.anim.fade_in, R.anim.fade_in);
					}
				});

				adapter.notifyDataSetChanged();
				
				this.showState("RECORD_FOUND");
			} else {
				this.showDefaultState();
			}

			return true;
		}catch(Exception e){
			this.showDefaultState();
		}
		
		return false;
	}

	public void reloadFirstPage(){
		// Resets the requested page to 1; onRefresh, the reload item and a successful add all use
		// it.
		flagN=1;
		loadList();
	}
}
