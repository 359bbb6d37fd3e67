/*
 * Extends LogoActivity so that its widgets are bound whenever the content view changes. onCreate
 * makes this instance's notifier current while super.onCreate runs, which registers the activity
 * as a listener. It then restores the previous notifier and sets the logo layout. That
 * setContentView call notifies the listener, whose onViewChanged assigns the three view fields,
 * wires the splash click and calls startLaunchFlow.
 */
package com.talnevio.universalbrother.activity.logo;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.talnevio.universalbrother.R;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LogoActivity_
  extends LogoActivity
  implements HasViews, OnViewChangedListener
{
  /**
   * Public so that the activity satisfies HasViews, which onViewChanged uses for its lookups.
   */
  public View findViewById(int id) { return super.findViewById(id); }

  private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();
  
  private void init_(Bundle savedInstanceState)
  {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }
  
  public void onCreate(Bundle savedInstanceState)
  {
    // The swap must surround init_ and super.onCreate. registerOnViewChangedListener adds to
    // whichever notifier is current, so the registration lands in this instance's notifier, and
    // restoring the previous one afterwards leaves other notifiers untouched.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    setContentView(R.layout.logo);
  }
  
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // Only on platform versions below 5, a first press (repeat count 0) of key code 4, the back
    // key, becomes onBackPressed. The event is still passed on to super.
    if ((SdkVersionHelper.getSdkInt() < 5) && (keyCode == 4) && (event.getRepeatCount() == 0)) {
      onBackPressed();
    }
    return super.onKeyDown(keyCode, event);
  }
  
  public void onViewChanged(HasViews hasViews)
  {
    this.splashImage = ((ImageView)hasViews.findViewById(R.id.logobtn));
    this.viewFlipper = ((ViewFlipper)hasViews.findViewById(R.id.vf));
    this.indicatorLayout = ((LinearLayout)hasViews.findViewById(R.id.labell));
    // The view is null when the layout lacks it; then no click is attached, but startLaunchFlow
    // still runs.
    if (this.splashImage != null) {
      this.splashImage.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          LogoActivity_.this.openCitySelect();
        }
      });
    }
    startLaunchFlow();
  }
  
  /**
   * Each overload notifies, so any later layout change rebinds the fields and reruns
   * startLaunchFlow.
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
