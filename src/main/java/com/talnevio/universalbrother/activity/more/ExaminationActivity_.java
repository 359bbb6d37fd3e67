/*
 * Extends ExaminationActivity to use book_layout and bind the top bar, list, exam layout and two
 * phone text views. Clicks on the phone views go to callHotline() and callHotlineAlt(), and then
 * initViews() is called. onCreate installs its own OnViewChangedNotifier around registration and
 * the parent onCreate, then restores the previous one. The setContentView that follows triggers
 * onViewChanged.
 */
package com.talnevio.universalbrother.activity.more;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talnevio.universalbrother.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ExaminationActivity_
  extends ExaminationActivity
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
    // Swapping the notifier before registration ties this listener to viewNotifier. Restoring it
    // afterwards leaves the shared current notifier as it was.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.viewNotifier);
    registerListeners(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    setContentView(R.layout.book_layout);
  }
  
  @Override
  public void onViewChanged(HasViews hasViews)
  {
    this.phoneAltView = ((TextView)hasViews.findViewById(R.id.tv_phone1));
    this.examLayout = ((LinearLayout)hasViews.findViewById(R.id.ll_ex));
    this.phoneView = ((TextView)hasViews.findViewById(R.id.tv_phone));
    // No cast is needed here because topBar is typed as a plain View.
    this.topBar = hasViews.findViewById(R.id.topbar);
    this.listView = ((ListView)hasViews.findViewById(R.id.lv_book));
    View view = (View)this.phoneAltView;
    if (view != null) {
      view.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          ExaminationActivity_.this.callHotlineAlt();
        }
      });
    }
    view = (View)this.phoneView;
    if (view != null) {
      view.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          ExaminationActivity_.this.callHotline();
        }
      });
    }
    // Runs after every field is assigned, since initViews dereferences listView, examLayout and
    // topBar.
    initViews();
  }
  
  @Override
  public void setContentView(int layoutResID)
  {
    super.setContentView(layoutResID);
    // Each overload notifies, so a later content-view change binds everything again and replaces
    // the list adapter.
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
