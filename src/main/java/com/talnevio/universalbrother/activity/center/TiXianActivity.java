/*
 * Runs the cash withdrawal screen: it shows the balance, checks the amount as it is typed, formats
 * the card number as it is typed, and sends a withdrawal request when the user submits. setupViews
 * must run after the view fields are assigned. It starts loadWithdrawDays, whose callback fills
 * bankAccounts with allowed day-of-month ranges. It also makes sure the intent extra "extra1"
 * holds a balance, because both the amount watcher and submit parse it. submit validates the
 * inputs, then calls tryWithdraw once per allowed range, and a range containing today leads to
 * requestCash.
 */
package com.talnevio.universalbrother.activity.center;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.activity.MyApplication;
import com.talnevio.universalbrother.activity.login.MsgActivity_;
import com.talnevio.universalbrother.myview.Topbar;
import com.talnevio.universalbrother.network.NetworkRequest;
import com.talnevio.universalbrother.util.AppConfig;
import com.talnevio.universalbrother.util.CommonUtils;
import com.talnevio.universalbrother.util.Validator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 提现
 * 
 */
public class TiXianActivity extends Activity {
	EditText tixian, bank, cardid, supplyname;
	TextView yuetv, hinttv, textView1;
	Topbar topbar;
	String title;
	/**
	 * Flat list of day numbers kept as strings in start/end pairs, so pair i sits at indexes 2i
	 * and 2i+1; an empty list makes submit use the range 20 to 22.
	 */
	List<String> bankAccounts = new ArrayList<String>();
	/**
	 * Accumulates the multi-range label text, for example "1号 - 3号,20号 - 22号", which is then
	 * placed into textView1.
	 */
	StringBuffer accountInfo = new StringBuffer();

	/**
	 * Posts a getCash request for the current city and worker, sending the amount as the text form
	 * of the double (300.0 becomes "300.0").
	 */
	private void requestCash(double money2, String bankName, String bankNo,
			String xgName) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("methodName", "balanceData/getCash.action");
		params.put("cityName", AppConfig.cityCode);
		params.put("xgId", AppConfig.workerId);
		params.put("xgName", xgName);
		params.put("money", "" + money2);
		params.put("bankName", bankName);
		params.put("bankNo", bankNo);
		NetworkRequest networkRequest = new NetworkRequest(
				TiXianActivity.this, params);

		networkRequest.setCallback(new NetworkRequest.ResponseCallback() {
			@Override
			public void onResult(JSONObject object, JSONArray array) {

				try {
					// A missing "result" key or a non-Boolean value throws, and the catch below
					// only prints it, so the screen stays open with no toast.
					if ((Boolean) object.get("result")) {

						Intent i = new Intent();
						i.putExtra("returndata", "success");
						// Result code 1 with "returndata" = "success" tells the calling screen
						// that the withdrawal was accepted before this one closes.
						setResult(1, i);
						CommonUtils.showToast(TiXianActivity.this,
								getResources().getString(R.string.order_cancle));
						CommonUtils.finishWithAnimation(TiXianActivity.this);

					} else {
						CommonUtils.showToast(TiXianActivity.this,
								object.optString("resultMsg"));
					}
				} catch (Exception e) {
					e.printStackTrace();

				}

			}
		});

	}

	/**
	 * Parses the day bounds, which throws NumberFormatException on non-numeric text; submit's
	 * outer catch absorbs it.
	 */
	private void tryWithdraw(String s, String s2, double money2,
			boolean isShowHint) {
		int start = Integer.parseInt(s);
		int end = Integer.parseInt(s2);

		int day = getDayOfMonth();
		// Both ends are inclusive: for the range "20","22", days 20, 21 and 22 submit the request
		// and day 23 shows the hint only if isShowHint is set.
		if (day >= start && day <= end) {
			// 可提现
			requestCash(money2,
					bank.getText().toString(),
					cardid.getText().toString(),
					supplyname.getText().toString());
		} else {
			if (isShowHint) {
				Toast.makeText(TiXianActivity.this, "请在每月提现日进行提现操作.",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Fetches the allowed withdrawal days for the city and turns them into bankAccounts pairs and
	 * the label text, for use by submit.
	 */
	private void loadWithdrawDays() {

		Map<String, String> params = new HashMap<String, String>();
		params.put("methodName", "balanceData/getMsg.action");
		params.put("cityName", AppConfig.cityCode);

		NetworkRequest networkRequest = new NetworkRequest(
				TiXianActivity.this, params);

		networkRequest.setCallback(new NetworkRequest.ResponseCallback() {
			@Override
			public void onResult(JSONObject object, JSONArray array) {
				// 提现日, 格式如 "20,22" 或 "1,3|20,22"
				String object2 = object.optString("data");
				if (!TextUtils.isEmpty(object2)) {
					Log.e("object", object2);
					// Example "1,3|20,22" gives bankAccounts [1,3,20,22], and the label lists both
					// ranges separated by a comma.
					if (object2.contains("|")) {
						String[] split = object2.split("\\|");
						int length = split.length;
						for (int i = 0; i < length; i++) {
							if (split[i].contains(",")) {
								String[] split2 = split[i].split(",");
								if (split2.length != 2) {
									// A segment that does not split into exactly two parts stops
									// parsing here: pairs already added stay in place and the
									// label is not updated.
									return;
								}
								accountInfo.append(split2[0] + "号 - "
										+ split2[1] + "号"
										+ (i == length - 1 ? "" : ","));
								bankAccounts.add(split2[0]);
								bankAccounts.add(split2[1]);
							}
						}
						textView1.setText("一.每月" + accountInfo.toString()
								+ "为可提现日，每名小哥每月可申请提现。");
					} else if (object2.contains(",")) {
						String[] split = object2.split(",");
						if (split.length == 2) {
							textView1.setText("一.每月" + split[0] + "号 - "
									+ split[1] + "号为可提现日，每名小哥每月可申请提现。");
							bankAccounts.add(split[0]);
							bankAccounts.add(split[1]);
						}
					}

				}

			}
		});
	}

	/**
	 * Reads the day of month (1 to 31) from the device's default calendar and time zone.
	 */
	private int getDayOfMonth() {
		Calendar calendar = Calendar.getInstance();
		return calendar.get(Calendar.DAY_OF_MONTH);

	}

	void setupViews() {
		try {
			// 加载提现日
			loadWithdrawDays();

			MyApplication.getInstance().applyStatusBar(this);

			// Writing the fallback balance back into the intent means every later read of "extra1"
			// sees a parseable value.
			if (getIntent().getStringExtra("extra1") == null)
				getIntent().putExtra("extra1", "" + AppConfig.accountBalance);
			tixian.setInputType(InputType.TYPE_CLASS_PHONE);
			cardid.setInputType(InputType.TYPE_CLASS_NUMBER);
			yuetv.setText(getIntent().getStringExtra("extra1") + "元");
			supplyname.setText(getIntent().getStringExtra("extra2"));
			tixian.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					// The balance is parsed again on every edit from the intent extra, not from
					// yuetv.
					double yue = Double.parseDouble(getIntent()
							.getStringExtra("extra1"));
					double tixianMoney = 0.0;
					try {
						tixianMoney = Double.parseDouble(tixian.getText()
								.toString());
					} catch (Exception e) {
						hinttv.setText("提现金额请输入数字，不要包含其他字符");
					}
					// The checks run in order and the first failure sets the hint. Example with a
					// balance of 500: 150 fails the multiple-of-100 check, 400 leaves 100 (below
					// 200) and is flagged, and 300 leaves exactly 200 and clears the hint.
					if (tixianMoney < 100) {
						hinttv.setText("单笔交易至少100元");
					} else if (tixianMoney % 100 != 0) {
						hinttv.setText("提现金额应为100的整数倍");
					} else if (tixianMoney > yue) {
						hinttv.setText("提现金额大于您的可用余额");
					} else if (yue - tixianMoney < 200) {
						hinttv.setText("提现后帐户余额低于200元,无法提现");
					} else {
						hinttv.setText("");
					}
				}
			});

			// Keeps the card number in groups of four digits separated by spaces and moves the
			// cursor past any spaces that were added.
			cardid.addTextChangedListener(new TextWatcher() {
				private char[] chars;
				int prevLength = 0;
				int curLength = 0;
				boolean formating = false;
				int cursor = 0;
				private StringBuffer buffer = new StringBuffer();
				int spaceCous = 0;

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					curLength = s.length();
					buffer.append(s.toString());
					// Reformatting is requested only when the length changed and exceeds 3. The
					// flag is already true during this watcher's own setText, so that nested pass
					// resets it and does nothing.
					if (curLength != prevLength && curLength > 3 && !formating) {
						formating = true;
					} else {
						formating = false;
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s,
						int start, int count, int after) {
					// Records the old length and counts the existing spaces (char 32) so
					// afterTextChanged can work out how many spaces the regrouping added.
					prevLength = s.length();
					if (buffer.length() > 0) {
						buffer.delete(0, buffer.length());
					}
					spaceCous = 0;
					int len = s.length();
					for (int i = 0; i < len; i++) {
						if (s.charAt(i) == 32) {
							spaceCous++;
						}
					}

				}

				@Override
				public void afterTextChanged(Editable s) {
					// Strips every space from the buffered text and then regroups it.
					if (formating) {
						cursor = cardid.getSelectionEnd();
						// 删除已有空格
						int index = 0;
						while (index < buffer.length()) {
							char c = buffer.charAt(index);
							if (c == 32) {
								buffer.deleteCharAt(index);
							} else {
								index++;
							}
						}
						// 每四位数字后插入一个空格
						int cous = 0;
						for (int i = 0; i < buffer.length(); i++) {
							// Each insert lengthens the buffer, so spaces land at indexes 4, 9, 14
							// and so on: "12345678" becomes "1234 5678".
							if (i % 5 == 4) {
								buffer.insert(i, ' ');
								cous++;
							}
						}
						// Example: typing a fifth digit gives "12345", with 0 old spaces and 1 new
						// one, so a cursor at 5 moves to 6, after the "5" in "1234 5".
						if (cous > spaceCous) {
							cursor = cursor + cous - spaceCous;
						}

						chars = new char[buffer.length()];
						buffer.getChars(0, buffer.length(), chars, 0);
						String str = buffer.toString();
						if (cursor > str.length()) {
							cursor = str.length();
						} else if (cursor < 0) {
							cursor = 0;
						}

						// setText fires this watcher again; the still-true formating flag makes
						// that nested pass a no-op until the flag is cleared below.
						cardid.setText(str);
						Selection.setSelection(cardid.getText(), cursor);
						formating = false;
					}
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	void goBack() {
		finish();
	}

	void openMessage() {
		CommonUtils.startActivityWithExtras(TiXianActivity.this, MsgActivity_.class,
				new String[] { "money" });
	}

	// 提现按钮
	void submit() {
		try {
			// All four fields must be non-empty before any other check runs.
			if (CommonUtils.allNotEmpty(tixian.getText().toString(), cardid.getText()
					.toString(), bank.getText().toString(), supplyname.getText()
					.toString())) {
				// Spaces added by the card formatter are removed before validation.
				if (!Validator.isBankCard(cardid.getText().toString()
						.replaceAll(" ", ""))) {
					CommonUtils.showToast(TiXianActivity.this,
							getResources().getString(R.string.toast_bank));
				} else {
					// 对提现的金额进行非法性验证
					double tixianMoney = 0.0;
					try {
						tixianMoney = Double.parseDouble(tixian.getText()
								.toString());
						if (tixianMoney < 100) {
							CommonUtils.showToast(TiXianActivity.this,
									getResources().getString(R.string.trade));
							return;
						}
					} catch (Exception e) {
						CommonUtils.showToast(TiXianActivity.this, "提现金额请输入数字，不要包含其他字符");
						return;
					}
					double yue = Double.parseDouble(getIntent()
							.getStringExtra("extra1"));
					double money = Double
							.parseDouble(tixian.getText().toString());
					// A balance under 100 is rejected first, then the amount rules are checked in
					// the same order as the live hint.
					if (yue < 100) {
						CommonUtils.showToast(TiXianActivity.this,
								getResources().getString(R.string.yuenotengouf));
					} else if (money < 100) {
						CommonUtils.showToast(TiXianActivity.this,
								getResources().getString(R.string.trade));
					} else if (money % 100 != 0) {
						CommonUtils.showToast(TiXianActivity.this,
								getResources().getString(R.string.trade1));
					} else if (money > yue) {

						CommonUtils.showToast(
								TiXianActivity.this,
								"当前"
										+ getResources().getString(
												R.string.notadequate) + money
										+ "元");

					} else {
						// Example: a balance of 500 allows at most 300, leaving 200.
						if (yue - money < 200) {
							CommonUtils.showToast(TiXianActivity.this,
									"提现后帐户余额低于200元,无法提现");
							return;
						}
						//实际提现判断
						if (bankAccounts.size() <= 2) {
							//单一日提现
							if (bankAccounts.size() == 0) {
								tryWithdraw("20", "22", money, true);
								return;
							}
							tryWithdraw(bankAccounts.get(0),
									bankAccounts.get(1), money, true);
						

						} else {
							// 多日提现(间隔天)
							int size = bankAccounts.size();
							// Only the last range shows the out-of-window hint, and only when no
							// earlier range matched.
							int day = getDayOfMonth();
							boolean matched = false;
							// matched is updated only after each call, so it reflects ranges
							// before the current one; this lets the last range suppress its hint
							// when an earlier range already covered today.
							for (int i = 0; i < size / 2; i++) {
								tryWithdraw(bankAccounts.get(i * 2),
										bankAccounts.get(i * 2 + 1), money,
										i == size / 2 - 1 && !matched);
								matched = matched
										|| (day >= Integer.parseInt(bankAccounts.get(i * 2))
												&& day <= Integer.parseInt(bankAccounts.get(i * 2 + 1)));
							}

						}

					}
				}

			} else {
				CommonUtils.showToast(TiXianActivity.this,
						getResources().getString(R.string.toast_regexlogin2));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
