/*
 * Wires EarthActivity's layout. onCreate makes this instance's notifier current during the
 * parent's onCreate, so the listener registered in initFromBundle attaches to it, then restores
 * the old notifier and sets earth_layout. Each setContentView override fires the notifier, which
 * runs onViewChanged. That method assigns the image view, hooks the back image to closePage and
 * the sign-up button to signUp, and finally calls loadImage. loadImage has to come after the image
 * view is assigned, since it loads into that field.
 */
package com.talnevio.universalbrother.activity.center.inviteFragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talnevio.universalbrother.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class EarthActivity_ extends EarthActivity
    implements HasViews, OnViewChangedListener
{
  public View findViewById(int id) { return super.findViewById(id); }


    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    public EarthActivity_()
    {
    }

    private void initFromBundle(Bundle bundle)
    {
        // Reads nothing from the bundle. It only registers this activity with the notifier that is
        // current at this point.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        OnViewChangedNotifier injector1 = OnViewChangedNotifier.replaceNotifier(injector);
        initFromBundle(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(injector1);
        setContentView(R.layout.earth_layout);
    }

    @Override
    public void onViewChanged(HasViews hasviews)
    {
        EartActivity_img_details = (ImageView)hasviews.findViewById(R.id.EartActivity_img_details);
        // The same local is reused for both buttons. Each handler is attached only if its id
        // exists in the layout.
        View view = hasviews.findViewById(R.id.eartActivity_img_back);
        if(view != null)
            view.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view1)
                {
                    closePage();
                }
            });
        view = hasviews.findViewById(R.id.EartActivity_btn_SignUp);
        if(view != null)
            view.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view1)
                {
                    signUp();
                }
            });
        // Runs last, so the image view is already assigned when Glide targets it.
        loadImage();
    }

    @Override
    public void setContentView(int i)
    {
        super.setContentView(i);
        // Notifying after super.setContentView makes sure the views exist before the lookups in
        // onViewChanged.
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
