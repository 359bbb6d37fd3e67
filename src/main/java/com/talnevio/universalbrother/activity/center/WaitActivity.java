/*
 * Sets the status bar style for this screen and gives its top bar a fixed title. This relies on a
 * subclass assigning topbar before setupTopbar is called.
 */
package com.talnevio.universalbrother.activity.center;

import android.app.Activity;

import com.talnevio.universalbrother.activity.MyApplication;
import com.talnevio.universalbrother.myview.Topbar;
import com.talnevio.universalbrother.util.CommonUtils;

public class WaitActivity extends Activity {

	String title;

    Topbar topbar;

	void setupTopbar() {
        MyApplication.getInstance().applyStatusBar(this);
		CommonUtils.setupTopbar(this, topbar, "等待审核");
    }
}
