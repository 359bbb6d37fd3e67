/*
 * Shows a centred two-button confirmation that a back press or an outside tap cannot close, so the
 * only exits are the cancel and affirm buttons. Each button is reported to a NoVerifyListener.
 * createDialog builds and configures the dialog. setListener must run before either button is
 * tapped, because the handlers call the listener without a null check.
 */
package com.talnevio.universalbrother.activity.shield.graborder;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.talnevio.universalbrother.R;

public class NoVerifyDialog extends Dialog {
    /**
     * Held per instance and set only through setListener. Nothing here clears it when the dialog
     * closes.
     */
    private NoVerifyListener listener;

    public NoVerifyDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    public static NoVerifyDialog createDialog(Activity context) {
        final NoVerifyDialog dialog = new NoVerifyDialog(context, R.style.Custom_Dialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_communicate_no_verify, null);

        TextView content = (TextView) view.findViewById(R.id.content_tv);
        TextView cancle = (TextView) view.findViewById(R.id.dialog_cancel);
        TextView affirm = (TextView) view.findViewById(R.id.dialog_affirm);

        dialog.setContentView(view);
        // Both flags are false, so the user must pick a button; a back press leaves the dialog
        // open.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.dimAmount = .5f;
        window.setAttributes(params);

        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel notifies the listener before dismissing, while affirm below does the
                // reverse, so onAffirm runs with this dialog already closed.
                dialog.listener.onCancel();
                dialog.dismiss();
            }
        });

        affirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                dialog.listener.onAffirm();
            }
        });

        return dialog;
    }

    public void setListener(NoVerifyListener listener) {
        this.listener = listener;
    }

    public interface NoVerifyListener {
        void onCancel();

        void onAffirm();
    }
}
