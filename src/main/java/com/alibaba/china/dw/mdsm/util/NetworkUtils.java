/*
 * Reports whether ConnectivityManager has an active network marked available. With no active
 * network it returns false rather than throwing.
 */
package com.alibaba.china.dw.mdsm.util;

import android.content.Context;
import android.net.ConnectivityManager;

public final class NetworkUtils {

    public static boolean isNetworkAvailable(Context context) {
        final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null
                ? cm.getActiveNetworkInfo().isAvailable()
                : false;
    }
}
