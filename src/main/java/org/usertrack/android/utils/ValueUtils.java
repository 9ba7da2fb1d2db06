/*
 * Every numeric reader goes through asDouble and narrows its result, so ints and longs share its
 * parsing and its fallback to 0.
 */
package org.usertrack.android.utils;

/**
 * Reads an untyped event argument as a value: numbers and booleans as they are or from their text;
 * null or text that does not parse gives 0 or false.
 */
public final class ValueUtils {

    /**
     * Unlike StringUtils.asString, null stays null here.
     */
    public static String asString(Object obj) {
        return obj == null ? null : String.valueOf(obj);
    }

    public static long asLong(Object obj) {
        // The cast truncates toward zero, so "3.9" gives 3 and "-3.9" gives -3; NaN gives 0, and
        // values out of range clamp to the type's limit.
        return (long) asDouble(obj);
    }

    public static int asInt(Object obj) {
        return (int) asDouble(obj);
    }

    public static double asDouble(Object obj) {
        if (obj instanceof Number) {
            return ((Number) obj).doubleValue();
        }
        try {
            // Trimming lets " 42 " parse; forms Double.parseDouble accepts, such as "1e3", work
            // too.
            return obj == null ? 0d : Double.parseDouble(String.valueOf(obj).trim());
        } catch (NumberFormatException e) {
            return 0d;
        }
    }

    public static boolean asBoolean(Object obj) {
        // Other values go through their text: only "true", in any case, gives true, and null reads
        // as "null", which is false.
        return obj instanceof Boolean ? (Boolean) obj : Boolean.parseBoolean(String.valueOf(obj));
    }
}
