/*
 * Lets the user rate a record: a star level from the rating bar, a satisfaction type picked from a
 * server-supplied option list, and an optional remark, all posted together with the intent's "id"
 * when the user saves. Tapping the type field (listener set in onStart) calls loadOptionSatisfy,
 * which downloads the option list on the first tap and reuses the cached body on later taps.
 * processOptionSatisfy parses that body and stores the option text under "option_satisfy", then
 * opens showOptionPicker. The picker writes the chosen label into the field's text and the chosen
 * key into its tag. The save button checks the rating and that tag before posting.
 */
package com.ralrevan.talikhidmat;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

import org.json.JSONObject;

import app.adapter.AlertDialogFragment;
import app.adapter.ActionResolver;
import app.adapter.AppUtils;
import app.adapter.FeedXmlHandler;
import app.adapter.LoadingDialog;
import app.net.HttpTask;
import app.net.ResponseDialogs;

public class PAGE_Case_Rating_Add extends PAGE_Base {
	
	public RatingBar ratingBar;
	public EditText satisfyTypeInput, remarkInput;
	
	/**
	 * Set to -2 by showOptionPicker when no default is given, and to the tapped row index by the
	 * picker callback.
	 */
	public int selectedOptionIndex;
	public EditText optionSatisfyInput, secondaryInput, tertiaryInput, quaternaryInput
		, quinaryInput, senaryInput;
	public ArrayList optionList=new ArrayList();
	public DATAARRAY_XML dataArray=new DATAARRAY_XML();
	public String fromSource, recordId;
	/**
	 * optionSatisfyValue caches the raw option response, so an empty value means the list has not
	 * been downloaded yet.
	 */
	public String parsedXmlResult="",optionSatisfyValue="",
					lastOptionType="", pendingValue="", selectedValue="", separator="##";
	
	public SwipeRefreshLayout swipeRefresh;
	
	/**
	 * Stores the given inputs, then either downloads the option list or reuses the cached body. In
	 * both cases processOptionSatisfy does the parsing with the action tag, and it opens the
	 * picker for "get_option_satisfy".
	 */
	public void loadOptionSatisfy(final String action, EditText optionSatisfy
			, EditText sourceName, EditText statusName, EditText stateName
			, EditText zoneName, EditText researchType) {
		this.optionSatisfyInput=optionSatisfy; 
		this.secondaryInput=sourceName; 
		this.tertiaryInput=statusName;
		this.quaternaryInput=stateName;
		this.quinaryInput=zoneName;
		this.senaryInput=researchType; 
		
		// Only the first request goes to the network; once a body is cached, later taps skip the
		// progress dialog and request.
		if (optionSatisfyValue.trim().equals("")) {
			final LoadingDialog progress=new LoadingDialog();
			HttpTask task=new HttpTask();
			LinkedHashMap postData=new LinkedHashMap();
			LinkedHashMap files=new LinkedHashMap();
			postData.put("page",""+1);
			postData=SYSTEM_Global.addLoginParams(postData);
			task.configure(getApplicationContext(), HttpTask.METHOD_POST
					, ActionResolver.resolve("PAGE_OPTION"), postData, files, new HttpTask.HttpCallback() {
				public void onSuccess(String body) {
					progress.dismiss();
					
					// When showResponse returns true for the body, the handler stops here and
					// nothing is cached or parsed.
					if (ResponseDialogs.showResponse(PAGE_Case_Rating_Add.this, body)) {
						return;
					}
					
					// The body is cached before it is parsed, so the next call to this method goes
					// straight to the else branch.
					lastOptionType=action;
					optionSatisfyValue=body;

					// A false result means FeedXmlHandler threw while parsing, so the user gets a
					// generic load-error dialog instead of a picker.
					if (!processOptionSatisfy(lastOptionType, optionSatisfyValue)) {
						AlertDialogFragment d=new AlertDialogFragment();
						d.setMessage(getString(R.string.html_loaderror));
						d.setPositiveButton(getString(R.string.html_ok)
								, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();												
							}
						});
						d.show(getSupportFragmentManager(),"");						
					}			
				}
				public void onError(String error) {
					progress.dismiss();
					ResponseDialogs.showResponse(PAGE_Case_Rating_Add.this, error);
				}
			});
			progress.setMessage(R.string.html_loading);
			progress.show(getSupportFragmentManager(),"PROGRESS");
			progress.setCancelable(true);
			progress.setTask(task);
			task.execute();
		} else {
			processOptionSatisfy(action, optionSatisfyValue);		
		}		
	}

	/****************************************************************************************************************/

	public void showOptionPicker(String tableName, String defaultValue, String filterName, String filterValue) {		
		if (defaultValue.equals("")) selectedOptionIndex=-2;
		JSONObject lookup=new JSONObject();
		try {
			// A non-empty filterName prepends filterName and a fixed marker string to the stored
			// text before parsing. A non-empty filterValue is passed to parseTree as a second
			// argument.
			if (!filterName.equals("")) {
				if (filterValue.equals("")) {
					lookup=AppUtils.parseTree(""+filterName+"###id###-1###PARENT_ID###0###SPLIT###"+SYSTEM_Global.getPref(tableName));
				} else {
					lookup=AppUtils.parseTree(""+filterName+"###id###-1###PARENT_ID###0###SPLIT###"+SYSTEM_Global.getPref(tableName), filterValue);
				}
			} else {
				if (filterValue.equals("")) {
					lookup=AppUtils.parseTree(SYSTEM_Global.getPref(tableName));
				} else {
					lookup=AppUtils.parseTree(SYSTEM_Global.getPref(tableName), filterValue);
				}
			}
			
			// If the lookup is empty, no dialog is shown and the field keeps its old value.
			if (lookup.length() > 0) {
				Iterator key=lookup.keys();
				final String[] values, labels;
				String tmpKey="";
				int position=-1;
				
				// Each entry's "order" is used directly as its array index, so the orders must be
				// distinct values from 0 to n-1. For three entries with orders "0", "2" and "1",
				// labels are filled in order-index order. An order of 3 or more among three
				// entries throws, and the catch below drops the dialog.
				values=new String[lookup.length()];
				labels=new String[lookup.length()];

				// each entry's "order" gives its position in the picker
				while (key.hasNext()) {
					tmpKey=(String)key.next();
					JSONObject tmpLookup=(JSONObject)lookup.get(tmpKey);
					labels[Integer.parseInt((String)tmpLookup.get("order"))]=(String)tmpLookup.get("name");
					values[Integer.parseInt((String)tmpLookup.get("order"))]=tmpKey;
					// The match ignores case and surrounding spaces, so the default " abc" selects
					// the key "ABC". With no match, position stays -1 when it is passed to
					// setItems.
					if (tmpKey.trim().toUpperCase()
							.equals(defaultValue.trim().toUpperCase())) {
						position=Integer.parseInt((String)tmpLookup.get("order"));
					}
				}
				
				final String bindName=tableName;
				
				final AlertDialogFragment d=new AlertDialogFragment();
				d.setAltLayout(true);
				d.setItems(labels, position, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						selectedOptionIndex=which;
						// Only the "OPTION_SATISFY" table (matched case-insensitively) writes back
						// to a field. The label becomes the text and the key becomes the tag, and
						// the save handler later sends that tag as satisfy_type.
						if (selectedOptionIndex >= 0) {
							if (bindName.toUpperCase().equals("OPTION_SATISFY")) {
								optionSatisfyInput.setText(""+labels[selectedOptionIndex]);
								optionSatisfyInput.setTag(""+values[selectedOptionIndex]);
							}
							dialog.dismiss();
						} else {
							AlertDialogFragment d=new AlertDialogFragment();
							d.setMessageRes(R.string.html_cancelloading);
							d.setPositiveButton(getString(R.string.html_ok)
									, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int id) {
									dialog.dismiss();												
								}
							});
							d.show(getSupportFragmentManager(),"");
						}										
					}
				});
				d.show(getSupportFragmentManager(),"");					
			}						
		} catch(Exception e) {
			e.printStackTrace();
		}						
	}	
	
	/**
	 * Returns false only when parsing throws. An empty option value leaves the stored preference
	 * as it was.
	 */
	public boolean processOptionSatisfy(String tag, String current) {		
		try {
			alternateMenuParser=new FeedXmlHandler(this, current);
			alternateMenuRoot=alternateMenuParser.getChannel();
			if (!alternateMenuRoot.getOptionSatisfy().trim().equals("")) {
				SYSTEM_Global.putPref(alternateMenuRoot.getOptionSatisfy(),"option_satisfy");
			}								
		} catch (Exception e) {
			return false;
		}
		// The tag is compared case-insensitively, so the lowercase "get_option_satisfy" from
		// onStart opens the picker, preselecting the key currently held in the field's tag.
		if (tag.toUpperCase().equals("GET_OPTION_SATISFY")) {
			showOptionPicker("option_satisfy", ""+AppUtils.getTagText(optionSatisfyInput), "", "");
		}	

		return true;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The page layout is inflated into the base class's drawerContent container.
		View.inflate(this, R.layout.page_case_rating_add, (ViewGroup) findViewById(R.id.drawerContent));	
		currentPage="PAGE_CASE_RATING_ADD";
		
		fromSource=AppUtils.getStringExtra(getIntent(), "from", "");
		// recordId is sent as "id" when the rating is saved.
		recordId=AppUtils.getStringExtra(getIntent(), "id", "");
		
		setTitle(R.string.html_rating);

		//hide drawerToggle
		drawerToggle.setDrawerIndicatorEnabled(false);
		// With menuReady false, onPrepareOptionsMenu keeps the drawer indicator hidden while the
		// drawer is closed.
		menuReady=false;
		
		//hide default action bar
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(false);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		
		//lock navigation
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		
		ActionBar.LayoutParams lp=new ActionBar.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT
				, ActionBar.LayoutParams.MATCH_PARENT);
		
		//set self custom action bar
		View myLayout=LayoutInflater.from(PAGE_Case_Rating_Add.this).inflate(R.layout.app_toolbar, null);
		// A custom toolbar replaces the standard action bar, and its back and save images carry
		// this page's actions.
		getSupportActionBar().setCustomView(myLayout, lp);
		
		//set loading page
		floatBar.setView(R.layout.loading_default);
		floatBar.getView().setVisibility(View.GONE);
		
		ImageView imageBack=(ImageView)myLayout.findViewById(R.id.app_toolbar_back),
				imageSave=(ImageView)myLayout.findViewById(R.id.app_toolbar_save);
		TextView title=(TextView)myLayout.findViewById(R.id.app_toolbar_text);
		title.setText(R.string.html_rating);

		imageSave.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int enableSave=0;
				String validationText="";
				
				// The rating is checked first, so with both fields empty only the satisfy-level
				// message appears. The type is valid only when the field's tag text is non-empty,
				// which only a pick in the option picker provides.
				if (ratingBar.getRating() <= 0) {
					enableSave=1;
					validationText=getString(R.string.html_satisfy_level)+" "+getString(R.string.html_isrequired);
				} else if (!AppUtils.getTagText(satisfyTypeInput).toString().equals("")) {
					enableSave=0;
				} else {
					enableSave=1;
					validationText=getString(R.string.html_option_satisfy)+" "+getString(R.string.html_isrequired);
				}
				
				if (enableSave == 1) {
					AlertDialogFragment d=new AlertDialogFragment();
					d.setMessage(validationText);
					d.setPositiveButton(getString(R.string.html_ok), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();												
						}
					});
					d.show(getSupportFragmentManager(),"");
				} else {
					final LoadingDialog progress=new LoadingDialog();
					HttpTask task=new HttpTask();
					LinkedHashMap postData=new LinkedHashMap();
					LinkedHashMap files=new LinkedHashMap();
					// Math.round turns a half-star rating into a whole number that rounds upward,
					// so 3.5 is sent as "4".
					postData.put("satisfy_level", ""+Math.round(ratingBar.getRating()));
					postData.put("satisfy_type", ""+satisfyTypeInput.getTag()); // id
					postData.put("remark", ""+remarkInput.getText());
					postData.put("id", ""+recordId);
					postData=SYSTEM_Global.addLoginParams(postData);
					task.configure(getApplicationContext(), HttpTask.METHOD_POST
							, ActionResolver.resolve("PAGE_CASE_RATING_ADD"), postData, files, new HttpTask.HttpCallback() {
						public void onSuccess(String body) {
							progress.dismiss();
							
							if (ResponseDialogs.showResponse(PAGE_Case_Rating_Add.this, body)) {
								return;
							}
							
							AlertDialogFragment d=new AlertDialogFragment();
							d.setMessageRes(R.string.html_operation_complete);
							d.setPositiveButton(getString(R.string.html_ok)
									, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int id) {
									// The caller gets RESULT_OK only after the user acknowledges
									// the completion dialog. Error responses leave the page open.
									Intent i=new Intent();
					            	setResult(RESULT_OK, i);
					            	finish();
									dialog.dismiss();
								}
							});
							d.show(getSupportFragmentManager(),"");					
						}
						public void onError(String error) {
							progress.dismiss();
							ResponseDialogs.showResponse(PAGE_Case_Rating_Add.this, error);
						}
					});
					progress.setMessage(R.string.html_loading);
					progress.show(getSupportFragmentManager(),"PROGRESS");
					progress.setCancelable(true);
					progress.setTask(task);
					task.execute();
				}
			}
		});		
		
		imageBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});

		swipeRefresh=(SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
		// Pull-to-refresh is disabled, and its listener does nothing.
		swipeRefresh.setEnabled(false);
		swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
		    @Override
		    public void onRefresh() {
		    	
		    }
		});				
		
		remarkInput=(EditText)findViewById(R.id.remark_input);
		satisfyTypeInput=(EditText)findViewById(R.id.satisfy_type_input);
		// These views must be bound here, before onStart attaches the field's click listener.
		ratingBar=(RatingBar)findViewById(R.id.satisfy_level_input);

	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // let the drawer toggle handle the event first
	    if (drawerToggle.onOptionsItemSelected(item)) {
	    	return true;
	    }

	    // Handle your other action bar items...
	    switch(item.getItemId()) {
	        case android.R.id.home:
	        	onBackPressed();
	        	return true;
	        case R.id.menu_test:
	        	return true;
	        case R.id.menu_test1:
	        	return true;        
	        default:
	            return super.onOptionsItemSelected(item);
	    }		
	}

	@Override
	public	boolean onPrepareOptionsMenu(Menu menu) {
		// While the drawer is open, the indicator and original title come back. Otherwise the
		// indicator stays hidden until menuReady is set.
		if (drawerLayout.isDrawerOpen(drawerContent)) {
			drawerToggle.setDrawerIndicatorEnabled(true);
			getSupportActionBar().setTitle(originalTitle);
		} else {
			if (menuReady == false) {
				drawerToggle.setDrawerIndicatorEnabled(false);
			}
		}
		
		menu.findItem(R.id.menu_test1).setVisible(false);
		menu.findItem(R.id.menu_test).setVisible(false);
		
		return super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
		// The parsed result is saved under "parse_xml_result".
		savedInstanceState.putString("parse_xml_result", parsedXmlResult);        
    }
	
	@Override
	public void onStart() {
		super.onStart();
		
		// Long-press is disabled so the field acts as a button that opens the picker rather than
		// showing text-selection actions.
		satisfyTypeInput.setLongClickable(false);
		satisfyTypeInput.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Only the option-satisfy field is passed, and the other five inputs are null.
				loadOptionSatisfy("get_option_satisfy", satisfyTypeInput, null, null, null, null, null);
			}
		});		
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
	}
	
	@Override
	public void onPause() {
		super.onPause();

	}	
}
