/*
 * Count badge built in code: a red rounded background with white, 11sp, centered text. The badge
 * becomes visible when show is called.
 */
package com.talnevio.universalbrother.myview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.talnevio.universalbrother.R;

/**
 * 显示数量的红色角标，由调用方放在 target 旁边。
 */
public class BadgeView extends TextView {

    public BadgeView(Context context, View target) {
        super(context);
        GradientDrawable background = new GradientDrawable();
        // A 100 px radius is more than half the badge's height, so the ends become fully rounded.
        background.setCornerRadius(100);
        background.setColor(getResources().getColor(R.color.red));
        setBackground(background);
        setTextColor(getResources().getColor(R.color.white));
        setTextSize(11);
        setGravity(Gravity.CENTER);
        int padding = (int) (5 * getResources().getDisplayMetrics().density);
        setPadding(padding, 0, padding, 0);
        // The minimum width is four paddings, 20dp, which keeps a one-digit badge from becoming
        // narrower than it is round.
        setMinWidth(padding * 4);
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }
}
