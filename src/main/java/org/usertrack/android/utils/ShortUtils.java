/*
 * Encodes a short as two big-endian bytes.
 */
package org.usertrack.android.utils;

public final class ShortUtils {

    /**
     * Big-endian, 2 bytes.
     */
    public static byte[] toBytes(short value) {
        // 0x0102 gives {1, 2}; the byte casts drop the sign extension, so (short) -2 gives {0xFF,
        // 0xFE}.
        return new byte[] {(byte) (value >>> 8), (byte) value};
    }
}
