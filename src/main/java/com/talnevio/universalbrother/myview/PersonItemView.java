/*
 * Vertical menu cell built in code: an icon above a title, centered, with 8dp top and bottom
 * padding and the same gap above the title. The two setters only forward to the child views and
 * can be called in any order after construction.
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
 * 个人中心菜单项：上图标、下标题。
 */
public class PersonItemView extends LinearLayout {

    private ImageView iconImage;
    private TextView titleText;

    public PersonItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);
        iconImage = new ImageView(context);
        addView(iconImage);
        titleText = new TextView(context);
        titleText.setTextColor(getResources().getColor(R.color.textcolor));
        titleText.setPadding(0, padding, 0, 0);
        addView(titleText);
    }

    public void setItemBackground(int resId) {
        iconImage.setBackgroundResource(resId);
    }

    public void setItemTitle(String title) {
        titleText.setText(title);
    }
}
