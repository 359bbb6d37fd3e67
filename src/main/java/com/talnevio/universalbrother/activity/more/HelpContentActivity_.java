/*
 * Extends HelpContentActivity to load the title from a string resource, use more_help_content,
 * bind the question, answer and top bar views, and then call initViews(). onCreate installs its
 * own OnViewChangedNotifier around initFields and the parent onCreate, then restores the previous
 * one. The setContentView that follows fires onViewChanged.
 */
package com.talnevio.universalbrother.activity.more;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.myview.Topbar;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HelpContentActivity_
  extends HelpContentActivity
  implements HasViews, OnViewChangedListener
{
  public View findViewById(int id) { return super.findViewById(id); }

  private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();
  
  private void initFields(Bundle savedInstanceState)
  {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // Set before setContentView, so the top bar title is ready when initViews runs.
    this.title = getResources().getString(R.string.title_order_ad);
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.viewNotifier);
    initFields(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    setContentView(R.layout.more_help_content);
  }
  
  @Override
  public void onViewChanged(HasViews hasViews)
  {
    this.questionView = ((TextView)hasViews.findViewById(R.id.question));
    this.topBar = ((Topbar)hasViews.findViewById(R.id.topbar));
    this.answerView = ((TextView)hasViews.findViewById(R.id.answer));
    // Called after the three views are assigned; initViews reads the intent and fills them.
    initViews();
  }
  
  @Override
  public void setContentView(int layoutResID)
  {
    super.setContentView(layoutResID);
    // Each overload notifies, so changing the content view repeats the intent handling and any
    // notice request.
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
