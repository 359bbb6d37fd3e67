/*
 * Lets one finger drag and two fingers pinch-zoom an ImageView by editing a matrix. Each gesture
 * starts from savedMatrix, and every move rebuilds matrix from it. Offsets and scales are
 * therefore measured from the gesture start rather than added up event by event. The result is
 * applied to the view after every event.
 */
package com.talnevio.universalbrother.util;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * 图片单指拖动、双指缩放。第一次触摸时从当前显示位置切换为矩阵模式。
 */
public class ImageTouchListener implements View.OnTouchListener {

    private final ImageView imageView;
    private final Matrix matrix = new Matrix();
    private final Matrix savedMatrix = new Matrix();
    private final PointF start = new PointF();
    private final PointF mid = new PointF();
    private float startDistance;
    private boolean zooming;

    public ImageTouchListener(ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // On the first touch the view's current display matrix is copied before switching
                // to MATRIX, so the image does not jump.
                if (imageView.getScaleType() != ImageView.ScaleType.MATRIX) {
                    matrix.set(imageView.getImageMatrix());
                    imageView.setScaleType(ImageView.ScaleType.MATRIX);
                }
                savedMatrix.set(matrix);
                start.set(event.getX(), event.getY());
                zooming = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                startDistance = distance(event);
                // Pinches that start with the fingers closer than 10 px are ignored, which keeps
                // the later division away from near-zero distances.
                if (startDistance > 10f) {
                    savedMatrix.set(matrix);
                    mid.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                    zooming = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                matrix.set(savedMatrix);
                if (zooming) {
                    // Fingers 100 px apart that spread to 150 px give a scale of 1.5, applied
                    // about the midpoint fixed at pointer-down.
                    float scale = distance(event) / startDistance;
                    matrix.postScale(scale, scale, mid.x, mid.y);
                } else {
                    matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                zooming = false;
                savedMatrix.set(matrix);
                // Of the first two pointers, the one still down becomes the new drag origin, so
                // dragging continues from the zoomed matrix without a jump.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                start.set(event.getX(remaining), event.getY(remaining));
                break;
        }
        imageView.setImageMatrix(matrix);
        return true;
    }

    private static float distance(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }
}
