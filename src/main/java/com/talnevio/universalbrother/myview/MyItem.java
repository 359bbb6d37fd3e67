/*
 * Small horizontal tag built in code: a white title, then a content text, with 4dp side padding
 * and the same gap between them. setItemBackGround replaces the whole view's background with the
 * given resource.
 */
package com.talnevio.universalbrother.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnevio.universalbrother.R;

/**
 * 订单卡片上的小标签，如“佣 10%”“限 5km”。
 */
public class MyItem extends LinearLayout {

    private TextView titleText;
    private TextView contentText;

    public MyItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        // 4dp in pixels, for example 12 px at a density of 3.0.
        int padding = (int) (4 * getResources().getDisplayMetrics().density);
        setPadding(padding, 0, padding, 0);
        titleText = new TextView(context);
        titleText.setTextColor(getResources().getColor(R.color.white));
        titleText.setPadding(0, 0, padding, 0);
        addView(titleText);
        contentText = new TextView(context);
        contentText.setTextColor(getResources().getColor(R.color.textcolor));
        addView(contentText);
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    public void setContent(String content) {
        contentText.setText(content);
    }

    public void setItemBackGround(int resId) {
        setBackgroundResource(resId);
    }
}
