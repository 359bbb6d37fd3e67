/*
 * Subclass that fills OrderTailAfterActivity's title and view fields and then runs its init.
 * Before the parent onCreate it installs its own notifier, registers itself and reads the title
 * string resource, so the title is ready when init calls initTopbar. Setting the content view
 * notifies this listener, which binds the list and title bar and calls init; each setContentView
 * overload notifies, so replacing the content would reset the records and send the tracking
 * request again.
 */
package com.talnevio.universalbrother.activity.graborder;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.myview.Topbar;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class OrderTailAfterActivity_
    extends OrderTailAfterActivity
    implements HasViews, OnViewChangedListener
{
  public View findViewById(int id) { return super.findViewById(id); }


    private final OnViewChangedNotifier instanceState = new OnViewChangedNotifier();

    private void initInjection(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The title is read here, before any view exists, because init uses it as soon as the
        // views are bound.
        title = getResources().getString(R.string.title_order_tailafter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(instanceState);
        initInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This call triggers onViewChanged through the notifier set up above, which binds the
        // views and starts init.
        setContentView(R.layout.order_tailafter);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        orderList = ((ListView) hasViews.findViewById(R.id.order_taillv));
        titleBar = ((Topbar) hasViews.findViewById(R.id.topbar));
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
