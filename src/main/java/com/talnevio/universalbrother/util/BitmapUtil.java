/*
 * Shrinks a Bitmap by re-encoding it as JPEG in memory and decoding it again with a sample size
 * derived from target dimensions. The first decode reads only the bounds, and the second produces
 * the reduced RGB_565 bitmap. Images wider than pixelW (landscape) or taller than pixelH
 * (portrait) are reduced by the integer ratio. For example, 4000×3000 with pixelW 800 gives a
 * sample size of 5, which the decoder may round down to a power of two. Square images are never
 * downsampled.
 */
package com.talnevio.universalbrother.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * @Title: BitmapUtil.java
 * @ClassName:BitmapUtil
 * @Package com.talnevio.universalbrother.util
 */
public class BitmapUtil {

    public static Bitmap compressBitmap(Bitmap image, float pixelW, float pixelH) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        // Integer division means only encodings of at least 1025 KB are re-encoded at quality 50.
        if (baos.toByteArray().length / 1024 > 1024) {
            baos.reset();
            image.compress(Bitmap.CompressFormat.JPEG, 50, baos);
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = true;
        newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, newOpts);

        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        int be = 1;
        if (w > h && w > pixelW) {
            be = (int) (newOpts.outWidth / pixelW);
        } else if (w < h && h > pixelH) {
            be = (int) (newOpts.outHeight / pixelH);
        }
        if (be <= 0) be = 1;
        newOpts.inSampleSize = be;
        // A fresh stream is needed because the bounds-only decode has already consumed the first
        // one.
        isBm = new ByteArrayInputStream(baos.toByteArray());
        bitmap = BitmapFactory.decodeStream(isBm, null, newOpts);
        return bitmap;
    }
}
