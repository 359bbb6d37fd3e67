/*
 * Shows a fixed notice page in a WebView with JavaScript on, under a top bar titled with the
 * details label. onCreate sets the layout, then initViews binds the views and a client whose
 * onPageFinished closes the loading dialog, and then loadPage opens the dialog and starts loading.
 * The dialog is kept in a field so that each show is matched by one dismiss.
 */
package com.talnevio.universalbrother.activity.more;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.activity.MyApplication;
import com.talnevio.universalbrother.util.CommonUtils;

public class NoticeWeb extends Activity {

	private WebView webView;
	private String pageUrl = "http://www.company.example/pages/notice.html";
	private View headView;
	Dialog loadingDialog;
	/**
     * 加载页面
     */
    private void loadPage() {
        try {
            if (!TextUtils.isEmpty(pageUrl)) {
                showLoadingDialog();
                webView.loadUrl(pageUrl);
            }
        }
        catch (Exception e) {
            
        }
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        headView = findViewById(R.id.head);
        webView = (WebView) findViewById(R.id.web_view);
        MyApplication.getInstance().applyStatusBar(this);
        CommonUtils.initTopbar(this, headView, "详情");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        // onPageFinished is the only place in this class that closes the loading dialog.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                dismissLoadingDialog();
            }
        });
    }
    
    private void showLoadingDialog() {
        // The null check keeps a second call from stacking another dialog. The layout is set after
        // show() because AlertDialog builds its own content when first shown, which would replace
        // a layout set earlier.
        if (loadingDialog == null) {
            loadingDialog = new AlertDialog.Builder(this).create();
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.show();
            loadingDialog.setContentView(R.layout.loading_process_dialog_anim);
        }
    }

    private void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            // Cleared so the next showLoadingDialog builds a new dialog and repeated finish
            // callbacks do nothing.
            loadingDialog = null;
        }
    }

    /*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_noticeweb);
		initViews();
		loadPage();
	}
	
	
}
