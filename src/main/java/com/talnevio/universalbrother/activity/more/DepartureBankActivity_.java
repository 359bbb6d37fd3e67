/*
 * Binds the bank-details layout to DepartureBankActivity and connects its next and back buttons.
 * Its own notifier is made current during the parent onCreate so that this instance registers as
 * its listener. The following setContentView then fires onViewChanged, which assigns the six view
 * fields and wires the clicks. setupListeners runs last, once the card field exists.
 */
package com.talnevio.universalbrother.activity.more;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.util.CustomEditText;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DepartureBankActivity_
		extends DepartureBankActivity
		implements HasViews, OnViewChangedListener
{
  public View findViewById(int id) { return super.findViewById(id); }


	/**
	 * Receives this instance as listener in injectDependencies and is fired by each setContentView
	 * overload below.
	 */
	private final OnViewChangedNotifier viewChangeNotifier;

	public DepartureBankActivity_() {
		this.viewChangeNotifier = new OnViewChangedNotifier();
	}

	private void injectDependencies(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
	}

	public void onCreate(Bundle savedInstanceState) {
		// The swap must precede injectDependencies, since registration goes to the notifier that
		// is current at that moment.
		OnViewChangedNotifier previousViewChangeNotifier = OnViewChangedNotifier.replaceNotifier(this.viewChangeNotifier);
		injectDependencies(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousViewChangeNotifier);
		// Loading this layout goes through the override below, which is what starts view binding.
		setContentView(R.layout.activity_departure_two);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		backImage = ((ImageView) hasViews.findViewById(R.id.backimg));
		nameEdit = ((EditText) hasViews.findViewById(R.id.name_et));
		// The card field is cast to CustomEditText, so the layout's cardid_et must be that type.
		cardNumberEdit = ((CustomEditText) hasViews.findViewById(R.id.cardid_et));
		// The bank_open_et view is the branch field, the one checked for 支行. bank_et below is the
		// bank name.
		branchEdit = ((EditText) hasViews.findViewById(R.id.bank_open_et));
		nextButton = ((TextView) hasViews.findViewById(R.id.next_bt));
		bankEdit = ((EditText) hasViews.findViewById(R.id.bank_et));
		// Listeners are attached only to views found in the current layout.
		if (nextButton != null) {
			nextButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(android.view.View view) {
					submitBankInfo();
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
		// Comes after the lookups because it attaches the card-number formatter to cardNumberEdit.
		setupListeners();
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// The notification comes after the parent call so the new views are present when looked
		// up.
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
