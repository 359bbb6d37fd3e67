/*
 * Connects the about-us layout to the fields of its parent and starts setup. onCreate installs its
 * own notifier while it registers this activity as listener and reads the title string, then
 * restores the previous notifier and sets the layout. Every setContentView override then fires
 * onViewChanged, which looks up the views and calls setupWebView.
 */
package com.talnevio.universalbrother.activity.more;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.myview.Topbar;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AboutusActivity_
    extends AboutusActivity
    implements HasViews, OnViewChangedListener
{
  public View findViewById(int id) { return super.findViewById(id); }


    /**
     * This notifier belongs to the instance, so view-change callbacks reach only this activity.
     */
    private final OnViewChangedNotifier helper = new OnViewChangedNotifier();

    private void initData(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        title = getResources().getString(R.string.title_aboutus);
    }

    public void onCreate(Bundle savedInstanceState) {
        // registerOnViewChangedListener registers with whichever notifier is current. For that
        // reason helper is swapped in around initData and the previous notifier is put back
        // afterwards.
        OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(helper);
        initData(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousInjector);
        // This runs after title is read, because it triggers onViewChanged, and setupWebView uses
        // title.
        setContentView(R.layout.more_aboutus);
    }

    public void onViewChanged(HasViews hasViews) {
        // All three views are assigned before setupWebView, which dereferences each of them.
        vision = ((TextView) hasViews.findViewById(R.id.vision));
        topbar = ((Topbar) hasViews.findViewById(R.id.topbar));
        content = ((WebView) hasViews.findViewById(R.id.content));
        setupWebView();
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
