/*
 * Binds TransferOrderActivity to its layout. onCreate sets the title, then swaps in this
 * instance's notifier so that the listener registration lands in it, and then inflates
 * order_tranfer. Every setContentView overload fires onViewChanged. That method assigns the view
 * fields, hooks the submit button and then calls initViews, so initViews always sees bound views.
 */
package com.talnevio.universalbrother.activity.graborder;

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

public final class TransferOrderActivity_ extends TransferOrderActivity
    implements HasViews, OnViewChangedListener
{
  /**
   * Required by HasViews; it delegates to the Activity lookup.
   */
  public View findViewById(int id) { return super.findViewById(id); }

    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    private void initFromBundle(Bundle savedInstanceState) {
        // Registers on whatever notifier is current. The swap just before this call makes that the
        // injector field.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.title = getResources().getString(R.string.title_order_transfer);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.injector);
        initFromBundle(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restores the previous notifier so that later registrations do not land in this
        // instance's injector.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating here fires notifyViewChanged, which binds the fields.
        setContentView(R.layout.order_tranfer);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies the injector, so every new content view rebinds the fields and
        // reruns initViews.
        this.injector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        this.injector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        this.injector.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        this.repairTime = ((EditText)hasViews.findViewById(R.id.repairtime));
        this.remark = ((TextView)hasViews.findViewById(R.id.beizhu));
        this.topbar = ((Topbar)hasViews.findViewById(R.id.topbar));
        this.tool = ((EditText)hasViews.findViewById(R.id.gongju));
        this.address = ((TextView)hasViews.findViewById(R.id.address));
        this.repairContent = ((EditText)hasViews.findViewById(R.id.repaircontent));
        this.appointmentTime = ((TextView)hasViews.findViewById(R.id.yuyuetime));
        this.reason = ((EditText)hasViews.findViewById(R.id.reason));
        // The submit view is looked up only for its click handler. If the layout lacks it, no
        // handler is attached and submitTransfer cannot be triggered.
        View view_invoicebtn = hasViews.findViewById(R.id.invoicebtn);
        if (view_invoicebtn != null)
            view_invoicebtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TransferOrderActivity_.this.submitTransfer();
                }
            });
        // Runs last because initViews writes into the views assigned above.
        initViews();
    }
}
