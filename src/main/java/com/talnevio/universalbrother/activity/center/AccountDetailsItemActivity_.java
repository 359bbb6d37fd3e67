/*
 * An activity that fills its superclass's view fields from the order-detail layout, then hands
 * control to the superclass's initViews. onCreate makes its own notifier current, and initTitle
 * registers this activity with that notifier and sets the title from a string resource.
 * super.onCreate then runs, the previous notifier is restored, and the layout is inflated. Each
 * setContentView override tells the helper notifier that views changed, which calls onViewChanged.
 * That method looks up every view by id, assigns the fields and finally calls initViews.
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

public final class AccountDetailsItemActivity_
    extends AccountDetailsItemActivity
    implements HasViews, OnViewChangedListener
{
  /**
   * Only delegates to the superclass. It is the lookup that onViewChanged uses through the
   * HasViews interface.
   */
  public View findViewById(int id) { return super.findViewById(id); }


    /**
     * Notifier owned by this instance. Listeners registered while it is current are called each
     * time one of the setContentView overrides runs.
     */
    private final OnViewChangedNotifier helper = new OnViewChangedNotifier();

    private void initTitle(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The title is assigned before super.onCreate runs, so it is already set during the
        // superclass's onCreate.
        title = (getResources().getString(R.string.title_order_detail));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(helper);
        initTitle(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after the notifier is restored. The override still notifies through
        // the helper field, so onViewChanged runs here.
        setContentView(R.layout.orderdetail);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        rowSurcharge = ((RelativeLayout) hasViews.findViewById(R.id.rl_other));
        payTv = ((TextView) hasViews.findViewById(R.id.pay_money));
        rowBalanceIncome = ((RelativeLayout) hasViews.findViewById(R.id.rl1));
        noteTv = ((TextView) hasViews.findViewById(R.id.beizhu));
        customerNameTv = ((TextView) hasViews.findViewById(R.id.khnametv));
        costTv = ((TextView) hasViews.findViewById(R.id.ordercost));
        rowPayType = ((RelativeLayout) hasViews.findViewById(R.id.rl3));
        policyNumberTv = ((TextView) hasViews.findViewById(R.id.baodantv1));
        nameTv = ((TextView) hasViews.findViewById(R.id.title));
        materialCostTv = ((TextView) hasViews.findViewById(R.id.ordermaterial));
        orderNumTv = ((TextView) hasViews.findViewById(R.id.orderid));
        payTypeTv = ((TextView) hasViews.findViewById(R.id.pay_method));
        policyLayout = ((LinearLayout) hasViews.findViewById(R.id.LLbaodan));
        appointmentTimeTv = ((TextView) hasViews.findViewById(R.id.yuyuetime));
        priceTv = ((TextView) hasViews.findViewById(R.id.money));
        orderTimeTv = ((TextView) hasViews.findViewById(R.id.jiedantime));
        freezeIncomeTv = ((TextView) hasViews.findViewById(R.id.no_pay_money));
        rowFreezeIncome = ((RelativeLayout) hasViews.findViewById(R.id.rl2));
        imageGrid = ((GridView) hasViews.findViewById(R.id.orderA_MyGrid));
        productNameTv = ((TextView) hasViews.findViewById(R.id.servicetype));
        rowAccount = ((RelativeLayout) hasViews.findViewById(R.id.rl_from));
        amountTv = ((TextView) hasViews.findViewById(R.id.other_cost));
        addressTv = ((TextView) hasViews.findViewById(R.id.address));
        topbar = ((Topbar) hasViews.findViewById(R.id.topbar));
        extraTv = ((TextView) hasViews.findViewById(R.id.from_name));
        rowMaterialCost = ((RelativeLayout) hasViews.findViewById(R.id.ordermcostrl));
        rowCost = ((RelativeLayout) hasViews.findViewById(R.id.ordercostrl));
        secondPolicyNumberTv = ((TextView) hasViews.findViewById(R.id.baodantv2));
        // initViews runs only after every field above is assigned, so it can use any of them. If
        // the layout lacks one of these ids, that field is null.
        initViews();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after super.setContentView means the views exist when onViewChanged looks them
        // up.
        helper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        helper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams layoutParams) {
        super.setContentView(view, layoutParams);
        helper.notifyViewChanged(this);
    }

}
