/*
 * Wires the invoice form. Before the superclass onCreate runs, it sets title from a string
 * resource and registers this activity on its own notifier, then loads the order_invoice layout.
 * Each setContentView override fires that notifier, so onViewChanged assigns the three inputs and
 * the top bar, hooks the invoicebtn tap to submitInvoice and calls fillFromIntent, which needs
 * those fields already set.
 */
package com.talnevio.universalbrother.activity.graborder;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.myview.Topbar;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class InvoiceActivity_ extends InvoiceActivity implements HasViews, OnViewChangedListener {
  public View findViewById(int id) { return super.findViewById(id); }


	private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

	private void initTitle(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
		// Set here because fillFromIntent passes title to the top bar, and fillFromIntent only
		// runs later, from onViewChanged.
		title = getResources().getString(R.string.title_order_invoice);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(this.injector);
		initTitle(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousInjector);
		setContentView(R.layout.order_invoice);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		addressInput = (EditText) hasViews.findViewById(R.id.address);
		topbar = (Topbar) hasViews.findViewById(R.id.topbar);
		telInput = (EditText) hasViews.findViewById(R.id.tel);
		titleInput = (EditText) hasViews.findViewById(R.id.taitou);
		View view_invoicebtn = hasViews.findViewById(R.id.invoicebtn);
		// If the layout lacks invoicebtn, nothing on this screen triggers submitInvoice.
		if (view_invoicebtn != null) {
			view_invoicebtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					InvoiceActivity_.this.submitInvoice();
				}
			});
		}
		fillFromIntent();
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// A later setContentView call re-runs onViewChanged, so fillFromIntent refills the inputs
		// from the intent and replaces any typed text.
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
