/*
 * Builds CommunicateVerifyActivity through AndroidAnnotations: it reads the title string, sets the
 * layout, binds the views and click handlers, and then runs init. onCreate swaps in this
 * instance's notifier around super.onCreate so the listener registered in initTitle is attached
 * here, then restores the previous notifier before setting the content view. Setting the content
 * view is what triggers onViewChanged and completes the setup.
 */
package com.talnevio.universalbrother.activity.shield.graborder;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.myview.Topbar;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CommunicateVerifyActivity_
        extends CommunicateVerifyActivity
        implements HasViews, OnViewChangedListener
{
  public View findViewById(int id) { return super.findViewById(id); }


    private final OnViewChangedNotifier viewChangeNotifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier has to be in place before initTitle registers the listener; otherwise
        // onViewChanged would not be called for this activity.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangeNotifier);
        initTitle(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This call passes through the override below, which notifies listeners and so triggers
        // view binding and init.
        setContentView(R.layout.activity_shield_verify_information);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // All three setContentView overloads notify, so binding, listener setup and init repeat
        // whenever the content is replaced.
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
        title = getResources().getString(R.string.title_order_communicate);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each click target maps to one method: the phone image to onPhoneClick, the check layout
        // to openInventoryNo, the four-button layout to openOrderCard, the one-button layout to
        // openOrderTail, and Next to showChoiceDialog. A view missing from the layout simply gets
        // no handler.
        oneButtonLayout = ((RelativeLayout) hasViews.findViewById(R.id.rlbtn_one));
        nextButton = ((Button) hasViews.findViewById(R.id.nextbt));
        topbar = ((Topbar) hasViews.findViewById(R.id.topbar));
        areaText = ((TextView) hasViews.findViewById(R.id.area_tv));
        titleText  = ((TextView)hasViews.findViewById(R.id.title));
        fourButtonLayout = ((RelativeLayout) hasViews.findViewById(R.id.rlbtn_four));
        phoneImage = ((ImageView) hasViews.findViewById(R.id.phoneimg));
        checkLayout = ((LinearLayout) hasViews.findViewById(R.id.check));
        orderTimeText = ((TextView) hasViews.findViewById(R.id.jiedantime));

        if (phoneImage!= null) {
            phoneImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onPhoneClick();
                }
            });
        }
        if (checkLayout!= null) {
            checkLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openInventoryNo();
                }
            });
        }
        if (fourButtonLayout!= null) {
            fourButtonLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openOrderCard();
                }
            });
        }

        if (oneButtonLayout!= null) {
            oneButtonLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openOrderTail();
                }
            });
        }
        if (nextButton!= null) {
            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showChoiceDialog();
                }
            });
        }
        // Called last because init writes into orderTimeText, areaText and topbar and uses title,
        // all of which are set above.
        init();
    }

}
