/*
 * Shows an order's pictures full screen in a ViewPager, starting at the one that was tapped. The
 * path list and start index come from the PICTURE and POSITION extras. The tapped picture is
 * loaded with Glide first, then a handler message starts loading the others. Each result lands in
 * imageViews as an ImageView tagged with its index, or as an error image if loading fails. When
 * the number of views reaches the target, message 1 sorts the views by tag, hands them to the
 * pager adapter and jumps to the start index.
 */
package com.talnevio.universalbrother.activity.graborder;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.activity.MyApplication;
import com.talnevio.universalbrother.adapter.ShowImgPagerAdapter;
import com.talnevio.universalbrother.util.ImageTouchListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 *
 * 点击订单中的图片查看原图
 */
public class PrivePictureActivity extends Activity {

    /**
     * Replaced in readIntent by the list from the intent; its size sets how many views are
     * awaited.
     */
    private ArrayList<String> picturePaths = new ArrayList<String>();
    private ViewPager viewPager;
    private int currentPosition;
    /**
     * Filled in the order Glide finishes, not in index order, so it is sorted by tag before
     * display.
     */
    private List<ImageView> imageViews = new ArrayList<>();
    /**
     * Bound to the looper of the thread that built the activity. Message 0 starts loading the
     * remaining pictures and message 1 shows the collected views; any message first makes the
     * pager visible.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);

            viewPager.setVisibility(View.VISIBLE);
            switch (message.what) {

                case 1:
                    Collections.sort(imageViews, new Comparator<ImageView>() {
                        @Override
                        public int compare(ImageView a, ImageView b) {
                            // Tags are the picture indices set when each view was made, so
                            // subtracting them orders views by position; for example, tags 2, 0, 1
                            // sort to 0, 1, 2.
                            return (Integer) a.getTag() - (Integer) b.getTag();
                        }
                    });
                    viewPager.setAdapter(new ShowImgPagerAdapter(imageViews));
                    // Opens the pager on the tapped picture once all views are sorted into index
                    // order.
                    viewPager.setCurrentItem(currentPosition);
                    break;
                case 0:
                    loadPictures();
                    break;
                default:
                    break;

            }
        }

    };


    private void loadPictures() {

        // Visits indices 0 through size minus 2 and skips currentPosition, which
        // loadCurrentPicture already added. Each callback checks the count, so whichever load
        // finishes last sends message 1. Example: four paths with currentPosition 1 load indices 0
        // and 2, and the third view added triggers display.
        for (int i = 0; i < picturePaths.size() - 1; i++) {
            if (i != currentPosition) {
                final int index = i;
                String path = picturePaths.get(i);
                Glide.with(this).load(path).asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                        Log.e("sss", bitmap.toString());
                        ImageView imageView = new ImageView(PrivePictureActivity.this);
                        imageView.setImageBitmap(bitmap);
                        // The final copy of i lets the tag record this picture's index even though
                        // the callback runs after the loop has moved on.
                        imageView.setTag(index);
                        imageViews.add(imageView);
                        // ImageTouchListener is given the view whose touches it handles; views
                        // from failed loads below get no such listener.
                        imageView.setOnTouchListener(new ImageTouchListener(imageView));
                        if (imageViews.size() == picturePaths.size() - 1) {
                            handler.sendEmptyMessage(1);
                        }

                    }
                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        ImageView imageView = new ImageView(PrivePictureActivity.this);
                        // A failed load still adds a placeholder view, so the count can reach its
                        // target and the pager still opens.
                        imageView.setBackgroundResource(R.drawable.bigloadingerr);
                        imageView.setTag(index);
                        imageViews.add(imageView);
                        if (imageViews.size() == picturePaths.size() - 1) {
                            handler.sendEmptyMessage(1);
                        }
                    }
                });
            }
        }


    }


    /**
     * Loads the tapped picture before the others, so it is the first view added.
     */
    private void loadCurrentPicture() {
        String path = picturePaths.get(currentPosition);
        Glide.with(this).load(path).asBitmap().into(new SimpleTarget<Bitmap>() {

            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {

                ImageView imageView = new ImageView(PrivePictureActivity.this);
                imageView.setImageBitmap(bitmap);
                imageView.setTag(currentPosition);
                imageViews.add(imageView);
                imageView.setOnTouchListener(new ImageTouchListener(imageView));

                // With two paths the target count is one, so this single view is enough and
                // display starts at once; otherwise message 0 begins the remaining loads.
                if (imageViews.size() == picturePaths.size() - 1) {
                    handler.sendEmptyMessage(1);
                } else {
                    handler.sendEmptyMessage(0);
                }
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                ImageView imageView = new ImageView(PrivePictureActivity.this);
                imageView.setBackgroundResource(R.drawable.bigloadingerr);
                imageView.setTag(currentPosition);
                imageViews.add(imageView);

                if (imageViews.size() == picturePaths.size() - 1) {
                    handler.sendEmptyMessage(1);
                } else {
                    handler.sendEmptyMessage(0);
                }

            }
        });

    }

    private void readIntent() {
        // Looked up here, after setContentView in onCreate, because the layout must be set before
        // the pager can be found.
        viewPager = (ViewPager) findViewById(R.id.showPriceA_viewpager);
        picturePaths = getIntent().getStringArrayListExtra("PICTURE");
        currentPosition = getIntent().getIntExtra("POSITION", 0);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout comes first, then the intent data, then loading, since loadCurrentPicture
        // needs the paths and the handler needs the pager.
        setContentView(R.layout.activity_pricepic);
        MyApplication.getInstance().applyStatusBar(this);
        readIntent();
        loadCurrentPicture();
    }

}
