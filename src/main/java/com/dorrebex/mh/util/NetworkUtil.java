/*
 * Reports whether the device has a connected active network, and in a second form also shows a
 * short toast when it does not; a missing context or connectivity service gives false rather than
 * an exception.
 */
package com.dorrebex.mh.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.dorrebex.mh.R;

/**
 * 网络状态
 */
public class NetworkUtil {

    private NetworkUtil() {
    }

    public static boolean isNetworkConnected(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // A null info means no active network, which counts as disconnected.
        return info != null && info.isConnected();
    }

    /**
     * 无网络时提示
     */
    public static boolean isNetworkConnectedWithToast(Context context) {
        boolean connected = isNetworkConnected(context);
        // Checks context again because isNetworkConnected also returns false for a null context,
        // and a toast needs a real one.
        if (!connected && context != null) {
            Toast.makeText(context, R.string.tip_network_unavailable, Toast.LENGTH_SHORT).show();
        }
        return connected;
    }
}
