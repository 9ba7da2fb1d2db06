/*
 * Base for screens that page through a fixed list of images. A subclass passes its image ids to
 * the constructor, and onCreate registers the screen, shows the first image and looks up the
 * indicator. swipe only animates the view it is given.
 */
package com.alibaba.china.dw.screens;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

/**
 * A screen of images paged by swipes: the guide at start and the help. The touch listeners of
 * each screen read and set these fields.
 */
abstract class GuideActivity extends Activity {

    Context context;

    int startX;

    int endX;

    ImageView imageView;

    /**
     * Shown on the image at index 3.
     */
    View indicator;

    final int[] imageIds;

    /**
     * The ids are kept in the order given; there must be at least one, because onCreate shows
     * imageIds[0].
     */
    GuideActivity(int... imageIds) {
        this.imageIds = imageIds;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        ExitApplication.getInstance().addActivity(this);
        context = this;
        imageView = (ImageView) findViewById(R.id.guide_image);
        imageView.setImageResource(imageIds[0]);
        indicator = findViewById(R.id.guide_indicator);
    }

    /**
     * Animates the image: "LEFT_TO_RIGHT" and "RIGHT_TO_LEFT" slide it in from that side, "FADE"
     * fades it in.
     *
     * @return the image view
     */
    ImageView swipe(ImageView view, String direction) {
        Animation animation;
        if ("LEFT_TO_RIGHT".equals(direction)) {
            // Starts one view-width to the left and slides into place; a view not yet laid out has
            // width 0 and does not move.
            animation = new TranslateAnimation(-view.getWidth(), 0, 0, 0);
        } else if ("RIGHT_TO_LEFT".equals(direction)) {
            animation = new TranslateAnimation(view.getWidth(), 0, 0, 0);
        } else {
            // Any other direction, null included, fades in from 30% opacity.
            animation = new AlphaAnimation(0.3f, 1f);
        }
        animation.setDuration(300);
        view.startAnimation(animation);
        return view;
    }
}
