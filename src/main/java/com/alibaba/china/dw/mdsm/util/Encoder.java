/*
 * Converts between strings and bytes for request signing: a secret to UTF-8 bytes, and a digest to
 * upper-case hex.
 */
package com.alibaba.china.dw.mdsm.util;

import java.nio.charset.Charset;

/**
 * Text and bytes of a request signature.
 */
public final class Encoder {

    /**
     * @return the UTF-8 bytes of the secret
     */
    public static byte[] encode(String secret) {
        return secret.getBytes(Charset.forName("UTF-8"));
    }

    /**
     * @return the bytes as upper-case hex
     */
    public static String encode(byte[] bytes) {
        StringBuilder hex = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking with 0xFF keeps negative bytes positive; e.g. -1 becomes "FF".
            hex.append(String.format("%02X", b & 0xFF));
        }
        return hex.toString();
    }
}
