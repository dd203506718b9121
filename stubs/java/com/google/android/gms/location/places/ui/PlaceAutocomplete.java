// Stand-in for Google Play services places (host not rebuilt): PlaceAutocomplete. IntentBuilder
// builds an Intent with action ACTION_AUTOCOMPLETE that no activity answers; a run or test plays
// the user's part by returning RESULT_OK with newResultIntent(lat, lng, address) for the request
// (or RESULT_ERROR with EXTRA_STATUS_CODE). getPlace and getStatus read that result Intent.
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.maps.model.LatLng;

public class PlaceAutocomplete {

    public static final int MODE_FULLSCREEN = 1;
    public static final int MODE_OVERLAY = 2;
    public static final int RESULT_ERROR = Activity.RESULT_FIRST_USER + 1;

    public static final String ACTION_AUTOCOMPLETE = "com.google.android.gms.location.places.ui.stand_in.AUTOCOMPLETE";
    public static final String EXTRA_MODE = "com.google.android.gms.location.places.ui.stand_in.MODE";
    public static final String EXTRA_LATITUDE = "com.google.android.gms.location.places.ui.stand_in.LATITUDE";
    public static final String EXTRA_LONGITUDE = "com.google.android.gms.location.places.ui.stand_in.LONGITUDE";
    public static final String EXTRA_ADDRESS = "com.google.android.gms.location.places.ui.stand_in.ADDRESS";
    public static final String EXTRA_STATUS_CODE = "com.google.android.gms.location.places.ui.stand_in.STATUS_CODE";

    public static class IntentBuilder {
        private final int mode;

        public IntentBuilder(int mode) {
            this.mode = mode;
        }

        public Intent build(Activity activity) throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
            return new Intent(ACTION_AUTOCOMPLETE).putExtra(EXTRA_MODE, mode);
        }
    }

    /** The result Intent of a picked place. */
    public static Intent newResultIntent(double latitude, double longitude, String address) {
        return new Intent().putExtra(EXTRA_LATITUDE, latitude).putExtra(EXTRA_LONGITUDE, longitude)
                .putExtra(EXTRA_ADDRESS, address);
    }

    public static Place getPlace(Context context, Intent intent) {
        final LatLng latLng = new LatLng(intent.getDoubleExtra(EXTRA_LATITUDE, 0), intent.getDoubleExtra(EXTRA_LONGITUDE, 0));
        final String address = intent.getStringExtra(EXTRA_ADDRESS);
        return new Place() {
            @Override
            public LatLng getLatLng() {
                return latLng;
            }

            @Override
            public CharSequence getAddress() {
                return address;
            }
        };
    }

    public static Status getStatus(Context context, Intent intent) {
        // 13: CommonStatusCodes.ERROR
        return new Status(intent == null ? 13 : intent.getIntExtra(EXTRA_STATUS_CODE, 13));
    }
}
