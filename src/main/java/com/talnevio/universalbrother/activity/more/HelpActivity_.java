/*
 * Extends HelpActivity to use more_help, bind the back image, WebView and title text, and send
 * back-image clicks to goBack(). It then calls initViews() to set up and load the help page.
 * onCreate puts its own OnViewChangedNotifier in place only for registration and the parent
 * onCreate, then restores the previous one, and the following setContentView fires onViewChanged.
 */
package com.talnevio.universalbrother.activity.more;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnevio.universalbrother.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressLint("NewApi")
public final class HelpActivity_
  extends HelpActivity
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
    // This call, not the parent onCreate, triggers view binding and the first page load.
    setContentView(R.layout.more_help);
  }
  
  @Override
  public void onViewChanged(HasViews hasViews)
  {
    this.backButton = ((ImageView)hasViews.findViewById(R.id.HelpA_img_back));
    this.webView = ((WebView)hasViews.findViewById(R.id.HelpA_web));
    this.titleView = ((TextView)hasViews.findViewById(R.id.HelpA_tv_title));
    View backButton1 = (View)this.backButton;
    if (backButton1 != null) {
      backButton1.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          HelpActivity_.this.goBack();
        }
      });
    }
    // Called last because setupWebView uses webView and titleView.
    initViews();
  }
  
  @Override
  public void setContentView(int layoutResID)
  {
    super.setContentView(layoutResID);
    // Every content-view change notifies, which binds the views again and reloads the help page.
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
