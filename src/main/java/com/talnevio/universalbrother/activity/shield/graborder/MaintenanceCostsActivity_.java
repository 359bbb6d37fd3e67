/*
 * Binds MaintenanceCostsActivity's views and click handlers in the same way as the grab-order
 * screen. onCreate installs its own notifier, sets title from a resource in init_, runs the base
 * onCreate, restores the previous notifier and then sets the layout. Setting the layout fires
 * onViewChanged, which assigns the view fields, wires the finish button to finishOrder and the
 * phone icon to requestPhone, and finally calls setupViews.
 */
package com.talnevio.universalbrother.activity.shield.graborder;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.myview.Topbar;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MaintenanceCostsActivity_
    extends MaintenanceCostsActivity
    implements HasViews, OnViewChangedListener
{
  public View findViewById(int id) { return super.findViewById(id); }


    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The returned notifier is restored after super.onCreate, while init_ registers this
        // listener on viewNotifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout after creation is what triggers onViewChanged and, through it,
        // setupViews.
        setContentView(R.layout.activity_shield_finish);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        // title must be set here, before setupViews passes it to the top bar.
        title = getResources().getString(R.string.title_endrepair_input);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after inflation lets onViewChanged find the layout's children by id.
        viewNotifier.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewNotifier.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewNotifier.notifyViewChanged((HasViews) this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        topbar = ((Topbar) hasViews.findViewById(R.id.topbar));
        finishButton =((TextView)hasViews.findViewById(R.id.shield_finish));
        explainView = ((TextView)hasViews.findViewById(R.id.explain_tv));
        publishTimeView = ((TextView)hasViews.findViewById(R.id.jiedantime));
        titleView = ((TextView)hasViews.findViewById(R.id.title));
        phoneImage = ((ImageView)hasViews.findViewById(R.id.phoneimg));
        projectView = ((TextView)hasViews.findViewById(R.id.project_tv));
        siteView = ((TextView)hasViews.findViewById(R.id.site_tv));
        areaView = ((TextView)hasViews.findViewById(R.id.area_tv));
        costView = ((TextView)hasViews.findViewById(R.id.cost_tv));
        // A view missing from the layout stays null and simply gets no listener.
        if (finishButton!= null) {
            finishButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    MaintenanceCostsActivity_.this.finishOrder();
                }
            }
            );
        }
        // The phone icon starts the number lookup, whose callback opens the call dialog.
        if (phoneImage!= null) {
            phoneImage.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MaintenanceCostsActivity_.this.requestPhone();
                }

            }
            );
        }
        // setupViews reads intent extras and fills the views, so it must run after every field
        // above is assigned.
        setupViews();
    }

}
