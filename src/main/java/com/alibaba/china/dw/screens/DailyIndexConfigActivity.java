/*
 * Configures IndexConfigActivity for the daily tabs: titles and preference keys in DailyType
 * order, with the stored flags read from PrefsStore.
 */
package com.alibaba.china.dw.screens;

import com.alibaba.china.dw.mdsm.util.PrefsStore;

/**
 * The choice of daily tabs.
 */
public class DailyIndexConfigActivity extends IndexConfigActivity {

    public DailyIndexConfigActivity() {
        // Six keys, one per DailyType, in ordinal order.
        super(R.array.daily_tab_titles, "show_daily_gmv_tab", "show_daily_buyer_tab", "show_daily_offer_tab",
                "show_daily_uv_tab", "show_daily_expose_tab", "show_daily_dpv_tab");
    }

    @Override
    boolean[] getSelection() {
        return PrefsStore.getDailyTabVisibility(this);
    }
}
