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

import org.a.a.b.a_2;
import org.a.a.b.b_2;
import org.a.a.b.c_2;

public final class FeedBackActivity_
    extends FeedBackActivity
    implements a_2, b_2
{

    private final c_2 viewNotifier = new c_2();

    private void initAnnotations(Bundle savedInstanceState) {
        c_2.a((b_2) this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        c_2 previousNotifer = c_2.a(viewNotifier);
        initAnnotations(savedInstanceState);
        super.onCreate(savedInstanceState);
        c_2.a(previousNotifer);
        setContentView(R.layout.activity_feedback);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        viewNotifier.a((a_2) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewNotifier.a((a_2) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewNotifier.a((a_2) this);
    }

    @Override
    public void onViewChanged(a_2 hasViews) {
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
        initViews();
    }

}
