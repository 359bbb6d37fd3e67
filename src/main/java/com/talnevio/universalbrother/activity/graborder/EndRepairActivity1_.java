/*
 * Binds the order_endrepair1 layout to the view fields and click handlers of EndRepairActivity1.
 * onCreate installs this instance's OnViewChangedNotifier while the parent's onCreate runs, so the
 * listener registered in initFromBundle is attached to it, and then restores the previous
 * notifier. Each setContentView overload then fires the notifier, which calls onViewChanged. That
 * method looks up every view, wires the next button, the phone icon and three selector rows to
 * parent methods, and ends with initViews. As a result the parent's setup code only runs once the
 * fields have been assigned.
 */
package com.talnevio.universalbrother.activity.graborder;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.myview.Topbar;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class EndRepairActivity1_
    extends EndRepairActivity1
    implements HasViews, OnViewChangedListener
{
  /**
   * Passes straight to Activity so that this activity can act as the HasViews source for
   * onViewChanged.
   */
  public View findViewById(int id) { return super.findViewById(id); }


    /**
     * Holds the listener registered during onCreate and calls it back each time setContentView
     * replaces the content.
     */
    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

    /**
     * Runs before super.onCreate, so the parent already sees title set when its own onCreate body
     * runs.
     */
    private void initFromBundle(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        title = getResources().getString(R.string.title_endrepair_input);
    }

    public void onCreate(Bundle savedInstanceState) {
        // The swap makes registerOnViewChangedListener target viewHelper, and restoring afterwards
        // leaves any outer notifier as it was. Skipping the swap would leave onViewChanged never
        // called.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewHelper);
        initFromBundle(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called after the notifier is restored, and it goes through the override below, which
        // triggers onViewChanged.
        setContentView(R.layout.order_endrepair1);
    }

    public void onViewChanged(HasViews hasViews) {
        // Every id missing from the layout leaves its field null, and the null checks below then
        // skip that listener.
        fixedPriceLayout = ((RelativeLayout) hasViews.findViewById(R.id.endrepair1_material_layout));
        costMaterialInput = ((EditText) hasViews.findViewById(R.id.repairmoney2et));
        level1Text = ((TextView) hasViews.findViewById(R.id.pjo_one));
        extraLayout = ((RelativeLayout) hasViews.findViewById(R.id.pjoonerl));
        stepLayout = ((RelativeLayout) hasViews.findViewById(R.id.pjotworl));
        quoteHintLayout = ((LinearLayout) hasViews.findViewById(R.id.linearLayout1));
        materialLayout = ((RelativeLayout) hasViews.findViewById(R.id.pjothreerl));
        surchargeInput = ((EditText) hasViews.findViewById(R.id.othermoneyet));
        level3Text = ((TextView) hasViews.findViewById(R.id.pjo_three));
        level2Text = ((TextView) hasViews.findViewById(R.id.pjo_two));
        quoteLayout = ((RelativeLayout) hasViews.findViewById(R.id.aboutusrl));
        titleText = ((TextView) hasViews.findViewById(R.id.title));
        publishTimeText = ((TextView) hasViews.findViewById(R.id.jiedantime));
        costInput = ((EditText) hasViews.findViewById(R.id.repairmoneyet));
        topbar = ((Topbar) hasViews.findViewById(R.id.topbar));
        iconView = ((ImageView) hasViews.findViewById(R.id.phoneimg));
        {
            View view = hasViews.findViewById(R.id.nextbt);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    public void onClick(View view) {
                        EndRepairActivity1_.this.confirmSettlement();
                    }

                }
                );
            }
        }
        if (iconView!= null) {
            iconView.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    EndRepairActivity1_.this.loadContactPhone();
                }

            }
            );
        }
        if (extraLayout!= null) {
            extraLayout.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    EndRepairActivity1_.this.openLevel1Selector();
                }

            }
            );
        }
        if (materialLayout!= null) {
            materialLayout.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    EndRepairActivity1_.this.openLevel3Selector();
                }

            }
            );
        }
        if (stepLayout!= null) {
            stepLayout.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    EndRepairActivity1_.this.openLevel2Selector();
                }

            }
            );
        }
        // Comes after all lookups and listeners, so initViews can use every field that the layout
        // provides.
        initViews();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifies only after the layout is attached; otherwise findViewById in onViewChanged
        // would find no views.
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
