/*
 * ConnectionChangeReceiver calls this hook once per broadcast that finds a connected network.
 */
package org.usertrack.android.library.connection;

/**
 * Told when the network is back, so that waiting data can leave.
 */
public interface ConnectionCallback {
    void onDispatchFlush();
}
