/*
 * Binds OrderActivity's views and starts its display. onCreate swaps in this instance's notifier
 * around super.onCreate, so the listener that initTitle registers lands on it, and then restores
 * the previous one. setContentView then inflates the layout and notifies, which calls
 * onViewChanged. That method binds every field, wires the phone icon and ends with
 * showOrderDetail, so title and all views exist when it runs. Any later setContentView call
 * repeats the binding and showOrderDetail, including the policy request.
 */
package com.talnevio.universalbrother.activity.business.graborder;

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

public final class OrderActivity_
        extends OrderActivity
        implements HasViews, OnViewChangedListener
{
  /**
   * onViewChanged receives this activity as hasViews, so its lookups resolve to this public
   * method.
   */
  public View findViewById(int id) { return super.findViewById(id); }


    private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();

    /**
     * initTitle must run while the replacement notifier is active. setContentView comes last, so
     * binding starts only after super.onCreate has finished.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier
                .replaceNotifier(onViewChangedNotifier);
        initTitle(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.enterprise_orderdetail);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        publishTimeView = ((TextView) hasViews.findViewById(R.id.jiedantime));
        policyNumView1 = ((TextView) hasViews.findViewById(R.id.baodantv1));
        fromNameView = ((TextView) hasViews.findViewById(R.id.from_name));
        orderNumView = ((TextView) hasViews.findViewById(R.id.orderid));
        customerNameView = ((TextView) hasViews.findViewById(R.id.khnametv));
        otherCostLayout = ((RelativeLayout) hasViews.findViewById(R.id.rl_other));
        otherCostView = ((TextView) hasViews.findViewById(R.id.other_cost));
        orderTitleView = ((TextView) hasViews.findViewById(R.id.title));
        firstLayout = ((RelativeLayout) hasViews.findViewById(R.id.rl1));
        fixTimeView = ((TextView) hasViews.findViewById(R.id.yuyuetime));
        materialCostLayout = ((RelativeLayout) hasViews.findViewById(R.id.ordermcostrl));
        secondLayout = ((RelativeLayout) hasViews.findViewById(R.id.rl2));
        costView = ((TextView) hasViews.findViewById(R.id.ordercost));
        remarkView = ((TextView) hasViews.findViewById(R.id.beizhu));
        topbar = ((Topbar) hasViews.findViewById(R.id.topbar));
        costLayout = ((RelativeLayout) hasViews.findViewById(R.id.ordercostrl));
        fromLayout = ((RelativeLayout) hasViews.findViewById(R.id.rl_from));
        policyLayout = ((LinearLayout) hasViews.findViewById(R.id.LLbaodan));
        addressView = ((TextView) hasViews.findViewById(R.id.address));
        imageGrid = ((GridView) hasViews.findViewById(R.id.orderA_MyGrid));
        materialCostView = ((TextView) hasViews.findViewById(R.id.ordermaterial));
        thirdLayout = ((RelativeLayout) hasViews.findViewById(R.id.rl3));
        policyNumView2 = ((TextView) hasViews.findViewById(R.id.baodantv2));
        serviceTypeView = ((TextView) hasViews.findViewById(R.id.servicetype));
        // The phone icon is optional: without it no handler is attached and onPhoneClick cannot be
        // reached.
        View view_phoneimg = hasViews.findViewById(R.id.phoneimg);
        if (view_phoneimg!= null) {
            view_phoneimg.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    OrderActivity_.this.onPhoneClick();
                }
            });
        }
        showOrderDetail();
    }

    /**
     * Each overload notifies only after the content is set, so lookups search the new content.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier.notifyViewChanged(this);
    }

    /**
     * Registers with whichever notifier is current, which onCreate has just made this instance's
     * own. It also reads the title before any view exists.
     */
    private void initTitle(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        title = getResources().getString(R.string.title_order_detail); 
    }

}
