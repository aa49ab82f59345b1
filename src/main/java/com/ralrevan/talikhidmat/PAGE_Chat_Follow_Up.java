/*
 * Shows one page at a time of a record's follow-up entries, with previous and next buttons,
 * pull-to-refresh, a reload item and an add item. onCreate either rebuilds the list from the reply
 * string kept in the saved state, or runs checkPermissionsThenLoad, which requests missing runtime
 * permissions and then calls loadList. loadList posts the page number and record id to a resolved
 * action URL. On success, loadFromXml parses the reply, sets the paging counters inherited from
 * PAGE_Base, fills the adapter and chooses the visible state with showState. flagN must be set
 * before loadList runs because it is sent as the page to fetch.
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

public class PAGE_Chat_Follow_Up extends PAGE_Base{
	public FrameLayout next_button,previous_button;
	/**
	 * Holds the last reply that parsed; loadList writes it only after loadFromXml succeeds, and
	 * onSaveInstanceState stores it.
	 */
	public String xmlResult = "";
	public FollowUpAdapter adapter;
	public ListView list_view;

	public ScrollView default_page;

	public CustomSwipeRefreshLayout swipeLayout;

	public ArrayList items = new ArrayList();
	public String from;
	/**
	 * The "id" extra, sent with every list request and passed on to PAGE_Chat_Add.
	 */
	public String recordId;
	
	// Runtime permission request
	public ActivityResultLauncher<String[]> permissionLauncher;
	public ActivityResultContracts.RequestMultiplePermissions permissionContract;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View.inflate(this, R.layout.drawer_menu, (ViewGroup) findViewById(R.id.drawer_layout));
		currentPage="PAGE_CHAT_FOLLOW_UP";

		from = AppUtils.getStringExtra(getIntent(),"from","");
		recordId = AppUtils.getStringExtra(getIntent(),"id","");

		this.setTitle(R.string.chat_follow_up_title);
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
				// Requests the page before flagL, the page last reported by the server; showState
				// disables this button while flagL is 1 or less.
				flagN = flagL - 1;
				loadList();
			}
		});

		next_button = (FrameLayout) findViewById(R.id.next_button);
		next_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Requests the page after flagL; showState disables this button once flagL reaches
				// flagM, the total page count.
				flagN = flagL + 1;
				loadList();
			}
		});

		swipeLayout = (CustomSwipeRefreshLayout) findViewById(R.id.swipe_container);
		swipeLayout.setListView(list_view);
		swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Pull-to-refresh always returns to page 1.
				reloadFirstPage();
			}
		});
		
		// On recreation the list is rebuilt from the saved response, if any, without a request or a
		// permission prompt.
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
	public void onPause() {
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
	 * The state is trimmed and upper-cased before comparing, so case and surrounding spaces do not
	 * matter; unknown names change nothing.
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
			
			// Example: on page 1 of 4, next is enabled and previous disabled; on page 4 of 4, only
			// previous is enabled.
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
			
			// When neither direction is possible (one page in total), the buttons and the float
			// bar are hidden.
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
		MenuItem item_add = (MenuItem) menu.findItem(R.id.action_add);

		// The add item is shown in every case on this page.
		item_add.setVisible(true);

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
				intent.setClass(PAGE_Chat_Follow_Up.this, PAGE_Chat_Add.class);
				intent.putExtra("from", currentPage+"");
				intent.putExtra("id", recordId+"");
				// Request code 1 is what onActivityResult matches to reload after an add.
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
            // Only RESULT_OK from the add screen reloads page 1; any other result leaves the list
            // as it is.
            if (resultCode == Activity.RESULT_OK){
               reloadFirstPage();
            }
            break;
        }
    }
	
	public void loadList(){
		this.showState("LOADING");

		// Stops the pull-to-refresh spinner, since the loading dialog shows progress from here on.
		swipeLayout.setRefreshing(false);
		
		String URL="";

		final LoadingDialog progressDialog = new LoadingDialog();
		final HttpTask requestTask = new HttpTask();

		LinkedHashMap<String, String> para = new LinkedHashMap<String, String>();
		LinkedHashMap<String, String> data = new LinkedHashMap<String, String>();

		// flagN is the page asked for; it was set by a button, reloadFirstPage or the last
		// successful parse.
		para.put("page", flagN+"");
		para.put("id", recordId+"");
		
		//Login Parameters
		para=SYSTEM_Global.addLoginParams(para);

		// The endpoint comes from an action-name lookup; the data map sent with it stays empty.
		URL = ActionResolver.resolve("PAGE_CASE_FOLLOWUP_VIEW"); 

		requestTask.configure(getApplicationContext(), HttpTask.METHOD_POST, URL, para, data, new HttpTask.HttpCallback() {
			@Override
			public void onSuccess(String result) {
				progressDialog.dismiss();

				// A true return from showResponse skips parsing, so xmlResult and the list stay as
				// they were.
				if (ResponseDialogs.showResponse(PAGE_Chat_Follow_Up.this, result)) {
					return;
				}

				// A false result means parsing threw and the default page is already showing; the
				// dialog tells the user the load failed.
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

				// Request errors go through the same response dialog; nothing on the list changes.
				ResponseDialogs.showResponse(PAGE_Chat_Follow_Up.this, error);
			}
		});
		progressDialog.setMessage(R.string.alert_loading);
		progressDialog.show(getSupportFragmentManager(), "PROGRESS");
		progressDialog.setCancelable(true);
		// The task is attached to the dialog before it is executed.
		progressDialog.setTask(requestTask);
		requestTask.execute();
	}
	
	public void checkPermissionsThenLoad() {
		// Registration happens inside onCreate, before the activity is STARTED, as the Activity
		// Result API requires.
		permissionContract = new ActivityResultContracts.RequestMultiplePermissions();
		permissionLauncher = registerForActivityResult(permissionContract, new ActivityResultCallback<Map<String, Boolean>>() {
			@Override
			public void onActivityResult(Map<String, Boolean> result) {
				onPermissionsResult(result);
			}

			public void onPermissionsResult(Map<String, Boolean> isPermissionGranted) {
				// A single denied permission is enough to show the rationale; an empty result map
				// has no false in it and goes straight to loadList.
				if (isPermissionGranted.containsValue(false)) {
					PermissionHelper.create(PAGE_Chat_Follow_Up.this).buildRationaleDialog(
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									// Closing the rationale still loads the list, so the page
									// works without the permissions.
									loadList();
								}
							},
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Opens the app settings screen without loading the list.
									PermissionHelper.create(PAGE_Chat_Follow_Up.this).openAppSettings();
								}
							},
							PermissionHelper.create(PAGE_Chat_Follow_Up.this).getNotGrantedPermissions(PermissionHelper.activePermissions)
					);
				} else {
					loadList();
				}
			}
		});

		// With all permissions already granted, the list loads immediately.
		if (!PermissionHelper.create(PAGE_Chat_Follow_Up.this).areAllGranted(PermissionHelper.activePermissions)) {
			permissionLauncher.launch(PermissionHelper.activePermissions);
		} else {
			loadList();
		}
	}
	
	/**
	 * Parses webData, builds one DATAARRAY_XML per item, then installs a new adapter and click
	 * listener. It returns true whenever parsing completes, and zero items gives the default page.
	 * An exception, for example a null code reaching trim, also shows the default page and returns
	 * false. The url argument is not used.
	 */
	public boolean loadFromXml(String url,String webData){
		try{
			/** Handling XML */
			alternateMenuParser = new FeedXmlHandler(this,webData);
			alternateMenuRoot = alternateMenuParser.getChannel();

			final List records = new ArrayList();

			if(alternateMenuRoot.getItems().size()>0){
				// Paging counters are updated only when the reply has items, so an empty reply
				// keeps the previous flagL, flagM and flagN. flagN is set to the next page ahead
				// of time.
				flagL = alternateMenuRoot.getCurrentPage();
				flagM = alternateMenuRoot.getTotalPages();
				flagN = flagL+1;

				for(int i=0; i<alternateMenuRoot.getItems().size(); i++){
					selectedMenuItem = (FormRecord) alternateMenuRoot.getItems().get(i);
					String display = "1";

					// An alpha code equal to "YOU", ignoring case and surrounding spaces, gives
					// display "2"; every other item gets "1".
					if(selectedMenuItem.getAlphaCode().trim().toUpperCase().equals("YOU")){
						display = "2";
					}

					// Add info into list items.
					String d_title = PathEncoder.encode(selectedMenuItem.getBetaCode()+"");

					// The first field is the loop index as text, so each record matches its list
					// position.
					records.add(new DATAARRAY_XML(i+"",display,
							selectedMenuItem.getYrefCode()+"",selectedMenuItem.getMediaCode()+"",
							selectedMenuItem.getAlphaCode()+"",d_title+"",
							selectedMenuItem.getDeltaCode()+"",selectedMenuItem.getGammaCode()+"",selectedMenuItem.epsilonCode+""));
				}

				adapter = new FollowUpAdapter(PAGE_Chat_Follow_Up.this,records,"adapter_follow_up");

				// Set the data behind this ListView
				list_view.setAdapter(adapter);
				list_view.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
				list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// records belongs to this parse and is held by the listener, so a tapped
						// position always matches the items on screen; a new parse replaces both.
						final int POSITION = position;
						DATAARRAY_XML item = (DATAARRAY_XML) records.get(POSITION);

						Intent intent = new Intent();
						// The whole record goes to PAGE_Chat under the "items" extra.
						intent.putExtra("items", item);
						intent.setClass(PAGE_Chat_Follow_Up.this, PAGE_Chat.class);
						startActivity(intent);
						overridePendingTransition(R.anim.fade_in,R.anim.fade_in);
					}
				});
				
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
		// Resets the requested page to 1 before loading; refresh, the reload item and a successful
		// add all go through here.
		flagN=1;
		loadList();
	}
}
