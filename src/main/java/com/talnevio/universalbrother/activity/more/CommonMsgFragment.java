/*
 * A fragment showing a paged list of notices addressed to the current worker, twelve per request,
 * each row with an unread marker. onActivityCreated calls setupRecyclerView, which requests page 1
 * and configures an XRecyclerView with pull-to-refresh off and load-more on. onLoadMore raises
 * currentPage and requests that page. Responses append to messages, which the adapter shares, and
 * a totalPage of 0 shows the empty view. Tapping a row marks it read locally and opens a content
 * screen.
 */
package com.talnevio.universalbrother.activity.more;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.activity.center.LabelContentActivity_;
import com.talnevio.universalbrother.util.AppConfig;
import com.talnevio.universalbrother.util.CommonUtils;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonMsgFragment extends Fragment {
	/**
	 * Each row maps "id", "content", "url", "title" and "read" to strings. The adapter shows this
	 * same list, so appending and then calling notifyDataSetChanged is how new rows appear.
	 */
	ArrayList<Map<String, String>> messages = new ArrayList<>();
	private XRecyclerView recyclerView;
	private com.zhy.adapter.recyclerview.CommonAdapter<Map<String, String>> adapter;
	/**
	 * totalPages comes from the latest response.
	 */
	private int totalPages = 0;
	/**
	 * currentPage holds the last page requested. It is raised before each load-more request and
	 * lowered again by onError.
	 */
	private int currentPage = 1;
	private View emptyView;

	/**
	 * The parameter hides the field of the same name. Inside the callbacks, plain currentPage
	 * means the page requested, and CommonMsgFragment.this.currentPage means the field.
	 */
	private void loadMessages(final int currentPage) {
		OkHttpUtils
				.post()
				.url("http://203.0.113.10:8080/app/access.action?methodName=Notice/pageListByXgId.action")
				.addParams("cityName", AppConfig.cityCode)
				.addParams("showCount", 12 + "")
				.addParams("currentPage", currentPage + "")
				.addParams("flag", "0")
				.addParams("xgId", AppConfig.workerId)
				.build()
				.execute(new StringCallback() {

					public void handleResponse(String string, int id) {
						JSONObject json;
						try {
							json = new JSONObject(string);
							Log.e("ceshi", json.toString());
							// optString turns a boolean true into "true", so the server may send
							// result either as a boolean or as the string "true".
							if (json.optString("result").equals("true")) {
								JSONObject data = json.getJSONObject("data");
								totalPages = data.optInt("totalPage");
								// A totalPage of 0 means no messages at all, so only the empty
								// view is shown and nothing is appended.
								if (totalPages == 0) {
									showEmptyView();
									return;
								}
								hideEmptyView();
								Log.e("sss", totalPages + "" + "总"
										+ currentPage + "当");
								// For example, with totalPages 2, the third load-more asks for
								// page 3. Since 3 > 2, a "no more data" toast appears, the spinner
								// stops, and nothing is added.
								if (currentPage > totalPages) {
									Toast.makeText(getActivity(), "没有更多数据",
											Toast.LENGTH_SHORT).show();
									recyclerView.loadMoreComplete();
									return;
								}
								JSONArray jarray = data
										.getJSONArray("pageList");
								Log.e("newMsg", jarray.toString());
								for (int i = 0; i < jarray.length(); i++) {
									JSONObject j = jarray.getJSONObject(i);
									Map<String, String> map = new HashMap<String, String>();
									// optInt gives 0 for a missing or non-numeric id, so such rows
									// carry "0".
									map.put("id", j.optInt("id") + "");
									map.put("content", j.optString("content"));
									map.put("url", j.optString("url"));
									map.put("title", j.optString("title"));
									map.put("read", j.optString("read"));
									messages.add(map);
								}
								adapter.notifyDataSetChanged();
								// Only load-more requests (page > 1) started a spinner, so only
								// they need loadMoreComplete.
								if (currentPage > 1) {
									recyclerView.loadMoreComplete();
								}
							} else {
								// On a failure result the spinner is stopped and the server's
								// resultMsg is shown.
								recyclerView.loadMoreComplete();
								CommonUtils.showToast(getActivity(),
										json.optString("resultMsg"));
							}
							Log.e("NewMsgActivity", json.toString());
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(Call call, Exception e, int id) {
						Log.e("NewMsgActivity", "出错了");
						// A failed load-more sets the field back to the previous page, so the next
						// scroll retries the same page. A failure on page 1 changes nothing.
						if (currentPage > 1) {
							CommonMsgFragment.this.currentPage = currentPage - 1;
							recyclerView.loadMoreComplete();
						}
					}

					@Override
					public void onResponse(String response, int id) {
						handleResponse((String) response, id);
					}
				});
	}

	/**
	 * recyclerView配置初始化
	 */
	private void setupRecyclerView() {
		// Page 1 is requested here directly. The load-more listener below only handles pages after
		// it.
		loadMessages(1);
		// 设置布局管理器
		LinearLayoutManager layoutManager = new LinearLayoutManager(
				getActivity());
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(layoutManager);
		// 设置加载动画
		recyclerView.setLoadingMoreProgressStyle(7);
		// 禁用下拉刷新
		recyclerView.setPullRefreshEnabled(false);

		adapter = new com.zhy.adapter.recyclerview.CommonAdapter<Map<String, String>>(
				getActivity(), R.layout.more_ad_item, messages) {

			@Override
			protected void convert(ViewHolder holder, Map<String, String> t, int position) {
				holder.setText(R.id.ad_title, t.get("title"));
				// The unread marker shows when "read" is empty or holds the text "null", which is
				// what optString gives for a JSON null.
				if (TextUtils.isEmpty(t.get("read"))
						|| "null".equals(t.get("read"))) {
					holder.setVisible(R.id.newmsg_read, true);
				} else {
					holder.setVisible(R.id.newmsg_read, false);
				}
			}

		};
		adapter.setOnItemClickListener(new com.zhy.adapter.recyclerview.MultiItemTypeAdapter.OnItemClickListener() {

			@Override
			public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
				// 列表带有头部，位置减一对应数据下标
				position -= 1;
				// The marker is hidden at once on the tapped view.
				view.findViewById(R.id.newmsg_read).setVisibility(
						View.INVISIBLE);
				// Setting "read" to "1" in the row keeps the marker hidden when convert binds this
				// row again.
				messages.get(position).put("read", "1");
				// Rows with empty content open LabelContentActivity_ with the trimmed url and the
				// id. Other rows open HelpContentActivity_ with the id and title. currentPage
				// passed here is the field, the last page requested.
				if (TextUtils.isEmpty(messages.get(position).get("content"))) {
					CommonUtils.startActivityWithExtras(getActivity(),
							LabelContentActivity_.class, new String[] { "ad",
									messages.get(position).get("url").trim(),
									messages.get(position).get("id"),
									currentPage + "" });
				} else {
					CommonUtils.startActivityWithExtras(getActivity(),
							HelpContentActivity_.class, new String[] {
									"ad", messages.get(position).get("id"),
									messages.get(position).get("title"),
									currentPage + "" });
				}
			}

			@Override
			public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
				// Returning false leaves long clicks unhandled.
				return false;
			}
		});
		if (adapter != null) {
			recyclerView.setAdapter(adapter);
		}

		// 设置加载监听
		recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
			@Override
			public void onRefresh() {
			}

			@Override
			public void onLoadMore() {
				// The field is raised before the request, and onError lowers it again if the
				// request fails.
				currentPage++;
				Log.e("sss", currentPage + "" + "当");
				loadMessages(currentPage);
			}
		});
	}

	private void hideEmptyView() {
		// 设置空view的显示
		View view = emptyView.findViewById(R.id.nograborder);
		view.setVisibility(View.GONE);
	}

	/**
	 * 显示空的view
	 */
	protected void showEmptyView() {

		// 设置空view的显示
		View view = emptyView.findViewById(R.id.nograborder);
		view.setVisibility(View.VISIBLE);
		// The message text and refresh button are looked up inside the empty view. INVISIBLE hides
		// the button but keeps its space.
		TextView textView=(TextView)emptyView.findViewById(R.id.textView1);
		textView.setText("当前没有任何信息。");
		view = emptyView.findViewById(R.id.refreshbt);
		view.setVisibility(View.INVISIBLE);
	}

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// With attachToRoot false, the returned view is attached to the container by the fragment
		// manager, not here.
		View view = inflater.inflate(R.layout.common_msg, container, false);
		this.recyclerView = (XRecyclerView) view
				.findViewById(R.id.newMsg_rv_msg);
		this.emptyView = (View) view.findViewById(R.id.nograborder);
		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// This runs after onCreateView, so recyclerView and emptyView are already assigned when
		// the list is configured.
		setupRecyclerView();
	}
}
