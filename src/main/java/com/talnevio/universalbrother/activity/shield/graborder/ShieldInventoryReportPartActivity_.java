/*
 * Subclass of ShieldInventoryReportPartActivity that supplies view lookups and click wiring around
 * its lifecycle. During super.onCreate, onCreate registers the activity with its own
 * OnViewChangedNotifier; it then restores the previous notifier and sets the layout.
 * setContentView fires notifyViewChanged, which calls onViewChanged to bind activateTv and topbar,
 * hook the activate button to confirmPartCheck and then call initView.
 */
package com.talnevio.universalbrother.activity.shield.graborder;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.myview.Topbar;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ShieldInventoryReportPartActivity_
    extends ShieldInventoryReportPartActivity
    implements HasViews, OnViewChangedListener
{
  public View findViewById(int id) { return super.findViewById(id); }


    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

    private void injectFields(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is saved and restored around super.onCreate, so the registration
        // in injectFields affects only viewHelper.
        OnViewChangedNotifier injectedView = OnViewChangedNotifier.replaceNotifier(viewHelper);
        injectFields(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(injectedView);
        setContentView(R.layout.activity_shield_par_part);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        activateTv = ((TextView) hasViews.findViewById(R.id.activate_tv));
        topbar = ((Topbar) hasViews.findViewById(R.id.topbar));
        {
            // Skipped when the layout lacks activate_tv, which leaves the button without a
            // handler.
            if (activateTv != null) {
                activateTv.setOnClickListener(new android.view.View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        confirmPartCheck();
                    }

                }
                );
            }
        }
        // initView must run after topbar is bound, because it passes topbar to
        // CommonUtils.initTopbar. It also loads orderInfo before any tap can reach
        // confirmPartCheck.
        initView();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        viewHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams layoutParams) {
        super.setContentView(view, layoutParams);
        viewHelper.notifyViewChanged(this);
    }

}
