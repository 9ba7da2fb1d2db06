/*
 * Keeps a list of config keys guarded by the instance lock. fetch makes one GET to the gc URL and
 * reads the JSON body. It copies each listed key the answer contains into the common store as a
 * string and commits. Only then does it hand the timestamp field to the data listener. Any failure
 * on the way, whether network, JSON or a missing timestamp, is logged and ends the fetch.
 */
package com.taobao.statistic.module.config;

import com.taobao.statistic.base.BaseModule;
import com.taobao.statistic.engine.EngineContext;
import com.taobao.statistic.engine.TBSLogger;
import com.taobao.statistic.engine.store.KeyValueStore;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Asks the statistics server (gc URL) for its time and for the values of the config keys. The
 * time goes to the engine's listener; the values are kept in the common store.
 */
public final class RemoteConfig extends BaseModule {

    /**
     * Starts empty, so a fetch before any addKey stores nothing but still passes on the time.
     */
    private final List<String> keys = new ArrayList<String>();

    public RemoteConfig(EngineContext engine) {
        super(engine);
    }

    public synchronized void clearKeys() {
        keys.clear();
    }

    public synchronized void addKey(String key) {
        keys.add(key);
    }

    /**
     * Blocks on the network. Answers {"timestamp": server time in ms, key: value, ...}.
     */
    public void fetch() {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(engine.getUrlBuilder().getGcUrl()).openConnection();
            // Connect and read each wait at most 10 seconds.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            // read returns -1 at end of stream, which the > 0 test stops on.
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            JSONObject answer = new JSONObject(body.toString("UTF-8"));
            KeyValueStore store = engine.getStoreManager().getCommonStore();
            if (store != null) {
                // Holding the lock while iterating stops clearKeys or addKey on another thread
                // from changing the list mid-loop. Such a change would throw
                // ConcurrentModificationException.
                synchronized (this) {
                    for (String key : keys) {
                        if (answer.has(key)) {
                            // getString turns a non-string value into text, so {"sample_rate": 10}
                            // is stored as "10".
                            store.putString(key, answer.getString(key));
                        }
                    }
                }
                // Committed outside the lock and before the timestamp is read, so the stored
                // values survive a bad timestamp.
                store.commit();
            }
            // Read last. A missing or non-numeric timestamp, or a null data listener, throws here
            // after the values are stored and is caught below.
            engine.getDataListener().onTimestampArrive(answer.getLong("timestamp"));
        } catch (Exception e) {
            TBSLogger.logError(0, "RemoteConfig", "gc failed: " + e);
        }
    }
}
