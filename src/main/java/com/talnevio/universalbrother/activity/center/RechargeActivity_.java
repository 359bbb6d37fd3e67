/*
 * Binds the recharge screen's layout to RechargeActivity's fields and handlers through the
 * AndroidAnnotations view-change notifier. onCreate installs this activity's own notifier,
 * registers the activity on it and sets the title, then restores the previous notifier. The later
 * setContentView call fires notifyViewChanged, which runs onViewChanged. That method looks up each
 * view, wires three click targets and then calls initPage, so initPage can use every field already
 * assigned.
 */
package com.talnevio.universalbrother.activity.center;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.myview.Topbar;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RechargeActivity_ extends RechargeActivity
  implements HasViews, OnViewChangedListener
{
  /**
   * Exposes the activity's view lookup as the HasViews method that the notifier passes back into
   * onViewChanged.
   */
  public View findViewById(int id) { return super.findViewById(id); }

  private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();

  private void init(Bundle savedInstanceState)
  {
    // Registers with whichever notifier is current; onCreate has just made that this activity's
    // own, so this activity's setContentView notifications reach onViewChanged.
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // The title is read before super.onCreate, so it is already set when the parent class and
    // initPage use it.
    this.title = getResources().getString(R.string.title_recharge);
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier);
    init(savedInstanceState);
    super.onCreate(savedInstanceState);
    // Putting the previous notifier back means registrations made outside this onCreate no longer
    // land on this activity's notifier.
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Setting the layout last triggers notifyViewChanged through the override below, and that call
    // binds the views.
    setContentView(R.layout.center_recharge);
  }

  @Override
  public void onViewChanged(HasViews hasViews)
  {
    this.wechatLayout = ((RelativeLayout)hasViews.findViewById(R.id.rechargewexin));
    this.checkImage = ((ImageView)hasViews.findViewById(R.id.cb_inner));
    this.infoText = ((TextView)hasViews.findViewById(R.id.textView1));
    this.checkText = ((TextView)hasViews.findViewById(R.id.cb));
    this.balanceRechargeButton = ((Button)hasViews.findViewById(R.id.yue_rechargebt));
    this.topBar = ((Topbar)hasViews.findViewById(R.id.topbar));
    this.rechargeInput = ((EditText)hasViews.findViewById(R.id.recharge));
    this.rechargeLayout = ((RelativeLayout)hasViews.findViewById(R.id.rechargebt));
    this.allLayout = ((RelativeLayout)hasViews.findViewById(R.id.rl_all));
    // findViewById returns null when the layout lacks the id, so each listener is attached only if
    // its view exists.
    if (this.balanceRechargeButton != null)
      this.balanceRechargeButton.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          RechargeActivity_.this.showRechargeConfirm();
        }
      });
    if (this.allLayout != null)
      this.allLayout.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          RechargeActivity_.this.toggleFullAmount();
        }
      });
    if (this.wechatLayout != null)
      this.wechatLayout.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          RechargeActivity_.this.payWithWeChat();
        }
      });
    // Runs only after every field above has been looked up.
    initPage();
  }

  @Override
  public void setContentView(int layoutResID)
  {
    super.setContentView(layoutResID);
    // Each setContentView variant notifies, so replacing the layout rebinds all fields and runs
    // initPage again.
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
