/*
 * Shows a worker's card for an order passed in the intent under the key "order". setup runs once
 * the views are bound: it applies the status bar and top bar, then sends a request for the order's
 * id and the current city code. The callback fills in name, employee number, finished count and
 * rating. It loads a head image when one is named, and swaps the no-card panel for a card image
 * when a card file is named. It also joins the repair names into one line. The head image is read
 * from a local file named by phone number when that file exists, and fetched otherwise.
 */
package com.talnevio.universalbrother.activity.ordermanagement;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.activity.MyApplication;
import com.talnevio.universalbrother.network.NetworkRequest;
import com.talnevio.universalbrother.bean.OrderInfo;
import com.talnevio.universalbrother.myview.Topbar;
import com.talnevio.universalbrother.util.CommonUtils;
import com.talnevio.universalbrother.util.AppConfig;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/** 查看卡信息界面 */
public class OrderCardActivity extends Activity {
	Topbar topbar;
	ImageView headImage;
	TextView nameText;
	TextView cardIdText;
	TextView orderNumText;
	TextView percentText;
	RelativeLayout noCardLayout;
	RelativeLayout cardLayout;
	ImageView cardImage;
	TextView repairText;

	/**
	 * Given its value by the subclass before onCreate runs, then used by setup for the top bar
	 * text.
	 */
	String title;


	/**
	 * Any exception is printed and dropped. For example, a missing "order" extra fails on
	 * orderInfo.orderId inside loadOrderInfo, and the screen keeps its layout defaults.
	 */
	void setup() {
		try {
			MyApplication.getInstance().applyStatusBar(this);
			CommonUtils.initTopbar(this, topbar, title);
			OrderInfo orderInfo = (OrderInfo) getIntent().getSerializableExtra(
					"order");
			loadOrderInfo(orderInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The map names the server method under "methodName" and passes the city code and order id as
	 * the other two parameters.
	 */
	private void loadOrderInfo(final OrderInfo orderInfo) {
		Map<String, String> params = new HashMap<>();
		params.put("methodName", "userXg/selectXgByoid.action");
		params.put("cityName", AppConfig.cityCode);
		params.put("oid", orderInfo.orderId);
		new NetworkRequest(this, params).setCallback(new NetworkRequest.ResponseCallback() {
			public void onResult(JSONObject result, JSONArray array) {
				try {
					// A "result" key that is absent or JSON null counts as success, and the worker
					// fields are read from the same object. Any other value shows the fail toast.
					if (result.isNull("result")) {
						nameText.setText("姓名：" + result.optString("xgName"));
						cardIdText.setText("工号：" + result.optString("employeeId"));
						orderNumText.setText(result.optString("finish_volume"));
						percentText.setText(result.optString("prisePercent"));
						if (!CommonUtils.isEmpty(result.optString("pHead"))) {
							loadHeadImage(
									"http://www.company.example/test/"
											+ result.optString("pHead"),
									result.optString("tel"));
						}
						// Both layouts change visibility only when "accurl" is non-empty.
						// Otherwise they keep whatever the layout sets.
						if (!CommonUtils.isEmpty(result.optString("accurl"))) {
							noCardLayout.setVisibility(View.GONE);
							cardLayout.setVisibility(View.VISIBLE);
							// The substring starts at the last dot, so "x/card.png" gives ".png".
							// A name with no dot makes lastIndexOf return -1, and substring
							// throws. The catch below then skips the card image and the repair
							// line.
							String extension = result.optString("accurl") .substring(result.optString("accurl").lastIndexOf("."));
							CommonUtils.loadImage(result.optString("employeeId") + "."+ extension,
											"http://event.company.example:8080/usrimg/acclogo/"
													+ result.optString("accurl"),
											cardImage, R.drawable.noimage,
											OrderCardActivity.this);
						}
						// getJSONArray throws when "repairs" is missing. The catch then leaves
						// repairText unchanged.
						JSONArray repairs = result.getJSONArray("repairs");
						String repairStr = "";
						for (int i = 0; i < repairs.length(); i++) {
							repairStr += ((JSONObject) repairs.get(i))
									.optString("name") + ", ";
						}
						// Strips the trailing ", ", so "A, B, " becomes "A, B". An empty array
						// gives an empty text.
						repairText.setText(repairStr.isEmpty() ? "" : repairStr.substring(0,
								repairStr.length() - 2));
					} else {
						CommonUtils.showToast(OrderCardActivity.this, getResources().getString(R.string.fail));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/** 加载头像 */
	protected void loadHeadImage(String url, String tel) {
		try {
			// One cache file per phone number, named "head" plus the number, in the app's image
			// cache directory.
			File file = new File(AppConfig.imageCacheDir.getAbsoluteFile()+"/head" + tel);
			if (file.exists()) {
				// A file that is already there is shown as a circular bitmap with no network call.
				Bitmap bitmap = CommonUtils.loadCircleBitmapFile(file.getAbsolutePath());
				headImage.setImageBitmap(bitmap);
			} else {
				// The empty file is created before the request, and loadImageOnce receives this
				// file as its target.
				file.createNewFile();
				NetworkRequest.loadImageOnce(url, headImage, R.drawable.head_iv, file, this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
