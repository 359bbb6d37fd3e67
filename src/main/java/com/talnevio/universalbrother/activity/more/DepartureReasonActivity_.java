/*
 * Binds the reason layout to DepartureReasonActivity and routes its think, submit and back
 * buttons. Its own notifier is current while the parent onCreate runs, so this instance registers
 * there. The later setContentView fires onViewChanged. That method assigns all eleven view fields,
 * attaches the three button listeners and then calls setupViews, which needs every checkbox
 * assigned.
 */
package com.talnevio.universalbrother.activity.more;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnevio.universalbrother.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DepartureReasonActivity_
		extends DepartureReasonActivity
		implements HasViews, OnViewChangedListener
{
  public View findViewById(int id) { return super.findViewById(id); }


	/**
	 * Fired by each setContentView overload; its only registered listener is this instance.
	 */
	private final OnViewChangedNotifier viewChangeNotifier;

	public DepartureReasonActivity_() {
		this.viewChangeNotifier = new OnViewChangedNotifier();
	}

	private void injectDependencies(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
	}

	public void onCreate(Bundle savedInstanceState) {
		// Registration in injectDependencies goes to the current notifier, so this one is swapped
		// in first and the previous one restored after the parent onCreate.
		OnViewChangedNotifier previousViewChangeNotifier = OnViewChangedNotifier.replaceNotifier(this.viewChangeNotifier);
		injectDependencies(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousViewChangeNotifier);
		// This call runs through the override below and starts the lookup in onViewChanged.
		setContentView(R.layout.activity_departure_three);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		suggestionEdit = ((EditText) hasViews.findViewById(R.id.suggest_et));
		backImage = ((ImageView) hasViews.findViewById(R.id.backimg));
		submitButton = ((TextView) hasViews.findViewById(R.id.submit_bt));
		reasonCheckBox2 = ((CheckBox) hasViews.findViewById(R.id.cb2));
		// cb6 is the "other" box; setupViews compares ids against R.id.cb6 to show or hide
		// reasonEdit.
		otherReasonCheckBox = ((CheckBox) hasViews.findViewById(R.id.cb6));
		reasonCheckBox4 = ((CheckBox) hasViews.findViewById(R.id.cb4));
		reasonCheckBox1 = ((CheckBox) hasViews.findViewById(R.id.cb1));
		reasonCheckBox3 = ((CheckBox) hasViews.findViewById(R.id.cb3));
		reasonEdit = ((EditText) hasViews.findViewById(R.id.reason_et));
		reasonCheckBox5 = ((CheckBox) hasViews.findViewById(R.id.cb5));
		thinkButton = ((TextView) hasViews.findViewById(R.id.think_bt));
		// Each button gets its listener only if the layout contains it.
		if (thinkButton != null) {
			thinkButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(android.view.View view) {
					closeScreen();
				}
			});
		}
		if (submitButton != null) {
			submitButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(android.view.View view) {
					submit();
				}
			});
		}
		if (backImage != null) {
			backImage.setOnClickListener(new View.OnClickListener() {
				public void onClick(android.view.View view) {
					goBack();
				}
			});
		}
		// setupViews calls setOnClickListener on every checkbox, so any cb1 to cb6 missing from
		// the layout would throw a NullPointerException here.
		setupViews();
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// The notification comes after the parent call so the new views are available to
		// findViewById.
		this.viewChangeNotifier.notifyViewChanged(this);
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		this.viewChangeNotifier.notifyViewChanged(this);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		this.viewChangeNotifier.notifyViewChanged(this);
	}

}
