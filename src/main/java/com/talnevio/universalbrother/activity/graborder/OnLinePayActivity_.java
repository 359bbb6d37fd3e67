/*
 * Subclass that binds OnLinePayActivity's view fields and then runs its init. onCreate swaps in
 * its own notifier, registers this activity as listener, runs the parent onCreate and restores the
 * previous notifier; the following setContentView notifies the listener, whose onViewChanged looks
 * up the four views and calls init. Every setContentView overload notifies, so setting the content
 * again would rebind the views and rerun init, sending another pay request.
 */
package com.talnevio.universalbrother.activity.graborder;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.myview.Topbar;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class OnLinePayActivity_
    extends OnLinePayActivity
    implements HasViews, OnViewChangedListener
{
  public View findViewById(int id) { return super.findViewById(id); }


    private final OnViewChangedNotifier instanceState = new OnViewChangedNotifier();

    private void initInjection(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The listener has to be registered while this notifier is current, which is why the swap
        // wraps initInjection and super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(instanceState);
        initInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.order_endrepair_saoma);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Views are looked up by id in the inflated layout; init and its request callback use all
        // four, so they must be set before init runs.
        titleBar = ((Topbar) hasViews.findViewById(R.id.topbar));
        orderNumText = ((TextView) hasViews.findViewById(R.id.ordernum));
        qrImage = ((ImageView) hasViews.findViewById(R.id.erweima));
        titleText = ((TextView) hasViews.findViewById(R.id.title));
        init();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        instanceState.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        instanceState.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        instanceState.notifyViewChanged(this);
    }

}
