/*
 * Binds the FinishRepair screen's views and click handlers onto the superclass's fields. onCreate
 * makes this instance's notifier current and registers the activity as its listener. It then runs
 * the superclass onCreate, restores the prior notifier and sets the layout. Each setContentView
 * override fires the notifier, and onViewChanged looks up every view by id, assigns the fields,
 * attaches the tap handlers and finally runs initViews.
 */
package com.talnevio.universalbrother.activity.graborder;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.myview.Topbar;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FinishRepair_ extends FinishRepair implements HasViews, OnViewChangedListener {
  /**
   * Delegates to the Activity lookup. HasViews requires this method, and onViewChanged resolves
   * every view through it.
   */
  public View findViewById(int id) { return super.findViewById(id); }


	/**
	 * Per-instance notifier that holds this activity as its listener; the setContentView overrides
	 * fire it.
	 */
	private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

	private void inject(Bundle savedInstanceState) {
		// Registers with whichever notifier is current, which onCreate has just made this
		// instance's injector.
		OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// replaceNotifier returns the notifier it displaces so it can be put back once this
		// activity's own creation is done.
		OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(this.injector);
		inject(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousInjector);
		// Runs after the prior notifier is restored, yet still reaches onViewChanged, because the
		// listener sits on this.injector rather than on the current notifier.
		setContentView(R.layout.activtiy_finish_repair);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		// Each lookup yields null when the layout lacks that id, so the matching field stays null
		// instead of failing here.
		remarkCountText = (TextView) hasViews.findViewById(R.id.fnishR_tv_numshow);
		orderTitleText = (TextView) hasViews.findViewById(R.id.title);
		publishTimeText = (TextView) hasViews.findViewById(R.id.jiedantime);
		surchargeInput = (EditText) hasViews.findViewById(R.id.EndRepair_edt_selectAdditional);
		level3Text = (TextView) hasViews.findViewById(R.id.EndRepair_tv_selectDetails);
		topbar = (Topbar) hasViews.findViewById(R.id.topbar);
		enterpriseLayout = (LinearLayout) hasViews.findViewById(R.id.weixiufeiyongLL);
		phoneImage = (ImageView) hasViews.findViewById(R.id.phoneimg);
		laborCostInput = (EditText) hasViews.findViewById(R.id.EndRepair_edt_selectLabor);
		remarkInput = (EditText) hasViews.findViewById(R.id.fnishR_edt_content);
		materialCostInput = (EditText) hasViews.findViewById(R.id.EndRepair_edt_selectMaterial);
		level2Text = (TextView) hasViews.findViewById(R.id.EndRepair_tv_selectProduct);
		level1Text = (TextView) hasViews.findViewById(R.id.EndRepair_tv_select);
		View view_EndRepair_layout_gategory = hasViews.findViewById(R.id.EndRepair_layout_gategory);
		// Views without a field get a listener only when found; a missing id leaves that tap
		// unwired with no error.
		if (view_EndRepair_layout_gategory != null) {
			view_EndRepair_layout_gategory.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					FinishRepair_.this.selectRepairType();
				}
			});
		}
		View view_Endrepair_btn_submit = hasViews.findViewById(R.id.Endrepair_btn_submit);
		if (view_Endrepair_btn_submit != null) {
			view_Endrepair_btn_submit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					FinishRepair_.this.submit();
				}
			});
		}
		// phoneImage is both a bound field and the tap target that starts the call flow.
		if (phoneImage != null) {
			phoneImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					FinishRepair_.this.listeningtel();
				}
			});
		}
		View view_EndRepair_layout_product = hasViews.findViewById(R.id.EndRepair_layout_product);
		if (view_EndRepair_layout_product != null) {
			view_EndRepair_layout_product.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					FinishRepair_.this.level2();
				}
			});
		}
		View view_EndRepair_layout_details = hasViews.findViewById(R.id.EndRepair_layout_details);
		if (view_EndRepair_layout_details != null) {
			view_EndRepair_layout_details.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					FinishRepair_.this.level3();
				}
			});
		}
		View view_feedback_layout_input = hasViews.findViewById(R.id.feedback_layout_input);
		if (view_feedback_layout_input != null) {
			view_feedback_layout_input.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					FinishRepair_.this.remark();
				}
			});
		}
		// Runs last so the superclass sees every field already assigned when it initialises the
		// screen.
		initViews();
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Firing after every content change means a second setContentView call rebinds every
		// field, re-attaches all listeners and runs initViews again.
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
