/*
 * Shows a paged list of notices for the current city, ten per request. initView creates the list
 * and starts the first loadPage. Each successful response appends rows to items, builds the
 * adapter on page 1 or refreshes it on later pages, then advances currentPage. The list calls
 * onLoadMore when scrolled to its end, and that requests the next page while pages remain. Tapping
 * a row opens one of two content screens, depending on whether the row has content text.
 */
package com.talnevio.universalbrother.activity.more;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;

import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.activity.MyApplication;
import com.talnevio.universalbrother.activity.center.LabelContentActivity_;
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

@SuppressLint({ "JavascriptInterface", "NewApi" })
public class AdActivity extends Activity implements AdapterView.OnItemClickListener,
		LoadListView.LoadMoreListener {
	String title;

	Topbar topbar;

	LoadListView adlv;

	// Each row maps "id", "title", "content" and "url" to strings. The adapter and the click
	// handler share this list, and initView creates it before the first request.
	ArrayList<Map<String, String>> items;
	SimpleAdapter adapter;
	// currentPage is the next 1-based page to request and is advanced only after a successful
	// response. totalPages stays 0 until a response arrives.
	int currentPage = 1;
	int totalPages = 0;

	private void loadPage() {

		Map<String, String> map = new HashMap<String, String>();
		map.put("methodName", "Notice/pageList.action");
		map.put("cityName", AppConfig.cityCode);
		map.put("flag", "0");
		map.put("currentPage", currentPage + "");
		map.put("showCount", 10 + "");

		NetworkRequest req = new NetworkRequest(this, map);
		req.setCallback(new NetworkRequest.ResponseCallback() {
			@Override
			public void onResult(JSONObject job, JSONArray jarray) {
				try {
					// JSONObject.isNull is true when "result" is absent or JSON null, and here
					// that marks success. Otherwise the server's resultMsg is shown as a toast and
					// currentPage stays the same.
					if (job.isNull("result")) {
						totalPages = job.getInt("totalPage");
						for (int i = 0; i < jarray.length(); i++) {
							JSONObject j = jarray.getJSONObject(i);
							Map<String, String> map = new HashMap<String, String>();
							map.put("id", j.opt("id").toString());
							map.put("title", j.opt("title").toString());

							map.put("content", j.opt("content").toString());
							map.put("url", j.opt("url").toString());
							items.add(map);
						}

						// The adapter is built only on page 1. Later pages just notify it, because
						// it reads the same items list.
						if (currentPage == 1) {
							bindAdapter();
						} else {
							adapter.notifyDataSetChanged();
						}
						// After this step currentPage points at the page the next onLoadMore will
						// request.
						currentPage++;
						adlv.finishLoading();

					} else {

						CommonUtils.showToast(AdActivity.this,
								job.getString("resultMsg"));

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	// Builds the adapter once, mapping each row's "title" to R.id.ad_title in the more_ad_item
	// layout. Any later call only notifies the existing adapter.
	private void bindAdapter() {
		try {
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			} else {
				String[] from = new String[] { "title"};
				int[] to = new int[] { R.id.ad_title};
				adapter = new SimpleAdapter(AdActivity.this, items,
						R.layout.more_ad_item, from, to);
				adlv.setAdapter(adapter);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onLoadMore() {
		try {
			// The currentPage == 1 case allows the first request before totalPages is known. For
			// example, with totalPages 3, after three loads currentPage is 4, so 4 <= 3 fails and
			// the "all shown" toast appears instead.
			if (currentPage == 1 || currentPage <= totalPages) {
				loadPage();
			} else {
				CommonUtils.showToast(AdActivity.this, "已显示所有信息");
				adlv.finishLoading();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	void initView() {
		try {
			MyApplication.getInstance().applyStatusBar(this);
			CommonUtils.initTopbar((Activity) AdActivity.this, (View) topbar, title);
			// The list must exist before loadPage, because the response callback appends to it.
			items = new ArrayList<Map<String, String>>();
			adlv.setOnItemClickListener(this);
			adlv.setLoadDataInterface(this);
			loadPage();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		try {
			// Rows with empty content open LabelContentActivity_ with the trimmed url and the id.
			// Other rows open HelpContentActivity_ with the id and title. Both receive "ad" first
			// and currentPage last, which is the next page to load, not the page of the row.
			if (TextUtils.isEmpty(items.get(arg2).get("content"))) {
				CommonUtils.startActivityWithExtras(this,
						LabelContentActivity_.class, new String[] { "ad",
								items.get(arg2).get("url").trim(), items.get(arg2).get("id"), currentPage + "" });
			} else {
				CommonUtils.startActivityWithExtras(this,
						HelpContentActivity_.class,
						new String[] { "ad", items.get(arg2).get("id"),items.get(arg2).get("title"), currentPage + "" });
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
