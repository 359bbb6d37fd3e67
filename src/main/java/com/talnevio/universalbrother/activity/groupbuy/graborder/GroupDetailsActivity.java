/*
 * Shows the member orders of one group-buy order as a pull-to-refresh list and lets the worker
 * move each member's service forward or call the customer. The group order comes in as the "order"
 * intent extra. loadOrders fills the items list that the adapter shares, and a Handler refreshes
 * or reloads the list on the main thread. A row tap either posts the next status through
 * changeStatus, or, at status 2, gets a number through requestAxbPhone and opens a call dialog. At
 * status 2 the status moves forward only when the call is confirmed, after CALL_PHONE is granted
 * where the platform needs it.
 */
package com.talnevio.universalbrother.activity.groupbuy.graborder;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.activity.MyApplication;
import com.talnevio.universalbrother.adapter.GroupItemAdapter;
import com.talnevio.universalbrother.network.NetworkRequest;
import com.talnevio.universalbrother.bean.GroupItemBean;
import com.talnevio.universalbrother.bean.OrderInfo;
import com.talnevio.universalbrother.myview.Topbar;
import com.talnevio.universalbrother.util.AppConfig;
import com.talnevio.universalbrother.util.CommonUtils;
import com.talnevio.universalbrother.util.LogUtil;
import com.talnevio.universalbrother.util.Md5Util;
import com.talnevio.universalbrother.util.LoadingDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupDetailsActivity extends Activity implements View.OnClickListener {

    Topbar topbar;
    XRecyclerView recyclerView;
    private GroupItemAdapter adapter = null;
    /**
     * Backing list handed to GroupItemAdapter in initView; loadOrders clears and refills this same
     * instance, so notifyDataSetChanged shows the new rows without a new adapter.
     */
    private List<GroupItemBean> items = new ArrayList<>();
    OrderInfo orderInfo;
    Dialog phoneDialog;
    /**
     * Order id and phone of the row last tapped. onClick and onRequestPermissionsResult read them
     * later, so they must stay set while the phone dialog is open; requestAxbPhone may overwrite
     * phone with the number the server returns.
     */
    private String orderId;
    private String phone;
    /**
     * Assigned only in loadOrders and reused by changeStatus, so a status change depends on
     * loadOrders having run once, which initView ensures.
     */
    private Calendar calendar;
    private LoadingDialog loadingDialog = null;
    /**
     * Numeric status of the row last tapped; a value of 2 makes confirming the call also post the
     * next status.
     */
    private int currentState;
    /**
     * Built without an explicit Looper while the activity is being created, so it binds to the
     * main looper and its messages run on the UI thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    recyclerView.refreshComplete();
                    adapter.notifyDataSetChanged();
                    break;
                case 1:
                    loadOrders(false);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Posts status state + 1 for one member order, so state 3 sends status 4. On code 100 it sends
     * message 1, which reloads the list to show the new status. Any other code toasts the server
     * message, and unparseable JSON is only printed.
     */
    private void changeStatus(final int state, String orderId) {
        Log.e("gggg", "gg" + state);
        calendar.setTime(new Date());
        long time = calendar.getTimeInMillis();
        // The server gets this same time as its own parameter, so time and sign must come from one
        // reading.
        String mysign = Md5Util.md5Hash(time + "SIGN_SALT_PLACEHOLDER");
        OkHttpUtils
                .get()
                .addParams("status", "" + (state + 1))
                .addParams("orderid", orderId)
                .addParams("time", "" + time)
                .addParams("sign", mysign)
                .url("http://groupbuy-test.example/api/changestatus")
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        CommonUtils.showToast(GroupDetailsActivity.this, "网络异常");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject ob = new JSONObject(response);
                            if (ob.optInt("code") == 100) {
                                handler.sendEmptyMessage(1);
                            } else {
                                CommonUtils.showToast(GroupDetailsActivity.this, ob.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 获取团单详情数据
     */
    private void loadOrders(boolean b) {
        // True only for the first load from initView, which shows the loading dialog;
        // pull-to-refresh and reloads after a status change pass false and rely on the list's
        // refresh indicator.
        if (b) {
            if (loadingDialog != null) {
                loadingDialog.show();
            }
        }
        calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        long time = calendar.getTimeInMillis();
        String mysign = Md5Util.md5Hash(time + "SIGN_SALT_PLACEHOLDER");

        // Asks for the members of group order orderInfo.orderId in the configured city, signed the
        // same way as changeStatus.
        OkHttpUtils
                .get()
                .addParams("time", "" + time)
                .addParams("cityName", AppConfig.cityCode)
                .addParams("sign", mysign)
                .addParams("oid", orderInfo.orderId)
                .url("http://groupbuy-test.example/api/getorders")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        CommonUtils.showToast(GroupDetailsActivity.this, "网络异常");
                        // loadingDialog is created in initView before the first loadOrders, so it
                        // is non-null in every callback here.
                        loadingDialog.dismiss();
                        recyclerView.refreshComplete();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            Log.e("GroupDetailsActivity", response.toString());
                            JSONObject ob = new JSONObject(response);
                            // getInt throws when code is missing, which lands in the JSONException
                            // branch that stops both indicators.
                            if (ob.getInt("code") == 100) {
                                JSONArray arr = ob.getJSONArray("data");
                                // Replaces rather than appends, so each reload mirrors the
                                // server's full list, and an empty data array empties the list.
                                if (items.size() != 0) {
                                    items.clear();
                                }
                                for (int i = 0; i < arr.length(); i++) {
                                    JSONObject ob1 = arr.getJSONObject(i);
                                    GroupItemBean bean = new GroupItemBean();
                                    bean.setServiceName(ob1.optString("sku"));
                                    bean.setUserName(ob1.optString("name"));
                                    // Every row gets the group order's scheduled time, not a
                                    // per-member value.
                                    bean.setServiceTime(orderInfo.orderFixTime);
                                    bean.setServiceAddress(ob1.optString("address"));
                                    bean.setState(ob1.optString("status"));
                                    bean.setOriderid(ob1.optString("orderid"));
                                    bean.setPhone(ob1.optString("phone"));
                                    items.add(bean);
                                }
                                // Message 0 ends the pull-to-refresh animation and redraws from
                                // the refilled list.
                                handler.sendEmptyMessage(0);
                            } else {
                                recyclerView.refreshComplete();
                                CommonUtils.showToast(GroupDetailsActivity.this, ob.getString("message"));
                            }
                            loadingDialog.dismiss();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            loadingDialog.dismiss();
                            recyclerView.refreshComplete();
                        }
                    }
                });
    }

    /**
     * Asks for a number to call for the tapped row, sending the worker's id and phone from
     * AppConfig plus the customer's phone. NetworkRequest answers through onResult. When result is
     * true, resultMsg replaces phone; otherwise the customer's number stays, and the dialog opens
     * in both cases. A missing or non-boolean result throws inside the try, so no dialog appears.
     */
    private void requestAxbPhone() {
        Map<String, String> params = new HashMap<>();
        params.put("methodName", "axb/getAxb.action");
        params.put("cityName", AppConfig.cityCode);
        params.put("uidXg", AppConfig.workerId);
        params.put("oid", orderInfo.orderId);
        params.put("telXg", AppConfig.workerTel);
        params.put("telKh", phone);
        LogUtil.error("sss", phone+"finaldate.phone" + orderInfo.orderId);
        NetworkRequest req = new NetworkRequest(GroupDetailsActivity.this, params);
        req.setCallback(new NetworkRequest.ResponseCallback() {
            @Override
            public void onResult(JSONObject object, JSONArray images) {
                try {
                    if ((boolean) object.get("result")) {
                        phone = object.optString("resultMsg");
                    }
                    showPhoneDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * Runs once the subclass has bound topbar and recyclerView. It reads the order extra, sets up
     * a vertical list with refresh on and load-more off, wires row taps and starts the first load
     * with the dialog shown. orderInfo must be assigned before loadOrders, which reads its
     * orderId.
     */
    void initView() {
        MyApplication.getInstance().applyStatusBar(this);
        CommonUtils.initTopbar(GroupDetailsActivity.this, topbar, getResources().getString(R.string.title_group));
        orderInfo = (OrderInfo) getIntent().getSerializableExtra("order");
        LinearLayoutManager layoutManager = new LinearLayoutManager(GroupDetailsActivity.this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setRefreshProgressStyle(22);
        adapter = new GroupItemAdapter(items, GroupDetailsActivity.this);
        // Must exist before loadOrders(true), which shows it and dismisses it in each callback.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        adapter.setListener(new GroupItemAdapter.OnStateClickListener() {
            @Override
            public void onStateClick(TextView view, int position, TextView telephone) {
                if (CommonUtils.allowClick()) {
                    if (view.getId() == R.id.groupR_process) {
                        String state = items.get(position).getState();
                        orderId = items.get(position).getOriderid();
                        phone = items.get(position).getPhone();
                        // The status must be a numeric string, since Integer.valueOf parses it for
                        // the later currentState == 2 checks.
                        currentState = Integer.valueOf(state);
                        // Status 2 waits for the worker to confirm the call; statuses 3 to 6 post
                        // state + 1 at once; any other status does nothing.
                        if (state.equals("2")) {
                            requestAxbPhone();
                        } else if (state.equals("3")) {
                            changeStatus(currentState, orderId);
                        } else if (state.equals("4")) {
                            changeStatus(currentState, orderId);
                        } else if (state.equals("5")) {
                            changeStatus(currentState, orderId);
                        } else if (state.equals("6")) {
                            changeStatus(currentState, orderId);
                        }
                    } else if (view.getId() == R.id.group_contact) {
                        String state = items.get(position).getState();
                        orderId = items.get(position).getOriderid();
                        phone = items.get(position).getPhone();
                        currentState = Integer.valueOf(state);
                        // The contact button always fetches the number and opens the dialog; if
                        // the row is at status 2, confirming the call also moves it forward.
                        requestAxbPhone();
                    }
                }
            }
        });
        recyclerView.setAdapter(adapter);
        // Pull-to-refresh reloads without the loading dialog; load-more is disabled above, so
        // onLoadMore stays empty.
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                loadOrders(false);
            }

            @Override
            public void onLoadMore() {

            }
        });
        loadOrders(true);
    }
    /**
     * Inflates the call dialog showing phone and routes both buttons to onClick; the kept dialog
     * reference is what onClick and the permission result dismiss.
     */
    public void showPhoneDialog() {
        View phoneView;
        phoneView = View.inflate(this, R.layout.phonediag_window, null);
        phoneView.findViewById(R.id.phone_ok).setOnClickListener(this);
        phoneView.findViewById(R.id.phone_cancel).setOnClickListener(this);
        TextView tel = (TextView) phoneView.findViewById(R.id.tel);
        tel.setText("客户电话：" + phone);
        phoneDialog = CommonUtils.showDimmedDialog(this, phoneView);

    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.phone_ok:
                // API 23 and above need CALL_PHONE granted at runtime before ACTION_CALL. Without
                // it, the request goes out with code 8 and the dialog stays open for
                // onRequestPermissionsResult to finish.
                if (Build.VERSION.SDK_INT > 22) {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                        // Only the deferred status 2 moves forward here, just before the call
                        // starts.
                        if (currentState == 2) {
                            changeStatus(currentState, orderId);
                        }
                        phoneDialog.dismiss();
                        CommonUtils.undimWindow(GroupDetailsActivity.this);
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                        startActivity(intent);
                    } else {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 8);
                    }
                } else {
                    // Below API 23 the permission comes with the install, so the call proceeds
                    // directly.
                    if (currentState == 2) {
                        changeStatus(currentState, orderId);
                    }
                    phoneDialog.dismiss();
                    CommonUtils.undimWindow(GroupDetailsActivity.this);
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                    startActivity(intent);
                }
                break;
            case R.id.phone_cancel:
                // Cancel changes no status; it only closes the dialog and undims the window.
                phoneDialog.dismiss();
                CommonUtils.undimWindow(GroupDetailsActivity.this);
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Code 8 matches the request made in onClick. On grant it repeats the confirm path:
            // advance status 2, close the dialog, start the call.
            case 8:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent caintent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    if (currentState == 2) {
                        changeStatus(currentState, orderId);
                    }
                    phoneDialog.dismiss();
                    CommonUtils.undimWindow(GroupDetailsActivity.this);
                    startActivity(caintent);

                } else {
                    // Permission Denied
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CALL_PHONE)) {
                        // Shown only when the system will not ask again, so the worker must enable
                        // the permission in settings.
                        Toast.makeText(this, "您已禁止该权限，需要重新开启。", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
