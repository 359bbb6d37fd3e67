/*
 * Extends HomeFgtOrder so that its view fields are bound once the fragment's view exists. onCreate
 * makes this instance's notifier current around super.onCreate, which registers the fragment as a
 * listener. onCreateView keeps the returned view as contentView, which findViewById searches.
 * onViewCreated then notifies, and onViewChanged assigns the close button, the notice layout and
 * the root layout.
 */
package com.talnevio.universalbrother.activity.main.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talnevio.universalbrother.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HomeFgtOrder_
        extends HomeFgtOrder
        implements HasViews, OnViewChangedListener
{
    private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();
    private View contentView;

    private void init_(Bundle savedInstanceState)
    {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    public View findViewById(int id)
    {
        // Returns null before onCreateView and after onDestroyView, so a binding outside that
        // window would assign null fields.
        if (this.contentView == null) {
            return null;
        }
        return this.contentView.findViewById(id);
    }

    public void onCreate(Bundle savedInstanceState)
    {
        // The swap makes init_'s registration land in this instance's notifier and then restores
        // the outer one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // A non-null view from the superclass is used as it is; otherwise order_list is inflated
        // without attaching, since the fragment manager adds the returned view to the container.
        this.contentView = super.onCreateView(inflater, container, savedInstanceState);
        if (this.contentView == null) {
            this.contentView = inflater.inflate(R.layout.order_list, container, false);
        }
        return this.contentView;
    }

    public void onDestroyView()
    {
        // Cleared before super so that lookups stop searching the discarded view hierarchy.
        this.contentView = null;
        super.onDestroyView();
    }

    public void onViewChanged(HasViews hasViews)
    {
        this.closeButton = ((ImageView)hasViews.findViewById(R.id.order_close_iv));
        this.notifyLayout = ((LinearLayout)hasViews.findViewById(R.id.order_tongzhi_ll));
        this.rootLayout = ((LinearLayout)hasViews.findViewById(R.id.homeFgt_back));
    }

    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Notifying here, after contentView is set and super has run, lets findViewById see the
        // layout during onViewChanged.
        this.onViewChangedNotifier.notifyViewChanged(this);
    }
}
