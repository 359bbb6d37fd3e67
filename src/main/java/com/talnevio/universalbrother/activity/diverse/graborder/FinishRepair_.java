/*
 * Extends FinishRepair so that, when the end-repair layout is set, its cost and remark inputs,
 * category labels, picture list and top bar are bound by id. Three views get click handlers, and
 * then initViews runs. The phone image calls initPhoneCall, the feedback area calls
 * focusRemarkInput and the submit button calls submit. onCreate registers the activity with its
 * own notifier only while that notifier is swapped in, restores the previous one, then sets the
 * layout, whose setContentView fires onViewChanged.
 */
package com.talnevio.universalbrother.activity.diverse.graborder;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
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

public final class FinishRepair_
    extends FinishRepair
    implements HasViews, OnViewChangedListener
{
  /**
   * Public so the class meets HasViews, which onViewChanged uses for lookups. It forwards to the
   * activity's own findViewById.
   */
  public View findViewById(int id) { return super.findViewById(id); }


    /**
     * Per-instance notifier that each setContentView overload fires to run onViewChanged.
     */
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    /**
     * Must run while this instance's notifier is current, so the activity is registered with it
     * and not with whichever notifier was active before.
     */
    private void inject(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is kept and restored after the parent's onCreate, so registrations
        // made elsewhere afterwards are unaffected.
        OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(injector);
        inject(savedInstanceState);
            super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousInjector);
        setContentView(R.layout.activity_diverse_endrepair);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing id leaves its field null, and a view of another widget type throws
        // ClassCastException on the cast.
        laborCostInput = ((EditText) hasViews.findViewById(R.id.EndRepair_edt_selectLabor));
        publishTimeText = ((TextView) hasViews.findViewById(R.id.jiedantime));
        topbar = ((Topbar) hasViews.findViewById(R.id.topbar));
        firstLevelText = ((TextView) hasViews.findViewById(R.id.EndRepair_tv_select));
        materialCostInput = ((EditText) hasViews.findViewById(R.id.EndRepair_edt_selectMaterial));
        imageView = ((ImageView) hasViews.findViewById(R.id.phoneimg));
        surchargeInput = ((EditText) hasViews.findViewById(R.id.EndRepair_edt_selectAdditional));
        pictureRecyclerView = ((RecyclerView) hasViews.findViewById(R.id.finish_rv_picture));
        thirdLevelText = ((TextView) hasViews.findViewById(R.id.EndRepair_tv_selectDetails));
        remarkInput = ((EditText) hasViews.findViewById(R.id.fnishR_edt_content));
        orderTitleText = ((TextView) hasViews.findViewById(R.id.title));
        secondLevelText = ((TextView) hasViews.findViewById(R.id.EndRepair_tv_selectProduct));
        // The phone image is both a bound field and a click target, so its listener uses the field
        // rather than a second lookup.
        if (imageView!= null) {
            imageView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FinishRepair_.this.initPhoneCall();
                }

            }
            );
        }
        View view_feedback_layout_input = hasViews.findViewById(R.id.feedback_layout_input);
        if (view_feedback_layout_input!= null) {
            view_feedback_layout_input.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FinishRepair_.this.focusRemarkInput();
                }

            }
            );
        }
        View view_Endrepair_btn_submit = hasViews.findViewById(R.id.Endrepair_btn_submit);
        if (view_Endrepair_btn_submit!= null) {
            view_Endrepair_btn_submit.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FinishRepair_.this.submit();
                }

            }
            );
        }
        // Runs after every field and listener is in place. Each later setContentView call repeats
        // the binding and calls it again.
        initViews();
    }

    /**
     * The parent's setContentView runs first so the notifier's lookups find the new views.
     */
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
