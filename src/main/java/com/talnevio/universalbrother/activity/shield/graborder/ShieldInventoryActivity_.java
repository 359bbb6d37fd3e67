/*
 * Wires the views and click handlers of ShieldInventoryActivity through the AndroidAnnotations
 * view notifier. onCreate installs this instance's private notifier, registers the activity with
 * it and sets the title from a string resource. It then runs the parent's onCreate, restores the
 * previous notifier and inflates the layout. Each setContentView overload then fires the notifier,
 * so onViewChanged looks up the views, attaches the submit and select-all listeners and finally
 * hands off to setupViews.
 */
package com.talnevio.universalbrother.activity.shield.graborder;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.myview.FullyExpandableListView;
import com.talnevio.universalbrother.myview.Topbar;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ShieldInventoryActivity_
        extends ShieldInventoryActivity
        implements HasViews, OnViewChangedListener {
  /**
   * Public so the activity satisfies HasViews, which onViewChanged uses to look views up.
   */
  public View findViewById(int id) { return super.findViewById(id); }


    /**
     * Owned by this instance, so the notifications below reach only listeners registered during
     * this activity's onCreate.
     */
    private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();

    /**
     * The listener is registered on whichever notifier is currently installed, so this must run
     * after replaceNotifier in onCreate; otherwise onViewChanged would not be called for this
     * activity.
     */
    private void loadTitle(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        title = (getResources().getString(R.string.Inspection_list_title));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap, register, super.onCreate, restore order confines registration to this
        // notifier; the previous one is put back before any views exist.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier);
        loadTitle(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Goes through the override below, which triggers onViewChanged; until then every view
        // field is null, including during super.onCreate.
        setContentView(R.layout.activity_shield_stay_inventory);
    }

    @Override
    public void setContentView(int layoutResId) {
        super.setContentView(layoutResId);
        // The HasViews cast picks the notifier overload that passes this activity as the view
        // source.
        viewChangedNotifier.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewChangedNotifier.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewChangedNotifier.notifyViewChanged((HasViews) this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup returns null when the layout has no view with that id, and the field stays
        // null.
        hintView = (TextView) hasViews.findViewById(R.id.one_tv);
        housesAgeEdit = (EditText) hasViews.findViewById(R.id.house_year_et);
        explainText = (TextView) hasViews.findViewById(R.id.shuoming_tv);
        ridList = (RecyclerView) hasViews.findViewById(R.id.right_rv);
        remarkInput = (EditText) hasViews.findViewById(R.id.remark);
        submitButton = (TextView) hasViews.findViewById(R.id.submit);
        extraPackageList = (FullyExpandableListView) hasViews.findViewById(R.id.exListView);
        shieldTypeList = (RecyclerView) hasViews.findViewById(R.id.left_rv);
        topbar = (Topbar) hasViews.findViewById(R.id.topbar);
        selectAllButton = (TextView) hasViews.findViewById(R.id.all_select_tv);
        // The null checks let a layout without the submit or select-all view still load without a
        // NullPointerException.
        if (submitButton != null) {
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    submit();
                }
            });
        }
        if (selectAllButton != null) {
            selectAllButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toggleSelectAll();
                }
            });
        }
        // Called last, so setupViews sees every field assigned and both listeners attached.
        setupViews();
    }
}
