/*
 * Binds the departure-start layout to DepartureActivity and routes its three buttons to that
 * class's handlers. During onCreate it makes its own OnViewChangedNotifier current and registers
 * itself on it, runs the parent onCreate, then puts the previous notifier back. Each
 * setContentView overload then notifies that notifier, which calls onViewChanged. onViewChanged
 * looks up the views, attaches click listeners and finally calls registerActivity.
 */
package com.talnevio.universalbrother.activity.more;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnevio.universalbrother.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DepartureActivity_
		extends DepartureActivity
		implements HasViews, OnViewChangedListener
{
  public View findViewById(int id) { return super.findViewById(id); }


	/**
	 * Holds the listener registered in injectDependencies; every setContentView overload fires it,
	 * so view lookup follows each content change.
	 */
	private final OnViewChangedNotifier viewChangeNotifier;

	public DepartureActivity_() {
		this.viewChangeNotifier = new OnViewChangedNotifier();
	}

	private void injectDependencies(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
	}

	public void onCreate(Bundle savedInstanceState) {
		// registerOnViewChangedListener attaches to whichever notifier is current, so this swap
		// must come before injectDependencies. Restoring the old notifier right after
		// super.onCreate keeps later registrations off this instance.
		OnViewChangedNotifier previousViewChangeNotifier = OnViewChangedNotifier.replaceNotifier(this.viewChangeNotifier);
		injectDependencies(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousViewChangeNotifier);
		// The layout is set only after the notifier is restored, and the setContentView override
		// below triggers onViewChanged for it.
		setContentView(R.layout.activity_departure_one);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		// A lookup yields null when the current layout lacks that id; each listener below is
		// attached only when its view was found.
		thinkButton = ((TextView) hasViews.findViewById(R.id.think_bt));
		backImage = ((ImageView) hasViews.findViewById(R.id.backimg));
		leaveButton = ((TextView) hasViews.findViewById(R.id.leave_bt));
		if (leaveButton != null) {
			leaveButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(android.view.View view) {
					onApplyClick();
				}
			});
		}
		if (backImage != null) {
			backImage.setOnClickListener(new View.OnClickListener() {
				public void onClick(android.view.View view) {
					closeActivity();
				}
			});
		}
		if (thinkButton != null) {
			thinkButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(android.view.View view) {
					onCancelClick();
				}
			});
		}
		// Runs on every notification, after all three fields are assigned and their listeners set.
		registerActivity();
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Notifying after the parent call means the new content already exists when onViewChanged
		// searches it.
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
