/*
 * Shows help pages in a WebView, copying each page title into titleView. A loading dialog stays up
 * until the page finishes or fails. The back key and goBack() both step back through the WebView
 * history and finish the activity when there is none left.
 */
package com.talnevio.universalbrother.activity.more;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.activity.MyApplication;
import com.talnevio.universalbrother.util.CommonUtils;

@SuppressLint("NewApi")
public class HelpActivity extends Activity {

	ImageView backButton;
	WebView webView;
	TextView titleView;

	Dialog loadingDialog;

	/**
	 * Any exception from setup is only printed.
	 */
	void initViews() {
		try {
			MyApplication.getInstance().applyStatusBar(this);
			setupWebView();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setupWebView() {
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				// This runs each time a page reports a title, so titleView follows navigation
				// inside the WebView.
				titleView.setText(title);
				Log.e("ssss", title);
			}
		});
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false keeps link navigation inside this WebView, which gives the back
				// handling below a history to walk.
				return false;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				dismissLoading();
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Errors also close the dialog and show a network toast, so the dialog does not
				// stay up after a failed load.
				dismissLoading();
				CommonUtils.showToast(HelpActivity.this, "请检查网络");
			}
		});
		showLoading();
		webView.loadUrl("http://203.0.113.10:8080/WNXG/html5/xg_usinghelp/index.html");
	}

	private void showLoading() {
		if (loadingDialog == null) {
			loadingDialog = new AlertDialog.Builder(this).create();
			loadingDialog.setCanceledOnTouchOutside(false);
			loadingDialog.show();

			loadingDialog.setContentView(R.layout.loading_process_dialog_anim);
		}
	}

	private void dismissLoading() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (webView.canGoBack()) {
				// 如果希望网页返回时不刷新
				webView.goBack();
			} else {
				finish();
			}
			// The back key is consumed in both branches. Any other key returns false without
			// reaching the default handling.
			return true;
		} else {
			return false;
		}
	}

	void goBack() {
		if (webView.canGoBack()) {
			// 如果希望网页返回时不刷新
			webView.goBack();
		} else {
			finish();
		}
	}

}
