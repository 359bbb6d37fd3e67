/*
 * Binds the layout's views into GroupDetailsActivity and then runs its initView. During onCreate
 * this instance's notifier is installed so the activity registers as its listener. setContentView
 * then notifies it, and onViewChanged looks up the top bar and list before initView, which needs
 * both.
 */
package com.talnevio.universalbrother.activity.groupbuy.graborder;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.myview.Topbar;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GroupDetailsActivity_
        extends GroupDetailsActivity
        implements HasViews, OnViewChangedListener {
  /**
   * Public lookup that onViewChanged reaches through its HasViews parameter, which is this
   * activity.
   */
  public View findViewById(int id) { return super.findViewById(id); }


    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap must enclose initFromBundle so the registration lands on viewNotifier; the
        // previous notifier is restored before the layout is set.
        OnViewChangedNotifier previousViewNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        initFromBundle(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousViewNotifier);
        setContentView(R.layout.activity_group_details);
    }

    private void initFromBundle(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        topbar = (Topbar) hasViews.findViewById(R.id.topbar);
        recyclerView = (XRecyclerView) hasViews.findViewById(R.id.GroupA_recycler);

        // Runs after both fields are assigned, since initView uses them right away.
        initView();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView overload notifies, so any new layout rebinds the views and reruns
        // initView.
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewNotifier.notifyViewChanged(this);
    }

}
