/*
 * Extends RegisterSuccessActivity to give it a title, bind its top bar and connect the ok view to
 * goToLogin. onCreate sets title while this instance's notifier is in place, restores the old
 * notifier, then sets the register_success layout. Each setContentView override triggers
 * onViewChanged, which binds the views and then calls initViews.
 */
package com.talnevio.universalbrother.activity.register;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.talnevio.universalbrother.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RegisterSuccessActivity_ extends RegisterSuccessActivity
    implements HasViews, OnViewChangedListener
{
  public View findViewById(int id) { return super.findViewById(id); }


    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    private void initInjection(Bundle bundle)
    {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        Resources resources = getResources();
        // Uses the same title resource as the first register screen; it has to be ready before
        // initViews reads it.
        title = resources.getString(R.string.title_register);
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(injector);
        initInjection(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.register_success);
    }

    @Override
    public void onViewChanged(HasViews hasviews)
    {
        topbar = hasviews.findViewById(R.id.topbar);
        // Without an ok view in the layout, no listener is attached and goToLogin has no caller on
        // this screen.
        View view = hasviews.findViewById(R.id.ok);
        if(view != null)
            view.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view1)
                {
                    goToLogin();
                }
            });
        initViews();
    }

    @Override
    public void setContentView(int i)
    {
        super.setContentView(i);
        // Each layout change runs the lookups and initViews again.
        injector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view)
    {
        super.setContentView(view);
        injector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams layoutparams)
    {
        super.setContentView(view, layoutparams);
        injector.notifyViewChanged(this);
    }
}
