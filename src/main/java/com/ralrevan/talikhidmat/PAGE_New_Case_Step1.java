/*
 * Lets the user pick the location of a new case on an embedded map and shows the street address
 * found for it, as the first screen before PAGE_New_Case_Step2. onCreate registers the permission
 * request, then either asks for permissions or goes straight to setupMap. It fills the form,
 * attachments and coordinates from saved state or, when the use_draft extra is set, from the first
 * stored draft item. setupMap waits for the map, then routes taps, the my-location button and a
 * single last-location fix into showLocation, which moves the marker, records latitude and
 * longitude and starts an address lookup. A point returned by the search screen comes back through
 * onActivityResult into the same method, and onSaveInstanceState writes the fields back under the
 * keys onCreate reads.
 */
package com.ralrevan.talikhidmat;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.Priority;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.adapter.AlertDialogFragment;
import app.adapter.AppUtils;
import app.adapter.ServiceItem;

import app.permission.PermissionHelper;

public class PAGE_New_Case_Step1 extends PAGE_Base {

    public Geocoder geocoder;

    public TextView addressText;

    /**
     * Results of the most recent reverse-geocoding call, written from the lookup's worker thread;
     * only its first entry is read.
     */
    public List addresses;

    public String sourceFrom;

    public ActivityResultLauncher permissionLauncher;
    public ActivityResultContracts.RequestMultiplePermissions permissionContract;

    /**
     * Set from the use_draft extra; the stored draft is read only when this is true and there is
     * no saved state to restore.
     */
    public boolean useDraft;
    public ArrayList draftList;
    public DATAARRAY_General formData;
    public List attachments;
    /**
     * Forced to true in onCreate, then overwritten by saved state or the draft's enabled flag, and
     * saved again in onSaveInstanceState.
     */
    public Boolean isUseMap = false;
    /**
     * Lets handleLocation apply a device fix only until one has actually been shown; it is cleared
     * only when a fix is placed on the map.
     */
    public boolean firstLocation = true;

    public String address;

    public Location lastLocation;

    /**
     * Coordinates of the chosen point. 0.0,0.0 means none has been chosen yet, which setupMap
     * checks before restoring a marker and which the map button passes on to the next step.
     */
    public double latitude = 0.0;
    public double longitude = 0.0;
    /**
     * Camera centre used when the map first opens, before any point is chosen.
     */
    public double defaultLatitude = 1.530976;
    public double defaultLongitude = 110.34421999999995;

    public GoogleMap googleMap;
    public SupportMapFragment mapFragment;
    public GoogleMapOptions mapOptions;
    public LocationManager locationManager;

    public com.google.android.gms.location.LocationRequest locationRequest;
    public FusedLocationProviderClient locationClient;
    public long UPDATE_INTERVAL = 10000L;
    public long FASTEST_INTERVAL = 2000L;

    /**
     * The only marker on the map. showLocation removes it before adding the next one, and
     * handleLocation treats its presence as a point already picked.
     */
    public Marker marker;
    /**
     * Last point set by the my-location button, a device fix or the search screen; map taps pass
     * their point straight to showLocation instead.
     */
    public LatLng selectedLatLng = null;

    public PAGE_New_Case_Step1() {
        formData = new DATAARRAY_General();
        attachments = new ArrayList();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        @SuppressLint("WrongViewCast") ViewGroup content = findViewById(R.id.content_frame);
        View.inflate(this, R.layout.page_new_case_step_1, content);


        this.currentPage = "PAGE_NEW_CASE";

        // Draft use and source are read from the launching intent, defaulting to false and an
        // empty string.
        this.useDraft = AppUtils.getBooleanExtra(getIntent(), "use_draft", false);

        this.sourceFrom = AppUtils.getStringExtra(getIntent(), "from", "");

        this.isUseMap =  true;

        // Used only by isLocationEnabled to check whether a location provider is switched on.
        this.locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

        permissionContract = new ActivityResultContracts.RequestMultiplePermissions();

        // The activity result API needs registration before the activity starts, so this must stay
        // in onCreate. The callback receives a map from each permission to its grant result, and
        // any false value means at least one was refused.
        permissionLauncher = registerForActivityResult(permissionContract,
                isGranted -> {
                    if (isGranted.containsValue(false)) {
                        // On refusal a rationale dialog lists the permissions still missing. Its
                        // first button dismisses it and sets up the map anyway, and its second
                        // opens the app's system settings.
                        PermissionHelper.create(PAGE_New_Case_Step1.this).buildRationaleDialog(
                                (dialog, which) -> {
                                    dialog.dismiss();
                                    setupMap();
                                },
                                (dialog, which) -> PermissionHelper.create(PAGE_New_Case_Step1.this).openAppSettings(),
                                PermissionHelper.create(PAGE_New_Case_Step1.this).getNotGrantedPermissions(PermissionHelper.activePermissions)
                        );
                    } else {
                        setupMap();
                    }
                }
        );

        // When every permission in PermissionHelper.activePermissions is already held, no prompt
        // is shown and the map is set up at once.
        if (!PermissionHelper.create(PAGE_New_Case_Step1.this)
                .areAllGranted(PermissionHelper.activePermissions)) {
            permissionLauncher.launch(PermissionHelper.activePermissions);
        } else {
            setupMap();
        }


        // Saved state takes priority over the draft: after a recreation the draft is not read
        // again, so the values held at save time are kept.
        if (savedInstanceState != null) {
            this.formData = savedInstanceState.getParcelable("placeholder_form");
            this.attachments = savedInstanceState.getParcelableArrayList("placeholder_attachment");
            this.isUseMap = savedInstanceState.getBoolean("is_use_map");
            this.latitude = savedInstanceState.getDouble("latitude");
            this.longitude = savedInstanceState.getDouble("longitude");
            this.address = savedInstanceState.getString("address");
        } else {
            try {
                // The draft is used only when SYSTEM_Global returns one and use_draft is set. Only
                // the first ServiceItem counts: its amount and rate hold latitude and longitude,
                // its label the address, its enabled flag isUseMap.
                if (SYSTEM_Global.getSerializedNewCase() != null) {
                    if (this.useDraft) {
                        this.draftList = new ArrayList();
                        this.draftList = (ArrayList) SYSTEM_Global.getSerializedNewCase();
                        if(this.draftList.size() > 0) {
                            ServiceItem newCase = (ServiceItem) this.draftList.get(0);
                            this.formData = newCase.getInfo();
                            this.attachments = newCase.getItems();
                            this.isUseMap = newCase.isEnabled();
                            this.latitude = newCase.getAmount();
                            this.longitude = newCase.getRate();
                            this.address = newCase.getLabel();
                        }
                    }
                }
            } catch (IOException e) {
                // draft is optional; start with an empty form
            }
        }

        //initialize header
        setTitle(R.string.new_case);

        // The drawer indicator is turned off and the drawer locked closed, so this screen shows
        // only the custom header below, whose left icon acts as back.
        drawerToggle.setDrawerIndicatorEnabled(false);
        menuReady = false;
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);


        // The bottom bar is switched to the process layout and made visible for this step.
        floatBar.setView(R.layout.layout_bottombar_process);
        floatBar.getView().setVisibility(View.VISIBLE);

        //set custom action bar
        ActionBar.LayoutParams matrixParams = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT);

        LayoutInflater mInflater = LayoutInflater.from(this);

        View customActionBar = mInflater.inflate(R.layout.layout_header_custom, null);

        ActionBar mActionBar = getSupportActionBar();
        mActionBar.setCustomView(customActionBar, matrixParams);
        ImageView menuIcon = (ImageView) customActionBar.findViewById(R.id.headerLeft);
        ImageView menuBack = (ImageView) customActionBar.findViewById(R.id.headerRight);
        TextView headerTitle = (TextView) customActionBar.findViewById(R.id.headerTitle);

        headerTitle.setText(2131755199);
        menuBack.setVisibility(View.GONE);

        menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PAGE_New_Case_Step1.this.onBackPressed();
            }
        });

        // The address line stays hidden until showLocation first fills it; tapping it opens the
        // search screen with request code 1.
        this.addressText = (TextView) findViewById(R.id.location_address);
        this.addressText.setVisibility(View.GONE);
        this.addressText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PAGE_New_Case_Step1.this.openSearchMap();
            }
        });

        // Both buttons open PAGE_New_Case_Step2 with request code 2. This one always sends
        // 0.0,0.0, which makes that screen show its no-map image instead of a map preview.
        FrameLayout button1 = (FrameLayout) findViewById(R.id.layout_btn_location);
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                intent.setClass(PAGE_New_Case_Step1.this, PAGE_New_Case_Step2.class);
                intent.putExtra("latitude", 0.0);
                intent.putExtra("longitude", 0.0);

                startActivityForResult(intent, 2);
                PAGE_New_Case_Step1.this.overridePendingTransition(R.anim.no_change, R.anim.no_change);
            }
        });

        // This one sends the chosen point. If none has been chosen yet it is still 0.0,0.0 and
        // gives the same no-map image.
        FrameLayout button2 = (FrameLayout) findViewById(R.id.layout_btn_map);
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                intent.setClass(PAGE_New_Case_Step1.this, PAGE_New_Case_Step2.class);
                intent.putExtra("latitude", PAGE_New_Case_Step1.this.latitude);
                intent.putExtra("longitude", PAGE_New_Case_Step1.this.longitude);

                startActivityForResult(intent, 2);
                PAGE_New_Case_Step1.this.overridePendingTransition(R.anim.no_change, R.anim.no_change);
            }
        });

    }

    /**
     * Reached after permissions are granted, after the user skips the rationale, or directly from
     * onCreate. It finds the embedded map fragment, and all map wiring happens in the ready
     * callback.
     */
    public final void setupMap() {
        this.mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.embedded_map);
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                PAGE_New_Case_Step1.this.googleMap = googleMap;
                // If no map is delivered, the bottom bar and address line are hidden instead.
                if (PAGE_New_Case_Step1.this.googleMap != null) {
                    PAGE_New_Case_Step1.this.googleMap.getUiSettings().setZoomControlsEnabled(false);
                    // Zoom buttons are hidden and the my-location button shown, so its click
                    // handler below is the way to jump to the device position.
                    PAGE_New_Case_Step1.this.googleMap.getUiSettings().setMyLocationButtonEnabled(true);
                    PAGE_New_Case_Step1.this.googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    // The my-location layer needs the location permission, which the rationale
                    // dialog's first button goes on without.
                    PAGE_New_Case_Step1.this.googleMap.setMyLocationEnabled(PermissionHelper.create(PAGE_New_Case_Step1.this).isGranted("android.permission.ACCESS_FINE_LOCATION"));
                    PAGE_New_Case_Step1.this.locationClient = LocationServices.getFusedLocationProviderClient(PAGE_New_Case_Step1.this);
                    PAGE_New_Case_Step1.this.mapOptions = new GoogleMapOptions();
                    PAGE_New_Case_Step1.this.mapOptions.zOrderOnTop(true);
                    SupportMapFragment.newInstance(PAGE_New_Case_Step1.this.mapOptions);
                    // The camera always starts at the default centre at zoom 15; a restored point
                    // moves it later, once its address lookup in showLocation returns.
                    PAGE_New_Case_Step1.this.googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(PAGE_New_Case_Step1.this.defaultLatitude, PAGE_New_Case_Step1.this.defaultLongitude), 15.0f));
                    // A point restored from saved state or a draft gets its marker and a fresh
                    // address lookup, so the first location fix leaves it in place.
                    if (PAGE_New_Case_Step1.this.latitude != 0.0 || PAGE_New_Case_Step1.this.longitude != 0.0) {
                        showLocation(new LatLng(PAGE_New_Case_Step1.this.latitude, PAGE_New_Case_Step1.this.longitude), true);
                    }
                    // Once tiles have loaded, a single last-known-location fix is requested;
                    // handleLocation uses it only if no marker has been placed by then.
                    PAGE_New_Case_Step1.this.googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                        @Override
                        public void onMapLoaded() {
                            // locationClient is already assigned above, so the my-location
                            // handler below works before this callback fires.
                            startLocationUpdates();
                        }
                    });
                    // A tap places the marker at the tapped point and looks up its address.
                    PAGE_New_Case_Step1.this.googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                        @Override
                        public void onMapClick(LatLng latLng) {
                            showLocation(latLng, true);
                        }
                    });
                    PAGE_New_Case_Step1.this.googleMap.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
                        @Override
                        public boolean onMyLocationButtonClick() {

                            // With neither the network nor the GPS provider on, a dialog offers
                            // the system location settings. Returning false lets the map run its
                            // own default my-location behaviour too.
                            if (!isLocationEnabled()) {
                                AlertDialogFragment dialog = new AlertDialogFragment();
                                dialog.setMessageRes(R.string.alert_gps);
                                dialog.setPositiveButton(getString(R.string.close), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                dialog.setNegativeButton(getString(R.string.open), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                        startActivity(intent);
                                        dialog.dismiss();
                                    }
                                });
                                dialog.show(getSupportFragmentManager(), "");
                                return false;
                            } else {

                                // The listener is scoped to this activity. A non-null last
                                // location becomes the chosen point, and a null one changes
                                // nothing. Returning true below stops the map's default camera
                                // move, since showLocation moves the camera itself.
                                locationClient.getLastLocation().addOnSuccessListener(PAGE_New_Case_Step1.this, new OnSuccessListener() {
                                    public void onLastLocation(Location location) {
                                        if (location != null) {
                                            PAGE_New_Case_Step1.this.selectedLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                                            showLocation(selectedLatLng, true);
                                        }
                                    }

                                    @Override
                                    public void onSuccess(Object result) {
                                        onLastLocation((Location) result);
                                    }
                                });

                            }

                            return true;
                        }
                    });
                } else {
                    PAGE_New_Case_Step1.this.floatBar.getView().setVisibility(View.GONE);
                    PAGE_New_Case_Step1.this.addressText.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * Returns true when the network provider is on, otherwise when GPS is on. For example, network
     * off and GPS on gives true, and both off gives false. It checks only whether a provider is
     * enabled, not whether it has a fix.
     */
    public final boolean isLocationEnabled(){
        boolean  isGpsEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        if (isGpsEnabled) {
            return true;
        }

        isGpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

        if (isGpsEnabled) {
            return true;
        }

        return false;

    }

    /**
     * Asks the fused client for the last known location and passes a non-null result to
     * handleLocation; a null result or a failure leaves the map as it is.
     */
    public void startLocationUpdates(){
        this.locationClient = LocationServices.getFusedLocationProviderClient(this);
        this.locationRequest = com.google.android.gms.location.LocationRequest.create();
        this.locationRequest.setPriority(Priority.PRIORITY_HIGH_ACCURACY);
        this.locationRequest.setInterval(1000);
        this.locationClient.getLastLocation()
                .addOnSuccessListener(new OnSuccessListener() {
                    public void onLastLocation(Location location) {
                        if (location != null) {
                            PAGE_New_Case_Step1.this.handleLocation(location);
                        }
                    }

                    @Override
                    public void onSuccess(Object result) {
                        onLastLocation((Location) result);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {

                    @Override
                    public void onFailure(Exception exception) {

                    }
                });
    }

    /**
     * Request code 1 is what onActivityResult uses to recognise the point coming back from the
     * search screen.
     */
    public void openSearchMap(){
        Intent intent = new Intent(this, PAGE_Search_Map_N.class);
        intent.putExtra("param_from", "PAGEFRAGMENT_Map");
        startActivityForResult(intent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code is tested, so any result carrying data is applied. Both lat and
        // lng must hold numbers: a missing extra becomes an empty string, and Double.parseDouble
        // throws NumberFormatException on it.
        if (requestCode == 1) {
            if (data != null) {
                String strLng = AppUtils.getStringExtra(data, "lng", "");
                String strLat = AppUtils.getStringExtra(data, "lat", "");
                selectedLatLng = new LatLng(Double.parseDouble(strLat), Double.parseDouble(strLng));
                showLocation(selectedLatLng, true);
            }
        }
    }

    /**
     * Always records the fix in lastLocation. It is placed on the map only while firstLocation is
     * still set.
     */
    public void handleLocation(Location location) {
        this.lastLocation = location;
        if(this.firstLocation && location != null){
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Runs later through the current thread's queue. The fix is applied only
                        // if the map exists and no marker is there yet, so it never replaces a
                        // point already picked or restored; otherwise firstLocation stays set.
                        if (PAGE_New_Case_Step1.this.googleMap != null && PAGE_New_Case_Step1.this.marker == null) {
                            PAGE_New_Case_Step1.this.firstLocation = false;
                            selectedLatLng = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
                            showLocation(selectedLatLng, true);
                        }
                    } catch (Exception e) {
                        // map not ready yet
                    }

                }
            });
        }
    }

    /**
     * Replaces the marker with one at latLng using the default icon at hue 0, which is red. With
     * isUpdateAddress true it records the point as chosen, shows a placeholder address and starts
     * a lookup. With false it only shows the text already stored in address.
     */
    public void showLocation(LatLng latLng, boolean isUpdateAddress) {

        if (marker != null) {
            marker.remove();
        }

        marker = this.googleMap.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.defaultMarker(0.0f)));

        if (isUpdateAddress) {
            // The camera update is built now but run only when this point's address result is
            // applied; if the lookup throws, the camera does not move.
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, 15.0f);
            PAGE_New_Case_Step1.this.latitude = latLng.latitude;
            PAGE_New_Case_Step1.this.longitude = latLng.longitude;
            PAGE_New_Case_Step1.this.address = PAGE_New_Case_Step1.this.getString(R.string.empty_placeholder);
            PAGE_New_Case_Step1.this.addressText.setText(R.string.empty_placeholder);
            PAGE_New_Case_Step1.this.addressText.setVisibility(View.VISIBLE);

            // getFromLocation blocks on the network, so it runs on a worker thread and its result
            // is handed back to the UI thread.
            final double latitude = latLng.latitude;
            final double longitude = latLng.longitude;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        PAGE_New_Case_Step1.this.geocoder = new Geocoder(PAGE_New_Case_Step1.this, Locale.getDefault());
                        // Asks for at most one result. An empty list leaves the address line as an
                        // empty string, shown as blank text.
                        PAGE_New_Case_Step1.this.addresses = PAGE_New_Case_Step1.this.geocoder.getFromLocation(latitude, longitude, 1);
                        String address = "";
                        if (PAGE_New_Case_Step1.this.addresses.size() > 0) {
                            address = ((Address) PAGE_New_Case_Step1.this.addresses.get(0)).getAddressLine(0);
                        }
                        final String result = address;
                        // For example, tapping A and then B before A's lookup returns sets the
                        // fields to B, so A's result fails the check below and only B's text and
                        // camera move are applied.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A newer point has been picked meanwhile; its own lookup applies.
                                if (PAGE_New_Case_Step1.this.latitude != latitude || PAGE_New_Case_Step1.this.longitude != longitude) {
                                    return;
                                }
                                PAGE_New_Case_Step1.this.addressText.setText(result);
                                googleMap.animateCamera(cameraUpdate);
                            }
                        });

                    } catch (Exception e) {
                        // geocoding failures leave the placeholder text
                    }
                }
            }).start();
        } else {
            this.addressText.setVisibility(View.VISIBLE);
            this.addressText.setText(PAGE_New_Case_Step1.this.address);
        }

    }

    @Override
    public void onStop() {
        super.onStop();

    }

    /**
     * The drawer toggle gets the first chance at the item. The two location menu items are
     * consumed without any action, and home acts as back.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        switch (item.getItemId()) {
            case R.id.menu_address:
                return true;
            case R.id.menu_add_location:
                return true;
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // While the drawer is open the indicator and original title come back. The two location
        // items are hidden in every case, so they never appear on this screen.
        if(drawerLayout.isDrawerOpen(drawerContent)){
            drawerToggle.setDrawerIndicatorEnabled(true);
            getSupportActionBar().setTitle(originalTitle);
        } else if(!menuReady){
            drawerToggle.setDrawerIndicatorEnabled(false);
        }
        menu.findItem(R.id.menu_address).setVisible(false);
        menu.findItem(R.id.menu_add_location).setVisible(false);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Writes the same keys onCreate reads on recreation; the cast requires attachments to be
        // an ArrayList.
        super.onSaveInstanceState(outState);
        outState.putParcelable("placeholder_form", this.formData);
        outState.putParcelableArrayList("placeholder_attachment", (ArrayList) this.attachments);
        outState.putBoolean("is_use_map",this.isUseMap);
        outState.putDouble("latitude", this.latitude);
        outState.putDouble("longitude", this.longitude);
        outState.putString("address", this.address);
    }

}
