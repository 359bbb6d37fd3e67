/*
 * Shows one of three paged lists for the current worker and city: notification messages, payout
 * records or insurance policies, picked by the "extra1" intent extra. Each loader sends a page
 * request, parses the returned JSON array into beans and appends them to its own list. It then
 * calls refreshAdapter, which builds one CommonAdapter over that list the first time and only
 * notifies it afterwards. The shared pageNo field is the next page to fetch: it advances only
 * after a non-empty page, swipe-to-refresh resets it to 1, and the load-more callback requests it
 * again. The view fields are filled in by the subclass that sets the layout, before initViews
 * runs.
 */
package com.talnevio.universalbrother.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.activity.MyApplication;
import com.talnevio.universalbrother.adapter.CommonAdapter;
import com.talnevio.universalbrother.adapter.ViewHolder;
import com.talnevio.universalbrother.network.DataLoader;
import com.talnevio.universalbrother.network.DataLoader.DataResultCallback;
import com.talnevio.universalbrother.network.NetworkRequest;
import com.talnevio.universalbrother.network.NetworkRequest.ResponseCallback;
import com.talnevio.universalbrother.bean.Insured;
import com.talnevio.universalbrother.bean.MsgItem;
import com.talnevio.universalbrother.bean.TiXian;
import com.talnevio.universalbrother.myview.LoadListView;
import com.talnevio.universalbrother.myview.LoadListView.LoadMoreListener;
import com.talnevio.universalbrother.myview.Topbar;
import com.talnevio.universalbrother.util.CommonUtils;
import com.talnevio.universalbrother.util.AppConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 消息中心页面
 */
public class MsgActivity extends Activity implements
        SwipeRefreshLayout.OnRefreshListener, OnItemClickListener, LoadMoreListener {


    /**
     * Filled in by MsgActivity_.onViewChanged from R.id.msglist, R.id.swip and R.id.topbar before
     * initViews is called, so none of them may be used earlier.
     */
    LoadListView listView;
    SwipeRefreshLayout refreshLayout;
    Topbar topbar;

    /**
     * Looked up by initSwipeRefresh from the same R.id.swip view that refreshLayout holds; every
     * load callback calls setRefreshing(false) on it to stop the spinner.
     */
    private SwipeRefreshLayout mSwipeRefresh;


    // 列表适配器
    private CommonAdapter adapter;

    // 标记相关的页面显示规则
    private String pageType;


    // MsgItem对象的集合，在listView动态显示使用。
    private List<MsgItem> msgItems = new ArrayList<MsgItem>();
    // Insureds对象的集合
    private List<Insured> insuredList = new ArrayList<Insured>();
    // 提现打款对象集合
    private List<TiXian> tixianList = new ArrayList<TiXian>();

    //页号
    private int pageNo = 1;


    /**
     * 通知消息页面
     */
    private void loadMsgPage(final int pageNo, boolean display) {
        // Page 1 means a first load or a pull-to-refresh, so old rows are dropped before the
        // request goes out. The list is cleared in place rather than replaced because the adapter
        // keeps a reference to this same list object.
        if (pageNo == 1 && msgItems.size() > 0) {
            msgItems.clear();
            if (adapter != null) adapter.notifyDataSetChanged();
        }
        Map<String, String> params = new HashMap<>();
        params.put("methodName", "/message/pageList.action");
        params.put("cityName", AppConfig.cityCode);
        params.put("uid", AppConfig.workerId);
        // The page size is fixed at 10 rows and currentPage is 1-based; for example, the third
        // load-more after the first page sends currentPage=4.
        params.put("showCount", "10");
        params.put("currentPage", pageNo + "");
        System.out.println(params.toString());
        // display is true for the first load and for load-more, which go through NetworkRequest;
        // pull-to-refresh passes false and goes through DataLoader, whose callback parses the rows
        // the same way.
        if (display)
            new NetworkRequest(this, params).setCallback(new ResponseCallback() {

			@Override
			public void onResult(JSONObject response_données, JSONArray list) {
				// Stops the pull-to-refresh spinner whether this response answers a refresh, a
				// first load or a load-more.
				mSwipeRefresh.setRefreshing(false);
				// Remembers where this page's rows begin so the catch block can remove just those
				// rows.
				int start = msgItems.size();
                try {
                        // An empty page means either the end of the data or no data at all. The
                        // field pageNo, not the parameter, decides which, because the field stays
                        // 1 until the first non-empty page arrives.
                        if (list.length() == 0) {
                            // During load-more the list is released from loading and a toast
                            // reports no more data. The counter is not advanced, so another
                            // load-more asks for the same page again.
                            if (MsgActivity.this.pageNo > 1) {
                                Toast.makeText(MsgActivity.this, "没有更多数据", Toast.LENGTH_SHORT).show();
                                listView.finishLoading();
                            } else {
                                // On the first page an empty result shows the placeholder view
                                // instead of the list.
                                showEmpty();
                            }
                        } else {
                            // optString returns an empty string for a missing key, so every bean
                            // field is non-null; the equals call on isRead in refreshAdapter
                            // relies on this.
                            for (int j = 0; j < list.length(); j++) {
                                JSONObject item = list.getJSONObject(j);
                                MsgItem msgItem = new MsgItem();
                                msgItem.setId(item.optString("id"));
                                msgItem.setTitle(item.optString("title"));
                                msgItem.setContent(item.optString("content"));
                                msgItem.setSendTime(item.optString("sendTime"));
                                msgItem.setIsRead(item.optString("isRead"));
                                msgItems.add(msgItem);
                            }
                            // finishLoading is only needed after a load-more, the request
                            // LoadListView itself started through onLoadMore.
                            if (MsgActivity.this.pageNo > 1) listView.finishLoading();
                            // Worked example: starting at 1, a first page of 10 rows makes pageNo
                            // 2, so the next onLoadMore requests currentPage=2.
                            MsgActivity.this.pageNo++;
                            // Type 0 is the message layout; the first call creates and sets the
                            // adapter, and later calls only notify it.
                            refreshAdapter(0);
                        }
                } catch (Exception e) {
                    // Parse errors are printed and rows added from this page are dropped. The page
                    // counter is not advanced, so the next load-more asks for the same page again.
                    e.printStackTrace();
                    msgItems.subList(start, msgItems.size()).clear();
                    if (adapter != null) adapter.notifyDataSetChanged();
                    if (MsgActivity.this.pageNo > 1) listView.finishLoading();
                }
			}
		});
        else new DataLoader(this, params).setCallback(new DataResultCallback() {

		// Same handling as the NetworkRequest callback above, used for pull-to-refresh; the
		// fromCache flag does not change the handling.
		@Override
		public void onResult(JSONObject jsonObject, JSONArray list, boolean fromCache) {
			mSwipeRefresh.setRefreshing(false);
			int start = msgItems.size();
            try {
                    if (list.length() == 0) {
                        if (MsgActivity.this.pageNo > 1) {
                            Toast.makeText(MsgActivity.this, "没有更多数据", Toast.LENGTH_SHORT).show();
                            listView.finishLoading();
                        } else {
                            showEmpty();
                        }
                    } else {
                        for (int j = 0; j < list.length(); j++) {
                            JSONObject item = list.getJSONObject(j);
                            MsgItem msgItem = new MsgItem();
                            msgItem.setId(item.optString("id"));
                            msgItem.setTitle(item.optString("title"));
                            msgItem.setContent(item.optString("content"));
                            msgItem.setSendTime(item.optString("sendTime"));
                            msgItem.setIsRead(item.optString("isRead"));
                            msgItems.add(msgItem);
                        }
                        if (MsgActivity.this.pageNo > 1) listView.finishLoading();
                        MsgActivity.this.pageNo++;
                        refreshAdapter(0);
                    }
            } catch (Exception e) {
                e.printStackTrace();
                msgItems.subList(start, msgItems.size()).clear();
                if (adapter != null) adapter.notifyDataSetChanged();
                if (MsgActivity.this.pageNo > 1) listView.finishLoading();
            }
		}
	});
    }

    /**
     * 台账接口
     */
    private void loadMoneyPage(int pageNo) {
        // Same page-1 reset as for messages, applied to the payout list.
        if (pageNo == 1 && tixianList.size() > 0) {
            tixianList.clear();
            if (adapter != null) adapter.notifyDataSetChanged();
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("methodName", "balanceData/pageList.action");
        params.put("cityName", AppConfig.cityCode);
        params.put("uid", AppConfig.workerId);
        params.put("showCount", "10");
        params.put("currentPage", pageNo + "");
        System.out.println(params.toString());
        // Payout records have no DataLoader path; the first load, refresh and load-more all go
        // through NetworkRequest.
        new NetworkRequest(this, params).setCallback(new ResponseCallback() {

            @Override
            public void onResult(JSONObject jsonDatas, JSONArray list) {
				mSwipeRefresh.setRefreshing(false);
				int start = tixianList.size();
                // Logs the whole response when no array came back, and the array otherwise; with a
                // null array the length call below throws and the catch block handles it.
                Log.e("list", list == null ? jsonDatas.toString() : list.toString());
                try {
                        if (list.length() == 0) {
                            if (MsgActivity.this.pageNo > 1) {
                                Toast.makeText(MsgActivity.this, "没有更多数据", Toast.LENGTH_SHORT).show();
                                listView.finishLoading();
                            } else {
                                showEmpty();
                            }
                        } else {
                            for (int j = 0; j < list.length(); j++) {
                                JSONObject item = list.getJSONObject(j);
                                TiXian tixian = new TiXian();
                                // Each JSON key is copied verbatim into a public TiXian field. The
                                // adapter later reads name, bankName, bankNo, blance, remark,
                                // ttime, type and time.
                                tixian.name = item.optString("name");
                                tixian.id = item.optString("id");
                                tixian.type = item.optString("type");
                                tixian.time = item.optString("time");

                                tixian.uid = item.optString("uid");
                                tixian.city = item.optString("city");
                                tixian.user = item.optString("user");
                                tixian.cityName = item.optString("cityName");
                                tixian.bankName = item.optString("bankName");
                                tixian.bankNo = item.optString("bankNo");
                                tixian.ttime = item.optString("ttime");
                                tixian.blance = item.optString("blance");
                                tixian.kind = item.optString("kind");
                                tixian.remark = item.optString("remark");
                                tixianList.add(tixian);
                            }
                            if (MsgActivity.this.pageNo > 1) listView.finishLoading();
                            MsgActivity.this.pageNo++;
                            // Type 3 selects the payout layout; no type 2 is used.
                            refreshAdapter(3);
                        }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Rolls back only this page's payout rows and leaves pageNo unchanged, so the
                    // page is requested again.
                    tixianList.subList(start, tixianList.size()).clear();
                    if (adapter != null) adapter.notifyDataSetChanged();
                    if (MsgActivity.this.pageNo > 1) listView.finishLoading();
                }
            }
        });
    }

    /**
     * 保险列表接口
     */
    private void loadInsurancePage(int pageNo) {
        // Same page-1 reset, applied to the insurance list.
        if (pageNo == 1 && insuredList.size() > 0) {
            insuredList.clear();
            if (adapter != null) adapter.notifyDataSetChanged();
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("methodName", "insurance/pageList.action");
        params.put("cityName", AppConfig.cityCode);
        params.put("uid", AppConfig.workerId);
        params.put("showCount", "10");
        params.put("currentPage", pageNo + "");
        System.out.println(params.toString());
        new NetworkRequest(this, params).setCallback(new ResponseCallback() {

            @Override
            public void onResult(JSONObject jsonDatas, JSONArray list) {
				mSwipeRefresh.setRefreshing(false);
				int start = insuredList.size();
                try {
                        if (list.length() == 0) {
                            if (MsgActivity.this.pageNo > 1) {
                                Toast.makeText(MsgActivity.this, "没有更多数据", Toast.LENGTH_SHORT).show();
                                listView.finishLoading();
                            } else {
                                showEmpty();
                            }
                        } else {
                            for (int j = 0; j < list.length(); j++) {
                                JSONObject item = list.getJSONObject(j);
                                Insured insured = new Insured();
                                insured.setPolicyId(item.optString("policyId"));
                                insured.setInsuredDate(item.optString("insuredDate"));
                                insured.setEffectiveTime(item.optString("effectiveTime"));
                                insured.setStatus(item.optString("status"));
                                insured.setTerminalTime(item.optString("terminalTime"));
                                insured.setWorkType(item.optString("workType"));
                                insured.setInsureName(item.optString("insureName"));
                                insuredList.add(insured);
                            }
                            if (MsgActivity.this.pageNo > 1) listView.finishLoading();
                            MsgActivity.this.pageNo++;
                            // Type 1 selects the insurance layout.
                            refreshAdapter(1);
                        }
                } catch (Exception e) {
                    e.printStackTrace();
                    insuredList.subList(start, insuredList.size()).clear();
                    if (adapter != null) adapter.notifyDataSetChanged();
                    if (MsgActivity.this.pageNo > 1) listView.finishLoading();
                }
            }
        });
    }

    /**
     * 对应不同的页面来请求不同的接口。
     */
    void initViews() {
        // initFromIntent must run first, because it sets pageType, which bindListeners reads, and
        // it issues the first request.
        initFromIntent();
        initSwipeRefresh();
        bindListeners();
    }

    /**
     * 初始化SwipeRefresh 添加相关的设置
     */
    private void initSwipeRefresh() {
        // R.id.swip is the same view already held in refreshLayout.
        mSwipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swip);
        mSwipeRefresh.setOnRefreshListener(this); 						// 设置刷新监听
        mSwipeRefresh.setColorSchemeResources(R.color.holo_blue_bright, android.R.color.holo_green_light,
                R.color.holo_orange_light, R.color.holo_red_light);		// 设置滚动条上显示的颜色
    }

    private void bindListeners() {
        // Registers this activity's onLoadMore with the list view.
        listView.setLoadDataInterface(this);
        // Only message rows are clickable, because onItemClick reads from msgItems.
        if (pageType.equals("msg")) {
            listView.setOnItemClickListener(this);
        }

    }

    /**
     * 根据不同的标题将来请求不同的数据,同时设置页面标题
     */
    private void initFromIntent() {
        MyApplication.getInstance().applyStatusBar(this);
        // "msg" and "money" select those pages; any other value, including a missing extra, falls
        // to the insurance list.
        pageType = getIntent().getStringExtra("extra1");
        // Replacing null with "" keeps the String switches here, in onLoadMore and in onRefresh
        // from throwing a NullPointerException.
        if (pageType == null) pageType = "";
        if (pageType != null) {
            switch (pageType) {
                case "msg":
                    // 加载”系统消息“
                    CommonUtils.initTopbar(this, topbar, "通知消息");
                    // pageNo is still 1 here, so this fetches the first page through
                    // NetworkRequest.
                    loadMsgPage(pageNo, true);
                    break;
                case "money":
                    // 加载“打款记录”
                    CommonUtils.initTopbar(this, topbar, "打款记录");
                    loadMoneyPage(pageNo);
                    break;
                default:
                    // 加载”保险列表“
                    CommonUtils.initTopbar(this, topbar, "保险列表");
                    loadInsurancePage(pageNo);
                    break;
            }
        }
    }

    /**
     * 根据类型创建或刷新adapter
     */
    protected void refreshAdapter(int type) {
        // The adapter is built once, for the type of the first page that loads. pageType is only
        // set in initFromIntent, so later calls come with the same type and just notify the
        // adapter.
        if (type == 0) {
            if (adapter == null) {
                adapter = new CommonAdapter<MsgItem>(this, msgItems, R.layout.msg_item) {

                    @Override
                    public void convert(ViewHolder vh, MsgItem item) {
                        vh.setText2(R.id.tv_title, item.getTitle());
                        vh.setText2(R.id.tv_content, item.getContent());
                        vh.setText2(R.id.tv_time, item.getSendTime());
                        // "0" marks an unread message and shows the iv_read indicator; any other
                        // value, including the empty string for a missing key, hides it.
                        if (!item.getIsRead().equals("0")) {
                            vh.hideImage(R.id.iv_read);
                        } else {
                            vh.showImage(R.id.iv_read);
                        }
                    }
                };
                listView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        } else if (type == 1) {

            if (adapter == null) {
                adapter = new CommonAdapter<Insured>(this, insuredList, R.layout.ins_item) {

                    @Override
                    public void convert(ViewHolder vh, Insured item) {

                        vh.setText2(R.id.tv_title, item.getPolicyId());
                        vh.setText2(R.id.tv_time, item.getTerminalTime());//保险结束时间
                        vh.setText2(R.id.time, item.getInsuredDate());//投保时间
                        vh.setText2(R.id.tv_stime, item.getEffectiveTime());//生效日期
                        vh.setText2(R.id.tv_person, item.getInsureName());
                        // Only status "1" reads as insured; every other value, the empty string
                        // included, shows as not insured.
                        if (item.getStatus().equals("1")) {
                            vh.setText2(R.id.tv_status, "已投保");
                        } else {
                            vh.setText2(R.id.tv_status, "未投保");
                        }
                        // workType "0" gets the ordinary-work label; any other value gets the
                        // high-altitude label.
                        if (item.getWorkType().equals("0")) {
                            vh.setText2(R.id.tv_clazz, "普通作业险");
                        } else {
                            vh.setText2(R.id.tv_clazz, "高空作业险");
                        }
                    }
                };
                listView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        } else if (type == 3) {// 台账
            if (adapter == null) {
                adapter = new CommonAdapter<TiXian>(this, tixianList, R.layout.tixian) {

                    @Override
                    public void convert(ViewHolder vh, TiXian tixian) {
                        vh.setText2(R.id.name, tixian.name);
                        vh.setText2(R.id.bank, tixian.bankName);
                        vh.setText2(R.id.bank_num, tixian.bankNo);
                        vh.setText2(R.id.money, tixian.blance);
                        vh.setText2(R.id.reason, tixian.remark);
                        vh.setText2(R.id.start_data,
                                CommonUtils.formatMonthDay(tixian.ttime));
                        // Type "1" shows status3 with the time field as the end date, "0" shows
                        // status2, and "2" shows status1 with a rejected label. Any other value
                        // sets neither the icon nor the end date.
                        switch (tixian.type) {
                            case "1":
                                vh.setImageRes(R.id.iv_status, R.drawable.status3);
                                // An empty time shows an error text instead of being formatted.
                                if (!TextUtils.isEmpty(tixian.time)) {
                                    vh.setText2(R.id.end_data, CommonUtils.formatMonthDay(tixian.time));
                                } else {
                                    vh.setText2(R.id.end_data, "时间格式错误");
                                }
                                break;
                            case "0":
                                vh.setImageRes(R.id.iv_status, R.drawable.status2);
                                vh.setText2(R.id.end_data, "未知");
                                break;
                            case "2":
                                vh.setImageRes(R.id.iv_status, R.drawable.status1);
                                vh.setText2(R.id.end_data, "已驳回");
                                break;
                        }
                    }
                };
                listView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Called when the first page returns no rows, for any of the three page types; the
     * placeholder, its button and its text are looked up by id on each call.
     */
    protected void showEmpty() {
        findViewById(R.id.nograborder).setVisibility(View.VISIBLE);
        findViewById(R.id.refreshbt).setVisibility(View.INVISIBLE);
        ((TextView) findViewById(R.id.textView1)).setText("当前没有任何信息。");
    }

    @Override
    public void onLoadMore() {
        // Requests the page held in pageNo, which the last non-empty load has already advanced;
        // pull-to-refresh does not pass through here.
        switch (pageType) {
            case "msg":
                // 加载”系统消息“
                loadMsgPage(pageNo, true);
                break;
            case "money":
                // 加载“打款记录”
                loadMoneyPage(pageNo);
                break;
            default:
                // 加载”保险列表“
                loadInsurancePage(pageNo);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View view, int index, long arg3) {
        // The listener is bound only for "msg" in bindListeners, so this test passes for every
        // click received here.
        if (!pageType.equals("money")) {
            ((ImageView) view.findViewById(R.id.iv_read)).setVisibility(View.INVISIBLE);
            if (msgItems == null || msgItems.size() == 0) return;
            // MsgDetailsActivity_ is launched rather than MsgDetailsActivity, because the subclass
            // sets the layout and fills the view fields.
            Intent intent = new Intent(MsgActivity.this,
                    MsgDetailsActivity_
                            .class);
            // These five extras are read back by key in MsgDetailsActivity.initViews, where isRead
            // decides whether the isRead.action request is sent.
            intent.putExtra("title", msgItems.get(index).getTitle());
            intent.putExtra("content", msgItems.get(index).getContent());
            intent.putExtra("time", msgItems.get(index).getSendTime());
            intent.putExtra("isRead", msgItems.get(index).getIsRead());
            intent.putExtra("id", msgItems.get(index).getId());
            startActivity(intent);
            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        }
    }

    /**
     * 滑动刷新
     */
    @Override
    public void onRefresh() {
        // Resetting to 1 makes the loader clear its list and makes the callback treat the result
        // as a first page, so an empty result shows the placeholder rather than a toast.
        pageNo = 1;
        switch (pageType) {
            case "msg":
                // display=false sends the message refresh through DataLoader instead of
                // NetworkRequest.
                loadMsgPage(pageNo, false);
                break;
            case "money":
                loadMoneyPage(pageNo);
                break;
            default:
                loadInsurancePage(pageNo);
                break;
        }
    }
}
