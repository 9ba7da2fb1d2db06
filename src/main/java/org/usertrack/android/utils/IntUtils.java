/*
 * Encodes an int as four big-endian bytes.
 */
package org.usertrack.android.utils;

public final class IntUtils {

    /**
     * Big-endian, 4 bytes.
     */
    public static byte[] toBytes(int value) {
        // 0x01020304 gives {1, 2, 3, 4}; -1 gives four 0xFF bytes.
        return new byte[] {(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value};
    }
}
