/*
 * Two callbacks: a server timestamp as a long, and a user id with name.
 */
package com.taobao.statistic;

/**
 * What the engine is told from outside: the server time and the user's identity.
 */
public interface StatisticCallback {
    void onTimestampArrive(long timestamp);

    void onUserIdentity(String userId, String userName);
}
