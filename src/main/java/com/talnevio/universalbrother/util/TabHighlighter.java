package com.talnevio.universalbrother.util;

import android.app.Activity;
import android.widget.TextView;

import com.talnevio.universalbrother.R;

import java.util.List;

public class TabHighlighter {

    /**
     * The current tab takes the theme colour, the others the secondary text colour.
     */
    public static void highlight(List<TextView> tabs, int current, Activity activity) {
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).setTextColor(activity.getResources().getColor(i == current ? R.color.themecolor : R.color.textcolor1));
        }
    }
}
