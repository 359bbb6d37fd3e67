/*
 * Binds the area picker's views and click handlers, then starts it. onCreate sets the title from
 * resources and sets the layout, which triggers onViewChanged. There the two lists and the submit
 * button are looked up, their listeners attached, and setupLists called. Left-list clicks go to
 * selectFirstLevel, right-list clicks go to toggleItem with the clicked position, and the button
 * goes to submit.
 */
package com.talnevio.universalbrother.activity.register;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.talnevio.universalbrother.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SelectAreaActivity_
    extends SelectAreaActivity
    implements HasViews, OnViewChangedListener
{
  public View findViewById(int id) { return super.findViewById(id); }


    /**
     * Notifier owned by this instance; the setContentView overrides tell it when the content
     * changes.
     */
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();


    private void init(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // title is set before the parent's onCreate and before setupLists, which uses it for the
        // top bar.
        title = getResources().getString(R.string.title_register);
    }

    /**
     * @see com.talnevio.universalbrother.activity.register.SelectAreaActivity
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The injector is current only during init and the parent's onCreate, so the registration
        // in init lands on it; the previous notifier is then restored.
        OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(injector);
        init(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousInjector);
        setContentView(R.layout.register_selectarea);
    }

    /**
     * @see org.androidannotations.api.view.OnViewChangedListener
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        topBar = hasViews.findViewById(R.id.topbar);
        secondLevelList = ((ListView) hasViews.findViewById(R.id.quyulv2));
        firstLevelList = ((ListView) hasViews.findViewById(R.id.quyulv1));
        View view = hasViews.findViewById(R.id.submit);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    SelectAreaActivity_.this.submit();
                }

            });
        }
        if (secondLevelList!= null) {
            secondLevelList.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // The position is the row index within the current group, which is how
                    // toggleItem indexes the selections array.
                    SelectAreaActivity_.this.toggleItem(i);
                }

            });
        }
        if (firstLevelList!= null) {
            firstLevelList.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    SelectAreaActivity_.this.selectFirstLevel(i);
                }

            });
        }
        // Runs after both lists are bound, since setupLists sets their adapters.
        setupLists();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The layout is in place before the notification, so onViewChanged finds its views.
        injector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        injector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        injector.notifyViewChanged(this);
    }

}
