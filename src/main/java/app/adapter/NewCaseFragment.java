/*
 * Collects the applicant, location, category and identity-card details of a new case in a form
 * fragment whose data lives in the host activity's caseForm model. onActivityCreated binds the
 * views and, on a fresh start, seeds caseForm from stored preferences. onStart copies caseForm
 * into the fields and attaches listeners, and onPause copies the fields back through
 * saveFormToModel. The division, district, category and IC type pickers go through loadOptions,
 * which fetches option lists over HTTP and keeps the response, then handleOptionRequest, which
 * stores them in preferences, then showOptionDialog, whose pick writes a display name into a
 * field's text and an id into its tag. Locality is picked in a separate search activity, and the
 * result returns through onActivityResult.
 */
package app.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import app.net.HttpTask;
import app.net.ResponseDialogs;

import com.ralrevan.talikhidmat.PAGE_New_Case;
import com.ralrevan.talikhidmat.PAGE_Search;
import com.ralrevan.talikhidmat.R;
import com.ralrevan.talikhidmat.SYSTEM_FloatBar;
import com.ralrevan.talikhidmat.SYSTEM_Global;

import java.util.Iterator;
import java.util.LinkedHashMap;

import org.json.JSONObject;

public class NewCaseFragment extends Fragment
{
 
  /**
   * Host activity, cast in onActivityCreated. Its caseForm is the model that onStart reads and
   * saveFormToModel writes, so every lifecycle method after onActivityCreated depends on this
   * being set.
   */
  public PAGE_New_Case newCaseActivity;	
  
  /**
   * Bound from the host layout in onActivityCreated. On picker fields the text holds the display
   * name and the tag holds the option id that filters and saves read.
   */
  public EditText 
  nameInput, icInput,
  emailInput, 
  countryInput,
  divisionInput,
  districtInput,
  localityInput,
  addressInput,
  stateInput, phoneInput, categoryInput, 
  icTypeInput,
  icNumberInput,
  icPart1Input,
  icPart2Input,
  icPart3Input;

  /**
   * Holds the three IC part fields. It is shown, with icNumberInput hidden, when the IC type id is
   * "1" or row 0 is picked, and the reverse applies otherwise.
   */
  public View icPartsLayout;
  
  public Button nextButton; 
  
  /**
   * optionsJson caches the last successful option response, and an empty value makes loadOptions
   * fetch again. lastOptionKey records the picker key at the time of that fetch.
   */
  public String 
  pendingValueA="",
  pendingValueB="",
  separator="##", optionsJson="", lastOptionKey="";
  
  /**
   * The host layout must contain fragFloatBar with its view already created, because both lookups
   * are dereferenced without a check.
   */
  private void hideFloatBar()
  {
    SYSTEM_FloatBar floatBar; 
    floatBar=((SYSTEM_FloatBar)getActivity().findViewById(R.id.fragFloatBar));
    
    floatBar.getView().setVisibility(View.GONE);
  }
  
  
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		switch (item.getItemId()) 
		{
        default: 
          break;
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Saving on pause lets the next onStart restore the user's edits, including after a trip to
	 * the locality search activity.
	 */
	@Override public void onPause() {
	  super.onPause();
	  saveFormToModel();
	 
	}
	
	/**
	 * Runs each time the menu is prepared. Both ids must exist in the inflated menu, because
	 * findItem results are used directly.
	 */
	@Override
	public void onPrepareOptionsMenu(Menu menu) 
	{
		super.onPrepareOptionsMenu(menu);
		
		menu.findItem(R.id.menu_complete).setVisible(false);
		menu.findItem(R.id.menu_action).setVisible(false);
	}

	
	@Override 
	public void onResume() 
	{
		super.onResume();
	}
	
	@Override
	public void onSaveInstanceState(Bundle bundle) {
		super.onSaveInstanceState(bundle);
	}
	
	/**
	 * Re-applies caseForm to the fields on every start and re-attaches the click handlers. The
	 * tags set here are the ids that the pickers later compare against and filter by.
	 */
	@Override
	public void onStart() {
		super.onStart();
		nameInput.setText(newCaseActivity.caseForm.text01);
		icInput.setText(newCaseActivity.caseForm.text02);
		emailInput.setText(newCaseActivity.caseForm.text10);

		// Country and state are fixed here whatever caseForm holds, and saveFormToModel writes the
		// same constants back.
		countryInput.setText("Malaysia");
		countryInput.setTag("1");

		stateInput.setText("Sarawak");
		// The state tag "1_13" becomes the nested child id that filters the division list in
		// handleOptionRequest.
		stateInput.setTag("1_13");

		divisionInput.setText(newCaseActivity.caseForm.text46);
		divisionInput.setTag(newCaseActivity.caseForm.text51);

		districtInput.setText(newCaseActivity.caseForm.text47);
		districtInput.setTag(newCaseActivity.caseForm.text52);

		localityInput.setText(newCaseActivity.caseForm.text48);
		localityInput.setTag(newCaseActivity.caseForm.text53);

		addressInput.setText(newCaseActivity.caseForm.text37);

		categoryInput.setText(newCaseActivity.caseForm.text23);
		categoryInput.setTag(newCaseActivity.caseForm.text24);

		phoneInput.setText(newCaseActivity.caseForm.text35);

		icTypeInput.setText(newCaseActivity.caseForm.text04);
		icTypeInput.setTag(newCaseActivity.caseForm.text05);
		
		icPart1Input.setText(newCaseActivity.caseForm.text06);
		icPart2Input.setText(newCaseActivity.caseForm.text07);
		icPart3Input.setText(newCaseActivity.caseForm.text08);
		icNumberInput.setText(newCaseActivity.caseForm.text09);
		
		//advance focus across ic parts
		autoAdvanceFocus(icPart1Input, icPart2Input, 6);
		autoAdvanceFocus(icPart2Input, icPart3Input, 2);
		
		// text05 must not be null here. onActivityCreated sets it on a fresh start, and saveFormToModel writes it
		// from the tag afterwards.
		if(newCaseActivity.caseForm.text05.equals("1")) {
		  icPartsLayout.setVisibility(View.VISIBLE);
		  icNumberInput.setVisibility(View.GONE);
		}else {
		  icPartsLayout.setVisibility(View.GONE);
		  icNumberInput.setVisibility(View.VISIBLE);
		}
		
		// These fields are filled only by pickers, so long-press editing is turned off.
		divisionInput.setLongClickable(false);
		districtInput.setLongClickable(false);
		localityInput.setLongClickable(false);
		stateInput.setLongClickable(false);
		countryInput.setLongClickable(false);
		categoryInput.setLongClickable(false);
		
		divisionInput.setOnClickListener(new View.OnClickListener()
    {
      @Override public void onClick(View v)
      {
        // The division picker fills divisionInput and filters by the state tag. District and
        // locality are cleared inside showOptionDialog when the division changes.
        loadOptions("get_option_division", divisionInput, stateInput, districtInput, null, null, null);        
      }
    });
		
		districtInput.setOnClickListener(new View.OnClickListener()
    {
      @Override public void onClick(View v)
      {
        // Districts are filtered by the division tag. handleOptionRequest shows a warning instead
        // of a list when no division is chosen yet.
        loadOptions("get_option_district", districtInput, divisionInput, null, null, null, null);        
      }
    });


		localityInput.setOnClickListener(new View.OnClickListener()
		{
		  @Override public void onClick(View v)
		  {
        // getTag() must not be null here. onActivityCreated and onStart keep the district tag at "" or an id. Request
        // code 777 must match the check in onActivityResult.
        if(!districtInput.getTag().equals(""))
        {
          Intent locality=new Intent();
          locality.putExtra("from", "PAGE_BROWSE_CASE_LOCALITY");
	        locality.setClass(getActivity(), PAGE_Search.class);
	        locality.putExtra("dis_id", ""+districtInput.getTag());
	        startActivityForResult(locality, 777);
	        getActivity().overridePendingTransition(R.anim.slide_up, R.anim.slide_up);
        }
        else
        {
          // No district is chosen yet, so the user is warned with the district label inserted into
          // warning_04.
          AlertDialogFragment alert=new AlertDialogFragment();
          
          alert.setMessage(String.format(getResources().getString(R.string.warning_04), getString(R.string.text_47_cap)));
          alert.setPositiveButton(getString(R.string.button_ok), new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) 
            {
              dialog.dismiss();
            }
          });
          alert.show(getActivity().getSupportFragmentManager(), "");
        }
		  }
		});
  
  categoryInput.setOnClickListener(new View.OnClickListener()
	{
    @Override public void onClick(View v)
    {
      // Category has no parent filter, so only the field to fill is passed.
      loadOptions("get_option_case_category", categoryInput, null, null, null, null, null);        
    }
  });


		icTypeInput.setOnClickListener(new View.OnClickListener()
    {
      @Override public void onClick(View v)
      {
        // Picking an IC type also toggles between the split and single IC fields in
        // showOptionDialog.
        loadOptions("get_option_ic_type", icTypeInput, null, null, null, null, null);        
      }
    });
	}
	
	/**
	 * Each text change compares the field's full length to limit and moves focus only on an exact
	 * match. Pasting text longer than limit in one step therefore does not advance.
	 */
	public void autoAdvanceFocus(final EditText editText, final EditText nextEditText, final Integer limit)
	{
	  editText.addTextChangedListener(new TextWatcher()
    {
      @Override public void onTextChanged(CharSequence s, int start, int before, int count)
      {
        if(editText.length() == limit)
        {
          nextEditText.requestFocus();
        }
      }
      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
      @Override public void afterTextChanged(Editable editable) {}
    });
	}
	  
	/**
	 * Set on every loadOptions call and read later by handleOptionRequest and the picker callback,
	 * so they always refer to the arguments of the latest call.
	 */
	public EditText 
    primaryFilterInput, 
    secondaryFilterInput,
    tertiaryFilterInput,
    quaternaryFilterInput,
    extraEdit1,
    extraEdit2;
	
	/**
	 * The parser and parsed channel from the last handleOptionRequest, which supply the option
	 * lists stored in preferences.
	 */
	public FeedXmlHandler optionRequest;
	public ChannelInfo optionResponse;
	/**
	 * Only the first call, or a call after a failed fetch, goes to the network. Once optionsJson
	 * holds a response, every later picker is served from that cached text.
	 */
	public void loadOptions(final String optionKey, EditText primaryFilter, EditText secondaryFilter, EditText tertiaryFilter, EditText quaternaryFilter, EditText extraEdit1, EditText extraEdit2)
	{
	  primaryFilterInput=primaryFilter;
    secondaryFilterInput=secondaryFilter;
    tertiaryFilterInput=tertiaryFilter;
    quaternaryFilterInput=quaternaryFilter;
    
    this.extraEdit1=extraEdit1;
    this.extraEdit2=extraEdit2;
    
    if(optionsJson.trim().equals(""))
    {
      final LoadingDialog loadingDialog=new LoadingDialog();
      HttpTask optionTask=new HttpTask(); 
      
      /*Associative array for request parameters.*/
      LinkedHashMap<String, String> hashMapIndex = new LinkedHashMap<String, String>();
      LinkedHashMap<String, String> crossPosted = new LinkedHashMap<String, String>();
      
      // The request carries page=1 plus whatever SYSTEM_Global.addLoginParams adds, and
      // crossPosted is replaced by that returned map.
      hashMapIndex.put("page", "1");
      crossPosted=SYSTEM_Global.addLoginParams(hashMapIndex);

      // Posts to the address that ActionResolver gives for "PAGE_OPTION", with an empty map as the
      // fifth argument.
      optionTask.configure(
              getActivity(), 
              HttpTask.METHOD_POST, 
              ActionResolver.resolve("PAGE_OPTION"), 
              crossPosted, 
              new LinkedHashMap<String, String>(), 
              new HttpTask.HttpCallback() {
                @Override public void onSuccess(String response) {
                  loadingDialog.dismiss();
                  
                  // When showResponse returns false, the body is treated as option data; otherwise
                  // nothing more is done here.
                  if(!ResponseDialogs.showResponse(getActivity(), response)) 
                 {
                    lastOptionKey=optionKey;
                    
                    // The response is cached before parsing, so later calls reuse it whether or
                    // not this parse succeeds.
                    optionsJson=response;
                    // A false result means parsing or storing threw, and the user sees warning_03
                    // instead of a list.
                    if (!handleOptionRequest(lastOptionKey, response)) {
                      AlertDialogFragment alert = new AlertDialogFragment();
                      alert.setMessage(getString(R.string.warning_03));
                      alert.setPositiveButton(getString(R.string.button_ok), new DialogInterface.OnClickListener() {
                        @Override public void onClick(DialogInterface dialog, int which) {
                          dialog.dismiss();
                        }
                      });
                      alert.show(getActivity().getSupportFragmentManager(), "");
                    }
                  }
                }

                // The cache stays empty on error, so the next picker tap fetches again.
                @Override public void onError(String e) {
                  loadingDialog.dismiss();
                  ResponseDialogs.showResponse(getActivity(), e);
                }
              });
      
      // The loading dialog is shown and handed the task before execute starts the request, and
      // both callbacks dismiss it.
      loadingDialog.setMessage(R.string.message_connecting);
      loadingDialog.show(getActivity().getSupportFragmentManager(), "PROGRESS");
      loadingDialog.setCancelable(true);
      loadingDialog.setTask(optionTask);
                
      optionTask.execute();
    }
    else
    { 
      handleOptionRequest(optionKey, optionsJson);
    }
	}
	
	/**
	 * Row index from the last picker click. It is set to -2 when the target field has no current
	 * id.
	 */
	public int selectedIndex;
  /**
   * Parses the list stored under preference key into an id-to-node object through
   * AppUtils.parseTree, narrowed by nestedChildId when that is non-empty. When currentText is
   * non-empty, it is joined in front of the stored list with a fixed marker string; every caller
   * here passes an empty currentText.
   */
  public void showOptionDialog(final String key, String primaryText, String currentText, String nestedChildId)
  {
    if(primaryText.equals("")) selectedIndex=-2;
    JSONObject jOptionObj = new JSONObject();
    try {
      if(!currentText.equals(""))
      { 
        if(!nestedChildId.equals("")) jOptionObj=AppUtils.parseTree(currentText + "###id###-1###PARENT_ID###0###SPLIT###" + (SYSTEM_Global.getPref(key)) , nestedChildId);
        else jOptionObj=AppUtils.parseTree(currentText + "###id###-1###PARENT_ID###0###SPLIT###" + (SYSTEM_Global.getPref(key)));
      }
      else
      {
        if(nestedChildId.equals("")) jOptionObj=AppUtils.parseTree(SYSTEM_Global.getPref(key));
        else jOptionObj=AppUtils.parseTree(SYSTEM_Global.getPref(key), nestedChildId);
      }
      
      // An empty parse result shows no dialog at all.
      if(jOptionObj.length()>0)
      {
        final String[] 
          jOptionKeys = new String[jOptionObj.length()],
          jOptionVals = new String[jOptionObj.length()];
        
        JSONObject jOptionNode;
      
        int pos=-1;
        String id;
        for(Iterator<String> iter = jOptionObj.keys(); iter.hasNext();) {
          id=iter.next();
          
          jOptionNode=(JSONObject) jOptionObj.get(id);
          
          // Each node's "order" string is its row in both arrays, so orders must be distinct and
          // within 0..n-1. For example, three nodes with orders 0, 1 and 2 fill all rows, but an
          // order of 3 throws, and the catch below drops the dialog.
          jOptionVals[Integer.parseInt((String)jOptionNode.get("order"))]=(String)jOptionNode.get("name");
          jOptionKeys[Integer.parseInt((String)jOptionNode.get("order"))]=id;
          
          // The row whose id matches the field's current tag, ignoring case and spaces, is
          // preselected. pos stays -1 when nothing matches.
          if(id.trim().toUpperCase().equals(primaryText.trim().toUpperCase())) {
            pos=Integer.parseInt((String)jOptionNode.get("order")); 
          }
          jOptionNode=null;
        }
        
        final AlertDialogFragment alert=new AlertDialogFragment();
        
        alert.setAltLayout(true);
        alert.setItems(jOptionVals , pos, new DialogInterface.OnClickListener() 
        {
          @Override public void onClick(DialogInterface dialog, int which) 
          {
            selectedIndex=which;

            //if option is picked
            if (selectedIndex >= 0) 
            {
              // A different division invalidates the chosen district and locality, so their text
              // and tags are cleared. Re-picking the same division keeps them.
              if(key.toUpperCase().equals("OPTION_DIVISION")) 
              {
                if(!jOptionKeys[selectedIndex].trim().equals(
                    AppUtils.getTagText(primaryFilterInput).trim()
                    ))
                {
                  primaryFilterInput.setText(""+jOptionVals[selectedIndex]);
                  primaryFilterInput.setTag(""+jOptionKeys[selectedIndex]);
                  districtInput.setText("");
                  localityInput.setText("");
                  districtInput.setTag("");
                  localityInput.setTag("");
                }
              }
              else if(key.toUpperCase().equals("OPTION_DISTRICT")) 
              {
                // A different district clears only the locality, which depends on it.
                if(!jOptionKeys[selectedIndex].trim().equals(
                    AppUtils.getTagText(primaryFilterInput).trim()
                    ))
                {
                  primaryFilterInput.setText(""+jOptionVals[selectedIndex]);
                  primaryFilterInput.setTag(""+jOptionKeys[selectedIndex]);
                  localityInput.setText("");
                  localityInput.setTag("");
                }
              }
              else if(key.toUpperCase().equals("OPTION_LOCALITY")) 
              {
                primaryFilterInput.setText(""+jOptionVals[selectedIndex]);
                primaryFilterInput.setTag(""+jOptionKeys[selectedIndex]);
              }
              else if(key.toUpperCase().equals("OPTION_CASE_CATEGORY")) 
              {
                primaryFilterInput.setText(""+jOptionVals[selectedIndex]);
                primaryFilterInput.setTag(""+jOptionKeys[selectedIndex]);
              }
              else if(key.toUpperCase().equals("OPTION_IC_TYPE")) 
              {
                primaryFilterInput.setText(""+jOptionVals[selectedIndex]);
                primaryFilterInput.setTag(""+jOptionKeys[selectedIndex]);
                
                // Row 0 is taken as the type that uses the three-part IC fields. onStart makes the same
                // choice from tag "1", so the option with id "1" must have order 0. Any type
                // change also clears every IC field.
                if(selectedIndex==0) {
                  icPartsLayout.setVisibility(View.VISIBLE);
                  icNumberInput.setVisibility(View.GONE);
                }else {
                  icPartsLayout.setVisibility(View.GONE);
                  icNumberInput.setVisibility(View.VISIBLE);
                }
                
                icPart1Input.setText("");
                icPart2Input.setText("");
                icPart3Input.setText("");
                icNumberInput.setText("");
              }

              dialog.dismiss();
            } else {
              // A negative row leaves the list open and shows a separate message dialog.
              AlertDialogFragment smsDialog = new AlertDialogFragment();
              smsDialog.setMessageRes(2131755024);
              smsDialog.setPositiveButton(getString(R.string.button_ok), new DialogInterface.OnClickListener() {
                @Override public void onClick(DialogInterface dialog, int which) {
                  dialog.dismiss();
                }
              });

              smsDialog.show(getActivity().getSupportFragmentManager(), "");
            }
          }
        });
        
        alert.show(getActivity().getSupportFragmentManager(), "");
      }
      
    } catch (Exception ex){
      // Any parse, cast or index failure while building the list ends here, and no dialog is
      // shown.
      ex.printStackTrace();
    }
  }
  
	/**
	 * Returns false only if parsing or storing the option lists throws, and true otherwise, even
	 * when no dialog follows. Note that putPref takes the value first and the preference name
	 * second.
	 */
	public boolean handleOptionRequest(String optionKey, String response)
  {
	  try {
      optionRequest=new FeedXmlHandler(getActivity(), response);
      optionResponse=optionRequest.getChannel();
      
      //set preferences for the option server session.
      if(!optionResponse.getCountryOptions().trim().equals(""))
        SYSTEM_Global.putPref(optionResponse.getCountryOptions(), "option_country");
      if(!optionResponse.getStateOptions().trim().equals(""))
        SYSTEM_Global.putPref(optionResponse.getStateOptions(), "option_state");
      if(!optionResponse.getDivisionOptions().trim().equals(""))
        SYSTEM_Global.putPref(optionResponse.getDivisionOptions(), "option_division");
      if(!optionResponse.getDistrictOptions().trim().equals(""))
        SYSTEM_Global.putPref(optionResponse.getDistrictOptions(), "option_district");
      if(!optionResponse.getCaseCategoryOptions().trim().equals(""))
        SYSTEM_Global.putPref(optionResponse.getCaseCategoryOptions(), "option_case_category");
      if(!optionResponse.getIcTypeOptions().trim().equals(""))
        SYSTEM_Global.putPref(optionResponse.getIcTypeOptions(), "option_ic_type");
      //end preference setting.
      
    } catch (Exception e) {
      return false;
    }
  
    // Keys are compared in upper case, so the lower-case keys passed from onStart match here.
    if(optionKey.toUpperCase().equals("GET_OPTION_DIVISION")) {
      // For divisions, the state field's tag ("1_13" as set in onStart) is passed as nestedChildId.
      this.showOptionDialog("option_division", ""+AppUtils.getTagText(primaryFilterInput), "", ""+AppUtils.getTagText(secondaryFilterInput));
    } else if (optionKey.toUpperCase().equals("GET_OPTION_DISTRICT")) {
      // The division tag must be non-empty before districts can be listed.
      if(!secondaryFilterInput.getTag().equals(""))
      {
        this.showOptionDialog("option_district", ""+AppUtils.getTagText(primaryFilterInput), "", ""+AppUtils.getTagText(secondaryFilterInput));
      }
      else
      {
       AlertDialogFragment alert=new AlertDialogFragment();
       
       // Uses the same warning_04 format as the locality check, with the text_48_cap label
       // inserted.
       alert.setMessage(String.format(getResources().getString(R.string.warning_04), getString(R.string.text_48_cap)));
       alert.setPositiveButton(getString(R.string.button_ok), new DialogInterface.OnClickListener() {
         @Override public void onClick(DialogInterface dialog, int which) 
         {
           dialog.dismiss();
         }
       });
       alert.show(getActivity().getSupportFragmentManager(), "");
      }
    } else if (optionKey.toUpperCase().equals("GET_OPTION_LOCALITY")) {
      
      
    } else if (optionKey.toUpperCase().equals("GET_OPTION_CASE_CATEGORY")) {
      // Category and IC type lists are unfiltered, so nestedChildId is empty.
      this.showOptionDialog("option_case_category", ""+AppUtils.getTagText(primaryFilterInput), "", "");
    } else if (optionKey.toUpperCase().equals("GET_OPTION_IC_TYPE")) {
      this.showOptionDialog("option_ic_type", ""+AppUtils.getTagText(primaryFilterInput), "", "");
    }
    
    return true;
  }
	
	
  /**
   * Copies every field's text and every picker's tag back into caseForm, and writes the fixed
   * country and state into two pairs of slots each. Writing text12 here also stops
   * onActivityCreated from seeding defaults again.
   */
  public void saveFormToModel()
  {
    newCaseActivity.caseForm.setText01(nameInput.getText().toString());
    newCaseActivity.caseForm.setText02(icInput.getText().toString());
    newCaseActivity.caseForm.setText10(emailInput.getText().toString());
    
    newCaseActivity.caseForm.setText11("Malaysia");
    newCaseActivity.caseForm.setText12("Sarawak");
    newCaseActivity.caseForm.setText16("1");
    newCaseActivity.caseForm.setText17("1_13");
    
    newCaseActivity.caseForm.setText44("Malaysia");
    newCaseActivity.caseForm.setText49("1");
    newCaseActivity.caseForm.setText45("Sarawak");
    newCaseActivity.caseForm.setText50("1_13");
    
    newCaseActivity.caseForm.setText46(divisionInput.getText().toString());
    newCaseActivity.caseForm.setText47(districtInput.getText().toString());
    newCaseActivity.caseForm.setText48(localityInput.getText().toString());
    
    newCaseActivity.caseForm.setText51(AppUtils.getTagText(divisionInput));
    newCaseActivity.caseForm.setText52(AppUtils.getTagText(districtInput));
    newCaseActivity.caseForm.setText53(AppUtils.getTagText(localityInput));
    
    newCaseActivity.caseForm.setText37(addressInput.getText().toString());  
    newCaseActivity.caseForm.setText23(categoryInput.getText().toString());
    newCaseActivity.caseForm.setText24(AppUtils.getTagText(categoryInput));
    newCaseActivity.caseForm.setText35(phoneInput.getText().toString());
    
    newCaseActivity.caseForm.setText04(icTypeInput.getText().toString());
    // text05 comes from the IC type tag, which the visibility check in onStart reads.
    newCaseActivity.caseForm.setText05(AppUtils.getTagText(icTypeInput));
    
    newCaseActivity.caseForm.setText06(icPart1Input.getText().toString());
    newCaseActivity.caseForm.setText07(icPart2Input.getText().toString());
    newCaseActivity.caseForm.setText08(icPart3Input.getText().toString());
    newCaseActivity.caseForm.setText09(icNumberInput.getText().toString());
    
  }
  
  /**
   * Retaining the instance keeps optionsJson and the picker state across configuration changes.
   * Views are looked up through the activity, so this fragment's layout must already be attached.
   */
  @Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
	
		setHasOptionsMenu(true);
		setRetainInstance(true);
		// The host must be PAGE_New_Case, or this cast throws.
		newCaseActivity=((PAGE_New_Case) getActivity());
		
		
		this.hideFloatBar(); //hide the floatbar at this activity
		
		nameInput     = (EditText) getActivity().findViewById(R.id.etName);
		icInput       = (EditText) getActivity().findViewById(R.id.etIC);
    emailInput    = (EditText) getActivity().findViewById(R.id.etEmail);
    
    countryInput  = (EditText) getActivity().findViewById(R.id.etC);
    stateInput    = (EditText) getActivity().findViewById(R.id.etS);
    divisionInput = (EditText) getActivity().findViewById(R.id.etD);
    districtInput = (EditText) getActivity().findViewById(R.id.etDI);
    localityInput = (EditText) getActivity().findViewById(R.id.etL);
    
    addressInput  = (EditText) getActivity().findViewById(R.id.etAddress); 
    categoryInput = (EditText) getActivity().findViewById(R.id.etCategory);
    phoneInput    = (EditText) getActivity().findViewById(R.id.etPhone);
    
    icTypeInput   = (EditText) getActivity().findViewById(R.id.etIcType);
    icNumberInput = (EditText) getActivity().findViewById(R.id.etIcNo);
    
    icPart1Input = (EditText) getActivity().findViewById(R.id.etIc1);
    icPart2Input = (EditText) getActivity().findViewById(R.id.etIc2);
    icPart3Input = (EditText) getActivity().findViewById(R.id.etIc3);
    
    icPartsLayout = (View) getActivity().findViewById(R.id.icOverall);
    
    

    nextButton    = (Button) getActivity().findViewById(R.id.btNext);
    nextButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) 
      {
        // Advances the host's tab host to tab index 1 (MAP).
        newCaseActivity.tabHost.setCurrentTab(1);
      }
    });
    
    // Seeds defaults only on a first start. text12 stays null until saveFormToModel sets it, so a
    // later recreation keeps the user's entries.
    if(savedInstanceState==null && newCaseActivity.caseForm.text12 == null) 
    {
      newCaseActivity.caseForm.setText01(SYSTEM_Global.getPref("user_name"));
      newCaseActivity.caseForm.setText02(SYSTEM_Global.getPref("user_ic_no"));
      newCaseActivity.caseForm.setText10(SYSTEM_Global.getPref("user_email"));
      newCaseActivity.caseForm.setText35(SYSTEM_Global.getPref("mobile_no"));
      
      newCaseActivity.caseForm.setText46(""); //division
      newCaseActivity.caseForm.setText51(""); //division id
      
      newCaseActivity.caseForm.setText47(""); //district
      newCaseActivity.caseForm.setText52(""); //district id
      
      newCaseActivity.caseForm.setText48(""); //locality
      newCaseActivity.caseForm.setText53(""); //locality id
      
      newCaseActivity.caseForm.setText37("");
      newCaseActivity.caseForm.setText23(""); //category
      newCaseActivity.caseForm.setText24("");  //category id
      
      
      // A non-empty user_id preference means a logged-in user, whose stored IC type and number
      // prefill the form.
      if(!SYSTEM_Global.getPref("user_id").equals("")) 
      {
        newCaseActivity.caseForm.setText04(SYSTEM_Global.getPref("user_ic_type"));
        newCaseActivity.caseForm.setText05(SYSTEM_Global.getPref("user_ic_type_raw"));
        
        //split the ic number into its parts.
        if(SYSTEM_Global.getPref("user_ic_type_raw").equals("1")) 
        {
          String ic_no=SYSTEM_Global.getPref("user_ic_no").toString();
          
          if(!ic_no.trim().equals("")) 
          {
            // "901231135678" splits into "901231", "13" and "5678". A 7-character value gives
            // "901231" for part 1 and empty strings for parts 2 and 3.
            newCaseActivity.caseForm.setText06(""+(ic_no.length()>=6?ic_no.substring(0, 6):""));
            newCaseActivity.caseForm.setText07(""+(ic_no.length()>=8?ic_no.substring(6, 8):""));
            newCaseActivity.caseForm.setText08(""+(ic_no.length()>=8?ic_no.substring(8, ic_no.length()):""));
          }

          // onStart sets the same visibility again from text05, so the two must agree.
          icPartsLayout.setVisibility(View.VISIBLE);
          icNumberInput.setVisibility(View.GONE);
        }
        else
        {
          newCaseActivity.caseForm.setText09(SYSTEM_Global.getPref("user_ic_no"));
          
          icPartsLayout.setVisibility(View.GONE);
          icNumberInput.setVisibility(View.VISIBLE);
        }
      }
      else
      {
        // Without a login the type defaults to id "1", so onStart shows the three-part IC fields.
        newCaseActivity.caseForm.setText04("MyKad");
        newCaseActivity.caseForm.setText05("1");
      }
      
      

    }
  }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
  {
	  super.onActivityResult(requestCode, resultCode, data);
	  
    // The picked locality goes into caseForm and into the field: onStart has already run when the
    // result arrives, and saveFormToModel copies the field back into the model.
    if(requestCode == 777 && resultCode == Activity.RESULT_OK) { 
        // Any exception from missing data or extras is swallowed, and the locality field keeps its
        // previous value.
        try {
          newCaseActivity.caseForm.setText48(data.getExtras().getString("name")+"");
          newCaseActivity.caseForm.setText53(data.getExtras().getString("id")+"");
          localityInput.setText(newCaseActivity.caseForm.text48);
          localityInput.setTag(newCaseActivity.caseForm.text53);
        }catch (Exception e) {
        }
    }
  }
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

		super.onCreateOptionsMenu(menu, inflater);
	}
	
	/**
	 * Only inflates the layout without attaching it. The fields are bound later from the activity
	 * in onActivityCreated.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
  {
    super.onCreate(savedInstanceState);
    
    View layoutView = inflater.inflate(R.layout.fragment_cases_creation, container, false);
    
    return layoutView;
  }
}
