/*
 * Extends CancleOrderActivity to bind its reason input, three labels and top bar by id once the
 * cancel layout is set. It wires the invoicebtn view to cancelOrder and then calls loadOrderInfo.
 * The title string is set before the parent's onCreate. The activity is registered with its own
 * notifier only while that notifier is swapped in, and the previous notifier is restored before
 * the layout is set.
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

public final class CancleOrderActivity_
    extends CancleOrderActivity
    implements HasViews, OnViewChangedListener
{
  /**
   * Public so the class meets HasViews. It forwards to the activity's own lookup.
   */
  public View findViewById(int id) { return super.findViewById(id); }


    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    /**
     * Registration must happen while this instance's notifier is current. Setting title here makes
     * it ready before loadOrderInfo passes it to the top bar.
     */
    private void injectAndSetTitle(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        title = getResources().getString(R.string.title_order_cancle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(injector);
        injectAndSetTitle(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousInjector);
        // This setContentView fires the notifier, which runs onViewChanged and so loadOrderInfo.
        setContentView(R.layout.order_cancle);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        reasonInput = ((EditText) hasViews.findViewById(R.id.reason));
        remarkText = ((TextView) hasViews.findViewById(R.id.beizhu));
        addressText = ((TextView) hasViews.findViewById(R.id.address));
        timeText = ((TextView) hasViews.findViewById(R.id.yuyuetime));
        topBar = ((Topbar) hasViews.findViewById(R.id.topbar));
        // The view is looked up only to attach the cancel handler. If the layout lacks it, no
        // handler is set and cancelOrder is never reached from here.
        View view_invoicebtn = hasViews.findViewById(R.id.invoicebtn);
        if (view_invoicebtn!= null) {
            view_invoicebtn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CancleOrderActivity_.this.cancelOrder();
                }

            }
            );
        }
        // Runs after the fields are bound, since it writes into the labels and top bar.
        loadOrderInfo();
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

}
