/*
 * Wraps one SharedPreferences file whose name joins the app key and store name with "_" and turns
 * every "/" into "_". For example, ".UTSystemConfig/package" with "ids" gives
 * ".UTSystemConfig_package_ids". Reads go straight to the file, while writes collect in one lazily
 * made editor until commit writes them and drops it.
 */
package com.taobao.statistic.engine.store;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A named key-value store of the engine, kept in the app's shared preferences. Writes are seen
 * after commit().
 */
public final class KeyValueStore {

    private final SharedPreferences prefs;

    private SharedPreferences.Editor editor;

    /**
     * @param appKey the owner, which may be a path such as ".UTSystemConfig/package"
     * @param name   the store's name
     * @param global whether the caller means the store to be shared; sharing comes from the app key
     *               and name, which make the file
     */
    public KeyValueStore(Context context, String appKey, String name, boolean global) {
        this.prefs = context.getSharedPreferences((appKey + "_" + name).replace('/', '_'), Context.MODE_PRIVATE);
    }

    private synchronized SharedPreferences.Editor edit() {
        // Synchronized so that two threads writing at once share one editor, rather than each
        // making its own.
        if (editor == null) {
            editor = prefs.edit();
        }
        return editor;
    }

    public int getInt(String key) {
        // A missing key reads as 0, the same as a stored 0.
        return prefs.getInt(key, 0);
    }

    public long getLong(String key) {
        return prefs.getLong(key, 0L);
    }

    public String getString(String key) {
        return prefs.getString(key, "");
    }

    public void putInt(String key, int value) {
        edit().putInt(key, value);
    }

    public void putLong(String key, long value) {
        edit().putLong(key, value);
    }

    public void putString(String key, String value) {
        edit().putString(key, value);
    }

    public void remove(String key) {
        edit().remove(key);
    }

    public synchronized void commit() {
        if (editor != null) {
            // commit writes to disk before returning. Clearing the field afterwards makes the next
            // put start a fresh editor.
            editor.commit();
            editor = null;
        }
    }
}
