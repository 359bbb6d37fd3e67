/*
 * Binds the order-list screen's views once its layout is set, then hands control to initViews.
 * onCreate registers this activity on a per-instance notifier during the parent's onCreate,
 * restores the previous notifier, and sets the layout. Each setContentView overload then triggers
 * onViewChanged, which assigns the list, refresh layout, empty label and back image before
 * initViews reads them.
 */
package com.talnevio.universalbrother.activity.center;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.myview.LoadListView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AccountDetailsActivity_ extends AccountDetailsActivity
    implements HasViews, OnViewChangedListener {
  public View findViewById(int id) { return super.findViewById(id); }


    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Any registration made between the two replaceNotifier calls goes to injector.
        OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(injector);
        injectSavedState(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousInjector);
        setContentView(R.layout.activity_account_details);
    }

    private void injectSavedState(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        injector.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        injector.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams lp) {
        super.setContentView(view, lp);
        injector.notifyViewChanged((HasViews) this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // initViews dereferences listView and refreshLayout directly, so these ids must exist in
        // this layout.
        listView = ((LoadListView) hasViews.findViewById(R.id.listlv));
        refreshLayout = ((SwipeRefreshLayout) hasViews.findViewById(R.id.swiperefresh));
        emptyView = ((TextView) hasViews.findViewById(R.id.wu_tv));
        backImage = ((ImageView) hasViews.findViewById(R.id.backimg));
        // The back image closes the screen only when the layout contains it.
        if (backImage!= null) {
            backImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    goBack();
                }

            });
        }
        // Called last, after every field is bound; each setContentView call repeats it.
        initViews();
    }

}
