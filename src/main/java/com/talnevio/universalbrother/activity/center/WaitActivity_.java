/*
 * Wires WaitActivity's view. onCreate makes this instance's notifier current while the parent's
 * onCreate runs, so the listener registered in initFromBundle attaches to it, then restores the
 * previous notifier. title is set from a string resource before the parent's onCreate, and the
 * activity_leave layout is set afterwards. Each setContentView override fires the notifier, which
 * runs onViewChanged: it assigns topbar from the layout and then calls setupTopbar.
 */
package com.talnevio.universalbrother.activity.center;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.myview.Topbar;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class WaitActivity_ extends WaitActivity
    implements HasViews, OnViewChangedListener
{
  public View findViewById(int id) { return super.findViewById(id); }


    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    public WaitActivity_()
    {
    }

    private void initFromBundle(Bundle bundle)
    {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        title = getResources().getString(R.string.title_nointernet);
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        // The notifier returned here is the one that was current before. Restoring it afterwards
        // keeps registrations made elsewhere from landing on this activity.
        OnViewChangedNotifier injector1 = OnViewChangedNotifier.replaceNotifier(injector);
        initFromBundle(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(injector1);
        setContentView(R.layout.activity_leave);
    }

    @Override
    public void onViewChanged(HasViews hasviews)
    {
        topbar = (Topbar)hasviews.findViewById(R.id.topbar);
        // Must follow the assignment above, because setupTopbar passes the topbar field to
        // CommonUtils.
        setupTopbar();
    }

    @Override
    public void setContentView(int i)
    {
        super.setContentView(i);
        // Every call, not only the first, re-runs onViewChanged, so the top bar is set up again
        // whenever the content view is replaced.
        injector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view)
    {
        super.setContentView(view);
        injector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams layoutparams)
    {
        super.setContentView(view, layoutparams);
        injector.notifyViewChanged(this);
    }
}
