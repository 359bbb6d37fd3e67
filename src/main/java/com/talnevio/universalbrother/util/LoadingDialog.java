/*
 * Builds a loading dialog in the constructor from the CustomDialog style and the
 * loading_process_dialog_anim layout; it is ready to show once constructed.
 */
package com.talnevio.universalbrother.util;

import android.app.Dialog;
import android.content.Context;

import com.talnevio.universalbrother.R;

/**
 * 加载中对话框，点击外部不消失。
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context, R.style.CustomDialog);
        setContentView(R.layout.loading_process_dialog_anim);
        setCanceledOnTouchOutside(false);
    }
}
