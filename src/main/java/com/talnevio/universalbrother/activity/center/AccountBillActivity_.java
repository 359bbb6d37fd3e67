/*
 * Binds the account-bill screen's views and click handlers once its layout is set, then starts its
 * data load. onCreate installs a per-instance notifier and registers this activity on it. It then
 * runs the parent's onCreate, restores the prior notifier, and only then sets the layout. Each
 * setContentView overload tells the injector, which calls back onViewChanged. That callback fills
 * the parent's view fields, attaches handlers that call the parent's action methods, and ends with
 * initData, so initData sees every field already assigned.
 */
package com.talnevio.universalbrother.activity.center;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.myview.LoadListView2;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AccountBillActivity_ extends AccountBillActivity
    implements HasViews, OnViewChangedListener {
  /**
   * Public pass-through so the lookups in onViewChanged can go through the HasViews interface.
   */
  public View findViewById(int id) { return super.findViewById(id); }


    /**
     * Per-instance notifier that holds this activity's listener, so notifications from this screen
     * reach only it.
     */
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier hands back the notifier it displaced, and that notifier is restored two
        // steps later. The registration in between therefore lands on injector, not on the
        // previous notifier.
        OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(injector);
        injectSavedState(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousInjector);
        // The layout is set after the parent's onCreate, so the parent's own setup has run before
        // any view field is assigned. The override below turns this call into an onViewChanged
        // call.
        setContentView(R.layout.center_acount2);
    }

    /**
     * Despite its name, this only registers this activity as a view-change listener; the bundle is
     * not read.
     */
    private void injectSavedState(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every overload notifies after the layout changes, so replacing the content view rebinds
        // all fields and reruns initData.
        injector.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        injector.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams lp) {
        super.setContentView(view, lp);
        injector.notifyViewChanged((HasViews) this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup yields null when the layout lacks that id, and the field is then left null
        // rather than failing here.
        rechargeTv = ((TextView) hasViews.findViewById(R.id.yue));
        listView = ((LoadListView2) hasViews.findViewById(R.id.acountlv));
        monthTv = ((TextView) hasViews.findViewById(R.id.selecttime));
        arrowImg = ((ImageView) hasViews.findViewById(R.id.selectleft));
        companyLarTv = ((TextView) hasViews.findViewById(R.id.giftmoneytv));
        monthMoneyTv = ((TextView) hasViews.findViewById(R.id.monthmoney));
        nextMonthImg = ((ImageView) hasViews.findViewById(R.id.selectright));
        contentRl = ((RelativeLayout) hasViews.findViewById(R.id.rl));
        // Handlers are attached only to views found in the layout, so a layout without one of
        // these ids simply has no such action.
        View view_backimg = hasViews.findViewById(R.id.backimg);
        if (view_backimg!= null) {
            view_backimg.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    closePage();
                }

            });
        }
        View view_bt_weixin = hasViews.findViewById(R.id.bt_weixin);
        if (view_bt_weixin!= null) {
            view_bt_weixin.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    goRecharge();
                }

            });
        }
        View view_bt_zhuanru = hasViews.findViewById(R.id.bt_zhuanru);
        if (view_bt_zhuanru!= null) {
            view_bt_zhuanru.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    goRechargeAccount();
                }

            });
        }
        View view_tixian_ll = hasViews.findViewById(R.id.tixian_ll);
        if (view_tixian_ll!= null) {
            view_tixian_ll.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    goWithdraw();
                }

            });
        }
        View view_bt_ali = hasViews.findViewById(R.id.bt_ali);
        if (view_bt_ali!= null) {
            view_bt_ali.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    goRechargeFromAccount();
                }

            });
        }
        // The two arrow images double as month navigation buttons: the right one steps forward and
        // the left one steps back.
        if (nextMonthImg!= null) {
            nextMonthImg.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    nextMonth();
                }

            });
        }
        if (arrowImg!= null) {
            arrowImg.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    prevMonth();
                }

            });
        }
        View view_explaintv = hasViews.findViewById(R.id.explaintv);
        if (view_explaintv!= null) {
            view_explaintv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    openLabelContent();
                }

            });
        }
        // Runs last, after all fields and handlers are in place.
        initData();
    }

}
