/*
 * Binds the application form layout to SubmitApplyActivity through the AndroidAnnotations
 * notifier. onCreate registers the activity on its own notifier and sets the page title, then
 * restores the previous notifier and sets the layout. The notification runs onViewChanged.
 * onViewChanged assigns the two inputs and the top bar, makes the apply button call
 * validateAndSubmit and then runs initPage.
 */
package com.talnevio.universalbrother.activity.center;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.myview.Topbar;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SubmitApplyActivity_ extends SubmitApplyActivity
  implements HasViews, OnViewChangedListener
{
  public View findViewById(int id) { return super.findViewById(id); }

  private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();

  private void init(Bundle savedInstanceState)
  {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // pageTitle is set before super.onCreate so initPage can pass it to the top bar.
    this.pageTitle = getResources().getString(R.string.title_applylabel);
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier);
    init(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    setContentView(R.layout.center_label_apply);
  }

  @Override
  public void onViewChanged(HasViews hasViews)
  {
    this.alipayInput = ((EditText)hasViews.findViewById(R.id.zhifubaotv));
    this.topBar = ((Topbar)hasViews.findViewById(R.id.topbar));
    // idCardInput must be bound before initPage, which changes its input type, and before any
    // apply click reads it.
    this.idCardInput = ((EditText)hasViews.findViewById(R.id.idcardtv));
    // The apply button is looked up only to attach its listener; no field keeps it.
    View applyButton = hasViews.findViewById(R.id.applybt);
    if (applyButton != null)
      applyButton.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          SubmitApplyActivity_.this.validateAndSubmit();
        }
      });
    // initPage runs last, after all three fields and the click handler are in place.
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
