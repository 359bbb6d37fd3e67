/*
 * Extends HomeFgtGrabOrder to supply its content view and its view lookups. onCreateView keeps the
 * superclass's view, or inflates shouye_order_list, and stores it as contentView for findViewById.
 * onDestroyView clears it again. init_ registers nothing, so the notification sent from
 * onViewCreated reaches only the listeners already held by this instance's notifier.
 */
package com.talnevio.universalbrother.activity.main.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talnevio.universalbrother.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HomeFgtGrabOrder_
  extends HomeFgtGrabOrder
  implements HasViews
{
  private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();
  private View contentView;
  
  private void init_(Bundle savedInstanceState) {}
  
  public View findViewById(int id)
  {
    // Returns null before onCreateView and after onDestroyView, when no view exists.
    if (this.contentView == null) {
      return null;
    }
    return this.contentView.findViewById(id);
  }
  
  public void onCreate(Bundle savedInstanceState)
  {
    // The notifier swap around super.onCreate keeps any registrations made during creation in this
    // instance's notifier.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }
  
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    this.contentView = super.onCreateView(inflater, container, savedInstanceState);
    if (this.contentView == null) {
      // Inflated without attaching, because the fragment manager adds the returned view to the
      // container itself.
      this.contentView = inflater.inflate(R.layout.shouye_order_list, container, false);
    }
    return this.contentView;
  }
  
  public void onDestroyView()
  {
    this.contentView = null;
    super.onDestroyView();
  }
  
  public void onViewCreated(View view, Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);
    this.onViewChangedNotifier.notifyViewChanged(this);
  }
}
