// Stand-in for the Google Maps add-on's MyLocationOverlay. It finds the device's position for
// real through the system's LocationManager; it draws no marker, since the MapView it belongs to
// draws no map.
package com.google.android.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class MyLocationOverlay extends Overlay {
    private final LocationManager mLocationManager;
    /** Waiting for the first fix; run once and dropped. */
    private final List<Runnable> mFirstFixRunnables = new ArrayList<Runnable>();
    private GeoPoint mMyLocation;
    private boolean mMyLocationEnabled;

    /** Updates come on the main looper, so the runnables run on the main thread. */
    private final LocationListener mListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            mMyLocation = new GeoPoint((int) Math.round(location.getLatitude() * 1e6),
                    (int) Math.round(location.getLongitude() * 1e6));
            List<Runnable> runnables = new ArrayList<Runnable>(mFirstFixRunnables);
            mFirstFixRunnables.clear();
            for (Runnable runnable : runnables) {
                runnable.run();
            }
        }
    };

    /** The map view would show the marker; here nothing is drawn on it. */
    public MyLocationOverlay(Context context, MapView mapView) {
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void enableMyLocation() {
        for (String provider : mLocationManager.getAllProviders()) {
            mLocationManager.requestLocationUpdates(provider, 0, 0, mListener,
                    Looper.getMainLooper());
        }
        mMyLocationEnabled = true;
    }

    public void disableMyLocation() {
        mLocationManager.removeUpdates(mListener);
        mMyLocationEnabled = false;
    }

    public boolean isMyLocationEnabled() {
        return mMyLocationEnabled;
    }

    /** Runs the runnable at the first fix, or at once if there is one already. */
    public void runOnFirstFix(Runnable runnable) {
        if (mMyLocation != null) {
            runnable.run();
        } else {
            mFirstFixRunnables.add(runnable);
        }
    }

    /** The last fix, or null before the first one. */
    public GeoPoint getMyLocation() {
        return mMyLocation;
    }
}
