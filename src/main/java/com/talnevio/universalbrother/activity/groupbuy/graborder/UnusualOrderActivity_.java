/*
 * Concrete subclass of UnusualOrderActivity that wires its views and starts it. onCreate installs
 * this instance's notifier, registers itself as listener and loads the title, then runs the parent
 * onCreate and restores the previous notifier. The setContentView call that follows goes through
 * the overrides here, which notify the injector and so call onViewChanged. That method assigns
 * every view field, attaches the click handlers and calls bindOrder last. This order is why
 * titleText and all views exist by the time bindOrder reads them.
 */
package com.talnevio.universalbrother.activity.groupbuy.graborder;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.myview.Topbar;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UnusualOrderActivity_ extends UnusualOrderActivity
    implements HasViews, OnViewChangedListener
{
  /**
   * Delegates to the Activity lookup, so the HasViews interface is met with the normal view
   * search.
   */
  public View findViewById(int id) { return super.findViewById(id); }


    /**
     * Per-instance notifier. The listener registered in loadTitle is attached to it, and each
     * setContentView override fires it.
     */
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    /**
     * Runs while injector is the current notifier, so the static registration attaches this
     * activity to injector. The title string is set here, before any view binding, because
     * bindOrder later passes it to the top bar.
     */
    private void loadTitle(Bundle bundle) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        titleText = getResources().getString(R.string.title_order_detail);
    }

    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was current before. It is put back once
        // super.onCreate finishes, so later registrations elsewhere do not land on this instance's
        // injector.
        OnViewChangedNotifier injector1 = OnViewChangedNotifier.replaceNotifier(injector);
        loadTitle(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(injector1);
        // Goes through the override below, which calls injector.notifyViewChanged and so reaches
        // onViewChanged.
        setContentView(R.layout.activity_group_orderdetail);
    }

    /**
     * A lookup returns null when the id is missing from the layout. Click handlers are attached
     * only to views that were found.
     */
    public void onViewChanged(HasViews hasViews) {
        row1Layout = (RelativeLayout)hasViews.findViewById(R.id.rl1);
        bill1View = (TextView)hasViews.findViewById(R.id.baodantv1);
        row3Layout = (RelativeLayout)hasViews.findViewById(R.id.rl3);
        otherCostView = (TextView)hasViews.findViewById(R.id.other_cost);
        payMethodView = (TextView)hasViews.findViewById(R.id.pay_method);
        customerNameView = (TextView)hasViews.findViewById(R.id.khnametv);
        topbar = (Topbar)hasViews.findViewById(R.id.topbar);
        fromNameView = (TextView)hasViews.findViewById(R.id.from_name);
        unusualLayout = (RelativeLayout)hasViews.findViewById(R.id.unusual_rl);
        imageGrid = (GridView)hasViews.findViewById(R.id.orderA_MyGrid);
        otherLayout = (RelativeLayout)hasViews.findViewById(R.id.rl_other);
        publishTimeView = (TextView)hasViews.findViewById(R.id.jiedantime);
        reasonView = (TextView)hasViews.findViewById(R.id.unusual_yuanyin);
        payMoneyView = (TextView)hasViews.findViewById(R.id.pay_money);
        serviceTypeView = (TextView)hasViews.findViewById(R.id.servicetype);
        row2Layout = (RelativeLayout)hasViews.findViewById(R.id.rl2);
        titleView = (TextView)hasViews.findViewById(R.id.title);
        billLayout = (LinearLayout)hasViews.findViewById(R.id.LLbaodan);
        remarkView = (TextView)hasViews.findViewById(R.id.beizhu);
        moneyView = (TextView)hasViews.findViewById(R.id.money);
        appointTimeView = (TextView)hasViews.findViewById(R.id.yuyuetime);
        freezeIncomeView = (TextView)hasViews.findViewById(R.id.no_pay_money);
        orderIdView = (TextView)hasViews.findViewById(R.id.orderid);
        bill2View = (TextView)hasViews.findViewById(R.id.baodantv2);
        materialCostView = (TextView)hasViews.findViewById(R.id.ordermaterial);
        costView = (TextView)hasViews.findViewById(R.id.ordercost);
        materialCostLayout = (RelativeLayout)hasViews.findViewById(R.id.ordermcostrl);
        fromLayout = (RelativeLayout)hasViews.findViewById(R.id.rl_from);
        costLayout = (RelativeLayout)hasViews.findViewById(R.id.ordercostrl);
        addressView = (TextView)hasViews.findViewById(R.id.address);
        // The group detail view and the phone icon are looked up only to attach handlers. They are
        // not kept in fields.
        View view = hasViews.findViewById(R.id.groupdetail);
        if(view != null)
            view.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    openOrderDetail();
                }
            });
        View view1 = hasViews.findViewById(R.id.phoneimg);
        if(view1 != null)
            view1.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    onPhoneClicked();
                }
            });
        // Called last because bindOrder dereferences the view fields assigned above.
        bindOrder();
    }

    /**
     * Every setContentView variant notifies the injector. A second call would run onViewChanged
     * again, which calls bindOrder again and starts a new policy request.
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
