/*
 * Binds the map screen. onCreate registers this activity on its own notifier while the superclass
 * onCreate runs, restores the prior notifier, then loads activity_map. The setContentView
 * overrides fire the notifier, and onViewChanged assigns the WebView and the top bar before
 * calling loadMap, which needs both.
 */
package com.talnevio.universalbrother.activity.graborder;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.myview.Topbar;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MapActivity_ extends MapActivity implements HasViews, OnViewChangedListener {
  /**
   * Required by HasViews; onViewChanged finds both views through it.
   */
  public View findViewById(int id) { return super.findViewById(id); }


    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    private void inject(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(this.injector);
        inject(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousInjector);
        setContentView(R.layout.activity_map);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        webView = (WebView) hasViews.findViewById(R.id.webView);
        topbar = (Topbar) hasViews.findViewById(R.id.topbar);
        // Every setContentView override leads here, so setting content again repeats loadMap and
        // reloads the page.
        loadMap();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        this.injector.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        this.injector.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        this.injector.notifyViewChanged((HasViews) this);
    }
}
