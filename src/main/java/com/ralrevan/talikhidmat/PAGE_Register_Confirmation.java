/*
 * Shows an email and password form, prefilled with the email passed in the launching intent, and
 * posts it to the endpoint ActionResolver resolves for PAGE_CONFIRMATION. onCreate builds a custom
 * action bar whose save button checks the two fields and then sends them through HttpTask. A
 * cancelable LoadingDialog bound to that task stays up while the request runs. When
 * ResponseDialogs.showResponse returns false for the reply, the page opens PAGE_Login with
 * FLAG_ACTIVITY_CLEAR_TOP and finishes; error messages also go to showResponse. The drawer stays
 * locked closed and the edit menu items stay hidden, and back, the home item and the close button
 * all lead to onBackPressed.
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
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.drawerlayout.widget.DrawerLayout;

import java.util.LinkedHashMap;

import app.adapter.AlertDialogFragment;
import app.adapter.ActionResolver;
import app.adapter.AppUtils;
import app.adapter.LoadingDialog;

import app.net.HttpTask;
import app.net.ResponseDialogs;

public class PAGE_Register_Confirmation extends PAGE_Base {
    /**
     * Both inputs are looked up at the end of onCreate; the save listener reads them only when
     * clicked, so they are set by then.
     */
    public EditText emailInput;
    public EditText passwordInput;
    
    public String email;
    public String origin;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        View.inflate(this, R.layout.content_register_confirmation, (ViewGroup) findViewById(R.id.content_frame));

        this.currentPage = "PAGE_REGISTER_CONFIRMATION";

        // A missing extra falls back to the empty string, so emailInput is later filled with ""
        // rather than null.
        origin = AppUtils.getStringExtra(getIntent(), "from", "");
        email = AppUtils.getStringExtra(getIntent(), "email", "");

        setTitle(R.string.title_activity_register_confirmation);

        // The indicator is switched off and menuReady cleared here; onPrepareOptionsMenu reads
        // menuReady to keep the indicator off while the drawer is closed.
        drawerToggle.setDrawerIndicatorEnabled(false);

        menuReady = false;
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        
        // Locked closed, the drawer cannot be swiped open on this page.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        // The custom bar view fills the action bar in both directions.
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        // Inflated with no parent, so the custom view takes its size from lp when setCustomView
        // attaches it.
        View customH = LayoutInflater.from(this).inflate(R.layout.action_layout, (ViewGroup) null);

        getSupportActionBar().setCustomView(customH, lp);

        ImageView closeMenuButton = (ImageView) customH.findViewById(R.id.closeMenuButton);
        ImageView saveButton = (ImageView) customH.findViewById(R.id.saveButton);
        TextView actionBarTitle = (TextView) customH.findViewById(R.id.actionBarTitle);

        actionBarTitle.setText(R.string.title_activity_register_confirmation);

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View p1) {
                String alertMessage = "";
                boolean error = false;

                // Fields are checked in order and only the first empty one is reported: with both
                // empty, the alert names only the email address. The test compares with the exact
                // empty string, so an input of spaces passes.
                if (PAGE_Register_Confirmation.this.emailInput.getText().toString().equals("")) {
                    error = true;
                    // The message is the field title, a space, then the empty prompt.
                    alertMessage = PAGE_Register_Confirmation.this.getString(R.string.title_email_address) + " " + PAGE_Register_Confirmation.this.getString(R.string.prompt_empty);
                }
                else if (PAGE_Register_Confirmation.this.passwordInput.getText().toString().equals("")) {
                    error = true;
                    alertMessage = PAGE_Register_Confirmation.this.getString(R.string.title_password) + " " + PAGE_Register_Confirmation.this.getString(R.string.prompt_empty);
                }

                if (error == true) {
                    AlertDialogFragment alert = new AlertDialogFragment();

                    alert.setMessage(alertMessage);
                    alert.setPositiveButton(PAGE_Register_Confirmation.this.getString(R.string.label_button_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    alert.show(PAGE_Register_Confirmation.this.getSupportFragmentManager(), "");
                }
                else {
                	// A new dialog and task are made for each valid tap.
                	LoadingDialog loading = new LoadingDialog();
                    HttpTask http = new HttpTask();
                    
                    LinkedHashMap<String, String> p = new LinkedHashMap<String, String>();
                    LinkedHashMap<String, String> f = new LinkedHashMap<String, String>();
                    
                    // The request carries the current flagN as a string and the typed email and
                    // password, plus whatever addLoginParams adds.
                    p.put("page", "" + PAGE_Register_Confirmation.this.flagN);
                    p.put("user_email", "" + PAGE_Register_Confirmation.this.emailInput.getText());
                    p.put("user_password", "" + PAGE_Register_Confirmation.this.passwordInput.getText());
                    // The map returned by addLoginParams is what gets sent, so it replaces p.
                    p = SYSTEM_Global.addLoginParams(p);
                    
                    // f is passed empty. Both callback paths dismiss the loading dialog before
                    // anything else.
                    http.configure(PAGE_Register_Confirmation.this.getApplicationContext(), HttpTask.METHOD_POST, ActionResolver.resolve("PAGE_CONFIRMATION"), p, f, new HttpTask.HttpCallback() {
                        @Override
                        public void onSuccess(String response) {
                        	loading.dismiss();
                            
                            // Only a false return from showResponse leads on to the login page;
                            // any other result leaves the user on this form.
                            if (ResponseDialogs.showResponse(PAGE_Register_Confirmation.this, response) == false) {
    	                        Intent intent = new Intent();
    	                        
    	                        intent.setClass(PAGE_Register_Confirmation.this, PAGE_Login.class);
    	                        // CLEAR_TOP brings back an existing PAGE_Login in the task and
    	                        // closes the activities above it; finish then removes this page as
    	                        // well.
    	                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    	                        
    	                        PAGE_Register_Confirmation.this.startActivity(intent);
    	                        
    	                        PAGE_Register_Confirmation.this.overridePendingTransition(R.anim.anim_push_right_in, R.anim.anim_push_left_out);
    	                        PAGE_Register_Confirmation.this.finish();
                            }
                        }

                        @Override
                        public void onError(String message) {
                            loading.dismiss();
                            ResponseDialogs.showResponse(PAGE_Register_Confirmation.this, message);
                        }
                    });

                    // The dialog is shown and handed the task before execute starts the request.
                    loading.setMessage(R.string.message_loading_progress);
					loading.show(PAGE_Register_Confirmation.this.getSupportFragmentManager(), "PROGRESS");
					loading.setCancelable(true);
					loading.setTask(http);

					http.execute();
				}
            }
        });

        closeMenuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PAGE_Register_Confirmation.this.onBackPressed();
            }
        });

        emailInput = (EditText) findViewById(R.id.txtEmail);
        emailInput.setText(email);

        passwordInput = (EditText) findViewById(R.id.txtPassword);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The drawer toggle is asked first; the edit items are consumed with no action, and home
        // goes back the same way as the close button.
        if (drawerToggle.onOptionsItemSelected(item)) return true;
        
        switch (item.getItemId()) {
            case R.id.action_edit:
            case R.id.action_edit_alt:
                return true;
                
            case android.R.id.home:
                PAGE_Register_Confirmation.this.onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // While the drawer is open the indicator and originalTitle come back; while it is closed
        // and menuReady is false, as onCreate leaves it, the indicator stays off. The edit items
        // are hidden in every case.
        boolean isDrawerOpen = PAGE_Register_Confirmation.this.drawerLayout.isDrawerOpen(drawerContent);

        if (isDrawerOpen == true) {
            drawerToggle.setDrawerIndicatorEnabled(true);
            getSupportActionBar().setTitle(originalTitle);
        }
        else if (menuReady == false){
            drawerToggle.setDrawerIndicatorEnabled(false);
        }
        
        menu.findItem(R.id.action_edit).setVisible(false);
        menu.findItem(R.id.action_edit_alt).setVisible(false);
        
        return super.onPrepareOptionsMenu(menu);
    }
}
