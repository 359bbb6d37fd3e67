/*
 * Wires views into UnusualOrderActivity's fields. onCreate makes this instance's notifier the
 * current one while the parent's onCreate runs, so the listener registered in initFromBundle is
 * attached to it. It then restores the previous notifier and sets the orderdetail layout. Every
 * setContentView override calls notifyViewChanged, which reaches onViewChanged. That method looks
 * up each widget into a parent field, hooks the phoneimg click to goBack, and calls initData last,
 * once every field is assigned.
 */
package com.talnevio.universalbrother.activity.center;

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
  public View findViewById(int id) { return super.findViewById(id); }


    /**
     * Notifier owned by this activity. Only listeners registered while it was the current notifier
     * are called when it fires.
     */
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    public UnusualOrderActivity_()
    {
    }

    private void initFromBundle(Bundle bundle)
    {
        // Registers with whichever notifier is current, which onCreate has just set to this
        // activity's own injector.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // title is set before super.onCreate, so the parent's onCreate can already use it.
        title = getResources().getString(R.string.title_order_detail);
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        // replaceNotifier returns the notifier that was current before. It is put back right after
        // super.onCreate, so registrations made elsewhere are not captured by this activity.
        OnViewChangedNotifier injector1 = OnViewChangedNotifier.replaceNotifier(injector);
        initFromBundle(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(injector1);
        // The layout is set only after the parent's onCreate. The overridden setContentView then
        // fires the notifier, which runs onViewChanged.
        setContentView(R.layout.orderdetail);
    }

    @Override
    public void onViewChanged(HasViews hasviews)
    {
        // Every lookup stores whatever findViewById returns, so an id missing from the layout
        // leaves that field null.
        balanceIncomeLayout = (RelativeLayout)hasviews.findViewById(R.id.rl1);
        accountNameText = (TextView)hasviews.findViewById(R.id.from_name);
        customerNameText = (TextView)hasviews.findViewById(R.id.khnametv);
        addressText = (TextView)hasviews.findViewById(R.id.address);
        materialLayout = (RelativeLayout)hasviews.findViewById(R.id.ordermcostrl);
        accountLayout = (RelativeLayout)hasviews.findViewById(R.id.rl_from);
        serviceTypeText = (TextView)hasviews.findViewById(R.id.servicetype);
        payTypeLayout = (RelativeLayout)hasviews.findViewById(R.id.rl3);
        freezeIncomeText = (TextView)hasviews.findViewById(R.id.no_pay_money);
        publishTimeText = (TextView)hasviews.findViewById(R.id.jiedantime);
        remarkText = (TextView)hasviews.findViewById(R.id.beizhu);
        surchargeText = (TextView)hasviews.findViewById(R.id.other_cost);
        orderTitleText = (TextView)hasviews.findViewById(R.id.title);
        fixTimeText = (TextView)hasviews.findViewById(R.id.yuyuetime);
        freezeIncomeLayout = (RelativeLayout)hasviews.findViewById(R.id.rl2);
        balanceIncomeText = (TextView)hasviews.findViewById(R.id.pay_money);
        detailLayout = (RelativeLayout)hasviews.findViewById(R.id.unusual_rl);
        costLayout = (RelativeLayout)hasviews.findViewById(R.id.ordercostrl);
        extraCostLayout = (RelativeLayout)hasviews.findViewById(R.id.rl_other);
        secondPolicyText = (TextView)hasviews.findViewById(R.id.baodantv2);
        moneyText = (TextView)hasviews.findViewById(R.id.money);
        firstPolicyText = (TextView)hasviews.findViewById(R.id.baodantv1);
        reasonText = (TextView)hasviews.findViewById(R.id.unusual_yuanyin);
        payTypeText = (TextView)hasviews.findViewById(R.id.pay_method);
        materialCostText = (TextView)hasviews.findViewById(R.id.ordermaterial);
        imageGrid = (GridView)hasviews.findViewById(R.id.orderA_MyGrid);
        topBar = (Topbar)hasviews.findViewById(R.id.topbar);
        costText = (TextView)hasviews.findViewById(R.id.ordercost);
        orderNumText = (TextView)hasviews.findViewById(R.id.orderid);
        extraLayout = (LinearLayout)hasviews.findViewById(R.id.LLbaodan);
        // phoneimg is the only view given a click handler here. The null check skips wiring if the
        // layout lacks that id.
        View view = hasviews.findViewById(R.id.phoneimg);
        if(view != null)
            view.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view1)
                {
                    goBack();
                }
            });
        // initData comes after every assignment above, so it can read all the view fields.
        initData();
    }

    @Override
    public void setContentView(int i)
    {
        super.setContentView(i);
        // Notifies only after super.setContentView has inflated the layout, so the lookups in
        // onViewChanged can find the views.
        injector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view)
    {
        super.setContentView(view);
        injector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams layoutparams)
    {
        super.setContentView(view, layoutparams);
        injector.notifyViewChanged(this);
    }
}
