/*
 * Extends TouristActivity so that its top bar is bound once a layout is set. onCreate makes this
 * instance's notifier current around super.onCreate, so that init_ registers the activity as a
 * listener, and then restores the previous notifier. Setting activity_tourist then triggers
 * onViewChanged, which looks up topbar before calling initViews.
 */
package com.talnevio.universalbrother.activity.logo;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.talnevio.universalbrother.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TouristActivity_
  extends TouristActivity
  implements HasViews, OnViewChangedListener
{
  public View findViewById(int id) { return super.findViewById(id); }

  private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();
  
  private void init_(Bundle savedInstanceState)
  {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }
  
  public void onCreate(Bundle savedInstanceState)
  {
    // The swap keeps the registration inside this instance's notifier and leaves any outer
    // notifier as it was.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    setContentView(R.layout.activity_tourist);
  }
  
  public void onViewChanged(HasViews hasViews)
  {
    // Assigned first because initViews passes topbar to the top bar setup.
    this.topbar = hasViews.findViewById(R.id.topbar);
    initViews();
  }
  
  /**
   * Every overload notifies, so each content change repeats the binding and initViews.
   */
  public void setContentView(int layoutResID)
  {
    super.setContentView(layoutResID);
    this.onViewChangedNotifier.notifyViewChanged(this);
  }
  
  public void setContentView(View view)
  {
    super.setContentView(view);
    this.onViewChangedNotifier.notifyViewChanged(this);
  }
  
  public void setContentView(View view, ViewGroup.LayoutParams params)
  {
    super.setContentView(view, params);
    this.onViewChangedNotifier.notifyViewChanged(this);
  }
}
