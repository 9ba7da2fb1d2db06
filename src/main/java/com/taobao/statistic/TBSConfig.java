/*
 * Holds a static app key for shared stores and rewrites statistics URLs according to a system
 * property.
 */
package com.taobao.statistic;

/**
 * Engine-wide settings.
 */
public final class TBSConfig {

    /**
     * App key of the stores shared by every tracker.
     */
    public static String globalAppKey = "UTGlobal";

    /**
     * The system property "tbs.server" (scheme, host and port) replaces the statistics server of
     * a URL; unset, the URL stays as it is.
     */
    public static String redirect(String url) {
        String server = System.getProperty("tbs.server");
        // The scheme and the host part up to the first slash are replaced by the property, so the
        // path and query stay. A URL whose scheme is not lowercase does not match and is returned
        // unchanged. A "$" or backslash in the property is read as replaceFirst syntax.
        return server == null || server.length() == 0 ? url : url.replaceFirst("^[a-z]+://[^/]+", server);
    }
}
