/*
 * Extends CommunicateActivity so that, when the order-communicate layout is set, its labels,
 * layouts, grid, button and top bar are bound by id. Ten click targets are then wired to the
 * parent's handlers, and only after that does initViews run. onCreate makes this instance's
 * notifier current, registers the activity with it and fills the title, runs the parent's
 * onCreate, restores the earlier notifier and finally sets the layout. Each setContentView
 * overload notifies this instance's notifier, which calls onViewChanged. The fields therefore stay
 * null until some content view has been set.
 */
package com.talnevio.universalbrother.activity.graborder;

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
   * Public so the class meets HasViews, through which onViewChanged looks up views. It simply
   * forwards to the activity's lookup.
   */
  public View findViewById(int id) { return super.findViewById(id); }


    /**
     * Per-instance notifier that links the setContentView overloads to onViewChanged. The activity
     * must be registered with it before a layout is set.
     */
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    /**
     * Registration happens here because this instance's notifier is the current one only during
     * onCreate. title is filled before the parent's onCreate runs, so the parent can already use
     * it.
     */
    private void injectAndSetTitle(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        title = getResources().getString(R.string.title_order_communicate);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier that was current is saved and restored after the parent's onCreate. Without
        // that, listeners registered later by other screens would be attached to this activity's
        // notifier.
        OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(injector);
        injectAndSetTitle(savedInstanceState);
            super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousInjector);
        // Set after the restore. setContentView fires this instance's own notifier directly, so
        // binding still happens.
        setContentView(R.layout.order_communuicate);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each cast assumes the layout's view has that widget type and would throw
        // ClassCastException otherwise. An id the layout lacks leaves its field null.
        remarkText = ((TextView) hasViews.findViewById(R.id.beizhu));
        baodanLayout = ((LinearLayout) hasViews.findViewById(R.id.LLbaodan));
        addressText = ((TextView) hasViews.findViewById(R.id.address));
        serviceTypeText = ((TextView) hasViews.findViewById(R.id.servicetype));
        containerLayout = ((RelativeLayout) hasViews.findViewById(R.id.communicateA_layout_container));
        payMoneyText = ((TextView) hasViews.findViewById(R.id.pay_money));
        baodanText2 = ((TextView) hasViews.findViewById(R.id.baodantv2));
        costText = ((TextView) hasViews.findViewById(R.id.cost));
        baodanText1 = ((TextView) hasViews.findViewById(R.id.baodantv1));
        moneyText = ((TextView) hasViews.findViewById(R.id.money));
        fromLayout = ((RelativeLayout) hasViews.findViewById(R.id.rl_from));
        buttonThreeLayout = ((RelativeLayout) hasViews.findViewById(R.id.rlbtn_three));
        mcostText = ((TextView) hasViews.findViewById(R.id.mcost));
        orderIdText = ((TextView) hasViews.findViewById(R.id.orderid));
        customerNameText = ((TextView) hasViews.findViewById(R.id.khnametv));
        mapLayout = ((RelativeLayout) hasViews.findViewById(R.id.map));
        appointmentTimeText = ((TextView) hasViews.findViewById(R.id.yuyuetime));
        mcostLayout = ((RelativeLayout) hasViews.findViewById(R.id.mcostrl));
        otherCostText = ((TextView) hasViews.findViewById(R.id.other_cost));
        fromNameText = ((TextView) hasViews.findViewById(R.id.from_name));
        topbar = ((Topbar) hasViews.findViewById(R.id.topbar));
        gridView = ((MyGridview) hasViews.findViewById(R.id.Communite_MyGrid));
        acceptTimeText = ((TextView) hasViews.findViewById(R.id.jiedantime));
        otherLayout = ((RelativeLayout) hasViews.findViewById(R.id.rl_other));
        buttonTwoLayout = ((RelativeLayout) hasViews.findViewById(R.id.rlbtn_two));
        titleText = ((TextView) hasViews.findViewById(R.id.title));
        nextButton = ((Button) hasViews.findViewById(R.id.nextbt));
        qrLayout = ((RelativeLayout) hasViews.findViewById(R.id.qr_layout));
        payLayout = ((RelativeLayout) hasViews.findViewById(R.id.rl_pay));
        costLayout = ((RelativeLayout) hasViews.findViewById(R.id.costrl));
        // Click targets without a field are looked up just for their listener. Every listener,
        // field-backed or not, is attached only when the view exists, so a missing id means no
        // handler rather than a crash.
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
        // Field-backed targets reuse the reference bound above instead of looking it up again.
        if (qrLayout!= null) {
            qrLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CommunicateActivity_.this.onQrLayoutClick();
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
        if (buttonTwoLayout!= null) {
            buttonTwoLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CommunicateActivity_.this.onButtonTwoClick();
                }

            }
            );
        }
        if (nextButton!= null) {
            nextButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CommunicateActivity_.this.onNextClick();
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
        if (mapLayout!= null) {
            mapLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CommunicateActivity_.this.onMapClick();
                }

            }
            );
        }
        // Comes last so that every field and listener is ready when the parent fills the screen.
        // Any later setContentView call rebinds everything and calls it again.
        initViews();
    }

    /**
     * The parent's setContentView runs before the notifier so the new views can be found. The
     * other two overloads follow the same order.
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
