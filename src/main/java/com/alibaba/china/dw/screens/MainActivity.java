/*
 * Shows the four guide images through GuideActivity, sends swipes on the image and touches on the
 * start button to their own listeners, and on each creation adds one to the stored start count and
 * starts LoginCheckThread and the statistics engine.
 */
package com.alibaba.china.dw.screens;

import android.os.Bundle;
import android.widget.Button;

import com.alibaba.china.dw.mdsm.util.PrefsStore;

/**
 * The launcher: the guide images, then StartActivity. It counts the starts, checks for a new
 * version in the background and starts the statistics engine.
 */
public class MainActivity extends GuideActivity {

    static final String STATISTIC_APP_KEY = "dw-mdsm";

    static int index = 0;

    public MainActivity() {
        super(R.drawable.guide_1, R.drawable.guide_2, R.drawable.guide_3, R.drawable.guide_4);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // index is static and outlives any one instance, so each creation sets it back to 0.
        index = 0;
        imageView.setOnTouchListener(new MainSwipeTouchListener(this));
        ((Button) indicator).setText(R.string.guide_start);
        indicator.setOnTouchListener(new MainToStartTouchListener(this));

        PrefsStore.saveUpdateInfo(this, null, PrefsStore.getStartTimes(this) + 1);
        new LoginCheckThread(this).start();
        // A call after the first start returns at once, so recreating this screen starts no second
        // engine.
        com.taobao.statistic.Statistics.start(this, STATISTIC_APP_KEY);
    }
}
