/*
 * One method, called with the id before each record is written.
 */
package com.taobao.statistic.engine;

/**
 * Told the id of every event that is committed.
 */
public interface PageListener {
    void onEvent(int eventId);
}
