/*
 * Subclass that binds the parent's views and submit click once the layout is set, then starts the
 * parent's flow. onCreate registers this object as a view-change listener, runs the parent's
 * onCreate, then sets activity_select_skill. Each setContentView variant notifies onViewChanged,
 * which looks up tvCount, rvSort and rvDetails, hooks the submit view to sunmit and calls init.
 * IntentBuilder_ starts the activity from a Context or from either kind of Fragment.
 */
package com.talnevio.universalbrother.activity.twoskill;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnevio.universalbrother.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SelectSkillActivity_
    extends SelectSkillActivity
    implements HasViews, OnViewChangedListener
{
  public View findViewById(int id) { return super.findViewById(id); }


    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The private notifier is made current while init_ registers this listener, so the
        // registration lands on it; the previous notifier is restored after the parent's onCreate.
        final OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after super.onCreate; this call triggers onViewChanged and so init, which starts
        // the network fetch.
        setContentView(R.layout.activity_select_skill);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * Any later setContentView also notifies the listener, which rebinds the views and calls init
     * again, adding the owned ids to skillList a second time.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tvCount = ((TextView) hasViews.findViewById(R.id.skillA_tv_count));
        rvSort = ((RecyclerView) hasViews.findViewById(R.id.skillA_rv_sort));
        rvDetails = ((RecyclerView) hasViews.findViewById(R.id.skillA_rv_specific));
        {
            View view = hasViews.findViewById(R.id.skillA_layout_submit);
            // If the layout has no submit view, no listener is attached and sunmit is never
            // reached.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    	SelectSkillActivity_.this.sunmit();
                    }

                }
                );
            }
        }
        // Called last, so tvCount and both lists are already found when init uses them.
        init();
    }

    public static SelectSkillActivity_.IntentBuilder_ intent(Context context) {
        return new SelectSkillActivity_.IntentBuilder_(context);
    }

    public static SelectSkillActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new SelectSkillActivity_.IntentBuilder_(supportFragment);
    }

    public static SelectSkillActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new SelectSkillActivity_.IntentBuilder_(fragment);
    }

    public static class IntentBuilder_
        extends org.androidannotations.api.builder.ActivityIntentBuilder<SelectSkillActivity_.IntentBuilder_>
    {

        private android.support.v4.app.Fragment fragmentSupport_;
        private android.app.Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, SelectSkillActivity_.class);
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), SelectSkillActivity_.class);
            fragmentSupport_ = fragment;
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), SelectSkillActivity_.class);
            fragment_ = fragment;
        }

        /**
         * Tries the support fragment first, then the platform fragment, so the result returns to
         * whichever one started the activity. With an Activity context, that Activity receives the
         * result. With any other context it falls back to a plain start with
         * FLAG_ACTIVITY_NEW_TASK, which Android requires outside an Activity, and no result is
         * delivered.
         */
        @Override
        public void startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode);
                } else {
                    if (context instanceof android.app.Activity) {
                        ((android.app.Activity) context).startActivityForResult(intent, requestCode);
                    } else {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                }
            }
        }

    }

}
