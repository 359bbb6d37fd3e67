/*
 * Supplies the grab-order screen with its title string, view fields and button handler. Before the
 * superclass onCreate runs, onCreate sets title from a string resource and registers this activity
 * on its own notifier, then loads the layout. The setContentView overrides notify that notifier,
 * and its callback fills the view fields, wires the action button and calls bindOrder.
 */
package com.talnevio.universalbrother.activity.graborder;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.myview.MyGridview;
import com.talnevio.universalbrother.myview.Topbar;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GrabActivity_ extends GrabActivity implements HasViews, OnViewChangedListener {
  public View findViewById(int id) { return super.findViewById(id); }


	private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

	private void initTitle(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
		// Assigned before super.onCreate, so title already holds the resource text throughout the
		// superclass's creation and everything after it.
		title = getResources().getString(R.string.title_qiangdan);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(this.injector);
		initTitle(savedInstanceState);
		super.onCreate(savedInstanceState);
		// Putting back the prior notifier keeps later registrations out of this activity's
		// injector. The setContentView below still reaches onViewChanged through this.injector.
		OnViewChangedNotifier.replaceNotifier(previousInjector);
		setContentView(R.layout.shouye_grab1);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		accLayout = (RelativeLayout) hasViews.findViewById(R.id.rl_from);
		titleView = (TextView) hasViews.findViewById(R.id.title);
		topBar = (Topbar) hasViews.findViewById(R.id.topbar);
		accNameView = (TextView) hasViews.findViewById(R.id.from_name);
		fixTimeView = (TextView) hasViews.findViewById(R.id.yuyuetime);
		serviceTypeView = (TextView) hasViews.findViewById(R.id.servicetype);
		customerView = (TextView) hasViews.findViewById(R.id.khname);
		imageGrid = (MyGridview) hasViews.findViewById(R.id.Grab_MyGrid);
		advanceDivider = hasViews.findViewById(R.id.pay_view);
		accDivider = hasViews.findViewById(R.id.v_from);
		moneyView = (TextView) hasViews.findViewById(R.id.money);
		advanceLayout = (RelativeLayout) hasViews.findViewById(R.id.rl_pay);
		advanceView = (TextView) hasViews.findViewById(R.id.pay_money);
		addressView = (TextView) hasViews.findViewById(R.id.address);
		remarkView = (TextView) hasViews.findViewById(R.id.beizhu);
		actionButton = (Button) hasViews.findViewById(R.id.nextbt);
		publishTimeView = (TextView) hasViews.findViewById(R.id.publishtime);
		// This is the only click handler on the screen; if the layout has no nextbt, the button is
		// left without one.
		if (actionButton != null) {
			actionButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					GrabActivity_.this.onGrabButtonClick();
				}
			});
		}
		// Runs after every field is assigned. It runs again on each later setContentView, since
		// each one fires the notifier.
		bindOrder();
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		this.injector.notifyViewChanged((HasViews) this);
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		this.injector.notifyViewChanged((HasViews) this);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		this.injector.notifyViewChanged((HasViews) this);
	}
}
