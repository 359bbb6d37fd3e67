/*
 * Centred, non-cancelable dialog that lets the user go back and edit a report or submit it. The
 * choice goes to a ReportVerifyListener held in a static field that every instance shares.
 * setListener is static and must be called before a button is tapped. onStop clears the field, so
 * each newly shown dialog needs the listener set again. The click handlers copy the listener
 * before dismissing, because dismissing runs onStop, which would otherwise null it before the
 * call.
 */
package com.talnevio.universalbrother.activity.shield.graborder;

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

public class ReportVerifyDialog extends Dialog {
    /**
     * Because this is static, the last setListener call applies to every open instance, and any
     * one dialog stopping clears it for the others too.
     */
    private static ReportVerifyListener listener;

    public ReportVerifyDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dropping the reference when the dialog stops keeps the static field from holding on to
        // the listener after the dialog is gone.
        listener = null;
    }

    public static ReportVerifyDialog createDialog(Context context) {
        final ReportVerifyDialog dialog = new ReportVerifyDialog(context, R.style.Custom_Dialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_shield_verifty_report, null);
        TextView recompose = (TextView) view.findViewById(R.id.recompose_tv);
        TextView submit = (TextView) view.findViewById(R.id.submit_tv);
        dialog.setContentView(view);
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

        recompose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Captured before dismiss, because dismiss calls onStop, which nulls the field.
                // Reading listener after dismiss would give null.
                ReportVerifyListener current = listener;
                dialog.dismiss();
                current.onRecompose();
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReportVerifyListener current = listener;
                dialog.dismiss();
                current.submit();
            }
        });

        return dialog;
    }

    public static void setListener(ReportVerifyListener listener) {
        ReportVerifyDialog.listener = listener;
    }

    public interface ReportVerifyListener {
        void onRecompose();

        void submit();
    }
}
