/*
 * Binds the group-buy CommunicateActivity to the group_communuicate layout. onCreate sets the
 * title, swaps in this instance's notifier so that the registration goes to it, and then inflates
 * the layout. Every setContentView overload fires onViewChanged. That method assigns the view
 * fields, attaches click handlers that forward to the activity's methods, and calls initUi last. A
 * new content view therefore repeats the whole binding and the initUi call.
 */
package com.talnevio.universalbrother.activity.groupbuy.graborder;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.myview.MyGridview;
import com.talnevio.universalbrother.myview.Topbar;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CommunicateActivity_ extends CommunicateActivity
    implements HasViews, OnViewChangedListener
{
  /**
   * Required by HasViews; it delegates to the Activity lookup.
   */
  public View findViewById(int id) { return super.findViewById(id); }

    /**
     * Per-instance notifier. It collects the listener registered while onCreate has it swapped in,
     * and it is fired by each setContentView overload.
     */
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    private void initFromBundle(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The title is set before super.onCreate, so it is already available when that call and
        // the later initUi run.
        this.title = getResources().getString(R.string.title_order_communicate);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap must precede initFromBundle so that the registration goes into this instance's
        // injector rather than the previous notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.injector);
        initFromBundle(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Puts the previous notifier back so that registrations made elsewhere afterwards do not
        // land here.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating after super.onCreate fires notifyViewChanged and thereby onViewChanged.
        setContentView(R.layout.group_communuicate);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies, so any later content view reassigns every field and handler and
        // reruns initUi.
        this.injector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        this.injector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        this.injector.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // findViewById returns null for an id that is not in the layout, leaving that field null.
        // A view of a different class makes the cast throw ClassCastException.
        this.mcostLayout = ((RelativeLayout)hasViews.findViewById(R.id.mcostrl));
        this.pickupTime = ((TextView)hasViews.findViewById(R.id.jiedantime));
        this.costView = ((TextView)hasViews.findViewById(R.id.cost));
        this.otherCost = ((TextView)hasViews.findViewById(R.id.other_cost));
        this.insuranceTitle1 = ((TextView)hasViews.findViewById(R.id.baodantv1));
        this.titleView = ((TextView)hasViews.findViewById(R.id.title));
        this.payLayout = ((RelativeLayout)hasViews.findViewById(R.id.rl_pay));
        this.containerLayout = ((RelativeLayout)hasViews.findViewById(R.id.communicateA_layout_container));
        this.buttonTwo = ((RelativeLayout)hasViews.findViewById(R.id.rlbtn_two));
        this.nextButton = ((Button)hasViews.findViewById(R.id.nextbt));
        this.topbar = ((Topbar)hasViews.findViewById(R.id.topbar));
        this.qrLayout = ((RelativeLayout)hasViews.findViewById(R.id.qr_layout));
        this.payMoney = ((TextView)hasViews.findViewById(R.id.pay_money));
        // The grid is cast to the app's MyGridview type, so the layout must declare it with that
        // class.
        this.grid = ((MyGridview)hasViews.findViewById(R.id.Communite_MyGrid));
        this.insuranceTitle2 = ((TextView)hasViews.findViewById(R.id.baodantv2));
        this.customerName = ((TextView)hasViews.findViewById(R.id.khnametv));
        this.remark = ((TextView)hasViews.findViewById(R.id.beizhu));
        this.fromName = ((TextView)hasViews.findViewById(R.id.from_name));
        this.orderId = ((TextView)hasViews.findViewById(R.id.orderid));
        this.money = ((TextView)hasViews.findViewById(R.id.money));
        this.buttonThree = ((RelativeLayout)hasViews.findViewById(R.id.rlbtn_three));
        this.appointmentTime = ((TextView)hasViews.findViewById(R.id.yuyuetime));
        this.mapLayout = ((RelativeLayout)hasViews.findViewById(R.id.map));
        this.costLayout = ((RelativeLayout)hasViews.findViewById(R.id.costrl));
        this.serviceType = ((TextView)hasViews.findViewById(R.id.servicetype));
        this.address = ((TextView)hasViews.findViewById(R.id.address));
        this.mcost = ((TextView)hasViews.findViewById(R.id.mcost));
        this.insuranceLayout = ((LinearLayout)hasViews.findViewById(R.id.LLbaodan));
        this.fromLayout = ((RelativeLayout)hasViews.findViewById(R.id.rl_from));
        this.otherLayout = ((RelativeLayout)hasViews.findViewById(R.id.rl_other));
        // Handlers are attached only to views that were found. A missing view simply gets no
        // click, and its target method is never called from here.
        if (this.qrLayout != null)
            this.qrLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CommunicateActivity_.this.showQrCode();
                }
            });
        if (this.nextButton != null)
            this.nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CommunicateActivity_.this.submit();
                }
            });
        if (this.buttonTwo != null)
            this.buttonTwo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CommunicateActivity_.this.onButtonTwo();
                }
            });
        if (this.buttonThree != null)
            this.buttonThree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CommunicateActivity_.this.onButtonThree();
                }
            });
        // Views that have no field are looked up locally, only to attach their click handler.
        View view_phoneimg = hasViews.findViewById(R.id.phoneimg);
        if (view_phoneimg != null)
            view_phoneimg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CommunicateActivity_.this.callPhone();
                }
            });
        if (this.mapLayout != null)
            this.mapLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CommunicateActivity_.this.openMap();
                }
            });
        View view_group = hasViews.findViewById(R.id.group);
        if (view_group != null)
            view_group.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CommunicateActivity_.this.openGroup();
                }
            });
        // rlbtn_one has no field, unlike rlbtn_two and rlbtn_three, but is wired the same way
        // through a local lookup.
        View view_rlbtn_one = hasViews.findViewById(R.id.rlbtn_one);
        if (view_rlbtn_one != null)
            view_rlbtn_one.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CommunicateActivity_.this.onButtonOne();
                }
            });
        View view_jfdhlayout = hasViews.findViewById(R.id.jfdhlayout);
        if (view_jfdhlayout != null)
            view_jfdhlayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CommunicateActivity_.this.openJfdh();
                }
            });
        View view_rlbtn_four = hasViews.findViewById(R.id.rlbtn_four);
        if (view_rlbtn_four != null)
            view_rlbtn_four.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CommunicateActivity_.this.onButtonFour();
                }
            });
        // Runs after all fields and handlers are set, so initUi can use every bound view.
        initUi();
    }
}
