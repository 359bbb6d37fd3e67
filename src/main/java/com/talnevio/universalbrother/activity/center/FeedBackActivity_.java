/*
 * Inflates the feedback layout, fills the parent's view fields, wires clicks to submit,
 * confirmExit, onPhotoClick and showKeyboard, then calls initViews. During onCreate it installs
 * its own OnViewChangedNotifier and registers itself, so each setContentView variant calls
 * notifyViewChanged, which leads to onViewChanged. The parent's onCreate runs first, so TakePhoto
 * is ready before the views are bound.
 */
package com.talnevio.universalbrother.activity.center;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.talnevio.universalbrother.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FeedBackActivity_
    extends FeedBackActivity
    implements HasViews, OnViewChangedListener
{
    public View findViewById(int id) { return super.findViewById(id); }

    /**
     * Per-instance notifier, so each setContentView call here reaches only this activity's
     * onViewChanged.
     */
    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    private void initAnnotations(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration goes to whichever notifier is current, so this instance's notifier is
        // swapped in only around the registration and super.onCreate, then the previous one is
        // restored.
        OnViewChangedNotifier previousNotifer = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        initAnnotations(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifer);
        // Setting the layout triggers onViewChanged, which ends in initViews, so the view fields
        // are filled before initViews uses them.
        setContentView(R.layout.activity_feedback);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        viewNotifier.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewNotifier.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewNotifier.notifyViewChanged((HasViews) this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup yields null when the layout lacks that id; click listeners are attached only
        // to views that were found.
        feedback_rb_other = ((RadioButton) hasViews.findViewById(R.id.feedback_rb_other));
        feedback_tv_numshow = ((TextView) hasViews.findViewById(R.id.feedback_tv_numshow));
        feedback_rg = ((RadioGroup) hasViews.findViewById(R.id.feedback_rg));
        feedback_rb_order = ((RadioButton) hasViews.findViewById(R.id.feedback_rb_order));
        feedback_rb_features = ((RadioButton) hasViews.findViewById(R.id.feedback_rb_features));
        feedback_rb_optimization = ((RadioButton) hasViews.findViewById(R.id.feedback_rb_optimization));
        feedback_btn_submit = ((Button) hasViews.findViewById(R.id.feedback_btn_submit));
        feedback_edt_content = ((EditText) hasViews.findViewById(R.id.feedback_edt_content));
        feedback_img_xiaolian = ((ImageView) hasViews.findViewById(R.id.feedback_img_xiaolian));
        feedback_img_photo = ((ImageView) hasViews.findViewById(R.id.feedback_img_photo));
        if (feedback_btn_submit!= null) {
            feedback_btn_submit.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    submit();
                }

            }
            );
        }
        View view_backButton = hasViews.findViewById(R.id.feedback_btn_back);
        if (view_backButton!= null) {
            view_backButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    confirmExit();
                }

            }
            );
        }
        if (feedback_img_photo!= null) {
            feedback_img_photo.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onPhotoClick();
                }

            }
            );
        }
        View view_feedbackLayoutInputView = hasViews.findViewById(R.id.feedback_layout_input);
        if (view_feedbackLayoutInputView!= null) {
            view_feedbackLayoutInputView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    showKeyboard();
                }

            }
            );
        }
        // Runs last because it reads the fields assigned above.
        initViews();
    }

}
