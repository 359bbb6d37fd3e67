/*
 * Wires CashActivity to its layout. During onCreate it registers itself for view-change
 * notifications, and each setContentView variant then triggers onViewChanged. onViewChanged looks
 * up the views by id, attaches the click handlers and finally calls init. As a result, init runs
 * only after a layout has been set.
 */
package com.talnevio.universalbrother.activity.center;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.talnevio.universalbrother.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CashActivity_ extends CashActivity implements HasViews, OnViewChangedListener {
  /**
   * Delegates to Activity so the class meets the HasViews interface.
   */
  public View findViewById(int id) { return super.findViewById(id); }

    /**
     * Notifier that holds this activity as a listener; calling notifyViewChanged on it is what
     * reaches onViewChanged.
     */
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This notifier is swapped in only around super.onCreate so that the registration in
        // injectBindings reaches it. The previous notifier is restored afterwards.
        OnViewChangedNotifier realMyInjector = OnViewChangedNotifier.replaceNotifier(injector);
        injectBindings(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(realMyInjector);
        // Setting the layout after super.onCreate triggers onViewChanged and so runs init.
        setContentView(R.layout.activity_cash);
    }


    private void injectBindings(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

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
        // A lookup returns null when the id is absent, and the click handlers below are attached
        // only to views that were found.
        bankNumText = ((TextView) hasViews.findViewById(R.id.tv_bank_num));
        submitButton = ((Button) hasViews.findViewById(R.id.bt));
        amountInput = ((EditText) hasViews.findViewById(R.id.et_money));
        balanceLabel = ((TextView) hasViews.findViewById(R.id.tv_yue));
        noticeText = ((TextView) hasViews.findViewById(R.id.tv_shouming));
        bankNameText = ((TextView) hasViews.findViewById(R.id.tv_bank));
        if (submitButton != null) {
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CashActivity_.this.submitWithdraw();
                }
            });
        }
        View backView = hasViews.findViewById(R.id.backimg);
        if (backView != null) {
            backView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CashActivity_.this.goBack();
                }
            });
        }
        View billView = hasViews.findViewById(R.id.zhangdan);
        if (billView != null) {
            billView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CashActivity_.this.openBills();
                }
            });
        }
        View bankView = hasViews.findViewById(R.id.bank);
        if (bankView != null) {
            bankView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CashActivity_.this.openBindBank();
                }
            });
        }
        // Runs on every view change, so a second setContentView call would run all of init again,
        // including both network requests.
        init();
    }
}
