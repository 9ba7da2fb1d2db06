package org.usertrack.android.utils;

import java.security.MessageDigest;
import java.util.zip.Deflater;

/**
 * Replacement for the engine's native helper library (stubs/): compression and request signing
 * done in Java.
 */
public final class NDKUtils {

    /**
     * Deflates length bytes of data from offset (length read as unsigned 16 bits). The key is the
     * engine's compression key; plain deflate takes none.
     *
     * @return the compressed bytes, or null when the range is not inside data
     */
    public static byte[] Compress(byte[] data, int offset, short length, int key) {
        int size = length & 0xFFFF;
        if (data == null || offset < 0 || offset + size > data.length) {
            return null;
        }
        Deflater deflater = new Deflater();
        deflater.setInput(data, offset, size);
        deflater.finish();
        byte[] buffer = new byte[size + 64];
        int n = deflater.deflate(buffer);
        deflater.end();
        byte[] out = new byte[n];
        System.arraycopy(buffer, 0, out, 0, n);
        return out;
    }

    /**
     * Signs the request fields: MD5 over the parts in order, nulls left out.
     */
    public static byte[] S(byte[]... parts) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            for (byte[] part : parts) {
                if (part != null) {
                    md5.update(part);
                }
            }
            return md5.digest();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
