/*
 * Binds the grab-order screen's views and click handlers on top of GrabActivity. In onCreate it
 * installs its own OnViewChangedNotifier, registers itself as listener in init_, runs the base
 * onCreate, then restores the previous notifier and sets the layout. Each setContentView override
 * fires the notifier, which calls onViewChanged to look up every view field by id, attach the two
 * click handlers and finally call initViews.
 */
package com.talnevio.universalbrother.activity.shield.graborder;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.myview.Topbar;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GrabActivity_
    extends GrabActivity
    implements HasViews, OnViewChangedListener
{
  public View findViewById(int id) { return super.findViewById(id); }


    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was current, so it can be put back after
        // super.onCreate; the registration inside init_ goes to whichever notifier is current at
        // that moment, which is viewNotifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        init_(savedInstanceState);
        // The base onCreate runs before any layout is set, so every view field is still null
        // during it.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout last triggers onViewChanged, so views are bound only once the
        // activity is fully created.
        setContentView(R.layout.activity_shield_grab);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        // title is assigned before super.onCreate so base-class code that runs later finds it set.
        title = getResources().getString(R.string.title_qiangdan);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after super.setContentView means the layout is already inflated, so
        // findViewById in onViewChanged finds its children.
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
        grabButton = ((Button) hasViews.findViewById(R.id.nextbt));
        addressView = ((TextView) hasViews.findViewById(R.id.address));
        areaView = ((TextView) hasViews.findViewById(R.id.area_tv));
        fixTimeView = ((TextView) hasViews.findViewById(R.id.yuyuetime));
        publishTimeView = ((TextView) hasViews.findViewById(R.id.publishtime));
        priceView = ((TextView) hasViews.findViewById(R.id.money_tv));
        topBar = ((Topbar) hasViews.findViewById(R.id.topbar));
        contentLayout = ((LinearLayout) hasViews.findViewById(R.id.check));
        customerNameView = ((TextView) hasViews.findViewById(R.id.khname));
        statusView = ((TextView) hasViews.findViewById(R.id.title));
        // If the layout lacks this id the field stays null and no listener is attached.
        if (grabButton!= null) {
            grabButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GrabActivity_.this.onGrabClicked();
                }

            }
            );
        }
        if (contentLayout!= null) {
            contentLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GrabActivity_.this.openInventoryActivity();
                }

            }
            );
        }
        // initViews runs last, after every field above has been assigned.
        initViews();
    }

}
