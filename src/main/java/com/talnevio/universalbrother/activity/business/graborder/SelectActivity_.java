/*
 * Binds SelectActivity's list and top bar, forwards list taps to onItemSelected with the tapped
 * position, then calls loadItems. The notifier is swapped in around super.onCreate so initTitle's
 * registration reaches this instance. Setting the content view triggers onViewChanged, so title is
 * read before loadItems hands it to the top bar.
 */
package com.talnevio.universalbrother.activity.business.graborder;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.myview.Topbar;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SelectActivity_
        extends SelectActivity
        implements HasViews, OnViewChangedListener
{
  public View findViewById(int id) { return super.findViewById(id); }


    private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier
                .replaceNotifier(onViewChangedNotifier);
        initTitle(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_select);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        listView = ((ListView) hasViews.findViewById(R.id.selectlistview));
        topbar = ((Topbar) hasViews.findViewById(R.id.topbar));
        // Taps are wired only when the layout contains the list.
        if (listView!= null) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    SelectActivity_.this.onItemSelected(i);
                }
            });
        }
        loadItems();
    }

    /**
     * Each overload notifies again, so another call rebinds the views and reloads the items.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier.notifyViewChanged(this);
    }

    /**
     * Registers with the notifier onCreate made current and reads the title string.
     */
    private void initTitle(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        title = getResources().getString(R.string.title_select_pjo); 
    }

}
