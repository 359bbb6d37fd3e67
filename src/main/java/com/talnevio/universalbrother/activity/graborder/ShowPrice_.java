/*
 * Binds ShowPrice's views and starts it through the AndroidAnnotations view-change notifier.
 * onCreate registers this object with its own notifier. setContentView with the layout then fires
 * onViewChanged, which looks up every view field, makes the phone icon call requestCall(), and
 * finally calls init(). Every setContentView overload notifies, so the views are bound again
 * whenever the content is replaced.
 */
package com.talnevio.universalbrother.activity.graborder;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.myview.MyGridview;
import com.talnevio.universalbrother.myview.Topbar;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ShowPrice_
    extends ShowPrice
    implements HasViews, OnViewChangedListener
{
  public View findViewById(int id) { return super.findViewById(id); }


    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initAnnotations registers with whichever notifier is current, so this one is swapped in
        // around that call and the previous one is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
        initAnnotations(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The notify inside setContentView triggers onViewChanged, and through it init(), after
        // super.onCreate has returned.
        setContentView(R.layout.activity_show_price);
    }

    private void initAnnotations(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(((OnViewChangedListener) this));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        materialStateText = ((TextView) hasViews.findViewById(R.id.sPrice_tv_materiastate));
        costFeeText = ((TextView) hasViews.findViewById(R.id.sPrice_costFee));
        selectTypeText = ((TextView) hasViews.findViewById(R.id.sPrice_tv_select));
        topbar = ((Topbar) hasViews.findViewById(R.id.topbar));
        materialRecycler = ((RecyclerView) hasViews.findViewById(R.id.sPrice_materialFee_recycler));
        selectDetailsText = ((TextView) hasViews.findViewById(R.id.sPrice_tv_selectDetails));
        orderNumText = ((TextView) hasViews.findViewById(R.id.sprice_order_numContent));
        refreshLayout = ((SwipeRefreshLayout) hasViews.findViewById(R.id.showPriceA_swip));
        materialCheckBox = ((CheckBox) hasViews.findViewById(R.id.sPrice_img_state));
        selectProductText = ((TextView) hasViews.findViewById(R.id.sPrice_tv_selectProduct));
        orderStateText = ((TextView) hasViews.findViewById(R.id.sPrice_order_state));
        additionalText = ((TextView) hasViews.findViewById(R.id.sPrice_tv_additional));
        priceContentText = ((TextView) hasViews.findViewById(R.id.price_edt_content));
        additionalRecycler = ((RecyclerView) hasViews.findViewById(R.id.sPrice_AdditionalFee_recycler));
        additionalCheckBox = ((CheckBox) hasViews.findViewById(R.id.sPrice_img_attached_state));
        imageGrid = ((MyGridview) hasViews.findViewById(R.id.sPrice_MyGrid));
        {
            // The phone icon may be missing from the layout; in that case no click handler is set.
            View view = hasViews.findViewById(R.id.priceS_img_phone);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ShowPrice_.this.requestCall();
                    }

                }
                );
            }
        }
        // init() runs last because it uses the fields assigned above.
        init();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each content change re-runs onViewChanged, which reassigns the fields and calls init()
        // again.
        notifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        notifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        notifier.notifyViewChanged(this);
    }

}
