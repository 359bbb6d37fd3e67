/*
 * Shows the worker's orders as a paged, month-grouped list with pull-to-refresh and load-more. The
 * view fields are assigned from outside before initViews runs. initViews wires the refresh and
 * load-more triggers, builds the row adapter over the orders list, and starts the first load.
 * loadOrders keeps currentPage, totalPage and orders in step: a refresh resets to page one and
 * clears the list, a load-more asks for the next page, and failures put the page counter back.
 * Each parsed page is appended to orders before the adapter redraws, and tapping a row opens the
 * detail screen with that order attached.
 */
package com.talnevio.universalbrother.activity.center;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.activity.MyApplication;
import com.talnevio.universalbrother.adapter.CommonAdapter;
import com.talnevio.universalbrother.adapter.ViewHolder;
import com.talnevio.universalbrother.myview.LoadListView;
import com.talnevio.universalbrother.util.AppConfig;
import com.talnevio.universalbrother.util.CommonUtils;
import com.talnevio.universalbrother.util.DateUtils;
import com.talnevio.universalbrother.util.LoadingDialog;
import com.talnevio.universalbrother.util.LogUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单
 */
public class AccountDetailsActivity extends Activity {
    ImageView backImage;
    LoadListView listView;
    SwipeRefreshLayout refreshLayout;
    TextView emptyView;
    /**
     * Backing list for the adapter built in initViews. loadOrders clears it on refresh and appends
     * each parsed page in server order.
     */
    List<OrderResponse.OrderData.PageListBean> orders = new ArrayList<>();
    private CommonAdapter<OrderResponse.OrderData.PageListBean> adapter;
    /**
     * Starts at 1, so a load-more before any reply finds currentPage equal to totalPage and stops.
     * After a reply it holds the server's page count.
     */
    private int totalPage = 1;
    private int totalResult = 0;
    /**
     * 1-based page last requested. It is bumped before a load-more request and rolled back when
     * that request fails.
     */
    private int currentPage = 1;
    private static String searchText = "";

    /**
     * 加载数据
     */
    private void loadOrders(boolean isLoadData) {
        searchText = "";
        // true means refresh (page 1, list cleared) and false means load the next page. The final
        // copy lets the callback choose which indicator to stop.
        final boolean isRefresh = isLoadData;
        // A fresh dialog is made per call, and every exit path below dismisses it, including the
        // early return when nothing is left to load.
        final LoadingDialog mLoadingDialog = new LoadingDialog(AccountDetailsActivity.this);
        mLoadingDialog.show();
        // Clears any pending load-more state on the list before a new request starts.
        listView.finishLoading();
        if(isLoadData){
            currentPage = 1;
            refreshLayout.setRefreshing(true);
            orders.clear();
        }else {
            // Example: with currentPage 3 and totalPage 3 nothing is requested. With currentPage 2
            // the counter becomes 3 and page 3 is requested.
            if(currentPage==totalPage){
                mLoadingDialog.dismiss();
                Toast.makeText(this,"已加载全部",Toast.LENGTH_SHORT).show();
                return;
            }else {
                currentPage++;
            }
        }
        // Asks for 10 orders per page for the configured city and worker, with currentPage sent as
        // text.
        OkHttpUtils.post()
                .url("http://203.0.113.46:8080/app/access.action?methodName=xgfrz/qfo.action")
                .addParams("cityName", AppConfig.cityCode)
                .addParams("uidXg", AppConfig.workerId)
                .addParams("showCount", "10")
                .addParams("currentPage",currentPage+"")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failed refresh just stops the spinner. A failed load-more undoes the
                        // increment, so the next attempt requests the same page again.
                        if (isRefresh) {
                            refreshLayout.setRefreshing(false);
                        }else {
                            currentPage--;
                            listView.finishLoading();
                        }
                        mLoadingDialog.dismiss();
                        Log.d("123456","订单异常---*******1111111111111111");
                        Toast.makeText(AccountDetailsActivity.this,"加载失败",Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        parseResponse((String) response,id);
                    }

                    public void parseResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // A false result flag ends handling here, before the list or adapter
                            // is touched.
                            boolean result = jsonObject.getBoolean("result");
                            if (!result){
                                currentPage--;
                                if (isRefresh) {
                                    refreshLayout.setRefreshing(false);
                                }else {
                                    listView.finishLoading();
                                }
                                mLoadingDialog.dismiss();
                                CommonUtils.showToast(AccountDetailsActivity.this,
                                        "加载失败");
                                return;
                            }
                            // Reading data with getString and parsing it again accepts it either
                            // as a nested object or as JSON text.
                            JSONObject data = new JSONObject(jsonObject.getString("data"));
                            // totalPage replaces the initial 1 and decides when load-more stops.
                            totalPage = data.getInt("totalPage");
                            totalResult = data.getInt("totalResult");
                            // Rows collect in a separate list and join orders only after the whole
                            // page has parsed. A missing or mistyped key in any row therefore
                            // leaves orders as it was.
                            List<OrderResponse.OrderData.PageListBean> orderDatas = new ArrayList<>();
                            JSONArray array = data.getJSONArray("pageList");
                            for(int i=0;i<array.length();i++){
                                JSONObject obj = array.getJSONObject(i);
                                OrderResponse.OrderData.PageListBean bean = new OrderResponse.OrderData.PageListBean();
                                // Every key is required: getString and getInt throw JSONException
                                // when a key is absent or not convertible, which sends control to
                                // the catch block. Both uidkh and uid_kh are read, into different
                                // setters.
                                bean.setAddress(obj.getString("address"));
                                bean.setAdvance(obj.getInt("advance"));
                                bean.setBalanceState(obj.getString("balanceState"));
                                bean.setCashPay(obj.getInt("cashPay"));
                                bean.setConsumptionAct(obj.getInt("consumptionAct"));
                                bean.setCost(obj.getInt("cost"));
                                bean.setCostMaterial(obj.getInt("costMaterial"));
                                bean.setFreezeIncome(obj.getInt("freezeIncome"));
                                bean.setKhName(obj.getString("khName"));
                                bean.setUidXg(obj.getInt("uidXg"));
                                bean.setUidkh(obj.getString("uidkh"));
                                bean.setUidKhValue(obj.getInt("uid_kh"));
                                bean.setSurcharge(obj.getInt("surcharge"));
                                bean.setSkuName(obj.getString("skuName"));
                                bean.setRemark(obj.getString("remark"));
                                bean.setPrice(obj.getString("price"));
                                bean.setPayTime(obj.getString("payTime"));
                                bean.setOriName(obj.getString("oriName"));
                                bean.setOri(obj.getInt("ori"));
                                bean.setOremark(obj.getString("oremark"));
                                bean.setLimiteFlag(obj.getString("limiteFlag"));
                                bean.setOnum(obj.getString("onum"));
                                bean.setOpic(obj.getString("opic"));
                                bean.setYuyueTime(obj.getString("yuyueTime"));
                                bean.setOid(obj.getString("oid"));
                                bean.setDownTime(obj.getString("downTime"));
                                orderDatas.add(bean);
                            }
                            orders.addAll(orderDatas);
                            if (orders.size() == 0) {
                                // 没有数据显示空文字图
                                emptyView.setVisibility(View.VISIBLE);
                            } else {
                                emptyView.setVisibility(View.GONE);
                            }
                        }catch (JSONException e){
                            // On a parse failure only load-more rolls the page back. A refresh
                            // keeps currentPage at 1, and the list stays cleared.
                            e.printStackTrace();
                            if (!isRefresh) {
                                currentPage--;
                            }
                            CommonUtils.showToast(AccountDetailsActivity.this,
                                    "加载失败");
                        }
                        // Reached after both a parsed page and a parse failure, so the list
                        // redraws either way.
                        adapter.notifyDataSetChanged();
                        //恢复下拉前的状态
                        if (isRefresh) {
                            refreshLayout.setRefreshing(false);
                        }else {
                            listView.finishLoading();
                        }
                        mLoadingDialog.dismiss();
                    }
                });
    }

    void initViews() {
        searchText = "";
        MyApplication.getInstance().applyStatusBar(this);
        // Pull-down always reloads from page one.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadOrders(true);
            }
        });

        refreshLayout.setColorSchemeResources(R.color.holo_blue_bright, android.R.color.holo_green_light,
                R.color.holo_orange_light, R.color.holo_red_light);
        // Row taps are handled by the listener set on each row's item view in convert.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        // Reaching the end of the list asks for the next page.
        listView.setLoadDataInterface(new LoadListView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadOrders(false);
            }
        });

        adapter = new CommonAdapter<OrderResponse.OrderData.PageListBean>(AccountDetailsActivity.this,orders,R.layout.item_account_details) {
            @Override
            public void convert(ViewHolder helper, final OrderResponse.OrderData.PageListBean order) {
                // The current formatted date is split on '-', and its first piece is compared with
                // each order's year piece below.
                String dateTime = DateUtils.formatDate(System.currentTimeMillis());
                String[] now = dateTime.split("-");
                // The first row always shows its month header. Its month keeps any leading zero,
                // and the year is prefixed when it differs from the current one.
                if (helper.getPosition() == 0) {
                    helper.findView(R.id.time_tv).setVisibility(View.VISIBLE);
                    // downTime is taken as a date, a space and a time. The date part split on '-'
                    // gives the year, month and day pieces.
                    String[] time = order.getDownTime().split(" ")[0].split("-");
                    if (time[0].equals(now[0])) {
                        helper.setText2(R.id.time_tv, time[1] + "月");
                    } else {
                        helper.setText2(R.id.time_tv, time[0] + "年" + time[1] + "月");
                    }
                } else {
                    String[] time = order.getDownTime().split(" ");
                    String[] afterTime = time[0].split("-");
                    String[] frontTime = orders.get(helper.getPosition() - 1).getDownTime().split(" ")[0].split("-");
                    // Later rows drop a leading zero from the month only within the current year.
                    // Month piece 07 gives 7月 there, while in another year Y it gives Y年07月.
                    if (afterTime[1].startsWith("0")) {
                        if (now[0].equals(afterTime[0])) {
                            helper.setText2(R.id.time_tv, afterTime[1].substring(1) + "月");
                        } else {
                            helper.setText2(R.id.time_tv, afterTime[0] + "年" + afterTime[1] + "月");
                        }
                    } else {
                        if (now[0].equals(afterTime[0])) {
                            helper.setText2(R.id.time_tv, afterTime[1] + "月");
                        } else {
                            helper.setText2(R.id.time_tv, afterTime[0] + "年" + afterTime[1] + "月");
                        }
                    }

                    // The header is hidden when this row's month piece equals the previous row's,
                    // so a run of orders from one month shows a single header. The year pieces are
                    // not compared.
                    if (afterTime[1].equals(frontTime[1])) {
                        helper.findView(R.id.time_tv).setVisibility(View.GONE);
                    } else {
                        helper.findView(R.id.time_tv).setVisibility(View.VISIBLE);
                    }
                }

                helper.setText2(R.id.category_tv,order.getSkuName());
                // State 10 shows the advance amount with the frozen label, and state 30 shows it
                // with the abnormal label. Any other state sets neither the amount nor the label
                // text in this method.
                if (order.getBalanceState().equals("10")) {
                    helper.setText2(R.id.money_tv,order.getAdvance()+"");
                    helper.setTextColor2(R.id.money_tv,Color.parseColor("#369dec"));
                    helper.setText2(R.id.state_tv,"（冻结）");
                    helper.setTextColor2(R.id.state_tv,Color.parseColor("#369dec"));
                } else if (order.getBalanceState().equals("30")) {
                    helper.setText2(R.id.money_tv,order.getAdvance()+"");
                    helper.setTextColor2(R.id.money_tv,Color.parseColor("#fb8710"));
                    helper.setText2(R.id.state_tv,"（异常）");
                    helper.setTextColor2(R.id.state_tv,Color.parseColor("#fb8710"));
                }

                helper.setText2(R.id.address_tv,order.getAddress());
                helper.setText2(R.id.ordertime_tv,order.getDownTime());
                // The order goes into the Intent as a Serializable under the key order, which the
                // detail screen reads back.
                helper.findView(R.id.item).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        LogUtil.debug(order.toString());
                        //点击进入详情页
                        Intent intent = new Intent(AccountDetailsActivity.this,AccountDetailsItemActivity_.class);
                        Bundle extra = new Bundle();
                        extra.putSerializable("order",order);
                        intent.putExtras(extra);
                        startActivity(intent);
                    }
                });
            }
        };
        // The adapter is attached before the first load, so the reply's notifyDataSetChanged has a
        // list to update.
        listView.setAdapter(adapter);
        // The initial load runs as a refresh.
        loadOrders(true);
    }

    void goBack() {
        finish();
    }
}
