/*
 * Builds a title bar in code, with white text on a coloured background: a back button on the left,
 * a single-line centred title, and an optional button on the right. The title and the right
 * button's text come from the inflating layout's android: attributes through readText. Both
 * buttons forward clicks to one shared TopbarClickListener. The handlers read that field on every
 * click, so the listener can be set or replaced at any time.
 */
package com.talnevio.universalbrother.myview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.util.AppConfig;

/**
 * 标题栏：左侧返回、居中标题、右侧按钮。
 * The layout may give the title as android:text and the right button text as android:hint;
 * the right button is shown only when it has a text.
 */
public class Topbar extends RelativeLayout {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    private TextView titleText;
    /**
     * Null until setOnTopbarClickListener is called, and clicks before then are ignored.
     */
    private TopbarClickListener listener;

    public Topbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(getResources().getColor(R.color.themecolor));
        // 12dp converted to pixels. It is used as the buttons' side padding and, times four
        // (48dp), as the bar's minimum height and the buttons' height.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        setMinimumHeight(padding * 4);

        TextView leftText = createButton("返回", padding);
        leftText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onLeftClick();
            }
        });
        LayoutParams leftParams = new LayoutParams(LayoutParams.WRAP_CONTENT, padding * 4);
        leftParams.addRule(ALIGN_PARENT_LEFT);
        addView(leftText, leftParams);

        titleText = new TextView(context);
        titleText.setTextColor(Color.WHITE);
        // COMPLEX_UNIT_PX is used because getDimension already returns pixels.
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.title_size));
        titleText.setSingleLine(true);
        // Without an android:text attribute the title starts empty.
        titleText.setText(readText(attrs, "text"));
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.addRule(CENTER_IN_PARENT);
        addView(titleText, titleParams);

        String right = readText(attrs, "hint");
        // When the layout has no hint attribute, right stays null, no right view is added, and
        // onRightClick can never fire.
        if (right != null) {
            TextView rightText = createButton(right, padding);
            rightText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) listener.onRightClick();
                }
            });
            LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, padding * 4);
            rightParams.addRule(ALIGN_PARENT_RIGHT);
            addView(rightText, rightParams);
        }
    }

    private TextView createButton(String text, int padding) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setGravity(Gravity.CENTER_VERTICAL);
        button.setPadding(padding, 0, padding, 0);
        return button;
    }

    /**
     * A string resource reference (a non-zero resId) is resolved through resources; otherwise the
     * literal attribute value is returned. It is null when the attribute is absent or attrs itself
     * is null.
     */
    private String readText(AttributeSet attrs, String name) {
        if (attrs == null) return null;
        int resId = attrs.getAttributeResourceValue(ANDROID_NS, name, 0);
        return resId != 0 ? getResources().getString(resId) : attrs.getAttributeValue(ANDROID_NS, name);
    }

    public void setTitleText(String title) {
        titleText.setText(title);
    }

    public void setOnTopbarClickListener(TopbarClickListener listener) {
        this.listener = listener;
    }

    public void setTopBack(int color) {
        setBackgroundColor(color);
    }

    /**
     * 按节日状态设置标题栏底色，与首页一致。
     */
    public void initStyle() {
        // themecolor is used only when AppConfig.festivalStatus is exactly the string "0". Any
        // other value, null included, selects new_year_red.
        setTopBack(getResources().getColor("0".equals(AppConfig.festivalStatus) ? R.color.themecolor : R.color.new_year_red));
    }

    public interface TopbarClickListener {
        void onLeftClick();

        void onRightClick();
    }
}
