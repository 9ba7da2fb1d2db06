/*
 * Maps a daily-screen digit 0-9 to its drawable resource id.
 */
package com.alibaba.china.dw.mdsm.constant;

import com.alibaba.china.dw.screens.R;

/**
 * The daily screen's digit images.
 */
public enum DigitDrawable {
    ZERO(R.drawable.daily_digit_0), ONE(R.drawable.daily_digit_1), TWO(R.drawable.daily_digit_2),
    THREE(R.drawable.daily_digit_3), FOUR(R.drawable.daily_digit_4), FIVE(R.drawable.daily_digit_5),
    SIX(R.drawable.daily_digit_6), SEVEN(R.drawable.daily_digit_7), EIGHT(R.drawable.daily_digit_8),
    NINE(R.drawable.daily_digit_9);

    private final int resId;

    DigitDrawable(int resId) {
        this.resId = resId;
    }

    /**
     * @return the image of a digit 0-9; null for any other value
     */
    public static DigitDrawable fromValue(int value) {
        // Indexes values() directly, so the constants must stay declared in order ZERO to NINE;
        // e.g. 7 gives values()[7], which is SEVEN, while -1 or 10 gives null rather than an
        // exception.
        return value >= 0 && value <= 9 ? values()[value] : null;
    }

    public int getResId() {
        return resId;
    }
}
