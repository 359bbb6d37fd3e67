/*
 * Binds AbandonActivity to the activity_abandon layout. onCreate registers this instance on its
 * own view-change notifier during the parent's onCreate, then inflates the layout; every
 * setContentView variant fires that notifier. onViewChanged looks up the two tip texts, the
 * confirm text and the back image. It routes a tap on activate_tv to submitAbandon and a tap on
 * backimg to onBackClick, and ends with initViews, so the order extra and styled texts are set
 * only after the fields exist.
 */
package com.talnevio.universalbrother.activity.shield.graborder;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnevio.universalbrother.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AbandonActivity_ extends AbandonActivity
        implements HasViews, OnViewChangedListener
{
  public View findViewById(int id) { return super.findViewById(id); }


    private final OnViewChangedNotifier viewBinder = new OnViewChangedNotifier();

    private void initInjection(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The replacement must come before initInjection for the registration to reach viewBinder.
        // Restoring the previous notifier afterwards leaves it in place for other code.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewBinder);
        initInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_abandon);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tipText1 = (TextView)hasViews.findViewById(R.id.tv1);
        activateText = (TextView)hasViews.findViewById(R.id.activate_tv);
        tipText2 = (TextView)hasViews.findViewById(R.id.tv2);
        backImage = (ImageView)hasViews.findViewById(R.id.backimg);
        // A tap on activate_tv starts the abandon flow. If the id is absent from the layout, no
        // handler is attached.
        if (activateText!= null) {
            activateText.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    submitAbandon();
                }

            }
            );
        }
        if (backImage!= null) {
            backImage.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onBackClick();
                }

            }
            );
        }
        // initViews dereferences tipText1 and tipText2, so it has to follow the lookups above.
        initViews();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        viewBinder.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewBinder.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewBinder.notifyViewChanged(this);
    }

}
