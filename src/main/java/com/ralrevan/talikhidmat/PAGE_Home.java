/*
 * Home screen: it creates the notification channel on Android O and later, clears the session for
 * version codes below 21022, hides the action bar and toolbar, and wires the tiles and buttons.
 * Two LiveData observers drive sign-in. A non-null deep link shows a non-cancelable loading dialog
 * and hands the link to TokenClient. A non-null session value dismisses that dialog and opens
 * PAGE_Login with "directLogin". refreshAuthViews and onResume switch between logged-out and
 * logged-in controls based on whether the stored "user_id" is empty. Finally onCreate registers an
 * activity-result launcher and asks Google Play whether an immediate in-app update is available.
 */
package com.ralrevan.talikhidmat;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.lifecycle.Observer;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.appupdate.AppUpdateOptions;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;

import app.adapter.AlertDialogFragment;
import app.adapter.AppUtils;
import app.adapter.LoadingDialog;
import app.adapter.TokenClient;

public class PAGE_Home extends PAGE_Base {

//-------------------------------------------------------------------------------------------------
// BEGIN OF VARIABLE
//-------------------------------------------------------------------------------------------------

// general variables
    public String sourcePage;

// class view

    public LoadingDialog progressDialog;

    /**
     * Views looked up once in onCreate; refreshAuthViews and onResume change their visibility and
     * text afterwards.
     */
    public TextView greetingText;
    public TextView footerText;
    public TextView loginStatusText;

    public RelativeLayout settingsLayout;
    public RelativeLayout dialLayout;
    public LinearLayout loggedInLayout;
    public LinearLayout loginButtonLayout;
    public LinearLayout registerButtonLayout;
    public LinearLayout emergencyLayout;
    public LinearLayout myCasesLayout;

    public String pendingDeeplink = null;
    public String pendingCaseNumber = null;
    public String pendingSource = null;
    public String pendingType = null;

    /**
     * Kept in fields so the observers live as long as the activity; both are registered with the
     * activity as lifecycle owner.
     */
    public Observer deeplinkObserver;
    public Observer loginObserver;

  public AppUpdateManager appUpdateManager;
  /**
   * Registered in onCreate; startImmediateUpdate hands it to Play so the update flow's result
   * reaches onUpdateResult.
   */
  public ActivityResultLauncher<IntentSenderRequest> updateLauncher;
  public boolean updateStarted = false;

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

        View pageView = getLayoutInflater().inflate( R.layout.collapsing_layout, (ViewGroup) findViewById(R.id.baseScrollMain));

       // NotificationChannel exists only from API 26, hence the version check; creating a channel
       // whose id already exists keeps the existing channel, so repeating this on every onCreate
       // is harmless.
       if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

         // Create the NotificationChannel
         NotificationChannel notificationChannel = null;
         String CHANNEL_ID = getString(R.string.default_notification_channel_id);
         String CHANNEL_NAME = getString(R.string.default_notification_channel_name);
         int importance = NotificationManager.IMPORTANCE_LOW;

         notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, importance);

         NotificationManager notificationManager = getSystemService(NotificationManager.class);
         notificationManager.createNotificationChannel(notificationChannel);

       }

         // Installs whose version code is below 21022 have their stored session cleared on each
         // start of this page.
         int currentVersion = AppUtils.getVersionCode(this);

         if (currentVersion < 21022){
             SYSTEM_Global.clearSession();
         }

	   // SET THE CURRENT PAGE GLOBAL PARAM //
         currentPage  = "";

         sourcePage = AppUtils.getStringExtra(getIntent(),"from","");

        // Both the support action bar and the base toolbar view are hidden on the home page.
        getSupportActionBar().hide();
        toolbarView.setVisibility(View.GONE);

// Observers are registered with this activity as lifecycle owner, so LiveData delivers values only
// while it is started and removes them when it is destroyed.
deeplinkObserver = new Observer() {
    @Override
    public void onChanged(Object data) {
        handleData((String) data);
    }

    public void handleData(String data) {
        // Setting the LiveData back to null below fires onChanged again with null, and this check
        // turns that second call into a no-op.
        if (data != null) {
            // A new dialog per link, stored in the field so that loginObserver can dismiss it and
            // TokenClient receives the same instance.
            progressDialog = new LoadingDialog();
            progressDialog.setMessage(R.string.alert_loading);
            progressDialog.show(getSupportFragmentManager(), "PROGRESS");
            // Not cancelable: the dialog stays until loginObserver, or code holding it, dismisses
            // it.
            progressDialog.setCancelable(false);

            handleDeeplink(data,0);

            // Clear the data from the repository
            DEEPLINK_Global.getLinkData().setValue(null);
        }
    }
};

// Attach the observer
DEEPLINK_Global.getLinkData().observe(this, deeplinkObserver);

loginObserver = new Observer() {
    @Override
    public void onChanged(Object data) {
        handleData((String) data);
    }

    public void handleData(String data) {
        // postValue(null) below triggers a later null delivery, which this check ignores, so
        // PAGE_Login is opened once per session value.
        if (data != null) {
            // progressDialog is null when no deep link has been handled yet, hence the guard.
            if (progressDialog != null) progressDialog.dismiss();

            Intent login = new Intent();
            login.putExtra("directLogin", "true");
            login.setClass(PAGE_Home.this, PAGE_Login.class);
            startActivity(login);
            // Clear the data from the repository
            TokenClient.getSessionLiveData().postValue(null);
        }
    }
};

// Attach the login observer
TokenClient.getSessionLiveData().observe(this, loginObserver);

         greetingText = findViewById(R.id.textGreetings);

         // Html.fromHtml renders the markup in the string resource as styled text.
         greetingText.setText(Html.fromHtml(getString(R.string.home_greetings)));

         ImageView collapseBTN = (ImageView) findViewById(R.id.headerLayout);

         collapseBTN.setOnClickListener(new OnClickListener() {
           @Override
           public void onClick(View v) {
             // Tapping the header image opens the navigation drawer.
             drawerLayout.openDrawer(drawerContent);
           }
         });

         settingsLayout = (RelativeLayout) findViewById(R.id.settingsBTN);

         settingsLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                final AlertDialogFragment alert1 = new AlertDialogFragment();
                alert1.setAltLayout(true);

                // Choice index 0 takes the "en" branch in the OK handler and any other index takes
                // the "ms" branch. savedLanguageIndex becomes 1 only when the stored locale is "MS"
                // in any case; otherwise it keeps its previous value. The choice starts there.
                String[] listItems = PAGE_Home.this.getResources().getStringArray(R.array.app_languages);
                // getForceLocal must not return null, because toUpperCase is called on it.
                String lastSelected = SYSTEM_Global.getForceLocal();

                if(lastSelected.toUpperCase().equals("MS")){
                     savedLanguageIndex  = 1;
                }
                // Starting selectedLanguage equal to savedLanguageIndex makes OK without a new
                // choice a no-op; for example, a stored "ms" gives 1 and 1, and tapping the first
                // entry sets selectedLanguage to 0, so OK switches to "en".
                selectedLanguage = savedLanguageIndex;

             // The negative button carries the OK label and applies the choice; the positive
             // button carries the cancel label and only dismisses.
             alert1.setNegativeButton( getString(R.string.alert_ok), new android.content.DialogInterface.OnClickListener() {
                 public void onClick( DialogInterface dialog, int which) {
                       dialog.dismiss();
                       // restart the home page when another language was picked
                       if(selectedLanguage != savedLanguageIndex) {

                        // The exit flag is set to "false" before the restart, so onResume of the
                        // new home page does not relaunch the app again.
                        SYSTEM_Global.setHomeAlertStatus(false);
                        SYSTEM_Global.setHomePageExit("false");

                         if(selectedLanguage == 0){
                           SYSTEM_Global.setLanguage(PAGE_Home.this, "en");

                         Intent refreshPage = new Intent();
                             refreshPage.setClass(PAGE_Home.this, PAGE_Home.class);
                             // CLEAR_TASK with NEW_TASK ends every activity in the task and starts
                             // a fresh home page, so screens are rebuilt after the language
                             // change.
                             refreshPage.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                         Intent.FLAG_ACTIVITY_NEW_TASK);
                             startActivity(refreshPage);
                         }else{
                           SYSTEM_Global.setLanguage(PAGE_Home.this, "ms");
                         Intent refreshPage = new Intent();
                             refreshPage.setClass(PAGE_Home.this, PAGE_Home.class);
                             refreshPage.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                             Intent.FLAG_ACTIVITY_NEW_TASK);
                             startActivity(refreshPage);
                         }
                       }
                 }
             });

             alert1.setPositiveButton( getString(R.string.alert_cancel), new android.content.DialogInterface.OnClickListener() {
                public void onClick( DialogInterface dialog, int which) {
                   dialog.dismiss();
                }
             });

             // The list opens with savedLanguageIndex checked; tapping an entry only records it,
             // and nothing changes until OK is pressed.
             alert1.setItems(listItems,savedLanguageIndex,
                    new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        selectedLanguage = which;
                        }
                   });
                alert1.show(getSupportFragmentManager(), "");
            }
         });


         // Its visibility follows the login state in onResume; clicking it first requires the user
         // agreement.
         loggedInLayout = (LinearLayout) findViewById(R.id.newCaseButton);

         loggedInLayout.setOnClickListener(new OnClickListener() {
           @Override
           public void onClick(View v) {
             // If the agreement was not accepted yet, the agreement page opens for a result with
             // request code 999 instead of the new-case prompt.
             if ( SYSTEM_Global.isUserAgreement() ){
                promptNewCase();
             }else{
               Intent intent = new Intent();
               intent.setClass(PAGE_Home.this, PAGE_User_Agreement.class);
               startActivityForResult(intent, 999);
               // The same zoom-in animation is used for both the entering and the exiting screen.
               overridePendingTransition(R.anim.screen_zoom_in,R.anim.screen_zoom_in);
             }
           }
         });

         loginButtonLayout = (LinearLayout) findViewById(R.id.loginButton);

         loginButtonLayout.setOnClickListener(new OnClickListener() {
           @Override
           public void onClick(View v) {
               Intent proceedLogin = new Intent();
               proceedLogin.setClass(PAGE_Home.this, PAGE_Login.class);
               startActivity(proceedLogin);
               overridePendingTransition(R.anim.screen_zoom_in,R.anim.screen_zoom_in);
           }
         });

         registerButtonLayout = (LinearLayout) findViewById(R.id.registerButton);

         registerButtonLayout.setOnClickListener(new OnClickListener() {
           @Override
           public void onClick(View v) {

                // The register dialog asks before leaving the app: cancel dismisses it, and
                // continue opens the registration page in an external browser.
                final AlertDialogFragment alert2 = new AlertDialogFragment();

                alert2.setMessage(getString(R.string.desc_redirect_register));

                alert2.setPositiveButton( getString(R.string.alert_cancel), new android.content.DialogInterface.OnClickListener() {
                    public void onClick( DialogInterface dialog, int which) {
                            dialog.dismiss();
 
                    }
                });

                alert2.setNegativeButton( getString(R.string.alert_continue), new android.content.DialogInterface.OnClickListener() {
                    public void onClick( DialogInterface dialog, int which) {
                            dialog.dismiss();

                            // open the registration page in an external browser
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri.parse("https://portal.example/register"));
                            startActivity(i);

                    }
                });
                alert2.show(getSupportFragmentManager(), "");
           }
         });

//setup footer bar layout

floatBar.setView(R.layout.template_float_layout);
// The float bar gets its layout first, so textFooter can be found inside it.
floatBar.getView().setVisibility(View.VISIBLE);
footerText = (TextView) floatBar.getView().findViewById(R.id.textFooter);
footerText.setText(Html.fromHtml(getString(R.string.home_copyright)));

         dialLayout = (RelativeLayout) findViewById(R.id.dialBTN);

         dialLayout.setOnClickListener(new OnClickListener() {
           @Override
           public void onClick(View v) {
                        // Type 6 opens the dialer with the number already filled in.
                        launchContactIntent(6);
           }
         });

         emergencyLayout = (LinearLayout) findViewById(R.id.findHelpButton);

         emergencyLayout.setOnClickListener(new OnClickListener() {
           @Override
           public void onClick(View v) {
               Intent browseEmergency = new Intent();
               browseEmergency.setClass(PAGE_Home.this, PAGE_Browse_Emergency.class);
               startActivity(browseEmergency);
               overridePendingTransition(R.anim.screen_zoom_in,R.anim.screen_zoom_in);
           }
         });

         myCasesLayout = (LinearLayout) findViewById(R.id.myCasesButton);

         myCasesLayout.setOnClickListener(new OnClickListener() {
           @Override
           public void onClick(View v) {
               Intent userCases = new Intent();
               userCases.setClass(PAGE_Home.this, PAGE_Browse_My_Cases.class);
               startActivity(userCases);
               overridePendingTransition(R.anim.screen_zoom_in,R.anim.screen_zoom_in);
           }
         });

       // Called after all four layouts have been looked up, because refreshAuthViews sets their
       // visibility.
       refreshAuthViews();
      // Activity-result launchers have to be registered while the activity is being created,
      // before it starts, which is why this happens in onCreate and not on demand.
      updateLauncher =
          registerForActivityResult(
              new ActivityResultContracts.StartIntentSenderForResult(),
              this::onUpdateResult);
    // Each call makes a fresh AppUpdateManager and asks Play for update info; only success is
    // listened to, so a failed query shows nothing.
    checkForUpdate(1);

	}

    public void checkForUpdate(final int mode) {
        appUpdateManager = AppUpdateManagerFactory.create(this);
        appUpdateManager.getAppUpdateInfo()
            .addOnSuccessListener(info -> onUpdateInfo((AppUpdateInfo) info));
    }

   public final void onUpdateInfo(AppUpdateInfo info) {
    // An update starts only when one is available and the immediate type is allowed; otherwise
    // nothing happens.
    if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
        if (info.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
            startImmediateUpdate(info);
        }
    }
   }

   /**
    * Uses the manager created by the latest checkForUpdate, so it must run after that call; the
    * result comes back through updateLauncher.
    */
   public final void startImmediateUpdate(AppUpdateInfo info) {
    appUpdateManager.startUpdateFlowForResult(
        info,
        updateLauncher,
        AppUpdateOptions.newBuilder(AppUpdateType.IMMEDIATE).build());
   }

   /**
    * RESULT_OK returns silently, RESULT_CANCELED shows "Update Canceled", and any other result
    * code shows "Update Failed".
    */
   private void onUpdateResult(ActivityResult result) {
    if (result.getResultCode() == Activity.RESULT_OK) {
        return;
    }
    if (result.getResultCode() == Activity.RESULT_CANCELED) {
        Toast.makeText(this, "Update Canceled", Toast.LENGTH_LONG).show();
    } else {
        Toast.makeText(this, "Update Failed", Toast.LENGTH_LONG).show();
    }
   }

   public void handleDeeplink(String linkParam, int mode) {
       final AlertDialogFragment alert1 = new AlertDialogFragment();

       // TokenClient receives the loading dialog that deeplinkObserver just showed, along with the
       // link and mode 0 from that observer.
       TokenClient tokenClient = new TokenClient(this, progressDialog);
       tokenClient.requestToken(linkParam, mode);
    }

    public void refreshAuthViews(){
        // An empty "user_id" means logged out; getPref must not return null, because equals is
        // called on it.
        String userId = SYSTEM_Global.getPref("user_id");

        // Logged out shows the login and register buttons and hides the emergency and my-cases
        // tiles; logged in is the exact reverse.
        if(userId.equals("")){
            loginButtonLayout.setVisibility(View.VISIBLE);
            registerButtonLayout.setVisibility(View.VISIBLE);

            emergencyLayout.setVisibility(View.GONE);
            myCasesLayout.setVisibility(View.GONE);
        }else {
            loginButtonLayout.setVisibility(View.GONE);
            registerButtonLayout.setVisibility(View.GONE);

            emergencyLayout.setVisibility(View.VISIBLE);
            myCasesLayout.setVisibility(View.VISIBLE);
        }
    }

      /**
     * Launch default contact intent based on type
     * **/
    public void launchContactIntent(int type){
        try{
            // 4 = sms submit; 5 = sms status; 6 = call
            switch ( type ) {
                case 4:
                    // The smsto: URI carries the number, and the extras prefill the address and a
                    // body template that the user completes before sending.
                    Intent smsIntent = new Intent(Intent.ACTION_VIEW);
                    smsIntent.putExtra( "address", "60000" );
                    smsIntent.putExtra( "sms_body", "12345 submit [MESSAGE]");
                    smsIntent.setData(Uri.parse("smsto:" + "60000"));
                    startActivity(smsIntent);
                    break;
                case 5:
                    Intent smsIntent2 = new Intent(Intent.ACTION_VIEW);
                    smsIntent2.putExtra( "address", "60000" );
                    smsIntent2.putExtra( "sms_body", "12345 status [CASE NUMBER]");
                    smsIntent2.setData(Uri.parse("smsto:" + "60000"));
                    startActivity(smsIntent2);
                    break;
                case 6:

                    // The number is URI-encoded into a tel: URI; ACTION_DIAL only fills in the
                    // dialer and does not place the call.
                    Intent call = new Intent(Intent.ACTION_DIAL);
                    call.setData(Uri.parse("tel:" + Uri.encode("0300000000")));
                    call.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(call);

                    break;
                // Any type other than 4, 5 or 6 launches nothing.
                default:
            }
         }catch(Exception ex){
                 // failures to launch are ignored
         }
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
    	if(drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

    	switch (item.getItemId()) {

          case R.id.action_a:
               return true;

          case R.id.action_b:
              return true;

          // Up is consumed without navigating, unlike the other pages where it acts as back.
          case android.R.id.home:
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

       MenuItem mySubmit = (MenuItem) menu
                 .findItem(R.id.action_a);
          mySubmit.setVisible(false);

       MenuItem myCancel = (MenuItem) menu
                 .findItem(R.id.action_b);
          myCancel.setVisible(false);

      return super.onPrepareOptionsMenu(menu);
   }

   @Override
   public void onNewIntent(Intent intent) {
       super.onNewIntent(intent);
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
    //---------------------------------------------------------------------//
    // RUNTIME FUNCTION - AFTER TERMINATE DETAIL SCREEN, THIS METHOD WILL  //
    // TRIGGER                                                             //
    //---------------------------------------------------------------------//
    @Override
    public void onResume() {
        super.onResume();

        // Looked up on every resume; the login status text and loggedInLayout follow whether
        // "user_id" is stored.
        loginStatusText = (TextView) findViewById(R.id.textLoginStatus);

        String status = SYSTEM_Global.getPref("user_id");

        if ( status.equals("") ){
          loggedInLayout.setVisibility(View.GONE);
          loginStatusText.setText(R.string.status_not_logged_in);
        }else{
          loggedInLayout.setVisibility(View.VISIBLE);
          loginStatusText.setText(R.string.status_is_logged_in);
        }

        // relaunch the app from its launcher entry when an exit was requested
        if(SYSTEM_Global.getHomePageExit().equals("true")){

            // The flag is cleared before relaunching, so the relaunched home page does not loop
            // back here.
            SYSTEM_Global.setHomePageExit("false");

        // The package's launcher intent with CLEAR_TOP restarts the app from its entry activity,
        // and finish removes this instance.
        Intent i = getBaseContext().getPackageManager()
             .getLaunchIntentForPackage( getBaseContext().getPackageName() );
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);

        finish();
        }else{

        // On a normal resume, the login and register buttons and the tiles are refreshed for a
        // login state that may have changed on another page.
        refreshAuthViews();

      }

    }

//-------------------------------------------------------------------------------------------------
// END OF FUNCTION
//-------------------------------------------------------------------------------------------------
}
