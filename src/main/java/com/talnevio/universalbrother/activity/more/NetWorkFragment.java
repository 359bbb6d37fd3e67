/*
 * Lists the worker's network messages ten at a time and opens a details screen when one is tapped.
 * onCreateView finds the list and empty view, onActivityCreated registers the listeners and asks
 * for page 1, and each later page is requested through onLoadMore. Every response is parsed into
 * msgItems, which is shared with the adapter, and currentPage then moves on to the next page. An
 * empty reply shows the empty view on page 1, or a no-more-data toast on later pages. A tap marks
 * the row read on screen and in the list, then starts MsgDetailsActivity_ with that message's
 * fields.
 */
package com.talnevio.universalbrother.activity.more;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.activity.login.MsgDetailsActivity_;
import com.talnevio.universalbrother.adapter.CommonAdapter;
import com.talnevio.universalbrother.adapter.ViewHolder;
import com.talnevio.universalbrother.network.DataLoader;
import com.talnevio.universalbrother.network.NetworkRequest;
import com.talnevio.universalbrother.bean.MsgItem;
import com.talnevio.universalbrother.myview.LoadListView;
import com.talnevio.universalbrother.util.AppConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 网络消息
 */
public class NetWorkFragment extends Fragment implements AdapterView.OnItemClickListener, LoadListView.LoadMoreListener {
	
	/**
	 * Custom list view that calls onLoadMore, registered in bindListeners, and is told through
	 * finishLoading() when a later page has been handled.
	 */
	private LoadListView listView;// 显示数据列表的ListView

	/**
	 * Backing list shared by all page loads and the adapter; page 1 clears it, later pages append
	 * to it, and onItemClick indexes it by row position.
	 */
	private List<MsgItem> msgItems = new ArrayList<MsgItem>();
	private CommonAdapter adapter;
	/**
	 * Next page to request. It starts at 1 and rises by one after each non-empty response, so
	 * after a first page of 10 messages it is 2 and the next onLoadMore asks for page 2.
	 */
	private int currentPage = 1;
	/**
	 * This is the view whose id is nograborder itself; findViewById on it with that same id
	 * returns the view, so show/hideEmptyView toggle it directly.
	 */
	private View emptyView;
	/**
	 * 获取数据
	 */
	private void loadMessages(int pageIndex, boolean cacheAdMsg) {
		// Requesting page 1 starts over, so old rows are dropped before the response arrives;
		// later pages keep them and append.
		if (pageIndex == 1 && (msgItems.size() > 0)) {
			msgItems.clear();
		}
		Map<String, String> maps = new HashMap<String, String>();
		maps.put("methodName", "/message/pageList.action");
		maps.put("cityName", AppConfig.cityCode);
		maps.put("uid", AppConfig.workerId);
		// Page size of 10, sent as a string like every other parameter in the map.
		maps.put("showCount", 10 + "");
		maps.put("currentPage", pageIndex + "");
		System.out.println(maps.toString());
		// Both branches parse the reply the same way and differ only in the loader: NetworkRequest
		// here, DataLoader otherwise, whose callback also passes a success flag that the handler
		// does not read.
		if (cacheAdMsg) {
			new NetworkRequest(getActivity(), maps).setCallback(new NetworkRequest.ResponseCallback() {
				
                @Override
                public void onResult(JSONObject data, JSONArray result) {
                    try {

                        // An empty result means the end of the list on a later page but an empty
                        // inbox on page 1; currentPage is checked here, and it equals pageIndex on
                        // each call made in this class.
                        if (result.length() == 0) { // 判断数据条数
                            if (currentPage > 1) {
                                Toast.makeText(getActivity(), "没有更多数据", Toast.LENGTH_SHORT).show();
                                listView.finishLoading();
                            }
                            else {
                                showEmptyView();
                            }
                        }
                        else {
                        	hideEmptyView();
                            // optString turns missing fields into empty strings, so a message
                            // without isRead shows as read in the adapter, where only "0" counts
                            // as unread.
                            for (int i = 0; i < result.length(); i++) {
                               JSONObject item = result.getJSONObject(i);
                               MsgItem msg = new MsgItem();
                               msg.setId(item.optString("id"));
                               msg.setTitle(item.optString("title"));
                               msg.setContent(item.optString("content"));
                               msg.setSendTime(item.optString("sendTime"));
                               msg.setIsRead(item.optString("isRead"));
                               msgItems.add(msg);
                            }
                            // Only later pages come from the list's load-more trigger, so only
                            // they release its loading state.
                            if (currentPage > 1) {
                                listView.finishLoading();
                            }
                            // Advanced only after rows were added, so an empty page, or one whose
                            // parsing throws, is requested again on the next load-more.
                            currentPage++;
                            refreshAdapter(0);
                        }
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
			
		} else {
			new DataLoader(getActivity(), maps).setCallback(new DataLoader.DataResultCallback() {
                @Override
                public void onResult(JSONObject data, JSONArray result, boolean success) {
                   try {

                       if (result.length() == 0) { // 判断数据条数
                           if (currentPage > 1) {
                               Toast.makeText(getActivity(), "没有更多数据", Toast.LENGTH_SHORT).show();
                               listView.finishLoading();
                           }
                           else {
                               showEmptyView();
                           }
                       }
                       else {
                       	hideEmptyView();
                           for (int i = 0; i < result.length(); i++) {
                               JSONObject item = result.getJSONObject(i);
                               MsgItem msg = new MsgItem();
                               msg.setId(item.optString("id"));
                               msg.setTitle(item.optString("title"));
                               msg.setContent(item.optString("content"));
                               msg.setSendTime(item.optString("sendTime"));
                               msg.setIsRead(item.optString("isRead"));
                               msgItems.add(msg);
                           }
                           if (currentPage > 1) {
                               listView.finishLoading();
                           }
                           currentPage++;
                           refreshAdapter(0);
                       }
                   } catch (Exception e) {
                       e.printStackTrace();
                   }
                }
            });
			
		}

	}
	
	/**
	 * 初始化监听器
	 */
	private void initListeners() {

		bindListeners();
	}

	/**
	 * 绑定监听器
	 */
	private void bindListeners() {
		// Registers this fragment for load-more and row taps; onActivityCreated calls this before
		// the first load.
		listView.setLoadDataInterface(this);
		listView.setOnItemClickListener(this);
	}



	/**
	 * @Title: hideEmptyView
	 * @Description: 隐藏空数据的显示
	 */
	private void hideEmptyView() {
		emptyView.findViewById(R.id.nograborder).setVisibility(View.GONE);
	}

	@Override
	public void onLoadMore() {
		// Always goes through NetworkRequest and asks for the page after the last one that
		// returned rows.
		loadMessages(currentPage, true);
	
	}

	/**
	 * 初始化数据或者刷新数据
	 * 
	 * @param mode
	 *            : 模式：0加载数据
	 */
	protected void refreshAdapter(int mode) {
		// Only mode 0 does anything. The adapter is built once around msgItems itself, so later
		// pages only need notifyDataSetChanged after appending to that list.
		if (mode == 0) {// 初始化数据
			if (adapter == null) {
			adapter = new CommonAdapter<MsgItem>(getActivity(), msgItems, R.layout.msg_item) {
				@Override
				public void convert(ViewHolder holder, MsgItem msgi) {
					holder.setText2(R.id.tv_title, msgi.getTitle());
					holder.setText2(R.id.tv_content, msgi.getContent());
					holder.setText2(R.id.tv_time, msgi.getSendTime());
					// Unread rows ("0") show the iv_read marker; any other value, including an
					// empty string, hides it.
					if(!msgi.getIsRead().equals("0")){
					  holder.hideImage(R.id.iv_read);
					}else{
					  holder.showImage(R.id.iv_read);
					}
				};
			};
            listView.setAdapter(adapter);
			}else {
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * @Title: showEmptyView
	 * @Description: 显示空数据的视图
	 */
	protected void showEmptyView() {
		// Shows the empty container, hides its refresh button while keeping its space, and sets
		// the no-messages text.
		emptyView.findViewById(R.id.nograborder).setVisibility(View.VISIBLE);
		emptyView.findViewById(R.id.refreshbt).setVisibility(View.INVISIBLE);
		TextView tvTips = (TextView) emptyView.findViewById(R.id.textView1);
		tvTips.setText("当前没有任何信息。");
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.Fragment#onActivityCreated(android.os.Bundle)
	 */
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initListeners();
		// The first load runs here, after onCreateView has set listView and emptyView, which the
		// response callback uses.
		loadMessages(currentPage, true);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.Fragment#onCreateView(android.view.
	 * LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.network_msg, container, false);
		listView = (LoadListView) contentView.findViewById(R.id.newMsglist);
		emptyView = contentView.findViewById(R.id.nograborder);
		return contentView;
	}

	
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// Hides the unread marker on the tapped row at once; the item's isRead becomes "1" after
		// the details screen starts, so the marker stays hidden when the adapter rebinds rows.
		ImageView img = (ImageView) v.findViewById(R.id.iv_read);
		img.setVisibility(View.INVISIBLE);
		if (msgItems == null || msgItems.size() == 0) {
			return;
		}
		// Passes the message fields as string extras keyed title, content, time, isRead and id;
		// isRead still carries the value from before this tap.
		Intent intent = new Intent(getActivity(), MsgDetailsActivity_.class);
		intent.putExtra("title", msgItems.get(position).getTitle());
		intent.putExtra("content", msgItems.get(position).getContent());
		intent.putExtra("time", msgItems.get(position).getSendTime());
		intent.putExtra("isRead", msgItems.get(position).getIsRead());
		intent.putExtra("id", msgItems.get(position).getId());
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
		msgItems.get(position).setIsRead("1");
	}

}
