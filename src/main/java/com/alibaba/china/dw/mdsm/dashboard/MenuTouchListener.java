/*
 * Swaps a menu row's background between its pressed and normal resources as a touch starts and
 * ends; the pressed resource is read once from the adapter's items at construction.
 */
package com.alibaba.china.dw.mdsm.dashboard;

import android.view.MotionEvent;
import android.view.View;

import java.util.Map;

final class MenuTouchListener implements View.OnTouchListener {

    final MenuIndexAdapter adapter;
    private final int normalBackground;
    int pressedBackground;

    MenuTouchListener(MenuIndexAdapter adapter, int index, int defaultBackground) {
        this.adapter = adapter;
        this.normalBackground = defaultBackground;
        pressedBackground = (Integer) ((Map) adapter.items.get(index)).get("image_press_bg");
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            view.setBackgroundResource(pressedBackground);
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            view.setBackgroundResource(normalBackground);
        }
        // Returning false leaves the event unconsumed, so the view's own click and other touch
        // handling still run.
        return false;
    }
}
