package com.taobao.statistic.engine;

import com.taobao.statistic.base.BaseModule;
import com.taobao.statistic.engine.store.KeyValueStore;
import com.taobao.statistic.module.log.LogFormatter;

import org.usertrack.android.utils.SessionListener;
import org.usertrack.android.utils.StringUtils;

import java.io.UnsupportedEncodingException;
import java.util.Date;

public final class TraceRecorder extends BaseModule {
    private String lastContent = "";
    private long lastTime = 0;
    private long lastFlushTime = System.currentTimeMillis();
    /**
     * -1 means not yet loaded; the first record reads R_IDX and later ones count up in memory.
     */
    private long recordIndex = -1L;

    public TraceRecorder(EngineContext context) { super(context); }

    private static byte[] toUtf8Bytes(String str) {
        byte[] bytes = null;
        if (!StringUtils.isEmpty(str)) {
            try { bytes = str.getBytes("UTF-8"); }
            catch (UnsupportedEncodingException e) { e.printStackTrace(); }
        }
        return bytes;
    }

    public final void record(java.util.Date time, long dep, String eventId, int eventType, String appKey, String appVersion, String channel, String... params) {
        if (!engineContext.getConfig().isInitialized()) return;
        StringBuffer sb = new StringBuffer(200);
        // E.g. eventId E, type 2, key k, version 1, channel c, params {x=1} and dep 0 give
        // E||2||k||1||c||x=1,dep=0; with no params the tail is just dep=0.
        sb.append(eventId).append("||").append(eventType).append("||").append(appKey).append("||")
          .append(appVersion).append("||").append(channel).append("||");

        if (params != null && params.length > 0) {
            for (int i = 0; i < params.length; i++) {
                if (i != 0) sb.append(",");
                sb.append(params[i]);
            }
            sb.append(",dep=").append(dep);
        } else {
            sb.append("dep=").append(dep);
        }

        // the record without its index, which differs every time: what the duplicate check compares
        String eventContent = sb.toString();

        // 检查索引初始化
        if (recordIndex == -1) {
            KeyValueStore dbOpenHelper = engineContext.getStoreManager().getCommonStore();
            // If the store is missing the index stays -1, is written as idx=-1 and then becomes 0,
            // so the store is not read again.
            if (dbOpenHelper != null) recordIndex = dbOpenHelper.getLong("R_IDX");
        }
        sb.append(",idx=").append(recordIndex);
        recordIndex++;
        // At Long.MAX_VALUE the stored R_IDX is set to 0 and committed; the in-memory counter is
        // left as is.
        if (recordIndex == 0x7fffffffffffffffL) {
            KeyValueStore dbOpenHelper = engineContext.getStoreManager().getCommonStore();
            if (dbOpenHelper != null) { dbOpenHelper.putLong("R_IDX", 0L); dbOpenHelper.commit(); }
        }
        // The index is written back at most about every 10 seconds, so the stored value can trail
        // the indexes already used; saveIndex forces the write.
        if (System.currentTimeMillis() - lastFlushTime > 10000) {
            KeyValueStore dbOpenHelper = engineContext.getStoreManager().getCommonStore();
            if (dbOpenHelper != null) { dbOpenHelper.putLong("R_IDX", recordIndex); dbOpenHelper.commit(); }
            lastFlushTime = System.currentTimeMillis();
        }

        String content = sb.toString();
        String sessionContent;
        SessionListener listener = engineContext.getListener();
        if (listener != null) {
            String sessionId = listener.getSessionId(time);
            long sessionStart = listener.getSessionStart(time);
            StringBuffer sessionSb = new StringBuffer(200);
            sessionSb.append(sessionId).append("||").append(sessionStart).append("||").append(content);
            sessionContent = sessionSb.toString();
        } else {
            sessionContent = "";
        }

        // Only the very first call seeds lastTime, so the 100 ms window below is measured from the
        // previous call.
        if (lastTime == 0) lastTime = time.getTime();

        // 100ms 内的相同内容视为重复，只打印不写入
        if (lastTime > 0 && (time.getTime() - lastTime) < 100 && lastContent.equals(eventContent)) {
            if (engineContext.getFeatureFlags().isSendEnabled())
                TBSLogger.logVerbose("TraceContent(X)", LogFormatter.format(sessionContent));
            else
                TBSLogger.logVerbose("TraceContent(X)", sessionContent);
            // E.g. the same event at 1000, 1050 and 1120 ms: the second is within 100 ms and
            // dropped, and because lastTime moves to 1050 the third is dropped too.
            lastTime = time.getTime();
            return;
        }

        // With no listener sessionContent is empty, and an empty session id makes it start with
        // "||"; either way nothing is written, but lastContent and lastTime still advance.
        if (StringUtils.isEmpty(sessionContent) || sessionContent.startsWith("||")) {
            lastContent = eventContent;
            lastTime = time.getTime();
            return;
        }

        byte[] data = null;
        if (!StringUtils.isEmpty(sessionContent)) {
            data = toUtf8Bytes(sessionContent);
        }
        if (data != null) {
            if (engineContext.getFeatureFlags().isSendEnabled())
                TBSLogger.logVerbose("TraceContent(√)", LogFormatter.format(sessionContent));
            else
                TBSLogger.logVerbose("TraceContent(√)", sessionContent);
            engineContext.getBufferManager().write(data);
        }
        lastContent = eventContent;
        lastTime = time.getTime();
    }

    public final void saveIndex() {
        KeyValueStore dbOpenHelper = engineContext.getStoreManager().getCommonStore();
        if (dbOpenHelper != null) { dbOpenHelper.putLong("R_IDX", recordIndex); dbOpenHelper.commit(); }
        lastFlushTime = System.currentTimeMillis();
    }
}
