/*
 * Code-only ImageView that shows the given bitmap at once. It has no AttributeSet constructor, so
 * it cannot be inflated from XML.
 */
package com.talnevio.universalbrother.myview;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * 看图页中显示一张图片的 ImageView。
 */
public class MyChangeView extends ImageView {

    public MyChangeView(Context context, Bitmap bitmap) {
        super(context);
        setImageBitmap(bitmap);
    }
}
