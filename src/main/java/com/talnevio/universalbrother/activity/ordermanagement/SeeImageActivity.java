/*
 * Shows one image from the local cache full screen and lets the user swipe between pages or tap to
 * close. loadImage reads the file name from the "bitmap" extra and decodes that file from the
 * image cache directory. It doubles the bitmap in both directions, then builds one flipper page
 * and one indicator dot for each entry in images_ids. Horizontal flings move currentIndex by one
 * within bounds, light the matching dot and animate the flipper. A single tap ends the activity.
 * loadImage expects flipper and labell to be assigned before it runs.
 */
package com.talnevio.universalbrother.activity.ordermanagement;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.myview.MyChangeView;
import com.talnevio.universalbrother.util.CommonUtils;
import com.talnevio.universalbrother.util.AppConfig;

import java.io.File;

/**
 * Serves as its own gesture listener: the detector created in loadImage calls back into the
 * methods below.
 */
public class SeeImageActivity extends  Activity implements GestureDetector.OnGestureListener{

		ViewFlipper flipper;//图片容器
		LinearLayout labell;//显示焦点容器
		//定义变量
		
		private GestureDetector gestureDetector;
		//当前焦点位置
		private int currentIndex = 0;
		//图片id
		private int[] images_ids = new int[] {	
				R.drawable.noimage};

		//焦点id
		private int[] points_ids = new int[]{R.drawable.lable2, R.drawable.lable};
		/**
		 * Holds one dot per entry in images_ids, filled by addPoints, so updateFoucus can index it
		 * by the same position.
		 */
		private ImageView[] image_points;
		/**
		 * Replaced in loadImage by the scaled copy, which the first page shows.
		 */
		private Bitmap bitmap;

		/**
		 * Only the first page shows the loaded bitmap; any later entries show their drawable
		 * resource. With the single entry now in images_ids, the flipper gets exactly one page.
		 */
		private void addViews() {
			//循环获取图片资源id，创建新的imageView组件
			for(int i = 0; i< images_ids.length;i++){
				MyChangeView image = new MyChangeView(this,bitmap);
				image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				if(i==0){
					image.setImageBitmap(bitmap);
				} else{
					image.setImageResource(images_ids[i]);
				}
				flipper.addView(image);//在flipper容器中添加图片
			}
		}

		//初始化特效焦点
		private void addPoints() {
			// Sized from images_ids, so pages and dots stay one to one.
			image_points = new ImageView[images_ids.length];
			for(int i = 0 ;i<images_ids.length;i++){
				ImageView imageView = new ImageView(this);
				//设置背景资源
				if(i == 0){
					// The first dot starts lit because currentIndex starts at 0.
					imageView.setImageResource(points_ids[1]);
				}else {
					imageView.setImageResource(points_ids[0]);
				}
				imageView.setPadding(20, 0, 20, 0);
				image_points[i] = imageView;
				labell.addView(imageView);
			}
		}

		//下一个图片 -引入特效
		private void showNextImage() {
			//判断不是最后一张图片

			if(currentIndex != images_ids.length - 1) {
				// With one image, length - 1 is 0, so a forward swipe from index 0 does nothing.
				currentIndex++;
				//图片效果处理
				updateFoucus();
				//特效
				flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.left_in));
				flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.left_out));
				//显示下一个View在屏幕上
				flipper.showNext();
			}
		}

		//上一个图片-引入特效
		private void showPreviousImage() {
			// Index 0 is the lower bound, so a backward swipe on the first page is ignored.
			if(currentIndex != 0) {
				currentIndex--;
				//图片效果处理
				updateFoucus();
				//特效
				flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.right_in));
				flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.right_out));
				//显示上一个View在屏幕上
				flipper.showPrevious();
			}
		}
		//改变焦点效果
		private void updateFoucus(){
			//遍历整个数组，一个个设置成没有焦点
			for(int i = 0; i<images_ids.length; i++){
				// The dot at currentIndex gets points_ids[1], the lit look, and every other dot
				// gets points_ids[0].
				ImageView view = image_points[i];
				if(i == currentIndex){ //判断i与当前变量相等
					view.setImageResource(points_ids[1]);
				} else{
					//设置成没有焦点
					view.setImageResource(points_ids[0]);
					view.clearAnimation();
				}
			}
		}
		/**
		 * Each failure path shows a toast and calls finish; exceptions are printed and dropped.
		 */
		void loadImage(){
			try {
				String img = getIntent().getStringExtra("bitmap");
				if(TextUtils.isEmpty(img)){
					CommonUtils.showToast(this, "图片获取失败");
					finish();
				}
				// The extra is a file name resolved inside the app's image cache directory.
				File file = new File(AppConfig.imageCacheDir, img );
				if(file.exists()){
					bitmap = CommonUtils.loadLocalBitmap(file.getAbsolutePath());
				}else{
					CommonUtils.showToast(this, "图片下载失败");
					finish();
				}
				if(bitmap == null){
					CommonUtils.showToast(this, "未获取到图片");
					finish();
				}
				Matrix matrix = new Matrix();
				// Doubles both sides, so a 300 by 200 bitmap becomes 600 by 400 with filtering on.
				matrix.postScale(2, 2); // 长和宽放大缩小的比例
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

				// The detector reports to this activity, which onTouchEvent feeds with every
				// touch.
				gestureDetector = new GestureDetector(this);
				//循环创建View
				addViews();
				addPoints();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		/**
		 * Sets no layout here; the layout is set after super.onCreate returns, and the title
		 * feature must be requested before any content is set.
		 */
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}

		@Override
		public boolean onDown(MotionEvent e) {
			// 按下
			System.out.println("onDown");
			return false;
		}

		/**
		 * Only horizontal travel counts, past 100 pixels either way. A fling from x 400 to x 250
		 * moves 150 to the left and shows the next page; vertical motion is ignored.
		 */
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			// 滑动手势的监听,滑动监听
			//判断用户方向
			if(e1.getX()-e2.getX()>100)//右-左
			{
				showNextImage();
			}
			else if(e2.getX()-e1.getX()>100)//左-右
			{
				showPreviousImage();
			}
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			// 长按
			System.out.println("onLongPress");
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			//触发条件 ：拖动
			System.out.println("onScroll");
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {
			//触发条件：手指按下后稍微定一下就触发该事件
			System.out.println("onShowPress");
		}

		/**
		 * Any single tap closes the viewer through the shared finish-with-animation helper.
		 */
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			//触发条件：一次单独的轻击抬起操作
			System.out.println("onSingleTapUp");
			CommonUtils.finishWithAnimation(this);
			return false;
		}

		/**
		 * Every touch on the activity goes through the gesture detector, and its return value is
		 * handed back.
		 */
		@Override
		public boolean onTouchEvent(MotionEvent event) {
			//多个手势监测
			return gestureDetector.onTouchEvent(event);

		}


}
