/*
 * Two states only; the enum carries no other data.
 */
package com.taobao.statistic;

/**
 * State of the host app, as reported with the init event.
 */
public enum AppStatus {
    STARTED, STOPPED
}
