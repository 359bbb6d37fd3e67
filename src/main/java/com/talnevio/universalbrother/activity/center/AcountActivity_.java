/*
 * Binds AcountActivity's view fields to the center_acount layout, including a LoadListView2 list,
 * wires eight click targets to the parent's methods and then calls initData. The start-up order
 * matches AcountActivity1_. The notifier is swapped in while the parent's onCreate runs so that
 * this object is registered on it, and then it is restored. setContentView then triggers
 * onViewChanged.
 */
package com.talnevio.universalbrother.activity.center;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.myview.LoadListView2;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AcountActivity_
    extends AcountActivity
    implements HasViews, OnViewChangedListener
{
  /**
   * Public lookup that onViewChanged uses through the HasViews interface.
   */
  public View findViewById(int id) { return super.findViewById(id); }


    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

    /**
     * Reads nothing from the Bundle. It registers this object on the notifier that onCreate has
     * made current.
     */
    private void injectExtras_(Bundle loadData) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    @Override
    public void onCreate(Bundle loadData) {
        OnViewChangedNotifier tempNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
        injectExtras_(loadData);
        super.onCreate(loadData);
        OnViewChangedNotifier.replaceNotifier(tempNotifier);
        // The layout is set after the previous notifier is restored, yet it still reaches
        // onViewChanged, because the notifier field keeps the registration.
        setContentView(R.layout.center_acount);

    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        selectRightView = ((ImageView) hasViews.findViewById(R.id.selectright));
        totalAmountText = ((TextView) hasViews.findViewById(R.id.monthmoney));
        balanceText = ((TextView) hasViews.findViewById(R.id.yue));
        focusLayout = ((RelativeLayout) hasViews.findViewById(R.id.rl));
        // R.id.tixian is bound here as totalText, a plain text field, and the withdrawal tap comes
        // from tixian_ll instead. In AcountActivity1_ the tixian view itself carries the tap.
        totalText = ((TextView) hasViews.findViewById(R.id.tixian));
        listView = ((LoadListView2) hasViews.findViewById(R.id.acountlv));
        monthText = ((TextView) hasViews.findViewById(R.id.selecttime));
        companyLarText = ((TextView) hasViews.findViewById(R.id.giftmoneytv));
        freezeIncomeText = ((TextView) hasViews.findViewById(R.id.free_income));
        selectLeftView = ((ImageView) hasViews.findViewById(R.id.selectleft));
        accountLayout = ((LinearLayout) hasViews.findViewById(R.id.accountLL));
        // The money actions have separate targets: tv_zhuanru goes to openRecharge, tixian_ll to
        // openCash and tv_quqian to openCashFromExtras. The two withdrawal entries therefore reach
        // different methods.
        View view_tv_zhuanru = hasViews.findViewById(R.id.tv_zhuanru);
        if (view_tv_zhuanru!= null) {
            view_tv_zhuanru.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AcountActivity_.this.openRecharge();
                }
            });
        }
        View view_tixian_ll = hasViews.findViewById(R.id.tixian_ll);
        if (view_tixian_ll!= null) {
            view_tixian_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AcountActivity_.this.openCash();
                }
            });
        }
        View view_tv_quqian = hasViews.findViewById(R.id.tv_quqian);
        if (view_tv_quqian!= null) {
            view_tv_quqian.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AcountActivity_.this.openCashFromExtras();
                }
            });
        }
        View view_explaintv = hasViews.findViewById(R.id.explaintv);
        if (view_explaintv!= null) {
            view_explaintv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AcountActivity_.this.openLabelContent();
                }
            });
        }
        if (selectRightView!= null) {
            selectRightView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AcountActivity_.this.nextMonth();
                }
            });
        }
        if (selectLeftView!= null) {
            selectLeftView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AcountActivity_.this.previousMonth();
                }
            });
        }
        // The account row is clickable as a whole and leads to openAccountDetails. A layout
        // without accountLL simply has no such handler.
        if (accountLayout!= null) {
            accountLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AcountActivity_.this.openAccountDetails();
                }
            });
        }
        View view_backimg = hasViews.findViewById(R.id.backimg);
        if (view_backimg!= null) {
            view_backimg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AcountActivity_.this.goBack();
                }
            });
        }
        // initData runs after every field above is assigned. It runs again on any later
        // setContentView, because each variant below notifies.
        initData();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        notifier.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        notifier.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        notifier.notifyViewChanged(((HasViews) this));
    }

}
