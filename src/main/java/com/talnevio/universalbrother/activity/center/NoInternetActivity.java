/*
 * Holds the top bar and title for the no-network screen. initTopbar applies the status bar style
 * and sets the title, so both fields must be set first.
 */
package com.talnevio.universalbrother.activity.center;

import android.app.Activity;

import com.talnevio.universalbrother.activity.MyApplication;
import com.talnevio.universalbrother.myview.Topbar;
import com.talnevio.universalbrother.util.CommonUtils;

/**
 * 无网络提示界面
 */
public class NoInternetActivity extends Activity {
	Topbar topbar;

	String title;

	void initTopbar() {
		MyApplication.getInstance().applyStatusBar(this);
		
		CommonUtils.initTopbar(this, topbar, title);
	}

}
