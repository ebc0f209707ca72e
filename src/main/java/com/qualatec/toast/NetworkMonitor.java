/*
 * Reads the active network through ConnectivityManager. getInstance classifies it into one shared
 * object's networkType, and the static checks report whether a connection is up.
 */
package com.qualatec.toast;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.qualatec.base.AppContext;

/**
 * The device's network state. networkType is refreshed on each getInstance: NONE, WIFI or MOBILE.
 */
public class NetworkMonitor {

    public static final byte NONE = 0;
    public static final byte WIFI = 1;
    public static final byte MOBILE = 2;

    private static final NetworkMonitor instance = new NetworkMonitor();

    public byte networkType = NONE;

    public static NetworkMonitor getInstance(Context context) {
        // Serialises the writes when several threads call getInstance at once.
        synchronized (instance) {
            instance.networkType = typeOf(activeNetwork(context));
        }
        return instance;
    }

    public static boolean isConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isNetworkAvailable(Context context) {
        return isConnected(context);
    }

    public static boolean isNetworkAvailable() {
        return isConnected(AppContext.getContext());
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service reads as no network.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    private static byte typeOf(NetworkInfo info) {
        if (info == null || !info.isConnected()) {
            return NONE;
        }
        // Any connected type other than Wi-Fi, e.g. Ethernet, counts as MOBILE.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? WIFI : MOBILE;
    }
}
