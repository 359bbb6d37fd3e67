/*
 * Binds PayFinishEreaActivity's back and start buttons from the activity_shield_pay_finish_area
 * layout through the AndroidAnnotations notifier, then runs initViews. onCreate installs its own
 * notifier, registers itself, and restores the previous notifier around super.onCreate. The
 * setContentView call that comes afterwards triggers onViewChanged.
 */
package com.talnevio.universalbrother.activity.shield.graborder;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnevio.universalbrother.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PayFinishEreaActivity_ extends com.talnevio.universalbrother.activity.shield.graborder.PayFinishEreaActivity implements HasViews, OnViewChangedListener {
    public View findViewById(int id) { return super.findViewById(id); }


    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Use this activity's notifier while the views are injected, then restore the previous one.
        OnViewChangedNotifier injector = OnViewChangedNotifier.replaceNotifier(viewHelper);
        injectViews(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(injector);
        // Loading the layout after the previous notifier is restored still reaches viewHelper,
        // because each setContentView overload below notifies it directly.
        setContentView(R.layout.activity_shield_pay_finish_area);
    }

    private void injectViews(Bundle savedInstanceState) {
        // Registration happens while viewHelper is the active notifier, which attaches this
        // listener to it.
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewHelper.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewHelper.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        viewHelper.notifyViewChanged((HasViews) this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        backButton = (ImageView) hasViews.findViewById(R.id.backing);
        startButton = (TextView) hasViews.findViewById(R.id.start_tv);
        // Both buttons are assigned without null checks, and initViews sets listeners on them, so
        // the layout has to contain backing and start_tv.
        initViews();
    }
}
