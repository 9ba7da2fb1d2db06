/*
 * Converts packet bytes to and from standard Base64 with padding and no line breaks; null passes
 * through as null in both directions.
 */
package org.usertrack.lib.codec.binary.text;

import java.util.Base64;

/**
 * The text form of binary packets: Base64.
 */
public final class TextCodec {

    public static String encode(byte[] data) {
        return data == null ? null : Base64.getEncoder().encodeToString(data);
    }

    /**
     * @return the bytes, or null for text that is not Base64
     */
    public static byte[] decode(String text) {
        try {
            // The basic decoder rejects line breaks and the URL-safe '-' and '_', so text
            // containing them gives null.
            return text == null ? null : Base64.getDecoder().decode(text);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
