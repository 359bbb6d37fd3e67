/*
 * A static factory that builds the register-to-return prompt as a DepartureDialog. It uses the
 * same centred, full-width, non-cancellable window setup. The close icon only dismisses. Decline
 * and activate each dismiss first, then call the matching method on the static
 * ReturnDialogListener. That listener is shared by all prompts and must be set through setListener
 * before either button is tapped.
 */
package com.talnevio.universalbrother.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnevio.universalbrother.R;

public class RegisterReturnDialog extends Dialog {

    protected RegisterReturnDialog() {
        super(null);
    }

    public interface ReturnDialogListener {
        void onDecline();

        void onActivate();
    }

    /**
     * Static, so the last listener passed to setListener serves every prompt.
     */
    private static ReturnDialogListener listener;

    /**
     * Returns a DepartureDialog. Its confirmTV is not wired here, so DepartureDialog's own
     * listener plays no part.
     */
    public static DepartureDialog create(Activity activity) {
        final DepartureDialog dialog = new DepartureDialog(activity,
                R.style.Custom_Dialog);
        View mView = LayoutInflater.from(activity).inflate(
                R.layout.dialog_register_to_reture, null);

        ImageView close = (ImageView) mView.findViewById(R.id.close_iv);
        TextView no = (TextView) mView.findViewById(R.id.activation_no_tv);
        TextView activate = (TextView) mView.findViewById(R.id.activation_tv);

        dialog.setContentView(mView);

        // Like DepartureDialog, back presses and outside taps are ignored, so one of the three
        // buttons must be tapped.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        Window dialogWindow = dialog.getWindow();

        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.dimAmount = 0.5f;
        dialogWindow.setAttributes(lp);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // onDecline runs after the dialog is already dismissed.
                listener.onDecline();
            }
        });
        activate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // onActivate likewise runs after dismissal.
                listener.onActivate();
            }
        });


        return dialog;
    }

    public static void setListener(ReturnDialogListener listener) {
        RegisterReturnDialog.listener = listener;
    }
}
