/*
 * Extends AgrementActivity so that its views are looked up and initViews runs once a layout is
 * set. onCreate puts this instance's notifier in place while the superclass is created, then sets
 * the activity_agrement layout. Each setContentView override tells the notifier, which calls
 * onViewChanged to fill webView and topbar and then run initViews.
 */
package com.talnevio.universalbrother.activity.register;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.myview.Topbar;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AgrementActivity_ extends AgrementActivity
    implements HasViews, OnViewChangedListener
{
  public View findViewById(int id) { return super.findViewById(id); }


    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    private void initInjection(Bundle bundle)
    {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        // The previous notifier is restored right after super.onCreate, so the swap only covers
        // registering this listener on this instance's injector.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(injector);
        initInjection(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_agrement);
    }

    @Override
    public void onViewChanged(HasViews hasviews)
    {
        // Each setContentView call repeats these lookups and calls initViews again, which loads
        // the page again.
        webView = (WebView)hasviews.findViewById(R.id.web_agrement);
        topbar = (Topbar)hasviews.findViewById(R.id.topbar);
        initViews();
    }

    @Override
    public void setContentView(int i)
    {
        super.setContentView(i);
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
