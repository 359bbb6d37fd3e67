/*
 * Shows the register result screen, whose OK action opens the login activity and closes this one.
 * The subclass supplies title and topbar before initViews runs.
 */
package com.talnevio.universalbrother.activity.register;

import android.app.Activity;
import android.view.View;

import com.talnevio.universalbrother.activity.MyApplication;
import com.talnevio.universalbrother.activity.login.LoginActivity_;
import com.talnevio.universalbrother.util.CommonUtils;

public class RegisterSuccessActivity extends Activity{
	
	String title;
	View topbar;
	
	void initViews(){
		MyApplication.getInstance().applyStatusBar(this);
		CommonUtils.initTopbar(this, topbar, title);
	}
	
	void goToLogin(){
	        CommonUtils.startActivityWithNetworkCheck(this, LoginActivity_.class);
          finish();
	   
	}

}
