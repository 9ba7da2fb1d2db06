/*
 * Computes an HMAC-SHA1 digest keyed with the given bytes, feeding the UTF-8 bytes of each part in
 * sequence as if they were concatenated.
 */
package com.alibaba.china.dw.mdsm.util;

import java.nio.charset.Charset;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * HMAC-SHA1 over the parts, in the order given.
 */
public final class Signer {

    public static byte[] sign(String[] parts, byte[] key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key, "HmacSHA1"));
            for (String part : parts) {
                mac.update(part.getBytes(Charset.forName("UTF-8")));
            }
            return mac.doFinal();
        } catch (Exception e) {
            // A missing algorithm or a rejected key surfaces as an unchecked exception, so callers
            // need no try block.
            throw new IllegalStateException(e);
        }
    }
}
