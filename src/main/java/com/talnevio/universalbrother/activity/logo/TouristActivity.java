/*
 * Shows the tourist screen's title bar: initViews styles the status bar and titles topbar, so
 * topbar must be assigned before initViews runs.
 */
package com.talnevio.universalbrother.activity.logo;

import android.app.Activity;
import android.view.View;

import com.talnevio.universalbrother.activity.MyApplication;
import com.talnevio.universalbrother.util.CommonUtils;

public class TouristActivity
  extends Activity
{
  View topbar;
  
  void initViews()
  {
    MyApplication.getInstance().applyStatusBar(this);
    CommonUtils.initTopbar(this, this.topbar, "万能小哥");
  }
}
