/*
 * Binds LabelContentActivity's views and strings through a notifier. In onCreate it makes its own
 * notifier current, registers itself, and loads the two title strings before the parent's onCreate
 * runs, so the parent already sees them. It then restores the previous notifier and sets the
 * layout. Setting the layout fires the notifier, whose callback binds the title view, web view and
 * top bar before calling setupWebView.
 */
package com.talnevio.universalbrother.activity.center;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.myview.Topbar;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LabelContentActivity_ extends LabelContentActivity implements HasViews, OnViewChangedListener {
  public View findViewById(int id) { return super.findViewById(id); }


	private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Registration in injectAndLoadStrings goes to whichever notifier is current, so this swap
		// must come first. The notifier it returns is put back once the parent's onCreate has run.
		OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(this.injector);
		injectAndLoadStrings(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousInjector);
		setContentView(R.layout.center_label_content);
	}

	private void injectAndLoadStrings(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		Resources resources = getResources();
		this.adTitle = resources.getString(R.string.title_order_ad);
		this.signTitle = resources.getString(R.string.title_labelcontent);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		this.titleView = (TextView) hasViews.findViewById(R.id.vision);
		this.webView = (WebView) hasViews.findViewById(R.id.content);
		this.topbar = (Topbar) hasViews.findViewById(R.id.topbar);
		setupWebView();
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Every setContentView overload ends here, so any content change rebinds the views and
		// reruns setupWebView.
		this.injector.notifyViewChanged(this);
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		this.injector.notifyViewChanged(this);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		this.injector.notifyViewChanged(this);
	}
}
