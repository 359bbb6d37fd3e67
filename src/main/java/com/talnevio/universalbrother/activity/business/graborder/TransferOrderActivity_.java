/*
 * Binds TransferOrderActivity's top bar, three text views and four inputs, wires invoicebtn to
 * transferOrder, then calls initViews. onCreate installs this instance's notifier during
 * super.onCreate so initTitle's registration reaches it, then restores the previous one.
 * setContentView then triggers onViewChanged, so title is set before initViews hands it to the top
 * bar.
 */
package com.talnevio.universalbrother.activity.business.graborder;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.myview.Topbar;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TransferOrderActivity_
        extends TransferOrderActivity
        implements HasViews, OnViewChangedListener
{
  /**
   * onViewChanged looks views up through this public method via hasViews.
   */
  public View findViewById(int id) { return super.findViewById(id); }


    private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier
                .replaceNotifier(onViewChangedNotifier);
        initTitle(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.order_tranfer);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        topbar = ((Topbar) hasViews.findViewById(R.id.topbar));
        fixTimeView = ((TextView) hasViews.findViewById(R.id.yuyuetime));
        reasonEdit = ((EditText) hasViews.findViewById(R.id.reason));
        toolEdit = ((EditText) hasViews.findViewById(R.id.gongju));
        remarkView = ((TextView) hasViews.findViewById(R.id.beizhu));
        addressView = ((TextView) hasViews.findViewById(R.id.address));
        detailEdit = ((EditText) hasViews.findViewById(R.id.repaircontent));
        repairTimeEdit = ((EditText) hasViews.findViewById(R.id.repairtime));
        View view_invoicebtn = hasViews.findViewById(R.id.invoicebtn);
        // Submission is reachable only when the layout contains invoicebtn.
        if (view_invoicebtn!= null) {
            view_invoicebtn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TransferOrderActivity_.this.transferOrder();
                }
            });
        }
        initViews();
    }

    /**
     * Each overload notifies after the content is set, so another call rebinds the fields and runs
     * initViews again.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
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

    /**
     * Registers with the current notifier, which onCreate has made this instance's own, and reads
     * the title string.
     */
    private void initTitle(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        title = getResources().getString(R.string.title_order_transfer); 
    }

}
