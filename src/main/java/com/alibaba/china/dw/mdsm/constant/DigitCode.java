/*
 * Maps a live-screen digit, or -1 for an empty position, to its drawable resource id.
 */
package com.alibaba.china.dw.mdsm.constant;

import com.alibaba.china.dw.screens.R;

/**
 * The live screen's digit images; BLANK stands for -1, a position with no digit.
 */
public enum DigitCode {
    BLANK(-1, R.drawable.live_digit_blank), ZERO(0, R.drawable.live_digit_0), ONE(1, R.drawable.live_digit_1),
    TWO(2, R.drawable.live_digit_2), THREE(3, R.drawable.live_digit_3), FOUR(4, R.drawable.live_digit_4),
    FIVE(5, R.drawable.live_digit_5), SIX(6, R.drawable.live_digit_6), SEVEN(7, R.drawable.live_digit_7),
    EIGHT(8, R.drawable.live_digit_8), NINE(9, R.drawable.live_digit_9);

    /**
     * The digit shown, -1 for BLANK; fromValue matches on this and not on the ordinal.
     */
    private final int value;
    private final int resId;

    DigitCode(int value, int resId) {
        this.value = value;
        this.resId = resId;
    }

    /**
     * @return the image of a digit 0-9 or of -1 (blank); null for any other value
     */
    public static DigitCode fromValue(int value) {
        // A linear scan over the eleven constants, because BLANK comes first and each ordinal is
        // one more than its digit; e.g. 3 finds THREE, while 10 finds nothing and gives null.
        for (DigitCode code : values()) {
            if (code.value == value) {
                return code;
            }
        }
        return null;
    }

    public int getResId() {
        return resId;
    }
}
