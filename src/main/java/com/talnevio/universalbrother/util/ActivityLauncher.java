/*
 * Starts another activity by class from a given Activity, in one of three forms: plain, awaiting a
 * result under a request code, or carrying a Bundle of extras. Each method does nothing when the
 * source Activity is null.
 */
package com.talnevio.universalbrother.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * @Title: ActivityLauncher.java
 * @ClassName:ActivityLauncher
 * @Package com.talnevio.universalbrother.util
 */
public class ActivityLauncher {

    public static void startActivity(Activity from, Class<?> to) {
        if (from != null) {
            from.startActivity(new Intent(from, to));
        }
    }

    public static void startActivityForResult(Activity from, Class<?> to, int requestCode) {
        if (from != null) {
            from.startActivityForResult(new Intent(from, to), requestCode);
        }
    }

    public static void startActivityWithExtras(Activity from, Class<?> to, Bundle bundle) {
        if (from != null) {
            Intent intent = new Intent(from, to);
            intent.putExtras(bundle);
            from.startActivity(intent);
        }
    }

}
