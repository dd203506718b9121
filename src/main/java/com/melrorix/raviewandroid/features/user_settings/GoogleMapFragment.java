/*
 * Lets the user choose a location on a Google map, or view the saved one and clear it, and returns
 * the result to the UserSettingsFragment that created it. newInstance sets the mode flag, the
 * settings model and the caller before the fragment is shown. onCreateView inflates the map and
 * configures the search label and button for the mode, and every onResume asks for the map
 * asynchronously and runs setUpMap. In search mode the camera listener and the place-autocomplete
 * result both update the shared mLatitude, mLongitude and mAddress, and the label shows the
 * reverse-geocoded address. The OK button hands the coordinates, or nulls when clearing, to
 * onRecieveLocation and pops the back stack.
 */
package com.melrorix.raviewandroid.features.user_settings;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.melrorix.raviewandroid.R;
import com.melrorix.raviewandroid.features.base.BaseFragment;
import com.melrorix.raviewandroid.features.interfaces.DialogOkCallback;
import com.melrorix.raviewandroid.features.user_settings.models.UserSettingsModel;
import com.melrorix.raviewandroid.util.Constants;
import com.melrorix.raviewandroid.util.TypeFaceUtil;
import com.melrorix.raviewandroid.util.Utils;

import java.util.List;
import java.util.Locale;

/**
 * Fragment contains Google Map.
 */

public class GoogleMapFragment extends BaseFragment implements OnMapReadyCallback, LocationListener, View.OnClickListener {
    /**
     * Request code that onActivityResult uses to recognise the place-autocomplete result started
     * by findPlace.
     */
    private static final int FIND_PLACE_CODE = 1;
    private GoogleMap mGoogleMap;
    private MapView mMapView;
    /**
     * Boxed so that null can mean no point chosen yet, which the OK button checks in search mode.
     */
    private Double mLatitude;
    private Double mLongitude;
    private String mAddress;
    private TextView mSearchPlaceTV;
    private Button mOKBTN;
    private UserSettingsModel mUserSettingsModel;
    private UserSettingsFragment mUserSettingsFragment;
    /**
     * True shows the saved location read from mUserSettingsModel with a clear button; false lets
     * the user search for a place or pan the map.
     */
    private boolean isCurrentLoc;

    /**
     * callback when map ready.
     *
     * @param googleMap Map
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Only stores the map reference; the gestures, markers and listeners are set up in
        // setUpMap, which gets its map from the callback registered in onResume.
        mGoogleMap = googleMap;
    }

    /**
     * Create instance of Google Map Fragment.
     *
     * @param isCurrentLocation       check current location or search place
     * @param userSettingsFragment    user setting fragment object
     * @param userSettingFragmentData user setting data
     * @return instance of Google map fragment
     */
    public static GoogleMapFragment newInstance(boolean isCurrentLocation, UserSettingsFragment userSettingsFragment, UserSettingsModel userSettingFragmentData) {
        // The mode, model and caller are set directly on the new instance, so newInstance must be
        // used instead of the no-argument constructor.
        GoogleMapFragment fragment = new GoogleMapFragment();
        fragment.isCurrentLoc = isCurrentLocation;
        fragment.mUserSettingsModel = userSettingFragmentData;
        fragment.mUserSettingsFragment = userSettingsFragment;
        return fragment;
    }

    /**
     * Called when the fragment is created.
     *
     * @param savedInstanceState Store fragment saved state
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onPrepareOptionsMenu is called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Assumes the menu inflated elsewhere already has an item with id save; the item is hidden
        // while the map is shown.
        menu.findItem(R.id.save).setVisible(false);
    }

    /**
     * Get view of Google map fragment
     *
     * @param inflater           layout inflater
     * @param container          parent container reference
     * @param savedInstanceState Store fragment saved state
     * @return view of fragment
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View viewOfLayout = inflater.inflate(R.layout.google_map_fragment, container, false);
        mMapView = (MapView) viewOfLayout.findViewById(R.id.mapView);
        // The MapView must receive the fragment's lifecycle calls, beginning with onCreate here;
        // onResume, onPause, onDestroy, onLowMemory and onSaveInstanceState forward the rest.
        mMapView.onCreate(savedInstanceState);
        mSearchPlaceTV = (TextView) viewOfLayout.findViewById(R.id.tv_search_location);
        mOKBTN = (Button) viewOfLayout.findViewById(R.id.btn_ok);
        TypeFaceUtil.setViewTypeFace(mMapView, Constants.THIN_FONT);
        TypeFaceUtil.setViewTypeFace(mSearchPlaceTV, Constants.THIN_FONT);
        TypeFaceUtil.setViewTypeFace(mOKBTN, Constants.REGULAR_FONT);
        // In current-location mode there is nothing to search, so the label is removed and the
        // button clears the location instead of confirming it.
        if (isCurrentLoc) {
            mSearchPlaceTV.setVisibility(View.GONE);
            mOKBTN.setText(getString(R.string.clear_location));
        } else {
            mSearchPlaceTV.setVisibility(View.VISIBLE);
            mOKBTN.setText(getString(R.string.text_ok));
        }
        try {
            // Initialising Maps lets CameraUpdateFactory and BitmapDescriptorFactory be used once
            // the map is ready; any failure is ignored and setup continues.
            MapsInitializer.initialize(getActivity().getApplicationContext());
        } catch (Exception e) {
        }
        setClickListeners();
        return viewOfLayout;
    }

    /**
     * set all listeners for user click
     */
    private void setClickListeners() {
        mSearchPlaceTV.setOnClickListener(this);
        mOKBTN.setOnClickListener(this);
    }

    /**
     * Called when the fragment is resumed.
     */
    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
        // Runs on every resume, so setUpMap runs again each time and re-registers the listener or
        // moves the camera back to the saved location and redraws its marker.
        mMapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                setUpMap(googleMap);
            }
        });

    }

    /**
     * Called when the fragment is paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    /**
     * Called when the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }

    /**
     * Called when the fragment view is destroyed.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Called when the system is low on memory.
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mMapView.onLowMemory();
    }

    /**
     * Called when fragment's states are saved.
     *
     * @param outState Bundle object
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    public String getTitle() {
        return getString(R.string.location);
    }

    /**
     * Initialise all google map properties.
     *
     * @param googleMap google map object
     */
    void setUpMap(GoogleMap googleMap) {
        if (googleMap != null) {
            mGoogleMap = googleMap;
            mGoogleMap.getUiSettings().setZoomGesturesEnabled(true);
            mGoogleMap.getUiSettings().setRotateGesturesEnabled(true);
            if (!isCurrentLoc) {
                // The my-location layer needs location permission to have been granted at runtime.
                mGoogleMap.setMyLocationEnabled(true);
                mGoogleMap.getUiSettings().setMyLocationButtonEnabled(true);
                // Each camera move, including the one that showMarker animates, reverse-geocodes
                // the new centre through onCameraChanged.
                mGoogleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
                    @Override
                    public void onCameraChange(CameraPosition position) {
                        onCameraChanged(position);
                    }
                });
                int zoomPosition = 1;
                // Finds the view with id 1 in the map, takes its parent, and looks up the sibling
                // with id 2 (zoomPosition + zoomPosition) there; that view is the control being
                // moved.
                View zoomControl = ((View) mMapView.findViewById(Integer.parseInt("" + zoomPosition)).getParent()).findViewById(Integer.parseInt("" + (zoomPosition + zoomPosition)));

                // Margin around the control
                int btnWidth = 20;
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) zoomControl.getLayoutParams();
                //Clear default alignment
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);

                //Align to parent top
                lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                // Margins are in pixels: the top margin puts the control below the search label.
                // For example, a label at top 0 with height 100 gives a top margin of 120 and a
                // right margin of 20.
                lp.setMargins(0, mSearchPlaceTV.getTop() + mSearchPlaceTV.getHeight() + btnWidth, btnWidth, 0);
            } else {
                // Both coordinates must be non-null, because showUserCurrentAddress unboxes them
                // to double at the call.
                mLatitude = mUserSettingsModel.getLatitude();
                mLongitude = mUserSettingsModel.getLongitude();
                showLocationMarker();
            }
        }
    }

    /**
     * Update location when user move the map.
     *
     * @param position new position
     */
    void onCameraChanged(CameraPosition position) {
        // The map centre becomes the chosen point, so whatever the user pans to is what OK sends.
        mLongitude = position.target.longitude;
        mLatitude = position.target.latitude;
        // Returns the stored mAddress, so if geocoding fails the label keeps showing the previous
        // address, or nothing if none has been found yet.
        String updatedAddress = showUserCurrentAddress(mLatitude, mLongitude);
        mSearchPlaceTV.setText(updatedAddress);
    }

    /**
     * Show current Location on google map.
     */
    private void showLocationMarker() {
        showUserCurrentAddress(mLatitude, mLongitude);
        // The address is resolved first because showMarker uses mAddress as the marker title.
        showMarker();
    }

    /**
     * Callbacks when user change current location and search place.
     *
     * @param latitude  latitude
     * @param longitude longitude
     * @return address of that location
     */
    public String showUserCurrentAddress(double latitude, double longitude) {
        try {
            Geocoder geocoder;
            List<Address> addresses;
            // Uses the caller fragment's activity as the context and asks for at most one result.
            geocoder = new Geocoder(mUserSettingsFragment.getActivity(), Locale.getDefault());
            addresses = geocoder.getFromLocation(latitude, longitude, 1);
            // Builds the most detailed text available. With sub-locality Soho, locality London and
            // country United Kingdom it gives "Soho, London, United Kingdom"; without a
            // sub-locality it gives "London, United Kingdom"; with neither it gives only the
            // country. With no country name, mAddress and the label stay unchanged.
            if (!TextUtils.isEmpty(addresses.get(0).getCountryName())) {
                if (!TextUtils.isEmpty(addresses.get(0).getSubLocality())) {
                    mAddress = addresses.get(0).getSubLocality() + ", " + (TextUtils.isEmpty(addresses.get(0).getLocality()) ? "" : addresses.get(0).getLocality() + ", ") + addresses.get(0).getCountryName();
                } else if (!TextUtils.isEmpty(addresses.get(0).getLocality())) {
                    mAddress = addresses.get(0).getLocality() + ", " + addresses.get(0).getCountryName();
                } else {
                    mAddress = addresses.get(0).getCountryName();
                }
                mSearchPlaceTV.setText(mAddress);
            }
        } catch (Exception e) {
            // An empty result list throws at get(0), and that exception is caught here like
            // geocoder I/O errors, leaving mAddress as it was.
            e.printStackTrace();
        }
        return mAddress;
    }

    /**
     * Show marker on Google Map.
     */
    private void showMarker() {
        // Animates to zoom level 15 on the chosen point.
        mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mLatitude, mLongitude), 15));
        MarkerOptions marker = new MarkerOptions();
        marker.position(new LatLng(mLatitude, mLongitude));
        marker.title(mAddress);
        mSearchPlaceTV.setText(mAddress);
        marker.icon(BitmapDescriptorFactory.defaultMarker(330.0f));
        // Removing earlier markers keeps only one marker on the map.
        mGoogleMap.clear();
        mGoogleMap.addMarker(marker).showInfoWindow();
    }

    public void onLocationChanged(Location location) {
        // Overwrites the chosen coordinates without moving the camera or changing the label.
        mLatitude = location.getLatitude();
        mLongitude = location.getLongitude();
    }

    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    public void onProviderEnabled(String provider) {

    }

    public void onProviderDisabled(String provider) {

    }


    /**
     * Find and show location of place entered by user.
     */
    public void findPlace() {
        try {
            // Opens the full-screen place autocomplete; its result comes back in onActivityResult
            // under FIND_PLACE_CODE. If Play services is unavailable or needs repair, the error is
            // printed and nothing opens.
            Intent intent = new PlaceAutocomplete.IntentBuilder(PlaceAutocomplete.MODE_FULLSCREEN).build(getActivity());
            startActivityForResult(intent, FIND_PLACE_CODE);
        } catch (GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The keyboard is hidden for every result, including a cancelled one.
        Utils.hideKeyboard(getActivity(), mSearchPlaceTV);
        switch (requestCode) {
            case FIND_PLACE_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    // Uses the picked place's coordinates and address; showMarker then animates
                    // the camera, and in search mode the camera listener afterwards replaces the
                    // coordinates and label with the reverse-geocoded camera target.
                    Place place = PlaceAutocomplete.getPlace(getActivity(), data);
                    mLongitude = place.getLatLng().longitude;
                    mLatitude = place.getLatLng().latitude;
                    mAddress = (String) place.getAddress();
                    showMarker();
                } else if (resultCode == PlaceAutocomplete.RESULT_ERROR) {
                    PlaceAutocomplete.getStatus(getActivity(), data);
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_search_location:
                findPlace();
                break;
            case R.id.btn_ok:
                // In current-location mode the button clears the location, sending null for both
                // coordinates.
                if (isCurrentLoc) {
                    mUserSettingsFragment.onRecieveLocation(null, null);
                    getActivity().getSupportFragmentManager().popBackStack();
                } else {
                    if (mLatitude != null && mLongitude != null) {
                        mUserSettingsFragment.onRecieveLocation(mLatitude, mLongitude);
                        getActivity().getSupportFragmentManager().popBackStack();
                    } else {
                        // Disabled while the dialog is open so that repeated taps cannot stack
                        // dialogs, and re-enabled when the dialog reports done.
                        mOKBTN.setEnabled(false);
                        Utils.showDialog(getActivity(), getString(R.string.text_save_location), "", new DialogOkCallback() {
                            @Override
                            public void setDone(boolean success) {
                                mOKBTN.setEnabled(true);
                            }
                        });
                    }
                }
                break;
        }
    }
}
