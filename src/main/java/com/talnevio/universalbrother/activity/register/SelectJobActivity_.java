/*
 * Binds the job picker's list, top bar and submit button, routes row clicks to selectItem and the
 * button to submit, then calls loadData once the views exist. onCreate reads the title from
 * resources and sets the layout, and the setContentView overrides notify the injector, which calls
 * onViewChanged.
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

public final class SelectJobActivity_
    extends SelectJobActivity
    implements HasViews, OnViewChangedListener
{
  public View findViewById(int id) { return super.findViewById(id); }


    /**
     * Notifier owned by this instance and told of every content change.
     */
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();


    private void init(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        title = getResources().getString(R.string.title_register);
    }

    /**
     * @see com.talnevio.universalbrother.activity.register.SelectJobActivity
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes the injector current while init registers this activity as its listener and the
        // parent's onCreate runs, then restores the previous notifier.
        OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(injector);
        init(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousInjector);
        setContentView(R.layout.register_selectjob);
    }

    /**
     * @see org.androidannotations.api.view.OnViewChangedListener
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        jobList = ((ListView) hasViews.findViewById(R.id.joblv));
        topBar = hasViews.findViewById(R.id.topbar);
        View view = hasViews.findViewById(R.id.submit);
        if (view!= null) {
            view.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    SelectJobActivity_.this.submit();
                }

            });
        }
        if (jobList!= null) {
            jobList.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Passes the tapped row index, which selectItem uses to index both
                    // checkVisibilities and labels.
                    SelectJobActivity_.this.selectItem(i);
                }

            });
        }
        // Called after jobList is bound, since loadData sets its adapter.
        loadData();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The layout is set first so onViewChanged can find its views.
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
