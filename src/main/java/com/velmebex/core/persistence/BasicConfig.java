/*
 * Lazily created singleton that hands out two per-install client values, each generated once and
 * then kept in ExpressPreference, plus two raw reads from TelephonyManager.
 */
package com.velmebex.core.persistence;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.velmebex.core.util.device.DeviceUtils;
import com.velmebex.core.util.storage.ExpressPreference;

public class BasicConfig {

    private final String CLIENT_ID = "client_id";
    private final String CLIENT_SD = "client_sd";

    private BasicConfig() {

    }

    public static BasicConfig getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * The JVM initializes Holder on the first getInstance call and only once, even with concurrent
     * callers.
     */
    private static class Holder {
        private static final BasicConfig INSTANCE = new BasicConfig();
    }

    public String getClientId() {
        // An empty stored value is replaced by the Android ID and saved, so later calls return the
        // saved value.
        String clientId = ExpressPreference.getCustomAppProfile(CLIENT_ID);
        if (TextUtils.isEmpty(clientId)) {
            clientId = DeviceUtils.getAndroidID();
            ExpressPreference.addCustomAppProfile(CLIENT_ID, clientId);
        }
        return clientId;
    }

    public String getClientSd() {
        // Set on the first call to the current epoch milliseconds as decimal text, then reused
        // from preferences.
        String clientSd = ExpressPreference.getCustomAppProfile(CLIENT_SD);
        if (TextUtils.isEmpty(clientSd)) {
            clientSd = DeviceUtils.getTimeStamp();
            ExpressPreference.addCustomAppProfile(CLIENT_SD, clientSd);
        }
        return clientSd;
    }
    public String getPhoneNumber1(Context context)
    {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getLine1Number();
    }
    public String getPhoneNumber2(Context context)
    {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getGroupIdLevel1();
    }
}
