/*
 * Builds the daily report pager. For each DailyType whose stored visibility flag is set, it
 * inflates a page tagged with the type's name and collects the matching title, then hands both
 * lists to DailyPagerAdapter. The adapter calls back onDataLoaded, which hides the loading view.
 */
package com.alibaba.china.dw.screens;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.alibaba.china.dw.mdsm.constant.DailyType;
import com.alibaba.china.dw.mdsm.dashboard.DailyPagerAdapter;
import com.alibaba.china.dw.mdsm.util.PrefsStore;
import com.alibaba.china.dw.mdsm.view.ViewCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * The daily report: a page per visible daily tab, each loaded as it is laid out.
 */
public class DailyActivity extends Activity implements ViewCallback {

    private View loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pager);
        ExitApplication.getInstance().addActivity(this);
        loading = findViewById(R.id.pager_loading);
        // The index and config buttons of the shared pager layout are hidden on this screen.
        findViewById(R.id.pager_to_index).setVisibility(View.GONE);
        findViewById(R.id.pager_to_config).setVisibility(View.GONE);
        boolean[] visible = PrefsStore.getDailyTabVisibility(this);
        String[] names = getResources().getStringArray(R.array.daily_tab_titles);
        List pages = new ArrayList();
        List titles = new ArrayList();
        for (DailyType type : DailyType.values()) {
            // The flags and the title array are both indexed by ordinal, so both must follow
            // DailyType's declaration order.
            if (visible[type.ordinal()]) {
                View page = getLayoutInflater().inflate(R.layout.daily_page, null);
                // The tag is the type's name, the same text getValue returns.
                page.setTag(type.name());
                pages.add(page);
                titles.add(names[type.ordinal()]);
            }
        }
        ((ViewPager) findViewById(R.id.pager)).setAdapter(new DailyPagerAdapter(pages, titles, this, this));
    }

    @Override
    public void onDataLoaded() {
        loading.setVisibility(View.GONE);
    }
}
