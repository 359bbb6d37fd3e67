/*
 * Subclass that supplies TrainCenterActivity with its title and views. onCreate reads the title
 * string resource and registers with this instance's view-change notifier before super.onCreate,
 * restores the previous notifier, and then sets the more_ad layout. The notification that follows
 * runs onViewChanged, which binds the top bar and list and calls initViews, which starts loading
 * page 1.
 */
package com.talnevio.universalbrother.activity.more;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.myview.LoadListView;
import com.talnevio.universalbrother.myview.Topbar;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TrainCenterActivity_
    extends TrainCenterActivity
    implements HasViews, OnViewChangedListener
{
  public View findViewById(int id) { return super.findViewById(id); }


    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

    private void initTitleAndRegister(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Set before the layout exists so initViews can pass it to the top bar.
        title = getResources().getString(R.string.title_traincenter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(notifier);
        initTitleAndRegister(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previous);
        setContentView(R.layout.more_ad);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        topbar = ((Topbar) hasViews.findViewById(R.id.topbar));
        listView = ((LoadListView) hasViews.findViewById(R.id.adlv));
        // Each setContentView call runs this again, and initViews then sends another page request.
        initViews();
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
