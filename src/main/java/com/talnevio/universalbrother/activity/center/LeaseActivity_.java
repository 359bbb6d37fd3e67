/*
 * Binds LeaseActivity's views through a notifier. In onCreate it makes its own notifier current
 * while registering itself, restores the previous one after the parent's onCreate, then sets the
 * lease layout. Each setContentView overload fires the notifier. onViewChanged then binds the
 * title, back image and web view, wires the back image to goBack, and calls initActivity, which
 * starts loading the rental page.
 */
package com.talnevio.universalbrother.activity.center;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnevio.universalbrother.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LeaseActivity_ extends LeaseActivity implements HasViews, OnViewChangedListener {
  public View findViewById(int id) { return super.findViewById(id); }


	private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(this.injector);
		injectDependencies(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousInjector);
		setContentView(R.layout.activity_lease);
	}

	private void injectDependencies(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		this.titleView = (TextView) hasViews.findViewById(R.id.leaseA_tv_title);
		this.backButton = (ImageView) hasViews.findViewById(R.id.leaseA_img_back);
		this.webView = (WebView) hasViews.findViewById(R.id.leaseA_web);

		// The click listener is attached only if the layout has the back image. The key handler in
		// LeaseActivity covers the back key either way.
		if (backButton != null) {
			backButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					LeaseActivity_.this.goBack();
				}
			});
		}

		initActivity();
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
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
