/*
 * Binds the order detail layout's views into OrderActivity's fields, wires the group-detail and
 * phone click targets, then runs initView. onCreate installs this instance's notifier while
 * initFromBundle registers the listener and reads the title. It then restores the previous
 * notifier and sets the layout, and that notification drives onViewChanged. initView therefore
 * sees bound views and a set title1.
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

public final class OrderActivity_
        extends OrderActivity
        implements HasViews, OnViewChangedListener {
  /**
   * Public lookup that onViewChanged reaches through its HasViews parameter, which is this
   * activity.
   */
  public View findViewById(int id) { return super.findViewById(id); }


    /**
     * Per-instance notifier that holds this activity as listener once initFromBundle has
     * registered it.
     */
    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration in initFromBundle goes to whichever notifier is current, so the swap must
        // enclose it; the old notifier is back before the layout is set.
        OnViewChangedNotifier previousViewNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        initFromBundle(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousViewNotifier);
        setContentView(R.layout.activity_group_orderdetail);
    }

    private void initFromBundle(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        // Set before any layout exists because initView passes title1 to the top bar.
        title1 = getResources().getString(R.string.title_order_detail);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup is cast to the view type the layout must declare for that id; a mismatch
        // throws a ClassCastException here.
        pay_money = (TextView) hasViews.findViewById(R.id.pay_money);
        rl1 = (RelativeLayout) hasViews.findViewById(R.id.rl1);
        ordercostrl = (RelativeLayout) hasViews.findViewById(R.id.ordercostrl);
        rl_from = (RelativeLayout) hasViews.findViewById(R.id.rl_from);
        rl2 = (RelativeLayout) hasViews.findViewById(R.id.rl2);
        ordermcostrl = (RelativeLayout) hasViews.findViewById(R.id.ordermcostrl);
        money = (TextView) hasViews.findViewById(R.id.money);
        rl_other = (RelativeLayout) hasViews.findViewById(R.id.rl_other);
        other_cost = (TextView) hasViews.findViewById(R.id.other_cost);
        LLbaodan = (LinearLayout) hasViews.findViewById(R.id.LLbaodan);
        khnametv = (TextView) hasViews.findViewById(R.id.khnametv);
        rl3 = (RelativeLayout) hasViews.findViewById(R.id.rl3);
        title = (TextView) hasViews.findViewById(R.id.title);
        yuyuetime = (TextView) hasViews.findViewById(R.id.yuyuetime);
        ordercost = (TextView) hasViews.findViewById(R.id.ordercost);
        no_pay_money = (TextView) hasViews.findViewById(R.id.no_pay_money);
        beizhu = (TextView) hasViews.findViewById(R.id.beizhu);
        pay_method = (TextView) hasViews.findViewById(R.id.pay_method);
        baodantv1 = (TextView) hasViews.findViewById(R.id.baodantv1);
        orderid = (TextView) hasViews.findViewById(R.id.orderid);
        ordermaterial = (TextView) hasViews.findViewById(R.id.ordermaterial);
        baodantv2 = (TextView) hasViews.findViewById(R.id.baodantv2);
        orderA_MyGrid = (GridView) hasViews.findViewById(R.id.orderA_MyGrid);
        servicetype = (TextView) hasViews.findViewById(R.id.servicetype);
        from_name = (TextView) hasViews.findViewById(R.id.from_name);
        topbar = (Topbar) hasViews.findViewById(R.id.topbar);
        jiedantime = (TextView) hasViews.findViewById(R.id.jiedantime);
        address = (TextView) hasViews.findViewById(R.id.address);

        // Both click targets are optional: a layout without either id just gets no handler rather
        // than a null dereference.
        View view_price = hasViews.findViewById(R.id.groupdetail);
        if (view_price != null) {
            view_price.setOnClickListener(new android.view.View.OnClickListener() {
                public void onClick(android.view.View view) {
                    OrderActivity_.this.groupdetail();
                }
            });
        }
        View view_phoneimg = hasViews.findViewById(R.id.phoneimg);
        if (view_phoneimg != null) {
            view_phoneimg.setOnClickListener(new android.view.View.OnClickListener() {
                public void onClick(android.view.View view) {
                    OrderActivity_.this.phoneimg();
                }
            });
        }
        // Runs last, after every field and both click handlers are in place.
        initView();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every overload notifies, so setting any layout again rebinds the fields, rewires the
        // clicks and reruns initView, including a new policy-number request.
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewNotifier.notifyViewChanged(this);
    }

}
