/*
 * Extends PriceActivity so that its view fields are filled in and its click handlers are attached
 * as soon as a layout is set. onCreate registers the instance with its own OnViewChangedNotifier,
 * runs the parent's onCreate, then sets activity_price. Every setContentView overload reports to
 * that notifier, which calls onViewChanged. There each field is looked up by id, four views are
 * wired to setupRemarkInput, addMaterial, submit and addSurcharge, and initPage runs last, once
 * every field is assigned.
 */
package com.talnevio.universalbrother.activity.graborder;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.myview.Topbar;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PriceActivity_
        extends PriceActivity
        implements HasViews, OnViewChangedListener
{
  /**
   * Made public because HasViews declares findViewById, which lets onViewChanged look views up
   * through the interface; it only defers to the Activity lookup.
   */
  public View findViewById(int id) { return super.findViewById(id); }


    /**
     * Notifier owned by this instance. The setContentView overloads report to it directly, so view
     * binding still reaches this activity after the shared notifier is restored in onCreate.
     */
    private final OnViewChangedNotifier viewInjector = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap makes registerOnViewChangedListener in injectDependencies add this activity to
        // viewInjector rather than to whichever notifier was current. The previous one is put back
        // after the parent's onCreate, so the swap lasts only for this setup.
        OnViewChangedNotifier previousViewInjector = OnViewChangedNotifier.replaceNotifier(viewInjector);
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousViewInjector);
        // Set after the notifier is restored; the overload below still reaches onViewChanged
        // through the field, so views are bound only once the layout exists.
        setContentView(R.layout.activity_price);
    }

    private void injectDependencies(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewInjector.notifyViewChanged(this);
    }

    /**
     * Each overload notifies only after the parent has installed the layout, so calling any of
     * them again repeats the whole binding and initPage.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        viewInjector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewInjector.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup that finds no view with the given id leaves the field null.
        repairSubTypeText = (TextView) hasViews.findViewById(R.id.price_tv_selectProduct);
        sectionLayout = (LinearLayout) hasViews.findViewById(R.id.price_layout_materialFee);
        surchargeCheck = ((CheckBox) hasViews.findViewById(R.id.price_img_attached_state));
        repairLeafText = (TextView) hasViews.findViewById(R.id.price_tv_selectDetails);
        hasSurchargeText = (TextView) hasViews.findViewById(R.id.price_tv_additional);
        pictureList = (RecyclerView) hasViews.findViewById(R.id.price_rv_picture);
        materialHeader = ((TextView) hasViews.findViewById(R.id.price_tv_addMaterial));
        materialSection = (LinearLayout) hasViews.findViewById(R.id.price_layout_additionalFee);
        topbar = (Topbar) hasViews.findViewById(R.id.topbar);
        laborCostEdit = ((EditText) hasViews.findViewById(R.id.price_edt_selectLabor));
        priceDisplayText = ((TextView) hasViews.findViewById(R.id.price_order_state));
        surchargeHeader = ((TextView) hasViews.findViewById(R.id.price_tv_additionalFee));
        repairTypeText = ((TextView) hasViews.findViewById(R.id.price_tv_select));
        materialList = (RecyclerView) hasViews.findViewById(R.id.price_materialFee_recycler);
        surchargeList = (RecyclerView) hasViews.findViewById(R.id.price_AdditionalFee_recycler);
        quoteDetailsEdit = ((EditText) hasViews.findViewById(R.id.price_edt_content));
        orderNumberText = ((TextView) hasViews.findViewById(R.id.price_order_numContent));
        materialCheck = ((CheckBox) hasViews.findViewById(R.id.price_img_state));
        hasMaterialText = (TextView) hasViews.findViewById(R.id.price_tv_materiastate);
        charCountText = (TextView) hasViews.findViewById(R.id.price_tv_numshow);
        {
            // The remark input area and the submit button are needed only for their click
            // handlers, so they are held in block-local variables instead of fields.
            View view = hasViews.findViewById(R.id.price_layout_input);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        PriceActivity_.this.setupRemarkInput();
                    }

                });
            }
        }
        if (materialHeader!= null) {
            materialHeader.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PriceActivity_.this.addMaterial();
                }

            });
        }
        {
            View view = hasViews.findViewById(R.id.Endrepair_btn_submit);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        PriceActivity_.this.submit();
                    }

                });
            }
        }
        if (surchargeHeader!= null) {
            surchargeHeader.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PriceActivity_.this.addSurcharge();
                }

            });
        }
        // Called after all lookups and listeners are in place, so initPage can rely on the bound
        // fields.
        initPage();
    }

}
