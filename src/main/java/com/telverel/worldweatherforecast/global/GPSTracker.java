/*
 * Tracks the device position through the GPS or the network location provider. The constructor
 * registers for updates on enabled providers in turn and sets the static location from the first
 * last-known fix it finds; onLocationChanged keeps it current afterwards. Because location is
 * static, all tracker instances and their callers share one value.
 */
package com.telverel.worldweatherforecast.global;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

/**
 * Reads the phone's position from the GPS or the network provider. The last known location goes
 * into the static location field, and location updates keep it current while the tracker runs.
 */
public class GPSTracker implements LocationListener {
    public static Location location;
    /**
     * Updates come at most once every 60 × 1000 ms, which is one minute, and only after a move of
     * 10 metres.
     */
    private static final long MIN_TIME_BW_UPDATES = 60 * 1000;
    private static final float MIN_DISTANCE_CHANGE_FOR_UPDATES = 10;
    private boolean canGetLocation = false;

    @SuppressLint("MissingPermission")
    public GPSTracker(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            // GPS is tried first. The loop stops at the first enabled provider that has a
            // last-known fix, so the network provider is registered only when GPS is off or has no
            // fix.
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (locationManager.isProviderEnabled(provider)) {
                    canGetLocation = true;
                    locationManager.requestLocationUpdates(provider, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                    Location lastKnown = locationManager.getLastKnownLocation(provider);
                    if (lastKnown != null) {
                        location = lastKnown;
                        break;
                    }
                }
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    public boolean canGetLocation() {
        return canGetLocation;
    }

    public double getLatitude() {
        // With no fix yet, both getters return 0.
        return location != null ? location.getLatitude() : 0;
    }

    public double getLongitude() {
        return location != null ? location.getLongitude() : 0;
    }

    @Override
    public void onLocationChanged(Location changed) {
        location = changed;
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
}
