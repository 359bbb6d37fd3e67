/*
 * Binds AcountActivity1's view fields to the center_acount1 layout, wires its click handlers and
 * then starts the screen through init. onCreate makes this instance's notifier current while the
 * base onCreate runs, registers this object on it, restores the previous notifier and then sets
 * the layout. Setting the layout notifies that notifier, which calls onViewChanged.
 */
package com.talnevio.universalbrother.activity.center;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.myview.LoadListView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AcountActivity1_
    extends AcountActivity1
    implements HasViews, OnViewChangedListener
{
  /**
   * Public override so the HasViews passed to onViewChanged can look up views through this
   * activity.
   */
  public View findViewById(int id) { return super.findViewById(id); }


    /**
     * Each activity has its own notifier, so a view change on another screen does not reach this
     * one.
     */
    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

    /**
     * Reads nothing from the Bundle. It only registers this object with whichever notifier is
     * current, and onCreate has just made that this instance's own.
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
        // Must come after the notifier swap, because the view-changed call it triggers reaches
        // onViewChanged only through the registration made above.
        setContentView(R.layout.center_acount1);

    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        monthMoneyView = ((TextView) hasViews.findViewById(R.id.monthmoney));
        balanceView = ((TextView) hasViews.findViewById(R.id.yue));
        selectRightView = ((ImageView) hasViews.findViewById(R.id.selectright));
        accountList = ((LoadListView) hasViews.findViewById(R.id.acountlv));
        giftMoneyView = ((TextView) hasViews.findViewById(R.id.giftmoneytv));
        selectLeftView = ((ImageView) hasViews.findViewById(R.id.selectleft));
        monthLabel = ((TextView) hasViews.findViewById(R.id.selecttime));
        View view_tixian = hasViews.findViewById(R.id.tixian);
        // Each click is wired only if its view exists in the layout; a missing id leaves that
        // action without a handler.
        if (view_tixian!= null) {
            view_tixian.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AcountActivity1_.this.tixian();
                }
            });
        }
        // The right arrow moves forward a month through nextMonth, and the left arrow moves back
        // through previousMonth.
        if (selectRightView!= null) {
            selectRightView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AcountActivity1_.this.nextMonth();
                }
            });
        }
        View view_explaintv = hasViews.findViewById(R.id.explaintv);
        if (view_explaintv!= null) {
            view_explaintv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AcountActivity1_.this.explaintv();
                }
            });
        }
        View view_chongzhi = hasViews.findViewById(R.id.chongzhi);
        if (view_chongzhi!= null) {
            view_chongzhi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AcountActivity1_.this.chongzhi();
                }
            });
        }
        if (selectLeftView!= null) {
            selectLeftView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AcountActivity1_.this.previousMonth();
                }
            });
        }
        View view_backimg = hasViews.findViewById(R.id.backimg);
        if (view_backimg!= null) {
            view_backimg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AcountActivity1_.this.backimg();
                }
            });
        }
        // init runs last, after every field that it and loadData read has been assigned.
        init();
    }

    /**
     * Each setContentView variant notifies after setting the view. Calling any of them again
     * rebinds the fields and runs init again, which reloads the current month.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        notifier.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        notifier.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        notifier.notifyViewChanged(((HasViews) this));
    }

}
