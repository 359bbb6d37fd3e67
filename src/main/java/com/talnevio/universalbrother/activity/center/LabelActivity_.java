/*
 * Wires LabelActivity to its layout by setting the center_label content, looking up the grids,
 * counters and top bar by id, and assigning them into the parent's fields before calling initView.
 * Binding goes through an OnViewChangedNotifier. onCreate swaps in this instance's notifier so the
 * listener registration lands on it, then restores the previous one. Each setContentView override
 * then notifies it, which runs onViewChanged.
 */
package com.talnevio.universalbrother.activity.center;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.myview.MyGridview;
import com.talnevio.universalbrother.myview.Topbar;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LabelActivity_
        extends LabelActivity
        implements HasViews, OnViewChangedListener {
  public View findViewById(int id) { return super.findViewById(id); }

    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration in injectFragmentArguments goes to whichever notifier is current, so this
        // swap makes that the private injector.
        OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(this.injector);
        injectFragmentArguments(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previous);
        // Called after the previous notifier is restored. The override below still notifies the
        // private injector, so onViewChanged and initView run from this call.
        setContentView(R.layout.center_label);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every call re-runs onViewChanged, which calls initView again and starts another load.
        injector.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        injector.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        injector.notifyViewChanged((HasViews) this);
    }

    private void injectFragmentArguments(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        haslablenum = ((TextView) hasViews.findViewById(R.id.haslablenum));
        topbar = ((Topbar) hasViews.findViewById(R.id.topbar));
        hasgv = ((MyGridview) hasViews.findViewById(R.id.hasgv));
        hasnotpaynum = ((TextView) hasViews.findViewById(R.id.hasnotpaynum));
        paygv = ((MyGridview) hasViews.findViewById(R.id.paygv));
        hasnotgv = ((MyGridview) hasViews.findViewById(R.id.hasnotgv));
        hasnotlablenum = ((TextView) hasViews.findViewById(R.id.hasnotlablenum));
        {
            // labeltv is optional; if the layout lacks it, no click handler is attached.
            View view = hasViews.findViewById(R.id.labeltv);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        LabelActivity_.this.openLabelContent();
                    }
                });
            }
        }
        initView();
    }
}
