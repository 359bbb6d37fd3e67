/*
 * Lists the worker's entries from depositList.action, eight per page, under a Topbar, with the
 * amount passed in as extra1 shown above the list. init fills the header, sets the load-more
 * listener and loads page 1. loadOrders posts the request, and its callback appends to orders,
 * builds the adapter on page 1 or refreshes it afterwards, and advances page. onLoadMore keeps
 * loading pages until totalPage is passed. The subclass assigns the views before init runs.
 */
package com.talnevio.universalbrother.activity.center;

import android.app.Activity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.activity.MyApplication;
import com.talnevio.universalbrother.adapter.CommonAdapter;
import com.talnevio.universalbrother.adapter.ViewHolder;
import com.talnevio.universalbrother.bean.OrderInfo;
import com.talnevio.universalbrother.myview.LoadListView;
import com.talnevio.universalbrother.myview.Topbar;
import com.talnevio.universalbrother.network.NetworkRequest;
import com.talnevio.universalbrother.util.AppConfig;
import com.talnevio.universalbrother.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BailActivity extends Activity implements LoadListView.LoadMoreListener{
	Topbar topbar;
	LoadListView listView;
	TextView moneyText;

	ArrayList<OrderInfo> orders;
	CommonAdapter<OrderInfo> adapter;

	/**
	 * page is the next page to request and advances only after a response is handled. totalPage
	 * comes from the last response.
	 */
	int page=1;
	int totalPage = 0;

	void init(){
		try {
			MyApplication.getInstance().applyStatusBar(this);

			CommonUtils.initTopbar(this, topbar, getResources().getString(R.string.title_bill));

			moneyText.setText(getIntent().getStringExtra("extra1"));

			// The load-more listener is set before any data arrives, whereas AcountActivity1 sets
			// it when it builds the adapter.
			listView.setLoadDataInterface(this);

			orders=new ArrayList<OrderInfo>();
			loadOrders();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void loadOrders(){
		Map<String, String> map=new HashMap<String,String>();
		map.put("methodName", "balanceData/depositList.action");
		map.put("cityName", AppConfig.cityCode);
		map.put("xgId", AppConfig.workerId);
		map.put("currentPage", page+"");
		map.put("showCount", "8");
		new NetworkRequest(this, map).setCallback(new NetworkRequest.ResponseCallback() {
			@Override
			public void onResult(JSONObject json, JSONArray dataJson) {
				try {
					// getInt throws if totalPage is missing, so no rows are added and page stays
					// where it was.
					totalPage=json.getInt("totalPage");
					for (int i = 0; i < dataJson.length(); i++) {
						JSONObject data=dataJson.getJSONObject(i);
						OrderInfo order=new OrderInfo();
						order.orderTitile=data.optString("name");
						order.orderMoney=data.optString("dFlow");
						order.orderPublishTime=data.optString("time");
						orders.add(order);
					}
					// Page 1 attaches a new adapter over orders. Later pages append to the same
					// list and only refresh it.
					if (page==1) {
						setupAdapter();
					}else {
						adapter.notifyDataSetChanged();
					}
					page++;
					listView.finishLoading();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void setupAdapter(){
		listView.finishLoading();
		adapter=new CommonAdapter<OrderInfo>(BailActivity.this, orders, R.layout.center_acountitem) {
			@Override
			public void convert(ViewHolder holder, final OrderInfo t) {
				holder.setText2(R.id.time, t.orderPublishTime);
				holder.setText2(R.id.title, t.orderTitile);


				// Every row shows the fixed state text 已支付, whatever the record holds.
				holder.setText2(R.id.paystate, "已支付");
				int moneyColor=getResources().getColor(R.color.green1);
				// orderMoney that does not parse as a number keeps the default colour. Negative amounts
				// show red.
				try {
					if (Double.parseDouble(t.orderMoney)<0) {
						moneyColor=getResources().getColor(R.color.red);
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				holder.setTextWithColor(R.id.money, t.orderMoney+"元", moneyColor);

				RelativeLayout titleLayout=(RelativeLayout)holder.findView(R.id.titlerl);
				RelativeLayout contentLayout=(RelativeLayout)holder.findView(R.id.contentrl);
			}
		};
		listView.setAdapter(adapter);
	}


	@Override
	public void onLoadMore() {
		// With totalPage 2, pages 1 and 2 load and page becomes 3, which stops further requests.
		// Page 1 is always requested.
		if (page!=1&&page>totalPage) {
			listView.finishLoading();
			return ;
		}
		loadOrders();
	}
}
