/*
 * Sets up the about-us screen. It styles the status bar and top bar, shows a caption taken from
 * the launching intent, and loads a fixed page into a transparent WebView with JavaScript turned
 * on. The subclass fills title, content, vision and topbar before it calls setupWebView, so all
 * four must be set first. A JavaScript bridge named "myObj" is attached at the first load only if
 * the starting address uses https. On each later navigation, the WebViewClient adds or removes the
 * bridge by comparing the new address with the starting one.
 */
package com.talnevio.universalbrother.activity.more;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.talnevio.universalbrother.activity.MyApplication;
import com.talnevio.universalbrother.myview.Topbar;
import com.talnevio.universalbrother.util.CommonUtils;
import com.talnevio.universalbrother.util.ContextHolder;

public class AboutusActivity extends Activity {

	String title;
	
	WebView content;

	TextView vision;

	Topbar topbar;

	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	void setupWebView() {
		try {

			MyApplication.getInstance().applyStatusBar(this);
			CommonUtils.initTopbar((Activity) AboutusActivity.this, (View) topbar, title);
			// The caption comes from the "extra1" intent extra.
			vision.setText(getIntent().getStringExtra("extra1"));
			content.getSettings().setDefaultTextEncodingName("utf-8");
			WebSettings ws = content.getSettings();
			ws.setJavaScriptEnabled(true);
			// An alpha of 0 makes the WebView background fully transparent, so the layout behind
			// it shows through.
			content.setBackgroundColor(Color.argb(0, 0, 0, 0));
			String contentHtml = "http://203.0.113.10:8080/app/aboutUs.html";
			final Uri baseUri = Uri.parse(contentHtml);
			// The scheme check ignores case, so "HTTPS" also counts.
			if ("https".equalsIgnoreCase(baseUri.getScheme())) {
				content.addJavascriptInterface(new ContextHolder(this), "myObj");
			}
			content.setWebViewClient(new WebViewClient() {
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// The bridge is decided again for every link. It is kept only for https URLs
					// whose scheme, host and port match the starting address. Any other URL, such
					// as one on another host, has it removed before loadUrl runs, so the new page
					// sees the updated set.
					if ("https".equalsIgnoreCase(Uri.parse(url).getScheme()) && isSameOrigin(baseUri, Uri.parse(url))) {
						view.addJavascriptInterface(new ContextHolder(AboutusActivity.this), "myObj");
					} else {
						view.removeJavascriptInterface("myObj");
					}
					view.loadUrl(url);
					// Returning true means the app handled the link itself through loadUrl above,
					// so every link opens inside this WebView.
					return true;
				}
			});
			content.loadUrl(contentHtml);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static boolean isSameOrigin(Uri base, Uri target) {
		if (base == null || target == null || target.getScheme() == null || target.getHost() == null) {
			return false;
		}
		return base.getScheme().equalsIgnoreCase(target.getScheme())
				&& base.getHost().equalsIgnoreCase(target.getHost())
				&& base.getPort() == target.getPort();
	}

}
