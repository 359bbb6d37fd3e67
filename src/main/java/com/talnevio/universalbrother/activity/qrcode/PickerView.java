/*
 * Draws a vertical wheel of strings around a fixed centre index, shrinking text size and alpha
 * with distance from the middle, and lets the user drag it. Dragging changes offsetY, and whenever
 * the offset passes half an item spacing the list itself rotates one step while the offset wraps,
 * so the wheel cycles through the items without moving the centre index. On release a Timer task
 * fires every 10 ms and posts to scrollHandler, which eases offsetY back to zero on the handler's
 * thread and then passes the centred string to the listener. All sizes come from the measured
 * height, so nothing is drawn before onMeasure.
 */
package com.talnevio.universalbrother.activity.qrcode;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PickerView extends View {
    /**
     * Starting values only; onMeasure replaces them with a quarter and an eighth of the view
     * height.
     */
    private float maxTextSize = 80;
    private float minTextSize = 40;

    /**
     * Alpha of text at the centre, and the floor for text far from it, on the 0–255 scale.
     */
    private float maxAlpha = 255;
    private float minAlpha = 120;

    private Timer timer;
    private ScrollTask scrollTask;
    private Paint paint;
    private List<String> items;

    /**
     * Has no alpha byte; the alpha comes from the setAlpha calls made before each text is drawn.
     */
    private int textColor = 0x333333;

    /**
     * Pixel offset of the centre item from the view middle, positive downwards; dragging keeps it
     * within half an item spacing.
     */
    private float offsetY = 0;

    // 相邻两项间距与最小字号的比例
    private final static float OFFSET = 2.8f;

    private int viewHeight;
    private int viewWidth;

    private float lastTouchY;

    private boolean measured = false;
    /**
     * Index drawn at the centre; the list rotates beneath it rather than this index moving.
     */
    private int selectedIndex;

    private OnSelectListener selectListener;

    /**
     * Created on the constructing thread's looper, so every tick that ScrollTask posts runs there.
     * Each message moves offsetY 2 px toward zero, e.g. 7 → 5 → 3 → 1, and the next one snaps it
     * to 0.
     */
    Handler scrollHandler = new Handler() {
        public void handleMessage(Message msg) {
            // The scrollTask check means the listener is told only once, even if ticks queued
            // before the cancel still arrive.
            if (Math.abs(offsetY) < MIN_OFFSET_TO_DISMISS) {
                offsetY = 0;
                if (scrollTask != null) {
                    scrollTask.cancel();
                    scrollTask = null;
                    notifySelected();
                }
            } else {
                // offsetY / |offsetY| is the sign, so this steps toward zero from either side.
                offsetY = offsetY - offsetY / Math.abs(offsetY) * MIN_OFFSET_TO_DISMISS;
            }
            invalidate();
        };
    };

    private static final float MIN_OFFSET_TO_DISMISS = 2f;

    public PickerView(Context context) {
        super(context);
        initPaint();
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    /**
     * 获取wheelPicker重量
     * 
     * @param y
     *            位置
     * @param full
     *            span/2
     */
    private float computeScale(float full, float y) {
        // Weight 1 − (y/full)², clamped at 0. With full = 100: y = 0 gives 1, y = 50 gives 0.75,
        // and any |y| ≥ 100 gives 0.
        float res = (float) (1.0 - Math.pow(y / full, 2));
        if (res < 0) {
            res = 0;
        }
        return res;
    }

    /**
     * 通知选择监听器
     */
    private void notifySelected() {
        if (selectListener != null) {
            selectListener.onSelect(items.get(selectedIndex));
        }
    }

    /**
     * 绘制选中项及其上下各项
     * 
     * @param canvas
     */
    private void drawItems(Canvas canvas) {
        // Zero weight lies a quarter of the view height from the middle, so the centre text
        // reaches minimum size and alpha when dragged that far.
        float scale = computeScale(viewHeight / 4.0F, offsetY);
        float size = scale * (maxTextSize - minTextSize) + minTextSize;
        paint.setTextSize(size);
        paint.setAlpha((int) (scale * (maxAlpha - minAlpha) + minAlpha));
        float x = (float) (viewWidth / 2.0);
        float y = (float) (viewHeight / 2.0 + offsetY);
        Paint.FontMetricsInt fmi = paint.getFontMetricsInt();
        // Subtracting the midpoint of the font's top and bottom centres the glyphs on y instead of
        // sitting them on it.
        float baseline = (float) (y - (fmi.bottom / 2.0 + fmi.top / 2.0));
        canvas.drawText(items.get(selectedIndex), x, baseline, paint);
        int curIndex = selectedIndex - 1;
        int distance = 1;
        // Every item above and below is drawn, walking outward by distance; those past the edge
        // land off the canvas.
        while (curIndex >= 0) {
            drawItem(canvas, distance, -1);
            curIndex--;
            distance++;
        }
        distance = 1;
        curIndex = selectedIndex + 1;
        while (curIndex < items.size()) {
            drawItem(canvas, distance, 1);
            curIndex++;
            distance++;
        }
    }

    private void drawItem(Canvas canvas, int delta, int direction) {
        // Distance from the middle: delta spacings, shortened or lengthened by the drag. Example,
        // height 400 (min size 50, spacing 140), offsetY +20: the item above gets d = 120, y = 200
        // − 120 = 80, i.e. it moved down 20 with the centre.
        float d = OFFSET * minTextSize * delta + direction * offsetY;
        float scale = computeScale(viewHeight / 4.0F, d);
        float size = scale * (maxTextSize - minTextSize) + minTextSize;
        paint.setTextSize(size);
        paint.setAlpha((int) (scale * (maxAlpha - minAlpha) + minAlpha));
        float y = (float) (viewHeight / 2.0 + direction * d);
        Paint.FontMetricsInt fmi = paint.getFontMetricsInt();
        float baseline = (float) (y - (fmi.bottom / 2.0 + fmi.top / 2.0));
        canvas.drawText(items.get(selectedIndex + direction * delta), (float) (viewWidth / 2.0), baseline, paint);
    }

    private void onTouchDown(MotionEvent event) {
        // Stops any settle animation so the finger takes over at the current offset.
        if (scrollTask != null) {
            scrollTask.cancel();
            scrollTask = null;
        }
        lastTouchY = event.getY();
    }

    private void onTouchMove(MotionEvent event) {
        float move = event.getY() - lastTouchY;
        offsetY += move;
        // Crossing half a spacing rotates the list and wraps the offset by a whole spacing,
        // keeping positions continuous. Example, spacing 140: offsetY 75 > 70 rotates backward and
        // becomes −65, and the former upper neighbour now sits at the centre index.
        if (offsetY > OFFSET * minTextSize / 2) {
            shiftBackward();
            offsetY -= OFFSET * minTextSize;
        } else if (offsetY < -OFFSET * minTextSize / 2) {
            shiftForward();
            offsetY += OFFSET * minTextSize;
        }
        lastTouchY = event.getY();
        invalidate();
    }

    private void onTouchUp(MotionEvent event) {
        // A release without movement neither animates nor notifies the listener.
        if (Math.abs(offsetY) < 0.0001) {
            offsetY = 0;
            return;
        }
        if (scrollTask != null) {
            scrollTask.cancel();
            scrollTask = null;
        }
        scrollTask = new ScrollTask(scrollHandler);
        // Runs on the Timer's thread; scrollHandler cancels it once the offset settles.
        timer.schedule(scrollTask, 0, 10);
    }

    private void shiftForward() {
        // Rotates the list in place: the head moves to the end, so the item below the centre takes
        // the centre index.
        String head = items.get(0);
        items.remove(0);
        items.add(head);
    }

    private void shiftBackward() {
        // Inverse rotation: the tail becomes the head, so the item above the centre takes the
        // centre index.
        String tail = items.get(items.size() - 1);
        items.remove(items.size() - 1);
        items.add(0, tail);
    }

    private void initPaint() {
        // Also creates the empty default list and the timer; onAttachedToWindow rebuilds the timer
        // after a detach cancelled it.
        timer = new Timer();
        items = new ArrayList<String>();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(textColor);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (timer == null) {
            timer = new Timer();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        scrollTask = null;
        // Timer.cancel drops any scheduled ScrollTask and ends the timer thread.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Positions and sizes need the measured dimensions, so drawing waits for the first
        // measure.
        if (measured) {
            drawItems(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewHeight = getMeasuredHeight();
        viewWidth = getMeasuredWidth();
        // Example: height 400 gives maximum size 100 and minimum 50; with OFFSET 2.8 items sit 140
        // px apart.
        maxTextSize = (float) (viewHeight / 4.0);
        minTextSize = maxTextSize / 2;
        measured = true;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            onTouchDown(event);
            break;
        case MotionEvent.ACTION_MOVE:
            onTouchMove(event);
            break;
        case MotionEvent.ACTION_UP:
            onTouchUp(event);
            break;
        default:
            break;
        }
        // Consuming every event, ACTION_DOWN included, is what makes the view receive the later
        // move and up events.
        return true;
    }

    public void setData(List<String> items) {
        // Keeps the caller's list itself, so dragging rotates that same list.
        this.items = items;
        // Centre starts in the middle, e.g. index 3 of 7.
        selectedIndex = items.size() / 2;
        invalidate();
    }

    public void setOnSelectListener(OnSelectListener listener) {
        selectListener = listener;
    }

    public void setSelected(int position) {
        // Does not redraw; the new index shows on the next draw.
        this.selectedIndex = position;
    }

    public interface OnSelectListener {
        void onSelect(String text);
    }

    class ScrollTask extends TimerTask {

        Handler handler;

        public ScrollTask(Handler handler) {
            this.handler = handler;
        }

        public void run() {
            // Only posts a message, leaving every change to the view's state to the handler's
            // thread.
            handler.sendMessage(handler.obtainMessage());
        }

    }

}
