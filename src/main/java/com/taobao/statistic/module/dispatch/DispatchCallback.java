/*
 * One method, given the Thread object of the engine thread that died.
 */
package com.taobao.statistic.module.dispatch;

/**
 * Told of an engine thread that has died, so that its work can be picked up again.
 */
public interface DispatchCallback {
    void handleThread(Thread thread);
}
