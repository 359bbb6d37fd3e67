/*
 * Builds a bottom-anchored choice sheet with two option rows and a cancel row, and reports which
 * row was tapped to an InventoryReportListener. createDialog inflates the layout, sets up the
 * window and wires each row. setListener must be called before the user taps anything, because
 * every click handler calls the listener with no null check. Each handler calls its listener
 * method first and then dismisses the sheet.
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

public class InventoryReportDialog extends Dialog {
    /**
     * Set only through setListener. The click handlers read it when a row is tapped, so it can be
     * set after createDialog returns, as long as that happens before show.
     */
    private InventoryReportListener listener;

    public InventoryReportDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    public static InventoryReportDialog createDialog(Activity context) {
        final InventoryReportDialog dialog = new InventoryReportDialog(context, R.style.Custom_Dialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_shield_inventory_report, null);

        TextView tv1 = (TextView) view.findViewById(R.id.tv1);
        TextView tv2 = (TextView) view.findViewById(R.id.tv2);
        TextView cancel = (TextView) view.findViewById(R.id.cancel_tv);

        dialog.setContentView(view);
        // A back press or an outside tap closes the sheet without calling onCancel. Only the
        // cancel row triggers onCancel.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        // Zeroing the decor padding together with a MATCH_PARENT width lets the sheet span the
        // full screen width at the bottom. A dimAmount of 0.5 half-darkens the activity behind it.
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.dimAmount = .5f;
        window.setAttributes(params);

        tv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.listener.onOptionOne();
                dialog.dismiss();
            }
        });

        tv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.listener.onOptionTwo();
                dialog.dismiss();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.listener.onCancel();
                dialog.dismiss();
            }
        });

        return dialog;
    }

    public void setListener(InventoryReportListener listener) {
        this.listener = listener;
    }

    public interface InventoryReportListener {
        void onOptionOne();

        void onOptionTwo();

        void onCancel();
    }
}
