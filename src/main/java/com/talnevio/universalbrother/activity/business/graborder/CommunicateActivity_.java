/*
 * Binds views and click handlers for CommunicateActivity, using the same AndroidAnnotations
 * notifier pattern. onCreate registers this activity and loads the title. It then sets the
 * order_communuicate layout, which triggers onViewChanged. onViewChanged assigns each view field
 * by id, wires the clickable areas to the parent's handler methods, and finishes by calling
 * initViews.
 */
package com.talnevio.universalbrother.activity.business.graborder;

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

public final class CommunicateActivity_ extends CommunicateActivity implements HasViews, OnViewChangedListener {
  /**
   * Delegates to the Activity lookup. It lets the notifier treat this activity as HasViews.
   */
  public View findViewById(int id) { return super.findViewById(id); }



    /**
     * A notifier per instance, so each activity's listeners are kept apart.
     */
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registrations made inside init_ go to this instance's injector. The old notifier is
        // restored after super.onCreate.
        OnViewChangedNotifier oldInjector = OnViewChangedNotifier.replaceNotifier(injector);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(oldInjector);
        setContentView(R.layout.order_communuicate);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The title string is loaded before the layout, so initViews can rely on it.
        title = getResources().getString(R.string.title_order_communicate);
    }

    /**
     * Every setContentView overload notifies, so replacing the layout binds the fields again.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        injector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        injector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        injector.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field is set from its id in the current layout. An id the layout lacks leaves that
        // field null.
        mapLayout = ((RelativeLayout) hasViews.findViewById(R.id.map));
        appointmentTimeView = ((TextView) hasViews.findViewById(R.id.yuyuetime));
        titleView = ((TextView) hasViews.findViewById(R.id.title));
        fromNameView = ((TextView) hasViews.findViewById(R.id.from_name));
        fromLayout = ((RelativeLayout) hasViews.findViewById(R.id.rl_from));
        moneyView = ((TextView) hasViews.findViewById(R.id.money));
        orderIdView = ((TextView) hasViews.findViewById(R.id.orderid));
        otherCostView = ((TextView) hasViews.findViewById(R.id.other_cost));
        baodanLayout = ((LinearLayout) hasViews.findViewById(R.id.LLbaodan));
        addressView = ((TextView) hasViews.findViewById(R.id.address));
        baodanView2 = ((TextView) hasViews.findViewById(R.id.baodantv2));
        serviceTypeView = ((TextView) hasViews.findViewById(R.id.servicetype));
        baodanView1 = ((TextView) hasViews.findViewById(R.id.baodantv1));
        payLayout = ((RelativeLayout) hasViews.findViewById(R.id.rl_pay));
        buttonThreeLayout = ((RelativeLayout) hasViews.findViewById(R.id.rlbtn_three));
        otherLayout = ((RelativeLayout) hasViews.findViewById(R.id.rl_other));
        acceptTimeView = ((TextView) hasViews.findViewById(R.id.jiedantime));
        gridView = ((MyGridview) hasViews.findViewById(R.id.Communite_MyGrid));
        buttonTwoLayout = ((RelativeLayout) hasViews.findViewById(R.id.rlbtn_two));
        costView = ((TextView) hasViews.findViewById(R.id.cost));
        layoutContainer = ((RelativeLayout) hasViews.findViewById(R.id.communicateA_layout_container));
        mcostView = ((TextView) hasViews.findViewById(R.id.mcost));
        nextButton = ((Button) hasViews.findViewById(R.id.nextbt));
        remarkView = ((TextView) hasViews.findViewById(R.id.beizhu));
        mcostLayout = ((RelativeLayout) hasViews.findViewById(R.id.mcostrl));
        costLayout = ((RelativeLayout) hasViews.findViewById(R.id.costrl));
        qrLayout = ((RelativeLayout) hasViews.findViewById(R.id.qr_layout));
        topbar = ((Topbar) hasViews.findViewById(R.id.topbar));
        payMoneyView = ((TextView) hasViews.findViewById(R.id.pay_money));
        customerNameView = ((TextView) hasViews.findViewById(R.id.khnametv));

        // Each listener is attached only when its view exists, so a layout without that id simply
        // has no handler.
        if (qrLayout != null) {
            qrLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onQrClick();
                }
            });
        }
        if (buttonThreeLayout != null) {
            buttonThreeLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onButtonThreeClick();
                }
            });
        }
        // rlbtn_four needs only a click handler, so it is not kept in a field. jfdhlayout,
        // phoneimg and rlbtn_one below are handled the same way.
        View rlbtn_four = hasViews.findViewById(R.id.rlbtn_four);
        if (rlbtn_four != null) {
            rlbtn_four.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onButtonFourClick();
                }
            });
        }
        if (nextButton != null) {
            nextButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onNextClick();
                }
            });
        }
        // A tap anywhere in jfdhlayout goes to onJfdhLayoutClick.
        View jfdhlayout = hasViews.findViewById(R.id.jfdhlayout);
        if (jfdhlayout != null) {
            jfdhlayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    onJfdhLayoutClick();
                }
            });
        }
        // A tap on the map area goes to onMapClick.
        if (mapLayout != null) {
            mapLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onMapClick();
                }
            });
        }
        // The phone icon goes to onPhoneClick.
        View phoneimg = hasViews.findViewById(R.id.phoneimg);
        if (phoneimg != null) {
            phoneimg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onPhoneClick();
                }
            });
        }
        // buttonTwoLayout goes to onButtonTwoClick, just as buttonThreeLayout goes to
        // onButtonThreeClick above.
        if (buttonTwoLayout != null) {
            buttonTwoLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onButtonTwoClick();
                }
            });
        }
        View rlbtn_one = hasViews.findViewById(R.id.rlbtn_one);
        if (rlbtn_one != null) {
            rlbtn_one.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onButtonOneClick();
                }
            });
        }
        // Called after all fields and listeners are in place, so initViews can use any bound view.
        initViews();
    }
}
