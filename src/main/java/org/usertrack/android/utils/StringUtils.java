/*
 * Provides string helpers that accept null.
 */
package org.usertrack.android.utils;

public final class StringUtils {

    /**
     * Only null and "" count as empty; " " does not.
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * @return the object's text, or "" for null
     */
    public static String asString(Object obj) {
        // Unlike ValueUtils.asString, null becomes "" rather than null.
        return obj == null ? "" : String.valueOf(obj);
    }
}
