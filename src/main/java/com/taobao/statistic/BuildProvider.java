/*
 * One method supplies the build's version text as a string.
 */
package com.taobao.statistic;

/**
 * Implemented by the optional build class com.taobao.statistic.Build.
 */
public interface BuildProvider {
    String getVersionInfo();
}
