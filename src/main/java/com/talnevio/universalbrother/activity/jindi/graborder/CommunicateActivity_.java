/*
 * Concrete subclass of CommunicateActivity that wires the order communication screen. onCreate
 * installs its own notifier, registers this instance and loads the communication title, then runs
 * the parent onCreate and restores the earlier notifier. It then sets the layout, whose override
 * fires onViewChanged. That method assigns the view fields, attaches a handler to each clickable
 * view it finds and ends with bindData, so bindData sees populated fields and the title.
 */
package com.talnevio.universalbrother.activity.jindi.graborder;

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
   * Delegates to the Activity lookup, so the HasViews interface is met with the normal view
   * search.
   */
  public View findViewById(int id) { return super.findViewById(id); }


    /**
     * Per-instance notifier. It holds this listener after loadTitle and is fired by each
     * setContentView override.
     */
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    /**
     * Must run while injector is current so the static registration attaches to it. It also sets
     * titleText before bindData can use it.
     */
    private void loadTitle(Bundle bundle) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        titleText = getResources().getString(R.string.title_order_communicate);
    }

    public void onCreate(Bundle savedInstanceState) {
        // Keeps the previously current notifier so it can be restored once the parent onCreate
        // returns.
        OnViewChangedNotifier injector1 = OnViewChangedNotifier.replaceNotifier(injector);
        loadTitle(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(injector1);
        // Triggers onViewChanged through the overridden setContentView below.
        setContentView(R.layout.order_communuicate);
    }

    /**
     * Lookups return null for ids not in the layout. Each handler below is attached only after a
     * null check, so a layout without a given button simply has no action for it.
     */
    public void onViewChanged(HasViews hasViews) {
        moneyView = (TextView)hasViews.findViewById(R.id.money);
        orderIdView = (TextView)hasViews.findViewById(R.id.orderid);
        billLayout = (LinearLayout)hasViews.findViewById(R.id.LLbaodan);
        titleView = (TextView)hasViews.findViewById(R.id.title);
        containerLayout = (RelativeLayout)hasViews.findViewById(R.id.communicateA_layout_container);
        // The grid is cast to the project's MyGridview type, so the layout element must be that
        // class or this cast throws.
        imageGrid = (MyGridview)hasViews.findViewById(R.id.Communite_MyGrid);
        serviceTypeView = (TextView)hasViews.findViewById(R.id.servicetype);
        bill2View = (TextView)hasViews.findViewById(R.id.baodantv2);
        publishTimeView = (TextView)hasViews.findViewById(R.id.jiedantime);
        customerNameView = (TextView)hasViews.findViewById(R.id.khnametv);
        appointTimeView = (TextView)hasViews.findViewById(R.id.yuyuetime);
        payMoneyView = (TextView)hasViews.findViewById(R.id.pay_money);
        mapLayout = (RelativeLayout)hasViews.findViewById(R.id.map);
        costLayout = (RelativeLayout)hasViews.findViewById(R.id.costrl);
        payLayout = (RelativeLayout)hasViews.findViewById(R.id.rl_pay);
        fromNameView = (TextView)hasViews.findViewById(R.id.from_name);
        bill1View = (TextView)hasViews.findViewById(R.id.baodantv1);
        costView = (TextView)hasViews.findViewById(R.id.cost);
        addressView = (TextView)hasViews.findViewById(R.id.address);
        buttonThreeLayout = (RelativeLayout)hasViews.findViewById(R.id.rlbtn_three);
        otherLayout = (RelativeLayout)hasViews.findViewById(R.id.rl_other);
        materialCostView = (TextView)hasViews.findViewById(R.id.mcost);
        materialCostLayout = (RelativeLayout)hasViews.findViewById(R.id.mcostrl);
        remarkView = (TextView)hasViews.findViewById(R.id.beizhu);
        qrLayout = (RelativeLayout)hasViews.findViewById(R.id.qr_layout);
        otherCostView = (TextView)hasViews.findViewById(R.id.other_cost);
        nextButton = (Button)hasViews.findViewById(R.id.nextbt);
        topbar = (Topbar)hasViews.findViewById(R.id.topbar);
        fromLayout = (RelativeLayout)hasViews.findViewById(R.id.rl_from);
        buttonTwoLayout = (RelativeLayout)hasViews.findViewById(R.id.rlbtn_two);
        // The three button rows, the phone icon, the payment row and the map and QR rows each call
        // their own handler method on the parent.
        if(buttonThreeLayout != null)
            buttonThreeLayout.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    handleButtonThree();
                }
            });
        if(buttonTwoLayout != null)
            buttonTwoLayout.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    handleButtonTwo();
                }
            });
        // Several of these views, such as the phone icon, button four, the payment row and button
        // one, are found only to attach a handler. They are not stored in fields.
        View view = hasViews.findViewById(R.id.phoneimg);
        if(view != null)
            view.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    callPhone();
                }
            });
        View view1 = hasViews.findViewById(R.id.rlbtn_four);
        if(view1 != null)
            view1.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    handleButtonFour();
                }
            });
        if(mapLayout != null)
            mapLayout.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    openMap();
                }
            });
        View view2 = hasViews.findViewById(R.id.jfdhlayout);
        if(view2 != null)
            view2.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    openPayment();
                }
            });
        View view3 = hasViews.findViewById(R.id.rlbtn_one);
        if(view3 != null)
            view3.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    handleButtonOne();
                }
            });
        // The next button is the only Button-typed field. Tapping it calls submitNext.
        if(nextButton != null)
            nextButton.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    submitNext();
                }
            });
        if(qrLayout != null)
            qrLayout.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    openQrCode();
                }
            });
        // Called last because it relies on every field assigned above.
        bindData();
    }

    /**
     * Each setContentView variant fires the injector. Calling it again would rebind the fields and
     * run bindData again.
     */
    public void setContentView(int i) {
        super.setContentView(i);
        injector.notifyViewChanged(this);
    }

    public void setContentView(View view) {
        super.setContentView(view);
        injector.notifyViewChanged(this);
    }

    public void setContentView(View view, ViewGroup.LayoutParams layoutparams) {
        super.setContentView(view, layoutparams);
        injector.notifyViewChanged(this);
    }
}
