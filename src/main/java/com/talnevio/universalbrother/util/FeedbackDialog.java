/*
 * Wraps an AlertDialog built from one of three layouts: two buttons, two buttons plus a reason
 * line, or one confirm button. Callers must construct it, set listeners, call exactly one build
 * method, then call show, and later dismiss. Listeners are attached only while a build method
 * runs, so a listener set after building is not wired to the buttons. Button clicks only call the
 * listener and never close the dialog themselves, so the listener has to call dismiss. The dialog
 * is non-cancellable, so the back key does not close it either.
 */
package com.talnevio.universalbrother.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talnevio.universalbrother.R;

public class FeedbackDialog {

    private Context context;
    private AlertDialog.Builder builder;
    private Dialog dialog;
    private String content;
    private int gravity = Gravity.NO_GRAVITY;
    private String yesText;
    private String cancelText;
    private View contentView = null;
    private Button yesButton, cancelButton;
    private OnConfirmListener confirmListener = null;
    private OnCancelListener cancelListener = null;
    /**
     * Only the six-argument constructor sets this, and only buildWithReason displays it.
     */
    String reason;

    /**
     * Leaves cancelText and reason null, which suits buildNoCancel, where neither is used.
     */
    public FeedbackDialog(Context context, String content, int gravity, String yesText) {
        this.context = context;
        this.content = content;
        this.gravity = gravity;
        this.yesText = yesText;
    }


    public FeedbackDialog(Context context, String content, int gravity, String yesText, String cancelText) {
        this.context = context;
        this.content = content;
        this.gravity = gravity;
        this.yesText = yesText;
        this.cancelText = cancelText;
    }

    public FeedbackDialog(Context context, String content, int gravity, String yesText, String cancelText, String reason) {
        this.context = context;
        this.content = content;
        this.gravity = gravity;
        this.yesText = yesText;
        this.cancelText = cancelText;
        this.reason = reason;
    }

    public void build() {
        builder = new AlertDialog.Builder(context);
        contentView = LayoutInflater.from(context).inflate(R.layout.feedback_dialog, null);
        TextView tv_content = (TextView) contentView.findViewById(R.id.feedback_dialog_content);
        yesButton = (Button) contentView.findViewById(R.id.feedback_btn_yes);
        cancelButton = (Button) contentView.findViewById(R.id.feedback_btn_cancel);

        tv_content.setText(content);
        yesButton.setText(yesText);
        cancelButton.setText(cancelText);

        // Gravity is compared with literal values: NO_GRAVITY (0) gives CENTER_VERTICAL, 1 gives
        // LEFT, and anything else, such as Gravity.CENTER (17), gives CENTER.
        // Gravity.CENTER_HORIZONTAL also has value 1, so passing it gives left alignment.
        if (gravity == Gravity.NO_GRAVITY) {
            tv_content.setGravity(Gravity.CENTER_VERTICAL);
        } else if (gravity == 1) {
            tv_content.setGravity(Gravity.LEFT);
        } else {
            tv_content.setGravity(Gravity.CENTER);
        }
        // With no listener set, the button gets no click handler and does nothing when pressed.
        if (confirmListener != null) {
            yesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmListener.onConfirm();
                }
            });
        }
        if (cancelListener != null) {
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelListener.onCancel();
                }
            });
        }
        builder.setView(contentView);
        builder.setCancelable(false);
    }

    public void setCancelListener(OnCancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public void setConfirmListener(OnConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    /**
     * Same steps as build, but inflates feedback_dialog1 and also fills its yuanyintv view with
     * the reason text.
     */
    public void buildWithReason() {
        builder = new AlertDialog.Builder(context);
        contentView = LayoutInflater.from(context).inflate(R.layout.feedback_dialog1, null);
        TextView tv_content = (TextView) contentView.findViewById(R.id.feedback_dialog_content);
        yesButton = (Button) contentView.findViewById(R.id.feedback_btn_yes);
        cancelButton = (Button) contentView.findViewById(R.id.feedback_btn_cancel);
        TextView yuanyintv = (TextView) contentView.findViewById(R.id.yuanyintv);

        yuanyintv.setText(reason);
        tv_content.setText(content);
        yesButton.setText(yesText);
        cancelButton.setText(cancelText);

        if (gravity == Gravity.NO_GRAVITY) {
            tv_content.setGravity(Gravity.CENTER_VERTICAL);
        } else if (gravity == 1) {
            tv_content.setGravity(Gravity.LEFT);
        } else {
            tv_content.setGravity(Gravity.CENTER);
        }
        if (confirmListener != null) {
            yesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmListener.onConfirm();
                }
            });
        }
        if (cancelListener != null) {
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelListener.onCancel();
                }
            });
        }
        builder.setView(contentView);
        builder.setCancelable(false);
    }

    /**
     * Single-button layout. cancelText and any cancel listener are ignored here.
     */
    public void buildNoCancel() {
        builder = new AlertDialog.Builder(context);
        contentView = LayoutInflater.from(context).inflate(R.layout.nocancel_dialog, null);
        TextView tv_content = (TextView) contentView.findViewById(R.id.feedback_dialog_content);
        yesButton = (Button) contentView.findViewById(R.id.feedback_btn_yes);

        tv_content.setText(content);
        yesButton.setText(yesText);

        if (gravity == Gravity.NO_GRAVITY) {
            tv_content.setGravity(Gravity.CENTER_VERTICAL);
        } else if (gravity == 1) {
            tv_content.setGravity(Gravity.LEFT);
        } else {
            tv_content.setGravity(Gravity.CENTER);
        }
        if (confirmListener != null) {
            yesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmListener.onConfirm();
                }
            });
        }

        builder.setView(contentView);
        builder.setCancelable(false);
    }

    /**
     * A build method must have run first, or builder is null. Each call shows a new dialog from
     * the builder and replaces the stored one, so dismiss closes only the most recent.
     */
    public void show() {
        dialog = builder.show();
    }

    public void dismiss() {
        // Does nothing if show was never called or the dialog is already hidden.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public interface OnConfirmListener {
        void onConfirm();
    }

    public interface OnCancelListener {
        void onCancel();
    }
}
