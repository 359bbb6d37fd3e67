/*
 * Fills in NoInternetActivity. Before the parent's onCreate, it registers itself on its own
 * notifier and loads the title string, so the title is ready when the layout is set. Setting the
 * layout fires the notifier, which binds the top bar and calls initTopbar.
 */
package com.talnevio.universalbrother.activity.center;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.myview.Topbar;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NoInternetActivity_ extends NoInternetActivity implements HasViews, OnViewChangedListener {
  public View findViewById(int id) { return super.findViewById(id); }


	private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The previous notifier is kept and restored after the parent's onCreate, so registrations
		// made later do not attach to this activity.
		OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(this.injector);
		injectAndLoadTitle(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousInjector);
		setContentView(R.layout.nointernet);
	}

	private void injectAndLoadTitle(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		Resources resources = getResources();
		this.title = resources.getString(R.string.title_nointernet);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		this.topbar = (Topbar) hasViews.findViewById(R.id.topbar);
		initTopbar();
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Every overload notifies, so replacing the content view rebinds the top bar and reapplies
		// the title.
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
