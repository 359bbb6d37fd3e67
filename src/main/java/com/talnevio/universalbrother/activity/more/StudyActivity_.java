/*
 * Subclass that binds StudyActivity's views and clicks through the AndroidAnnotations view-change
 * notifier. onCreate makes this instance's notifier current and registers with it around
 * super.onCreate, then restores the previous notifier and sets the study layout. That
 * setContentView call fires onViewChanged, which looks up the buttons and top bar, attaches
 * handlers that call openExamination and openBook, and styles the top bar.
 */
package com.talnevio.universalbrother.activity.more;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.talnevio.universalbrother.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class StudyActivity_
    extends StudyActivity
    implements HasViews, OnViewChangedListener
{
  /**
   * A public findViewById satisfies HasViews, so the notifier can look up views through this
   * activity.
   */
  public View findViewById(int id) { return super.findViewById(id); }


    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

    private void registerViewListener(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration reaches this instance's notifier only while it is the current one, which is
        // why the swap wraps registerViewListener.
        OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(notifier);
        registerViewListener(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previous);
        setContentView(R.layout.study_layout);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        knowButton = ((Button) hasViews.findViewById(R.id.study_know));
        topbar = hasViews.findViewById(R.id.topbar);
        examButton = ((Button) hasViews.findViewById(R.id.examination));
        // The null checks let a layout without one of the buttons skip its handler instead of
        // failing.
        if (examButton != null) {
            examButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    openExamination();
                }

            }
            );
        }
        if (knowButton != null) {
            knowButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    openBook();
                }

            }
            );
        }
        // setupTopbar casts topbar to Topbar, so the layout's topbar view must be of that type.
        setupTopbar();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView overload notifies, so any later call rebinds the views, adds new
        // click handlers and runs setupTopbar again.
        notifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        notifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        notifier.notifyViewChanged(this);
    }

}
