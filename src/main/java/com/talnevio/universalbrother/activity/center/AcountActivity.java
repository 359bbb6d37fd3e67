/*
 * A screen that shows the worker's balance, frozen income and a paged list of account entries for
 * one month. loadBalanceData posts the city, worker id, page number and month, fills the summary
 * texts, and appends the entries to accountList. On the first page it builds the adapter through
 * initList; on later pages it only refreshes that adapter. pageNo, pageCount, updateTime and
 * monthOffset are shared by the month switches, load-more and the delayed refresh that runs after
 * a child screen reports "success". Tapping an entry whose state is "订单异常" fetches that order and
 * opens one of three detail screens.
 */
package com.talnevio.universalbrother.activity.center;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.activity.MyApplication;
import com.talnevio.universalbrother.adapter.CommonAdapter;
import com.talnevio.universalbrother.adapter.ViewHolder;
import com.talnevio.universalbrother.bean.Acount;
import com.talnevio.universalbrother.bean.OrderInfo;
import com.talnevio.universalbrother.myview.ExpandableHeightListView;
import com.talnevio.universalbrother.myview.LoadListView2;
import com.talnevio.universalbrother.network.NetworkRequest;
import com.talnevio.universalbrother.util.AppConfig;
import com.talnevio.universalbrother.util.CommonUtils;
import com.talnevio.universalbrother.util.Constants;
import com.talnevio.universalbrother.util.LoadingDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

public class AcountActivity extends Activity implements LoadListView2.LoadMoreListener2{
	LoadListView2 listView;
	RelativeLayout focusLayout;
	TextView totalText, monthText,totalAmountText, companyLarText,balanceText,freezeIncomeText;
	ImageView selectLeftView,selectRightView;
	LinearLayout accountLayout;

	
	/**
	 * Backing list for the adapter. It is cleared before a month or page-1 reload, and each loaded
	 * page is appended to it.
	 */
	ArrayList<Acount> accountList;
	CommonAdapter adapter;
	private String updateTime;
	/**
	 * Reloads the current month from page 1. It is reached only through the delayed message sent
	 * in onActivityResult.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			pageNo = 1;
			if(accountList != null){
				accountList.clear();
			}
			Calendar curCal = Calendar.getInstance();
			// Rebuilds updateTime from today shifted by monthOffset, so a refresh keeps the month
			// the user chose. monthText is left untouched because the month does not change.
			curCal.add(Calendar.MONTH, monthOffset);
			Date curDate = curCal.getTime();
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM");
			updateTime= formatter.format(curDate);

			loadBalanceData();

			Intent intent = new Intent();
			// Gives this activity's caller a result code 1 with a returndata extra, so the caller
			// can tell the balance changed.
			intent.putExtra("returndata","refush");
			setResult(1,intent);
		}
	};

	void initData() {
		try {
			MyApplication.getInstance().applyStatusBar(this);
			accountList = new ArrayList<Acount>();
			Date curDate =  new Date();
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM");
			// The request month is kept in yyyy-MM form. The label uses a separate Chinese
			// year/month pattern.
			updateTime= formatter.format(curDate);

			SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy年MM月");
			monthText.setText(monthFormat.format(curDate));

			loadBalanceData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Next page to request, starting at 1. It is advanced only after a non-empty page arrives.
	 */
	int pageNo = 1;
	/**
	 * Total page count reported by the server, used by onLoadMore to stop paging.
	 */
	int pageCount = 0;
	
	/**
	 * 异常订单原因
	 */
	String remark = "";
	OrderInfo orderInfo = null;

	private void loadBalanceData() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("methodName", "balanceData/listOid.action");
	
		params.put("cityName", AppConfig.cityCode);
		params.put("xgId", AppConfig.workerId);
		// Pages hold 10 entries. Together with updateTime, this selects one slice of one month's
		// records.
		params.put("currentPage", pageNo + "");
		params.put("showCount", "10");
		params.put("updateTime", updateTime);
		params.put("type", "20");
		NetworkRequest request = new NetworkRequest(this, params);
		request.setCallback(new NetworkRequest.ResponseCallback() {
			@Override
			public void onResult(JSONObject currentPageDataObj,
					JSONArray accountArray){
				try {
					// optInt yields 0 when totalPage is missing, and onLoadMore then stops after
					// page 1.
					pageCount = currentPageDataObj.optInt("totalPage");

					JSONObject dataJObj = currentPageDataObj
							.getJSONObject("datas");
					AppConfig.rechargeBalance = dataJObj.optDouble("rechargeMoney");
					AppConfig.accountBalance = dataJObj.optDouble("balance");
					// Balance and frozen income are shown exactly as the server sent them. Only
					// the total below is reformatted.
					balanceText.setText(dataJObj.opt("balance").toString());
					freezeIncomeText.setText(dataJObj.opt("freezeIncome").toString());
					// A separate try lets a non-numeric value skip only the total, not the list.
					// For example, balance 12.5 and freezeIncome 3 give "15.50" through the ##0.00
					// pattern.
					try{
						float balance=Float.parseFloat(dataJObj.opt("balance").toString());
						float freeze=Float.parseFloat(dataJObj.opt("freezeIncome").toString());
						DecimalFormat df = new DecimalFormat("##0.00");
						String totle=df.format(balance+freeze);
						totalText.setText(totle);
					}catch (Exception e){
						e.printStackTrace();
					}
					// getDouble throws when companyLar is missing. The outer catch then skips the
					// rest of this response, including the list.
					if(0!=dataJObj.getDouble("companyLar")){
						companyLarText.setVisibility(View.VISIBLE);
						companyLarText.setText("(公司赠送剩余"+dataJObj.optString("companyLar")+"元)");
					}
					// On an empty page the list is cleared and the total amount shows zero. pageNo
					// is not advanced in this branch.
					if(accountArray.length()==0){
						totalAmountText.setText("￥0.00");
						if(accountList!=null){
							accountList.clear();
						}
						if(adapter!=null){
							adapter.notifyDataSetChanged();
						}
					}else {
						// The month's total amount is taken from the first entry only.
						totalAmountText.setText("￥"+accountArray.getJSONObject(0).optString("totalAmount"));

						for (int i = 0; i < accountArray.length(); i++) {
							JSONObject accountOjb = accountArray.getJSONObject(i);
							Acount account = new Acount();
							account.title = accountOjb.optString("rName");
							account.totleMoney = accountOjb.optString("totalFee");
							account.payState = accountOjb.optString("endSignName");
							account.time = accountOjb.optString("updateTime");
							account.oid = accountOjb.optString("oid");
							ArrayList<HashMap<String, String>> costs = new ArrayList<HashMap<String, String>>();

							JSONArray costArray = accountOjb.getJSONArray("costs");
							for (int j = 0; j < costArray.length(); j++) {
								HashMap<String, String> map = new HashMap<>();
								JSONObject costObj = costArray.getJSONObject(j);
								map.put("btName", costObj.optString("btName"));
								map.put("b_flow", costObj.optString("b_flow"));
								// Only cost lines whose isshow is "1" are kept, so an entry's
								// costs may be empty even when the server sent some.
								if ("1".equals(costObj.optString("isshow"))) {
									costs.add(map);
								}
							}
							account.costs = costs;
							accountList.add(account);
						}
						// Page 1 builds a new adapter over accountList. Later pages only refresh
						// the existing one, which therefore must already exist.
						if (pageNo == 1) {
							initList();
						} else {
							adapter.notifyDataSetChanged();
						}
						pageNo++;
						listView.finishLoading();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		});
	}

	private void initList() {
		listView.finishLoading();
		// Each row shows time, title, amount and state, plus a nested list of its cost lines that
		// can be expanded.
		adapter = new CommonAdapter<Acount>(this, accountList, R.layout.center_acountitem) {
			@Override
			public void convert(ViewHolder holder, final Acount acount) {
				holder.setText2(R.id.time, acount.time);
				holder.setText2(R.id.title, acount.title);
				int fontColor=getResources().getColor(R.color.green1);
				// Negative amounts are drawn in red and all others in green. parseDouble throws if
				// totleMoney is not numeric.
				if(Double.parseDouble(acount.totleMoney)<0){
					fontColor=getResources().getColor(R.color.red);
				}
				holder.setTextWithColor(R.id.money,acount.totleMoney+"元",fontColor);
				if("未支付".equals(acount.payState)){
					holder.setTextWithColor(R.id.paystate,acount.payState,getResources().getColor(R.color.red));
				}else{
					holder.setTextWithColor(R.id.paystate,acount.payState,getResources().getColor(R.color.black));
				}

				RelativeLayout titleLayout = holder.findView(R.id.titlerl);
				ExpandableHeightListView detailListView = holder.findView(R.id.detaillv);
				detailListView.setAdapter(new CommonAdapter<HashMap<String, String>>(AcountActivity.this, acount.costs, R.layout.center_acount_item) {
					@Override
					public void convert(ViewHolder holder, HashMap<String, String> costs) {
						holder.setText2(R.id.feename, costs.get("btName"));
						holder.setText2(R.id.fee, costs.get("b_flow")+"元");
					}
				});

				final RelativeLayout contentView = holder.findView(R.id.contentrl);
				// The expanded flag lives on the Acount object, not the view, so recycled rows
				// show the right state.
				if(acount.show)contentView.setVisibility(View.VISIBLE);
				else contentView.setVisibility(View.GONE);

				titleLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// An entry in the "订单异常" state opens the order lookup instead of
						// expanding. Other entries toggle only when they have at least one cost
						// line.
						if (acount.payState.equals("订单异常")) {
							openUnusualOrder(acount.oid);
						} else {
							if(acount.costs.size()>0){
								if(acount.show){
									acount.show = false;
									contentView.setVisibility(View.GONE);
								}
								else{
									acount.show = true;
									contentView.setVisibility(View.VISIBLE);
								}
							}
						}
					}
				});
			}
		};
		// The load-more listener is attached only once the first page arrives, so paging cannot
		// start before the adapter exists.
		listView.setLoadDataInterface(this);
		listView.setAdapter(adapter);
		focusLayout.setFocusable(true);
		focusLayout.setFocusableInTouchMode(true);
		focusLayout.requestFocus();
	}
	
	/**
	 * monthOffset has no lower bound, so the user can step back any number of months.
	 */
	void previousMonth(){
		pageNo = 1;
		monthOffset -= 1;
		refreshMonth();
	}
	/**
	 * Months relative to the current month. nextMonth keeps it at 0 or below.
	 */
	int monthOffset = 0;

	@Override
	public void onLoadMore() {
		listView.finishLoading();
		// The page-1 request always goes out. After that, loading stops once pageNo passes
		// pageCount: with pageCount 3, a fourth call sees pageNo 4 and returns.
		if(pageNo != 1){
			if(pageNo > pageCount){
				listView.finishLoading();
				return;
			}
		}

		loadBalanceData();
	}

	/**
	 * Clears the list and reloads both the request month and the month label from today shifted by
	 * monthOffset. Callers reset pageNo first.
	 */
	private void refreshMonth(){
		if(accountList != null){
			accountList.clear();
		}
		Date curDate =  new Date();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM");
		Calendar curCal = Calendar.getInstance();
		curCal.setTime(curDate);
		curCal.add(Calendar.MONTH,monthOffset);
		// With monthOffset -2, Calendar.add moves back two months, rolling over the year boundary
		// when needed.
		updateTime= formatter.format(curCal.getTime());

		SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy年MM月");
		Calendar curCal1 = Calendar.getInstance();
		curCal1.setTime(curDate);
		curCal1.add(Calendar.MONTH,monthOffset);
		// The label is formatted from curCal, the same shifted calendar used for updateTime.
		monthText.setText(monthFormat.format(curCal.getTime()));

		loadBalanceData();
	}
	
	void nextMonth(){
		// Moves forward only while behind the current month, so no future month is ever requested.
		if(monthOffset < 0){pageNo = 1;monthOffset += 1;refreshMonth();}
	}

	void openAccountDetails() {
		startActivity(new Intent(this,AccountDetailsActivity_.class));
	}

	void openLabelContent(){
		CommonUtils.startActivityWithExtras(AcountActivity.this, LabelContentActivity_.class, new String[]{"acount"});
	}
	
	void openCash() {
		try {
			// Forwards this screen's own extra1 to extra3 to the cash screen under request code 1,
			// which onActivityResult handles.
			CommonUtils.startActivityForResultWithExtras(AcountActivity.this, CashActivity_.class,1,
					new String[] {getIntent().getStringExtra("extra1"),getIntent().getStringExtra("extra2"),
							getIntent().getStringExtra("extra3") });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	void goBack() {
		finish();
	}

	void openRecharge() {
		Intent intent = new Intent(AcountActivity.this, RechargeActivity_.class);
		intent.putExtra("flag", "acount");
		intent.putExtra("from", 0);
		// Request code 0 matches the refresh case in onActivityResult.
		startActivityForResult(intent, 0);
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
	}

	void openCashFromExtras() {
		try {
			CommonUtils.startActivityForResultWithExtras(AcountActivity.this, CashActivity_.class, 1,
					new String[] {
							getIntent().getStringExtra("extra1"),
							getIntent().getStringExtra("extra2"),
							getIntent().getStringExtra("extra3") });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Results without an intent are ignored. Codes 0, 1 and 3 with returndata "success"
		// schedule a reload; any other result does nothing.
		if (intent != null ) {
			try {
				String result = intent.getStringExtra("returndata");
				switch (requestCode) {
				case 0:
					if ("success".equals(result)) {
						// The reload runs on the handler 500 ms later rather than immediately.
						handler.sendEmptyMessageDelayed(1, 500);	
					}
					break;
				case 1:
					if ("success".equals(result)) {
						handler.sendEmptyMessageDelayed(1, 500);	
					}
					break;
				case 3:
					if ("success".equals(result)) {
						handler.sendEmptyMessageDelayed(1, 500);	
					}
					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * 异常订单
	 */
	private void openUnusualOrder(String oid){
		// The dialog is dismissed on both the error and the response path before anything else
		// happens.
		final LoadingDialog loadingDialog = new LoadingDialog(this);
		loadingDialog.show();
		OkHttpUtils.post()
				.url("http://203.0.113.10:8080/api/access.action?methodName=XgDataController/abnormalCause.action")
				.addParams("cityName", AppConfig.cityCode)

				.addParams("oids", oid)


				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {
						Log.d("123456", "订单异常---*******1111111111111111");
						loadingDialog.dismiss();
						CommonUtils.showToast(AcountActivity.this, "网络异常，请稍后重试");
					}

					@Override
					public void onResponse(String response, int id) {
						Log.d("123456", "订单异常---*******1111111111111111");
						loadingDialog.dismiss();
						try {
							JSONObject jObj = new JSONObject(response);
							boolean result = jObj.getBoolean("result");
							// A false result only shows a toast, and no screen is opened.
							if (!result) {

								CommonUtils.showToast(AcountActivity.this, "订单异常，暂无数据");
								return;
							} else {
								JSONArray dataArray = jObj.getJSONArray("data");

								// The response is read by position: element 0 holds the order
								// fields, and element 1 holds the remark passed on as "yuanyin". A
								// shorter array throws and is caught below.
								JSONObject obj = dataArray.getJSONObject(0);
								Log.d("1111111111", "异常订单-------" + obj.toString());

								JSONObject obj1 = dataArray.getJSONObject(1);
								remark =obj1.optString("remark");
								Log.d("1111111111", "原因--------" + obj1.optString("remark"));
								orderInfo = new OrderInfo(
										obj.optString("oid"),obj.optString("uidKh"),obj.optString("onum"),obj.optString("pid"),obj.optString("rid"),
										obj.optString("rName"),obj.optString("yuyueTime"),CommonUtils.formatMonthDay(obj.optString("downTime")),obj.optString("uNameXg"),
										obj.optString("name"),obj.optString("rPrice"),
										obj.optString("address"),obj.optString("pName"),obj.optString("tel"),obj.optString("cost"),
										obj.optString("costMaterial"),obj.optString("fRname"),
										obj.optString("remark"),obj.optString("yuyueTime"),obj.optString("rTime"),obj.optString("rTime"),obj.optString("rTime"),
										obj.optString("isRead"),obj.optString("storeId"),obj.optString("accId"),obj.optString("latitude"),obj.optString("longitude"),
										obj.optString("surcharge"),obj.optString("commission"),obj.optString("advance"),1
										,obj.optString("accName"),obj.optString("balanceState"),obj.optString("freezeIncome"),obj.optString("cashPay"),
										obj.optString("type"),obj.optString("skuType"),obj.optString("payType"),obj.optString("endType"),
										obj.optString("costType"), obj.optString("costMaterialType"),obj.optString("surchargeType"),obj.optString("costMaterialDetails"),
										obj.optString("surchargeDetails"),obj.optString("quoteDetails"),obj.optString("quoteUrl")
								);
								orderInfo.limiteFlag = obj.optString("limiteFlag");
								orderInfo.ori =obj.optInt("ori");
								Log.d("1111111111", "异常订单详情" + orderInfo.toString());
								if (orderInfo != null) {
									Intent intent = new Intent();
									// limiteFlag decides which of three UnusualOrderActivity_
									// classes opens. Values matching neither constant open the one
									// in this package.
									if(Constants.enterpriseLimiteFlag.equals(orderInfo.limiteFlag)){
										intent.setClass(AcountActivity.this, com.talnevio.universalbrother.activity.business.graborder.UnusualOrderActivity_.class);
									}else if(Constants.groupBuyLimiteFlag.equals(orderInfo.limiteFlag)){
										intent.setClass(AcountActivity.this, com.talnevio.universalbrother.activity.groupbuy.graborder.UnusualOrderActivity_.class);
									}else {
										intent.setClass(AcountActivity.this, UnusualOrderActivity_.class);

									}
									Bundle bundle = new Bundle();
									bundle.putSerializable("order",orderInfo);
									// The remark, the oid and the serialized OrderInfo under
									// "order" are passed together in one intent.
									intent.putExtra("yuanyin",remark);
									intent.putExtra("oid",oid);
									intent.putExtras(bundle);

									startActivity(intent);
								}

							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}
}
