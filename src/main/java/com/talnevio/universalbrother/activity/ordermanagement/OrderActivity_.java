/*
 * Binds the order-detail screen to its layout and wires its views into the fields of
 * OrderActivity. onCreate puts this class's own notifier in place as the current one, so that
 * registering this activity as a listener attaches it to that notifier. It then sets the title
 * string and runs the superclass onCreate before putting the previous notifier back. Loading
 * R.layout.orderdetail then fires onViewChanged, which looks up every view by id, hooks the phone
 * icon's click, and calls initContent once all fields are set.
 */
package com.talnevio.universalbrother.activity.ordermanagement;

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
   * Satisfies HasViews by delegating straight to the Activity lookup, so onViewChanged can search
   * this activity's content view.
   */
  public View findViewById(int id) { return super.findViewById(id); }


    /**
     * Per-instance notifier; every setContentView overload passes this activity to it, and that
     * reaches onViewChanged.
     */
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    /**
     * Must run while this class's notifier is the current one, or the listener registration would
     * attach to another notifier.
     */
    private void initInjectorAndTitle(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Set before super.onCreate, so the superclass sees the title for this screen, not null.
        this.title = this.getResources().getString(R.string.title_order_detail);
    }

    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(injector);
        initInjectorAndTitle(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restores the notifier that was current before, so registrations made elsewhere after
        // this point do not land on this activity's notifier.
        OnViewChangedNotifier.replaceNotifier(previousInjector);
        // Comes after the superclass onCreate, so the superclass runs before any view field is
        // bound.
        setContentView(R.layout.orderdetail);
    }

    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies after the content is in place, so the lookups in onViewChanged
        // find the new views.
        injector.notifyViewChanged(this);
    }

    public void setContentView(View view) {
        super.setContentView(view);
        injector.notifyViewChanged(this);
    }

    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        injector.notifyViewChanged(this);
    }

    /**
     * Runs after each setContentView call and fills the fields again from whatever layout is
     * current. An id missing from that layout leaves its field null.
     */
    public void onViewChanged(HasViews hasViews) {
        materialCostRow = (RelativeLayout) hasViews.findViewById(R.id.ordermcostrl);
        accountNameText = ((TextView) hasViews.findViewById(R.id.from_name));
        topbar = ((Topbar) hasViews.findViewById(R.id.topbar));
        policyNumText1 = ((TextView) hasViews.findViewById(R.id.baodantv1));
        infoLayout = ((LinearLayout) hasViews.findViewById(R.id.LLbaodan));
        publishTimeText = ((TextView) hasViews.findViewById(R.id.jiedantime));
        balanceText = ((TextView) hasViews.findViewById(R.id.pay_money));
        fixTimeText = ((TextView) hasViews.findViewById(R.id.yuyuetime));
        cashPayText = ((TextView) hasViews.findViewById(R.id.pay_method));
        cashPayRow = ((RelativeLayout) hasViews.findViewById(R.id.rl3));
        freezeIncomeText = ((TextView) hasViews.findViewById(R.id.no_pay_money));
        titleText = ((TextView) hasViews.findViewById(R.id.title));
        materialCostText = ((TextView) hasViews.findViewById(R.id.ordermaterial));
        costText = ((TextView) hasViews.findViewById(R.id.ordercost));
        balanceRow = ((RelativeLayout) hasViews.findViewById(R.id.rl1));
        freezeIncomeRow = ((RelativeLayout) hasViews.findViewById(R.id.rl2));
        surchargeText = ((TextView) hasViews.findViewById(R.id.other_cost));
        accountLayout = ((RelativeLayout) hasViews.findViewById(R.id.rl_from));
        onumText = ((TextView) hasViews.findViewById(R.id.orderid));
        addressText = ((TextView) hasViews.findViewById(R.id.address));
        policyNumText2 = ((TextView) hasViews.findViewById(R.id.baodantv2));
        surchargeRow = ((RelativeLayout) hasViews.findViewById(R.id.rl_other));
        costRow = ((RelativeLayout) hasViews.findViewById(R.id.ordercostrl));
        khNameText = ((TextView) hasViews.findViewById(R.id.khnametv));
        moneyText = ((TextView) hasViews.findViewById(R.id.money));
        imageGrid = ((GridView) hasViews.findViewById(R.id.orderA_MyGrid));
        serviceTypeText = ((TextView) hasViews.findViewById(R.id.servicetype));
        remarkText = ((TextView) hasViews.findViewById(R.id.beizhu));
        {
            // The null check lets a layout without the phone icon load without error; clicks then
            // go to the inherited onPhoneClick.
            View view = hasViews.findViewById(R.id.phoneimg);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {


                    public void onClick(View view) {
                        OrderActivity_.this.onPhoneClick();
                    }

                });
            }
        }
        // Called last so that initContent can use every field bound above.
        initContent();
    }

}
