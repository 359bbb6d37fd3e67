/*
 * Binds the worker-card screen to its layout and then starts its data loading. onCreate makes this
 * class's own notifier the current one while it registers itself and sets the card title, runs the
 * superclass onCreate, then restores the previous notifier. Loading R.layout.order_card fires
 * onViewChanged, which looks up the ten view fields by id and then calls setup. So the request in
 * the superclass starts only after every field it writes to is assigned.
 */
package com.talnevio.universalbrother.activity.ordermanagement;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.myview.Topbar;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class OrderCardActivity_
    extends OrderCardActivity
    implements HasViews, OnViewChangedListener
{
  public View findViewById(int id) { return super.findViewById(id); }


    /**
     * Receives this activity from each setContentView overload and passes it to onViewChanged.
     */
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    private void initInjectorAndTitle(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.title = this.getResources().getString(R.string.title_order_card);
    }

    public void onCreate(Bundle savedInstanceState) {
        // Swapping this notifier in first is what makes the listener registration in
        // initInjectorAndTitle attach here.
        OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(injector);
        initInjectorAndTitle(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Puts back the notifier that was current before, so this one only gets registrations made
        // during this onCreate.
        OnViewChangedNotifier.replaceNotifier(previousInjector);
        // Loading the layout is what starts the binding and, through it, setup.
        setContentView(R.layout.order_card);
    }

    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        injector.notifyViewChanged(this);
    }

    public void setContentView(View view) {
        super.setContentView(view);
        injector.notifyViewChanged(this);
    }

    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        injector.notifyViewChanged(this);
    }

    /**
     * Fields left unmatched by the layout stay null. setup's catch absorbs the errors that come
     * from that.
     */
    public void onViewChanged(HasViews hasViews) {
        headImage = ((ImageView) hasViews.findViewById(R.id.xgimg));
        topbar = ((Topbar) hasViews.findViewById(R.id.topbar));
        cardLayout = ((RelativeLayout) hasViews.findViewById(R.id.relativeLayout4));
        percentText = ((TextView) hasViews.findViewById(R.id.xgpjtv));
        cardIdText = ((TextView) hasViews.findViewById(R.id.xgcardid));
        orderNumText = ((TextView) hasViews.findViewById(R.id.xgordernum));
        cardImage = ((ImageView) hasViews.findViewById(R.id.cardimg));
        nameText = ((TextView) hasViews.findViewById(R.id.xgname));
        noCardLayout = ((RelativeLayout) hasViews.findViewById(R.id.relativeLayout5));
        repairText = ((TextView) hasViews.findViewById(R.id.repairtv));
        // Called after every lookup, so the network callback can write to any field.
        setup();
    }

}
