/*
 * Connects the study-material layout to its parent's fields and starts it. onCreate registers this
 * activity with its own notifier, restores the previous notifier, and then sets the layout. The
 * setContentView overrides fire onViewChanged, which binds the top bar and list and calls
 * initView.
 */
package com.talnevio.universalbrother.activity.more;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.talnevio.universalbrother.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BookActivity_
    extends BookActivity
    implements HasViews, OnViewChangedListener
{
  public View findViewById(int id) { return super.findViewById(id); }


    private final OnViewChangedNotifier helper = new OnViewChangedNotifier();

    private void initData(Bundle savedInstanceState) {
        // No resource string is loaded here, because the parent passes a fixed title to the top
        // bar.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(helper);
        initData(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousInjector);
        // Setting book_layout triggers onViewChanged through the overrides below.
        setContentView(R.layout.book_layout);
    }

    public void onViewChanged(HasViews hasViews) {
        // The top bar is kept as a plain View, which is what initTopbar receives in the parent.
        topbar = ((View) hasViews.findViewById(R.id.topbar));
        listView = ((ListView) hasViews.findViewById(R.id.lv_book));
        // initView runs only after both views are bound.
        initView();
    }

    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        helper.notifyViewChanged(this);
    }

    public void setContentView(View view) {
        super.setContentView(view);
        helper.notifyViewChanged(this);
    }

    public void setContentView(int layoutResId) {
        super.setContentView(layoutResId);
        helper.notifyViewChanged(this);
    }

}
