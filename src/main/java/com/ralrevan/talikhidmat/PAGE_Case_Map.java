package com.ralrevan.talikhidmat;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import app.adapter.AppUtils;

import app.net.MultipartTask;

import app.maps.streetview.f_2;

import w1.b_2;

/**
 * Shows a case location with a single marker and fills in an address from the platform Geocoder.
 */
public class PAGE_Case_Map extends PAGE_Base implements f_2 {

    public u1.c_2 googleMap;

    public SupportMapFragment mapFragment;
    public GoogleMapOptions options;

    public LatLng location = null;

    public double defaultLatitude = 1.530976;
    public double defaultLongitude = 110.34421999999995;

    public LocationManager locationManager;
    public double latitude = 0f;
    public double longitude = 0f;

    public Geocoder gcd;
    public List<Address> addresses;
    public TableLayout locationDetailsTable;
    public TextView detectedAddressView;

    public String loadingText;

    public w1.c_2 currentMarker;

    public TextView address1View;
    public TextView address2View;
    public TextView address3View;
    public TextView address4View;

    @Override
    public void D(u1.c_2 googleMap) {
        this.googleMap = googleMap;
        // With a null argument only the detected-address view is hidden and no marker is placed.
        if (this.googleMap != null) {
            // Runs later on this thread's queue. Any exception inside is dropped, so the marker
            // may simply not appear.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        PAGE_Case_Map.this.googleMap.c().b(false);
                        PAGE_Case_Map.this.googleMap.e(1);
                        showLocation(location, true);
                    } catch (Exception e) {

                    }
                }
            });
        } else {
            detectedAddressView.setVisibility(View.GONE);
        }
    }

    public void showLocation(LatLng latLng, boolean refreshTitle) {
        // Only the latest marker is kept in currentMarker; a previous one gets a() before being
        // replaced.
        if (currentMarker != null){
            currentMarker.a();
        }

        // These fields are updated before the posted runnable reads them, so the request and the
        // geocoding use this latLng.
        latitude = latLng.latitude;
        longitude = latLng.longitude;

        currentMarker = googleMap.a(new MarkerOptions()
                .G0(latLng)
                .C0(b_2.a(0f)));

        final u1.a_2 cameraUpdate = u1.b_2.a(latLng, 15);

        googleMap.d(cameraUpdate);

        if (refreshTitle){
            loadingText = getString(R.string.map_wait_for_locations);

            detectedAddressView.setText(loadingText);

            new Handler().post(new Runnable() {
                @Override
                public void run() {

                    MultipartTask multipartTask = new MultipartTask();
                    LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();
                    final LinkedHashMap<String, InputStream> paramStream = new LinkedHashMap<String, InputStream>();

                    // Longitude comes first; for the defaults this reads "110.34421999999995,
                    // 1.530976".
                    String coordinate = longitude + ", " + latitude;

                    param.put("coordinate", coordinate);
                    param.put("f", "pjson");

                    SYSTEM_Global.addLoginParams(param);

                    locationDetailsTable.setVisibility(View.INVISIBLE);

                    try {
                        gcd = new Geocoder(PAGE_Case_Map.this, Locale.getDefault());
                        // Runs synchronously on this thread and asks for at most one result, in
                        // the device's default locale.
                        addresses = gcd.getFromLocation(latitude, longitude, 1);
                        String address = "";

                        // No match leaves an empty address. An exception, such as no network or
                        // geocoder service, keeps the loading text.
                        if (addresses.size() > 0) {
                            address = addresses.get(0).getAddressLine(0);
                        }

                        detectedAddressView.setText(address);

                        googleMap.b(cameraUpdate);

                    } catch (Exception e) {

                    }
                }
            });
        } else {
            // Falls back to loadingText, which holds whatever the last refreshing call set.
            detectedAddressView.setText(loadingText);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View.inflate(this, R.layout.page_case_map, (ViewGroup) findViewById(R.id.slidingPaneLayout_contents_parent));

        currentPage = "PAGE_CASE";

        // Missing extras fall back to the default coordinates.
        latitude = AppUtils.getDoubleExtra(getIntent(), "latitude", defaultLatitude);
        longitude = AppUtils.getDoubleExtra(getIntent(), "longitude", defaultLongitude);

        setTitle(R.string.case_map_title);

        drawerToggle.i(false);

        menuReady = false;

        loadingOverlay.setView(R.layout.layout_general_loading);
        loadingOverlay.getView().setVisibility(View.GONE);

        detectedAddressView = (TextView)findViewById(R.id.citizen_map_detail_detected_address);
        locationDetailsTable = (TableLayout)findViewById(R.id.citizen_map_location_details_column);

        address1View = (TextView)findViewById(R.id.citizen_map_location_details_address1);
        address2View = (TextView)findViewById(R.id.citizen_map_location_details_address2);
        address3View = (TextView)findViewById(R.id.citizen_map_location_details_address3);
        address4View = (TextView)findViewById(R.id.citizen_map_location_details_address4);

        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        // (0, 0) is treated as no location, so an intent carrying 0.0 for both still centres on
        // the defaults.
        if (latitude == 0 && longitude == 0) {
            location = new LatLng(defaultLatitude, defaultLongitude);
        } else {
            location = new LatLng(latitude, longitude);
        }

        options = new GoogleMapOptions();
        options.Q0(true);

        mapFragment = SupportMapFragment.newInstance(PAGE_Case_Map.this.options);
        mapFragment = (SupportMapFragment) N().h0(R.id.citizen_map_location);

        mapFragment.M1(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (drawerToggle.g(item)) return true;

        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.action_cases_list:
                return true;
            case R.id.action_contacts_list:
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (drawerLayout.D(drawerContent)) {
            drawerToggle.i(true);
            X().D(originalTitle);
        } else {
            if (!menuReady){
                drawerToggle.i(false);
            }
        }
        // findItem returns null for an absent id, so the menu must contain both items.
        menu.findItem(R.id.action_contacts_list).setVisible(false);
        menu.findItem(R.id.action_cases_list).setVisible(false);
        return super.onPrepareOptionsMenu(menu);
    }
}
