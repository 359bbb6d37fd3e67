/*
 * Completes NoMaintenanceProjectActivity by loading the title string, setting its layout, binding
 * the top bar and the activate button, and then calling initialize. As in the items screen,
 * onCreate registers this activity on its own notifier around init_, and setContentView fires
 * onViewChanged. As a result the views and message are ready when initialize runs.
 */
package com.talnevio.universalbrother.activity.shield.graborder;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.myview.Topbar;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NoMaintenanceProjectActivity_
    extends NoMaintenanceProjectActivity
    implements HasViews, OnViewChangedListener
{
  public View findViewById(int id) { return super.findViewById(id); }


    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Registers this activity on the notifier swapped in just above, so the later
        // setContentView call reaches onViewChanged.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_shield_no_maintenance_project);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // message is read here, before super.onCreate and the layout, so the title already exists
        // when initialize passes it to initTopbar.
        message = getResources().getString(R.string.No_Maintenance_Project);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        activateTv = ((TextView) hasViews.findViewById(R.id.activate_tv));
        topBar = ((Topbar) hasViews.findViewById(R.id.topbar));
        // If the layout has no activate_tv, no click handler is set and activate cannot be
        // reached.
        if (activateTv!= null) {
            activateTv.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    NoMaintenanceProjectActivity_.this.activate();
                }
            });
        }
        // Called only after both fields are bound, since initialize hands topBar to the top bar
        // helper.
        initialize();
    }

}
