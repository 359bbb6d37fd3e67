/*
 * Binds the share layout to ShareActivity's fields through the AndroidAnnotations notifier and
 * adds back-key handling for old platforms. onCreate registers the activity on its own notifier,
 * restores the previous notifier and sets the layout. The resulting notification runs
 * onViewChanged. onViewChanged assigns the indicator, the top bar and both tab labels, wires the
 * tab clicks and then calls initPage, which shows the first fragment.
 */
package com.talnevio.universalbrother.activity.center;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.myview.Topbar;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ShareActivity_ extends ShareActivity
  implements HasViews, OnViewChangedListener
{
  public View findViewById(int id) { return super.findViewById(id); }

  private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();

  private void init(Bundle savedInstanceState)
  {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier);
    init(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    setContentView(R.layout.activity_share);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // Before SDK level 5 the platform does not route the back key to onBackPressed. Key code 4,
    // the back key, is therefore forwarded here on its first press, and held-key repeats are
    // ignored.
    if (SdkVersionHelper.getSdkInt() < 5)
    {
      switch (keyCode)
      {
      default:
        break;
      case 4:
        if (event.getRepeatCount() == 0)
        {
          onBackPressed();
        }
      }
    }
    // The superclass still receives every key, including a back key already handled above.
    return super.onKeyDown(keyCode, event);
  }

  @Override
  public void onViewChanged(HasViews hasViews)
  {
    // The indicator must be bound before any tab click, since moveIndicator reads its X.
    this.indicator = hasViews.findViewById(R.id.v_go);
    this.topBar = ((Topbar)hasViews.findViewById(R.id.topbar));
    this.orderTab = ((TextView)hasViews.findViewById(R.id.tv_order));
    this.xgTab = ((TextView)hasViews.findViewById(R.id.tv_xg));
    if (this.xgTab != null)
      this.xgTab.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          ShareActivity_.this.onXgTabClick();
        }
      });
    if (this.orderTab != null)
      this.orderTab.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          ShareActivity_.this.onOrderTabClick();
        }
      });
    // initPage runs after the click handlers are set and shows the Xg fragment first.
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
