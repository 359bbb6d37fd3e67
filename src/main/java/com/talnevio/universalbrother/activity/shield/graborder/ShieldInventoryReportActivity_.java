/*
 * Subclass of ShieldInventoryReportActivity that supplies its title, view lookups and click
 * wiring. While super.onCreate runs, onCreate swaps in its own OnViewChangedNotifier, sets the
 * title and registers itself; it then restores the previous notifier and sets the layout. Each
 * setContentView override fires notifyViewChanged, which calls onViewChanged to bind the inherited
 * view fields, attach the two button handlers and finally call bindReport. The views and the bound
 * report are therefore available only after setContentView, not during the parent's onCreate.
 */
package com.talnevio.universalbrother.activity.shield.graborder;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.myview.FullyExpandableListView;
import com.talnevio.universalbrother.myview.Topbar;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ShieldInventoryReportActivity_
    extends ShieldInventoryReportActivity
    implements HasViews, OnViewChangedListener
{
  public View findViewById(int id) { return super.findViewById(id); }


    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

    /**
     * Runs while viewHelper is the active notifier, so the registration attaches this activity to
     * viewHelper rather than to any outer notifier.
     */
    private void loadTitle(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Set before super.onCreate, so the value is already in place when the parent's onCreate
        // runs.
        title = getResources().getString(R.string.inventory_report_title);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the previous notifier. It is put back after super.onCreate so
        // that registrations made elsewhere are unaffected.
        OnViewChangedNotifier injectedView = OnViewChangedNotifier.replaceNotifier(viewHelper);
        loadTitle(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(injectedView);
        // Called after the notifier is restored. It triggers viewHelper.notifyViewChanged and so
        // onViewChanged.
        setContentView(R.layout.activity_shield_verify_report);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any id missing from the layout leaves its field null. The two button handlers below are
        // attached only when their view was found.
        submitButton = ((TextView) hasViews.findViewById(R.id.submit_tv));
        topbar = ((Topbar) hasViews.findViewById(R.id.topbar));
        perCountText = ((TextView) hasViews.findViewById(R.id.polling_number_tv));
        xgNameText = ((TextView) hasViews.findViewById(R.id.polling_name_tv));
        sceneText = ((TextView) hasViews.findViewById(R.id.scene_tv));
        backToEditButton = ((TextView) hasViews.findViewById(R.id.resubmit_tv));
        addressText = ((TextView) hasViews.findViewById(R.id.address_tv));
        ageText = ((TextView) hasViews.findViewById(R.id.house_year_tv));
        nameText = ((TextView) hasViews.findViewById(R.id.name_tv));
        areaText = ((TextView) hasViews.findViewById(R.id.area_tv));
        payTimeText = ((TextView) hasViews.findViewById(R.id.pay_time_tv));
        packageList = ((FullyExpandableListView) hasViews.findViewById(R.id.expandview));
        insTimeText = ((TextView) hasViews.findViewById(R.id.first_polling_tv));
        {
            if (backToEditButton != null) {
                backToEditButton.setOnClickListener(new android.view.View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        // The resubmit button just calls closeActivity; the submit button below
                        // goes through showConfirmDialog instead of submitting directly.
                        closeActivity();
                    }

                }
                );
            }
        }
        {
            if (submitButton != null) {
                submitButton.setOnClickListener(new android.view.View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        showConfirmDialog();
                    }

                }
                );
            }
        }
        // Called last so that bindReport sees every field already looked up.
        bindReport();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies only after the layout is in place, so findViewById in
        // onViewChanged finds the new views.
        viewHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams layoutParams) {
        super.setContentView(view, layoutParams);
        viewHelper.notifyViewChanged(this);
    }

}
