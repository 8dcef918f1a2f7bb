/*
 * Static helpers that report device, screen, app and network facts. init stores the application
 * context and captures the WebView user agent once; every getter that reads mContext throws
 * NullPointerException until init has run, and getWebUserAgent returns null until then.
 * getDeviceNetWork instead takes its own context and builds a query-string style summary using two
 * private code-to-name mappers.
 */
package com.velmebex.core.util.device;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.webkit.WebView;

import java.util.UUID;

public class DeviceUtils {
    private static Context mContext;
    private static String mWebUserAgent;

    public static void init(Context context) {
        mContext = context.getApplicationContext();
        try {
            // A WebView is built only to read its default user agent; any failure leaves an empty
            // string instead.
            WebView webView = new WebView(mContext);
            mWebUserAgent = webView.getSettings().getUserAgentString();
        } catch (Exception e) {
            e.printStackTrace();
            mWebUserAgent = "";
        }
    }

    /**
     * Returns the Android ID, not a telephony identifier.
     */
    public static String getImei() {
        return getAndroidID();
    }

    /**
     * A new random UUID on every call; nothing is stored, so repeated calls give different values.
     */
    public static String getImsi() {
        return UUID.randomUUID().toString();
    }

    public static String getTimeStamp() {
        return String.valueOf(System.currentTimeMillis());
    }

    public static int getScreenWidth() {
        return mContext.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return mContext.getResources().getDisplayMetrics().heightPixels;
    }

    public static String getAndroidID() {
        return Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getWebUserAgent() {
        return mWebUserAgent;
    }

    /**
     * Any failure, including a missing package, returns an empty string instead of versionName.
     */
    public static String getVersion() {
        try {
            PackageManager manager = mContext.getPackageManager();
            PackageInfo info = manager.getPackageInfo(mContext.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The density scale factor, e.g. 2.0 on a 320 dpi screen.
     */
    public static float getDensity() {
        return mContext.getResources().getDisplayMetrics().density;
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getScale()
    {
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        // Height divided by width: 1920x1080 gives about 1.78 and returns "0", while 1024x768
        // gives about 1.33 and returns "1". A zero width gives infinity or NaN, and both fall to
        // "0".
        float screenInches = (float)dm.heightPixels / dm.widthPixels;
        if(screenInches <= 1.5)
        {
            return "1";
        } else
        {
            return "0";
        }
    }



    /**
     * Uses the passed context rather than mContext, so this works before init.
     */
    public static String getDeviceNetWork(Context context){
        TelephonyManager tm = (TelephonyManager)context.
                getSystemService(Context.TELEPHONY_SERVICE);
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connMgr.getActiveNetworkInfo();
        boolean isWifiConn = false;
        // Without an active connected network isWifiConn stays false, so conntype reports "mobile"
        // even when offline.
        if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
            isWifiConn = activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI;
        }
        // Produces text like "networktype=type_lte&networkopname=...&phonetype=gsm&conntype=wifi",
        // with each value appended unchanged.
        StringBuilder sb = new StringBuilder();
        sb.append("networktype=" + getNetworkType(tm.getNetworkType()));//网络类型

        sb.append("&networkopname=" + tm.getNetworkOperatorName());//网络系统运营商名字

        sb.append("&phonetype=" + getPhoneType(tm.getPhoneType()));//手机类型

        sb.append("&conntype=" + (isWifiConn ? "wifi" : "mobile"));
        return sb.toString();

    }
    /**
     * Maps a TelephonyManager network type code to a label; codes without a case, such as
     * NETWORK_TYPE_HSUPA or NETWORK_TYPE_HSPA, give "type_unknown".
     */
    private static String getNetworkType(int networkType){
        String typeString = "type_unknown";
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                typeString = "type_1xrtt";
                break;
            case TelephonyManager.NETWORK_TYPE_CDMA:
                typeString = "type_cdma";
                break;
            case TelephonyManager.NETWORK_TYPE_EDGE:
                typeString = "type_edge";
                break;
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                typeString = "type_ehrpd";
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                typeString = "type_evdo_0";
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                typeString = "type_evdo_a";
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                typeString = "type_evdo_b";
                break;
            case TelephonyManager.NETWORK_TYPE_GPRS:
                typeString = "type_gprs";
                break;
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                typeString = "type_hsdpa";
                break;
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                typeString = "type_hspap";
                break;
            case TelephonyManager.NETWORK_TYPE_IDEN:
                typeString = "type_iden";
                break;
            case TelephonyManager.NETWORK_TYPE_LTE:
                typeString = "type_lte";
                break;
            case TelephonyManager.NETWORK_TYPE_UMTS:
                typeString = "type_umts";
                break;
        }
        return typeString;
    }

    /**
     * PHONE_TYPE_NONE and any other code without a case give "none".
     */
    private static String getPhoneType(int phoneType){
        String typeString = "none";
        switch (phoneType) {
            case TelephonyManager.PHONE_TYPE_CDMA:
                typeString = "cdma";
                break;
            case TelephonyManager.PHONE_TYPE_GSM:
                typeString = "gsm";
                break;
            case TelephonyManager.PHONE_TYPE_SIP:
                typeString = "sip";
                break;
        }
        return typeString;
    }
}
