// Stand-in for the HMS location kit (com.huawei.hms.location), which the registry does not serve.
// Plain stand-in for the fused location provider: it hands on what the system LocationManager
// (Robolectric's ShadowLocationManager in tests) reports for the GPS and network providers.
package com.huawei.hms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.Tasks;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderClient {
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    private final LocationManager locationManager;
    private final Map<LocationCallback, LocationListener> listeners = new HashMap<>();

    FusedLocationProviderClient(Context context) {
        locationManager = (LocationManager) context.getApplicationContext()
                .getSystemService(Context.LOCATION_SERVICE);
    }

    /** The newest last-known location of the system providers (null result when there is none). */
    public Task<Location> getLastLocation() {
        try {
            Location best = null;
            for (String provider : PROVIDERS) {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
            return Tasks.fromResult(best);
        } catch (SecurityException e) {
            return Tasks.fromException(e);
        }
    }

    public Task<Void> requestLocationUpdates(LocationRequest request, final LocationCallback callback, Looper looper) {
        removeListener(callback);
        LocationListener listener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
                callback.onLocationAvailability(new LocationAvailability(true));
            }

            @Override
            public void onProviderDisabled(String provider) {
                callback.onLocationAvailability(new LocationAvailability(anyProviderEnabled()));
            }
        };
        Looper target = looper != null ? looper : Looper.getMainLooper();
        // Only interval and smallest displacement reach the system; priority, fastest interval and
        // max wait time are ignored here, unlike HMS.
        long interval = request != null ? request.getInterval() : 0L;
        float displacement = request != null ? request.getSmallestDisplacement() : 0F;
        try {
            boolean registered = false;
            for (String provider : PROVIDERS) {
                if (isEnabled(provider)) {
                    locationManager.requestLocationUpdates(provider, interval, displacement, listener, target);
                    registered = true;
                }
            }
            synchronized (listeners) {
                listeners.put(callback, listener);
            }
            callback.onLocationAvailability(new LocationAvailability(registered));
            return Tasks.fromResult(null);
        } catch (SecurityException e) {
            locationManager.removeUpdates(listener);
            return Tasks.fromException(e);
        }
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        removeListener(callback);
        return Tasks.fromResult(null);
    }

    private void removeListener(LocationCallback callback) {
        LocationListener old;
        synchronized (listeners) {
            old = listeners.remove(callback);
        }
        if (old != null) {
            locationManager.removeUpdates(old);
        }
    }

    private boolean anyProviderEnabled() {
        for (String provider : PROVIDERS) {
            if (isEnabled(provider)) {
                return true;
            }
        }
        return false;
    }

    private boolean isEnabled(String provider) {
        try {
            return locationManager.isProviderEnabled(provider);
        } catch (RuntimeException e) {
            return false;
        }
    }
}
