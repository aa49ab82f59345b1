/*
 * Shows one case location on a Google map with a marker and a looked-up address. onCreate reads
 * latitude and longitude from the intent and swaps in a fixed default point when the pair is
 * exactly 0,0. It then asks the map fragment for its map asynchronously. Once onMapReady hands
 * over the map, setLocation is posted to a Handler. setLocation places the marker, moves the
 * camera and starts an address lookup on a worker thread. The AsyncTaskListener callbacks are
 * empty on this page.
 */
package com.ralrevan.talikhidmat;

import android.content.Context;
import android.location.Geocoder;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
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

import java.util.HashMap;
import java.util.List;

import app.adapter.AppUtils;

public class PAGE_My_Case_Map extends PAGE_Base implements AsyncTaskListener, OnMapReadyCallback {

    Marker marker;
    GoogleMap googleMap;
    GoogleMapOptions mapOptions;
    Geocoder geocoder;
    /**
     * Point chosen in onCreate and read later by the runnable that onMapReady posts.
     */
    LatLng location = null;

    /**
     * Serves both as the defaults for the intent extras and as the fallback for a 0,0 location.
     */
    double defaultLatitude = 1.530976;
    double defaultLongitude = 110.34421999999995;
    String addressText;
    /**
     * Rewritten by setLocation to the marker's current position.
     */
    double latitude = 0.0;
    double longitude = 0.0;
    List addresses;
    LocationManager locationManager;
    TextView addressView;

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        ViewGroup contentFrameLayout = (ViewGroup) findViewById(R.id.content_frame);
        ViewGroup.inflate(this, R.layout.page_my_case_map, contentFrameLayout);
        currentPage = "PAGE_CASE";

        latitude = AppUtils.getDoubleExtra(getIntent(), "latitude", defaultLatitude);
        longitude = AppUtils.getDoubleExtra(getIntent(), "longitude", defaultLongitude);

        setTitle(R.string.my_case_location);

        drawerToggle.setDrawerIndicatorEnabled(false);
        menuReady = false;
        getSupportActionBar().setCustomView(R.layout.nav_up);
        getSupportActionBar().getCustomView().setVisibility(View.GONE);

        addressView = (TextView) findViewById(R.id.referral_address);
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        // Only the exact pair 0.0, 0.0 is replaced; a point such as 0.0, 110.3 is kept as given.
        if(latitude == 0.0 && longitude == 0.0){
            location = new LatLng(defaultLatitude, defaultLongitude);
        }
        else{
            location = new LatLng(latitude, longitude);
        }

        mapOptions = new GoogleMapOptions();
        mapOptions.zOrderOnTop(true);
        SupportMapFragment.newInstance(mapOptions);
        ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.google_maps)).getMapAsync(this);
    }

    /**
     * When the map comes back null, no marker is placed and the address line is hidden.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {

        this.googleMap = googleMap;
        if(googleMap != null){
            // Posting defers setLocation to a later pass of the current thread's message loop
            // rather than running it inside the callback.
            new Handler().post(new Runnable() {

                @Override
                public void run() {
                    setLocation(location, true);
                }
            });
        }
        else{
            addressView.setVisibility(View.GONE);
        }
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
    public void onSaveInstanceState(Bundle savedInstanceState) {

        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result = true;
        if (!drawerToggle.onOptionsItemSelected(item)) {
            switch (item.getItemId()) {
                case android.R.id.home:
                    onBackPressed();
                    break;

                case R.id.action_add:
                case R.id.action_view_as_list:
                    break;

                default:
                    result = super.onOptionsItemSelected(item);
            }
        }

        return result;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        if (drawerLayout.isDrawerOpen(drawerContent)) {
            drawerToggle.setDrawerIndicatorEnabled(true);
            getSupportActionBar().setTitle(originalTitle);
        } else if (!menuReady) {
            drawerToggle.setDrawerIndicatorEnabled(false);
        }

        menu.findItem(R.id.action_add).setVisible(false);
        menu.findItem(R.id.action_view_as_list).setVisible(false);

        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * No asynchronous task results are handled on this page.
     */
    @Override
    public void onTextResult(String item, TaskRequest object, String output) {

    }

    @Override
    public void onMapResult(String item, TaskRequest object, HashMap res) {

    }

    /**
     * Removes any earlier marker first, so at most one marker shows at a time. googleMap must
     * already be set, which is why onMapReady calls this only for a non-null map. When getAddress
     * is false, the last addressText is shown again without a new lookup.
     */
    public void setLocation(LatLng location, boolean getAddress) {

        if(marker != null){
            marker.remove();
        }

        // Keeps latitude and longitude in step with the point the marker is placed on.
        latitude = location.latitude;
        longitude = location.longitude;

        // Hue 0.0 gives the red default marker.
        marker = googleMap.addMarker(new MarkerOptions().position(location).icon(BitmapDescriptorFactory.defaultMarker(0.0f)));

        // Zoom 15 centres the camera on the point at street level.
        CameraUpdate updatePosition = CameraUpdateFactory.newLatLngZoom(location, 15);
        googleMap.moveCamera(updatePosition);

        if (getAddress == true) {
            addressText = getString(R.string.obtaining_address);
            addressView.setText(addressText);

            // The obtaining_address text stays visible until LocationAddressRunnable, run on a
            // worker thread as its lookup blocks on the network, hands back the address.
            new Thread(new LocationAddressRunnable(this)).start();
        } else {
            addressView.setText(addressText);
        }
    }
}
