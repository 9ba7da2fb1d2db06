/*
 * Drives a tab-choice screen. The subclass supplies the title array, one preference key per tab,
 * and the stored flags. onCreate builds one row map per tab and binds the rows through a
 * SimpleAdapter with ConfigCheckBoxBinder, and IndexConfigDoneClickListener handles done. The
 * package-private accessors expose the activity, its strings, the index preferences and the
 * name-to-key map.
 */
package com.alibaba.china.dw.screens;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.alibaba.china.dw.mdsm.util.PrefsStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The choice of tabs, shared by the live and the daily config: a row per tab with its name and a
 * checkbox; each tick is stored at once, and done returns RESULT_OK when the choice changed.
 */
abstract class IndexConfigActivity extends Activity {

    /**
     * Counted from the stored flags in onCreate; it starts at 0 and is only added to there.
     */
    int selectedCount;

    private final int titlesId;

    private final String[] keys;

    /**
     * Keyed by the displayed tab name, so the titles must be distinct for each tab to map to its
     * own key.
     */
    private final Map<String, String> keyMap = new HashMap<String, String>();

    /**
     * @param titlesId the tab names, in the order of keys
     * @param keys     the index_config preference of each tab
     */
    IndexConfigActivity(int titlesId, String... keys) {
        this.titlesId = titlesId;
        this.keys = keys;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index_config);
        ExitApplication.getInstance().addActivity(this);
        String[] names = getResources().getStringArray(titlesId);
        boolean[] selection = getSelection();
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        // Loops over keys, so the title array and the selection must each have at least
        // keys.length entries, in the same order.
        for (int i = 0; i < keys.length; i++) {
            keyMap.put(names[i], keys[i]);
            Map<String, Object> row = new HashMap<String, Object>();
            row.put("name", names[i]);
            row.put("checked", selection[i]);
            rows.add(row);
            selectedCount += selection[i] ? 1 : 0;
        }
        SimpleAdapter adapter = new SimpleAdapter(this, rows, R.layout.index_config_item,
                new String[] {"name", "checked"}, new int[] {R.id.index_config_name, R.id.index_config_check});
        // The binder, not SimpleAdapter's default binding, decides how the Boolean "checked" value
        // reaches the checkbox.
        adapter.setViewBinder(new ConfigCheckBoxBinder(this));
        ((ListView) findViewById(R.id.index_config_list)).setAdapter(adapter);
        findViewById(R.id.index_config_done).setOnClickListener(new IndexConfigDoneClickListener(this));
    }

    Activity getActivity() {
        return this;
    }

    String loadString(int id) {
        return getString(id);
    }

    SharedPreferences getSharedPrefs() {
        return PrefsStore.getIndexPrefs(this);
    }

    /**
     * @return the preference key of each shown tab name
     */
    Map<String, String> getKeyMap() {
        return keyMap;
    }

    /**
     * @return the stored choice, in the order of the keys
     */
    abstract boolean[] getSelection();
}
