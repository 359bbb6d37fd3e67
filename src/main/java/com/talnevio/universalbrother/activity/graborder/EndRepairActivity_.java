/*
 * Binds the order_endrepair layout to EndRepairActivity's fields and click handlers, in the same
 * order as the sibling binding class. onCreate temporarily installs its own notifier so that
 * initFromBundle can register this activity as the listener and set titleText2. Setting the
 * content view then calls onViewChanged. That method assigns the view fields, connects the next
 * button, phone icon and coupon row to parent methods, and calls initViews last.
 */
package com.talnevio.universalbrother.activity.graborder;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.myview.Topbar;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class EndRepairActivity_
    extends EndRepairActivity
    implements HasViews, OnViewChangedListener
{
  /**
   * Delegates to Activity so that onViewChanged can look up views through this object.
   */
  public View findViewById(int id) { return super.findViewById(id); }


    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

    private void initFromBundle(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Set before super.onCreate, so the parent can already read titleText2 during its own
        // creation.
        titleText2 = getResources().getString(R.string.title_endrepair_input);
    }

    public void onCreate(Bundle savedInstanceState) {
        // Makes viewHelper the current notifier while the parent is created, then restores the
        // prior one so that the listener registration stays scoped to this instance.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewHelper);
        initFromBundle(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Goes through the overridden setContentView, which fires onViewChanged once the layout
        // exists.
        setContentView(R.layout.order_endrepair);
    }

    public void onViewChanged(HasViews hasViews) {
        topbar = ((Topbar) hasViews.findViewById(R.id.topbar));
        statusIcon = ((ImageView) hasViews.findViewById(R.id.daijinquanimg));
        titleView = ((TextView) hasViews.findViewById(R.id.title));
        iconView = ((ImageView) hasViews.findViewById(R.id.phoneimg));
        timeView = ((TextView) hasViews.findViewById(R.id.jiedantime));
        surchargeEdit = ((EditText) hasViews.findViewById(R.id.repairmoney3et));
        costEdit = ((EditText) hasViews.findViewById(R.id.repairmoneyet));
        materialEdit = ((EditText) hasViews.findViewById(R.id.repairmoney2et));
        {
            View view = hasViews.findViewById(R.id.nextbt);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    public void onClick(View view) {
                        EndRepairActivity_.this.showCostConfirm();
                    }

                }
                );
            }
        }
        if (iconView!= null) {
            iconView.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    EndRepairActivity_.this.refreshCustomerPhone();
                }

            }
            );
        }
        {
            // The coupon row is looked up here only to attach its click handler; no field keeps a
            // reference to it.
            View view = hasViews.findViewById(R.id.daijinquanrl);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    public void onClick(View view) {
                        EndRepairActivity_.this.onCouponButtonClicked();
                    }

                }
                );
            }
        }
        // Runs last so that the parent's initViews sees every bound field, or null where the
        // layout lacks the id.
        initViews();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Fires after the new content is set, so every setContentView variant rebinds the fields
        // to the current views.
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
