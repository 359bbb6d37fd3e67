/*
 * Stacks a centered icon and an 8dp dot in the top-right corner of one frame. The dot starts
 * hidden, and showRoundImage reveals it. The dot's color lives in a single GradientDrawable, so
 * setRoundBackground recolors it in place whether or not the dot is showing.
 */
package com.talnevio.universalbrother.myview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.talnevio.universalbrother.R;

/**
 * 标题栏上的消息图标，有未读消息时右上角显示圆点。
 */
public class MyInfoView extends FrameLayout {

    /**
     * Kept as a field so the dot's color can change after construction without building a new
     * drawable.
     */
    private GradientDrawable round;
    private View roundView;

    public MyInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ImageView iconImage = new ImageView(context);
        iconImage.setImageResource(R.drawable.jieshoutonghzi);
        addView(iconImage, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        round = new GradientDrawable();
        round.setShape(GradientDrawable.OVAL);
        round.setColor(getResources().getColor(R.color.red));
        roundView = new View(context);
        roundView.setBackground(round);
        roundView.setVisibility(View.GONE);
        int size = (int) (8 * getResources().getDisplayMetrics().density);
        addView(roundView, new LayoutParams(size, size, Gravity.TOP | Gravity.RIGHT));
    }

    public void showRoundImage() {
        roundView.setVisibility(View.VISIBLE);
    }

    /**
     * 红色标题栏上圆点改为白色。
     */
    public void setRoundBackground() {
        round.setColor(getResources().getColor(R.color.white));
    }
}
