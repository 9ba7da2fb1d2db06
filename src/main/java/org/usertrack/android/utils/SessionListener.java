/*
 * Supplies a record's session id and session start, each computed from the record's time.
 */
package org.usertrack.android.utils;

import java.util.Date;

/**
 * Gives the session fields that go in front of each trace record.
 */
public interface SessionListener {
    String getSessionId(Date time);

    long getSessionStart(Date time);
}
