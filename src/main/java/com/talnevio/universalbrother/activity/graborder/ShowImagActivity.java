/*
 * Shows a set of images in a swipeable pager, starting at a chosen image. onCreate binds the
 * ViewPager, and initData reads the paths, start position, origin and source from the intent.
 * loadFirstImage fetches the start image with Glide, and once it finishes, handler message 0 makes
 * loadOtherImages fetch the rest. Every finished load, success or failure, puts an ImageView into
 * slots and adds it to imageViews. When imageViews holds one view per path, message 1 builds the
 * pager from slots and shows the start page.
 */
package com.talnevio.universalbrother.activity.graborder;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.activity.MyApplication;
import com.talnevio.universalbrother.adapter.ShowImgPagerAdapter;
import com.talnevio.universalbrother.util.ImageTouchListener;
import com.talnevio.universalbrother.util.Constants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ShowImagActivity extends Activity {
	private ViewPager viewPager;
	/**
	 * Counts finished loads until the last one arrives; it is then refilled from slots in path
	 * order for the pager.
	 */
	private List<ImageView> imageViews = new ArrayList<>();
	private List<View> views = new ArrayList<>();
	private int position = 0;
	/**
	 * Comes from the "ori" extra, default -1. The values 11 and Constants.jindiOri override the
	 * source-based URL.
	 */
	private int origin;
	private String[] imagePaths;
	/**
	 * Holds one view per path, indexed like imagePaths.
	 */
	private ImageView[] slots;
	/**
	 * Shared by both loaders and rewritten before each load starts.
	 */
	private String imageUrl=null;
	private String source="";
	
	private void initData() {
		origin = getIntent().getIntExtra("ori", -1);
		imagePaths = getIntent().getStringArrayExtra("showPath");
		// position must be a valid index into a non-null imagePaths, because loadFirstImage reads
		// imagePaths[position] first.
		position = getIntent().getIntExtra("position", 0);
		source = getIntent().getStringExtra(Constants.edition);
			loadFirstImage();
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}
	
	//异步加载图片
		private Handler handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0://加载剩下的图片
					loadOtherImages();
					break;
				case 1://加载完成
					// Until now imageViews held views in arrival order; refilling it from slots
					// puts the pages in path order.
					imageViews.clear();
					imageViews.addAll(Arrays.asList(slots));
					viewPager.setAdapter(new ShowImgPagerAdapter(imageViews));
					viewPager.setCurrentItem(position);
					break;
				}
			}
		};
		
		//点击查看的时候只加载所点查看的图片，等所看图片加载完成开始吧后面几张图片全部加载到内存
		private void loadFirstImage(){
			// Example: with three paths and position 1, this load fills slots[1] and the count is
			// 1 of 3, so message 0 is sent; the loads of 0 and 2 bring the count to 3, so message
			// 1 is sent. With one path the count matches at once and no other image is fetched.
			slots = new ImageView[imagePaths.length];
			// The base address depends on source; brandCode paths that already contain the full
			// prefix are used as they are.
			if(Constants.enterpriseLimiteFlag.equals(source))
			{
				imageUrl = "http://203.0.113.10:8380/app/"+imagePaths[position];
			}else if(Constants.brandCode.equals(source)){
				if(imagePaths[position].contains("http://203.0.113.10:8080/app/")){
					imageUrl = imagePaths[position];
				}else{
					imageUrl = "http://203.0.113.10:8080/app/"+imagePaths[position];
				}
			}else{
				imageUrl = "http://www.images.example/gallery/"+imagePaths[position];
			}
			if(origin==11)
			{
				imageUrl="http://203.0.113.10:8080/usrimg/uploadOrder/"+imagePaths[position];
			}
			else if(origin == Constants.jindiOri){
				imageUrl=imagePaths[position];
			}
			Glide.with(ShowImagActivity.this).load(imageUrl).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    super.onLoadFailed(e, errorDrawable);
                	// A failed load still fills its slot with the error image, so the count can
                	// still reach the total.
                	ImageView imageView  = new ImageView(ShowImagActivity.this);
                	imageView.setBackgroundResource(R.drawable.bigloadingerr);
                	slots[position] = imageView;
                	imageViews.add(imageView);
                	if (imageViews.size() == imagePaths.length) {
						handler.sendEmptyMessage(1);//加载完成
					} else {
						handler.sendEmptyMessage(0);//加载剩下的
					}
                }

				@Override
				public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
					ImageView imageView = new ImageView(ShowImagActivity.this);
					imageView.setImageBitmap(resource);
					imageView.setOnTouchListener(new ImageTouchListener(imageView));
					// Each view goes into its path's slot, so the pages keep the order of the paths.
					slots[position] = imageView;
					imageViews.add(imageView);
					if (imageViews.size() == imagePaths.length) {
						handler.sendEmptyMessage(1);//加载完成
					} else {
						handler.sendEmptyMessage(0);//加载剩下的
					}
				}
			});
		}
		
		
		//加载其他图片
		private void loadOtherImages() {
			// Starts every other load at once; the order in which they finish does not affect page
			// order, because each callback writes slots[index].
			for(int i=0;i<imagePaths.length;i++){
				if (i!=position) {
					// Copied to a final local so that each callback writes its own slot.
					final int index = i;
					if(Constants.enterpriseLimiteFlag.equals(source))
					{
						imageUrl = "http://203.0.113.10:8380/app/"+imagePaths[i];
					}else if(Constants.brandCode.equals(source)){
						if(imagePaths[i].contains("http://203.0.113.10:8080/app/")){
							imageUrl = imagePaths[i];
						}else{
							imageUrl = "http://203.0.113.10:8080/app/"+imagePaths[i];
						}
					}else{
						imageUrl = "http://www.images.example/gallery/"+imagePaths[i];
					}
					if(origin==11)
					{
						imageUrl="http://203.0.113.10:8080/usrimg/uploadOrder/"+imagePaths[i];
					}
					else if(origin == Constants.jindiOri){
						imageUrl=imagePaths[i];
					}
					Glide.with(ShowImagActivity.this).load(imageUrl).asBitmap().into(new SimpleTarget<Bitmap>() {

						@Override
						public void onLoadFailed(Exception e, Drawable errorDrawable) {
							super.onLoadFailed(e, errorDrawable);
							ImageView imageView = new ImageView(ShowImagActivity.this);
							imageView.setBackgroundResource(R.drawable.bigloadingerr);
							slots[index] = imageView;
							imageViews.add(imageView);
							// These callbacks never post message 0, so the remaining images are
							// requested only once; only the last load to finish posts message 1.
							if (imageViews.size() == imagePaths.length) {
								handler.sendEmptyMessage(1);//加载完成
							}

						}

						@Override
						public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
							ImageView imageView = new ImageView(ShowImagActivity.this);
							imageView.setImageBitmap(resource);
							slots[index] = imageView;
							imageViews.add(imageView);
							imageView.setOnTouchListener(new ImageTouchListener(imageView));
							if (imageViews.size() == imagePaths.length) {
								handler.sendEmptyMessage(1);//加载完成
							}
						}
					});
				}
			}
		}
		
		private void findViews() {
			viewPager = (ViewPager) ShowImagActivity.this.findViewById(R.id.showImgA_viewpager);
		}

		/**
		 * The order matters: the layout must be set before findViews, and viewPager must be found
		 * before initData starts loading.
		 */
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_imgshow);
			MyApplication.getInstance().applyStatusBar(ShowImagActivity.this);
			findViews();
			initData();
		}
}
