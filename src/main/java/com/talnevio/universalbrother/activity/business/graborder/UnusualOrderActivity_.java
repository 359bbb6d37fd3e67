/*
 * Binds the detail layout and runs the parent's setup once the views exist. onCreate installs this
 * instance's notifier, reads the title string, calls the parent onCreate, restores the previous
 * notifier and finally sets the enterprise_orderdetail layout. Each setContentView override fires
 * notifyViewChanged, which calls onViewChanged. onViewChanged looks up every view field by id,
 * attaches the phone click and only then calls setupViews. Because of this order, the parent's
 * setup runs only after its fields are assigned, and it runs again whenever the content view is
 * replaced.
 */
package com.talnevio.universalbrother.activity.business.graborder;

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

public final class UnusualOrderActivity_
    extends UnusualOrderActivity
    implements HasViews, OnViewChangedListener
{
  /**
   * Made public so this activity satisfies HasViews, through which onViewChanged looks up each
   * view.
   */
  public View findViewById(int id) { return super.findViewById(id); }


    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // While this instance's notifier is current, the listener registration in initFromBundle
        // attaches to it; the previous notifier is put back afterwards.
        OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(injector);
        initFromBundle(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousInjector);
        // Set last so the listener is already registered when this triggers onViewChanged.
        setContentView(R.layout.enterprise_orderdetail);
    }

    private void initFromBundle(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(((OnViewChangedListener) this));
        // Read before the layout is set because setupViews passes titleText to the top bar.
        titleText = getResources().getString(R.string.title_order_detail);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        injector.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        injector.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        injector.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        jiedantime = ((TextView) hasViews.findViewById(R.id.jiedantime));
        baodantv2 = ((TextView) hasViews.findViewById(R.id.baodantv2));
        ordermaterial = ((TextView) hasViews.findViewById(R.id.ordermaterial));
        baodantv1 = ((TextView) hasViews.findViewById(R.id.baodantv1));
        unusual_yuanyin = ((TextView) hasViews.findViewById(R.id.unusual_yuanyin));
        ordercostrl = ((RelativeLayout) hasViews.findViewById(R.id.ordercostrl));
        rl1 = ((RelativeLayout) hasViews.findViewById(R.id.rl1));
        rl_other = ((RelativeLayout) hasViews.findViewById(R.id.rl_other));
        topbar = ((Topbar) hasViews.findViewById(R.id.topbar));
        rl2 = ((RelativeLayout) hasViews.findViewById(R.id.rl2));
        orderid = ((TextView) hasViews.findViewById(R.id.orderid));
        LLbaodan = ((LinearLayout) hasViews.findViewById(R.id.LLbaodan));
        ordermcostrl = ((RelativeLayout) hasViews.findViewById(R.id.ordermcostrl));
        address = ((TextView) hasViews.findViewById(R.id.address));
        unusualRl = ((RelativeLayout) hasViews.findViewById(R.id.unusual_rl));
        rl3 = ((RelativeLayout) hasViews.findViewById(R.id.rl3));
        from_name = ((TextView) hasViews.findViewById(R.id.from_name));
        servicetype = ((TextView) hasViews.findViewById(R.id.servicetype));
        title = ((TextView) hasViews.findViewById(R.id.title));
        ordercost = ((TextView) hasViews.findViewById(R.id.ordercost));
        yuyuetime = ((TextView) hasViews.findViewById(R.id.yuyuetime));
        beizhu = ((TextView) hasViews.findViewById(R.id.beizhu));
        orderA_MyGrid = ((GridView) hasViews.findViewById(R.id.orderA_MyGrid));
        other_cost = ((TextView) hasViews.findViewById(R.id.other_cost));
        rl_from = ((RelativeLayout) hasViews.findViewById(R.id.rl_from));
        khnametv = ((TextView) hasViews.findViewById(R.id.khnametv));
        {
            View view = hasViews.findViewById(R.id.phoneimg);
            // If the layout has no phoneimg view, no listener is attached and nothing fails.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        UnusualOrderActivity_.this.onPhoneClick();
                    }

                }
                );
            }
        }
        // Called last because setupViews writes into the fields assigned just above.
        setupViews();
    }

}
