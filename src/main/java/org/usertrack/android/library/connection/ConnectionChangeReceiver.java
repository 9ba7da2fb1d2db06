/*
 * Handles connectivity broadcasts by asking ConnectivityManager for the active network instead of
 * reading the intent. When that network is connected, every callback in the shared list is called
 * in list order on the receiver's thread.
 */
package org.usertrack.android.library.connection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.List;

/**
 * Receives the connectivity broadcast and tells the callbacks when a network is connected.
 */
public final class ConnectionChangeReceiver extends BroadcastReceiver {

    private final List<? extends ConnectionCallback> callbacks;

    public ConnectionChangeReceiver(List<? extends ConnectionCallback> callbacks) {
        // The list is kept, not copied, so callbacks added to it later are seen by the next
        // broadcast.
        this.callbacks = callbacks;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service or no active network counts as disconnected, and nothing is called.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            for (ConnectionCallback callback : callbacks) {
                callback.onDispatchFlush();
            }
        }
    }
}
