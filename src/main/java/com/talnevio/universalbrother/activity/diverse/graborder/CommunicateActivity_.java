/*
 * Extends CommunicateActivity so that, once the order-communicate layout is set, each view field
 * is looked up by id and the clickable views are wired to the parent's handlers before initViews
 * runs. onCreate swaps in this activity's own OnViewChangedNotifier, registers the activity with
 * it and sets the title, runs the parent's onCreate, puts the previous notifier back and then sets
 * the layout. Every setContentView overload fires the notifier, which calls onViewChanged. The
 * fields are therefore filled only after a content view exists.
 */
package com.talnevio.universalbrother.activity.diverse.graborder;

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

public final class CommunicateActivity_
    extends CommunicateActivity
    implements HasViews, OnViewChangedListener
{
  /**
   * Public so the class meets HasViews, which onViewChanged uses to look views up. It only
   * forwards to the activity's own lookup.
   */
  public View findViewById(int id) { return super.findViewById(id); }


    /**
     * Notifier held by this instance. The setContentView overloads use it to call onViewChanged,
     * so it must hold this activity as a listener before any content is set.
     */
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    /**
     * Runs while this instance's notifier is the current one, so registerOnViewChangedListener
     * attaches the activity to it and not to another screen's notifier. title is filled here,
     * before the parent's onCreate, so the parent's code already sees it.
     */
    private void injectAndSetTitle(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        title = getResources().getString(R.string.title_order_communicate);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was current. It is put back right after the
        // parent's onCreate, so later registrations elsewhere do not land on this activity's
        // notifier.
        OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(injector);
        injectAndSetTitle(savedInstanceState);
            super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousInjector);
        // Set after the previous notifier is restored. setContentView calls this instance's
        // notifier directly, so onViewChanged still runs.
        setContentView(R.layout.order_communuicate);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field is cast to its widget type. An id missing from the layout leaves the field
        // null, while a view of another type throws ClassCastException.
        mapLayout = ((RelativeLayout) hasViews.findViewById(R.id.map));
        fromNameText = ((TextView) hasViews.findViewById(R.id.from_name));
        acceptTimeText = ((TextView) hasViews.findViewById(R.id.jiedantime));
        titleText = ((TextView) hasViews.findViewById(R.id.title));
        nextButton = ((Button) hasViews.findViewById(R.id.nextbt));
        serviceTypeText = ((TextView) hasViews.findViewById(R.id.servicetype));
        otherLayout = ((RelativeLayout) hasViews.findViewById(R.id.rl_other));
        customerNameText = ((TextView) hasViews.findViewById(R.id.khnametv));
        baodanText1 = ((TextView) hasViews.findViewById(R.id.baodantv1));
        otherCostText = ((TextView) hasViews.findViewById(R.id.other_cost));
        orderIdText = ((TextView) hasViews.findViewById(R.id.orderid));
        containerLayout = ((RelativeLayout) hasViews.findViewById(R.id.communicateA_layout_container));
        mcostLayout = ((RelativeLayout) hasViews.findViewById(R.id.mcostrl));
        fromLayout = ((RelativeLayout) hasViews.findViewById(R.id.rl_from));
        payLayout = ((RelativeLayout) hasViews.findViewById(R.id.rl_pay));
        costText = ((TextView) hasViews.findViewById(R.id.cost));
        moneyText = ((TextView) hasViews.findViewById(R.id.money));
        addressText = ((TextView) hasViews.findViewById(R.id.address));
        buttonThreeLayout = ((RelativeLayout) hasViews.findViewById(R.id.rlbtn_three));
        gridView = ((MyGridview) hasViews.findViewById(R.id.Communite_MyGrid));
        remarkText = ((TextView) hasViews.findViewById(R.id.beizhu));
        qrLayout = ((RelativeLayout) hasViews.findViewById(R.id.qr_layout));
        mcostText = ((TextView) hasViews.findViewById(R.id.mcost));
        topbar = ((Topbar) hasViews.findViewById(R.id.topbar));
        appointmentTimeText = ((TextView) hasViews.findViewById(R.id.yuyuetime));
        baodanText2 = ((TextView) hasViews.findViewById(R.id.baodantv2));
        baodanLayout = ((LinearLayout) hasViews.findViewById(R.id.LLbaodan));
        buttonTwoLayout = ((RelativeLayout) hasViews.findViewById(R.id.rlbtn_two));
        costLayout = ((RelativeLayout) hasViews.findViewById(R.id.costrl));
        payMoneyText = ((TextView) hasViews.findViewById(R.id.pay_money));
        // Views with no matching field are looked up only to attach a listener. Every listener is
        // attached only when its view exists, so a layout lacking one of these ids simply has no
        // handler for it.
        View view_rlbtn_one = hasViews.findViewById(R.id.rlbtn_one);
        if (view_rlbtn_one!= null) {
            view_rlbtn_one.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CommunicateActivity_.this.onButtonOneClick();
                }

            }
            );
        }
        // Field-backed click targets reuse the reference bound above instead of a second lookup,
        // and are null-checked the same way.
        if (nextButton!= null) {
            nextButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CommunicateActivity_.this.onNextClick();
                }

            }
            );
        }
        if (qrLayout!= null) {
            qrLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CommunicateActivity_.this.onQrLayoutClick();
                }

            }
            );
        }
        if (buttonThreeLayout!= null) {
            buttonThreeLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CommunicateActivity_.this.onButtonThreeClick();
                }

            }
            );
        }
        View view_rlbtn_four = hasViews.findViewById(R.id.rlbtn_four);
        if (view_rlbtn_four!= null) {
            view_rlbtn_four.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CommunicateActivity_.this.onButtonFourClick();
                }

            }
            );
        }
        View view_phoneimg = hasViews.findViewById(R.id.phoneimg);
        if (view_phoneimg!= null) {
            view_phoneimg.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CommunicateActivity_.this.onPhoneClick();
                }

            }
            );
        }
        View view_jfdhlayout = hasViews.findViewById(R.id.jfdhlayout);
        if (view_jfdhlayout!= null) {
            view_jfdhlayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CommunicateActivity_.this.onJfdhLayoutClick();
                }

            }
            );
        }
        if (mapLayout!= null) {
            mapLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CommunicateActivity_.this.onMapClick();
                }

            }
            );
        }
        if (buttonTwoLayout!= null) {
            buttonTwoLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CommunicateActivity_.this.onButtonTwoClick();
                }

            }
            );
        }
        // Called last so that all fields are set and every listener is in place when the parent
        // sets up the screen. Each setContentView call reaches this method, so a second call
        // rebinds the fields and runs initViews again.
        initViews();
    }

    /**
     * The parent's setContentView runs first so the views exist before the notifier asks for them.
     * The same order holds in the two overloads below.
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

}
