/*
 * Shows the list of open orders a worker can grab. Pages of five orders are fetched from
 * order/queryOrder.action for the current city and rendered by an inline CommonAdapter, with
 * badges for commission, distance limit, assignment, advance payment and group buying, and a grab
 * button that opens a grab screen. A location client keeps the worker's position in AppConfig so
 * each row can show its straight-line distance. onActivityCreated runs the startup chain: it finds
 * the views, loads the first page, shows a once-per-version agreement dialog (or, when none is
 * shown, fetches a guide that falls back to a skills check) and then a notification prompt.
 * currentPage, totalPage and the orders list are shared by every load path (pull-to-refresh, load
 * more, refresh button, city switch, retry) and by insertOrder, which pushes orders to the top.
 */
package com.talnevio.universalbrother.activity.main.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.analytics.agent.Analytics;
import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.activity.ApiUrls;
import com.talnevio.universalbrother.activity.graborder.SelectCityActivity_;
import com.talnevio.universalbrother.activity.login.NewMsgActivity_;
import com.talnevio.universalbrother.activity.shield.graborder.GrabActivity_;
import com.talnevio.universalbrother.activity.twoskill.ResignDialog;
import com.talnevio.universalbrother.activity.twoskill.SelectSkillActivity_;
import com.talnevio.universalbrother.activity.twoskill.bean.MySkillsBean;
import com.talnevio.universalbrother.adapter.CommonAdapter;
import com.talnevio.universalbrother.adapter.ViewHolder;
import com.talnevio.universalbrother.network.JsonRequestRetrier;
import com.talnevio.universalbrother.network.DataLoader;
import com.talnevio.universalbrother.network.DialogDataLoader;
import com.talnevio.universalbrother.bean.OrderInfo;
import com.talnevio.universalbrother.myview.LoadListView;
import com.talnevio.universalbrother.myview.MyInfoView;
import com.talnevio.universalbrother.util.AppUpdater;
import com.talnevio.universalbrother.util.CommonUtils;
import com.talnevio.universalbrother.util.AppConfig;
import com.talnevio.universalbrother.util.GsonHelper;
import com.talnevio.universalbrother.util.Constants;
import com.talnevio.universalbrother.util.LogUtil;
import com.talnevio.universalbrother.util.SignUtil;
import com.talnevio.universalbrother.util.AdvertDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @intro :首页抢单fragment
 */
public class HomeFgtGrabOrder extends Fragment implements View.OnClickListener, LoadListView.LoadMoreListener,
        SwipeRefreshLayout.OnRefreshListener {
    /**
     * Message-center entry in the title bar. loadUnreadCount adds a dot to it when unread messages
     * exist, and onResume hides it when no worker id is set.
     */
    MyInfoView myInfoView;
    /**
     * Last unread count returned by the server; a failed request leaves the earlier value in
     * place.
     */
    private int unreadCount;
    /**
     * currentPage is the next page to request: it starts at 1 and goes up after each non-empty
     * page. totalPage is the server's page count, read from each successful response and compared
     * in onLoadMore.
     */
    int currentPage = 1, totalPage = 0;
    private View rootView, weakNetView;
    private SwipeRefreshLayout refreshLayout;
    private TextView cityText, titleText, ipText;
    private LoadListView orderListView;
    private View noNetView;//无网络界面
    private CommonAdapter orderAdapter;
    /**
     * Backing list shared with the adapter. A page-1 response clears it, later pages append to it,
     * and insertOrder puts pushed orders at index 0.
     */
    private ArrayList<OrderInfo> orders;
    private RelativeLayout titleLayout;
    /**
     * True between onResume and onPause.
     */
    public boolean resumed;
    /**
     * Position in orders of the row whose grab button was tapped last; onActivityResult uses it to
     * mark that order as taken.
     */
    int clickedIndex = 0;
    /**
     * Set by the location listener. Rows show a distance only while this is true and otherwise
     * show the location-failed text.
     */
    private boolean locationReady = false;//定位是否完毕
    /**
     * agreementDialog is the per-version agreement popup and ipDialog is the server address
     * picker. Both are set to null after closing, so later isShowing checks treat them as gone.
     */
    private Dialog agreementDialog, ipDialog;
    private EditText agreementInput;
    /**
     * Installed version name. It is the preferences key that records the agreement as accepted,
     * and it labels the update prompt.
     */
    private String versionName;
    /**
     * The "config" preferences, first opened in showAgreement and later read for the saved server
     * address.
     */
    SharedPreferences preferences;
    /**
     * Time of the first tap in a burst of refresh-button taps, used by the ten-second throttle in
     * onClick.
     */
    private long lastRefreshTime;
    private ResignDialog resignDialog;
    /**
     * Preset address chosen in the ip dialog's radio group, used when the text field is left
     * empty.
     */
    private String selectedIp;
    /**
     * Url and title of the guide page returned by fetchGuide; when several entries come back, only
     * the last one is kept.
     */
    private String guideUrl = null;
    String guideTitle = null;
    private AdvertDialog guideDialog = null;
    private AdvertDialog loadingDialog = null;

    /**
     * Handler that reloads the list after a delay. Message 0 comes from a city switch and reloads
     * with a progress dialog. Message 1 comes from a swipe refresh and uses the plain loader,
     * which also stops the swipe spinner.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // orders is null only before reloadOrders first runs. Once it exists, page 1
                    // is requested so that the response replaces the rows instead of appending to
                    // them.
                    if (orders != null) {
                        currentPage = 1;
                    }
                    try {
                        loadOrders(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 1:
                    if (orders != null) {
                        Log.e("HomeFgtGrabOrder", "刷新");
                        currentPage = 1;
                    }
                    try {
                        loadOrders(false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 计算两点的距离
     */
    private float distanceTo(double lat1, double lng1) {
        // Straight-line distance in metres from the worker's last fix in AppConfig to the given
        // point. Callers divide by 1000 and format with one decimal, so 1234 m is shown as "1.2".
        LatLng point1 = new LatLng(AppConfig.latitude, AppConfig.longitude);
        LatLng point2 = new LatLng(lat1, lng1);
        return AMapUtils.calculateLineDistance(point1, point2);
    }

    /**
     * 加载订单列表
     */
    private void loadOrders(boolean showDialog) {
        // notLoading is false while a request is in flight; each handled outcome below sets it
        // back to true.
        notLoading = false;
        Map<String, String> params = new HashMap<>();
        // Asks for page currentPage of five orders in AppConfig.cityCode. The app version code is
        // sent as "code", read from the package when AppConfig has not cached it, so the server
        // can answer with an update demand.
        params.put("methodName", "order/queryOrder.action");
        params.put("cityName", AppConfig.cityCode);
        params.put("currentPage", currentPage + "");
        params.put("showCount", "5");
        params.put("code", AppConfig.versionCode == 0 ? AppConfig.getVersionCode(getActivity()) + "" : AppConfig.versionCode + "");
        params.put("uidXg", AppConfig.workerId);
        // showDialog selects the loader: DialogDataLoader for loads the user starts, DataLoader
        // for swipe refresh. Both callbacks parse the response the same way; only the plain one
        // also stops the swipe spinner.
        if (showDialog) {
            DialogDataLoader dialogDataLoader = new DialogDataLoader(getActivity(), params);

            dialogDataLoader.setCallback(new DialogDataLoader.DialogResultCallback() {
                @Override
                public void onResult(JSONObject result, JSONArray data, boolean hasNetwork) {
                    // hasNetwork false means the request got no usable reply.
                    // AppConfig.networkErrorType then picks the weak-network screen (1) or the
                    // no-network screen (2); any other value shows neither.
                    if (hasNetwork) {
                        hideNetViews();
                        try {
                            Log.e("HomeFgtGrabOrder", result.toString());
                            // A missing or null "result" field marks a page of orders. When
                            // "result" is present, the response carries resultMsg for a toast and
                            // possibly an errCode.
                            if (result.isNull("result")) {
                                totalPage = result.getInt("totalPage");
                                // An empty page shows the no-order view but neither clears orders
                                // nor advances currentPage.
                                if (data.length() == 0) {
                                    showEmptyView();
                                } else {
                                    // Page 1 replaces the list and later pages append, which lets
                                    // refreshes and load-more share this one path.
                                    if (currentPage == 1) {
                                        orders.clear();
                                    }
                                    for (int i = 0; i < data.length(); i++) {
                                        JSONObject o = data.getJSONObject(i);

                                        String pName = o.optString("pName");
                                        String downTime = CommonUtils.formatMonthDay(o.optString("downTime"));
                                        // When aName is empty the street is shown; otherwise
                                        // huanName and aName are joined with no separator, so "A"
                                        // and "B" give "AB".
                                        String addr = "".equals(o.optString("aName")) ? o.optString("street") : o.optString("huanName") + o.optString("aName");

                                        // Arguments are matched by position, so several keys
                                        // appear more than once (rName, yuyueTime, rTime, accId).
                                        // The list must follow OrderInfo's parameter order. The
                                        // 1.0 and AppConfig.cityCode slots do not come from the
                                        // response.
                                        OrderInfo order = new OrderInfo(
                                                o.optString("accId"),
                                                o.optString("oid"),
                                                o.optString("uidKh"),
                                                o.optString("onum"),
                                                o.optString("pid"),
                                                o.optString("rid"),
                                                o.optString("rName"),
                                                o.optString("yuyueTime"),
                                                downTime,
                                                o.optString("uNameXg"),
                                                o.optString("name"),
                                                o.optString("rPrice"),
                                                addr,
                                                pName,
                                                o.optString("tel"),
                                                o.optString("cost"),
                                                o.optString("costMaterial"),
                                                o.optString("rName"),
                                                o.optString("remark"),
                                                o.optString("yuyueTime"),
                                                o.optString("rTime"),
                                                o.optString("rTime"),
                                                o.optString("rTime"),
                                                o.optString("isRead"),
                                                o.optString("latitude"),
                                                o.optString("longitude"),
                                                AppConfig.cityCode,
                                                o.optString("dpid"),
                                                o.optString("storeId"),
                                                o.optString("accId"),
                                                o.optString("seckillTime"),
                                                o.optString("distanceLimit"),
                                                o.optString("dgids"),
                                                o.optString("commission"),
                                                o.optString("pUid"),
                                                o.optString("advance"),
                                                1.0,
                                                o.optString("accName"),
                                                o.optString("limiteFlag"),
                                                o.optString("type"),
                                                o.optString("skuType"),
                                                o.optString("payType"),
                                                o.optString("endType"),
                                                o.optString("costType"),
                                                o.optString("costMaterialType"),
                                                o.optString("surchargeType")
                                        );
                                        // The raw downTime, address, position and the integer
                                        // fields are set after construction. ori picks the row
                                        // layout in convert, and aid drives the package text.
                                        order.downtime = o.optString("downTime");
                                        order.address = o.optString("address");
                                        order.position = o.optString("position");
                                        order.aid = o.optInt("aid");
                                        order.huan = o.optInt("huan");
                                        order.ori = o.optInt("ori");
                                        String pid = o.optString("pid");
                                        // Any pid other than "1", including an empty one, marks
                                        // the order as no longer grabbable. Its button then shows
                                        // the dead text and ignores taps.
                                        if (!"1".equals(pid)) {
                                            order.hasDead = true;
                                        }
                                        orders.add(order);
                                    }
                                    // Moves on only after a non-empty page, so onLoadMore asks for
                                    // the next one; after page 2 loads, currentPage becomes 3.
                                    currentPage++;
                                    setupOrderAdapter();
                                    notLoading = true;
                                }
                            } else {
                                notLoading = true;
                                CommonUtils.showToast(getActivity(), result.optString("resultMsg"));
                                // errCode "1000" means the server requires a newer app. The update
                                // prompt downloads from data.appurl, or from a fixed default url
                                // when that field is empty.
                                if (!result.isNull("errCode")) {
                                    Log.e("看看", result.toString());
                                    String errCode = result.optString("errCode");
                                    if (!TextUtils.isEmpty(errCode) && errCode.equals("1000")) {
                                        JSONObject object = result.getJSONObject("data");
                                        String appurl = object.optString("appurl");
                                        if (TextUtils.isEmpty(appurl)) {
                                            appurl = "http://203.0.113.10:8080/app/formal/client.apk";
                                        }
                                        Log.e("HomeFgtGrabOrder", "用的地址" + appurl);
                                        AppUpdater appUpdater = new AppUpdater(getActivity());
                                        appUpdater.showUpdatePrompt(appurl, "V" + versionName);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // A parse failure anywhere above also ends the in-flight state.
                            notLoading = true;
                            e.printStackTrace();
                        }
                    } else {
                        // The network screens replace each other, so both are hidden before one is
                        // shown.
                        if (AppConfig.networkErrorType == 1) {
                            hideNetViews();
                            showWeakNetView();
                        } else if (AppConfig.networkErrorType == 2) {
                            hideNetViews();

                            showNoNetView();

                        }
                    }
                }
            });
        } else {
            // These keys were already put above with the same values, so the map is unchanged.
            params.put("methodName", "order/queryOrder.action");
            params.put("cityName", AppConfig.cityCode);
            params.put("currentPage", currentPage + "");
            params.put("showCount", "5");
            params.put("code", AppConfig.versionCode == 0 ? AppConfig.getVersionCode(getActivity()) + "" : AppConfig.versionCode + "");
            params.put("uidXg", AppConfig.workerId);
            // Plain loader used by swipe refresh. Each outcome below calls
            // refreshLayout.setRefreshing(false) so the spinner stops.
            DataLoader loader = new DataLoader(getActivity(), params);
            loader.setCallback(new DataLoader.DataResultCallback() {
                @Override
                public void onResult(JSONObject result, JSONArray data, boolean hasNetwork) {
                    try {
                        if (hasNetwork) {
                            hideNetViews();
                            if (result.isNull("result")) {
                                totalPage = result.getInt("totalPage");
                                // Same empty-page rule as the dialog path, plus stopping the
                                // spinner.
                                if (data.length() == 0) {
                                    showEmptyView();
                                    refreshLayout.setRefreshing(false);
                                    notLoading = true;
                                } else {
                                    // Page 1 clears the old rows, so a swipe refresh replaces the
                                    // list.
                                    if (currentPage == 1) {
                                        orders.clear();
                                    }
                                    for (int i = 0; i < data.length(); i++) {
                                        JSONObject o = data.getJSONObject(i);

                                        String pName = o.optString("pName");
                                        String downTime = CommonUtils.formatMonthDay(o.optString("downTime"));
                                        String addr = "".equals(o.optString("aName")) ? o.optString("street") : o.optString("huanName") + o.optString("aName");

                                        OrderInfo order = new OrderInfo(
                                                o.optString("accId"),
                                                o.optString("oid"),
                                                o.optString("uidKh"),
                                                o.optString("onum"),
                                                o.optString("pid"),
                                                o.optString("rid"),
                                                o.optString("rName"),
                                                o.optString("yuyueTime"),
                                                downTime,
                                                o.optString("uNameXg"),
                                                o.optString("name"),
                                                o.optString("rPrice"),
                                                addr,
                                                pName,
                                                o.optString("tel"),
                                                o.optString("cost"),
                                                o.optString("costMaterial"),
                                                o.optString("rName"),
                                                o.optString("remark"),
                                                o.optString("yuyueTime"),
                                                o.optString("rTime"),
                                                o.optString("rTime"),
                                                o.optString("rTime"),
                                                o.optString("isRead"),
                                                o.optString("latitude"),
                                                o.optString("longitude"),
                                                AppConfig.cityCode,
                                                o.optString("dpid"),
                                                o.optString("storeId"),
                                                o.optString("accId"),
                                                o.optString("seckillTime"),
                                                o.optString("distanceLimit"),
                                                o.optString("dgids"),
                                                o.optString("commission"),
                                                o.optString("pUid"),
                                                o.optString("advance"),
                                                1.0,
                                                o.optString("accName"),
                                                o.optString("limiteFlag"),
                                                o.optString("type"),
                                                o.optString("skuType"),
                                                o.optString("payType"),
                                                o.optString("endType"),
                                                o.optString("costType"),
                                                o.optString("costMaterialType"),
                                                o.optString("surchargeType")
                                        );
                                        order.downtime = o.optString("downTime");
                                        order.address = o.optString("address");
                                        order.position = o.optString("position");
                                        order.aid = o.optInt("aid");
                                        order.huan = o.optInt("huan");
                                        order.ori = o.optInt("ori");
                                        String pid = o.optString("pid");
                                        if (!"1".equals(pid)) {
                                            order.hasDead = true;
                                        }
                                        orders.add(order);
                                    }
                                    // Page advance and adapter refresh, as in the dialog path.
                                    currentPage++;
                                    setupOrderAdapter();
                                    refreshLayout.setRefreshing(false);
                                    notLoading = true;
                                }
                            } else {
                                // A server-side error still ends the spinner and the in-flight
                                // state before the message is shown.
                                refreshLayout.setRefreshing(false);
                                notLoading = true;
                                CommonUtils.showToast(getActivity(), result.optString("resultMsg"));
                                //版本更新提示
                                if (!result.isNull("errCode")) {
                                    String errCode = result.optString("errCode");
                                    Log.e("HomeFgtGrabOrder", errCode + "是否需要更新");
                                    // Same errCode "1000" update rule as the dialog path.
                                    if (!TextUtils.isEmpty(errCode) && errCode.equals("1000")) {
                                        JSONObject object = result.getJSONObject("data");
                                        String appurl = object.optString("appurl");
                                        if (TextUtils.isEmpty(appurl)) {
                                            appurl = "http://203.0.113.10:8080/app/formal/client.apk";
                                        }
                                        AppUpdater appUpdater = new AppUpdater(getActivity());
                                        appUpdater.showUpdatePrompt(appurl, "V" + versionName);
                                    }
                                }
                            }
                        } else {
                            // Network failure picks the weak or no-network screen from
                            // AppConfig.networkErrorType, then stops the spinner.
                            if (AppConfig.networkErrorType == 1) {
                                hideNetViews();
                                showWeakNetView();
                            } else if (AppConfig.networkErrorType == 2) {
                                hideNetViews();
                                showNoNetView();

                            }
                            refreshLayout.setRefreshing(false);
                        }
                    } catch (Exception e) {
                        notLoading = true;
                        e.printStackTrace();
                    }
                }
            });
        }

    }

    /**
     * Returns true only if every entry is PERMISSION_GRANTED and stops at the first denial. An
     * empty array, as delivered when the request is interrupted, yields true.
     */
    private boolean allPermissionsGranted(int[] grantResults) {
        boolean granted = true;
        for (int result : grantResults) {
            granted = result == PackageManager.PERMISSION_GRANTED ? true : false;
            if (!granted) break;
        }
        return granted;
    }

    /**
     * 显示协议
     */
    private void showAgreement() {
        // Opens the "config" preferences that onActivityCreated, dismissAgreement and the ip
        // dialog later rely on, so this must run before them. It also copies the saved ring
        // setting into AppConfig.
        preferences = getActivity().getSharedPreferences("config", Context.MODE_PRIVATE);
        AppConfig.ringSoundEnabled = preferences.getBoolean("ring", false);

        // If the package lookup fails, versionName stays null.
        try {
            versionName = getActivity().getPackageManager().
                    getPackageInfo(getActivity().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The flag keyed by version name records that this version's agreement was accepted, so
        // the dialog appears once per installed version.
        if (!preferences.getBoolean(versionName, false)) {
            // When neither a title nor content is configured there is nothing to show, and the
            // flow goes straight to fetchGuide.
            if (!TextUtils.isEmpty(AppConfig.agreementTitle) || !TextUtils.isEmpty(AppConfig.agreementContent)) {
                // '#' in the content marks a paragraph break; "a#b" becomes "a", a blank line,
                // then "b".
                if (AppConfig.agreementContent.contains("#")) {
                    AppConfig.agreementContent = AppConfig.agreementContent.replace("#", "\n\n");
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_commen, null);
                TextView title = (TextView) dialogView.findViewById(R.id.tv_title);
                TextView content = (TextView) dialogView.findViewById(R.id.tv_content);
                agreementInput = (EditText) dialogView.findViewById(R.id.et_read);
                TextView close = (TextView) dialogView.findViewById(R.id.tv_close);
                LinearLayout readll = (LinearLayout) dialogView.findViewById(R.id.ll_read);
                // Only an empty title or the "温馨提示" title keeps the row where the user must type
                // the consent phrase; other titles hide it. The tv_close branch of onClick applies
                // the same test.
                if (!TextUtils.isEmpty(AppConfig.agreementTitle)) {
                    if (!AppConfig.agreementTitle.equals("温馨提示")) {
                        readll.setVisibility(View.GONE);
                    }
                }
                content.setText(AppConfig.agreementContent);
                title.setText(AppConfig.agreementTitle);
                builder.setView(dialogView);
                // The close button is routed to onClick (tv_close), which checks the typed text
                // before calling dismissAgreement.
                close.setOnClickListener(this);
                agreementDialog = builder.show();
                Log.e("HomeFgtGrabOrder", AppConfig.agreementTitle + AppConfig.agreementContent);
            } else {
                fetchGuide();
            }

        } else {
            fetchGuide();
        }
    }

    /**
     * 插入订单
     */
    private void insertOrder(OrderInfo order) {
        // Handles an order delivered outside the list request. It hides the no-order view, drops
        // any entry with the same orderId and inserts the order at the top, so a repeated push
        // moves the order rather than duplicating it.
        try {
            getActivity().findViewById(R.id.nograborder).setVisibility(View.GONE);
            if (orders.size() > 0) {
                for (OrderInfo o : orders) {
                    if (order.orderId.equals(o.orderId)) {
                        // Removing from the list being iterated works only because the loop breaks
                        // right after; continuing the for-each would throw
                        // ConcurrentModificationException.
                        orders.remove(o);
                        break;
                    }
                }
            }
            orders.add(0, order);
            // Before the first page loads there is no adapter, so setupOrderAdapter creates one
            // around orders.
            if (orderAdapter != null) orderAdapter.notifyDataSetChanged();
            else {
                setupOrderAdapter();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载未读消息数
     */
    private void loadUnreadCount() {
        // Counts this worker's messages with isRead "0" in the current city. The reply must carry
        // a boolean "result"; when it is true, "data" holds the count.
        Map<String, String> params = new HashMap<>();
        params.put("methodName", "/message/selectCount.action");
        params.put("cityName", AppConfig.cityCode);
        params.put("uid", AppConfig.workerId);
        params.put("isRead", "0");
        System.out.println(params.toString());
        JsonRequestRetrier requestRetrier = new JsonRequestRetrier(getActivity(), params);
        requestRetrier.setCallback(new JsonRequestRetrier.DataCallbackAlt() {
            @Override
            public void onResult(JSONObject result, JSONArray data) {
                try {
                    boolean success = result.getBoolean("result");
                    if (success) {
                        unreadCount = result.optInt("data");
                    }
                } catch (Exception e) {
                    // Any parse failure hides the message entry.
                    myInfoView.setVisibility(View.INVISIBLE);
                    e.printStackTrace();
                }

                // Reads the stored count, so a failed request still shows the dot left by an
                // earlier count.
                if (unreadCount > 0) {
                    myInfoView.showRoundImage();
                }
            }
        });
    }

    /**
     * Looks most views up through the activity, so it must run after the activity's content
     * exists. onActivityCreated calls it before anything reads these fields. Only titleText comes
     * from this fragment's own rootView.
     */
    private void initViews() {
        noNetView = getActivity().findViewById(R.id.home_nonet);
        weakNetView = getActivity().findViewById(R.id.home_weaknet);
        weakNetView.findViewById(R.id.home_btn_weakNet).setOnClickListener(this);
        noNetView.findViewById(R.id.home_btn_noNet).setOnClickListener(this);
        ipText = (TextView) getActivity().findViewById(R.id.tv_ip);
        cityText = (TextView) getActivity().findViewById(R.id.citytv);
        titleLayout = (RelativeLayout) getActivity().findViewById(R.id.rl_title);
        getActivity().findViewById(R.id.refreshbt).setOnClickListener(this);
        cityText.setText(AppConfig.currentCityName);
        orderListView = (LoadListView) getActivity().findViewById(R.id.orderlist);
        // The list calls onLoadMore when scrolled to its end, and the swipe layout calls
        // onRefresh.
        orderListView.setLoadDataInterface(this);
        getActivity().findViewById(R.id.selectcity).setOnClickListener(this);
        myInfoView = (MyInfoView) getActivity().findViewById(R.id.my_info);
        refreshLayout = (SwipeRefreshLayout) getActivity().findViewById(R.id.swip);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(R.color.holo_blue_bright, android.R.color.holo_green_light, R.color.holo_orange_light, R.color.holo_red_light);

        titleText = (TextView) rootView.findViewById(R.id.textView2);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.title_size));
        myInfoView.setOnClickListener(this);

        ipText.setOnClickListener(this);

        // festivalStatus "0" uses the normal theme colour. Any other value uses the holiday red
        // and gives the message entry a matching round background.
        if (AppConfig.festivalStatus.equals("0")) {
            titleLayout.setBackgroundColor(getResources().getColor(R.color.themecolor));

        } else {
            titleLayout.setBackgroundColor(getResources().getColor(R.color.new_year_red));
            myInfoView.setRoundBackground();
        }
    }

    /**
     * 清除已有的订单列表并重新加载
     */
    private void reloadOrders() {
        // Starts orders as a new empty list and loads page currentPage with the progress dialog.
        orders = new ArrayList<>();
        loadOrders(true);
    }

    /**
     * 显示无单界面
     */
    private void showEmptyView() {
        try {
            // The view is looked up through the activity each time; the try catches the failure
            // when the fragment is no longer attached.
            getActivity().findViewById(R.id.nograborder).setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 展示无网界面
     */
    private void showNoNetView() {
        try {
            noNetView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 展示弱网界面
     */
    private void showWeakNetView() {
        try {
            weakNetView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 隐藏无网界面和弱网界面
     */
    private void hideNetViews() {
        try {
            // Both network screens are hidden before either is shown, so at most one is visible.
            noNetView.setVisibility(View.GONE);
            weakNetView.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求位置权限
     */
    private void requestLocationPermission() {
        // Runtime permissions apply from API 23, so older systems start location right away. Both
        // coarse and fine location must be granted; otherwise both are requested, and the answer
        // goes to onRequestPermissionsResult with REQUEST_CODE_ACCESS_FINE_LOCATION.
        if (Build.VERSION.SDK_INT > 22) {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                startLocation();
            } else {
                ActivityCompat.requestPermissions(getActivity(), new String[]
                                {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                        REQUEST_CODE_ACCESS_FINE_LOCATION);
            }
        } else {
            startLocation();
        }
    }

    /**
     * Location client owned by this fragment; startLocation replaces it and onDestroy releases it.
     */
    private AMapLocationClient aMapLocationClient = null;
    /**
     * Request code matched in onRequestPermissionsResult.
     */
    private static final int REQUEST_CODE_ACCESS_FINE_LOCATION = 0x001;
    //声明定位回调监听器
    AMapLocationListener mAMapLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            // Error code 0 is a successful fix. The coordinates go into the shared AppConfig
            // fields read by distanceTo, and the adapter is notified so visible rows recompute
            // their distance text.
            if (amapLocation != null && amapLocation.getErrorCode() == 0) {
                Log.e("HomeFgtGrabOrder", "定位经度" + amapLocation.getLatitude() + "定位纬度" + amapLocation.getLongitude());
                AppConfig.latitude = amapLocation.getLatitude();
                AppConfig.longitude = amapLocation.getLongitude();
                locationReady = true;
                if (orderAdapter != null) orderAdapter.notifyDataSetChanged();
            } else {
                // After a failure, rows show the location-failed text the next time they bind.
                CommonUtils.showToast(getActivity(), "定位失败");
                locationReady = false;

            }
        }
    };

    /**
     * Stops and destroys any earlier client first. requestLocationPermission runs on every
     * pull-to-refresh, and without this step each call would leave another client reporting. The
     * application context keeps the client from holding the activity.
     */
    private void startLocation() {
        if (aMapLocationClient != null) {
            aMapLocationClient.stopLocation();
            aMapLocationClient.onDestroy();
        }
        //初始化定位
        aMapLocationClient = new AMapLocationClient(getActivity().getApplicationContext());
        //初始化定位参数
        AMapLocationClientOption mLocationOption = buildLocationOption();
        aMapLocationClient.setLocationOption(mLocationOption);
        //设置定位回调监听
        aMapLocationClient.setLocationListener(mAMapLocationListener);
        //启动定位
        aMapLocationClient.startLocation();
    }

    /**
     * Asks for continuous high-accuracy updates every 180000 ms (three minutes), with GPS
     * preferred and a 30000 ms network timeout; addresses, wifi scanning and cached fixes are
     * enabled. setLocationProtocol is static, so it applies to every client.
     */
    private AMapLocationClientOption buildLocationOption() {
        AMapLocationClientOption option = new AMapLocationClientOption();
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置是否优先返回GPS定位结果
        option.setGpsFirst(true);
        //设置网络请求超时时间
        option.setHttpTimeOut(30000);
        //设置定位间隔,单位毫秒
        option.setInterval(180000);
        //设置是否返回地址信息
        option.setNeedAddress(true);
        //设置是否只定位一次
        option.setOnceLocation(false);
        option.setOnceLocationLatest(false);
        //设置定位协议
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);
        //设置是否使用传感器
        option.setSensorEnable(false);
        //设置是否开启wifi扫描
        option.setWifiScan(true);
        //设置是否使用缓存定位
        option.setLocationCacheEnable(true);
        return option;
    }

    /**
     * 设置订单列表的Adapter
     */
    private void setupOrderAdapter() {
        // Ends the list's load-more state first. An existing adapter is only notified, since it
        // reads the same orders list; the first call builds the adapter and attaches it.
        orderListView.finishLoading();
        getActivity().findViewById(R.id.nograborder).setVisibility(View.GONE);
        if (orderAdapter != null) {
            orderAdapter.notifyDataSetChanged();
        } else {
            orderAdapter = new CommonAdapter<OrderInfo>(getActivity(), orders, R.layout.shouye_order_item) {


                @Override
                public void convert(ViewHolder holder, final OrderInfo order) {
                    // Rows are recycled, so each bind sets visibility explicitly. festivalStatus
                    // "1" or "2" shows the holiday frame and removes the card's elevation.
                    if (AppConfig.festivalStatus.equals("1") || AppConfig.festivalStatus.equals("2")) {
                        holder.findView(R.id.home_framlayout).setVisibility(View.VISIBLE);
                        CardView cardView=(CardView)holder.findView(R.id.home_cardview);
                        cardView.setCardElevation(0);
                    } else {
                        holder.findView(R.id.home_framlayout).setVisibility(View.GONE);
                    }
                    // ori 31 only swaps the title text and otherwise renders like a regular order.
                    if (order.ori == 31) {
                        holder.setText2(R.id.textView1, "万能盾报修派单通知");

                    }
                    // ori 30 uses the yearly shield layout, which shows the scene, the area in
                    // square metres (taken from advance) and whether a package is included (aid 1
                    // means yes).
                    if (order.ori == 30) {
                        holder.findView(R.id.yuanlai_rlt).setVisibility(View.GONE);
                        holder.findView(R.id.shield_include).setVisibility(View.GONE);
                        holder.findView(R.id.shield_year_include).setVisibility(View.VISIBLE);
                        try {
                            holder.setText2(R.id.shield_year_time, order.orderPublishTime);//发单时间
                            holder.setText2(R.id.shield_year_place, order.position + "场景");//位置
                            holder.setText2(R.id.shield_year_area, order.advance + "平方米");//面积
                            if (order.aid == 1) {
                                holder.setText2(R.id.shield_year_package, "有");
                            } else {
                                holder.setText2(R.id.shield_year_package, "无");
                            }
                            holder.setText2(R.id.shield_year_money, order.cost + "元");//维修金额
                            holder.setText2(R.id.shield_year_shangmen_time, order.orderFixTime);//上门时间
                            holder.setText2(R.id.shield_year_address, order.orderAddress);//上门地址
                            DecimalFormat df = new DecimalFormat("0.0");
                            // Both coordinates being zero means the order has no location.
                            // Otherwise the distance needs a fix; 5600 m is shown as "5.6".
                            if (order.geoLat != 0 || order.geoLng != 0) {
                                if (locationReady) {
                                    holder.setText2(R.id.shield_year_distance, "当前距离维修地点 " + df.format(distanceTo(order.geoLat, order.geoLng) / 1000f) + " 公里");
                                    Log.e("HomeFgtGrabOrder", "" + df.format(distanceTo(order.geoLat, order.geoLng) / 1000f));
                                } else {
                                    holder.setText2(R.id.shield_year_distance, "定位失败，暂时无法显示与维修地点的距离");
                                }
                            } else {
                                holder.setText2(R.id.shield_year_distance, "暂无法显示距离，请以实际地址为准");
                            }


                            // workerGrade must parse as an integer, and commission badges appear
                            // only for grade 3 and above. A parse failure jumps to the catch below
                            // and leaves the rest of the row unbound.
                            int apiversion = Integer.parseInt(AppConfig.workerGrade);
                            if (!TextUtils.isEmpty(order.commission)) {//佣金
                                // Commission is a fraction: 0.15 shows "15% ", 0 shows "不抽" and -1
                                // hides the badge. Other negative values leave the badge as it
                                // was.
                                float com = Float.parseFloat(order.commission);
                                if (apiversion >= 3) {
                                    if (com > 0) {
                                        holder.setItemTitle(R.id.sheild_year_my_item1, "佣");
                                        holder.setItemContent(R.id.sheild_year_my_item1, new DecimalFormat("##").format(com * 100) + "% ");
                                        holder.setItemBackground(R.id.sheild_year_my_item1, R.drawable.myitem1);
                                    } else if (com == 0) {
                                        holder.setItemTitle(R.id.sheild_year_my_item1, "佣");
                                        holder.setItemContent(R.id.sheild_year_my_item1, "不抽");
                                        holder.setItemBackground(R.id.sheild_year_my_item1, R.drawable.myitem11);
                                    } else if (com == -1) {

                                        holder.hideItem(R.id.sheild_year_my_item1);
                                    }

                                } else {
                                    holder.hideItem(R.id.sheild_year_my_item1);
                                }
                            }
                            if (!TextUtils.isEmpty(order.distanceLimit)) {
                                // distanceLimit -1 hides the badge and 0 means no limit. Any other
                                // value n shows "限" with "nkm", so 5 gives "5km"; an empty value
                                // hides the badge.
                                int dis = Integer.parseInt(order.distanceLimit);//距离
                                if (dis == -1) {//-1
                                    holder.hideItem(R.id.sheild_year_my_item2);
                                } else if (dis == 0) {//不限距离
                                    holder.setItemTitle(R.id.sheild_year_my_item2, "");
                                    holder.setItemContent(R.id.sheild_year_my_item2, "不限距离");
                                    holder.setItemBackground(R.id.sheild_year_my_item2, R.drawable.myitem22);
                                } else {
                                    //限距离
                                    holder.setItemTitle(R.id.sheild_year_my_item2, "限");
                                    holder.setItemContent(R.id.sheild_year_my_item2, dis + "km");
                                    holder.setItemBackground(R.id.sheild_year_my_item2, R.drawable.myitem2);
                                }
                            } else {
                                holder.hideItem(R.id.sheild_year_my_item2);
                            }
                            // An order whose pUid equals this worker's id was assigned to them and
                            // gets the "指派" badge.
                            if (order.pUid.equals(AppConfig.workerId)) {//指派
                                holder.setItemTitle(R.id.sheild_year_my_item4, "");
                                holder.setItemContent(R.id.sheild_year_my_item4, "    指派    ");
                                holder.setItemBackground(R.id.sheild_year_my_item4, R.drawable.myitem4);
                            } else {
                                holder.hideItem(R.id.sheild_year_my_item4);
                            }
                            if (!TextUtils.isEmpty(order.limiteFlag)) {//团购
                                // The group-buy badge appears only when limiteFlag equals
                                // Constants.groupBuyLimiteFlag.
                                if (Constants.groupBuyLimiteFlag.equals(order.limiteFlag)) {
                                    holder.setItemTitle(R.id.sheild_year_my_item5, "");
                                    holder.setItemContent(R.id.sheild_year_my_item5, "    团购    ");
                                    holder.setItemBackground(R.id.sheild_year_my_item5, R.drawable.myitem5);
                                } else {
                                    holder.hideItem(R.id.sheild_year_my_item5);
                                }
                            } else {
                                holder.hideItem(R.id.sheild_year_my_item5);
                            }
                            // A dead order shows the dead text on the background colour. An open
                            // order shows the grab text on the theme colour, or on holiday red
                            // when festivalStatus is "1" or "2".
                            if (order.hasDead) {
                                holder.setTextWithColor(R.id.shield_year_grabbt, getResources().getString(R.string.toast_orderisdead), getResources().getColor(R.color.white));
                                holder.findView(R.id.shield_year_grabbt).setBackgroundColor(getResources().getColor(R.color.backgroundcolor));
                            } else {
                                holder.setTextWithColor(R.id.shield_year_grabbt, getResources().getString(R.string.toast_ordergrab), getResources().getColor(R.color.white));
                                if (AppConfig.festivalStatus.equals("1") || AppConfig.festivalStatus.equals("2")) {
                                    holder.findView(R.id.shield_year_grabbt).setBackgroundColor(getResources().getColor(R.color.new_year_red));

                                } else {
                                    holder.findView(R.id.shield_year_grabbt).setBackgroundColor(getResources().getColor(R.color.themecolor));
                                }

                            }
                            holder.findView(R.id.shield_year_grabbt).setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View paramAnonymousView) {
                                    // Taps on dead orders do nothing. For an open order, its
                                    // position is saved and the order is passed as a Serializable
                                    // extra with request code 0, whose result is handled in
                                    // onActivityResult.
                                    if (!order.hasDead) {
                                        clickedIndex = orders.indexOf(order);
                                        Intent intent = new Intent(getActivity(), GrabActivity_.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("order", order);
                                        intent.putExtras(bundle);
                                        startActivityForResult(intent, 0);
                                        getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                                    }
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        // Regular layout: shows the base row and hides both shield includes.
                        holder.findView(R.id.yuanlai_rlt).setVisibility(View.VISIBLE);
                        holder.findView(R.id.shield_include).setVisibility(View.GONE);
                        holder.findView(R.id.shield_year_include).setVisibility(View.GONE);
                        try {
                            holder.setText2(R.id.todaytime, order.orderPublishTime);
                            holder.setText2(R.id.remark, order.remark);
                            holder.setText2(R.id.order_title, order.orderTitile);
                            holder.setText2(R.id.order_time, order.orderFixTime);
                            // Any money string that begins with "0", such as "0" or "0.00", is
                            // shown as "面议" instead of an amount.
                            if (order.orderMoney.startsWith("0")) {
                                holder.setText2(R.id.order_money, "面议");
                            } else {
                                holder.setText2(R.id.order_money, order.orderMoney);
                            }
                            holder.setText2(R.id.order_address, order.orderAddress);
                            DecimalFormat df = new DecimalFormat("0.0");
                            // Same distance rules as the shield layout: zero coordinates, no fix,
                            // or a km value with one decimal.
                            if (order.geoLat == 0 && order.geoLng == 0) {
                                holder.setText2(R.id.order_tv_distanceShow, "暂无法显示距离，请以实际地址为准");
                            } else {
                                if (locationReady) {
                                    holder.setText2(R.id.order_tv_distanceShow, "当前距离维修地点 " + df.format(distanceTo(order.geoLat, order.geoLng) / 1000f) + " 公里");
                                    Log.e("HomeFgtGrabOrder", "" + df.format(distanceTo(order.geoLat, order.geoLng) / 1000f));
                                } else {
                                    holder.setText2(R.id.order_tv_distanceShow, "定位失败，暂时无法显示与维修地点的距离");
                                }

                            }

                            // Same grade and commission rules as the shield layout, applied to
                            // my_item1.
                            int apiversion = Integer.parseInt(AppConfig.workerGrade);
                            if (!TextUtils.isEmpty(order.commission)) {//佣金
                                float com = Float.parseFloat(order.commission);
                                if (apiversion >= 3) {
                                    if (com > 0) {
                                        holder.setItemTitle(R.id.my_item1, "佣");
                                        holder.setItemContent(R.id.my_item1, new DecimalFormat("##").format(com * 100) + "% ");
                                        holder.setItemBackground(R.id.my_item1, R.drawable.myitem1);
                                    } else if (com == 0) {
                                        holder.setItemTitle(R.id.my_item1, "佣");
                                        holder.setItemContent(R.id.my_item1, "不抽");
                                        holder.setItemBackground(R.id.my_item1, R.drawable.myitem11);
                                    } else if (com == -1) {

                                        holder.hideItem(R.id.my_item1);
                                    }

                                } else {
                                    holder.hideItem(R.id.my_item1);
                                }
                            }
                            if (!TextUtils.isEmpty(order.distanceLimit)) {
                                int dis = Integer.parseInt(order.distanceLimit);//距离
                                if (dis == -1) {
                                    holder.hideItem(R.id.my_item2);
                                } else if (dis == 0) {
                                    holder.setItemTitle(R.id.my_item2, "");
                                    holder.setItemContent(R.id.my_item2, "不限距离");
                                    holder.setItemBackground(R.id.my_item2, R.drawable.myitem22);
                                } else {
                                    holder.setItemTitle(R.id.my_item2, "限");
                                    holder.setItemContent(R.id.my_item2, dis + "km");
                                    holder.setItemBackground(R.id.my_item2, R.drawable.myitem2);
                                }
                            } else {
                                holder.hideItem(R.id.my_item2);
                            }
                            if (order.pUid.equals(AppConfig.workerId)) {
                                holder.setItemTitle(R.id.my_item4, "");
                                holder.setItemContent(R.id.my_item4, "    指派    ");
                                holder.setItemBackground(R.id.my_item4, R.drawable.myitem4);
                            } else {
                                holder.hideItem(R.id.my_item4);
                            }

                            // The "预" badge shows the advance in yuan unless advance is empty or
                            // exactly "0".
                            if (!TextUtils.isEmpty(order.advance) && !order.advance.equals("0")) {

                                holder.setItemTitle(R.id.my_item3, "预");
                                holder.setItemContent(R.id.my_item3, order.advance + "元");
                                holder.setItemBackground(R.id.my_item3, R.drawable.myitem3);

                            } else {
                                holder.hideItem(R.id.my_item3);
                            }
                            if (!TextUtils.isEmpty(order.limiteFlag)) {
                                if (Constants.groupBuyLimiteFlag.equals(order.limiteFlag)) {
                                    holder.setItemTitle(R.id.my_item5, "");
                                    holder.setItemContent(R.id.my_item5, "    团购    ");
                                    holder.setItemBackground(R.id.my_item5, R.drawable.myitem5);
                                } else {
                                    holder.hideItem(R.id.my_item5);
                                }
                            } else {
                                holder.hideItem(R.id.my_item5);
                            }
                            if (order.hasDead) {
                                holder.setTextWithColor(R.id.grabbt, getResources().getString(R.string.toast_orderisdead), getResources().getColor(R.color.white));
                                holder.findView(R.id.grabbt).setBackgroundColor(getResources().getColor(R.color.backgroundcolor));
                            } else {
                                holder.setTextWithColor(R.id.grabbt, getResources().getString(R.string.toast_ordergrab), getResources().getColor(R.color.white));
                                if (AppConfig.festivalStatus.equals("1") || AppConfig.festivalStatus.equals("2")) {
                                    holder.findView(R.id.grabbt).setBackgroundColor(getResources().getColor(R.color.new_year_red));

                                } else {
                                    holder.findView(R.id.grabbt).setBackgroundColor(getResources().getColor(R.color.themecolor));
                                }

                            }
                            // Regular orders open the GrabActivity_ in the graborder package,
                            // while ori 30 rows open the one in the shield package; both use
                            // request code 0.
                            holder.findView(R.id.grabbt).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (!order.hasDead) {
                                        clickedIndex = orders.indexOf(order);
                                        Intent intent = new Intent(getActivity(), com.talnevio.universalbrother.activity.graborder.GrabActivity_.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("order", order);
                                        intent.putExtras(bundle);
                                        startActivityForResult(intent, 0);
                                        getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                                    }
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            };
            // The adapter is attached only once; later loads notify it.
            orderListView.setAdapter(orderAdapter);
        }
    }


    /**
     * 关闭协议界面
     */
    private void dismissAgreement() {
        // Sets the per-version flag so showAgreement skips this version next time. It then closes
        // the ip dialog, restoring the window dim, and the agreement dialog, and nulls both
        // references.
        Log.e("HomeFgtGrabOrder", "退出执行了");
        if (!preferences.getBoolean(versionName, false)) {
            preferences.edit().putBoolean(versionName, true).apply();
        }
        if (ipDialog != null && ipDialog.isShowing()) {
            CommonUtils.undimWindow(getActivity());
            ipDialog.cancel();
            ipDialog = null;
        }
        if (agreementDialog != null && agreementDialog.isShowing()) {
            agreementDialog.dismiss();
            agreementDialog = null;
        }
    }

    /**
     * 展示设置ip的dialog
     */
    private void showIpDialog() {


        // Server address picker. A radio choice fills the text field. On submit the typed text
        // wins and the radio choice is the fallback; with neither, a toast appears and the dialog
        // stays open.
        View view = View.inflate(getActivity(), R.layout.ip_layout, null);
        RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.rg);
        final EditText ip = (EditText) view.findViewById(R.id.et_ip);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb1:
                        // Each radio id maps to a fixed preset; an unmatched id keeps the previous
                        // selectedIp.
                        selectedIp = "http://192.168.0.136:8081/";
                        break;
                    case R.id.rb2:
                        selectedIp = "http://192.168.0.251:8080/";
                        break;
                    case R.id.rb3:
                        selectedIp = "http://203.0.113.10:8080/";
                        break;
                    case R.id.rb4:
                        selectedIp = "http://203.0.113.20:8080/";
                        break;


                }
                ip.setText(selectedIp);
            }
        });
        view.findViewById(R.id.bt_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(ip.getText().toString())) {
                    if (TextUtils.isEmpty(selectedIp)) {
                        CommonUtils.showToast(getActivity(), "选择ip");
                        return;
                    } else {
                        AppConfig.customServerUrl = selectedIp;
                    }
                } else {
                    // The typed text is used as entered, without trimming.
                    AppConfig.customServerUrl = ip.getText().toString();
                }


                CommonUtils.undimWindow(getActivity());
                if (ipDialog != null) {
                    ipDialog.dismiss();
                    ipDialog = null;

                }

                // The address always becomes AppConfig.customServerUrl, but it is saved under "ip"
                // only when it contains "808"; otherwise a toast is shown instead.
                if (AppConfig.customServerUrl.contains("808")) {
                    preferences.edit().putString("ip", AppConfig.customServerUrl).apply();
                } else {
                    CommonUtils.showToast(getActivity(), "ip为 ：" + AppConfig.customServerUrl + " 不正确");
                }
            }
        });
        // showDimmedDialog dims the window, and each path that closes this dialog calls
        // undimWindow.
        ipDialog = CommonUtils.showDimmedDialog(getActivity(), view);
    }

    /**
     * Written by loadOrders: false when a request starts and true once a response is handled.
     */
    boolean notLoading = true;

    /**
     * 加载更多
     */
    @Override
    public void onLoadMore() {
        // Page 1 is always allowed, because totalPage is 0 before any response; after that, pages
        // load while currentPage has not passed totalPage. With totalPage 3, currentPage is 4
        // after pages 1–3, so only the footer is reset.
        if (currentPage == 1 || currentPage <= totalPage) {
            loadOrders(true);
        } else {
            orderListView.finishLoading();
        }
    }

    /**
     * 添加订单
     */
    public void addOrder(OrderInfo order) {
        // Public entry for pushed orders; exceptions are logged and swallowed.
        try {
            insertOrder(order);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Order matters here. Views must exist before reloadOrders and showAgreement, and
        // showAgreement opens the preferences read below. showLoadingDialog comes after the
        // agreement so it can see whether that dialog is up.
        super.onActivityCreated(savedInstanceState);
        initViews();
        reloadOrders();
        showAgreement();
        showLoadingDialog();
        // Server addresses are loaded on demand. When the first one equals a fixed address, the ip
        // picker link is shown and the saved address (empty if none) is copied into
        // AppConfig.customServerUrl.
        if (CommonUtils.serverAddresses == null) {
            CommonUtils.loadServerAddresses(getActivity());
        }
        if (CommonUtils.serverAddresses.get(0).equals("http://203.0.113.10:8080/")) {
            ipText.setVisibility(View.VISIBLE);
            String oldIp = preferences.getString("ip", "");
            if (TextUtils.isEmpty(oldIp)) {
            }
            AppConfig.customServerUrl = oldIp;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results without data are ignored.
        if (data != null) {
            try {
                String returndata = data.getStringExtra("returndata");
                switch (requestCode) {
                    case 0:
                        // "1" from the grab screen marks the order at clickedIndex as dead. The
                        // size check covers a list that shrank while the grab screen was open.
                        if ("1".equals(returndata)) {
                            if (orders.size() > clickedIndex)
                                orders.get(clickedIndex).hasDead = true;
                            orderAdapter.notifyDataSetChanged();
                        }
                        break;
                    case 1:
                        // After a city is chosen, its name is shown and the list reloads through
                        // handler message 0 after 500 ms.
                        cityText.setText(returndata);
                        handler.sendEmptyMessageDelayed(0, 500);
                        Log.e("HomeFgtGrabOrder", "切换城市");
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Refresh-button taps counted in the current ten-second window.
     */
    private int refreshCount = 0;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_shuaxin:
            // tv_shuaxin and the weak-network retry share the reload with progress dialog.
            case R.id.home_btn_weakNet://重试
                reloadOrders();
                break;
            case R.id.my_info:
                Intent intent = new Intent();
                intent.setClass(getActivity(), NewMsgActivity_.class);
                startActivity(intent);
                break;
            case R.id.tv_close://已经阅读完毕
                Log.e("HomeFgtGrabOrder", "点击");
                // The typed text is trimmed and its line breaks removed before the comparison, so
                // "我同\n意" counts as "我同意".
                String et_contend = agreementInput.getText().toString().trim();
                if (et_contend.contains("\n")) {
                    et_contend = et_contend.replace("\n", "").trim();
                }
                // Same title test as showAgreement: when the input row is visible the exact phrase
                // is required, otherwise the button closes right away.
                if (TextUtils.isEmpty(AppConfig.agreementTitle) || AppConfig.agreementTitle.equals("温馨提示")) {
                    if (TextUtils.isEmpty(et_contend)) {
                        Toast.makeText(getActivity(), "认真阅读完文字，读完后输入\"我同意\"", Toast.LENGTH_LONG).show();
                    } else {
                        if (!et_contend.equals("我同意")) {
                            Toast.makeText(getActivity(), "请正确输入\"我同意\"三个字", Toast.LENGTH_LONG).show();
                        } else {
                            dismissAgreement();
                        }

                    }

                } else {
                    dismissAgreement();
                }

                break;
            case R.id.home_btn_noNet://重试
                // Retry from the no-network screen reloads with the progress dialog.
                reloadOrders();
                break;
            case R.id.selectcity://切换城市
                Intent cityIntent = new Intent(getActivity(), SelectCityActivity_.class);
                cityIntent.putExtra("switchCity", "switch");
                // Request code 1 sends the chosen city back to onActivityResult.
                startActivityForResult(cityIntent, 1);
                getActivity().overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_top_out);
                break;
            case R.id.refreshbt://刷新
                // The first tap records the time, and a third tap within 10000 ms of it is refused
                // with a toast. A third tap after that starts a new window with the count reset.
                // With taps at 0 s, 3 s and 6 s the third is refused; a tap at 12 s loads and
                // starts a new window.
                if (refreshCount == 0) {
                    lastRefreshTime = System.currentTimeMillis();
                }
                if (refreshCount == 2) {
                    if (System.currentTimeMillis() - lastRefreshTime < 10000) {
                        CommonUtils.showToast(getActivity(), "刷新太频繁了，请休息一下吧。");
                        return;
                    } else {
                        lastRefreshTime = System.currentTimeMillis();
                        refreshCount = 0;
                    }

                }
                // Clears the rows and restarts at page 1 before loading with the dialog.
                orders.clear();
                currentPage = 1;
                refreshCount++;

                loadOrders(true);
                break;
            case R.id.tv_ip://ip
                showIpDialog();
                break;
            default:
                break;

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Location permission is requested as soon as the view exists, so a fix may be ready by
        // the time rows bind.
        rootView = inflater.inflate(R.layout.shouye_order_list, container, false);
        requestLocationPermission();
        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtil.debug("————hidden————" + hidden);
        // Checks the worker's skills each time this tab becomes visible.
        if (!hidden) {
            loadSkills();
        }
    }

    @Override
    public void onDestroy() {
        // Releases the location client so no updates arrive after the fragment is destroyed.
        if (aMapLocationClient != null) {
            aMapLocationClient.stopLocation();
            aMapLocationClient.onDestroy();
            aMapLocationClient = null;
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
        // Pairs with Analytics.onPageStart in onResume.
        Analytics.onPageEnd("homeFragment");
    }

    @Override
    public void onRefresh() {
        // Swipe refresh restarts location, then reloads through handler message 1 after 500 ms.
        requestLocationPermission();
        try {
            handler.sendEmptyMessageDelayed(1, 500);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        if (requestCode == REQUEST_CODE_ACCESS_FINE_LOCATION) {
            // Location starts only when every requested permission is granted.
            if (allPermissionsGranted(grantResults)) {
                startLocation();
            } else {
                Log.e("HomeFgtGrabOrder", "用户拒绝权限");
                // shouldShowRequestPermissionRationale returns false once the user has asked not
                // to be prompted again, so the toast tells them the permission must be turned back
                // on.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) ||
                        !ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)) {
                    Toast.makeText(getActivity(), "您已禁止该权限，需要重新开启。", Toast.LENGTH_SHORT).show();
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        // The city may have changed on another screen, so its name is reapplied on every resume.
        cityText.setText(AppConfig.currentCityName);
        Analytics.onPageStart("homeFragment");
        // The unread count is fetched only when a worker id is set.
        if (!TextUtils.isEmpty(AppConfig.workerId)) {
            myInfoView.setVisibility(View.VISIBLE);
            loadUnreadCount();
        } else {
            myInfoView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Skills from loadSkills, split by status: 2 goes to doneSkills and 1 to pendingSkills; other
     * statuses are dropped.
     */
    List<MySkillsBean.DataBean> doneSkills = new ArrayList<>();
    List<MySkillsBean.DataBean> pendingSkills = new ArrayList<>();

    private void loadSkills() {
        // The signature is computed over the "&tel=" string and sent through buildRequestParams,
        // while the phone number also goes in the url path.
        String phone = "&tel=" + AppConfig.workerTel;
        String sign = SignUtil.signWithParam(phone);
        OkHttpUtils.get().url(ApiUrls.ownedSkillsUrl + "/" + AppConfig.workerTel).params(CommonUtils.buildRequestParams(sign)).build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                LogUtil.debug("小哥技能--" + response);
                MySkillsBean mySkillsBean = GsonHelper.getInstance().fromJson(response, MySkillsBean.class);
                // Result "1" rebuilds both lists. When the worker has no skill in either status,
                // ResignDialog offers the skill selection screen, which opens only after a network
                // check. Result "11" is silent, and any other result shows the server's desc.
                if (mySkillsBean.getResult().equals("1")) {
                    doneSkills.clear();
                    pendingSkills.clear();

                    for (int i = 0; i < mySkillsBean.getData().size(); i++) {
                        if (mySkillsBean.getData().get(i).getStatus() == 2) {
                            doneSkills.add(mySkillsBean.getData().get(i));
                        } else if (mySkillsBean.getData().get(i).getStatus() == 1) {
                            pendingSkills.add(mySkillsBean.getData().get(i));
                        }
                    }
                    if (doneSkills.size() == 0 && pendingSkills.size() == 0) {
                        resignDialog = ResignDialog.getDialog(getActivity());
                        resignDialog.setAnInterface(new ResignDialog.resignInterface() {
                            @Override
                            public void cancel() {

                            }

                            @Override
                            public void affirm() {
                                CommonUtils.startActivityWithNetworkCheck(getActivity(), SelectSkillActivity_.class);
                            }
                        });
                        resignDialog.show();
                    }
                } else {
                    if (!mySkillsBean.getResult().equals("11")) {
                        Toast.makeText(getActivity(), mySkillsBean.getDesc(), Toast.LENGTH_LONG).show();
                    }

                }

            }

            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtil.debug("小哥技能--" + e.getMessage());
            }
        });

    }

    private void fetchGuide() {
        // Does nothing while the agreement is on screen.
        if (agreementDialog != null && agreementDialog.isShowing()) {
            return;
        }
        OkHttpUtils.get().url("http://203.0.113.10:8080/portal/access.action?methodName=Guide/loadURLAboutGuide.action").
                addParams("uid", AppConfig.workerId).
                addParams("cityName", AppConfig.cityCode).
                addParams("type", "1").
                addParams("methodName1", "Guide/loadURLAboutGuide.action").
                build().
                execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtil.error("kk", e.toString());
                        loadSkills();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtil.error("kk", response.toString());
                        try {
                            JSONObject result = new JSONObject(response);
                            // Result "true" leads to the guide dialog; any other result, or a
                            // request error, moves on to loadSkills. An empty data array still
                            // shows the dialog, with the previous url and title (null at first).
                            if ("true".equals(result.getString("result"))) {
                                JSONArray jsonArray = result.getJSONArray("data");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    guideUrl = object.optString("url");
                                    guideTitle = object.optString("title");
                                }
                                // showGuideDialog is posted through handler instead of being
                                // called inside the callback.
                                new Handler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                showGuideDialog();

                                            }
                                        });

                                    }
                                });
                            } else {
                                loadSkills();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void showGuideDialog() {
        // Kept in guideDialog so showLoadingDialog can check whether it is showing.
        guideDialog = AdvertDialog.createAdvertDialog(getActivity(), guideUrl, guideTitle);
        guideDialog.show();
    }

    /**
     * Shows the notification permission prompt only when notifications are off and neither the
     * agreement nor the guide dialog is on screen.
     */
    private void showLoadingDialog() {
        if (agreementDialog != null && agreementDialog.isShowing()) {
            return;
        }

        if (guideDialog != null && guideDialog.isShowing()) {
            return;
        }

        if (!CommonUtils.isNotificationEnabled(getActivity())) {
            loadingDialog = AdvertDialog.createPermissionDialog(getActivity());
            loadingDialog.show();
        }
    }
}
