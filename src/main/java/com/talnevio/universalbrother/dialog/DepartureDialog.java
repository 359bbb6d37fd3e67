/*
 * Builds a centred dialog with a given text, a close icon and a confirm button. The dialog spans
 * the screen width and cannot be cancelled by back or outside taps. Close only dismisses it.
 * Confirm dismisses it and then calls the static listener. The listener is shared by every dialog,
 * so setListener must be called before confirm is tapped, and the last call wins.
 */
package com.talnevio.universalbrother.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnevio.universalbrother.R;

public class DepartureDialog extends Dialog {

    public DepartureDialog(Context context, int theme) {
        super(context, theme);
    }

    public interface OnConfirmListener {
        void onConfirm();
    }

    /**
     * Static, so it outlives the dialog and is replaced by each setListener call.
     */
    private static OnConfirmListener listener;

    public static DepartureDialog create(Activity activity, String text) {

        final DepartureDialog dialog = new DepartureDialog(activity,
                R.style.Custom_Dialog);
        View mView = LayoutInflater.from(activity).inflate(
                R.layout.dialog_departure, null);

        ImageView close = (ImageView) mView.findViewById(R.id.close_iv);
        TextView content = (TextView) mView.findViewById(R.id.title_reason);
        content.setText(text);


        TextView confirm = (TextView) mView.findViewById(R.id.confirmTV);
        dialog.setContentView(mView);

        // Back presses and outside taps are ignored, so the only ways out are the close icon and
        // confirm.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        Window dialogWindow = dialog.getWindow();

        dialogWindow.setGravity(Gravity.CENTER);
        // Removing the decor padding lets the MATCH_PARENT width reach the screen edges.
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Dims what is behind the dialog to half brightness.
        lp.dimAmount = 0.5f;
        dialogWindow.setAttributes(lp);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Dismisses before calling back, so the listener may open another dialog.
                listener.onConfirm();
            }
        });
        return dialog;
    }

    public static void setListener(OnConfirmListener listener) {
        DepartureDialog.listener = listener;
    }
}
