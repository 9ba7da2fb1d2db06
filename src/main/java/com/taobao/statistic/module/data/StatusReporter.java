/*
 * Drains NetworkMonitor's queue on the calling thread. Each packet's data is posted to the upload
 * URL, which is read again for every packet, and only HTTP 200 counts as sent. Packets behind a
 * failed one stay queued for the next dispatch. onPause only forwards to the engine's flushAll.
 */
package com.taobao.statistic.module.data;

import com.taobao.statistic.base.BaseModule;
import com.taobao.statistic.engine.EngineContext;
import com.taobao.statistic.engine.TBSLogger;
import com.taobao.statistic.module.network.NetworkMonitor;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends the waiting packets to the statistics server's upload URL, one POST each, the text-encoded
 * packet as the body.
 */
public final class StatusReporter extends BaseModule {

    private StatusReporter(EngineContext engine) {
        super(engine);
    }

    public static StatusReporter create(EngineContext engine) {
        return new StatusReporter(engine);
    }

    /**
     * Runs on the upload thread. A packet that fails is kept for a later pass while it has tries
     * left, and this pass ends.
     */
    public void dispatch() {
        NetworkMonitor monitor = engine.getNetworkMonitor();
        NetworkMonitor.Packet packet;
        // With no network monitor, nothing is sent and the method returns at once.
        while (monitor != null && (packet = monitor.poll()) != null) {
            if (!post(engine.getUrlBuilder().getUploadUrl(), packet.data)) {
                // The failed packet goes back through retry; the monitor decides whether it has
                // tries left.
                monitor.retry(packet);
                return;
            }
        }
    }

    private static boolean post(String url, String data) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "text/plain; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            // The body is the packet text as UTF-8 bytes, matching the charset in the header.
            out.write(data.getBytes("UTF-8"));
            out.close();
            int code = conn.getResponseCode();
            TBSLogger.logInfo(2, "Upload", "HTTP " + code);
            // Any other code, even another 2xx such as 204, counts as a failure.
            return code == HttpURLConnection.HTTP_OK;
        } catch (Exception e) {
            TBSLogger.logError(0, "Upload", "failed: " + e);
            // Every exception becomes false, so the packet is retried instead of the exception
            // leaving dispatch.
            return false;
        }
    }

    /**
     * The app goes to the background: index and sequence number are kept for the next run.
     */
    public void onPause() {
        engine.flushAll();
    }
}
