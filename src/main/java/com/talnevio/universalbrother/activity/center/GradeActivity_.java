/*
 * Subclass of GradeActivity that binds its view fields and calls initView once a layout is set.
 * onCreate makes contextScope the current OnViewChangedNotifier and registers this activity as a
 * listener on it. It then runs the parent onCreate, restores the previous notifier and sets
 * grade_activity. Each setContentView variant notifies contextScope, which calls onViewChanged.
 */
package com.talnevio.universalbrother.activity.center;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.myview.Topbar;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GradeActivity_
    extends GradeActivity
    implements HasViews, OnViewChangedListener
{
  public View findViewById(int id) { return super.findViewById(id); }


    private final OnViewChangedNotifier contextScope = new OnViewChangedNotifier();

    private void injectAnnotations(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration goes to whichever notifier is current, so contextScope must be swapped in
        // before injectAnnotations and swapped back afterwards.
        OnViewChangedNotifier previousScope = OnViewChangedNotifier.replaceNotifier(contextScope);
        injectAnnotations(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousScope);
        // Called after the scope is restored; the notification still reaches this activity through
        // the contextScope field.
        setContentView(R.layout.grade_activity);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        iv_grade2 = ((ImageView) hasViews.findViewById(R.id.iv_grade2));
        listView = ((ListView) hasViews.findViewById(R.id.lv));
        topbar = ((Topbar) hasViews.findViewById(R.id.topbar));
        iv_grade3 = ((ImageView) hasViews.findViewById(R.id.iv_grade3));
        iv_grade1 = ((ImageView) hasViews.findViewById(R.id.iv_grade1));
        iv_grade0 = ((ImageView) hasViews.findViewById(R.id.iv_grade0));
        // initView needs all six fields bound first, so it runs last. Any later setContentView
        // call notifies again and repeats initView.
        initView();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        contextScope.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        contextScope.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        contextScope.notifyViewChanged(((HasViews) this));
    }

}
