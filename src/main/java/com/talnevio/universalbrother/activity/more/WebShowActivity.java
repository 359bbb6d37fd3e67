/*
 * Opens the URL from the launching intent's url extra in a WebView with JavaScript on, under a top
 * bar titled with the details label. loadPage runs once WebShowActivity_ has bound the views. It
 * installs a client that closes the loading dialog when a page finishes, and that turns taps on
 * links containing one fixed host into a background package download through AppUpdater. The
 * dialog is kept in a field so each show is matched by one dismiss.
 */
package com.talnevio.universalbrother.activity.more;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.activity.MyApplication;
import com.talnevio.universalbrother.util.AppUpdater;
import com.talnevio.universalbrother.util.CommonUtils;

public class WebShowActivity extends Activity {

    WebView webView;
    View topbar;

    Dialog loadingDialog;

    /**
     * Keeps at most one dialog; the layout is set after show() because AlertDialog builds its own
     * content when first shown.
     */
    private void showLoadingDialog() {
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
            loadingDialog = null;
        }
    }
    void loadPage() {
        try {
            MyApplication.getInstance().applyStatusBar(this);
            CommonUtils.initTopbar(this, topbar, "详情");
            Intent intent = this.getIntent();
            Bundle extra = intent.getExtras();
            Log.e("setintent++++", "跳入webview");
            // Without extras nothing is loaded and the dialog never opens, though the top bar is
            // still set up.
            if (extra != null) {
                String url = extra.getString("url");

                webView.getSettings().setJavaScriptEnabled(true);
                
                webView.setWebViewClient(new WebViewClient() {
                    
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        // Called for each finished page; because dismissLoadingDialog checks for
                        // null, repeated calls are harmless.
                        dismissLoadingDialog();
                        super.onPageFinished(view, url);
                    }
                    
                    // 链接包含 www.baidu.com 时开始下载安装包
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                      
                        // Returning true stops the WebView from navigating to that link and starts
                        // the download instead; false lets all other links load in place.
                        boolean result=false;
                        if(url.contains("www.baidu.com")){
                            AppUpdater.startBackgroundDownload(WebShowActivity.this, "http://image.company.example/app_release.apk", "");
                            result=true;
                        }
                        return result;
                        
                    }
                    
                });
                // Shown before loadUrl so it is already up when onPageFinished closes it.
                showLoadingDialog();

                webView.loadUrl(url);

            }
        } catch (Exception e) {}
    }

}
