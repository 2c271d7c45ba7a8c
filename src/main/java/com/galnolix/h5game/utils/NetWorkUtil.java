/*
 * Reads the active network from ConnectivityManager and reduces it to one string.
 */
package com.galnolix.h5game.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 功能描述：网络状态
 */
public class NetWorkUtil {

    /**
     * "unavailable" with no connected network, else the network's type name, such as "WIFI".
     */
    public static String getCurrentNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo is null when there is no default network, and a network still
        // connecting is not connected; both cases give "unavailable".
        if (info == null || !info.isConnected()) {
            return "unavailable";
        }
        return info.getTypeName();
    }
}
