/*
 * Answers both session calls from values fixed at construction, so every record passed through one
 * listener shares the same id and the same clock shift.
 */
package org.usertrack.android.utils;

import java.util.Date;
import java.util.UUID;

/**
 * Session fields on the server's clock: one session id for this listener's life, and each record's
 * time moved by the server's offset.
 */
public final class TimeOffsetListener implements AdashListener {

    private final long offset;

    /**
     * A random UUID without hyphens gives 32 hex characters, returned whatever time is passed.
     */
    private final String sessionId = UUID.randomUUID().toString().replace("-", "");

    public TimeOffsetListener(long offset) {
        this.offset = offset;
    }

    public String getSessionId(Date time) {
        return sessionId;
    }

    public long getSessionStart(Date time) {
        // An offset of 5000 moves a record at 1,000,000 ms to 1,005,000; a negative offset moves
        // it back.
        return time.getTime() + offset;
    }
}
