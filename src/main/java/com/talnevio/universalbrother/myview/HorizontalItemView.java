/*
 * Builds its children in code: an icon on the left and a vertical text column on the right with a
 * title above a content line. The three setters only forward to those child views, so they can be
 * called in any order after construction.
 */
package com.talnevio.universalbrother.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnevio.universalbrother.R;

/**
 * 钱包栏目：左图标，右侧标题和内容。
 */
public class HorizontalItemView extends LinearLayout {

    private ImageView iconImage;
    private TextView titleText;
    private TextView contentText;

    public HorizontalItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        // 8dp converted to pixels by screen density, for example 16 px at a density of 2.0. It is
        // used for the outer padding and for the gap between the icon and the text.
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        iconImage = new ImageView(context);
        addView(iconImage);
        LinearLayout textLayout = new LinearLayout(context);
        textLayout.setOrientation(VERTICAL);
        textLayout.setPadding(padding, 0, 0, 0);
        titleText = new TextView(context);
        titleText.setTextColor(getResources().getColor(R.color.textcolor));
        textLayout.addView(titleText);
        contentText = new TextView(context);
        contentText.setTextColor(getResources().getColor(R.color.textcolor1));
        textLayout.addView(contentText);
        addView(textLayout);
    }

    public void setItemBackground(int resId) {
        iconImage.setBackgroundResource(resId);
    }

    public void setItemTitle(String title) {
        titleText.setText(title);
    }

    public void setItemContent(String content) {
        contentText.setText(content);
    }
}
