/*
 * Wires the views and submit handler of ShieldInventoryNoActivity through the AndroidAnnotations
 * view notifier, in the same pattern as ShieldInventoryActivity_. onCreate installs the private
 * notifier, registers this activity, sets the title, runs the parent's onCreate, restores the old
 * notifier and then inflates the layout. The setContentView overrides fire onViewChanged, which
 * fills the view fields, attaches the submit listener and then calls initView.
 */
package com.talnevio.universalbrother.activity.shield.graborder;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.myview.Topbar;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ShieldInventoryNoActivity_
        extends ShieldInventoryNoActivity
        implements HasViews, OnViewChangedListener {
  public View findViewById(int id) { return super.findViewById(id); }


    private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();

    /**
     * Must run while this instance's notifier is installed, so that onViewChanged is later called
     * on this activity.
     */
    private void loadTitle(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        title = (getResources().getString(R.string.Inspection_list_title));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration happens only between this swap and the restore below.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier);
        loadTitle(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating here triggers onViewChanged, so the view fields are still null during
        // super.onCreate.
        setContentView(R.layout.activity_shield_stay_inventory_no);
    }

    @Override
    public void setContentView(int layoutResId) {
        super.setContentView(layoutResId);
        // The HasViews cast picks the notifier overload that passes this activity as the view
        // source.
        viewChangedNotifier.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewChangedNotifier.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewChangedNotifier.notifyViewChanged((HasViews) this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        twoPanel = (LinearLayout) hasViews.findViewById(R.id.two_ll);
        kindText = (TextView) hasViews.findViewById(R.id.kind_tv);
        noticeText = (TextView) hasViews.findViewById(R.id.shuoming_tv);
        submitButton = (TextView) hasViews.findViewById(R.id.submit);
        leftList = (RecyclerView) hasViews.findViewById(R.id.left_rv);
        rightList = (RecyclerView) hasViews.findViewById(R.id.right_rv);
        topbar = (Topbar) hasViews.findViewById(R.id.topbar);
        onePanel = (LinearLayout) hasViews.findViewById(R.id.one_ll);
        serviceText = (TextView) hasViews.findViewById(R.id.Service_tv);
        // Skips the listener when the layout has no submit view.
        if (submitButton != null) {
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    submit();
                }
            });
        }
        // Must come after every lookup, because initView immediately uses twoPanel, noticeText,
        // the lists and the topbar.
        initView();
    }
}
