/*
 * Drives a TextView from CountDownTimer callbacks; start() must be called to begin, and the view
 * changes only on ticks and at the end.
 */
package com.talnevio.universalbrother.util;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 倒计时按钮：计时中显示“剩余秒数+suffix”且不可点击，结束后恢复为 finishTextRes 的文字。
 */
public class TextCountDownTimer extends CountDownTimer {

    private final TextView view;
    private final int finishTextRes;
    private final String suffix;

    public TextCountDownTimer(long millisInFuture, long countDownInterval, TextView view, int finishTextRes, String suffix) {
        super(millisInFuture, countDownInterval);
        this.view = view;
        this.finishTextRes = finishTextRes;
        this.suffix = suffix;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        view.setClickable(false);
        // Integer division truncates: 59400 ms left shows 59 before the suffix.
        view.setText(millisUntilFinished / 1000 + suffix);
    }

    @Override
    public void onFinish() {
        view.setText(finishTextRes);
        view.setClickable(true);
    }
}
