/*
 * Shows a fixed preview image of the point handed over by the first new-case screen. The point
 * comes from the latitude and longitude extras: 0.0,0.0 gets a static no-map image. Any other
 * point gets a lite-mode MapView built in code at 800 by 640 pixels, and once it has loaded it is
 * drawn into a bitmap shown in the preview. Form data, attachments, saved coordinates and address
 * are restored from saved state or the first draft item as in the first step, and kept apart from
 * the preview point. The MapView receives resume, pause and save calls from the activity's own
 * lifecycle methods.
 */
package com.ralrevan.talikhidmat;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.adapter.AppUtils;
import app.adapter.ServiceItem;

public class PAGE_New_Case_Step2 extends PAGE_Base {
    public ImageView previewImage;
    /**
     * Point shown in the preview, built once from the intent coordinates.
     */
    public LatLng position;

    /**
     * Preview coordinates from the intent; defaultLatitude and defaultLongitude are passed as the
     * fallback values for missing extras.
     */
    public double latitude;
    public double longitude;


    public String sourceFrom;

    public boolean useDraft;
    public ArrayList draftList;
    public DATAARRAY_General formData;
    public List attachments;
    public Boolean isUseMap = false;
    public String address;

    /**
     * Coordinates carried over from saved state or the draft and written back on save; the preview
     * never reads them.
     */
    public double savedLatitude = 0.0;
    public double savedLongitude = 0.0;
    public double defaultLatitude = 1.530976;
    public double defaultLongitude = 110.34421999999995;

    /**
     * Created only for a point other than 0.0,0.0 and null otherwise, which the lifecycle methods
     * check.
     */
    public MapView mapView;

    public Bundle mapState = null;
    public String mapStateKey;

    //map capture
    public int snapshotWidth = 800;
    /**
     * Pixel size forced on the MapView before capture, so the preview bitmap is 800 by 640
     * whatever the screen size.
     */
    public int snapshotHeight = 640;
    /**
     * Stays visible with the no-map image and is hidden once the captured bitmap is in the
     * preview.
     */
    public FrameLayout mapContainer;

    public PAGE_New_Case_Step2() {
        this.formData = new DATAARRAY_General();
        this.attachments = new ArrayList();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewGroup content = findViewById(R.id.content_frame);
        View.inflate(this, R.layout.page_new_case_step_2, content);
        this.currentPage = "PAGE_NEW_CASE";

        this.useDraft = AppUtils.getBooleanExtra(getIntent(), "use_draft", false);

        this.sourceFrom = AppUtils.getStringExtra(getIntent(), "from", "");

        // Read from the intent on every creation, including after recreation, so the preview point
        // always comes from the extras rather than saved state.
        this.latitude = AppUtils.getDoubleExtra(getIntent(), "latitude", this.defaultLatitude);
        this.longitude = AppUtils.getDoubleExtra(getIntent(), "longitude", this.defaultLongitude);

        new StringBuilder().append("").append(this.latitude);
        new StringBuilder().append("").append(this.longitude);

        this.position = new LatLng(this.latitude, this.longitude);

        // Forced to true here, then overwritten by saved state or the draft's enabled flag.
        this.isUseMap =  true;

        // Saved state fills savedLatitude and savedLongitude, not the preview coordinates. Without
        // saved state, the first draft item is used when use_draft is set, mapped the same way as
        // in the first step.
        if (savedInstanceState != null) {
            this.formData = savedInstanceState.getParcelable("placeholder_form");
            this.attachments = savedInstanceState.getParcelableArrayList("placeholder_attachment");
            this.isUseMap = savedInstanceState.getBoolean("is_use_map");
            this.savedLatitude = savedInstanceState.getDouble("latitude");
            this.savedLongitude = savedInstanceState.getDouble("longitude");
            this.address = savedInstanceState.getString("address");
            this.mapState = savedInstanceState.getBundle(this.mapStateKey);
        } else {
            try {
                if (SYSTEM_Global.getSerializedNewCase() != null) {
                    if (this.useDraft) {
                        this.draftList = new ArrayList();
                        this.draftList = (ArrayList) SYSTEM_Global.getSerializedNewCase();
                        if(this.draftList.size() > 0) {
                            ServiceItem newCase = (ServiceItem) this.draftList.get(0);
                            this.formData = newCase.getInfo();
                            this.attachments = newCase.getItems();
                            this.isUseMap = newCase.isEnabled();
                            this.savedLatitude = newCase.getAmount();
                            this.savedLongitude = newCase.getRate();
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


        drawerToggle.setDrawerIndicatorEnabled(false);
        menuReady = false;
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        this.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        // This step uses a different bottom bar layout from the first.
        floatBar.setView(R.layout.layout_bottombar_int);
        floatBar.getView().setVisibility(View.VISIBLE);


        //set custom action bar
        ActionBar.LayoutParams matrixParams = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT);

        LayoutInflater mInflater = LayoutInflater.from(this);

        View customActionBar = mInflater.inflate(2131558500, null);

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
                PAGE_New_Case_Step2.this.onBackPressed();
            }
        });

        this.previewImage = findViewById(R.id.ivPreview);
        this.mapContainer = findViewById(R.id.loc_map_container);

        // Both coordinates exactly 0 means no point was picked; the first step's location button
        // always sends this, so a static image is fitted inside the view.
        if (this.latitude == 0 && this.longitude == 0) {
            this.previewImage.setImageResource(R.drawable.no_map);
            this.previewImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            this.mapContainer.setVisibility(View.VISIBLE);
        } else {
            // A real point gets a centre-cropped capture of a lite-mode map fixed at zoom 14 on
            // it, with no compass or toolbar.
            previewImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            GoogleMapOptions options = new GoogleMapOptions()
                    .compassEnabled(false)
                    .mapToolbarEnabled(false)
                    .camera(CameraPosition.fromLatLngZoom(position, 14.0f))
                    .liteMode(true);
            this.mapStateKey = getString(R.string.map_state_key);
            Bundle mapState = null;
            // The MapView's own state from a previous instance, if there is one, goes to its
            // onCreate, which has to be called before the view is used.
            if (savedInstanceState != null) {
                mapState = savedInstanceState.getBundle(mapStateKey);
            }
            mapView = new MapView(this, options);

            mapView.onCreate(mapState);
            mapView.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(@NonNull GoogleMap googleMap) {

                    // A red default marker is placed at the point, and the view is measured and
                    // laid out at the exact snapshot size so the map renders at those dimensions.
                    googleMap.addMarker(new MarkerOptions().position(position).icon(BitmapDescriptorFactory.defaultMarker(0.0f)));
                    PAGE_New_Case_Step2.this.mapView.measure(View.MeasureSpec.makeMeasureSpec(snapshotWidth, View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(snapshotHeight, View.MeasureSpec.EXACTLY));
                    PAGE_New_Case_Step2.this.mapView.layout(0, 0, snapshotWidth, snapshotHeight);

                    // once the map has rendered, capture it into the preview image
                    googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                        @Override
                        public void onMapLoaded() {
                            // The size is forced again just before the drawing cache is built so
                            // the cache is 800 by 640. The bitmap is created from the cache before
                            // caching is turned off, then replaces the container in the preview.
                            PAGE_New_Case_Step2.this.mapView.setDrawingCacheEnabled(true);
                            PAGE_New_Case_Step2.this.mapView.measure(View.MeasureSpec.makeMeasureSpec(snapshotWidth, View.MeasureSpec.EXACTLY),
                                    View.MeasureSpec.makeMeasureSpec(snapshotHeight, View.MeasureSpec.EXACTLY));
                            PAGE_New_Case_Step2.this.mapView.layout(0, 0, snapshotWidth, snapshotHeight);
                            PAGE_New_Case_Step2.this.mapView.buildDrawingCache(true);
                            Bitmap bitmap = Bitmap.createBitmap(PAGE_New_Case_Step2.this.mapView.getDrawingCache());
                            PAGE_New_Case_Step2.this.mapView.setDrawingCacheEnabled(false);
                            PAGE_New_Case_Step2.this.previewImage.setImageBitmap(bitmap);
                            PAGE_New_Case_Step2.this.mapContainer.setVisibility(View.GONE);
                        }
                    });

                }
            });

        }


    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.mapView != null) {
            // MapView needs the activity's resume and pause forwarded; both methods skip this when
            // no map view was created for a 0.0,0.0 point.
            this.mapView.onResume();
        }
    }

    @Override
    public void onPause() {
        if (this.mapView != null) {
            // The map view is paused before the activity's own pause runs.
            this.mapView.onPause();
        }
        super.onPause();
    }

    //save map state, lifecycle functions
    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("placeholder_form", this.formData);
        outState.putParcelableArrayList("placeholder_attachment", (ArrayList) this.attachments);
        outState.putBoolean("is_use_map",this.isUseMap);
        // savedLatitude and savedLongitude, not the preview point, are saved under the latitude
        // and longitude keys that onCreate reads back.
        outState.putDouble("latitude", this.savedLatitude);
        outState.putDouble("longitude", this.savedLongitude);
        outState.putString("address", this.address);
        // The MapView writes into a nested bundle under mapStateKey. An existing one is reused,
        // otherwise a new one is attached first, and onCreate hands it to the next MapView.
        Bundle mapState = outState.getBundle(this.mapStateKey);
        if (mapState == null) {
            mapState = new Bundle();
            outState.putBundle(mapStateKey, mapState);
        }
        if (this.mapView != null) {
            this.mapView.onSaveInstanceState(mapState);
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The drawer toggle gets the first chance at the item. The two location menu items are
        // consumed without any action, and home acts as back.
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
        if(drawerLayout.isDrawerOpen(drawerContent)){
            drawerToggle.setDrawerIndicatorEnabled(true);
            getSupportActionBar().setTitle(originalTitle);
        } else if(!menuReady){
            drawerToggle.setDrawerIndicatorEnabled(false);
        }
        // Both location items are hidden every time the menu is prepared, so they never appear on
        // this screen.
        menu.findItem(R.id.menu_address).setVisible(false);
        menu.findItem(R.id.menu_add_location).setVisible(false);
        return super.onPrepareOptionsMenu(menu);
    }
}
