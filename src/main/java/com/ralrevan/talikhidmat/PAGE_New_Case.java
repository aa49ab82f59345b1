/*
 * Hosts the new-case screen: a three-tab form (details, map location, photo attachments),
 * validation and submission of the case as a multipart POST. onCreate asks for location
 * permissions, reads the last known location, and restores state from either the saved instance
 * state or a stored draft before it builds the header and tabs. The form model, attachment list,
 * map flag and coordinates are shared by the save button, the draft save on back, and
 * onSaveInstanceState. The save button validates these fields, confirms with the user, uploads,
 * and then clears the draft and image folder on success.
 */
package com.ralrevan.talikhidmat;

import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.view.ActionMode;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentTabHost;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.Priority;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.adapter.ActionResolver;
import app.adapter.AlertDialogFragment;
import app.adapter.AppUtils;
import app.adapter.ImagePickerFragment;
import app.adapter.LoadingDialog;
import app.adapter.LocationPickerFragment;
import app.adapter.NewCaseFragment;
import app.adapter.ServiceItem;
import app.net.MultipartTask;
import app.net.ResponseDialogs;
import app.permission.PermissionHelper;

public class PAGE_New_Case extends PAGE_Base {

    /**
     * Set to null again near the end of onCreate; they are not part of the saved draft or the
     * instance state.
     */
    public String draftId = null, draftTitle = null, draftStatus = null, draftNote = null;

    // map
    public FragmentTabHost tabHost;

    // location
    public Location location;
    public LocationRequest locationRequest;
    public FusedLocationProviderClient locationClient;

    /**
     * Starts true and is set to false by updateLocation on the first non-null location; it never
     * goes back to true.
     */
    public boolean isFirstLocation = true;
    public long locationInterval = 10000L; // 10secs
    public long locationFastestInterval = 2000L; // 2seconds

    // permission
    public ActivityResultLauncher<String[]> permissionLauncher;
    /**
     * Kept as a field so the same contract instance is used for the launcher registered in
     * onCreate.
     */
    public ActivityResultContracts.RequestMultiplePermissions permissionContract;

    public double defaultLatitude = 1.530976;
    public double defaultLongitude = 110.34421999999995;
    /**
     * Both stay 0.0 until state or a draft supplies a value; the save check treats exactly 0 and 0
     * as no location chosen.
     */
    public double latitude = 0.0;
    public double longitude = 0.0;
    public String address;

    /**
     * Replaced on restore or when a draft is loaded; its text fields are read by validation and
     * copied into the upload parameters.
     */
    public DATAARRAY_General caseForm = new DATAARRAY_General();

    // draft
    public boolean useDraft;
    /**
     * A draft is stored as a list holding one ServiceItem; loading reads index 0 and saving always
     * writes a fresh single-item list.
     */
    public ArrayList draftList;
    /**
     * Packs a whole case into a ServiceItem. info holds the form, items the attachments, enabled
     * the map flag, amount the latitude, rate the longitude and label the address.
     */
    public ServiceItem draft;
    /**
     * Holds DATAARRAY_Images entries, as the cast at upload time shows; it is put into the Bundle
     * as a Parcelable ArrayList, so it must stay an ArrayList.
     */
    public List attachments = new ArrayList<>();
    /**
     * Set to true in onCreate before restore or draft loading can override it; when false, no
     * coordinates are sent and the map check is skipped.
     */
    public Boolean useMap = Boolean.FALSE;
    public boolean isLocationSet = false;
    // true while the photo tab's selection mode is on
    public boolean isLoading;

    // page origin
    public String pageFrom;

    // views
    public View pageView;

    /**
     * Under the ActionMode.Callback contract, returning false from onCreateActionMode aborts
     * creation of the action mode. When an action mode does end, onDestroyActionMode finishes the
     * whole activity.
     */
    public ActionMode.Callback actionModeCallback = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        // called each time the action mode is shown.
        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return true;
        }

        // called when the user selects a contextual menu item
        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            item.getItemId();
            return false;
        }

        // called when the user exits the action mode
        @Override
        public void onDestroyActionMode(ActionMode mode) {
            finish();
        }
    };

    /**
     * Builds a tab spec with a custom indicator from app_tab_4. The icon is shown only for a
     * positive drawable id; all three tabs here pass 0, so it is hidden. The separator is hidden
     * only for the tag ATTACHMENT, the last tab added.
     */
    public TabHost.TabSpec createTab(String Tag,String Title,int FileIcon)
    {
        View tabIndicator = LayoutInflater.from(tabHost.getContext()).inflate(R.layout.app_tab_4, null);
        TextView title = (TextView) tabIndicator.findViewById(R.id.title);
        title.setText(Title);

        if(FileIcon > 0)
        {
            ImageView imgLogo = (ImageView) tabIndicator.findViewById(R.id.ind_logo);
            imgLogo.setImageResource(FileIcon);
            ((ImageView) tabIndicator.findViewById(R.id.ind_logo)).setVisibility(View.VISIBLE);
        }
        else
        {
            ((ImageView) tabIndicator.findViewById(R.id.ind_logo)).setVisibility(View.GONE);
        }

        if(Tag.equals("ATTACHMENT"))
        {
            ((ImageView) tabIndicator.findViewById(R.id.ind_sep)).setVisibility(View.GONE);
        }

        // The tag passed here is what getCurrentTabTag returns and what findFragmentByTag uses to
        // find the fragment later.
        return tabHost.newTabSpec(Tag).setIndicator(tabIndicator);
    }

    /**
     * Stores the latest known location.
     * @param location Location object containing lat,lng
     */
    public void updateLocation(Location location) {

        // A null argument is stored as well, replacing any earlier location; only a non-null one
        // clears isFirstLocation.
        this.location = location;

        if (isFirstLocation && location != null) {
            isFirstLocation = false;
        }
    }

    // The trigger for location updates
    public void requestLocation() {

        // All location services are accessed through this
        locationClient = LocationServices.getFusedLocationProviderClient(this);

        // Encapsulates location requirements
        locationRequest = LocationRequest.create();
        // A new client and request are made on every call. Only the last known location is read,
        // once, through getLastLocation.
        locationRequest.setPriority(Priority.PRIORITY_HIGH_ACCURACY);

        locationRequest.setInterval(1000L); // 1 second

        // READ LOCATION
        locationClient.getLastLocation()
                .addOnSuccessListener(new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        if (location != null) {
                            // Null results are skipped, and failures are ignored, so the previous
                            // location stays. This field is separate from latitude/longitude,
                            // which validation and upload use.
                            updateLocation(location); // update location data from Location object
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // failure is ignored
                    }
                });
    }

    /**
     * Both header flows, discard and save-draft, leave the screen through this call.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // initialize permissions, trigger requestLocation when all are granted
        permissionContract = new ActivityResultContracts.RequestMultiplePermissions(); // create cls instance
        // The launcher must be registered in onCreate, because registerForActivityResult has to be
        // called before the activity is started.
        permissionLauncher = registerForActivityResult(permissionContract, new ActivityResultCallback<Map<String, Boolean>>() {
            @Override
            public void onActivityResult(Map<String, Boolean> isGranted) {

                // the notification permission is not checked here
                isGranted.remove("android.permission.POST_NOTIFICATIONS");

                // If not, notify user with dialog
                if(isGranted.containsValue(false)) {

                    // Collects every key left in the result map, granted or not, and passes them
                    // to getNotGrantedPermissions, whose result the rationale dialog receives.
                    String[] aryPermissionNotGranted = isGranted.keySet().toArray(new String[0]);

                    // display rationale dialog for denied permissions
                    PermissionHelper.create(PAGE_New_Case.this).buildRationaleDialog(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // OK
                            dialog.dismiss();
                            // Dismissing with OK calls requestLocation directly without launching
                            // the permission request again.
                            requestLocation(); // re-request location
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancel
                            PermissionHelper.create(PAGE_New_Case.this).openAppSettings(); // open settings
                        }
                    }, PermissionHelper.create(PAGE_New_Case.this).getNotGrantedPermissions(aryPermissionNotGranted));
                }

                // Permission granted
                else {
                    // Reached when every remaining permission in the result is granted.
                    requestLocation();
                }
            }
        });

        // check permissions
        if (!PermissionHelper.create(this).areAllGranted(PermissionHelper.activePermissions)) {
            // Launched if any entry of activePermissions is missing; the callback above then
            // decides between the rationale dialog and requestLocation.
            permissionLauncher.launch(PermissionHelper.activePermissions);
        }

        // permission granted, request location
        else {
            // With everything already granted, location is requested at once and no dialog is
            // shown.
            requestLocation();
        }

        // inflate content for this page
        View.inflate(this, R.layout.page_new_case, (ViewGroup)findViewById(R.id.app_content));

        // is draft
        useDraft = AppUtils.getBooleanExtra(getIntent(), "use_draft", false);
        // Forced true here so that a fresh case defaults to using the map; restore or a draft may
        // then set it false.
        useMap = true;

        // on restoreInstance
        if (savedInstanceState != null) {
            // Instance state wins over any draft: the draft branch runs only when there is no
            // saved state. The keys match those written in onSaveInstanceState.
            caseForm = savedInstanceState.getParcelable("placeholder_form");
            attachments = savedInstanceState.getParcelableArrayList("placeholder_attachment");
            useMap = savedInstanceState.getBoolean("is_use_map");
            latitude = savedInstanceState.getDouble("latitude");
            longitude = savedInstanceState.getDouble("longitude");
            address = savedInstanceState.getString("address");
        }

        // initialise draft if draft is available
        else {
            try {
                // A draft is loaded only when the intent asks for it with use_draft and a stored
                // draft exists. An IOException is ignored and the defaults stay in place.
                if (SYSTEM_Global.getSerializedNewCase() != null && useDraft) {
                    draftList = new ArrayList();
                    draftList =  (ArrayList) SYSTEM_Global.getSerializedNewCase();
                    if (draftList.size() > 0) {

                        // load last draft
                        draft = (ServiceItem)draftList.get(0);
                        // Unpacks the ServiceItem fields in the same mapping the draft-save
                        // handler packs them: amount goes to latitude and rate to longitude.
                        caseForm = draft.getInfo();
                        attachments = draft.getItems();
                        useMap = draft.isEnabled();
                        latitude = draft.getAmount();
                        longitude = draft.getRate();
                        address = draft.getLabel();
                    }
                }
            }
            catch (IOException e) {}
        }

        // Identifies this screen to the shared base page; the same key is used to resolve the
        // upload endpoint.
        currentPage = "PAGE_NEW_CASE";
        pageFrom = AppUtils.getStringExtra(getIntent(), "from", "");

        setTitle(R.string.app_new_case);

        // The drawer toggle, home and title are turned off and the drawer is locked closed, so the
        // custom header below is the only navigation.
        drawerToggle.setDrawerIndicatorEnabled(false);
        menuReady = false;
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED); // Prevents the drawer from being made visible at all

        // Add a custom view for the action bar
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        LayoutInflater inflater = LayoutInflater.from(this);
        // The header's app_refresh image acts as the save button, and its title text is set to the
        // save label.
        View customNav = inflater.inflate(R.layout.page_new_case_header, null);
        getSupportActionBar().setCustomView(customNav, lp);

        // Init
        final ImageView backBtn = (ImageView) customNav.findViewById(R.id.app_back);
        final ImageView logo = (ImageView) customNav.findViewById(R.id.app_refresh);
        final TextView txtTitle = (TextView) customNav.findViewById(R.id.app_title);

        txtTitle.setText(R.string.app_save);

        // SAVE BTN
        // on-tap
        logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // add data to model
                if (tabHost.getCurrentTabTag().equals("INFORMATION")) ((NewCaseFragment)getSupportFragmentManager().findFragmentByTag("INFORMATION")).saveFormToModel();

                // Validation
                String other_ic = caseForm.text06 + caseForm.text07 + caseForm.text08;

                // Before this point, if the details tab is showing, its fragment (looked up by the
                // INFORMATION tag) is told to save its form to the model. The checks below run in
                // fixed order, and only the first empty field is reported.
                boolean err = false;
                boolean is_click_tab = false;
                String err_msg = "";

                // The order is division, district, category, message, name, telephone, then map.
                // For example, if both division and name are empty, only the division message
                // appears.
                if (caseForm.text51.toString().equals("")) {err = true; err_msg = getString(R.string.app_field_reportdivision) + " " + getString(R.string.app_check_field);} // CHK::DIVISION
                else if (caseForm.text52.toString().equals("")) {err = true; err_msg = getString(R.string.app_field_reportdistrict) + " " + getString(R.string.app_check_field);} // CHK::DISTRICT
                else if (caseForm.text24.toString().equals("")) {err = true; err_msg = getString(R.string.app_field_category) + " " + getString(R.string.app_check_field);} // CHK::TOPIC
                else if (caseForm.text37.toString().equals("")) {err = true; err_msg = getString(R.string.app_field_message) + " " + getString(R.string.app_check_field);} // CHK::MESSAGE
                else if (caseForm.text01.toString().equals("")) {err = true; err_msg = getString(R.string.app_field_name) + " " + getString(R.string.app_check_field);} // CHK::NAME
                else if (caseForm.text35.toString().equals("")) {err = true; err_msg = getString(R.string.app_field_tel) + " " + getString(R.string.app_check_field);} // CHK::TEL
                else if (useMap && latitude == 0 && longitude == 0) {err = true; err_msg = getString(R.string.app_field_nomap); is_click_tab = true;} // CHK::MAP

                // show alert
                if (err) {
                    // Copied into a final local so the dialog's click handler can read it.
                    final boolean switch_tab = is_click_tab;
                    AlertDialogFragment objAlertDialog = new AlertDialogFragment();
                    objAlertDialog.setMessage(err_msg);
                    objAlertDialog.setPositiveButton(getString(R.string.app_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Index 1 is the MAP tab because it is the second tab added. The
                            // dialog jumps there only for the missing-location error.
                            if (switch_tab) tabHost.setCurrentTab(1);
                        }
                    });
                    objAlertDialog.show(getSupportFragmentManager(), "");
                }

                // show confirmation dialog and save record
                else {

                    final LoadingDialog objLoading = new LoadingDialog();
                    final MultipartTask objMultipart = new MultipartTask();
                    // data holds text fields in insertion order and files maps upload names to
                    // files; both go to MultipartTask.
                    LinkedHashMap<String, String> data = new LinkedHashMap<String, String>();
                    LinkedHashMap<String, File> files = new LinkedHashMap<String, File>();

                    data.put("user_name", "" + caseForm.text01);
                    data.put("user_ic_type", "" + caseForm.text05);
                    // The three ID parts are joined. For example, "A", "B" and "C" become "ABC".
                    // If the joined value is blank after trimming, text09 is sent instead.
                    data.put("user_ic_no", (! other_ic.trim().equals("") ? "" + other_ic : "" + caseForm.text09));
                    data.put("user_tel", "" + caseForm.text35);
                    data.put("user_email", "" + caseForm.text10);
                    data.put("reported_division", "" + caseForm.text51);
                    data.put("reported_district", "" + caseForm.text52);
                    data.put("reported_locality", "" + caseForm.text53);
                    data.put("case_message", "" + caseForm.text37);
                    data.put("case_category", "" + caseForm.text24);
                    // Coordinates go out only when the map is in use, and the flag is always sent
                    // as the string "true" or "false".
                    if (useMap) {
                        data.put("map_latitude", "" + latitude);
                        data.put("map_longitude", "" + longitude);
                        data.put("is_use_map", "true");
                    } else {
                        data.put("is_use_map", "false");
                    }

                    // The returned map is the one actually uploaded, so the attachment
                    // descriptions below are added to params, not to data.
                    LinkedHashMap<String, String> params = SYSTEM_Global.addLoginParams(data);

                    // attachments
                    if (attachments != null && attachments.size() > 0) {
                        for (int x=0;x<attachments.size();x++) {
                            DATAARRAY_Images objImg = (DATAARRAY_Images)attachments.get(x);
                            // Files are keyed by fileName, so two attachments with the same name
                            // leave only the later one in the map. The matching description key is
                            // filedesc_ plus that name.
                            files.put(objImg.fileName, new File(objImg.filePath));
                            params.put("filedesc_" + objImg.fileName, "" + objImg.fileDesc);
                        }
                    }

                    // confirm, then submit the case
                    AlertDialogFragment objAlertDialog = new AlertDialogFragment();
                    objAlertDialog.setMessage(getString(R.string.app_new_case_confirm));
                    // The OK label sits on the negative button and starts the upload; Cancel, on
                    // the positive button, only closes the dialog.
                    objAlertDialog.setNegativeButton(getString(R.string.app_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Posts params and files to the endpoint resolved for PAGE_NEW_CASE;
                            // the callback below handles the reply.
                            objMultipart.configure(getApplicationContext(), MultipartTask.METHOD_POST, ActionResolver.resolve("PAGE_NEW_CASE"), params, files, new MultipartTask.MultipartCallback() {
                                @Override
                                public void onSuccess(String response) {

                                    objLoading.dismiss();
                                    // showResponse returns whether it treated the reply as an
                                    // error; only a non-error reply is parsed further.
                                    boolean is_error = ResponseDialogs.showResponse(PAGE_New_Case.this, response);
                                    if (! is_error) {
                                        // The reply is split on ##SPLIT##. For example, "success
                                        // ##SPLIT##42" gives res[0] "success ", which trims and
                                        // uppercases to SUCCESS, and res[1] "42" becomes the id
                                        // extra.
                                        String res[] = response.toString().split("##SPLIT##");
                                        if (res[0].trim().toUpperCase().equals("SUCCESS")) {

                                            // clear
                                            try { SYSTEM_Global.setSerializedNewCase(null); } catch (IOException e) {}
                                            // After success the stored draft and the whole images
                                            // directory are removed, so no stale attachments carry
                                            // over to the next case.
                                            AppUtils.deleteRecursively(new File(SYSTEM_Global.getImagesDir()));

                                            Intent ID = new Intent();
                                            ID.putExtra("id", "" + res[1]);
                                            // A non-empty user_id preference opens PAGE_My_Case,
                                            // otherwise PAGE_Case. Both receive the same id extra,
                                            // and this screen finishes.
                                            if (! SYSTEM_Global.getPref("user_id").equals("")) ID.setClass(PAGE_New_Case.this, PAGE_My_Case.class);
                                            else ID.setClass(PAGE_New_Case.this, PAGE_Case.class);
                                            startActivity(ID);
                                            overridePendingTransition(R.anim.fade_in, R.anim.fade_in);
                                            finish();
                                        }

                                        else {
                                            // error
                                            AlertDialogFragment objAlertDialog = new AlertDialogFragment();
                                            // A reply that is not flagged as an error but does not
                                            // start with SUCCESS gets a generic unknown-error
                                            // alert.
                                            objAlertDialog.setMessage(getString(R.string.app_unknown_error));
                                            objAlertDialog.setPositiveButton(getString(R.string.app_ok), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            });
                                            objAlertDialog.show(getSupportFragmentManager(), "");
                                        }
                                    }
                                }

                                @Override
                                public void onError(String response) {
                                    // On failure the loading dialog is closed and the reply is
                                    // shown, but the draft and images are left untouched, so the
                                    // user can retry.
                                    objLoading.dismiss();
                                    ResponseDialogs.showResponse(PAGE_New_Case.this, response);
                                }
                            });

                            // The loading dialog is shown and given the task before execute
                            // starts, so it is on screen for the whole upload and can be
                            // cancelled.
                            objLoading.setMessage(R.string.app_loading);
                            objLoading.show(getSupportFragmentManager(), "PROGRESS");
                            objLoading.setCancelable(true);
                            objLoading.setTask(objMultipart);
                            objMultipart.execute();
                        }
                    });
                    objAlertDialog.setPositiveButton(getString(R.string.app_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    objAlertDialog.show(getSupportFragmentManager(), "");
                }
            }
        });

        // BACK BTN
        // on-tap
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // show dialog to warn data loss
                if (!SYSTEM_Global.getPref("user_id").equals("")) {
                    // Only users with a non-empty user_id preference get the discard-or-draft
                    // choice; others leave at once, with no draft saved.
                    AlertDialogFragment objAlertDialog = new AlertDialogFragment();
                    objAlertDialog.setMessageRes(R.string.app_case_draft);
                    objAlertDialog.setPositiveButton(getString(R.string.app_discard), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // delete data and images and exit
                            File imagesDir;
                            // Both branches do the same: they clear the stored draft and choose
                            // the images directory for deletion, and errors while clearing are
                            // ignored.
                            if (!SYSTEM_Global.getPref("user_id").equals("")) {
                                try { SYSTEM_Global.setSerializedNewCase(null); } catch (IOException e) {}
                                imagesDir = new File(SYSTEM_Global.getImagesDir());
                            } else {
                                try { SYSTEM_Global.setSerializedNewCase(null); } catch (IOException e) {}
                                imagesDir = new File(SYSTEM_Global.getImagesDir());
                            }
                            AppUtils.deleteRecursively(
                                    imagesDir
                            );

                            // exit without save
                            dialog.dismiss();
                            // Leaves through onBackPressed only after the draft and images are
                            // gone.
                            onBackPressed();
                        }
                    });
                    objAlertDialog.setNegativeButton(getString(R.string.app_draft), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int x) {
                            // saves to internal storage without showing any messages

                            // update data to model
                            if (tabHost.getCurrentTabTag().equals("INFORMATION")) ((NewCaseFragment)getSupportFragmentManager().findFragmentByTag("INFORMATION")).saveFormToModel();

                            // save draft
                            draftList = new ArrayList();
                            // Packs the current state into a ServiceItem with the same field
                            // mapping used when a draft is loaded in onCreate. The details
                            // fragment is saved to the model first if its tab is showing.
                            draft = new ServiceItem();
                            draft.setInfo(caseForm);
                            draft.setItems(attachments);
                            draft.setEnabled(useMap);
                            draft.setAmount(latitude);
                            draft.setRate(longitude);
                            draft.setLabel(address);

                            // serialise data
                            draftList.add(draft);
                            // Writes a one-item list, replacing any earlier draft. A failed write
                            // is ignored, and the screen still closes.
                            try { SYSTEM_Global.setSerializedNewCase(draftList); } catch (IOException e) {}

                            // exit with save
                            dialog.dismiss();
                            onBackPressed();
                        }
                    });
                    objAlertDialog.show(getSupportFragmentManager(), "");
                }

                // exit
                else onBackPressed();
            }
        });

        // Cleared on every creation, so no draft metadata carries over between launches.
        draftId = null;
        draftTitle = null;
        draftStatus = null;
        draftNote = null;

        // The same arguments, carrying the origin page from the from extra, are passed to all
        // three tab fragments.
        Bundle args = new Bundle();
        args.putString("param_from", pageFrom);

        // view page
        pageView = findViewById(R.id.app_viewpage);

        // init tab content
        tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        // setup must run before addTab so the host has its fragment manager and content container.
        tabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);
        // Tabs are added in order INFORMATION, MAP, ATTACHMENT, giving indices 0, 1 and 2; the
        // jump to the map after validation depends on this order.
        tabHost.addTab(createTab("INFORMATION", getString(R.string.app_pg4_information).toUpperCase(), 0 ), NewCaseFragment.class, args);
        tabHost.addTab(createTab("MAP", getString(R.string.app_pg4_location).toUpperCase(), 0 ), LocationPickerFragment.class, args);
        tabHost.addTab(createTab("ATTACHMENT", getString(R.string.app_pg4_attachment).toUpperCase(), 0), ImagePickerFragment.class, args);
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                if (tabId.equals("MAP")) {
                }
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState)
    {
        // Each key written here is read back in onCreate's restore branch, so renaming one key
        // needs the matching change there.
        super.onSaveInstanceState(savedInstanceState);

        // save
        savedInstanceState.putParcelable("placeholder_form", caseForm);
        // The cast needs attachments to really be an ArrayList of Parcelable items, which holds
        // for the list created here, restored from state or loaded from a draft.
        savedInstanceState.putParcelableArrayList("placeholder_attachment", (ArrayList)attachments);
        savedInstanceState.putBoolean("is_use_map", useMap);
        savedInstanceState.putDouble("latitude", latitude);
        savedInstanceState.putDouble("longitude", longitude);
        savedInstanceState.putString("address", address);
    }

    /**
     * Only delegates to the base class; location is read once, not tied to start and stop.
     */
    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }
}
