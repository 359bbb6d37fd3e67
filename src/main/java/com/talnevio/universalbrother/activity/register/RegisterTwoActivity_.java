/*
 * Wires the registration step's layout to its parent activity. onCreate sets the layout,
 * setContentView then notifies the injector, and onViewChanged looks up the views, attaches click
 * handlers that call the parent's pick, submit and agreement methods, and finally runs initData.
 * Because initData runs at the end of onViewChanged, it can rely on every view field being
 * assigned, or null if the layout lacks that id. The injector is the only state this class adds.
 */
package com.talnevio.universalbrother.activity.register;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnevio.universalbrother.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RegisterTwoActivity_
    extends RegisterTwoActivity
    implements HasViews, OnViewChangedListener
{
  /**
   * Public override so the lookups in onViewChanged can go through the HasViews interface; it
   * simply defers to the activity's own lookup.
   */
  public View findViewById(int id) { return super.findViewById(id); }


    /**
     * Per-instance notifier; it holds this activity as its listener and is told about content
     * changes by each setContentView override.
     */
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();


    /**
     * Runs while the injector is the current notifier, so the registration attaches this activity
     * to the injector. uploadUrl is read from string resources before the parent's onCreate runs.
     */
    private void init(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        uploadUrl = getResources().getString(R.string.title_register);
    }

    /**
     * @see com.talnevio.universalbrother.activity.register.RegisterTwoActivity
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this instance's notifier only for the span of init and the parent's onCreate,
        // then puts the previous one back, so listeners registered elsewhere are not attached
        // here.
        OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(injector);
        init(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousInjector);
        // Setting the layout after the swap is undone still reaches onViewChanged, because the
        // overrides below notify the injector directly.
        setContentView(R.layout.register2);
    }

    /**
     * @see org.androidannotations.api.view.OnViewChangedListener
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        topbar = hasViews.findViewById(R.id.topbar);
        idCardFrontView = ((ImageView) hasViews.findViewById(R.id.idcard));
        skillView1 = ((ImageView) hasViews.findViewById(R.id.skilcard1));
        idCardBackView = ((ImageView) hasViews.findViewById(R.id.idcard1));
        idCardHandView = ((ImageView) hasViews.findViewById(R.id.idcard2));
        skillView2 = ((ImageView) hasViews.findViewById(R.id.skilcard2));
        hintText = ((TextView) hasViews.findViewById(R.id.tv_agrement));
        skillView3 = ((ImageView) hasViews.findViewById(R.id.skilcard3));
        errorText = ((TextView) hasViews.findViewById(R.id.idcard1_result));
        // Each listener is attached only when its view exists in the layout; a missing id leaves
        // the field null and no handler attached.
        if (idCardFrontView != null) {
            idCardFrontView.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    RegisterTwoActivity_.this.pickIdCardFront();
                }

            });
        }
        if (skillView3 != null) {
            skillView3.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    RegisterTwoActivity_.this.pickSkill3();
                }

            });
        }
        View view = hasViews.findViewById(R.id.submit);
        if (view!= null) {
            view.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    RegisterTwoActivity_.this.submit();
                }

            });
        }
        if (skillView2 != null) {
            skillView2.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    RegisterTwoActivity_.this.pickSkill2();
                }

            });
        }
        if (idCardHandView != null) {
            idCardHandView.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    RegisterTwoActivity_.this.pickIdCardHand();
                }

            });
        }
        if (idCardBackView != null) {
            idCardBackView.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    RegisterTwoActivity_.this.pickIdCardBack();
                }

            });
        }
        if (skillView1 != null) {
            skillView1.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    RegisterTwoActivity_.this.pickSkill1();
                }

            });
        }
        if (hintText != null) {
            hintText.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    RegisterTwoActivity_.this.openAgreement();
                }

            });
        }
        // Called last so the parent's setup sees all views bound and all handlers in place.
        initData();
    }

    @Override
    public void setContentView(int layoutResID) {
        // The superclass inflates first, so the notification finds the new views; the same order
        // holds in the other two overloads.
        super.setContentView(layoutResID);
        injector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        injector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        injector.notifyViewChanged(this);
    }

}
