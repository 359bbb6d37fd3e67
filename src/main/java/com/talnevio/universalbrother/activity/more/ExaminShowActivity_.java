/*
 * Extends ExaminShowActivity to use exam_layout, bind the top bar, WebView and submit button, send
 * submit-button clicks to submit(), and then call loadExam(). onCreate swaps in its own
 * OnViewChangedNotifier only around registration and the parent onCreate, so the listener attaches
 * to that notifier. The setContentView call afterwards triggers onViewChanged.
 */
package com.talnevio.universalbrother.activity.more;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import com.talnevio.universalbrother.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ExaminShowActivity_
  extends ExaminShowActivity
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
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.viewNotifier);
    registerListeners(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // This call must follow the notifier restore, because it is what leads to onViewChanged and
    // the exam load.
    setContentView(R.layout.exam_layout);
  }
  
  @Override
  public void onViewChanged(HasViews hasViews)
  {
    this.topBar = ((View)hasViews.findViewById(R.id.topbar));
    this.webView = ((WebView)hasViews.findViewById(R.id.web_view));
    this.submitButton = ((Button)hasViews.findViewById(R.id.submitbt));
    View view = (View)this.submitButton;
    if (view != null) {
      view.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          ExaminShowActivity_.this.submit();
        }
      });
    }
    // Called last so that loadExam sees webView and topBar already assigned.
    loadExam();
  }
  
  @Override
  public void setContentView(int layoutResID)
  {
    super.setContentView(layoutResID);
    // Every content-view change runs binding again, which also reloads the exam URL.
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
