/*
 * Connects SelectActivity to its layout. onCreate sets the title and registers this object as the
 * view-change listener. Setting the layout then fires onViewChanged, which binds topbar and
 * listView, attaches the row click handler and finally calls init. The static notifier is swapped
 * around super.onCreate so the registration lands in this instance's injector, and the previous
 * notifier is restored afterwards.
 */
package com.talnevio.universalbrother.activity.jindi.graborder;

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


    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        final OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(injector);
        setupTitle(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousInjector);
        // Comes after the restore, and its notify goes through this activity's injector to
        // onViewChanged.
        setContentView(R.layout.activity_select);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView overload binds the views again and reruns init.
        injector.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        injector.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        injector.notifyViewChanged((HasViews) this);
    }

    private void setupTitle(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        title = getResources().getString(R.string.title_select_pjo);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        topbar = ((Topbar) hasViews.findViewById(R.id.topbar));
        listView = ((ListView) hasViews.findViewById(R.id.selectlistview));
        if (listView!= null) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    SelectActivity_.this.onItemPicked(position);
                }

            }
            );
        }
        // Runs last because init passes topbar and reads listView, which are assigned just above.
        init();
    }

}
