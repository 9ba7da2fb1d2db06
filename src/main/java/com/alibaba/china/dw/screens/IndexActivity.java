/*
 * Shows the main menu as a list of four rows built from parallel title and icon arrays. Each row
 * is a map handed to MenuIndexAdapter, clicks go to IndexItemClickListener, and Back asks whether
 * to exit.
 */
package com.alibaba.china.dw.screens;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import com.alibaba.china.dw.mdsm.dashboard.MenuIndexAdapter;
import com.alibaba.china.dw.mdsm.util.DialogHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The menu: live, daily, a row that only tells what is coming, and my config.
 */
public class IndexActivity extends Activity {

    /**
     * Static and refilled in each onCreate, so it holds the titles from the latest creation for
     * code outside this instance.
     */
    static String[] titles;

    private static final int[] ICONS = {R.drawable.menu_icon_live, R.drawable.menu_icon_daily,
            R.drawable.menu_icon_more, R.drawable.menu_icon_config};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index);
        ExitApplication.getInstance().addActivity(this);
        titles = new String[] {getString(R.string.menu_live), getString(R.string.menu_daily),
                getString(R.string.menu_more), getString(R.string.menu_config)};
        List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
        // ICONS must have an entry for every title, at the same index.
        for (int i = 0; i < titles.length; i++) {
            Map<String, Object> item = new HashMap<String, Object>();
            item.put("image", ICONS[i]);
            item.put("title", titles[i]);
            // Each row carries both background drawables, one for the resting state and one for
            // the pressed state.
            item.put("image_bg", R.drawable.menu_bg);
            item.put("image_press_bg", R.drawable.menu_bg_press);
            items.add(item);
        }
        ListView list = (ListView) findViewById(R.id.index_list);
        list.setAdapter(new MenuIndexAdapter(this, items));
        list.setOnItemClickListener(new IndexItemClickListener(this));
    }

    @Override
    public void onBackPressed() {
        DialogHelper.showExitDialog(this);
    }
}
