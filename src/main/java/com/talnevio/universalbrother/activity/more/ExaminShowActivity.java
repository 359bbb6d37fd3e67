/*
 * Shows an exam page in a WebView. On submit, it captures the screen, saves it as a PNG on
 * external storage, uploads it, and then sends the uploaded path to the server. The save runs on a
 * worker thread and sends message 1; the handler then starts the upload on another worker thread,
 * and that thread's reply comes back as message 0, whose data field is passed to uploadExamImage.
 * The fields screenshotFile and uploadResponse carry results between these steps, and a successful
 * final reply sets result code 2 and finishes.
 */
package com.talnevio.universalbrother.activity.more;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.activity.MyApplication;
import com.talnevio.universalbrother.network.FileUploader;
import com.talnevio.universalbrother.network.JsonRequestSender;
import com.talnevio.universalbrother.util.AppConfig;
import com.talnevio.universalbrother.util.BitmapUtil;
import com.talnevio.universalbrother.util.CommonUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExaminShowActivity extends Activity {

	View topBar;
	WebView webView;
	Button submitButton;

	Dialog loadingDialog;

	/**
	 * Expects webView and topBar to be bound first. Without extras no page loads, and any
	 * exception here is swallowed silently.
	 */
	void loadExam() {
		try {
			MyApplication.getInstance().applyStatusBar(this);
			CommonUtils.initTopbar(this, topBar, "考试");

			Bundle bundle = getIntent().getExtras();

			if (bundle != null) {
				String url = bundle.getString("url");
				webView.getSettings().setJavaScriptEnabled(true);
				webView.setWebViewClient(new WebViewClient() {

					@Override
					public boolean shouldOverrideUrlLoading(WebView view,
							String url) {
						// Returning false lets the WebView follow links itself instead of handing
						// them to another app.
						return false;
					};

					@Override
					public void onPageFinished(WebView view, String url) {
						dismissLoading();
						super.onPageFinished(view, url);
					}
				});
				showLoading();
				webView.loadUrl(url);
			}

		} catch (Exception e) {
		}
	}

	private File screenshotFile;
	private String uploadResponse;
	/**
	 * The handler is created on the thread that builds the activity, so both messages are handled
	 * there. Message 1 means the file was saved; message 0 means the upload reply is in
	 * uploadResponse.
	 */
	Handler handler = new Handler() {

		private String data;

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				try {
					JSONObject object = new JSONObject(uploadResponse);
					data = object.optString("data");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				uploadExamImage(data);
				break;
			case 1:
				uploadScreenshot();
				break;
			default:
				break;
			}

		}
	};

	/**
	 * Sends the uploaded image path as idcardpathBac, along with the city and worker id. On a true
	 * result it stores isCheck in AppConfig.registerCheckStatus and returns result code 2 to the
	 * caller. A missing or non-boolean result throws inside the callback, is printed, and the
	 * activity stays open.
	 */
	protected void uploadExamImage(String data) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("methodName", "userXg/updateExamImg.action");
		params.put("cityName", AppConfig.cityCode);
		params.put("idcardpathBac", data);
		params.put("uid", AppConfig.workerId);
		System.out.println("user_params  : " + params.toString());
		JsonRequestSender sender = new JsonRequestSender(this, params);
		sender.setCallback(new JsonRequestSender.DataCallback() {
			@Override
			public void onResult(JSONObject object, JSONArray arr) {
				dismissLoading();
				try {
					Boolean result = (Boolean) object.get("result");
					if (result) {
						AppConfig.registerCheckStatus = object.optString("isCheck");
						CommonUtils.showToast(ExaminShowActivity.this, "提交完毕，请等待审核。");
						setResult(2);
						finish();
					} else {
						CommonUtils.showToast(ExaminShowActivity.this,
								object.optString("resultMsg"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void showLoading() {
		// Only one dialog exists at a time, so repeated calls while it is showing do nothing.
		if (loadingDialog == null) {
			loadingDialog = new AlertDialog.Builder(this).create();
			loadingDialog.setCanceledOnTouchOutside(false);
			loadingDialog.show();

			loadingDialog.setContentView(R.layout.loading_process_dialog_anim);
		}
	}

	private void dismissLoading() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			// Clearing the field lets the next showLoading build a fresh dialog.
			loadingDialog = null;
		}
	}

	// 提交截图
	void submit() {
		showLoading();
		captureScreen();
	}

	// 截屏
	private Bitmap screenshot;

	private void captureScreen() {
		screenshot = Bitmap.createBitmap(getWindow().getDecorView()
				.getRootView().getWidth(), getWindow().getDecorView()
				.getRootView().getHeight(), Bitmap.Config.ARGB_8888);

		View screenView = this.getWindow().getDecorView().getRootView();
		screenView.setDrawingCacheEnabled(true);
		screenView.buildDrawingCache();
		screenshot = screenView.getDrawingCache();
		final String fileName = "exam.png";
		// When external storage is not mounted, no save thread starts, so no upload follows.
		if (isStorageMounted()) {
			new Thread() {
				public void run() {
					saveScreenshot(screenshot, fileName);// 保存图片
				};
			}.start();
		}
	}

	private void uploadScreenshot() {
		new Thread() {
			public void run() {
				// This runs off the main thread because the upload blocks. The reply is stored in
				// uploadResponse before message 0 is sent.
				uploadResponse = FileUploader.upload(screenshotFile,
						"http://203.0.113.10:8080/WNXG/picture/doExamUpload.action");
				System.out.println("reslut : " + uploadResponse);
				Message msg = Message.obtain();
				msg.what = 0;
				handler.sendMessage(msg);
			};
		}.start();
	}

	private void saveScreenshot(Bitmap screenshot, String name) {
		Bitmap newbit = BitmapUtil.compressBitmap(screenshot, 480f, 800f);
		screenshotFile = new File(Environment.getExternalStorageDirectory()
				+ "/", name);
		// Any older exam.png is deleted so the new screenshot replaces it.
		if (screenshotFile.exists()) {
			screenshotFile.delete();
		}
		try {
			FileOutputStream out = new FileOutputStream(screenshotFile);
			newbit.compress(Bitmap.CompressFormat.PNG, 90, out);
			out.flush();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Message 1 is sent whether or not the write succeeded, so the upload step always follows
		// a save attempt.
		Message msg = Message.obtain();
		msg.what = 1;
		handler.sendMessage(msg);
	}

	private boolean isStorageMounted() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

}
