/*
 * Builds CommunicateNoVerifyActivity through AndroidAnnotations: it reads the title string, sets
 * the layout, binds the views and click handlers once the layout exists, and then calls init.
 * onCreate installs this instance's notifier around super.onCreate so the listener registered in
 * initTitle is attached here. setContentView then fires onViewChanged, which completes the setup.
 */
package com.talnevio.universalbrother.activity.shield.graborder;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.myview.Topbar;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CommunicateNoVerifyActivity_
        extends CommunicateNoVerifyActivity
        implements HasViews, OnViewChangedListener
{
  public View findViewById(int id) { return super.findViewById(id); }


    private final OnViewChangedNotifier viewChangeNotifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initTitle must run while this notifier is installed so that the listener it registers
        // lands here. The previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangeNotifier);
        initTitle(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This call passes through the override below, which triggers onViewChanged and, through
        // it, init.
        setContentView(R.layout.activity_shield_verify_no_information);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // All three setContentView overloads notify, so binding and init repeat whenever the
        // content is replaced.
        viewChangeNotifier.notifyViewChanged(((HasViews)this));
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewChangeNotifier.notifyViewChanged(((HasViews)this));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewChangeNotifier.notifyViewChanged(((HasViews)this));
    }

    private void initTitle(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(((OnViewChangedListener) this));
        title = getResources().getString(R.string.verify_no_title);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Listeners are attached only to views the layout provides. init is called last because it
        // uses areaText, areaInput, topbar and title, all set by this point.
        priceText = ((TextView) hasViews.findViewById(R.id.price_tv));
        payText = ((TextView) hasViews.findViewById(R.id.pay_tv));
        areaText = ((TextView) hasViews.findViewById(R.id.area_tv));
        areaInput = ((EditText) hasViews.findViewById(R.id.area_et));
        abandonPayText = ((TextView) hasViews.findViewById(R.id.abandon_pay_tv));
        topbar = ((Topbar) hasViews.findViewById(R.id.topbar));
        if (payText!= null) {
            payText.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    validateAndPay();
                }

            }
            );
        }
        if (abandonPayText!= null) {
            abandonPayText.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    showPayDialog();
                }

            }
            );
        }
        init();
    }

}
