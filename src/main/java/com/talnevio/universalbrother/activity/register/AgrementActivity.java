/*
 * Shows a fixed web page under a top bar with a fixed title. initViews needs topbar and webView
 * set before it runs, and the subclass sets both when the view changes.
 */
package com.talnevio.universalbrother.activity.register;

import android.app.Activity;
import android.webkit.WebView;

import com.talnevio.universalbrother.activity.MyApplication;
import com.talnevio.universalbrother.myview.Topbar;
import com.talnevio.universalbrother.util.CommonUtils;

public class AgrementActivity extends Activity {
	
	Topbar topbar;
	WebView webView;
	
	

    void initViews(){
    	try {
    		
		MyApplication.getInstance().applyStatusBar(this);
		CommonUtils.initTopbar(this, topbar, "小哥合作协议");
		webView.loadUrl("http://www.partner-agreement.example/500452.html");
	} catch (Exception e) {
		
	}
   
}
}
