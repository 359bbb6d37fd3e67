package com.talnevio.universalbrother.activity.login;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.talnevio.universalbrother.R;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NewMsgActivity_ extends NewMsgActivity implements HasViews, OnViewChangedListener {
  public View findViewById(int id) { return super.findViewById(id); }


	private final OnViewChangedNotifier annotationHelper = new OnViewChangedNotifier();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		OnViewChangedNotifier previousHelper = OnViewChangedNotifier.replaceNotifier(annotationHelper);
		forBundleData(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousHelper);
		setContentView(R.layout.activity_newmsg);
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		annotationHelper.notifyViewChanged(this);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		annotationHelper.notifyViewChanged(this);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		annotationHelper.notifyViewChanged(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		// detect whether it meets Android 2.0 or higher version
		if (SdkVersionHelper.getSdkInt() < 5) {
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& msg.getRepeatCount() == 0) {
				onBackPressed();
			}
		}
		return super.onKeyDown(keyCode, msg);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		commonIndicator = (TextView) hasViews.findViewById(R.id.view2);
		personalIndicator = (TextView) hasViews.findViewById(R.id.view1);
		commonMsgButton = (RadioButton) hasViews.findViewById(R.id.newMsg_rb_commonMsg);
		radioGroup = (RadioGroup) hasViews.findViewById(R.id.newMsg_rg_group);
		personalMsgButton = (RadioButton) hasViews.findViewById(R.id.newMsg_rb_personalMsg);
		View view_newMsg_btn_back = hasViews.findViewById(R.id.newMsg_btn_back);
		if (view_newMsg_btn_back != null) {
			view_newMsg_btn_back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					NewMsgActivity_.this.goBack();
				}
			});
		}
		init();
	}

	private void forBundleData(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
	}
}
