/*
 * Concrete subclass of FinishRepair that wires the finish-repair form. onCreate installs its own
 * notifier, registers this instance, runs the parent onCreate and restores the earlier notifier,
 * then sets the layout. The setContentView override fires onViewChanged, which assigns the input
 * fields and list, attaches the submit, remark-focus and phone handlers, and calls initView last.
 */
package com.talnevio.universalbrother.activity.jindi.graborder;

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

public final class FinishRepair_ extends FinishRepair
    implements HasViews, OnViewChangedListener
{
  public View findViewById(int id) { return super.findViewById(id); }


    /**
     * Per-instance notifier. It receives this listener in injectBindings and is fired by each
     * setContentView override.
     */
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    /**
     * Unlike the other screens, only registration happens here and no title is loaded. It must run
     * while injector is the current notifier.
     */
    private void injectBindings(Bundle bundle) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    public void onCreate(Bundle savedInstanceState) {
        // Keeps the notifier that was current before, so it can be put back after the parent
        // onCreate.
        OnViewChangedNotifier injector1 = OnViewChangedNotifier.replaceNotifier(injector);
        injectBindings(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(injector1);
        setContentView(R.layout.activity_diverse_endrepair);
    }

    /**
     * Lookups may return null for ids missing from the layout. Handlers are attached only to views
     * that were found.
     */
    public void onViewChanged(HasViews hasViews) {
        remarkEdit = (EditText)hasViews.findViewById(R.id.fnishR_edt_content);
        topbar = (Topbar)hasViews.findViewById(R.id.topbar);
        timeView = (TextView)hasViews.findViewById(R.id.jiedantime);
        firstCategoryView = (TextView)hasViews.findViewById(R.id.EndRepair_tv_select);
        materialCostEdit = (EditText)hasViews.findViewById(R.id.EndRepair_edt_selectMaterial);
        costEdit = (EditText)hasViews.findViewById(R.id.EndRepair_edt_selectLabor);
        thirdCategoryView = (TextView)hasViews.findViewById(R.id.EndRepair_tv_selectDetails);
        surchargeEdit = (EditText)hasViews.findViewById(R.id.EndRepair_edt_selectAdditional);
        phoneImage = (ImageView)hasViews.findViewById(R.id.phoneimg);
        pictureList = (RecyclerView)hasViews.findViewById(R.id.finish_rv_picture);
        secondCategoryView = (TextView)hasViews.findViewById(R.id.EndRepair_tv_selectProduct);
        titleView = (TextView)hasViews.findViewById(R.id.title);
        View view = hasViews.findViewById(R.id.Endrepair_btn_submit);
        if(view != null)
            view.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    submit();
                }
            });
        // Tapping the surrounding input area calls focusRemarkInput rather than relying on the
        // EditText alone.
        View view1 = hasViews.findViewById(R.id.feedback_layout_input);
        if(view1 != null)
            view1.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    focusRemarkInput();
                }
            });
        if(phoneImage != null)
            phoneImage.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    callCustomer();
                }
            });
        // Runs after all fields are assigned, so initView can use them.
        initView();
    }

    /**
     * Each variant notifies the injector, so a second setContentView would rebind the fields and
     * call initView again.
     */
    public void setContentView(int i) {
        super.setContentView(i);
        injector.notifyViewChanged(this);
    }

    public void setContentView(View view) {
        super.setContentView(view);
        injector.notifyViewChanged(this);
    }

    public void setContentView(View view, ViewGroup.LayoutParams layoutparams) {
        super.setContentView(view, layoutparams);
        injector.notifyViewChanged(this);
    }
}
