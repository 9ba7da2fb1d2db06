package com.taobao.statistic;

import java.util.Arrays;
import java.util.List;

/**
 * Fixed lists the engine reads.
 */
public final class TrackerConstants {

    /**
     * App keys whose user nick is kept across runs.
     */
    public static final List<String> LONG_LOGIN_APP_KEYS = Arrays.asList("dw-mdsm");

    /**
     * Keys asked from the statistics server's config answer.
     */
    public static final List<String> CONFIG_KEYS = Arrays.asList("upload_interval", "sample_rate");
}
