package com.talnevio.universalbrother.activity.twoskill;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.talnevio.universalbrother.R;

public class ResignDialog extends Dialog {

    Dialog dialog;

    public ResignDialog(@NonNull Context context) {
        super(context);
    }

    public ResignDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    /**
     * Builds a centered, full-width dialog from dialog_resign. Back and outside taps do not close
     * it. Both buttons call this dialog's listener, so setAnInterface must be called before either
     * is clicked.
     */
    public static ResignDialog getDialog(Activity context){

        final ResignDialog dialog = new ResignDialog(context,R.style.Custom_Dialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_resign,null);

        TextView tvCancel = (TextView) view.findViewById(R.id.dialog_cancel);
        TextView tvAffirm = (TextView) view.findViewById(R.id.dialog_affirm);
        TextView tvContent = (TextView) view.findViewById(R.id.content_tv);
        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);


        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        // Zero decor padding lets the MATCH_PARENT width reach the window edges.
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width =  ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height =  ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.dimAmount=0.5f;
        dialogWindow.setAttributes(lp);


        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.anInterface.cancel();
                // Cancel runs the callback first and then dismisses. Affirm below dismisses first
                // and then runs the callback.
                dialog.dismiss();
            }
        });

        tvAffirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                dialog.anInterface.affirm();
            }
        });

        return dialog;
    }

    /**
     * Held per dialog, so each ResignDialog has its own listener, and the listener is no longer
     * referenced from here once the dialog is gone.
     */
    private resignInterface anInterface;

    public interface resignInterface{
        void cancel();
        void affirm();
    }

    public void setAnInterface(resignInterface anInterface) {
        this.anInterface = anInterface;
    }
}
