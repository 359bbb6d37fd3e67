/*
 * Subclass that binds WebShowActivity's top bar and WebView through its own view-change notifier
 * and then loads the page. onCreate registers this instance while its notifier is current around
 * super.onCreate, restores the previous notifier, and sets the web layout, whose notification runs
 * onViewChanged.
 */
package com.talnevio.universalbrother.activity.more;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.talnevio.universalbrother.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class WebShowActivity_
    extends WebShowActivity
    implements HasViews, OnViewChangedListener
{
  /**
   * A public findViewById satisfies HasViews for the notifier's view lookups.
   */
  public View findViewById(int id) { return super.findViewById(id); }


    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

    private void registerViewListener(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(notifier);
        registerViewListener(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previous);
        setContentView(R.layout.web_layout);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        topbar = hasViews.findViewById(R.id.topbar);
        webView = ((WebView) hasViews.findViewById(R.id.web_view));
        // loadPage needs both fields, so it runs only after the lookups; any later setContentView
        // call repeats it and loads the URL again.
        loadPage();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        notifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        notifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        notifier.notifyViewChanged(this);
    }

}
