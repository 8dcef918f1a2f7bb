// Stand-in for the HMS location kit (com.huawei.hms.location), which the registry does not serve.
// Answers from the system LocationManager: fine when GPS or network location is on, else a failure the
// user can resolve (RESOLUTION_REQUIRED).
package com.huawei.hms.location;

import android.content.Context;
import android.location.LocationManager;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.Tasks;
import com.huawei.hms.common.ResolvableApiException;

public class SettingsClient {
    private final Context context;

    SettingsClient(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Ignores [request]: only whether GPS or network location is on decides the answer.
     */
    public Task<LocationSettingsResponse> checkLocationSettings(LocationSettingsRequest request) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps = isEnabled(manager, LocationManager.GPS_PROVIDER);
        boolean network = isEnabled(manager, LocationManager.NETWORK_PROVIDER);
        if (gps || network) {
            return Tasks.fromResult(new LocationSettingsResponse(gps, network));
        }
        return Tasks.fromException(new ResolvableApiException(
                LocationSettingsStatusCodes.RESOLUTION_REQUIRED, "location settings are off"));
    }

    private static boolean isEnabled(LocationManager manager, String provider) {
        try {
            return manager != null && manager.isProviderEnabled(provider);
        } catch (RuntimeException e) {
            return false;
        }
    }
}
