/*
 * Binds the registration screen's views and click handlers through an AndroidAnnotations
 * OnViewChangedNotifier. onCreate installs this instance's notifier while init and the base
 * onCreate run, restores the previous one, then sets the register3 layout. Each setContentView
 * override notifies listeners, which leads to onViewChanged: it looks up the views, wires clicks
 * to openJobSelector and submit, and finally calls initData.
 */
package com.talnevio.universalbrother.activity.register;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.talnevio.universalbrother.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RegisterThreeActivity_ extends RegisterThreeActivity
    implements HasViews, OnViewChangedListener {
  public View findViewById(int id) { return super.findViewById(id); }


    private final OnViewChangedNotifier annotationHelper = new OnViewChangedNotifier();

    /**
     * Registers this activity on whichever notifier is installed at the time; onCreate has swapped
     * in annotationHelper first, so the registration lands there.
     */
    private void init(final Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(((OnViewChangedListener) this));
        title = getResources().getString(R.string.title_register);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // The swap must come before init and be undone after super.onCreate, so registration
        // targets this instance's notifier and the previous one is restored.
        OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(annotationHelper);
        init(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previous);
        // Setting the layout fires notifyViewChanged, which is what triggers onViewChanged and
        // thus initData.
        setContentView(R.layout.register3);
    }

    @Override
    public void setContentView(final int layoutResID) {
        super.setContentView(layoutResID);
        annotationHelper.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setContentView(final View view) {
        super.setContentView(view);
        annotationHelper.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setContentView(final View view, final ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        annotationHelper.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void onViewChanged(final HasViews hasViews) {
        // Lookups may return null; the fields are assigned regardless, while the click targets
        // below are guarded.
        topBar = hasViews.findViewById(R.id.topbar);
        register_address = (EditText) hasViews.findViewById(R.id.register_address);
        flag_chosetype = (TextView) hasViews.findViewById(R.id.flag_chosetype);
        View view_leixingrl = hasViews.findViewById(R.id.leixingrl);
        if (view_leixingrl!= null) {
            view_leixingrl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RegisterThreeActivity_.this.openJobSelector();
                }
            });
        }
        View view_submit = hasViews.findViewById(R.id.submit);
        if (view_submit!= null) {
            view_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RegisterThreeActivity_.this.submit();
                }
            });
        }
        // Called last because it writes into register_address and uses topBar, both set just
        // above.
        initData();
    }

}
