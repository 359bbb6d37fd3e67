/*
 * Screen where a worker finishes a repair order by choosing repair categories, entering labor,
 * material and extra costs, attaching photos and confirming with a receipt code. initViews reads
 * the OrderInfo from the intent and then runs several steps: it fetches the category tree, fetches
 * the minimum labor cost, derives costMode from skuType and payType, and loads preset amounts.
 * submit routes by costMode. Modes 2, 3 and 5 go through validateAndSubmit, a server check for
 * whether a code is needed, the confirm dialog and submitRepair. The other modes go to
 * submitMerchantPay. The caller always gets result code 2 with a "returndata" extra of "success"
 * or "fail", preset to "fail".
 */
package com.talnevio.universalbrother.activity.diverse.graborder;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoImpl;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.InvokeParam;
import com.jph.takephoto.model.TContextWrap;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.permission.InvokeListener;
import com.jph.takephoto.permission.PermissionManager;
import com.jph.takephoto.permission.TakePhotoInvocationHandler;
import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.activity.MyApplication;
import com.talnevio.universalbrother.activity.graborder.PrivePictureActivity;
import com.talnevio.universalbrother.activity.graborder.QRCodeActivity_;
import com.talnevio.universalbrother.bean.OrderInfo;
import com.talnevio.universalbrother.myview.Topbar;
import com.talnevio.universalbrother.network.NetworkRequest;
import com.talnevio.universalbrother.util.AppConfig;
import com.talnevio.universalbrother.util.CommonUtils;
import com.talnevio.universalbrother.util.FeedbackDialog;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 填写维修明细
 */
public class FinishRepair extends Activity implements TakePhoto.TakeResultListener,
		InvokeListener {
	Topbar topbar;

	TextView firstLevelText, secondLevelText, thirdLevelText;// 一级,二级,三级分类
	EditText laborCostInput, materialCostInput, surchargeInput;
	EditText remarkInput;
	RecyclerView pictureRecyclerView;
	OrderInfo order;
	Dialog confirmDialog;
	TextView orderTitleText, publishTimeText;
	/**
	 * With the add tile counted as one item, at most three real photos fit; the add tile is hidden
	 * once displayedImages reaches this size.
	 */
	private int maxPictureCount = 4;// 图片列表的最大条目数（含添加按钮）
	ImageView imageView;
	String customerPhone;
	Dialog callDialog, photoDialog;// 拨打电话弹出,现场照片
	/**
	 * Flat lists of category entries, each map holding fRid, name and checked; initViews replaces
	 * them with new lists and loadRepairList fills them.
	 */
	public static ArrayList<Map<String, String>> rootItems = null;
	public static ArrayList<Map<String, String>> childItems = null;
	public static ArrayList<Map<String, String>> grandChildItems = null;
	/**
	 * Set to "12" when a first-level entry came pre-checked and to "1" when a second-level entry
	 * did too; onActivityResult reads it to decide which lower selections to clear when a level is
	 * re-chosen.
	 */
	public static String selectedLevel = "";
	/**
	 * Minimum labor cost as text, set by loadCost; while it is null or empty, checkMinimumCost
	 * refetches it and rejects the entry.
	 */
	private String leastCost;
	public static String firstLevelRid = "";
	/**
	 * Sent as the rid of the repair in submitRepair.
	 */
	public static String secondLevelRid = "";
	/**
	 * The server* amounts come from requestCaptcha and override the inputs when useServerAmounts
	 * is set; captchaCode is what the typed receipt code must equal exactly.
	 */
	private String serverSurcharge, serverCostMaterial, serverCost, captchaCode = "";
	private EditText captchaInput;
	private TextView captchaButton;
	/**
	 * Count from the server; the confirm dialog shows 3 minus this as the tries left.
	 */
	private int modifyCount;
	private CaptchaCountDownTimer countDownTimer;// 定时计时器
	// =========================含后台修改内容的字段start==========================
	private int costMode = 0;// 由skuType和payType决定的费用模式(1-5)
	private String typeOne = "1", typeTwo = "2", typeThree = "3";// skuType和payType的取值
	private String presetCost, presetCostMaterial, presetSurcharge;// 后台返回金额
	private String costType, costMaterialType, surchargeType;// 为"1"时对应金额不可修改
	// =========================含后台修改内容的字段end============================
	private String rootDir;// 文件根目录
	// 已上传图片的地址
	private ArrayList<String> uploadedImageUrls = new ArrayList<String>();
	// UI显示的图片列表
	private ArrayList<String> displayedImages = new ArrayList<String>();
	// 每张显示图片对应的上传地址
	private ArrayList<String[]> imageSlots = new ArrayList<String[]>();
	/**
	 * Compressed file of the latest photo; uploadPhoto reads it right after takeSuccess sets it.
	 */
	private String compressedPath = null;
	/**
	 * Last URL returned by the upload server.
	 */
	private String uploadedUrl = null;
	private com.zhy.adapter.recyclerview.CommonAdapter<String> pictureAdapter;
	/**
	 * 拍照活动
	 */
	private TakePhoto takePhoto;
	/**
	 * Held when TakePhoto's permission check answers WAIT, so handlePermissionsResult can resume
	 * that call once the user responds.
	 */
	private InvokeParam invokeParam;
	/**
	 * Built with the no-arg constructor, so it posts to the looper of the thread that creates the
	 * activity; used to update the cost inputs.
	 */
	private Handler mainHandler = new Handler();
	/**
	 * 处理是否需要验证码的判定结果
	 */
	private Handler captchaCheckHandler = new Handler() {
		// what 0 means the server wants a code, so one is requested with the same flag. what 1
		// skips the code: modes 2, 3 and 5 submit the repair directly, and any other mode goes to
		// merchant pay only when endType is "2".
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// obj must be the Integer flag that validateAndSubmit put there.
			int flag = (Integer) msg.obj;
			switch (msg.what) {
			// 需要验证码
			case 0:
				requestCaptcha(flag);
				break;
			case 1:
				if (costMode == 2 || costMode == 3 || costMode == 5) {
					submitRepair();
				} else if (order.endType.equals("2")) {
					submitMerchantPay();
				}
				break;
			}
		};
	};
	/**
	 * 处理后台返回的金额数据
	 */
	private Handler costHandler = new Handler() {
		// Fills the three inputs from the Bundle that loadCost sends and keeps the server code;
		// each amount must parse as a float.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			switch (msg.what) {
			case 0:// 获取后台金额
				laborCostInput.setText(formatNumber(Float.parseFloat((String) bundle
						.getString("cost"))));// 人工费
				materialCostInput.setText(formatNumber(Float.parseFloat((String) bundle
						.getString("costMaterial"))));// 材料费
				surchargeInput.setText(formatNumber(Float.parseFloat((String) bundle
						.getString("surcharge"))));// 附加费
				captchaCode = (String) bundle.getString("code");
				Log.e("FinishRepair", "调用show");
				// Prevents stacking a second confirm dialog over one already showing.
				if (confirmDialog == null || !confirmDialog.isShowing()) {
					// 弹出结算确认框
					showConfirmDialog();
				}
				break;
			}
		};
	};

	/**
	 * Drops a zero fraction: 80.0f gives "80", 80.5f gives "80.5".
	 */
	private String formatNumber(float a) {
		String b;
		if (a == (int) a) {
			int num = (int) a;
			System.out.println(num);
			b = num + "";
		} else {
			System.out.println(a);
			b = a + "";
		}
		return b;
	}

	/**
	 * Returns a unless it is null or empty, e.g. (null, "30") gives "30".
	 */
	private String firstNonEmpty(String a, String b) {
		return !TextUtils.isEmpty(a) ? a : b;
	}

	/**
	 * 底部上拉选择框
	 */
	private void showPhotoDialog(final int position) {
		// Bottom sheet offering camera or gallery; position is the add tile's index and names the
		// capture file.
		View v = View.inflate(FinishRepair.this, R.layout.alert_dialog, null);
		photoDialog = new Dialog(this, R.style.MyDialogStyleBottom);
		photoDialog.setCanceledOnTouchOutside(false);
		photoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		photoDialog.getWindow().setGravity(Gravity.BOTTOM);
		photoDialog.setContentView(v);
		photoDialog.show();
		LinearLayout camerall = (LinearLayout) v.findViewById(R.id.camerall);
		LinearLayout galleryll = (LinearLayout) v.findViewById(R.id.galleryll);
		TextView quxiaonbt = (TextView) v.findViewById(R.id.quxiaobt);
		camerall.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 相机拍摄
				enableCompress();
				// Capture goes to finishprice<position>.png under the storage root; any older file
				// of that name is deleted before the camera writes it.
				File file = new File(rootDir + "/finishprice" + position + ".png");
				if (file.exists()) {
					file.delete();
				}
				// The picked or captured image comes back through takeSuccess.
				takePhoto.onPickFromCapture(Uri.fromFile(file));
				dismissPhotoDialog();
			}
		});
		galleryll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// 打开相册，选择图片
					enableCompress();
					takePhoto.onPickFromGallery();// 结果通过takeSuccess回调处理
					dismissPhotoDialog();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					dismissPhotoDialog();
				}
			}
		});
		// 取消按钮
		quxiaonbt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissPhotoDialog();
			}
		});
	}

	/**
	 * 跳转到二维码页面
	 */
	private void openQrCode(String data) {
		// Request code 2 makes onActivityResult forward the QR screen's result and finish this
		// screen.
		Intent intent = new Intent(FinishRepair.this, QRCodeActivity_.class);
		intent.putExtra("url", data);
		startActivityForResult(intent, 2);
	}

	/**
	 * 检查人工费是否低于最低限额
	 * 
	 * @param a 人工费
	 * @return 提示信息，满足要求时为空
	 */
	private String checkMinimumCost(String a) {
		// a must already parse as a double. For example, leastCost "50" and a "30" gives
		// "单笔交易不少于50元". If leastCost does not parse, the comparison uses 50 while the message
		// still shows the raw text.
		double b = Double.parseDouble(a);
		String str = "";
		if (!TextUtils.isEmpty(leastCost)) {// 如果返回后台数据正常
			double c = 50;
			try {
				c = Double.parseDouble(leastCost);
			} catch (Exception e) {
			}
			if (b < c) {
				str = "单笔交易不少于" + leastCost + "元";
			}
		} else {
			// Starts an async reload; this call still fails, so the user must submit again after
			// the reload returns.
			loadCost();// 重新获取最低限额
			str = "最低限额数据错误"; // 如果后台数据不正常，直接显示
		}
		return str;
	}

	/**
	 * 校验费用输入,并查询是否需要验证码
	 */
	private void validateAndSubmit(final int flag) {
		// Checks run in a fixed order: labor present, labor above 0, material present, labor at or
		// above the minimum, material 0 or at least 1, surcharge present. Any parse failure in
		// these steps shows the non-numeric toast. The surcharge is only checked for presence, not
		// parsed.
		String s1 = laborCostInput.getText().toString();
		String s2 = materialCostInput.getText().toString();
		String s3 = surchargeInput.getText().toString();
		if (!TextUtils.isEmpty(s1)) {
			try {
				double laborCost = Double.parseDouble(s1);
				if (laborCost <= 0) {
					CommonUtils.showToast(FinishRepair.this, "人工费必须大于0元");
					return;
				}
				if (TextUtils.isEmpty(s2)) {
					CommonUtils.showToast(FinishRepair.this, "请输入材料费,没有材料费输入0");
					return;
				}
				String minMsg = checkMinimumCost(s1);// 获取最低标准
				if (!TextUtils.isEmpty(minMsg)) {
					CommonUtils.showToast(FinishRepair.this, minMsg);
					return;
				}
				// Material of 0 is allowed, but a fraction below 1 such as 0.5 is rejected.
				if (Double.parseDouble(s2) != 0 && Double.parseDouble(s2) < 1) {
					CommonUtils.showToast(FinishRepair.this, "材料费用不能小于1元");
					return;
				}
				if (TextUtils.isEmpty(s3)) {
					CommonUtils.showToast(FinishRepair.this,
							"请输入附加费,没有附加费输入0元");
					return;
				}
			} catch (Exception e) {
				CommonUtils.showToast(FinishRepair.this, "请输入数字，不要包含其他字符");
				return;
			}
		} else {
			CommonUtils.showToast(FinishRepair.this, "请输入人工费");
			return;
		}
		// The captcha query is sent only when the helper accepts the three category labels;
		// otherwise a toast from the string resources is shown.
		if (CommonUtils.areCategoryLevelsChosen(firstLevelText.getText().toString(), secondLevelText.getText()
				.toString(), thirdLevelText.getText().toString())) {
			Log.e("FinishRepair", AppConfig.workerId);
			// A "result" of "true" sends message 0 (code needed); any other value sends 1. Both
			// carry the caller's flag for captchaCheckHandler.
			OkHttpUtils
					.get()
					.url("http://203.0.113.10:8080/app/accountConfig/isCaptcha.action")
					.addParams("cityName", AppConfig.cityCode)
					.addParams("accId", order.accid).build()
					.execute(new StringCallback() {
						@Override
						public void onError(Call arg0, Exception arg1, int arg2) {
							CommonUtils.showToast(FinishRepair.this, "网络异常，请稍后重试");
						}

						@Override
						public void onResponse(String arg0, int arg1) {
							try {
								Log.e("FinishRepair", arg0.toString());
								JSONObject jsonObject = new JSONObject(arg0);
								String result = jsonObject.getString("result");
								if ("true".equals(result)) {
									Message ms = captchaCheckHandler.obtainMessage();// 获取一个消息对象，节省资源
									ms.what = 0;
									ms.obj = flag;
									captchaCheckHandler.sendMessage(ms);
								} else {
									Message ms = captchaCheckHandler.obtainMessage();// 获取一个消息对象，节省资源
									ms.what = 1;
									ms.obj = flag;
									captchaCheckHandler.sendMessage(ms);
								}
							} catch (JSONException e) {
								// A malformed reply is only logged, so nothing further happens.
								e.printStackTrace();
							}
						}
					});
		} else {
			CommonUtils
					.showToast(
							FinishRepair.this,
							getResources().getString(
									R.string.toast_regexlogin2));
		}
	}

	/**
	 * 获取验证码
	 * 
	 * @param a 请求标记
	 */
	private void requestCaptcha(final int a) {
		// Sends the current input amounts along with the flag. A reply whose "result" key is
		// absent or JSON null counts as success: it stores the code, the count, whether to prefer
		// server amounts and those amounts, then reopens the confirm dialog.
		Map<String, String> params = new HashMap<String, String>();
		params.put("methodName", "order/getCaptcha.action");
		params.put("cityName", AppConfig.cityCode);
		params.put("uidXg", AppConfig.workerId);
		params.put("orderId", order.orderId);
		params.put("flag", "" + a);
		params.put("surcharge", surchargeInput.getText().toString());
		params.put("cost", laborCostInput.getText().toString());
		params.put("costMaterial", materialCostInput.getText().toString());
		NetworkRequest request = new NetworkRequest(this, params);
		request.setCallback(new NetworkRequest.ResponseCallback() {
			@Override
			public void onResult(JSONObject result, JSONArray dataList) {
				try {
					if (result.isNull("result")) {
						captchaCode = result.optString("code");// 验证码
						modifyCount = result.optInt("count");
						// When true, firstNonEmpty makes the server's non-empty amounts win over
						// the typed ones in both the dialog and the submission.
						useServerAmounts = result.optBoolean("flag");
						serverSurcharge = result.optString("surcharge");
						serverCostMaterial = result.optString("costMaterial");
						serverCost = result.optString("cost");
						if (confirmDialog != null && confirmDialog.isShowing()) {
							dismissConfirmDialog();
						}
						// 弹出结算确认框
						showConfirmDialog();
					} else {
						// Any reply with a "result" value closes the screen and shows resultMsg.
						finish();
						CommonUtils.showToast(FinishRepair.this, result.get(
								"resultMsg").toString());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	// 是否优先使用后台返回的金额
	private boolean useServerAmounts;

	/**
	 * 获取拨打客户的电话号码
	 */
	private void requestAxbPhone() {
		// Asks the server for the number to dial for this order. Otherwise the customer's own
		// number is used. Either way showCallDialog follows.
		Map<String, String> params = new HashMap<String, String>();
		params.put("methodName", "axb/getAxb.action");
		params.put("cityName", AppConfig.cityCode);
		params.put("uidXg", AppConfig.workerId);
		params.put("oid", order.orderId);
		params.put("telXg", AppConfig.workerTel);
		params.put("telKh", order.tel);
		NetworkRequest request = new NetworkRequest(this, params);
		request.setCallback(new NetworkRequest.ResponseCallback() {
			@Override
			public void onResult(JSONObject result, JSONArray dataList) {
				try {
					// The cast requires a boolean "result"; anything else throws, the catch
					// swallows it, and no dialog appears.
					boolean flag = (Boolean) result.get("result");
					if (flag) {
						customerPhone = result.optString("resultMsg");
					} else {
						customerPhone = order.tel;
					}
					showCallDialog();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 设置上传图片视图
	 */
	private void initPictureGrid() {
		// displayedImages always ends with the "null" placeholder that renders as the add tile,
		// with real images before it. imageSlots holds one single-cell array per real image at the
		// same index, whose cell receives that image's upload URL.
		rootDir = Environment.getExternalStorageDirectory().getPath();// 获取根目录
		File file = new File(rootDir);
		// 当根目录不存在时新建根目录
		if (!file.exists()) {
			file.mkdirs();
		}
		// 初始化UI视图
		displayedImages.add("null");// 放一张为空的占位图片
		pictureAdapter = new com.zhy.adapter.recyclerview.CommonAdapter<String>(this, R.layout.rvitem_phone, displayedImages) {
			@Override
			protected void convert(ViewHolder holder, String str,
					final int position) {
				// The last position is the add tile; it is hidden when the list reaches
				// maxPictureCount, i.e. three photos plus the placeholder.
				if (displayedImages.size() - 1 == position) {
					holder.setImageResource(R.id.price_picture,
							R.drawable.price_add_picture);
					holder.setVisible(R.id.price_picture, true);
					holder.setVisible(R.id.price_picture_delete, false);
					if (displayedImages.size() == maxPictureCount) {
						holder.setVisible(R.id.price_picture, false);
					}
				} else {
					ImageView pictureView = (ImageView) holder
							.getView(R.id.price_picture);
					holder.setVisible(R.id.price_picture, true);
					holder.setVisible(R.id.price_picture_delete, true);
					// Loads the original image path at 104x104, skipping both memory and disk
					// caches.
					Glide.with(FinishRepair.this).load(displayedImages.get(position))
							.asBitmap().centerCrop().skipMemoryCache(true)
							.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE).override(104, 104)
							.into(pictureView);
				}
				holder.setOnClickListener(R.id.price_picture,
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// 弹出选择图片框
								if (displayedImages.size() - 1 == position) {
									showPhotoDialog(position);
								} else {
									// 调用查看大图
									Intent intent = new Intent(
											FinishRepair.this,
											PrivePictureActivity.class);
									// The viewer gets the whole list, placeholder included, plus
									// the tapped index.
									intent.putStringArrayListExtra(
											"PICTURE", displayedImages);
									intent.putExtra("POSITION",
											position);
									startActivity(intent);
								}
							}
						});
				holder.setOnClickListener(R.id.price_picture_delete,
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// 删除照片
								displayedImages.remove(position);
								String[] slot = imageSlots.remove(position);
								if (slot[0] != null) uploadedImageUrls.remove(slot[0]);
								// Deleting index 0 of [a, b, null] leaves [b, null]; the range
								// change from 0 rebinds b so its click handlers use index 0.
								pictureAdapter.notifyItemRemoved(position);
								pictureAdapter.notifyItemRangeChanged(position,
										displayedImages.size() - position);
							}
						});
			}
		};
		// 将Adapter添加到RecyclerView中
		GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
		// Three photos per row.
		pictureRecyclerView.setLayoutManager(gridLayoutManager);
		pictureRecyclerView.setAdapter(pictureAdapter);
	}

	/**
	 * 启用图片压缩
	 */
	private void enableCompress() {
		CompressConfig config = new CompressConfig.Builder().setMaxSize(50 * 1024)// 设置最大为50KB
				.setMaxPixel(800).create();// 使用最大像素为800*800进行压缩
		takePhoto.onEnableCompress(config, true);
	}

	/**
	 * 从后台获取预设金额并填入输入框
	 */
	private void loadPresetCost() {
		// Must run after determineCostMode; with costMode still 0 nothing is loaded.
		if (costMode == 1 || costMode == 2 || costMode == 3) {
			OkHttpUtils
					.post()
					.url("http://203.0.113.10:8080/app/access.action?methodName=merdiversify/goac.action")
					.addParams("cityName", AppConfig.cityCode)
					.addParams("oid", order.orderId).build()
					.execute(new StringCallback() {
						@Override
						public void onError(Call arg0, Exception arg1, int arg2) {
							Log.e("FinishRepair", arg1.toString());
						}

						@Override
						public void onResponse(String arg0, int arg1) {
							Log.e("FinishRepair", arg0);
							try {
								JSONObject jsonObject = new JSONObject(arg0);
								if ("true".equals(jsonObject
										.getString("result"))) {
									JSONObject jbo = jsonObject
											.getJSONObject("data");
									presetCost = jbo.getString("cost");// 人工费
									presetCostMaterial = jbo.getString("costMaterial");// 材料费
									presetSurcharge = jbo.getString("surcharge");// 附加费
									costType = jbo.getString("costType");// 是否可修改
									costMaterialType = jbo.getString("costMaterialType");
									surchargeType = jbo.getString("surchargeType");
									// The view updates are posted to mainHandler rather than made
									// in the callback.
									mainHandler.post(new Runnable() {
										@Override
										public void run() {
											Log.e("FinishRepair", "执行");
											// Only fields whose type is "1" are filled and locked.
											// Modes 1 and 2 already disabled all three inputs, so
											// this locking changes what the user can edit only in
											// mode 3.
											if (costType.equals("1")) {
												laborCostInput.setText(presetCost);
												laborCostInput.setEnabled(false);
											}
											if (costMaterialType.equals("1")) {
												materialCostInput.setText(presetCostMaterial);
												materialCostInput.setEnabled(false);
											}
											if (surchargeType.equals("1")) {
												surchargeInput.setText(presetSurcharge);
												surchargeInput.setEnabled(false);
											}
										}
									});
								} else {
									CommonUtils
											.showToast(
													FinishRepair.this,
													jsonObject
															.getString("resultMsg"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
		}
		// Mode 4 fills all three inputs; determineCostMode already locked them. This reply names
		// the material field cost_material, unlike the other endpoint.
		if (costMode == 4) {
			// 自动填入金额
			OkHttpUtils
					.post()
					.url("http://203.0.113.10:8080/app/access.action?methodName=merdiversify/qoi.action")
					.addParams("cityName", AppConfig.cityCode)
					.addParams("oid", order.orderId).build()
					.execute(new StringCallback() {
						@Override
						public void onError(Call arg0, Exception arg1, int arg2) {
						}

						@Override
						public void onResponse(String arg0, int arg1) {
							try {
								JSONObject jsonObject = new JSONObject(arg0);
								if ("true".equals(jsonObject
										.getString("result"))) {
									JSONObject jbo = jsonObject
											.getJSONObject("data");
									presetCost = jbo.getString("cost");// 人工费
									// Key spelled cost_material here, costMaterial in the other
									// endpoint.
									presetCostMaterial = jbo.getString("cost_material");// 材料费
									presetSurcharge = jbo.getString("surcharge");// 附加费
									mainHandler.post(new Runnable() {
										@Override
										public void run() {
											laborCostInput.setText(presetCost);
											materialCostInput.setText(presetCostMaterial);
											surchargeInput.setText(presetSurcharge);
										}
									});
								} else {
									CommonUtils
											.showToast(
													FinishRepair.this,
													jsonObject
															.getString("resultMsg"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
		}
	}

	/**
	 * 根据skuType和payType确定费用模式
	 */
	private void determineCostMode() {
		// The mapping is: skuType "1" with payType "1" gives mode 1, with payType "2" gives mode
		// 2. skuType "2" gives mode 3 whatever the payType. skuType "3" with payType "1" gives
		// mode 4, with payType "2" gives mode 5. Modes 1, 2 and 4 lock all cost inputs; any other
		// combination leaves costMode at 0.
		if (typeOne.equals(order.skuType)) {
			if (typeOne.equals(order.payType)) {
				costMode = 1;
				laborCostInput.setEnabled(false);
				materialCostInput.setEnabled(false);
				surchargeInput.setEnabled(false);
			} else if (typeTwo.equals(order.payType)) {
				costMode = 2;
				laborCostInput.setEnabled(false);
				materialCostInput.setEnabled(false);
				surchargeInput.setEnabled(false);
			}
		} else if (typeTwo.equals(order.skuType)) {
			costMode = 3;
		} else if (typeThree.equals(order.skuType)) {
			if (typeOne.equals(order.payType)) {
				costMode = 4;
				laborCostInput.setEnabled(false);
				materialCostInput.setEnabled(false);
				surchargeInput.setEnabled(false);
			} else if (typeTwo.equals(order.payType)) {
				costMode = 5;
			}
		}
	}

	/**
	 * Walks the category tree for this repair id. Every first-level entry is appended to
	 * rootItems. Children are read only for the first pre-checked first-level entry, and
	 * grandchildren only for the first pre-checked child under it.
	 */
	private void loadRepairList() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("methodName", "repair/initRepairList.action");
		params.put("cityName", AppConfig.cityCode);
		params.put("rid", order.rid);
		System.out.println(params.toString());
		NetworkRequest request = new NetworkRequest(this, params);
		request.setCallback(new NetworkRequest.ResponseCallback() {

			@Override
			public void onResult(JSONObject result, JSONArray dataList) {
				try {

					Log.e("FinishRepair", "数据是"+ result.toString());

					// The reply must contain a "repair" object; otherwise this throws before the
					// list is read, and the catch leaves the lists empty.
					result.getJSONObject("repair").optString("sid");

					JSONArray jsonArray = result.getJSONArray("list");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jo = jsonArray.getJSONObject(i);
						Map<String, String> fmap = new HashMap<String, String>();
						fmap.put("fRid", jo.optString("rid"));
						fmap.put("name", jo.optString("name"));
						fmap.put("checked", jo.optString("checked"));
						rootItems.add(fmap);
						// Once the label is set, later checked entries are still listed but not
						// expanded. If entries A and B are both checked, only A's children reach
						// childItems.
						if (firstLevelText.getText().toString().length() == 0) {
							if (jo.optBoolean("checked")) {
								selectedLevel = "12";
								firstLevelRid = jo.optString("rid");
								firstLevelText.setText(jo.optString("name"));
								JSONArray cjsonArray = jo
										.getJSONArray("children");
								for (int j = 0; j < cjsonArray.length(); j++) {
									JSONObject cjo = cjsonArray.getJSONObject(j);
									Map<String, String> cmap = new HashMap<String, String>();
									cmap.put("fRid", cjo.optString("rid"));
									cmap.put("name", cjo.optString("name"));
									cmap.put("checked", cjo.optString("checked"));
									childItems.add(cmap);
									if (secondLevelText.getText().toString().length() == 0) {
										if (cjo.optBoolean("checked")) {
											selectedLevel = "1";
											secondLevelRid = cjo.optString("rid");
											secondLevelText.setText(cjo.optString("name"));
											JSONArray tjsonArray = cjo
													.getJSONArray("children");
											for (int k = 0; k < tjsonArray
													.length(); k++) {

												JSONObject tjo = tjsonArray
														.getJSONObject(k);
												Map<String, String> tmap = new HashMap<String, String>();
												tmap.put("fRid",
														tjo.optString("rid"));
												tmap.put("name",
														tjo.optString("name"));
												tmap.put("checked",
														tjo.optString("checked"));
												grandChildItems.add(tmap);
												if (thirdLevelText.getText().toString()
														.length() == 0) {
													if (tjo.optBoolean("checked")) {
														thirdLevelText.setText(tjo.optString("name"));
													}
												}
											}
										}
									}
								}
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 完成维修
	 */
	private void submitRepair() {
		String remark = "";
		if (!TextUtils.isEmpty(remarkInput.getText().toString())) {
			remark = remarkInput.getText().toString();
		}
		// 将图片连接转换成字符串传入后台
		String str = "";
		// The URLs are joined with ";" and no trailing separator, e.g. [u1, u2] gives "u1;u2"; an
		// empty list sends "".
		if (uploadedImageUrls.size() > 0) {
			for (int i = 0; i < uploadedImageUrls.size(); i++) {
				if (i == uploadedImageUrls.size() - 1) {// 防止最后一个后面加分号
					str += uploadedImageUrls.get(i);
				} else {
					str += uploadedImageUrls.get(i) + ";";
				}
			}
		}
		Log.e("FinishRepair", "rid" + secondLevelRid);
		Map<String, String> params = new HashMap<String, String>();
		params.put("methodName", "order/referMaintanace.action");
		params.put("cityName", AppConfig.cityCode);
		params.put("oid", order.orderId);
		params.put("rid", secondLevelRid);// 维修id
		params.put("captcha", captchaCode);// 验证码
		params.put("uidXg", AppConfig.workerId);
		// The surcharge key is sent capitalized as "Surcharge", unlike the other keys.
		params.put("Surcharge", useServerAmounts == true ? firstNonEmpty(serverSurcharge, surchargeInput.getText()
				.toString()) : surchargeInput.getText().toString());// 附加费
		params.put("cost", useServerAmounts == true ? firstNonEmpty(serverCost, laborCostInput.getText()
				.toString()) : laborCostInput.getText().toString());// 人工费
		params.put("costMaterial", useServerAmounts == true ? firstNonEmpty(serverCostMaterial,
				materialCostInput.getText().toString()) : materialCostInput.getText().toString());
		params.put("finishImg", str);
		params.put("finishMsg", remark);
		System.out.println(params.toString());
		NetworkRequest request = new NetworkRequest(this, params);
		request.setCallback(new NetworkRequest.ResponseCallback() {
			@Override
			public void onResult(JSONObject result, JSONArray dataList) {
				try {
					// A true result with non-empty data opens the QR screen with that data, and a
					// true result with empty data just finishes. A false result finishes and shows
					// resultMsg.
					boolean flag = (Boolean) result.getBoolean("result");
					if (flag) {
						String code = result.getString("data");
						if (!TextUtils.isEmpty(code)) {
							// 返回码，跳转到二维码界面
							openQrCode(result.getString("data"));
						} else {
							finish();
						}
					} else {
						finish();
						Log.e("FinishRepair", result.get("resultMsg")
								.toString());
						CommonUtils.showToast(FinishRepair.this, result.get(
								"resultMsg").toString());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 提交商户付费订单
	 */
	private void submitMerchantPay() {
		// Sends only the remark and the joined image URLs, no amounts. On success it reports
		// "success" with code 2 and closes; on failure it shows resultMsg and stays. Network
		// errors are ignored.
		String remark = "";
		if (!TextUtils.isEmpty(remarkInput.getText().toString())) {
			remark = remarkInput.getText().toString();
		}
		// 将图片连接转换成字符串传入后台
		String str = "";
		if (uploadedImageUrls.size() > 0) {
			for (int i = 0; i < uploadedImageUrls.size(); i++) {
				if (i == uploadedImageUrls.size() - 1) {// 防止最后一个后面加分号
					str += uploadedImageUrls.get(i);
				} else {
					str += uploadedImageUrls.get(i) + ";";
				}
			}
		}
		// 调用接口
		OkHttpUtils
				.post()
				.url("http://203.0.113.10:8080/app/access.action?methodName=merdiversify/mpce.action")
				.addParams("cityName", AppConfig.cityCode)
				.addParams("oid", order.orderId)
				.addParams("finishMsg", remark)
				.addParams("finishImg", str)// 图片
				.build().execute(new StringCallback() {

					@Override
					public void onError(Call arg0, Exception arg1, int arg2) {
					}

					@Override
					public void onResponse(String arg0, int arg1) {
						Log.e("FinishRepair商户付费提交", arg0);
						try {
							JSONObject jsonObject = new JSONObject(arg0);
							if ("true".equals(jsonObject.getString("result"))) {
								// 返回结果，并且关闭FinishRepair
								Intent intent = new Intent();
								intent.putExtra("returndata", "success");
								setResult(2, intent);
								finish();
							} else {
								CommonUtils.showToast(FinishRepair.this,
										jsonObject.getString("resultMsg"));
								Log.e("FinishRepair",
										"商户付费失败"
												+ jsonObject
														.getString("resultMsg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 设置费用输入框
	 */
	private void configureInputs() {
		// Labor and material use the phone keypad; the surcharge keeps its layout input type. All
		// three go through the same decimal and space filters.
		laborCostInput.setInputType(InputType.TYPE_CLASS_PHONE);
		materialCostInput.setInputType(InputType.TYPE_CLASS_PHONE);
		CommonUtils.limitDecimalInput(laborCostInput);
		CommonUtils.limitDecimalInput(materialCostInput);
		CommonUtils.limitDecimalInput(surchargeInput);
		CommonUtils.blockSpaceInput(laborCostInput);
		CommonUtils.blockSpaceInput(materialCostInput);
		CommonUtils.blockSpaceInput(surchargeInput);
	}

	/**
	 * 上传压缩后的图片
	 */
	private void uploadPhoto() {
		// The slot is the last entry, which takeSuccess has just appended, so this must run
		// straight after it. contains compares arrays by identity, so the URL is kept only if this
		// exact slot has not been deleted meanwhile.
		File file = new File(compressedPath);
		final String[] slot = imageSlots.get(imageSlots.size() - 1);
		OkHttpUtils
				.post()
				.addFile("file", file.getName(), file)
				.url("http://203.0.113.10:8080/app/merdiversify/uploadImg.action")
				.build().execute(new StringCallback() {
					@Override
					public void onError(Call request, Exception e, int arg2) {
						// On failure the photo stays on screen, its slot stays empty and no URL is
						// added.
						CommonUtils.showToast(FinishRepair.this, "上传失败，请重新尝试");
					}

					@Override
					public void onResponse(String response, int id) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							String result = jsonObject.getString("result");
							if ("true".equals(result)) {
								uploadedUrl = jsonObject.getString("data");
								if (imageSlots.contains(slot)) {
									slot[0] = uploadedUrl;
									uploadedImageUrls.add(uploadedUrl);
								}
							} else {
								CommonUtils.showToast(FinishRepair.this, "上传失败，请重新尝试");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	void initPhoneCall() {
		requestAxbPhone();
	}

	/**
	 * On API levels above 22, a missing CALL_PHONE permission is requested with code 8, and
	 * onRequestPermissionsResult places the call after a grant. Older levels dial directly.
	 */
	public void showCallDialog() {
		View v = View.inflate(this, R.layout.phonediag_window, null);
		v.findViewById(R.id.phone_ok).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						callDialog.dismiss();
						if (Build.VERSION.SDK_INT > 22) {
							if (ContextCompat.checkSelfPermission(
									FinishRepair.this,
									Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
								ActivityCompat.requestPermissions(
										FinishRepair.this,
										new String[] { Manifest.permission.CALL_PHONE },
										8);
							} else {
								Intent intent = new Intent(Intent.ACTION_CALL,
										Uri.parse("tel:" + customerPhone));
								startActivity(intent);
							}
							CommonUtils.undimWindow(FinishRepair.this);
						} else {
							CommonUtils.undimWindow(FinishRepair.this);
							Intent intent = new Intent(Intent.ACTION_CALL, Uri
									.parse("tel:" + customerPhone));
							startActivity(intent);
						}

					}
				});
		v.findViewById(R.id.phone_cancel).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						callDialog.dismiss();
						CommonUtils.undimWindow(FinishRepair.this);
					}
				});
		TextView tv_phone = (TextView) v.findViewById(R.id.tel);
		tv_phone.setText("客户电话：" + customerPhone);
		callDialog = CommonUtils.showDimmedDialog(this, v);
	}

	/**
	 * The order must be read before loadRepairList, loadCost and determineCostMode, which all use
	 * its fields. The static lists are recreated before loadRepairList fills them. The default
	 * "fail" result covers leaving without submitting. Any exception here is only logged.
	 */
	void initViews() {
		try {
			MyApplication.getInstance().applyStatusBar(this);
			CommonUtils.setupTopbar(this, topbar, "维修详情");
			initPictureGrid();// 初始化上传图片组
			configureInputs();// 设置输入控件样式
			order = (OrderInfo) getIntent().getSerializableExtra("order");
			orderTitleText.setText(order.orderTitile);
			publishTimeText.setText(order.orderPublishTime);
			Log.e("呵呵大", order.toString());
			Intent intent = new Intent();
			intent.putExtra("returndata", "fail");
			setResult(2, intent);
			rootItems = new ArrayList<Map<String, String>>();
			childItems = new ArrayList<Map<String, String>>();
			grandChildItems = new ArrayList<Map<String, String>>();
			loadRepairList();
			loadCost();
			determineCostMode();// 确定费用模式
			loadPresetCost();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 关闭底部选择框
	 */
	public void dismissPhotoDialog() {
		if (photoDialog != null) {
			photoDialog.dismiss();
		}
	}

	public void showConfirmDialog() {
		View v = View.inflate(this, R.layout.dialog_confirm, null);
		TextView pjo1 = (TextView) v.findViewById(R.id.pjotitle);
		TextView pjo2 = (TextView) v.findViewById(R.id.pjocost);
		TextView pjo3 = (TextView) v.findViewById(R.id.pjomcost);
		TextView pjo4 = (TextView) v.findViewById(R.id.add_cost);
		TextView tv_num = (TextView) v.findViewById(R.id.tv_num);
		// For example, a count of 1 shows "2".
		tv_num.setText((3 - modifyCount) + "");
		tv_num = (TextView) v.findViewById(R.id.tv_num);
		captchaInput = (EditText) v.findViewById(R.id.et_rex);
		captchaButton = (TextView) v.findViewById(R.id.bt_rex);

		pjo1.setText(thirdLevelText.getText().toString());
		// With server amounts, the input is pre-filled with the server's code, so the user can
		// confirm as is.
		if (useServerAmounts) {
			if (!captchaInput.getText().toString().isEmpty()) {
				captchaInput.setText("");
			}
			captchaInput.setText(captchaCode);
		}
		pjo2.setText((useServerAmounts == true ? firstNonEmpty(serverCost, laborCostInput.getText()
				.toString()) : laborCostInput.getText().toString()) + "元");
		pjo3.setText((useServerAmounts == true ? firstNonEmpty(serverCostMaterial,
				materialCostInput.getText().toString()) : materialCostInput.getText().toString()) + "元");
		pjo4.setText((useServerAmounts == true ? firstNonEmpty(serverSurcharge,
				surchargeInput.getText().toString()) : surchargeInput.getText().toString()) + "元");

		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		// 180000 ms in 1000 ms ticks: captchaButton stays disabled for three minutes, and any
		// earlier timer is cancelled so only one drives it.
		countDownTimer = new CaptchaCountDownTimer(180000, 1000);
		countDownTimer.start();
		// 确认提交
		v.findViewById(R.id.notchange).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						// A missing code ends the countdown at once, calling onFinish directly, so
						// the re-request button becomes usable.
						if (TextUtils.isEmpty(captchaCode)) {
							countDownTimer.cancel();
							countDownTimer.onFinish();
							CommonUtils.showToast(FinishRepair.this, "验证码获取错误，请重新获取");
						} else if (TextUtils.isEmpty(captchaInput.getText().toString()
								.trim())) {
							// 判断返回码正确性
							CommonUtils.showToast(FinishRepair.this, "请输入回执码");
						} else if (!captchaInput.getText().toString().equals(captchaCode)) {
							CommonUtils.showToast(FinishRepair.this, "回执码不正确，请重新输入");
						} else {
							// Modes 2, 3 and 5 leave the dialog open while submitRepair runs.
							// Other modes submit merchant pay only when endType is "2", then close
							// the dialog.
							if (costMode == 2 || costMode == 3 || costMode == 5) {
								submitRepair();
							} else {
								if (order.endType.equals("2")) {
									submitMerchantPay();
								}
								dismissConfirmDialog();
							}
						}

					}
				});
		// 关闭对话框
		v.findViewById(R.id.change).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismissConfirmDialog();
					}
				});
		v.findViewById(R.id.closedialog).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismissConfirmDialog();
					}
				});
		captchaButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Re-runs validation with flag 0, which can request a fresh code for the current
				// amounts.
				validateAndSubmit(0);
			}
		});
		confirmDialog = CommonUtils.showDimmedDialog(this, v);
	}

	/**
	 * 销毁结算确认框
	 */
	public void dismissConfirmDialog() {
		// Stops the countdown even when no dialog exists; the window is undimmed only if one does.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		if (confirmDialog != null) {
			confirmDialog.dismiss();
			CommonUtils.undimWindow(this);
		}
	}

	/**
	 * 获取最低限额 ，判断是否进行修改了费用
	 */
	public void loadCost() {
		// With haveCode "0" only the minimum is kept. Otherwise the server's code, amounts and
		// count are stored too and sent to costHandler, which fills the inputs and opens the
		// confirm dialog.
		OkHttpUtils
				.get()
				.url("http://203.0.113.10:8080/app/access.action?methodName=openArea/getCost.action")
				.addParams("cityName", AppConfig.cityCode)
				.addParams("orderId", order.orderId)
				.addParams("accId", order.accid).build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call arg0, Exception arg1, int arg2) {
						CommonUtils.showToast(FinishRepair.this, "最低限额获取失败，请检查网络");
					}

					@Override
					public void onResponse(String arg0, int arg1) {
						try {
							// 解析返回结果
							JSONObject jo = new JSONObject(arg0);
							String result = jo.getString("result");
							if ("true".equals(result)) {
								JSONObject data = jo.getJSONObject("data");

								if ("0".equals(data.getString("haveCode"))) {
									leastCost = data.getString("leastCost");
									Log.e("FinishRepair", leastCost + "最低人工限额");
								} else {
									String code = data.getString("code");
									String cost = data.getString("cost");
									String costMaterial = data
											.getString("costMaterial");
									String surcharge = data
											.getString("surcharge");
									leastCost = data.getString("leastCost");
									modifyCount = Integer.parseInt(data
											.getString("count"));
									Log.e("FinishRepair", modifyCount + "修改次数");
									Message msg = costHandler.obtainMessage();
									Bundle data1 = new Bundle();
									data1.putString("code", code);
									data1.putString("cost", cost);
									data1.putString("costMaterial",
											costMaterial);
									data1.putString("surcharge", surcharge);
									msg.setData(data1);
									msg.what = 0;
									costHandler.sendMessage(msg);
								}
							} else {
								CommonUtils.showToast(FinishRepair.this,
										jo.getString("resultMsg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});
	}

	/**
	 * Gives the remark field focus and toggles the soft keyboard; the cursor is shown once the
	 * text is non-empty.
	 */
	void focusRemarkInput() {
		remarkInput.setFocusable(true);
		remarkInput.setFocusableInTouchMode(true);
		remarkInput.requestFocus();
		remarkInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() != 0) {
					remarkInput.setCursorVisible(true);
				}
			}
		});
		InputMethodManager inputMethodManager = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * 获取TakePhoto实例
	 */
	public TakePhoto getTakePhoto() {
		// Created once, lazily. The proxy routes TakePhoto calls through invoke so permission
		// checks happen first; this activity receives both results and permission callbacks.
		if (takePhoto == null) {
			takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(
					new TakePhotoImpl(this, this));
		}
		return takePhoto;
	}

	@Override
	public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
		PermissionManager.TPermissionType type = PermissionManager.checkPermission(
				TContextWrap.of(this), invokeParam.getMethod());
		if (PermissionManager.TPermissionType.WAIT.equals(type)) {
			this.invokeParam = invokeParam;
		}
		return type;
	}

	// 以下是回调
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// TakePhoto sees every result first; the request codes below are handled only when data is
		// non-null.
		getTakePhoto().onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			String returnData = data.getStringExtra("returndata");
			switch (requestCode) {
			// Codes 0 and 2 both copy "success" or "fail" into this screen's result and close it.
			case 0:
				if ("success".equals(returnData)) {
					Intent intent = new Intent();
					intent.putExtra("returndata", "success");
					setResult(2, intent);
				} else {
					Intent intent = new Intent();
					intent.putExtra("returndata", "fail");
					setResult(2, intent);
				}
				finish();
				break;
			case 1:
				// For example, with selectedLevel "1", picking a new first level clears the second
				// and third labels and their lists.
				if ("one".equals(returnData)) {
					if ("1".equals(selectedLevel)) {
						secondLevelText.setText("");
						thirdLevelText.setText("");
						childItems.clear();
						grandChildItems.clear();
					}
					firstLevelText.setText(data.getStringExtra("name"));
				} else if ("two".equals(returnData)) {
					if ("12".equals(selectedLevel)) {
						thirdLevelText.setText("");
						grandChildItems.clear();
					}
					secondLevelText.setText(data.getStringExtra("name"));
				} else {
					thirdLevelText.setText(data.getStringExtra("name"));
				}
				break;
			case 2:
				// 从二维码界面返回，返回值赋予返回数据
				if ("success".equals(returnData)) {
					Intent intent = new Intent();
					intent.putExtra("returndata", "success");
					setResult(2, intent);
				} else {
					Intent intent = new Intent();
					intent.putExtra("returndata", "fail");
					setResult(2, intent);
				}
				finish();
				break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getTakePhoto().onCreate(savedInstanceState);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		switch (requestCode) {
		// Code 8 matches the request in showCallDialog. The permission is checked again right
		// before dialing.
		case 8:
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
						+ customerPhone));
				if (ActivityCompat.checkSelfPermission(FinishRepair.this,
						Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
					return;
				}
				startActivity(intent);

			} else {
				// A false rationale flag after a denial is treated as permanently denied and shows
				// the re-enable toast.
				if (!(ActivityCompat.shouldShowRequestPermissionRationale(
						FinishRepair.this, Manifest.permission.CALL_PHONE))) {
					Toast.makeText(FinishRepair.this, "您已禁止该权限，需要重新开启。",
							Toast.LENGTH_SHORT).show();
				}

			}
			break;
		}

		// Every result is also passed to TakePhoto's manager, so a stored camera or gallery call
		// can resume.
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// 将权限结果交给TakePhoto的权限管理处理
		PermissionManager.TPermissionType type = PermissionManager
				.onRequestPermissionsResult(requestCode, permissions,
						grantResults);
		PermissionManager.handlePermissionsResult(this, type, invokeParam, this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		getTakePhoto().onSaveInstanceState(outState);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		// Stops the countdown so its callbacks no longer touch captchaButton after destroy.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		super.onDestroy();
	}

	/**
	 * 完成维修逻辑处理
	 */
	void submit() {
		// 根据费用模式选择提交方式
		if (costMode == 2 || costMode == 3 || costMode == 5) {
			// Modes 2, 3 and 5 first show a truthful-cost warning, and confirming runs
			// validateAndSubmit(1) when allowClick permits. Otherwise endType "2" validates with
			// flag 1, and anything else submits merchant pay without checks.
			FeedbackDialog withCancelDialog = new FeedbackDialog(FinishRepair.this, "请务必按照真实费用进行填写，否则由此引发的后续问题及法律风险将由您个人承担！", 0, "确认提交", "修改");
			withCancelDialog.setCancelListener(new FeedbackDialog.OnCancelListener() {
				@Override
				public void onCancel() {
					withCancelDialog.dismiss();
				}
			});
			withCancelDialog.setConfirmListener(new FeedbackDialog.OnConfirmListener() {
				@Override
				public void onConfirm() {
					if (CommonUtils.allowClick()) {
						validateAndSubmit(1);
					}
					withCancelDialog.dismiss();
				}
			});
			withCancelDialog.build();
			withCancelDialog.show();
		} else if (order.endType.equals("2")) {
			validateAndSubmit(1);
		} else {
			submitMerchantPay();
		}

	}

	@Override
	public void takeSuccess(TResult result) {
		// 将原图位置添加到list中用于查看大图
		displayedImages.add(displayedImages.size() - 1, result.getImage().getOriginalPath());
		imageSlots.add(new String[1]);
		int positionStart = displayedImages.size() - 2;
		pictureAdapter.notifyItemInserted(positionStart);
		pictureAdapter.notifyItemRangeChanged(positionStart, displayedImages.size() - positionStart);
		compressedPath = result.getImage().getCompressPath();
		// 上传图片到server端
		if (!TextUtils.isEmpty(compressedPath)) {
			uploadPhoto();
		}
	}

	@Override
	public void takeFail(TResult result, String msg) {
	}

	@Override
	public void takeCancel() {
	}

	/**
	 * 验证码倒计时
	 */
	class CaptchaCountDownTimer extends CountDownTimer {

		public CaptchaCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Re-enables the button with the re-request label.
			captchaButton.setText("重新获取");
			captchaButton.setTextSize(8);
			captchaButton.setBackgroundColor(getResources().getColor(
					R.color.themecolor));
			captchaButton.setClickable(true);

		}

		@Override
		public void onTick(long arg0) {
			captchaButton.setBackgroundColor(getResources().getColor(
					R.color.backgroundcolor));
			captchaButton.setClickable(false);
			// Shows whole seconds left, e.g. 179000 ms gives "179s".
			captchaButton.setText(arg0 / 1000 + "s");

		}
	}

}
