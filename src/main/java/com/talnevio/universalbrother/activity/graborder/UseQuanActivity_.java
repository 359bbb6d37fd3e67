/*
 * Binds UseQuanActivity to the order_endrepair_daijinquan layout. onCreate swaps in this
 * instance's notifier, registers the activity on it and then inflates the layout. Each
 * setContentView overload fires onViewChanged, which assigns the code field and topbar, hooks the
 * next button to submitCoupon and finally runs initUi.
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

public final class UseQuanActivity_ extends UseQuanActivity
    implements HasViews, OnViewChangedListener
{
  public View findViewById(int id) { return super.findViewById(id); }

    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    private void initFromBundle(Bundle savedInstanceState) {
        // Lands in this instance's injector because onCreate swaps it in before calling this
        // method.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap must come before initFromBundle, or the registration would go to the previous
        // notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.injector);
        initFromBundle(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the content after super.onCreate triggers the binding in onViewChanged.
        setContentView(R.layout.order_endrepair_daijinquan);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies, so replacing the content view rebinds couponCode and topbar and
        // reruns initUi.
        this.injector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        this.injector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        this.injector.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        this.couponCode = ((EditText)hasViews.findViewById(R.id.daijinquan));
        this.topbar = ((Topbar)hasViews.findViewById(R.id.topbar));
        // The button is looked up only to attach the click. If it is missing, submitCoupon has no
        // trigger.
        View view_nextbt = hasViews.findViewById(R.id.nextbt);
        if (view_nextbt != null)
            view_nextbt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UseQuanActivity_.this.submitCoupon();
                }
            });
        // Runs last so that initTopbar receives a bound topbar.
        initUi();
    }
}
