/*
 * Subclass that sets the activity_privilege layout, binds topbar and listView from it, and then
 * calls initView. While super.onCreate runs, onCreate swaps in its own OnViewChangedNotifier so
 * this object registers as the listener, then restores the previous notifier. Each setContentView
 * override fires notifyViewChanged, which leads to onViewChanged.
 */
package com.talnevio.universalbrother.activity.center;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.myview.Topbar;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PrivilegeActivity_
    extends PrivilegeActivity
    implements HasViews, OnViewChangedListener
{
  public View findViewById(int id) { return super.findViewById(id); }


    private final OnViewChangedNotifier viewInjector = new OnViewChangedNotifier();

    private void initInjector(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier injector = OnViewChangedNotifier.replaceNotifier(viewInjector);
        initInjector(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(injector);
        // Runs after the notifier is restored, and through the override below it triggers
        // onViewChanged and so initView.
        setContentView(R.layout.activity_privilege);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Both views are set before initView, because initView and refreshList need them.
        topbar = (Topbar) hasViews.findViewById(R.id.topbar);
        listView = (ListView) hasViews.findViewById(R.id.mListView);
        initView();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView variant rebinds the views and runs initView again, which starts
        // another privilege load.
        viewInjector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewInjector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewInjector.notifyViewChanged(this);
    }

}
