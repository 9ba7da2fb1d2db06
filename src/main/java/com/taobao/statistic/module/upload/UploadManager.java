/*
 * Keeps connectivity listeners and ties them to a ConnectionChangeReceiver registered for
 * CONNECTIVITY_ACTION. The receiver is kept in the engine's config: isRegistered tests that stored
 * value and unregister removes it, so register has to come before unregister.
 */
package com.taobao.statistic.module.upload;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.taobao.statistic.base.BaseModule;
import com.taobao.statistic.engine.EngineContext;

import java.util.concurrent.CopyOnWriteArrayList;

import org.usertrack.android.library.connection.ConnectionCallback;
import org.usertrack.android.library.connection.ConnectionChangeReceiver;

/**
 * Listens for the network coming back and tells its listeners, so that waiting packets leave.
 */
public final class UploadManager extends BaseModule {

    /**
     * Copy-on-write lets the receiver iterate while listeners are added from other threads. The
     * receiver holds this same list, so listeners added after register are still told.
     */
    private final CopyOnWriteArrayList<ConnectionCallback> listeners = new CopyOnWriteArrayList<ConnectionCallback>();

    public UploadManager(EngineContext engine) {
        super(engine);
    }

    public void addListener(ConnectionCallback listener) {
        // addIfAbsent keeps one entry per listener, so adding it again does not make it flush
        // twice per broadcast.
        listeners.addIfAbsent(listener);
    }

    public boolean isRegistered() {
        return engine.getConfig().getConnectionReceiver() != null;
    }

    public void register(Context context) {
        ConnectionChangeReceiver receiver = new ConnectionChangeReceiver(listeners);
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // The receiver is stored only after registerReceiver returned, so if that call throws,
        // isRegistered stays false.
        engine.getConfig().setConnectionReceiver(receiver);
        engine.getConfig().setNetworkListening(true);
    }

    public void unregister(Context context) {
        context.unregisterReceiver(engine.getConfig().getConnectionReceiver());
        engine.getConfig().setConnectionReceiver(null);
        engine.getConfig().setNetworkListening(false);
    }
}
