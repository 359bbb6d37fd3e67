/*
 * Binds PayFinishActivity's fields to the activity_shield_pay_finish layout through the
 * AndroidAnnotations view-change notifier. onCreate registers this activity as a listener and
 * loads the title string before super.onCreate. The setContentView call that follows fires
 * onViewChanged, which looks up the views, hooks the finish button to requestUpdatePid and then
 * calls initViews.
 */
package com.talnevio.universalbrother.activity.shield.graborder;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.myview.Topbar;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PayFinishActivity_ extends com.talnevio.universalbrother.activity.shield.graborder.PayFinishActivity
        implements HasViews, OnViewChangedListener {
    /**
     * HasViews needs a public findViewById, so the notifier can look up views on this activity
     * when it calls onViewChanged.
     */
    public View findViewById(int id) { return super.findViewById(id); }

    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Use this activity's notifier while the views are injected, then restore the previous one.
        OnViewChangedNotifier injector = OnViewChangedNotifier.replaceNotifier(viewHelper);
        injectViews(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(injector);
        // The layout is set last so that the notification it triggers finds real views;
        // setContentView(int) below notifies viewHelper directly.
        setContentView(R.layout.activity_shield_pay_finish);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        // Each setContentView overload notifies after the content is replaced, so any content
        // change rebinds the fields and reruns initViews.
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
        fujiabaoLayout = (LinearLayout) hasViews.findViewById(R.id.fujiabao_LL);
        numberText = (TextView) hasViews.findViewById(R.id.number_tv);
        finishButton = (TextView) hasViews.findViewById(R.id.finish_tv);
        topbar = (Topbar) hasViews.findViewById(R.id.topbar);
        // The null check leaves the button unwired when the layout has no finish_tv, instead of
        // throwing.
        if (finishButton != null) {
            finishButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PayFinishActivity_.this.requestUpdatePid();
                }
            });
        }
        // initViews runs last because it reads topbar, fujiabaoLayout and numberText, which are
        // assigned just above.
        initViews();
    }

    private void injectViews(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        Resources resources = this.getResources();
        // titleText is read here, before setContentView, so it is ready when initViews hands it to
        // the top bar.
        titleText = resources.getString(R.string.pay_finish);
    }

}
