/*
 * Runs the live pager. buildPages inflates a page and a BarChartBuilder chart for each visible
 * LiveType and hands pages, titles and charts to a LiveTrendManager, which serves as the pager's
 * adapter and owns the polling. The lifecycle drives that manager: resume and pause start and stop
 * polling, destroy stops it, and a RESULT_OK from the config screen rebuilds everything. A member
 * whose stored VIP status is not enabled sees the deadline dialog unless that message has already
 * been shown.
 */
package com.alibaba.china.dw.screens;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.china.dw.mdsm.chart.BarChartBuilder;
import com.alibaba.china.dw.mdsm.constant.LiveType;
import com.alibaba.china.dw.mdsm.dashboard.LiveTrendManager;
import com.alibaba.china.dw.mdsm.util.DialogHelper;
import com.alibaba.china.dw.mdsm.util.PrefsStore;
import com.alibaba.china.dw.mdsm.view.ViewCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * The live figures: a page per visible live tab, its current value polled every 5 s and its
 * hourly chart every hour while the screen shows.
 */
public class LiveActivity extends Activity implements ViewCallback {

    LiveTrendManager manager;

    private View loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pager);
        ExitApplication.getInstance().addActivity(this);
        loading = findViewById(R.id.pager_loading);
        findViewById(R.id.pager_to_index).setOnClickListener(new LiveToIndexClickListener(this));
        findViewById(R.id.pager_to_config).setOnClickListener(new LiveToLiveConfigClickListener(this));
        buildPages();
        if (!PrefsStore.loadVipStatus(this).isEnabled() && !PrefsStore.isMessageShown(this)) {
            DialogHelper.showDeadlineDialog(this);
        }
    }

    private void buildPages() {
        // On a rebuild the old manager's polling is stopped first, so the replaced manager does
        // not keep polling.
        if (manager != null) {
            manager.stopPolling();
        }
        // The loading view stays until the new manager reports its first page through
        // onDataLoaded.
        loading.setVisibility(View.VISIBLE);
        boolean[] visible = PrefsStore.getLiveTabVisibility(this);
        String[] names = getResources().getStringArray(R.array.live_tab_titles);
        List pages = new ArrayList();
        List titles = new ArrayList();
        List charts = new ArrayList();
        LayoutInflater inflater = getLayoutInflater();
        for (LiveType type : LiveType.values()) {
            // The flags and live_tab_titles are indexed by ordinal, so both follow LiveType's
            // order.
            if (visible[type.ordinal()]) {
                View page = inflater.inflate(R.layout.live_page, null);
                page.setTag(type.name());
                // Passes the axis colour, two label colours and the background colour, in the
                // order the constructor takes them; the same label colour goes in twice.
                BarChartBuilder chart = new BarChartBuilder(this, getResources().getColor(R.color.live_chart_axis),
                        getResources().getColor(R.color.live_chart_labels), getResources().getColor(R.color.live_chart_labels),
                        getResources().getColor(R.color.live_chart_bg));
                ((LinearLayout) page.findViewById(R.id.live_chart)).addView(chart.getView(this));
                pages.add(page);
                titles.add(names[type.ordinal()]);
                // pages, titles and charts grow together, so one index names the same tab in all
                // three lists.
                charts.add(chart);
            }
        }
        manager = new LiveTrendManager(pages, titles, charts, this, this);
        ((ViewPager) findViewById(R.id.pager)).setAdapter(manager);
        // Loading starts only after the manager has become the pager's adapter.
        manager.loadInitialPage();
    }

    @Override
    public void onDataLoaded() {
        loading.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // manager is set in onCreate, which always runs before onResume, so it is not null here.
        manager.resumePolling();
    }

    @Override
    protected void onPause() {
        super.onPause();
        manager.pausePolling();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        manager.stopPolling();
    }

    /**
     * A changed choice of tabs (RESULT_OK from the live config) rebuilds the pages.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            buildPages();
        }
    }
}
