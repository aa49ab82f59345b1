/*
 * Shows a case location on a Google map and resolves it to a street address. onCreate takes
 * latitude and longitude from the intent, falling back to default coordinates, and asks the
 * layout's map fragment for the map asynchronously. onMapReady then configures the map and calls
 * showLocation with that point. showLocation keeps a single marker, moves the camera, and can run
 * reverse geocoding on a worker thread, posting the first address line back to the UI thread. The
 * latitude and longitude fields are shared between showLocation and that worker thread.
 */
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

import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import app.adapter.AppUtils;

import app.net.MultipartTask;

public class PAGE_Case_Map extends PAGE_Base implements OnMapReadyCallback {

    public GoogleMap googleMap;

    public SupportMapFragment mapFragment;
    public GoogleMapOptions options;

    /**
     * Point shown once the map is ready, fixed in onCreate before getMapAsync is called.
     */
    public LatLng location = null;

    public double defaultLatitude = 1.530976;
    public double defaultLongitude = 110.34421999999995;

    public LocationManager locationManager;
    /**
     * Hold the intent values after onCreate, and are then overwritten by each showLocation call.
     */
    public double latitude = 0f;
    public double longitude = 0f;

    public Geocoder gcd;
    public List<Address> addresses;
    public TableLayout locationDetailsTable;
    public TextView detectedAddressView;

    public String loadingText;

    public Marker currentMarker;

    public TextView address1View;
    public TextView address2View;
    public TextView address3View;
    public TextView address4View;

    /**
     * Called by the map fragment once the map exists. With no map, the address line is hidden and
     * no marker is placed.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        if (this.googleMap != null) {
            // The setup is posted to run on a later pass of the main looper, and any failure in it
            // is swallowed.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        PAGE_Case_Map.this.googleMap.getUiSettings().setZoomControlsEnabled(false);
                        PAGE_Case_Map.this.googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                        showLocation(location, true);
                    } catch (Exception e) {

                    }
                }
            });
        } else {
            detectedAddressView.setVisibility(View.GONE);
        }
    }

    /**
     * Also updates the latitude and longitude fields, which the geocoding thread reads. With
     * refreshTitle false, the address view only shows the last waiting text and no lookup starts.
     */
    public void showLocation(LatLng latLng, boolean refreshTitle) {
        // Only the latest marker is kept in currentMarker; a previous one is removed before being
        // replaced.
        if (currentMarker != null){
            currentMarker.remove();
        }

        latitude = latLng.latitude;
        longitude = latLng.longitude;

        currentMarker = googleMap.addMarker(new MarkerOptions()
                .position(latLng)
                .icon(BitmapDescriptorFactory.defaultMarker(0f)));

        // Zoom 15 is applied at once with moveCamera, and the same update is animated again after
        // the address arrives.
        final CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, 15);

        googleMap.moveCamera(cameraUpdate);

        if (refreshTitle){
            loadingText = getString(R.string.map_wait_for_locations);

            detectedAddressView.setText(loadingText);

            new Handler().post(new Runnable() {
                @Override
                public void run() {

                    MultipartTask multipartTask = new MultipartTask();
                    LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();
                    final LinkedHashMap<String, InputStream> paramStream = new LinkedHashMap<String, InputStream>();

                    // Longitude comes first, e.g. latitude 1.5 and longitude 110.3 give "110.3,
                    // 1.5".
                    String coordinate = longitude + ", " + latitude;

                    param.put("coordinate", coordinate);
                    param.put("f", "pjson");

                    SYSTEM_Global.addLoginParams(param);

                    // INVISIBLE rather than GONE keeps the table's space in the layout while it is
                    // hidden.
                    locationDetailsTable.setVisibility(View.INVISIBLE);

                    // getFromLocation blocks on the network, so it runs on a worker thread and its
                    // result is handed back to the UI thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                gcd = new Geocoder(PAGE_Case_Map.this, Locale.getDefault());
                                // Asks for at most one result, in the device's default locale.
                                addresses = gcd.getFromLocation(latitude, longitude, 1);
                                String address = "";

                                // If no address is found, an empty string replaces the waiting
                                // text. If the lookup throws, the waiting text stays.
                                if (addresses.size() > 0) {
                                    address = addresses.get(0).getAddressLine(0);
                                }

                                final String result = address;
                                // Views may only be touched on the UI thread, so the result is
                                // posted back with runOnUiThread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        detectedAddressView.setText(result);

                                        googleMap.animateCamera(cameraUpdate);
                                    }
                                });

                            } catch (Exception e) {

                            }
                        }
                    }).start();
                }
            });
        } else {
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

        latitude = AppUtils.getDoubleExtra(getIntent(), "latitude", defaultLatitude);
        longitude = AppUtils.getDoubleExtra(getIntent(), "longitude", defaultLongitude);

        setTitle(R.string.case_map_title);

        drawerToggle.setDrawerIndicatorEnabled(false);

        menuReady = false;

        floatBar.setView(R.layout.layout_general_loading);
        floatBar.getView().setVisibility(View.GONE);

        detectedAddressView = (TextView)findViewById(R.id.citizen_map_detail_detected_address);
        locationDetailsTable = (TableLayout)findViewById(R.id.citizen_map_location_details_column);

        address1View = (TextView)findViewById(R.id.citizen_map_location_details_address1);
        address2View = (TextView)findViewById(R.id.citizen_map_location_details_address2);
        address3View = (TextView)findViewById(R.id.citizen_map_location_details_address3);
        address4View = (TextView)findViewById(R.id.citizen_map_location_details_address4);

        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        // A point of exactly 0,0 is treated as unset and replaced by the default coordinates.
        if (latitude == 0 && longitude == 0) {
            location = new LatLng(defaultLatitude, defaultLongitude);
        } else {
            location = new LatLng(latitude, longitude);
        }

        options = new GoogleMapOptions();
        options.zOrderOnTop(true);

        mapFragment = SupportMapFragment.newInstance(PAGE_Case_Map.this.options);
        // The map in use is the fragment declared in the page layout, and getMapAsync on it later
        // calls onMapReady on this activity.
        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.citizen_map_location);

        mapFragment.getMapAsync(this);
    }

    /**
     * Home acts as back, and the two list actions are consumed without doing anything.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (drawerToggle.onOptionsItemSelected(item)) return true;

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

    /**
     * Restores the drawer indicator and title while the drawer is open, and always hides the
     * contacts and cases list actions.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (drawerLayout.isDrawerOpen(drawerContent)) {
            drawerToggle.setDrawerIndicatorEnabled(true);
            getSupportActionBar().setTitle(originalTitle);
        } else {
            if (!menuReady){
                drawerToggle.setDrawerIndicatorEnabled(false);
            }
        }
        menu.findItem(R.id.action_contacts_list).setVisible(false);
        menu.findItem(R.id.action_cases_list).setVisible(false);
        return super.onPrepareOptionsMenu(menu);
    }
}
