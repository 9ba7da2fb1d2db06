package org.usertrack.a.a.a.a;

import java.io.UnsupportedEncodingException;

public final class c {

    /**
     * The string's bytes in the named charset; null for null.
     */
    public static byte[] a(String str, String charset) {
        try {
            return str == null ? null : str.getBytes(charset);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
