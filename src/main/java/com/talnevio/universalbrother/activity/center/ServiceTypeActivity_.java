/*
 * Binds the service type layout to ServiceTypeActivity through the AndroidAnnotations notifier.
 * onCreate puts this activity's notifier in place, registers the activity and sets the title
 * string. It then restores the previous notifier and sets the layout. The resulting notification
 * calls onViewChanged, which assigns the top bar and the grid before initPage runs.
 */
package com.talnevio.universalbrother.activity.center;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.myview.Topbar;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ServiceTypeActivity_ extends ServiceTypeActivity
  implements HasViews, OnViewChangedListener
{
  public View findViewById(int id) { return super.findViewById(id); }

  private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();

  private void init(Bundle savedInstanceState)
  {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // title must be set before initPage, which passes it to the top bar; setting it here, before
    // super.onCreate, makes sure of that.
    this.title = getResources().getString(R.string.title_servicetype);
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier);
    init(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    setContentView(R.layout.center_servicetype);
  }

  @Override
  public void onViewChanged(HasViews hasViews)
  {
    this.topBar = ((Topbar)hasViews.findViewById(R.id.topbar));
    // serviceGrid must be assigned before initPage, because the first updateAdapter call sets the
    // adapter on it.
    this.serviceGrid = ((GridView)hasViews.findViewById(R.id.gridView));
    initPage();
  }

  @Override
  public void setContentView(int layoutResID)
  {
    super.setContentView(layoutResID);
    this.onViewChangedNotifier.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view)
  {
    super.setContentView(view);
    this.onViewChangedNotifier.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params)
  {
    super.setContentView(view, params);
    this.onViewChangedNotifier.notifyViewChanged(this);
  }
}
