/*
 * Reports the kind of the active connection. It reads the ConnectivityManager through the game
 * activity that MMContext holds.
 */
package com.lanravex.mmsdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lanravex.mmsdk.logic.MMContext;

public class NetworkUtils {

    /**
     * "wifi", "mobile" or "none" for the active network.
     */
    public static String getNetworkType() {
        // Any exception, such as a missing activity or service, is caught and reported as "none".
        try {
            ConnectivityManager cm = (ConnectivityManager) MMContext.getGameActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return "none";
            }
            // Any connected network that is not Wi-Fi, ethernet included, is reported as "mobile".
            return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
        } catch (Exception e) {
            return "none";
        }
    }
}
