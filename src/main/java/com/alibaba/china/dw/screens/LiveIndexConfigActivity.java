/*
 * Configures IndexConfigActivity for the three live tabs, with keys in LiveType order and flags
 * read from PrefsStore.
 */
package com.alibaba.china.dw.screens;

import com.alibaba.china.dw.mdsm.util.PrefsStore;

/**
 * The choice of live tabs.
 */
public class LiveIndexConfigActivity extends IndexConfigActivity {

    public LiveIndexConfigActivity() {
        super(R.array.live_tab_titles, "show_live_gmv_tab", "show_live_buyer_tab", "show_live_offer_tab");
    }

    @Override
    boolean[] getSelection() {
        return PrefsStore.getLiveTabVisibility(this);
    }
}
