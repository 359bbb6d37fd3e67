/*
 * Shows one web page in a WebView, chosen by the extra1 string of the launching intent: an ad page
 * from extra2, the balance explanation page, or by default the sign page. The JavaScript bridge
 * named myObj is exposed only while the page belongs to the app's own server, as judged by
 * isOwnPage, both on the first load and on every link followed. For ads it also posts a read
 * record with the notice id and page number, and only logs a result other than true.
 */
package com.talnevio.universalbrother.activity.center;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.activity.MyApplication;
import com.talnevio.universalbrother.myview.Topbar;
import com.talnevio.universalbrother.util.AppConfig;
import com.talnevio.universalbrother.util.CommonUtils;
import com.talnevio.universalbrother.util.ContextHolder;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class LabelContentActivity extends Activity {
    WebView webView;
    TextView titleView;
    Topbar topbar;
    String signTitle;
    String adTitle;

    /**
     * Uses webView and topbar, so both must be assigned before this runs. It installs the bridge
     * first, then the navigation filter, then picks the page.
     */
    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    @SuppressWarnings("deprecation")
    void setupWebView() {
        MyApplication.getInstance().applyStatusBar(this);

        try {
            webView.getSettings().setDefaultTextEncodingName("utf-8");
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setBackgroundColor(Color.argb(0, 0, 0, 0));
            webView.addJavascriptInterface(new ContextHolder(this), "myObj");
            webView.setWebViewClient(new WebViewClient() {

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Every followed link re-decides the bridge: it is added back for own pages
                    // and removed for others. Returning true means the WebView loads only through
                    // the loadUrl call here.
                    if (isOwnPage(url)) {
                        view.addJavascriptInterface(new ContextHolder(LabelContentActivity.this), "myObj");
                    } else {
                        view.removeJavascriptInterface("myObj");
                    }
                    view.loadUrl(url);
                    return true;
                }
            });
            if("ad".equals(getIntent().getStringExtra("extra1"))){
                CommonUtils.initTopbar(this, topbar,adTitle);
                System.out.println(getIntent().getStringExtra("extra2"));
                // The bridge was added unconditionally above, so an ad URL outside the app's
                // server has it removed before loading.
                if (!isOwnPage(getIntent().getStringExtra("extra2"))) {
                    webView.removeJavascriptInterface("myObj");
                }
                webView.loadUrl(getIntent().getStringExtra("extra2"));
                String nId = getIntent().getStringExtra("extra3");
                String currentPage = getIntent().getStringExtra("extra4");

                //公告的阅读统计
                OkHttpUtils.post().url("http://203.0.113.10:8080/service/access.action?methodName=Notice/insertXgReadRecord.action")
                        .addParams("cityName", AppConfig.cityCode)
                        .addParams("showCount", "12")
                        .addParams("currentPage",currentPage)
                        .addParams("nId",nId)
                        .addParams("xgId", AppConfig.workerId).
                        build()
                        .execute(new StringCallback() {

                            // Network failures of the read record are ignored; the page stays
                            // loaded either way.
                            @Override
                            public void onError(Call call, Exception e, int id) {
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                try{
                                    JSONObject recordJson = new JSONObject(response);
                                    if(!recordJson.optString("result").equals("true"))
                                        Log.e("LabelContentActivity",recordJson.optString("resultMsg"));
                                }catch (JSONException e){
                                    e.printStackTrace();
                                }
                            }
                        });

            }
            else if("acount".equals(getIntent().getStringExtra("extra1"))){
                CommonUtils.initTopbar(this, topbar, getResources().getString(R.string.title_acountcontent));
                webView.loadUrl("http://203.0.113.10:8080/service/xg_balance_xxsm.html");
            }
            else{
                CommonUtils.initTopbar(this, topbar, signTitle);
                webView.loadUrl("http://203.0.113.10:8080/service/sign.html");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    private boolean isOwnPage(String url) {
        if (url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        // Matches only plain http to the fixed host with an explicit port 8080. getPort returns -1
        // when a URL has no port, so the same host without :8080 counts as foreign and loses the
        // bridge.
        return "http".equals(uri.getScheme()) && "203.0.113.10".equals(uri.getHost()) && uri.getPort() == 8080;
    }

}
