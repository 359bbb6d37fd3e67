/*
 * Centred dialog with a remark field and two buttons, verified and not verified, that hands the
 * remark EditText to a VerifyInformationListener held in a static field. setListener is static and
 * must be called before a button is tapped. onStop clears the field, so each newly shown dialog
 * needs the listener set again. Both handlers copy the listener before dismissing, because dismiss
 * runs onStop, which nulls the field.
 */
package com.talnevio.universalbrother.activity.shield.graborder;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.talnevio.universalbrother.R;

public class VerifyInformationDialog extends Dialog {
    /**
     * Because this is static, every instance shares it: the latest setListener call applies to all
     * of them, and any one stopping clears it.
     */
    private static VerifyInformationListener listener;

    public VerifyInformationDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onStop() {
        super.onStop();
        listener = null;
    }

    public static VerifyInformationDialog createDialog(Activity context) {
        final VerifyInformationDialog dialog = new VerifyInformationDialog(context, R.style.Custom_Dialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_shield_verify_information, null);

        // The EditText itself is passed rather than its text, so the listener reads the remark
        // after the dialog has already closed.
        final EditText remarkInput = (EditText) view.findViewById(R.id.remark_et);
        TextView noVerify = (TextView) view.findViewById(R.id.no_verified);
        TextView verify = (TextView) view.findViewById(R.id.verified);

        dialog.setContentView(view);
        // A back press or an outside tap closes the dialog without notifying the listener, but
        // onStop still clears it.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.dimAmount = .5f;
        window.setAttributes(params);

        noVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Must be read before dismiss, because by the time dismiss returns, onStop has set
                // the field to null.
                VerifyInformationListener current = listener;
                dialog.dismiss();
                current.onNoVerified(remarkInput);
            }
        });

        verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VerifyInformationListener current = listener;
                dialog.dismiss();
                current.onVerified(remarkInput);
            }
        });

        return dialog;
    }

    public static void setListener(VerifyInformationListener listener) {
        VerifyInformationDialog.listener = listener;
    }

    public interface VerifyInformationListener {
        void onNoVerified(EditText remarkInput);

        void onVerified(EditText remarkInput);
    }
}
