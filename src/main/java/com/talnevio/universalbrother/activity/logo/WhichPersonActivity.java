/*
 * Lets the user choose between signing in and entering as a tourist. initViews must run first,
 * since it creates the "config" preferences editor that enterAsTourist writes to.
 */
package com.talnevio.universalbrother.activity.logo;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.activity.MyApplication;
import com.talnevio.universalbrother.activity.login.LoginActivity_;
import com.talnevio.universalbrother.util.CommonUtils;

public class WhichPersonActivity
  extends Activity
{
  SharedPreferences preferences;
  private SharedPreferences.Editor editor;
  View topbar;
  
  void initViews()
  {
    MyApplication.getInstance().applyStatusBarAlt(this);
    this.preferences = getSharedPreferences("config", 0);
    this.editor = this.preferences.edit();
  }
  
  void openLogin()
  {
    CommonUtils.startActivityWithNetworkCheck(this, LoginActivity_.class);
  }
  
  /**
   * Opens the tourist screen with a slide transition, then records the tourist choice by setting
   * "yk" to true in "config".
   */
  void enterAsTourist()
  {
    startActivity(new Intent(this, TouristActivity_.class));
    overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    // apply writes asynchronously; the editor is null if initViews has not run yet.
    this.editor.putBoolean("yk", true).apply();
  }
}
