/*
 * Binds the order_endrepairnext layout to EndRepairNextActivity. onCreate swaps in its own
 * notifier so that initFromBundle registers this activity and sets pageTitle, then restores the
 * previous notifier and sets the content view. Each setContentView overload fires onViewChanged.
 * That method looks up the amount texts, payment ticks, rows and dividers, and wires the
 * store-card, online, offline, invoice and next controls to the parent's handlers. It ends with
 * initPage, which relies on all those fields being assigned first.
 */
package com.talnevio.universalbrother.activity.graborder;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.myview.Topbar;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class EndRepairNextActivity_
    extends EndRepairNextActivity
    implements HasViews, OnViewChangedListener
{
  /**
   * Forwards to Activity so that this activity can serve as the HasViews source for the lookups
   * below.
   */
  public View findViewById(int id) { return super.findViewById(id); }


    /**
     * Receives the listener registered in initFromBundle and calls it after every content change.
     */
    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

    private void initFromBundle(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Read before super.onCreate, so initPage later shows this string in the topbar.
        pageTitle = getResources().getString(R.string.title_order_endrepair);
    }

    public void onCreate(Bundle savedInstanceState) {
        // Scopes listener registration to viewHelper for the duration of the parent's onCreate,
        // then reinstates the prior notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewHelper);
        initFromBundle(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This call triggers onViewChanged through the override below, and that in turn runs
        // initPage.
        setContentView(R.layout.order_endrepairnext);
    }

    public void onViewChanged(HasViews hasViews) {
        onlineLayout = ((RelativeLayout) hasViews.findViewById(R.id.onlinerl));
        totalMoneyText = ((TextView) hasViews.findViewById(R.id.totalmoney));
        couponMoneyText = ((TextView) hasViews.findViewById(R.id.daijinquanmoney));
        couponLayout = ((RelativeLayout) hasViews.findViewById(R.id.daijinquanrl));
        storeCardMoneyText = ((TextView) hasViews.findViewById(R.id.chuzhikamoney));
        onlineTickImage = ((ImageView) hasViews.findViewById(R.id.onlinetu));
        storeCardLayout = ((RelativeLayout) hasViews.findViewById(R.id.chuzhikarl));
        couponImage = ((ImageView) hasViews.findViewById(R.id.daijinquanimg));
        // The two divider lines are kept as plain Views because initPage only changes their
        // visibility.
        storeCardLine = hasViews.findViewById(R.id.viewline);
        offlineLayout = ((RelativeLayout) hasViews.findViewById(R.id.offlinerl));
        manualFeeText = ((TextView) hasViews.findViewById(R.id.rengongfee));
        offlineImage = ((ImageView) hasViews.findViewById(R.id.offlineimg));
        couponLine = hasViews.findViewById(R.id.viewline1);
        invoiceLayout = ((RelativeLayout) hasViews.findViewById(R.id.invoicerl));
        materialFeeText = ((TextView) hasViews.findViewById(R.id.cailiaofee));
        topbar = ((Topbar) hasViews.findViewById(R.id.topbar));
        moneyText = ((TextView) hasViews.findViewById(R.id.money));
        storeCardImage = ((ImageView) hasViews.findViewById(R.id.chuzhikaimg));
        invoiceImage = ((ImageView) hasViews.findViewById(R.id.fapiaoimg));
        onlineImage = ((ImageView) hasViews.findViewById(R.id.onlineimg));
        nextButton = ((Button) hasViews.findViewById(R.id.nextbt));
        // A row missing from the layout stays null and simply gets no handler; initPage would
        // still touch it.
        if (storeCardLayout!= null) {
            storeCardLayout.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    EndRepairNextActivity_.this.toggleStoreCard();
                }

            }
            );
        }
        if (onlineLayout!= null) {
            onlineLayout.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    EndRepairNextActivity_.this.openOnlinePay();
                }

            }
            );
        }
        if (offlineLayout!= null) {
            offlineLayout.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    EndRepairNextActivity_.this.showOfflinePaid();
                }

            }
            );
        }
        if (invoiceLayout!= null) {
            invoiceLayout.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    EndRepairNextActivity_.this.openInvoice();
                }

            }
            );
        }
        // The next button only opens the confirm dialog; submission waits for that dialog's
        // confirm button.
        if (nextButton!= null) {
            nextButton.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    EndRepairNextActivity_.this.confirmFinish();
                }

            }
            );
        }
        // Runs after every field and listener is in place, because initPage reads the amount views
        // and the extras immediately.
        initPage();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Fires only after the layout is attached, so the lookups in onViewChanged find the new
        // views.
        viewHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewHelper.notifyViewChanged(this);
    }

}
