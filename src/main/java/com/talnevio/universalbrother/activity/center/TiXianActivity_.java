/*
 * Subclass that wires TiXianActivity to its layout. onCreate registers this activity as the
 * view-change listener and sets title, then calls setContentView. That call triggers
 * onViewChanged, which binds the view fields, attaches the three click handlers and finally calls
 * setupViews, so setupViews always runs with the fields assigned.
 */
package com.talnevio.universalbrother.activity.center;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.myview.Topbar;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TiXianActivity_ extends TiXianActivity implements HasViews, OnViewChangedListener {
  public View findViewById(int id) { return super.findViewById(id); }

	private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The notifier is swapped in only around super.onCreate, so listeners registered during
		// that window attach to this activity's injector.
		final OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(injector);
		initTitle(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
		// Because setContentView is overridden below, this call notifies the injector, which
		// invokes onViewChanged.
		setContentView(R.layout.center_tixian);
	}

	private void initTitle(android.os.Bundle savedInstanceState) {
		// Registers with the notifier currently in place, which is injector because the swap has
		// already happened.
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		title = getResources().getString(R.string.title_tixian);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		injector.notifyViewChanged(this);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		injector.notifyViewChanged(this);
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		injector.notifyViewChanged(this);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		bank = (EditText) hasViews.findViewById(R.id.bank);
		hinttv = (TextView) hasViews.findViewById(R.id.hinttv);
		tixian = (EditText) hasViews.findViewById(R.id.tixian);
		yuetv = (TextView) hasViews.findViewById(R.id.yuetv);
		textView1 = (TextView) hasViews.findViewById(R.id.textView1);
		cardid = (EditText) hasViews.findViewById(R.id.cardid);
		topbar = (Topbar) hasViews.findViewById(R.id.topbar);
		supplyname = (EditText) hasViews.findViewById(R.id.supplyname);
		{
			View view = hasViews.findViewById(R.id.tixianbt);
			// A button missing from the layout is skipped rather than causing a crash.
			if (view != null) {
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						TiXianActivity_.this.submit();
					}
				});
			}
		}
		{
			View view = hasViews.findViewById(R.id.zhangdan);
			if (view != null) {
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						TiXianActivity_.this.openMessage();
					}
				});
			}
		}
		{
			View view = hasViews.findViewById(R.id.backimg);
			if (view != null) {
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						TiXianActivity_.this.goBack();
					}
				});
			}
		}
		// Runs last, after every field and click handler is set.
		setupViews();
	}
}
