/*
 * Binds the views and click handlers for the cancel-request screen, then hands control to its
 * parent. onCreate installs this instance's own notifier around super.onCreate so that initTitle
 * registers this object as its listener, and then sets the layout. Each setContentView overload
 * fires that notifier, which calls onViewChanged. onViewChanged looks up each view by id, attaches
 * handlers to those it finds, and finally runs initViews. By that point title is set and every
 * field is bound.
 */
package com.talnevio.universalbrother.activity.ordermanagement;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.myview.MyGridview;
import com.talnevio.universalbrother.myview.Topbar;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DealCancleOrderActivity_ extends DealCancleOrderActivity
        implements HasViews, OnViewChangedListener {
  public View findViewById(int id) { return super.findViewById(id); }


    /**
     * Holds the listener registered during onCreate and notifies it each time content is set.
     */
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the previous notifier so that it can be restored after
        // super.onCreate, which limits registration to this instance's creation.
        OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(injector);
        // Runs before super.onCreate; initViews later reads title through initTopbar.
        initTitle(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previous);
        // Called after the notifier is restored; injector still holds this listener, so this call
        // triggers onViewChanged and with it initViews.
        setContentView(R.layout.order_list_cancle);
    }

    private void initTitle(Bundle savedInstanceState) {
        // Registers with whichever notifier is current, which at this point is injector.
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        title = getResources().getString(R.string.title_order_communicate);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every way of setting content rebinds the views and runs initViews again.
        injector.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        injector.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        injector.notifyViewChanged((HasViews) this);
    }

    @Override
    public void onViewChanged(HasViews view) {
        // findViewById returns null for ids the layout lacks, so any such field stays null.
        this.addressText = ((TextView) (view.findViewById(R.id.address)));
        this.costsLayout = ((RelativeLayout) (view.findViewById(R.id.costsrl)));
        this.contentLayout = ((LinearLayout) (view.findViewById(R.id.linearLayout1)));
        this.moneyText = ((TextView) (view.findViewById(R.id.money)));
        this.nextButton = ((Button) (view.findViewById(R.id.nextbt)));
        this.khNameText = ((TextView) (view.findViewById(R.id.khnametv)));
        this.serviceTypeText = ((TextView) (view.findViewById(R.id.servicetype)));
        this.materialCostsLayout = ((RelativeLayout) (view.findViewById(R.id.mcostsrl)));
        this.remarkText = ((TextView) (view.findViewById(R.id.beizhu)));
        this.threeButtonLayout = ((RelativeLayout) (view.findViewById(R.id.rlbtn_three)));
        this.publishTimeText = ((TextView) (view.findViewById(R.id.jiedantime)));
        this.accountName = ((TextView) (view.findViewById(R.id.from_name)));
        this.fixTimeText = ((TextView) (view.findViewById(R.id.yuyuetime)));
        this.imageGrid = ((MyGridview) (view.findViewById(R.id.Communite_MyGrid)));
        this.materialCostText = ((TextView) (view.findViewById(R.id.mcosts)));
        this.image3 = ((ImageView) (view.findViewById(R.id.order_img3)));
        this.titleText = ((TextView) (view.findViewById(R.id.title)));
        this.stateText = ((TextView) (view.findViewById(R.id.mgstitle)));
        this.accountLayout = ((RelativeLayout) (view.findViewById(R.id.rl_from)));
        this.orderIdText = ((TextView) (view.findViewById(R.id.orderid)));
        this.image1 = ((ImageView) (view.findViewById(R.id.order_img1)));
        this.topbar = ((Topbar) (view.findViewById(R.id.topbar)));
        this.costText = ((TextView) (view.findViewById(R.id.costs)));
        this.twoButtonLayout = ((RelativeLayout) (view.findViewById(R.id.rlbtn_two)));
        this.image2 = ((ImageView) (view.findViewById(R.id.order_img2)));
        // Each optional view gets a listener only when it is found, and the bound fields are
        // null-checked the same way.
        View view_phoneimg = view.findViewById(R.id.phoneimg);
        if (view_phoneimg != null) {
            view_phoneimg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(android.view.View view) {
                    callCustomer();
                }
            });
        }
        View view_rlbtn_four = view.findViewById(R.id.rlbtn_four);
        if (view_rlbtn_four != null) {
            view_rlbtn_four.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(android.view.View view) {
                    openOrderCard();
                }
            });
        }
        if (image1 != null) {
            image1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(android.view.View view) {
                    showImage();
                }
            });
        }
        View view_rlbtn_one = view.findViewById(R.id.rlbtn_one);
        if (view_rlbtn_one != null) {
            view_rlbtn_one.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(android.view.View view) {
                    openOrderTail();
                }
            });
        }
        // These listeners are attached before initViews, so its pid 26 branch can clear
        // clickability afterwards.
        if (twoButtonLayout != null) {
            twoButtonLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(android.view.View view) {
                    showDealToast();
                }
            });
        }
        if (threeButtonLayout != null) {
            threeButtonLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(android.view.View view) {
                    showDealToastAgain();
                }
            });
        }
        if (nextButton != null) {
            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(android.view.View view) {
                    onDealClick();
                }
            });
        }
        // Runs last, once every field above is assigned.
        initViews();
    }

}
