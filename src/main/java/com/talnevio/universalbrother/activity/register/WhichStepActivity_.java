/*
 * Wires the step screen. onCreate installs this instance's own view-change notifier while the
 * parent's onCreate runs, then inflates activity_step. Each setContentView variant then fires that
 * notifier, which calls onViewChanged to look up the eight views, attach the four click handlers
 * and finally call initData. Because setContentView is called after super.onCreate, the parent's
 * onCreate runs before any of these views are bound.
 */
package com.talnevio.universalbrother.activity.register;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.myview.MyInfoView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class WhichStepActivity_ extends WhichStepActivity
    implements HasViews, OnViewChangedListener
{
  /**
   * Delegates to the Activity lookup so this class satisfies HasViews, which the notifier passes
   * back into onViewChanged.
   */
  public View findViewById(int id) { return super.findViewById(id); }


    /**
     * Per-instance notifier: only listeners registered while it is the current notifier receive
     * its notifyViewChanged calls.
     */
    private final OnViewChangedNotifier viewBinder = new OnViewChangedNotifier();

    private void initInjection(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap comes first so that the registration in initInjection lands on viewBinder. The
        // previous notifier is restored once the parent's onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewBinder);
        initInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating here goes through the overridden setContentView, which runs onViewChanged and
        // so binds the views and calls initData.
        setContentView(R.layout.activity_step);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        showButton = (Button)hasViews.findViewById(R.id.bt_show);
        stepListView = (ListView)hasViews.findViewById(R.id.lv_step);
        usernoView = (TextView)hasViews.findViewById(R.id.userno);
        logoutView = (TextView)hasViews.findViewById(R.id.tv_out);
        myInfoView = (MyInfoView)hasViews.findViewById(R.id.my_info);
        userphoneView = (TextView)hasViews.findViewById(R.id.userphone);
        usernameView = (TextView)hasViews.findViewById(R.id.username);
        closeButton = (Button)hasViews.findViewById(R.id.bt_close);
        // A listener is attached only when its view exists in the inflated layout. A missing id
        // leaves the field null and the handler is skipped without error.
        if (myInfoView!= null) {
            myInfoView.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    openMessages();
                }

            }
            );
        }
        if (closeButton!= null) {
            closeButton.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    openFirstPage();
                }

            }
            );
        }
        if (logoutView!= null) {
            logoutView.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onLogoutClick();
                }

            }
            );
        }
        if (showButton!= null) {
            showButton.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    openSecondPage();
                }

            }
            );
        }
        // Runs last, after every field above has been assigned.
        initData();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The notification fires after the layout is attached, so the findViewById calls in
        // onViewChanged can see the new views.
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
