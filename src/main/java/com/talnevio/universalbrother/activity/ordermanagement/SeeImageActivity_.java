/*
 * Binds the image viewer to R.layout.order_seeimg and starts loading once the views exist.
 * onCreate makes this class's own notifier current, registers itself, runs the superclass
 * onCreate, then restores the previous notifier. Setting the content then fires onViewChanged,
 * which assigns labell and flipper and calls loadImage.
 */
package com.talnevio.universalbrother.activity.ordermanagement;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.talnevio.universalbrother.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SeeImageActivity_
    extends SeeImageActivity
    implements HasViews, OnViewChangedListener
{
  public View findViewById(int id) { return super.findViewById(id); }


    /**
     * Receives this activity from each setContentView overload so that onViewChanged runs after
     * every layout change.
     */
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    private void initInjector(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    public void onCreate(Bundle savedInstanceState) {
        // The swap has to come before registration, so this activity attaches to its own notifier.
        OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(injector);
        initInjector(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousInjector);
        // Set after the superclass onCreate, which has already requested the no-title window
        // feature by then.
        setContentView(R.layout.order_seeimg);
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

    public void onViewChanged(HasViews hasViews) {
        labell = ((LinearLayout) hasViews.findViewById(R.id.labell));
        flipper = ((ViewFlipper) hasViews.findViewById(R.id.vf));
        // Runs after both containers are assigned, since loadImage adds pages to flipper and dots
        // to labell.
        loadImage();
    }

}
