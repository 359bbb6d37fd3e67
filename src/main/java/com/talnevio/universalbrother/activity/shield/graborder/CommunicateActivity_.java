/*
 * Wires the views of CommunicateActivity through the AndroidAnnotations view API and starts its
 * setup. onCreate installs this instance's notifier, sets topbarTitle, runs the superclass
 * onCreate, restores the previous notifier and then inflates the layout. Each setContentView
 * override fires onViewChanged, which looks up every view field, attaches click handlers and calls
 * setUpOrder last. The view fields used by CommunicateActivity are assigned only here.
 */
package com.talnevio.universalbrother.activity.shield.graborder;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.myview.Topbar;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CommunicateActivity_
    extends CommunicateActivity
    implements HasViews, OnViewChangedListener
{
  /**
   * Public so that this activity satisfies HasViews for the lookups in onViewChanged.
   */
  public View findViewById(int id) { return super.findViewById(id); }


    private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();

    private void initResources(Bundle savedInstanceState) {
        // Adds this activity to whichever notifier is current, which is this instance's own
        // because onCreate swaps it in first.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Must be set before setContentView, since that call leads to setUpOrder reading the
        // title.
        topbarTitle = getResources().getString(R.string.title_order_communicate);
    }

    @Override
    public void setContentView(int resId) {
        super.setContentView(resId);
        // notifyViewChanged calls onViewChanged, so each content change repeats the lookups and
        // setUpOrder.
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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping notifiers around initResources and super.onCreate makes the registration land
        // on this instance's notifier. The previous notifier is then put back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
        initResources(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating after super.onCreate means setUpOrder, and with it bindLocationService, runs
        // only once the layout is set.
        setContentView(R.layout.activity_shield_communuicate);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        sign_tv = ((TextView) hasViews.findViewById(R.id.sign_tv));
        orderid = ((TextView) hasViews.findViewById(R.id.orderid));
        LLbaodan = ((LinearLayout) hasViews.findViewById(R.id.LLbaodan));
        rlbtnOne = ((RelativeLayout) hasViews.findViewById(R.id.rlbtn_one));
        baodanTV1 = ((TextView) hasViews.findViewById(R.id.baodantv1));
        yuyuetime = ((TextView) hasViews.findViewById(R.id.yuyuetime));
        topbar = ((Topbar) hasViews.findViewById(R.id.topbar));
        title = ((TextView) hasViews.findViewById(R.id.title));
        baodanTV2 = ((TextView) hasViews.findViewById(R.id.baodantv2));
        jiedantime = ((TextView) hasViews.findViewById(R.id.jiedantime));
        khnametv = ((TextView) hasViews.findViewById(R.id.khnametv));
        SpecialInstructionsLL = ((LinearLayout) hasViews.findViewById(R.id.Special_instructions_LL));
        checkLL = ((LinearLayout) hasViews.findViewById(R.id.check));
        nextbt = ((Button) hasViews.findViewById(R.id.nextbt));
        map = ((LinearLayout) hasViews.findViewById(R.id.map));
        money = ((TextView) hasViews.findViewById(R.id.money));
        baodanLL = ((LinearLayout) hasViews.findViewById(R.id.baodan_ll));
        Special_instructions = ((TextView) hasViews.findViewById(R.id.Special_instructions));
        address = ((TextView) hasViews.findViewById(R.id.address));
        sign_LL = ((LinearLayout) hasViews.findViewById(R.id.sign_LL));
        phoneimg = ((ImageView) hasViews.findViewById(R.id.phoneimg));
        baodanhao_tv = ((TextView) hasViews.findViewById(R.id.baodanhao_tv));
        rlbtnFour = ((RelativeLayout) hasViews.findViewById(R.id.rlbtn_four));
        areaTv = ((TextView) hasViews.findViewById(R.id.area_tv));
        // Each handler is attached only when its view exists in the layout; a missing view leaves
        // its field null.
        if (rlbtnOne != null) {
            rlbtnOne.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    openOrderTailAfter();
                }

            }
            );
        }
        if (map != null) {
            map.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    openMap();
                }

            }
            );
        }
        if (nextbt != null) {
            nextbt.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onNextButtonClick();
                }

            }
            );
        }
        if (rlbtnFour != null) {
            rlbtnFour.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    openOrderCard();
                }

            }
            );
        }
        if (checkLL != null) {
            checkLL.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    openShieldInventory();
                }

            }
            );
        }
        if (phoneimg != null) {
            phoneimg.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    callCustomer();
                }

            }
            );
        }
        // Runs last so that setUpOrder sees every field assigned and can override the clickability
        // that setOnClickListener set, as the pid 58 case does.
        setUpOrder();
    }

}
