/*
 * Lets the user pick a point on a map for a case, and writes the point and its reverse-geocoded
 * address into the hosting case page. onCreateView inflates the layout and registers a
 * permission-result handler. onActivityCreated starts loadMap, then binds views found in the host
 * and sets up the float bar toggle. Once the map is ready, a map tap, the my-location button and
 * the place-search result all lead to placeMarker. placeMarker updates the host's latitude,
 * longitude and address and runs the geocoder on a worker thread. The host's coordinates also act
 * as the key that decides whether a finished lookup is still current.
 */
package app.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;

import app.net.MultipartTask;
import app.permission.PermissionHelper;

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
import com.google.android.gms.tasks.OnSuccessListener;
import com.ralrevan.talikhidmat.PAGE_New_Case;
import com.ralrevan.talikhidmat.PAGE_Search_Map_N;
import com.ralrevan.talikhidmat.R;
import com.ralrevan.talikhidmat.SYSTEM_FloatBar;
import com.ralrevan.talikhidmat.SYSTEM_Global;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Map screen for choosing a case location. The chosen latitude, longitude and address are written
 * straight into the PAGE_New_Case held in caseActivity, which onActivityCreated fills by a cast, so this fragment
 * expects that page as its host.
 */
public class LocationPickerFragment extends Fragment {
    /**
     * Static, so all instances share it and it holds the last inflated view until that view is
     * destroyed. If inflation throws,
     * it keeps its earlier value, which is null on first use.
     */
    public static View rootView;
    /**
     * Null until onMapReady assigns it. placeMarker dereferences it, so a marker can only be
     * placed once the map is ready.
     */
    public GoogleMap googleMap;
    public GoogleMapOptions mapOptions;
    public SupportMapFragment mapFragment;
    /**
     * The one marker this fragment shows. placeMarker removes the previous marker before adding a
     * new one, and onDestroyView removes it when the view goes.
     */
    public Marker marker;
    public ActivityResultContracts.RequestMultiplePermissions permissionContract;
    /**
     * Created by registerForActivityResult in onCreateView; its results go to
     * handlePermissionResult there.
     */
    public ActivityResultLauncher permissionLauncher;
    public LocationManager locationManager;
    public Geocoder geocoder;
    /**
     * Reassigned on the worker thread of each reverse-geocode and read only within that lookup.
     * The address shown comes from a local copy taken there.
     */
    public List addresses;
    public TextView searchView;
    public TextView labelView;
    public TableLayout coordinateTable;
    public TextView firstRowView;
    public TextView secondRowView;
    public TextView thirdRowView;
    public TextView fourthRowView;
    /**
     * The host page, which doubles as the shared model. placeMarker writes latitude, longitude and
     * address into it, the float bar toggle writes useMap, and the map callbacks read location and
     * locationClient from it.
     */
    public PAGE_New_Case caseActivity;
    public SYSTEM_FloatBar floatBar;
    /**
     * Last point taken from the search screen, the my-location button or the host's stored
     * location. placeMarker receives points as an argument rather than reading this field.
     */
    public LatLng selectedLatLng = null;
    public FrameLayout toggleContainer;
    /**
     * Shown exactly while the host's useMap is false, both at setup and after each toggle.
     */
    public FrameLayout hintContainer;
    public RadioButton toggleRadio;

    /**
     * Static entry point to the private provider check, called from the my-location button
     * listener with this fragment.
     */
    public static boolean isLocationAvailable(LocationPickerFragment fragment) {
        return fragment.hasLocationProvider();
    }

    /**
     * True when either the network or the GPS provider is enabled; a fix need not exist yet. Needs
     * locationManager, which onActivityCreated sets, so calling this earlier throws NullPointerException.
     */
    private boolean hasLocationProvider() {
        // These strings are the values of LocationManager.NETWORK_PROVIDER and
        // LocationManager.GPS_PROVIDER.
        if (this.locationManager.isProviderEnabled("network") || this.locationManager.isProviderEnabled("gps")) {
            return true;
        }
        return false;
    }

    /**
     * Must run after onActivityCreated has set caseActivity and hintContainer. useMap is a Boolean, so a null
     * value throws on unboxing.
     */
    private void setupFloatBar() {
        // The float bar lives in the activity's layout, not this fragment's. setView swaps in the
        // toggle layout, so the toggle views can only be found after it.
        this.floatBar = (SYSTEM_FloatBar) getActivity().findViewById(R.id.FLOAT_BAR);
        this.floatBar.setView(R.layout.fragment_location_petakaedah);
        this.floatBar.getView().setVisibility(View.VISIBLE);
        this.toggleContainer = (FrameLayout) this.floatBar.getView().findViewById(R.id.TOGGLE_INCLUDE);
        this.toggleRadio = (RadioButton) this.floatBar.getView().findViewById(R.id.TOGGLE_VIEW_TYPE);
        if (this.caseActivity.useMap.booleanValue()) {
            this.toggleRadio.setChecked(true);
            this.hintContainer.setVisibility(View.GONE);
        } else {
            this.toggleRadio.setChecked(false);
            this.hintContainer.setVisibility(View.VISIBLE);
        }
        this.toggleContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The radio's checked state, not useMap, decides which way to flip. Both branches
                // set the radio, useMap and the hint together, so the three stay in step. For
                // example, checked becomes useMap false, radio cleared and hint shown.
                if (LocationPickerFragment.this.toggleRadio.isChecked()) {
                    LocationPickerFragment.this.caseActivity.useMap = false;
                    LocationPickerFragment.this.toggleRadio.setChecked(false);
                    LocationPickerFragment.this.hintContainer.setVisibility(View.VISIBLE);
                    return;
                }
                LocationPickerFragment.this.caseActivity.useMap = true;
                LocationPickerFragment.this.toggleRadio.setChecked(true);
                LocationPickerFragment.this.hintContainer.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Hides two items of the host's menu while this fragment shows. findItem returns null for
        // an id the menu lacks, so both ids must be present or setVisible throws.
        menu.findItem(R.id.gisuat_plan).setVisible(false);
        menu.findItem(R.id.semak_onscene).setVisible(false);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Moves the single marker to latLng. With getAddress true, it stores the point in the host,
     * shows the loading text and queues a reverse-geocode whose result becomes the address. With
     * getAddress false, it only shows the host's current address.
     */
    public void placeMarker(LatLng latLng, boolean getAddress) {
        Marker marker = this.marker;
        if (marker != null) {
            marker.remove();
        }
        // A hue of 0 is BitmapDescriptorFactory.HUE_RED, so the marker is red.
        this.marker = this.googleMap.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.defaultMarker(0.0f)));
        if (getAddress) {
            // Built now at zoom 15 and applied later from the result handler.
            final CameraUpdate update = CameraUpdateFactory.newLatLngZoom(latLng, 15.0f);
            this.caseActivity.latitude = latLng.latitude;
            this.caseActivity.longitude = latLng.longitude;
            // The loading text serves as the address until the lookup finishes. If the lookup
            // throws, both here and the search view are cleared.
            this.caseActivity.address = getString(R.string.loading_current_address);
            this.searchView.setText(R.string.loading_current_address);
            // Posted to the current thread's looper, so the lookup starts after this method returns.
            // The Handler constructor needs a looper on the calling thread.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    new MultipartTask();
                    Map<String, String> files = new LinkedHashMap<>();
                    LinkedHashMap<String, String> params = new LinkedHashMap<>();
                    // Longitude comes first: latitude 3.1 and longitude 101.6 give "101.6, 3.1".
                    params.put("coordinate", LocationPickerFragment.this.caseActivity.longitude + ", " + LocationPickerFragment.this.caseActivity.latitude);
                    params.put("f", "pjson");
                    SYSTEM_Global.addLoginParams(params);
                    // The table is hidden but keeps its layout space.
                    LocationPickerFragment.this.coordinateTable.setVisibility(View.INVISIBLE);
                    // The context and coordinates are copied before the thread starts, so the
                    // worker reads no host fields. The copied pair later identifies this lookup.
                    final Context context = LocationPickerFragment.this.getActivity();
                    final double latitude = LocationPickerFragment.this.caseActivity.latitude;
                    final double longitude = LocationPickerFragment.this.caseActivity.longitude;
                    // Bound to the looper running this runnable, which is the thread placeMarker
                    // was called on. The result is therefore applied on the same thread that
                    // touches the views.
                    final Handler resultHandler = new Handler();
                    // The lookup blocks on the network, so it runs on a worker thread and its
                    // result is handed back to this looper.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            String address = "";
                            boolean succeeded = false;
                            // Reverse-geocode the picked point into an address line
                            try {
                                // A new Geocoder is created per lookup, using the device's default
                                // locale for the address text.
                                LocationPickerFragment.this.geocoder = new Geocoder(context, Locale.getDefault());
                                // At most one result is requested. The call can throw, for example with no
                                // network. The catch then leaves the address empty and the camera unmoved.
                                LocationPickerFragment.this.addresses = LocationPickerFragment.this.geocoder.getFromLocation(latitude, longitude, 1);
                                // An empty result list still counts as success: the address
                                // becomes empty, the search view is cleared and the camera still
                                // moves.
                                if (LocationPickerFragment.this.addresses.size() > 0) {
                                    address = ((Address) LocationPickerFragment.this.addresses.get(0)).getAddressLine(0);
                                }
                                succeeded = true;
                            } catch (Exception exception) {
                                address = "";
                            }
                            final String result = address;
                            final boolean moveCamera = succeeded;
                            resultHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // A newer point has been picked meanwhile; its own lookup applies.
                                    if (LocationPickerFragment.this.caseActivity.latitude != latitude || LocationPickerFragment.this.caseActivity.longitude != longitude) {
                                        return;
                                    }
                                    LocationPickerFragment.this.caseActivity.address = result;
                                    LocationPickerFragment.this.searchView.setText(result);
                                    if (moveCamera) {
                                        LocationPickerFragment.this.googleMap.animateCamera(update);
                                    }
                                }
                            });
                        }
                    }).start();
                }
            });
            return;
        }
        // getAddress false: no lookup runs, the host's stored address is shown as is, and the
        // stored coordinates stay untouched.
        this.searchView.setText(this.caseActivity.address);
    }

    /**
     * Without location permission, only a notice with a cancel button appears and no map is set
     * up. onActivityCreated calls this before assigning caseActivity, locationManager and the views; only the map
     * callbacks below use them.
     */
    public final void loadMap() {
        // Permission is checked here because setMyLocationEnabled below throws SecurityException
        // without location permission.
        if (PermissionHelper.createForFragment(getActivity()).areAllGranted(PermissionHelper.locationPermissions)) {
            // The map is a child fragment found by R.id.map, so the inflated layout must contain
            // it; otherwise getMapAsync is called on null.
            this.mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
            // getMapAsync calls back on the main thread once the map is ready, so nothing in the
            // callback runs during loadMap itself.
            this.mapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap map) {
                    LocationPickerFragment.this.googleMap = map;
                    if (LocationPickerFragment.this.googleMap != null) {
                        LocationPickerFragment.this.googleMap.getUiSettings().setZoomControlsEnabled(false);
                        LocationPickerFragment.this.googleMap.setMyLocationEnabled(true);
                        LocationPickerFragment.this.googleMap.getUiSettings().setMyLocationButtonEnabled(true);
                        LocationPickerFragment.this.googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                        LocationPickerFragment.this.googleMap.setMyLocationEnabled(true);
                        LocationPickerFragment.this.mapOptions = new GoogleMapOptions();
                        LocationPickerFragment.this.mapOptions.zOrderOnTop(true);
                        SupportMapFragment.newInstance(LocationPickerFragment.this.mapOptions);
                        LocationPickerFragment.this.googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                            @Override
                            public void onMapLoaded() {
                                StringBuilder stringBuilder = new StringBuilder();
                                stringBuilder.append(LocationPickerFragment.this.caseActivity.longitude);
                                stringBuilder.append("<>");
                                stringBuilder.append(LocationPickerFragment.this.caseActivity.latitude);
                                stringBuilder.toString();
                                // A stored point is any pair that is not both zero; it is
                                // re-marked and re-geocoded. Otherwise, with a known device
                                // location, the camera only moves there at zoom 15, with no marker
                                // and no change to the host's fields. Exactly (0, 0) counts as no
                                // stored point.
                                if (LocationPickerFragment.this.caseActivity.latitude != 0.0d || LocationPickerFragment.this.caseActivity.longitude != 0.0d) {
                                    // Any exception from placeMarker is dropped, so the map then
                                    // shows no marker.
                                    try {
                                        LocationPickerFragment.this.placeMarker(new LatLng(LocationPickerFragment.this.caseActivity.latitude, LocationPickerFragment.this.caseActivity.longitude), true);
                                    } catch (Exception e) {
                                    }
                                } else if (LocationPickerFragment.this.caseActivity.location != null) {
                                    LocationPickerFragment.this.selectedLatLng = new LatLng(LocationPickerFragment.this.caseActivity.location.getLatitude(), LocationPickerFragment.this.caseActivity.location.getLongitude());
                                    LocationPickerFragment.this.googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(LocationPickerFragment.this.selectedLatLng, 15.0f));
                                }
                            }
                        });
                        LocationPickerFragment.this.googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                            @Override
                            public void onMapClick(LatLng latLng) {
                                // Each tap replaces the marker and starts a new lookup. Results of
                                // earlier lookups still running are discarded by the coordinate
                                // check in placeMarker.
                                LocationPickerFragment.this.placeMarker(latLng, true);
                            }
                        });
                        LocationPickerFragment.this.googleMap.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
                            @Override
                            public boolean onMyLocationButtonClick() {
                                // With a provider enabled, the last known fix is fetched
                                // asynchronously and marked; a null fix does nothing. Returning
                                // true consumes the click, so the map does not also recentre by
                                // itself.
                                if (LocationPickerFragment.isLocationAvailable(LocationPickerFragment.this)) {
                                    LocationPickerFragment.this.caseActivity.locationClient.getLastLocation().addOnSuccessListener(LocationPickerFragment.this.getActivity(), new OnSuccessListener<Location>() {
                                        @Override
                                        public void onSuccess(Location location) {
                                            if (location != null) {
                                                LocationPickerFragment.this.selectedLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                                                LocationPickerFragment.this.placeMarker(LocationPickerFragment.this.selectedLatLng, true);
                                            }
                                        }
                                    });
                                    return true;
                                }
                                // No provider is enabled, so a dialog offers the system location
                                // settings. Returning false lets the map's default my-location
                                // handling run.
                                AlertDialogFragment dialogFragment = new AlertDialogFragment();
                                dialogFragment.setMessageRes(R.string.location_service_is_disabled);
                                dialogFragment.setNegativeButton(LocationPickerFragment.this.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                dialogFragment.setPositiveButton(LocationPickerFragment.this.getString(R.string.settings), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // This is the action string of
                                        // Settings.ACTION_LOCATION_SOURCE_SETTINGS.
                                        LocationPickerFragment.this.startActivity(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"));
                                        dialog.dismiss();
                                    }
                                });
                                dialogFragment.show(LocationPickerFragment.this.getActivity().getSupportFragmentManager(), "");
                                return false;
                            }
                        });
                        return;
                    }
                    // Null map: the same three views are hidden as when permission is missing in
                    // onActivityCreated.
                    LocationPickerFragment.this.floatBar.setVisibility(View.GONE);
                    LocationPickerFragment.this.searchView.setVisibility(View.GONE);
                    LocationPickerFragment.this.hintContainer.setVisibility(View.GONE);
                }
            });
            return;
        }
        AlertDialogFragment dialogFragment = new AlertDialogFragment();
        // The message is the two strings joined by one space, and the only button dismisses the
        // dialog.
        dialogFragment.setMessage(getString(R.string.location_permission) + " " + getString(R.string.text_required_message));
        dialogFragment.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialogFragment.show(getActivity().getSupportFragmentManager(), "");
    }

    public void openPlaceSearch() {
        Intent systemPlacePicker = new Intent(getActivity(), PAGE_Search_Map_N.class);
        systemPlacePicker.putExtra("param_from", "PAGEFRAGMENT_Map");
        // Request code 1 is the only one onActivityResult accepts; the "param_from" extra carries
        // this caller's tag.
        startActivityForResult(systemPlacePicker, 1);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Retained instance: this object, with its marker, map and selectedLatLng, survives a
        // configuration change while its view is rebuilt.
        setHasOptionsMenu(true);
        setRetainInstance(true);
        loadMap();
        this.locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getView().getWindowToken(), 0);
        this.caseActivity = (PAGE_New_Case) getActivity();
        // These views are looked up through the activity, so their ids must be in its view
        // hierarchy. A missing id gives null and fails at first use.
        this.hintContainer = (FrameLayout) getActivity().findViewById(R.id.LOCATION_HINT_BOX);
        this.coordinateTable = (TableLayout) getActivity().findViewById(R.id.COORDINATE_TABLE);
        this.firstRowView = (TextView) getActivity().findViewById(R.id.ROW_BOX_ONE);
        this.secondRowView = (TextView) getActivity().findViewById(R.id.ROW_BOX_TWO);
        this.thirdRowView = (TextView) getActivity().findViewById(R.id.ROW_BOX_THREE);
        this.fourthRowView = (TextView) getActivity().findViewById(R.id.ROW_BOX_FOUR);
        this.labelView = (TextView) getActivity().findViewById(R.id.ROW_LABEL);
        this.searchView = (TextView) getActivity().findViewById(R.id.SEARCH_VIEW);
        // Placeholder text stays until a point is picked; tapping the view opens the place search.
        this.searchView.setText("" + getString(R.string.hint_alamat));
        this.searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocationPickerFragment.this.openPlaceSearch();
            }
        });
        setupFloatBar();
        // setupFloatBar ran first, so floatBar is set when it is hidden here. Without permission,
        // the picker shows none of these controls.
        if (!PermissionHelper.createForFragment(getActivity()).areAllGranted(PermissionHelper.locationPermissions)) {
            this.floatBar.setVisibility(View.GONE);
            this.searchView.setVisibility(View.GONE);
            this.hintContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes are ignored, as is a missing result intent; the result code itself
        // is not checked.
        if (requestCode != 1 || data == null) {
            return;
        }
        String lng = AppUtils.getStringExtra(data, "lng", "");
        String lat = AppUtils.getStringExtra(data, "lat", "");
        // The extras are strings parsed here. If either falls back to the empty default,
        // Double.parseDouble throws NumberFormatException.
        this.selectedLatLng = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
        placeMarker(this.selectedLatLng, true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a container, no view is created and getView() stays null for the rest of the
        // lifecycle.
        if (container == null) {
            return null;
        }
        try {
            // attachToRoot is false because the fragment manager attaches the returned view
            // itself.
            rootView = inflater.inflate(R.layout.entry_location_shared_petakaedah, container, false);
        } catch (InflateException e) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("");
            stringBuilder.append(e);
            stringBuilder.toString();
        }
        this.permissionContract = new ActivityResultContracts.RequestMultiplePermissions();
        this.permissionLauncher = registerForActivityResult(this.permissionContract, new ActivityResultCallback() {
            @Override
            public void onActivityResult(Object o) {
                // Results arrive as a map from permission name to granted flag; the raw Object is
                // cast back to that map.
                handlePermissionResult((Map) o);
            }

            public void handlePermissionResult(Map<String, Boolean> map) {
                // Any denied permission shows the helper's dialog
                if (map.containsValue(Boolean.FALSE)) {
                    // The first listener only dismisses and the second opens the app's settings
                    // page. The list passed last is the not-yet-granted part of activePermissions.
                    PermissionHelper.createForFragment(LocationPickerFragment.this.getActivity()).buildRationaleDialog(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            PermissionHelper.createForFragment(LocationPickerFragment.this.getActivity()).openAppSettings();
                        }
                    }, PermissionHelper.createForFragment(LocationPickerFragment.this.getActivity()).getNotGrantedPermissions(PermissionHelper.activePermissions));
                }
            }
        });

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Cleared only when it still holds this fragment's view, so a newer view inflated by
        // another instance stays.
        if (rootView == getView()) {
            rootView = null;
        }
        super.onDestroyView();
        // Any exception while removing the marker is ignored, so view teardown always completes.
        try {
            Marker marker = this.marker;
            if (marker != null) {
                marker.remove();
            }
        } catch (Exception e) {
        }
    }
}
