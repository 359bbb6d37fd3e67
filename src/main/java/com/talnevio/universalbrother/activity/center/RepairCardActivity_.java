/*
 * Connects the repair card layout to RepairCardActivity's fields through the AndroidAnnotations
 * notifier. onCreate swaps in this activity's notifier so init can register the activity on it,
 * then restores the previous one and sets the layout. The notification from setContentView runs
 * onViewChanged, which assigns the top bar and the QR image view and then calls initPage.
 */
package com.talnevio.universalbrother.activity.center;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.myview.Topbar;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RepairCardActivity_ extends RepairCardActivity
  implements HasViews, OnViewChangedListener
{
  public View findViewById(int id) { return super.findViewById(id); }

  private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();

  private void init(Bundle savedInstanceState)
  {
    // Only registration happens here; no title is set because RepairCardActivity reads its title
    // from resources inside initPage.
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    // Keeps the notifier that was current so it can be put back once init has registered this
    // activity.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier);
    init(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    setContentView(R.layout.center_repaircard);
  }

  @Override
  public void onViewChanged(HasViews hasViews)
  {
    this.topBar = ((Topbar)hasViews.findViewById(R.id.topbar));
    this.qrCodeView = ((ImageView)hasViews.findViewById(R.id.erweimaimg));
    // initPage comes after both views are assigned because loadQrCode's callback writes into
    // qrCodeView.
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
