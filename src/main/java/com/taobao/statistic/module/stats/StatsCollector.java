package com.taobao.statistic.module.stats;

/**
 * Statistics module of the engine; it takes its place among the modules and holds no state yet.
 */
public final class StatsCollector {
}
