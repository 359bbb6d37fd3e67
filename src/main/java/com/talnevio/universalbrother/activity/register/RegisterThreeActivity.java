/*
 * Collects a service address and one or more repair-type ids during registration, then passes them
 * on to RegisterTwoActivity_. initData restores earlier values from a serialized "bean" extra,
 * subscribes to EventBus and starts a chained fetch: the address request's callback issues the
 * repair-item request, so the two static lists fill in that order. The selected type id comes
 * either from the bean or from a JobType event, and onResume marks a non-empty id on screen.
 * submit proceeds only when both the address text and the id are non-empty.
 */
package com.talnevio.universalbrother.activity.register;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.activity.MyApplication;
import com.talnevio.universalbrother.network.NetworkRequest;
import com.talnevio.universalbrother.bean.BaseParams;
import com.talnevio.universalbrother.bean.JobType;
import com.talnevio.universalbrother.bean.RegisterOneBean;
import com.talnevio.universalbrother.util.CommonUtils;
import com.talnevio.universalbrother.util.AppConfig;
import com.talnevio.universalbrother.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 选择服务成功地区 界面
 */
public class RegisterThreeActivity extends Activity {
	String title;
	/**
	 * Public and static, so they outlive this instance; initData replaces them with new empty
	 * lists each time it runs, before any callback appends to them.
	 */
	public static ArrayList<BaseParams<Boolean>> repairItems;
	Context context = null;
	/**
	 * Treated as a comma-separated id list by the match in loadRepairItems; the empty string means
	 * nothing chosen, which submit rejects and onResume ignores.
	 */
	private String selectedTypeId = "";
	public static ArrayList<BaseParams<ArrayList<Map<String, Object>>>> addressGroups;
	/**
	 * Written by submit just before leaving for the next step.
	 */
	public static String address;
	RegisterOneBean registerBean;
	View topBar;

	EditText register_address;// 地址

	TextView flag_chosetype;// 已经选择了类型

	private boolean supplement = false;

	/**
	 * Runs from onViewChanged after the views are bound, so register_address and topBar are
	 * already looked up here.
	 */
	void initData() {

		try {
			MyApplication.getInstance().applyStatusBar(this);

			CommonUtils.initTopbar(this, topBar, "完善资料");

			// When the user comes back with earlier input, the bean supplies both the address text
			// and the previously chosen type ids.
			registerBean = (RegisterOneBean) getIntent().getSerializableExtra(
					"bean");
			if (registerBean != null) {
				register_address.setText(registerBean.getAddressNew());
				selectedTypeId = registerBean.getRid();
				LogUtil.debug("注册第二页---" + registerBean.getAddressNew() + "--"
						+ registerBean.getRid());
			}

			// Paired with unregister in onDestroy; without it onEventMainThread would never
			// receive JobType events.
			EventBus.getDefault().register(this);

			supplement = getIntent().getBooleanExtra("supplement", false);

			context = this;

			repairItems = new ArrayList<BaseParams<Boolean>>();
			addressGroups = new ArrayList<BaseParams<ArrayList<Map<String, Object>>>>();
			loadAddresses();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void loadAddresses() {

		requestAddresses();
	}

	private void requestAddresses() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("methodName", "address/listAll.action");
		params.put("cityName", AppConfig.cityCode);
		NetworkRequest request = new NetworkRequest(this, params);
		request.setCallback(new NetworkRequest.ResponseCallback() {

			@Override
			public void onResult(JSONObject obj, JSONArray result) {

				try {
					// A null "result" field is taken as success and the array is parsed; otherwise
					// the server's resultMsg is shown as a toast.
					if (obj.isNull("result")) {
						System.out.println("obj  ---------" + obj);
						if (result != null && result.length() > 0) {
							for (int i = 0; i < result.length(); i++) {
								JSONObject jsonObj = result.getJSONObject(i);
								BaseParams<ArrayList<Map<String, Object>>> arg = new BaseParams<ArrayList<Map<String, Object>>>();
								arg.id = jsonObj.opt("faid").toString();
								arg.name = jsonObj.opt("fname").toString();
								// 2级地址
								ArrayList<Map<String, Object>> childArgs = new ArrayList<Map<String, Object>>();
								JSONArray array1 = jsonObj.getJSONArray("value");

								for (int j = 0; j < array1.length(); j++) {
									JSONObject jsonObj1 = array1.getJSONObject(j);
									Map<String, Object> childArg = new HashMap<String, Object>();
									// aid is parsed to an Integer, so a non-numeric value throws
									// and the outer catch ends parsing of the remaining groups.
									childArg.put("aid", Integer.parseInt(jsonObj1.get("aid").toString()));
									childArg.put("name", jsonObj1.opt("name").toString());
									childArgs.add(childArg);
								}
								
								if (childArgs.size() == 0) {
									// skip empty groups
									continue;
								}
								
								arg.params = childArgs;
								addressGroups.add(arg);
							}
						}
					} else {
						CommonUtils.showToast(context,
								obj.optString("resultMsg"));
					}

					// Chained here rather than from initData, so repair items are requested only
					// after the address response, on both the success and the message branch.
					loadRepairItems();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
	}

	private void loadRepairItems() {

		Map<String, String> params = new HashMap<String, String>();
		params.put("methodName", "repair/listPar.action");
		params.put("cityName", AppConfig.cityCode);
		NetworkRequest request = new NetworkRequest(this, params);

		request.setCallback(new NetworkRequest.ResponseCallback() {

			@Override
			public void onResult(JSONObject obj, JSONArray result) {
				if (result != null && result.length() > 0) {
					try {
						for (int i = 0; i < result.length(); i++) {
							JSONObject jsonObj = result.getJSONObject(i);
							BaseParams<Boolean> arg = new BaseParams<Boolean>();
							arg.id = jsonObj.opt("rid").toString();
							arg.name = jsonObj.opt("name").toString();
							arg.params = false;

							// Pre-ticking happens only when a bean was restored; ids that arrive
							// later by event do not mark items here.
							if (registerBean != null) {
								// Commas on both sides force whole-id matches: with selectedTypeId
								// "3,12", id "12" gives ",3,12," containing ",12," and is ticked,
								// while id "2" looks for ",2," and is not.
								if (("," + selectedTypeId + ",").contains("," + arg.id + ",")) {
									arg.params = true;
								}
							}
							repairItems.add(arg);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}
		});
	}

	void openJobSelector() {
		CommonUtils.startActivityWithExtras(this, SelectJobActivity_.class,
				new String[] { "servicetype" });
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("result---------" + resultCode);
		// Any activity returning result code 3 closes this screen as well, whatever the request
		// code.
		if (resultCode == 3) {
			finish();

		}
	}

	void submit() {
		try {
			// Both the typed address and the selected type id must be non-empty, else a toast is
			// shown instead.
			if (CommonUtils.allNotEmpty(new String[] {
					register_address.getText().toString(), selectedTypeId })) {
				address = register_address.getText().toString();
				Intent intent = new Intent(RegisterThreeActivity.this,
						RegisterTwoActivity_.class);

				Bundle mBundle = new Bundle();
				mBundle.putString("typeIdParams", selectedTypeId);
				mBundle.putSerializable("bean", registerBean);
				if (registerBean != null) {
					LogUtil.debug("注册第二步--" + selectedTypeId + "---"
							+ registerBean.toString());
				}

				// The flag is always written explicitly, so the next screen sees the same mode
				// this one was opened with.
				if (supplement) {
					mBundle.putBoolean("supplement", true);
				} else {
					mBundle.putBoolean("supplement", false);
				}
				intent.putExtras(mBundle);

				// Request code 1; the result comes back through onActivityResult, where only the
				// result code is checked.
				startActivityForResult(intent, 1);
				overridePendingTransition(R.anim.slide_right_in,
						R.anim.slide_left_out);
			} else {
				CommonUtils
						.showToast(
								RegisterThreeActivity.this,
								getResources().getString(
										R.string.toast_regexlogin2));

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * An empty job type is ignored so an earlier choice is kept; the new id shows in
	 * flag_chosetype at the next onResume.
	 */
	@Subscribe
	public void onEventMainThread(JobType j) {
		if (!TextUtils.isEmpty(j.getJobType())) {
			selectedTypeId = j.getJobType();

		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Sets the chosen label only; nothing here resets it when the id is empty.
			if (!("").equals(selectedTypeId)) {
				flag_chosetype.setText(getResources().getString(
						R.string.haschosen));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
