/*
 * Supplies the title and the views that the base activity needs, then starts it. onCreate installs
 * its own notifier while initTitle registers this instance as listener and reads the title string.
 * It then runs the base onCreate, restores the previous notifier and sets the layout. Each
 * setContentView override fires notifyViewChanged, which calls onViewChanged: that looks up the
 * three views, wires the city label to confirmCity and calls initPage.
 */
package com.talnevio.universalbrother.activity.graborder;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.myview.Topbar;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SelectCityActivity_
    extends SelectCityActivity
    implements HasViews, OnViewChangedListener
{
  public View findViewById(int id) { return super.findViewById(id); }


    private final OnViewChangedNotifier holder = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in holder makes the registration inside initTitle land on this instance; the
        // previous notifier is put back afterwards.
        final OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(this.holder);
        this.initTitle(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousInjector);
        // The layout is set after the base onCreate, so the views exist only from here on; the
        // onViewChanged call this triggers is what runs initPage.
        setContentView(R.layout.shouye_city_list);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        this.holder.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        this.holder.notifyViewChanged(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        this.holder.notifyViewChanged(this);
    }

    private void initTitle(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        title = (getResources().getString(R.string.title_selectcity));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // findViewById returns null for an id missing from the layout, which is why the click
        // wiring below is guarded.
        cityListView = ((ListView) hasViews.findViewById(R.id.citylistlv));
        cityNameView = ((TextView) hasViews.findViewById(R.id.cityname));
        topbar = ((Topbar) hasViews.findViewById(R.id.topbar));
        if (cityNameView!= null) {
            View view = cityNameView;
            view.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    confirmCity();
                }

            });
        }
        // Called last because initPage needs title and all three views. Setting the content view
        // again would run it again.
        initPage();
    }

}
