/*
 * Shows the rental list in a WebView for the current city and worker, closing at once with a toast
 * if either is empty. A chrome client copies each page title into the header and into pageTitle,
 * which both the back button and the back key consult. On the top list title the screen closes;
 * otherwise the WebView steps back through its history, closing only when there is none. A loading
 * dialog covers the page from the request until it finishes or fails.
 */
package com.talnevio.universalbrother.activity.center;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.activity.MyApplication;
import com.talnevio.universalbrother.util.AppConfig;
import com.talnevio.universalbrother.util.CommonUtils;

public class LeaseActivity extends Activity {

	ImageView backButton;
	WebView webView;
	TextView titleView;
	Dialog loadingDialog;

	private String city = null;
	private String userId = null;
	private String pageTitle = null;

	private void loadRentList() {
		city = AppConfig.cityCode;
		userId = AppConfig.workerId;
		if (TextUtils.isEmpty(city)||TextUtils.isEmpty(userId)){
			CommonUtils.showToast(this,"数据错误");
			finish();
			return;
		}
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				titleView.setText(title);
				pageTitle = title;
				Log.e("ssss", title);
			}
		});
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				hideLoading();
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				hideLoading();
				CommonUtils.showToast(LeaseActivity.this, "请检查网络");
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false keeps every link inside this WebView instead of handing it to
				// another app.
				return false;
			}
		});
		showLoading();
		// City and worker id are joined with an underscore into the single city parameter. For
		// example, city A and worker 7 give city=A_7.
		webView.loadUrl("http://lease.example/shop/app_rent/rent_list.php?city=" + city + "_" + userId);
	}

	private void showLoading() {
		// The null check keeps a single dialog; hideLoading clears the field so the next call
		// builds a fresh one.
		if (loadingDialog == null) {
			loadingDialog = new AlertDialog.Builder(this).create();
			loadingDialog.setCanceledOnTouchOutside(false);
			loadingDialog.show();
			loadingDialog.setContentView(R.layout.loading_process_dialog_anim);
		}
	}

	private void hideLoading() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	void initActivity() {
		try {
			MyApplication.getInstance().applyStatusBar(this);
			loadRentList();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	void goBack(){
		if ("设备租赁".equals(pageTitle)) {
			LeaseActivity.this.finish();
		}else {
			if (webView.canGoBack()){
				webView.goBack();
			}else {
				finish();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Only the back key is consumed; every other key returns false, reporting it unhandled.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if ("设备租赁".equals(pageTitle)) {
				LeaseActivity.this.finish();
			}
			else {
				if (webView.canGoBack()){
					webView.goBack();
				}else {
					finish();
				}
			}
			result = true;
		}
		return result;
	}
}
