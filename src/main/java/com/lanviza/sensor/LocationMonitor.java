/*
 * Turns location fixes and GPS satellite counts into location events. updateLocation stores the
 * latest fix and, on its first success, registers a GPS status listener that keeps satCount up to
 * date. collect compares the stored values with the last reported ones and queues a type 6 event
 * holding all four values only when one of them differs.
 */
package com.lanviza.sensor;

import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

import com.lanviza.LogTags;
import com.lanviza.event.Event;
import com.lanviza.events.EventQueue;

import java.util.HashMap;
import java.util.Map;

public class LocationMonitor extends Collector {

    private static final String LAT_KEY = "lat";
    private static final String LONG_KEY = "long";
    private static final String ACCURACY_KEY = "accuracy";
    private static final String SAT_COUNT_KEY = "satCount";

    private GpsStatus gpsStatus = null;

    private double latitude = 0.0;
    private double longitude = 0.0;
    private float accuracy = 0.0f;
    private int satCount = 0;

    /**
     * Values last sent by collect. Because they start at zero, the first fix with any non-zero
     * value is reported.
     */
    private double lastLatitude = 0.0;
    private double lastLongitude = 0.0;
    private float lastAccuracy = 0f;
    private int lastSatCount = 0;

    private boolean listening = false;
    private LocationManager locationManager;

    private GpsStatus.Listener gpsListener = new GpsStatus.Listener() {
        private int countSatellites(Iterable<GpsSatellite> sats) {
            int count = 0;
            for (@SuppressWarnings("unused") GpsSatellite s : sats) {
                count++;
            }
            return count;
        }

        @Override
        public void onGpsStatusChanged(int event) {
            switch (event) {
                case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
                    try {
                        // Passing the previous GpsStatus lets the manager refill it. Any exception
                        // leaves satCount unchanged.
                        gpsStatus = locationManager.getGpsStatus(gpsStatus);
                        satCount = countSatellites(gpsStatus.getSatellites());
                    } catch (Exception ex) {
                    }
                    break;
            }

        }
    };
    private boolean errorLogged = false;

    public LocationMonitor(EventQueue sink, LocationManager locationManager) {
        super(sink);
        this.locationManager = locationManager;
    }

    /**
     * The listening flag keeps the listener from being registered more than once.
     */
    private void startListening() {
        if (!listening) {
            locationManager.addGpsStatusListener(gpsListener);
            listening = true;
        }
    }

    @Override
    public void collect() {
        boolean updated = false;

        if (lastLatitude != latitude) {
            lastLatitude = latitude;
            updated = true;
        }

        if (lastLongitude != longitude) {
            lastLongitude = longitude;
            updated = true;
        }

        if (lastAccuracy != accuracy) {
            lastAccuracy = accuracy;
            updated = true;
        }

        if (lastSatCount != satCount) {
            lastSatCount = satCount;
            updated = true;
        }

        if (updated) {
            // All values go out as doubles, so accuracy and satCount are widened; a satCount of 7
            // is sent as 7.0.
            Map<String, Double> props = new HashMap<String, Double>(4);
            props.put(LAT_KEY, lastLatitude);
            props.put(LONG_KEY, lastLongitude);
            props.put(ACCURACY_KEY, (double) lastAccuracy);
            props.put(SAT_COUNT_KEY, (double) lastSatCount);
            Event e = new Event(6, props);
            getSink().enqueue(e);
        }
    }

    public void updateLocation(Location location) {
        try {

            latitude = location.getLatitude();
            longitude = location.getLongitude();
            // A fix without accuracy is reported with accuracy 0.
            accuracy = !location.hasAccuracy() ? 0f : location.getAccuracy();

            startListening();
        } catch (Exception e) {
            // Only the first failure is logged, so repeated bad fixes do not flood the log.
            if (!errorLogged) {
                Log.e(LogTags.TAG, "Error in onLocationChange", e);
                errorLogged = true;
            }
        }
    }
}
