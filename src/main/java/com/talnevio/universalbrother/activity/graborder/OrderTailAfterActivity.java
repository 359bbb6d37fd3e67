/*
 * Shows the tracking history of one order. init sets up the title bar and an empty record list,
 * then requests order/dataOrder.action for the order id in extra1. The callback turns each
 * returned array element into a record built from did, pName and the formatted updatetime, and
 * showRecords puts them in the list. The title field is filled and the view fields bound by the
 * generated subclass before init runs; the record at the head of the list is drawn with the theme
 * colour and a different icon.
 */
package com.talnevio.universalbrother.activity.graborder;

import android.app.Activity;
import android.widget.ListView;

import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.activity.MyApplication;
import com.talnevio.universalbrother.adapter.CommonAdapter;
import com.talnevio.universalbrother.adapter.ViewHolder;
import com.talnevio.universalbrother.bean.BaseParams;
import com.talnevio.universalbrother.myview.Topbar;
import com.talnevio.universalbrother.network.NetworkRequest;
import com.talnevio.universalbrother.util.AppConfig;
import com.talnevio.universalbrother.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 订单物流详情
 */
public class OrderTailAfterActivity extends Activity {

    ListView orderList;

    Topbar titleBar;

    String title;

    CommonAdapter adapter;

    ArrayList<BaseParams<String>> records;

    void init() {
        try {
            MyApplication.getInstance().applyStatusBar(this);

            initTitleAndList();
            // The list must exist before the request because the callback appends to it.
            loadOrderData();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //加载订单跟踪信息
    private void loadOrderData() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("methodName", "order/dataOrder.action");
        params.put("cityName", AppConfig.cityCode);
        // If the intent has no extras this throws before the request is sent, and init's catch
        // only prints the error.
        params.put("oid", getIntent().getExtras().getString("extra1"));

        NetworkRequest request = new NetworkRequest(this, params);
        request.setCallback(new NetworkRequest.ResponseCallback() {
            @Override
            public void onResult(JSONObject resultObject, JSONArray resultArray) {
                try {
                    // A null array throws inside the loop; the exception is printed and
                    // showRecords is not called, so no message appears.
                    for (int i = 0; i < resultArray.length(); i++) {
                        JSONObject object = resultArray.getJSONObject(i);
                        // The formatted time ends up in the record's params, which convert shows
                        // as the date.
                        String time = CommonUtils.formatDateTime(object.optString("updatetime"));

                        BaseParams<String> baseParams = new BaseParams<String>(
                                object.optString("did"),
                                object.optString("pName"),
                                time);

                        records.add(baseParams);
                    }
                    //显示数据
                    showRecords();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    private void initTitleAndList() {
        CommonUtils.initTopbar(this, titleBar, title);
        records = new ArrayList<BaseParams<String>>();
    }

    protected void showRecords() {
        // With no records the user gets a toast and the list is left without an adapter.
        if (records.size() == 0) {
            CommonUtils.showToast(this, "抱歉，当前没有任何物流记录");
        } else {
            adapter = new CommonAdapter<BaseParams<String>>(this, records, R.layout.order_tailafter_item) {
                @Override
                public void convert(ViewHolder helper, BaseParams<String> item) {
                    // 第一条记录用主题色突出显示
                    if (records.indexOf(item) == 0) {
                        helper.setImageRes(R.id.img, R.drawable.ordergz1);
                        helper.setTextWithColor(R.id.date, item.params.toString(), getResources().getColor(R.color.themecolor));
                        helper.setTextWithColor(R.id.content, item.name, getResources().getColor(R.color.themecolor));
                    } else {
                        helper.setImageRes(R.id.img, R.drawable.ordergz2);
                        helper.setTextWithColor(R.id.date, item.params.toString(), getResources().getColor(R.color.textcolor));
                        helper.setTextWithColor(R.id.content, item.name, getResources().getColor(R.color.textcolor));
                    }
                }
            };
            orderList.setAdapter(adapter);
        }
    }
}
