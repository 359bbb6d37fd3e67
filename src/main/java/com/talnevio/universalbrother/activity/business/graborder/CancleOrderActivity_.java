/*
 * Adds view wiring to CancleOrderActivity through the AndroidAnnotations notifier. onCreate
 * registers this activity on its own notifier and sets the title. Then setContentView makes the
 * notifier call onViewChanged, which binds the views, hooks the submit button and finally calls
 * loadOrderData.
 */
package com.talnevio.universalbrother.activity.business.graborder;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.myview.Topbar;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CancleOrderActivity_ extends CancleOrderActivity implements HasViews, OnViewChangedListener {
  public View findViewById(int id) { return super.findViewById(id); }



    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap sends the registration in init_ to this instance's injector. The previous
        // notifier is put back once super.onCreate returns.
        OnViewChangedNotifier oldInjector = OnViewChangedNotifier.replaceNotifier(injector);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(oldInjector);
        // The layout is set after the notifier is restored. The overridden setContentView then
        // fires onViewChanged on this instance.
        setContentView(R.layout.order_cancle);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        title = getResources().getString(R.string.title_order_cancle);
    }

    /**
     * All three overloads notify, so the fields are bound again whenever the content view is
     * replaced.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        injector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        injector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        injector.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        timeView = ((TextView) hasViews.findViewById(R.id.yuyuetime));
        addressView = ((TextView) hasViews.findViewById(R.id.address));
        reasonInput = ((EditText) hasViews.findViewById(R.id.reason));
        topbar = ((Topbar) hasViews.findViewById(R.id.topbar));
        remarkView = ((TextView) hasViews.findViewById(R.id.beizhu));
        // If the layout has no invoicebtn, no submit handler is attached.
        View view_cancle_submit = hasViews.findViewById(R.id.invoicebtn);
        if (view_cancle_submit != null) {
            view_cancle_submit.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    submitCancellation();
                }
            });
        }
        // Runs last, after every field is assigned, because it writes into these views.
        loadOrderData();
    }
}
