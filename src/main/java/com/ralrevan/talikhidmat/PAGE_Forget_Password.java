/*
 * Collects an email address and posts it, with whatever SYSTEM_Global.addLoginParams adds, to the
 * endpoint that ActionResolver resolves for "PAGE_FORGOT_PASSWORD". onCreate swaps the action bar
 * for a custom toolbar, whose back button goes back and whose finish button validates the field.
 * An empty email shows an alert that names the field; otherwise a cancelable loading dialog is
 * shown, tied to the HttpTask, and the request runs. Both callbacks close the dialog and pass the
 * server's text to ResponseDialogs.showResponse, and the success path adds a generic failure alert
 * when that call reports no data.
 */
package com.ralrevan.talikhidmat;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import java.util.LinkedHashMap;

import app.adapter.ActionResolver;
import app.adapter.AlertDialogFragment;
import app.adapter.AppUtils;
import app.adapter.LoadingDialog;
import app.net.HttpTask;
import app.net.ResponseDialogs;

public class PAGE_Forget_Password extends PAGE_Base {

//-------------------------------------------------------------------------------------------------
// BEGIN OF VARIABLE
//-------------------------------------------------------------------------------------------------

// general variables
    public String sourcePage;

// class view
    public EditText emailInput;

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

        View pageView = getLayoutInflater().inflate( R.layout.forget_password_layout, (ViewGroup) findViewById(R.id.baseScrollMain));

	   // SET THE CURRENT PAGE GLOBAL PARAM //
         currentPage  = "PAGE_FORGET_PASSWORD";
		
         // Defaults to "" when the launching intent has no "from" extra.
         sourcePage = AppUtils.getStringExtra(getIntent(),"from","");

         drawerToggle.setDrawerIndicatorEnabled(false);
         // menuReady false makes onPrepareOptionsMenu keep the drawer indicator off while the
         // drawer is closed.
         menuReady = false;

        // remove hamburger-icon from toolbar
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        // Home, title and up are all switched off, so only the custom view set below appears in
        // the action bar.
        getSupportActionBar().setHomeButtonEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        // Inflate and set the custom toolbar
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT);
        // The toolbar is inflated with no parent; its size comes from the MATCH_PARENT layout
        // params passed to setCustomView.
        LayoutInflater inflater = (LayoutInflater) LayoutInflater.from(this);

        View CUSTOM_NAV = inflater.inflate(R.layout.toolbar_layout, null);

        getSupportActionBar().setCustomView(CUSTOM_NAV, layoutParams);

        // backBTN, finishBTN and headerTitle must exist in toolbar_layout; a missing id would fail
        // on the calls that follow.
        ImageView backBTN = (ImageView) CUSTOM_NAV.findViewById(R.id.backBTN);

        ImageView finishBTN = (ImageView) CUSTOM_NAV.findViewById(R.id.finishBTN);

        TextView txtTitle   = (TextView) CUSTOM_NAV.findViewById(R.id.headerTitle);

        txtTitle.setText(R.string.title_forget);

// HANDLE ALL BUTTONS CLICK//
         backBTN.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();

                }
         });


         finishBTN.setOnClickListener(new OnClickListener() {
             @Override
             public void onClick(View v) {

                 // Validation state for one click: validPass stays true unless a check fails, and
                 // lastErrorCode picks the message text.
                 String submitValidationMsg = "";
                 Boolean validPass = true;
                 int lastErrorCode = 0;
                 String lastSubject = "";

                // Only an exactly empty string fails; whitespace-only input passes because the
                // text is not trimmed.
                if ( (emailInput.getText().toString().equals(""))){
                    validPass = false;
                    lastErrorCode  = 1;
                    lastSubject  = getString(R.string.component_email);
                }

                if(validPass != true ){
                switch(lastErrorCode){
                case 1:
                    // For code 1 the message is the empty-field alert text, a space and the email
                    // field's name, for example "<alert_empty_field> <component_email>".
                    submitValidationMsg += getString(R.string.alert_empty_field) + " " +  lastSubject + "";
                    break;
                default:
                    break;
                 }

                 // The validation alert offers a single OK button that only dismisses it; no
                 // request is sent on this path.
                 final AlertDialogFragment alert1 = new AlertDialogFragment();
                 alert1.setMessage(submitValidationMsg);
                 alert1.setPositiveButton( getString(R.string.alert_ok), new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick( DialogInterface dialog, int which) {
                       dialog.dismiss();
                    }
                 });
                 alert1.show(getSupportFragmentManager(), "");
                }else{


                        // Created before the request so that both callbacks can dismiss the same
                        // dialog.
                        final LoadingDialog loadingDialog = new LoadingDialog();

                        HttpTask request = new HttpTask();
                        LinkedHashMap dataInput = new LinkedHashMap();
                        // dataScreen is passed to configure as an empty map.
                        LinkedHashMap dataScreen = new LinkedHashMap();

                        // The email goes in first. The map returned by addLoginParams then
                        // replaces dataInput.
                        dataInput.put("user_email", emailInput.getText().toString());
                        dataInput = SYSTEM_Global.addLoginParams(dataInput);

                        // The application context is passed, and the URL comes from ActionResolver
                        // for the "PAGE_FORGOT_PASSWORD" key.
                        request.configure(
                        PAGE_Forget_Password.this.getApplicationContext(),
                        request.METHOD_POST,
                        ActionResolver.resolve( "PAGE_FORGOT_PASSWORD" ),
                        dataInput,
                        dataScreen,
                        new HttpTask.HttpCallback() {
                        @Override
                        public void onSuccess(String responseData) {
                        // The dialog is dismissed before any result dialog, so the two never
                        // overlap.
                        loadingDialog.dismiss();

                        boolean dataFound    = ResponseDialogs.showResponse(PAGE_Forget_Password.this, responseData);

                        // showResponse returning false means the response held no usable data, so
                        // a generic submit-failure alert is added on top.
                        if(!dataFound){
                        final AlertDialogFragment alert1 = new AlertDialogFragment();
                        alert1.setMessage(getString(R.string.alert_submit_fail));
                        alert1.setPositiveButton( getString(R.string.alert_ok), new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick( DialogInterface dialog, int which) {
                        dialog.dismiss();
                        }
                        });
                        alert1.show(getSupportFragmentManager(), "");

                        }

                            }// on success

                        @Override
                        public void onError(String errorMessage) {
                        loadingDialog.dismiss();

                            // The error text goes through the same showResponse call, but its
                            // result is not checked, so no fallback alert follows on this path.
                            ResponseDialogs.showResponse(PAGE_Forget_Password.this, errorMessage);

                        }

                        });

                        // The dialog is configured and shown before execute, so it is already up
                        // when a callback dismisses it; being cancelable and holding the task lets
                        // the user back out while the request runs.
                        loadingDialog.setMessage(R.string.alert_loading);
                        loadingDialog.show(getSupportFragmentManager(), "PROGRESS");

                        loadingDialog.setCancelable(true);
                        loadingDialog.setTask(request);

                        request.execute();
                        }
             }
         });

         // Assigned after the listeners are set; that works because finishBTN reads emailInput
         // only on click, after onCreate has finished.
         emailInput = (EditText) findViewById(R.id.input_email);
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
    	// Items that drawerToggle handles return true before this page's own ids are checked.
    	if(drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

    	// action_a and action_b are consumed with no action; onPrepareOptionsMenu hides both
    	// anyway.
    	switch (item.getItemId()) {


          case R.id.action_a:
               return true;

          case R.id.action_b:
              return true;

          // Up behaves like the back key.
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

      // With the drawer open, the indicator is shown and the title is reset to originalTitle; with
      // it closed and menuReady false, as set in onCreate, the indicator stays hidden.
      if(drawerLayout.isDrawerOpen(drawerContent)){
         drawerToggle.setDrawerIndicatorEnabled(true);
        //prepare sliding menu and drawer
      getSupportActionBar().setTitle(originalTitle);
      }else if(menuReady != true ){
//prepare just sliding menu
      drawerToggle.setDrawerIndicatorEnabled(false);

      }


       // Both items are hidden on every menu preparation; findItem must find them, because there
       // is no null check.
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
	
}
