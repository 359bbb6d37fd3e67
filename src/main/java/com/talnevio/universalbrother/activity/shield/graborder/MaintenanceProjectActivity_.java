/*
 * Completes MaintenanceProjectActivity by setting its layout, binding each view field by resource
 * id, attaching click listeners and then calling initialize. onCreate installs its own
 * OnViewChangedNotifier while init_ registers this object as a listener, restores the previous
 * notifier, and only then sets the content view. The setContentView override fires
 * notifyViewChanged and so reaches onViewChanged. Because of this order every view field is set
 * before initialize runs and loadProjects starts.
 */
package com.talnevio.universalbrother.activity.shield.graborder;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnevio.universalbrother.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MaintenanceProjectActivity_
    extends MaintenanceProjectActivity
    implements HasViews, OnViewChangedListener
{
  /**
   * Public override that lets this activity act as the HasViews source passed to onViewChanged.
   */
  public View findViewById(int id) { return super.findViewById(id); }


    /**
     * Notifier holding only this activity's own view-change listener, separate from whatever
     * notifier was active before onCreate.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping notifiers around init_ makes registerOnViewChangedListener attach to this
        // activity's notifier; the previous one is restored right after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Set after super.onCreate, so the layout is inflated and onViewChanged runs at the very
        // end of onCreate.
        setContentView(R.layout.activity_shield_maintenance_project);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Each setContentView variant notifies after the view is set, so calling any of them again
        // would rebind the views and run initialize again.
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Views are looked up by id in the current layout; an id missing from the layout leaves
        // its field null.
        finishTv = ((TextView) hasViews.findViewById(R.id.finish_tv));
        backButton = ((ImageView) hasViews.findViewById(R.id.backimg));
        payTv = ((TextView) hasViews.findViewById(R.id.pay_tv));
        noHaveLayout = ((LinearLayout) hasViews.findViewById(R.id.nohave_LL));
        discountPriceTv = ((TextView) hasViews.findViewById(R.id.discount_price_tv));
        basicLayout = ((RelativeLayout) hasViews.findViewById(R.id.basiLL));
        compileTv = ((TextView) hasViews.findViewById(R.id.compile_tv));
        haveLayout = ((LinearLayout) hasViews.findViewById(R.id.have_LL));
        activateTv = ((TextView) hasViews.findViewById(R.id.activate_tv));
        leftList = ((ListView) hasViews.findViewById(R.id.left_rv));
        abandonTv = ((TextView) hasViews.findViewById(R.id.abandon_tv));
        extraTitleLayout = ((LinearLayout) hasViews.findViewById(R.id.fujiabao_title_LL));
        resubmitTv = ((TextView) hasViews.findViewById(R.id.resubmit));
        descriptionTv = ((TextView) hasViews.findViewById(R.id.shuoming_tv));
        mainList = ((ExpandableListView) hasViews.findViewById(R.id.main_rv));
        priceTv = ((TextView) hasViews.findViewById(R.id.price_tv));
        // Listeners are attached only to views that were found, so a layout without a given button
        // simply has no handler for it.
        if (compileTv!= null) {
            compileTv.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    MaintenanceProjectActivity_.this.enterEditMode();
                }
            });
        }
        if (finishTv!= null) {
            finishTv.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    MaintenanceProjectActivity_.this.exitEditMode();
                }
            });
        }
        if (activateTv!= null) {
            activateTv.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    MaintenanceProjectActivity_.this.activate();
                }
            });
        }
        if (payTv!= null) {
            payTv.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    MaintenanceProjectActivity_.this.goToQrPay();
                }
            });
        }
        if (backButton!= null) {
            backButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    MaintenanceProjectActivity_.this.close();
                }
            });
        }
        if (abandonTv!= null) {
            abandonTv.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    MaintenanceProjectActivity_.this.goToAbandon();
                }
            });
        }
        if (resubmitTv!= null) {
            resubmitTv.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    MaintenanceProjectActivity_.this.goToInventory();
                }
            });
        }
        // Runs last, after all fields and listeners are set, because initialize and loadProjects
        // use mainList, leftList and the layouts.
        initialize();
    }

}
