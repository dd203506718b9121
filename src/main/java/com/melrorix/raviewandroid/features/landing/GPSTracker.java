/*
 * Finds the device position for the landing screen and hands it to LandingFragment. getLocation
 * must run first: it obtains the LocationManager, prefers GPS over network, and registers for
 * updates and calls updateCordinates, on Marshmallow and above only after a runtime permission
 * grant through BaseActivity. updateCordinates takes the best cached fix it can find or waits for
 * the first GPS fix through the status listener, and updateGPSCoordinates stores the coordinates
 * and forwards non-zero ones to the fragment. The update callbacks are empty, so coordinates come
 * only from last-known fixes. stopUsingGPS removes each listener this class registers.
 */
package com.melrorix.raviewandroid.features.landing;

import android.Manifest;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.melrorix.raviewandroid.features.activities.UserActivity;
import com.melrorix.raviewandroid.features.base.BaseActivity;
import com.melrorix.raviewandroid.util.Utils;
import com.melrorix.rtp.Helper;
import com.melrorix.rtp.IsPermissionGrantedInterface;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GPSTracker implements LocationListener, GpsStatus.Listener {

    // Declaring a Location Manager
    protected LocationManager locationManager;
    /**
     * Must be a BaseActivity for the permission request on Marshmallow and above, and a
     * UserActivity when permission is denied, since both are cast from it.
     */
    private final Context mContext;
    // flag for GPS status
    private boolean isGPSEnabled = false;
    // flag for network status
    private boolean isNetworkEnabled = false;
    // flag for GPS tracking is enabled
    private boolean isGPSTrackingEnabled = false;
    // Location
    private Location location;
    // How many results the Geocoder should return
    private int geocoderMaxResults = 1;
    /**
     * providerInfo holds the provider picked by getLocation and stays null when neither GPS nor
     * network is enabled.
     */
    private String providerInfo, beforeEnable;
    private static String TAG = GPSTracker.class.getName();
    /**
     * Cast to LandingFragment whenever coordinates are delivered, so it must be one.
     */
    private Fragment fragment;
    // Listener registered for updates after the runtime permission grant
    private LocationListener permissionUpdatesListener;

    public GPSTracker(Fragment fragment, Context context) {
        this.fragment = fragment;
        this.mContext = context;
    }

    /**
     * Scans every enabled provider's cached fix and keeps the one with the smallest accuracy
     * radius; for example, GPS at 20 m and network at 50 m gives the GPS fix. Returns null when no
     * provider is enabled or none has a cached fix.
     */
    private Location getLastKnownLocation() {
        List<String> providers = locationManager.getProviders(true);
        Log.d("Providers", "" + providers);
        Location bestLocation = null;
        for (String provider : providers) {
            Location l = locationManager.getLastKnownLocation(provider);
            Log.d("Best Location", "" + l);
            if (l == null) {
                continue;
            }
            if (bestLocation == null || l.getAccuracy() < bestLocation.getAccuracy()) {

                bestLocation = l;
                Log.d("Best Location", l.getAccuracy() + "  " + l.getLatitude() + "  " + l.getLongitude());
            }
        }
        return bestLocation;
    }

    /**
     * Tries the chosen provider's cached fix first, then the best fix across providers, and only
     * if both are missing waits for a GPS first fix. Does nothing before getLocation has set
     * locationManager.
     */
    private void updateCordinates() {
        Log.d("LocationManager", "" + locationManager);
        if (locationManager != null) {
            location = locationManager.getLastKnownLocation(providerInfo);

            Log.d("Location", "" + location);
            if (location == null) {
                location = getLastKnownLocation();
                if (location == null) {
                    // No cached fix anywhere: onGpsStatusChanged finishes the job once the first
                    // GPS fix arrives.
                    locationManager.addGpsStatusListener(this);
                } else {
                    updateGPSCoordinates();
                }
            } else {
                updateGPSCoordinates();
            }
        }
    }

    /**
     * Returns at most geocoderMaxResults addresses in English, or null when there is no location
     * yet or the lookup throws IOException.
     */
    public List<Address> getGeocoderAddress(Context context) {
        if (location != null) {
            Geocoder geocoder = new Geocoder(context, Locale.ENGLISH);
            try {
                // Uses the cached latitude and longitude fields, which updateGPSCoordinates or the
                // getters fill, rather than reading location here.
                return geocoder.getFromLocation(latitude, longitude, geocoderMaxResults);
            } catch (IOException ignored) {
            }
        }
        return null;
    }

    public boolean getIsGPSTrackingEnabled() {
        return this.isGPSTrackingEnabled;
    }

    // The minimum distance to change Updates in meters
    private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 10; // 10 meters

    // The minimum time between updates in milliseconds
    private static final long MIN_TIME_BW_UPDATES = 1000 * 5 * 1; // 5 seconds
    // Declaring latitude / longitude
    private double latitude = 0.0;

    /**
     * Refreshes the cached value from the current location when one exists; otherwise returns the
     * last cached value, 0.0 if none was ever set.
     */
    public double getLatitude() {
        if (location != null) {
            latitude = location.getLatitude();
        }
        return latitude;
    }

    private double longitude = 0.0;

    /**
     * Exceptions thrown anywhere in this method are swallowed by its catch, so a failure leaves
     * the tracker without any update registration.
     */
    public void getLocation() {
        try {

            locationManager = (LocationManager) mContext
                    .getSystemService(Context.LOCATION_SERVICE);
            // getting GPS status
            isGPSEnabled = locationManager
                    .isProviderEnabled(LocationManager.GPS_PROVIDER);
            // getting network status
            isNetworkEnabled = locationManager
                    .isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            // GPS wins when both are on; network is used only when GPS is off.
            if (isGPSEnabled) {
                isGPSTrackingEnabled = true;
                providerInfo = LocationManager.GPS_PROVIDER;
            } else if (isNetworkEnabled) {
                this.isGPSTrackingEnabled = true;
                providerInfo = LocationManager.NETWORK_PROVIDER;
            }

            // Below Marshmallow no runtime permission is needed, and zero time and distance ask
            // for updates as often as the provider delivers them.
            if (!Utils.isOsMarshmallowOrAbove()) {
                if (!providerInfo.isEmpty()) {
                    locationManager.requestLocationUpdates(providerInfo, 0, 0, this);
                    updateCordinates();
                }
            } else {
                ArrayList<String> permissionArray = new ArrayList<>();
                permissionArray.add(Manifest.permission.ACCESS_FINE_LOCATION);
                permissionArray.add(Manifest.permission.ACCESS_COARSE_LOCATION);
                ((BaseActivity) mContext).getPermission(permissionArray, new IsPermissionGrantedInterface() {
                    @Override
                    public void Done(boolean isPermissionGranted) {
                        if (isPermissionGranted) {
                            if (providerInfo != null && !providerInfo.isEmpty()) {
                                // The listener is kept in a field so stopUsingGPS can unregister
                                // it later.
                                locationManager.requestLocationUpdates(providerInfo, 0, 0, permissionUpdatesListener = new LocationListener() {
                                    @Override
                                    public void onLocationChanged(Location location) {
                                    }

                                    @Override
                                    public void onStatusChanged(String provider, int status, Bundle extras) {
                                    }

                                    @Override
                                    public void onProviderEnabled(String provider) {
                                    }

                                    @Override
                                    public void onProviderDisabled(String provider) {
                                    }
                                });

                                updateCordinates();
                            }
                        } else {
                            // On denial the user is sent to the app info screen instead of getting
                            // coordinates.
                            Helper.showAppInfo((UserActivity) mContext);
                        }
                    }
                });
            }
        } catch (Exception e) {

        }
    }

    public double getLongitude() {
        if (location != null) {
            this.longitude = location.getLongitude();
        }
        return this.longitude;
    }

    /**
     * Re-reads only the GPS provider state, replacing locationManager and updating isGPSEnabled;
     * network availability is not checked here.
     */
    public boolean isGPSEnable() {
        locationManager = (LocationManager) mContext
                .getSystemService(Context.LOCATION_SERVICE);
        boolean value = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        isGPSEnabled = value;
        return value;
    }

    @Override
    public void onLocationChanged(Location location) {

    }

    /**
     * Stop using GPS listener
     * Calling this function will stop using GPS in your app
     */
    public void stopUsingGPS() {
        // Does nothing if getLocation has never run. It removes the updates and the GPS status
        // listener registered by this tracker.
        if (locationManager != null) {
            locationManager.removeUpdates(GPSTracker.this);
            // This listener exists only after the Marshmallow-and-above grant path ran.
            if (permissionUpdatesListener != null) {
                locationManager.removeUpdates(permissionUpdatesListener);
            }
            locationManager.removeGpsStatusListener(this);
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    /**
     * Reacts only to the first-fix event; the listener is removed once that yields a cached GPS
     * fix, and stays registered if the fix is still null.
     */
    @Override
    public void onGpsStatusChanged(int event) {
        switch (event) {
            case GpsStatus.GPS_EVENT_FIRST_FIX:
                location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (location != null) {
                    updateGPSCoordinates();
                    locationManager.removeGpsStatusListener(this);
                }
                break;
        }
    }

    /**
     * Logs the previous coordinates, then copies the new ones from location and reports them to
     * the fragment.
     */
    public void updateGPSCoordinates() {
        if (location != null) {
            Log.d("Location info", "lat: " + latitude + "    long: " + longitude);
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            // A coordinate of exactly zero is treated as no fix: latitude 0.0 with longitude 12.5
            // is stored but not reported.
            if (0.0 != latitude && 0.0 != longitude) {
                ((LandingFragment) fragment).onRecieveLocation(latitude, longitude);
            }
        }
    }
}
