/*
 * Subclass of SelectActivity that loads the title string, binds the top bar and list view after
 * the layout is set, and sends list item clicks to chooseItem. onCreate registers this instance on
 * its own notifier around the parent's onCreate, then sets activity_select. Each setContentView
 * overload notifies it, which runs onViewChanged and then init.
 */
package com.talnevio.universalbrother.activity.graborder;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.myview.Topbar;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SelectActivity_
    extends SelectActivity
    implements HasViews, OnViewChangedListener
{
  public View findViewById(int id) { return super.findViewById(id); }

    private final OnViewChangedNotifier viewInjector = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousViewInjector = OnViewChangedNotifier.replaceNotifier(viewInjector);
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousViewInjector);
        setContentView(R.layout.activity_select);
    }

    private void injectDependencies(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Read before the parent's onCreate and before any layout, so title is ready when init
        // hands it to the top bar.
        title = getResources().getString(R.string.title_select_pjo);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewInjector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        viewInjector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewInjector.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        topbar = ((Topbar) hasViews.findViewById(R.id.topbar));
        listView = ((ListView) hasViews.findViewById(R.id.selectlistview));
        if (listView != null) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // The clicked row's position is passed straight through; chooseItem uses it to
                    // index both items and textColors.
                    SelectActivity_.this.chooseItem(i);
                }

            });
        }
        // Runs after topbar and listView are assigned, since init uses both.
        init();
    }

}
