/*
 * Adds a coloured view at the top of the decor view, as tall as the system status bar. It also
 * makes the first content child fit system windows, so that child is laid out below the bar. The
 * one-argument constructor picks the colour from AppConfig.festivalStatus, and subclasses can pass
 * their own colour.
 */
package com.talnevio.universalbrother.util;

import android.app.Activity;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.talnevio.universalbrother.R;

/**
 * With a translucent status bar, puts a bar of the theme colour (festival red when
 * AppConfig.festivalStatus is not "0") under it and keeps the content below it.
 */
public class StatusBarHelper {

    public StatusBarHelper(Activity activity) {
        // "0".equals handles a null status, which counts as not "0".
        this(activity, "0".equals(AppConfig.festivalStatus) ? R.color.themecolor : R.color.new_year_red);
    }

    protected StatusBarHelper(Activity activity, int colorRes) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Without the system dimen the height is 0 and the bar takes no space.
        int height = resId > 0 ? activity.getResources().getDimensionPixelSize(resId) : 0;
        View bar = new View(activity);
        bar.setBackgroundColor(activity.getResources().getColor(colorRes));
        ((ViewGroup) activity.getWindow().getDecorView()).addView(bar,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, Gravity.TOP));
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        if (content.getChildCount() > 0) {
            content.getChildAt(0).setFitsSystemWindows(true);
        }
    }
}
