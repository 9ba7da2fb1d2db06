/*
 * Shows the four help images with the swipe and close listeners. The static index tracks the image
 * shown and is reset to 0 on each creation, so the help opens at the first image every time.
 */
package com.alibaba.china.dw.screens;

import android.os.Bundle;
import android.view.View;

/**
 * The help images; a swipe past the last one or the close control ends it.
 */
public class HelpActivity extends GuideActivity {

    static int index = 0;

    public HelpActivity() {
        super(R.drawable.help_1, R.drawable.help_2, R.drawable.help_3, R.drawable.help_4);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        index = 0;
        imageView.setOnTouchListener(new HelpSwipeTouchListener(this));
        View close = findViewById(R.id.guide_close);
        close.setVisibility(View.VISIBLE);
        close.setOnTouchListener(new HelpCloseTouchListener(this));
    }
}
