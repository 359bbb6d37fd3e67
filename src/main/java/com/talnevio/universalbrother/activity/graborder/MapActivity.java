/*
 * Shows a route map for a coordinate pair in a WebView beneath a titled top bar. loadMap reads lat
 * and lng from the intent extras, appends them as query parameters to mapUrl and loads the page
 * inside the app. A loading dialog is shown just before the load and is dismissed when the page
 * finishes or the activity is destroyed.
 */
package com.talnevio.universalbrother.activity.graborder;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.activity.MyApplication;
import com.talnevio.universalbrother.myview.Topbar;
import com.talnevio.universalbrother.util.CommonUtils;

/**
 * 用webview 打开路线导航，顶部有标题栏
 *
 */
public class MapActivity extends Activity {
    WebView webView;
    Topbar topbar;

    Dialog loadingDialog;

    /**
     * Ends with a question mark, so loadMap appends the parameters directly. For example, lat 31.2
     * and lng 121.4 produce mapUrl followed by lng=121.4&lat=31.2.
     */
    String mapUrl = "http://www.route-service.example/map/route.php?";

    private void showLoading() {
        // Creating the dialog only when the field is null keeps repeated calls from stacking a
        // second dialog over the first.
        if (loadingDialog == null) {
            // create dialog
            loadingDialog = new AlertDialog.Builder(this,
                    R.style.CustomDialog).create();
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.show();
            // set dialog style
            loadingDialog.setContentView(R.layout.loading_process_dialog_anim);
        }
    }

    private void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            // Clearing the reference makes a second call do nothing, for example onDestroy running
            // after onPageFinished has already dismissed the dialog.
            loadingDialog = null;
        }
    }

    @Override
    protected void onDestroy() {
        hideLoading();
        super.onDestroy();
    }

    void loadMap() {
        MyApplication.getInstance().applyStatusBar(this);
        CommonUtils.initTopbar(this, topbar, "路线导航");
        Bundle extras = getIntent().getExtras();
        // getExtras is dereferenced directly, so the launching intent must carry extras holding
        // lat and lng strings.
        String lat = extras.getString("lat");
        String lng = extras.getString("lng");
        webView.getSettings().setJavaScriptEnabled(true);
        Log.e("mapUrl", mapUrl + "lng=" + lng + "&lat=" + lat);
        WebViewClient client = new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                hideLoading();
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 返回false，链接在本webview中加载
                return false;
            }
        };
        // 如果不设置WebViewClient，请求会跳转系统浏览器
        webView.setWebViewClient(client);
        showLoading();
        webView.loadUrl(mapUrl + "lng=" + lng + "&lat=" + lat);
    }

}
