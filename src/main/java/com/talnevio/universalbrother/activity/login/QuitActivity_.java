package com.talnevio.universalbrother.activity.login;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.talnevio.universalbrother.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class QuitActivity_ extends QuitActivity implements HasViews, OnViewChangedListener {
  public View findViewById(int id) { return super.findViewById(id); }


	private final OnViewChangedNotifier annotationHelper = new OnViewChangedNotifier();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		OnViewChangedNotifier previousHelper = OnViewChangedNotifier.replaceNotifier(annotationHelper);
		forBundleData(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousHelper);
		setContentView(R.layout.activity_quit);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		annotationHelper.notifyViewChanged(this);
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		annotationHelper.notifyViewChanged(this);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		annotationHelper.notifyViewChanged(this);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		remarkEdit = (EditText) hasViews.findViewById(R.id.et_remark);
		accountEdit = (EditText) hasViews.findViewById(R.id.et_name);
		bankNumEdit = (EditText) hasViews.findViewById(R.id.bank_num);
		bankNameEdit = (EditText) hasViews.findViewById(R.id.bank_name);
		View view_bt_submit = hasViews.findViewById(R.id.bt_submit);
		if (view_bt_submit != null) {
			view_bt_submit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					QuitActivity_.this.submit();
				}
			});
		}
		init();
	}

	private void forBundleData(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
	}
}
