/*
 * Binds BailActivity's topbar, list and amount fields to the center_bail layout and then runs
 * init. As in the other activity subclasses here, onCreate registers this object on its own
 * notifier while the parent's onCreate runs, and setContentView then calls onViewChanged.
 */
package com.talnevio.universalbrother.activity.center;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.myview.LoadListView;
import com.talnevio.universalbrother.myview.Topbar;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BailActivity_
    extends BailActivity
    implements HasViews, OnViewChangedListener
{
  public View findViewById(int id) { return super.findViewById(id); }


    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

    private void injectExtras_(Bundle loadData) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    @Override
    public void onCreate(Bundle loadData) {
        // Swapping the notifier in makes the registration in injectExtras_ land on this instance's
        // notifier. The previous notifier is restored right after.
        OnViewChangedNotifier tempNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
        injectExtras_(loadData);
        super.onCreate(loadData);
        OnViewChangedNotifier.replaceNotifier(tempNotifier);
        setContentView(R.layout.center_bail);

    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        moneyText = ((TextView) hasViews.findViewById(R.id.bailmoney));
        listView = ((LoadListView) hasViews.findViewById(R.id.baillv));
        topbar = ((Topbar) hasViews.findViewById(R.id.topbar));
        // init runs only after all three fields are set, because it writes to moneyText and the
        // list and passes topbar on.
        init();
    }

    /**
     * Each setContentView variant notifies, so a later call rebinds the fields and runs init
     * again.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        notifier.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        notifier.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        notifier.notifyViewChanged(((HasViews) this));
    }

}
