/*
 * Makes MsgActivity usable as a screen by attaching its layout and view fields. onCreate installs
 * viewInjector as the current notifier while init_ registers this activity and super.onCreate
 * runs, then restores the previous notifier and sets R.layout.activity_msg. Every setContentView
 * overload tells viewInjector that the views changed, which calls onViewChanged. That method looks
 * up the list, refresh layout and top bar, and only then calls initViews, so all loading starts
 * after the layout exists.
 */
package com.talnevio.universalbrother.activity.login;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;

import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.myview.LoadListView;
import com.talnevio.universalbrother.myview.Topbar;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MsgActivity_
    extends MsgActivity
    implements HasViews, OnViewChangedListener
{
  public View findViewById(int id) { return super.findViewById(id); }


    private final OnViewChangedNotifier viewInjector = new OnViewChangedNotifier();

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(((OnViewChangedListener) this));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping the notifier around init_ and super.onCreate ties the registration to this
        // instance's viewInjector; the old notifier is put back afterwards.
        OnViewChangedNotifier previousViewInjector = OnViewChangedNotifier.replaceNotifier(viewInjector);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousViewInjector);
        // Setting the layout triggers onViewChanged, so initViews and the first request run only
        // from this point.
        setContentView(R.layout.activity_msg);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        listView = ((LoadListView) hasViews.findViewById(R.id.msglist));
        refreshLayout = ((SwipeRefreshLayout) hasViews.findViewById(R.id.swip));
        topbar = ((Topbar) hasViews.findViewById(R.id.topbar));
        initViews();
    }

    @Override
    public void setContentView(final int layoutResID) {
        super.setContentView(layoutResID);
        viewInjector.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setContentView(final View view) {
        super.setContentView(view);
        viewInjector.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setContentView(final View view, final ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewInjector.notifyViewChanged(((HasViews) this));
    }

}
