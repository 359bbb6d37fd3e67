/*
 * Extends DepartureWaitingActivity to inflate its layout, bind the back image and status text, and
 * send their clicks to logout() and removeRecord(). onCreate installs this activity's own
 * OnViewChangedNotifier, registers the activity on it, runs the parent onCreate, and then restores
 * the previous notifier. The setContentView call that follows fires notifyViewChanged, and the
 * fields are bound inside onViewChanged.
 */
package com.talnevio.universalbrother.activity.more;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnevio.universalbrother.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DepartureWaitingActivity_
  extends DepartureWaitingActivity
  implements HasViews, OnViewChangedListener
{
  public View findViewById(int id) { return super.findViewById(id); }

  private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();
  
  private void registerListeners(Bundle savedInstanceState)
  {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    // Registration has to happen while this activity's notifier is the current one, so the
    // listener attaches to viewNotifier and not to whichever notifier was active before.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.viewNotifier);
    registerListeners(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // This runs after super.onCreate, so view binding and unregisterActivity() happen only once
    // the parent's setup has finished.
    setContentView(R.layout.activity_departure_four);
  }
  
  @Override
  public void onViewChanged(HasViews hasViews)
  {
    this.backImage = ((ImageView)hasViews.findViewById(R.id.backimg));
    this.statusText = ((TextView)hasViews.findViewById(R.id.backout_tv));
    View view = (View)this.backImage;
    if (view != null) {
      view.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          DepartureWaitingActivity_.this.logout();
        }
      });
    }
    view = (View)this.statusText;
    if (view != null) {
      view.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          DepartureWaitingActivity_.this.removeRecord();
        }
      });
    }
    // This runs on every view notification, after both click listeners have been attached.
    unregisterActivity();
  }
  
  @Override
  public void setContentView(int layoutResID)
  {
    super.setContentView(layoutResID);
    // Each setContentView overload notifies, so replacing the content view binds the fields and
    // listeners again.
    this.viewNotifier.notifyViewChanged(this);
  }
  
  @Override
  public void setContentView(View view)
  {
    super.setContentView(view);
    this.viewNotifier.notifyViewChanged(this);
  }
  
  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params)
  {
    super.setContentView(view, params);
    this.viewNotifier.notifyViewChanged(this);
  }
}
