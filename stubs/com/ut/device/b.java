package com.ut.device;

import android.content.Context;

/**
 * Replacement for the device-id library's entry point (stubs/).
 */
public final class b {

    /**
     * @return the device's values, read now from the context
     */
    public static a b(Context context) {
        return new a(context);
    }
}
