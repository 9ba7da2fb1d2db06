/*
 * Formats numbers for display with US symbols, so the output does not change with the device
 * locale.
 */
package com.alibaba.china.dw.mdsm.util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public final class NumberUtils {

    /**
     * A ratio as a percentage: two decimals at most, no grouping, '.' as the separator, so that
     * the text parses back as a double; e.g. 0.12345 gives "12.35".
     */
    public static String formatNumber(double ratio) {
        // The ratio is scaled by 100 before formatting, and "0.##" drops trailing zeros; e.g. 0.5
        // gives "50".
        return new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US)).format(ratio * 100);
    }

    /**
     * Thousands grouped; e.g. 1234567 gives "1,234,567".
     */
    public static String formatNumber(long value) {
        return new DecimalFormat(",##0", DecimalFormatSymbols.getInstance(Locale.US)).format(value);
    }
}
