package com.talnevio.universalbrother.util;

import android.app.Activity;

import com.talnevio.universalbrother.R;

/**
 * Status bar in the theme colour whatever the festival setting.
 */
public class AltStatusBarHelper extends StatusBarHelper {

    public AltStatusBarHelper(Activity activity) {
        super(activity, R.color.themecolor);
    }
}
