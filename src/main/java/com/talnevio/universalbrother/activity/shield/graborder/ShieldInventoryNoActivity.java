/*
 * Browses the shield categories of one order in two lists: the left list comes from the server,
 * and choosing an entry loads its items into the right side. The view fields and title are filled
 * in from outside before initView runs. initView reads the order extra, starts the left request
 * and builds both adapters. The left response marks the first entry as shown and fetches its right
 * items. Entries with shield_type 0 show the right list, while any other type shows a panel with
 * the joined service names and a notice. submit only closes the screen.
 */
package com.talnevio.universalbrother.activity.shield.graborder;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnevio.universalbrother.activity.MyApplication;
import com.talnevio.universalbrother.activity.shield.graborder.adapter.PollingCheckLeftAdapter;
import com.talnevio.universalbrother.activity.shield.graborder.adapter.PollingCheckRightAdapter;
import com.talnevio.universalbrother.activity.shield.graborder.bean.PollingCheckLeftBean;
import com.talnevio.universalbrother.activity.shield.graborder.bean.PollingCheckRightBean;
import com.talnevio.universalbrother.adapter2.BaseRecyclerAdapter;
import com.talnevio.universalbrother.bean.OrderInfo;
import com.talnevio.universalbrother.myview.Topbar;
import com.talnevio.universalbrother.util.AppConfig;
import com.talnevio.universalbrother.util.CommonUtils;
import com.talnevio.universalbrother.util.GsonHelper;
import com.talnevio.universalbrother.util.LoadingDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class ShieldInventoryNoActivity extends Activity {
    Topbar topbar;
    String title;
    RecyclerView leftList;
    LinearLayout onePanel;
    LinearLayout twoPanel;
    TextView kindText;
    TextView serviceText;
    RecyclerView rightList;
    TextView noticeText;
    TextView submitButton;

    /**
     * Replaced wholesale by each successful left response; the click listener indexes into it, so
     * it must stay the same list the adapter was given.
     */
    List<PollingCheckLeftBean.DataBean> leftItems = new ArrayList<>();
    PollingCheckLeftAdapter leftAdapter;
    List<PollingCheckRightBean.DataBean> rightItems = new ArrayList<>();
    PollingCheckRightAdapter rightAdapter;
    /**
     * Taken from the "order" intent extra; its orderId is sent as oid by both requests.
     */
    OrderInfo order;

    void initView() {
        MyApplication.getInstance().applyStatusBar(this);
        MyApplication.getInstance().addActivity(this);
        CommonUtils.setupTopbar(this, topbar, title);

        // Read before loadLeftItems, because that request reads order.orderId while it is being
        // built.
        order = (OrderInfo) getIntent().getSerializableExtra("order");
        twoPanel.setVisibility(View.GONE);
        noticeText.setVisibility(View.GONE);

        // leftAdapter and rightAdapter are created further down in this method; the response is
        // handled later, and its handler uses leftAdapter and can call loadRightItems, which uses
        // rightAdapter.
        loadLeftItems();

        // init left list
        leftAdapter = new PollingCheckLeftAdapter(this);
        leftList.setLayoutManager(new LinearLayoutManager(this));
        leftList.setAdapter(leftAdapter);
        leftAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // Type 0 shows the right-hand list; any other type hides it and shows the summary
                // panel and notice, titled with the entry's name.
                if (leftItems.get(position).getShield_type() == 0) {
                    onePanel.setVisibility(View.VISIBLE);
                    rightList.setVisibility(View.VISIBLE);
                    twoPanel.setVisibility(View.GONE);
                    noticeText.setVisibility(View.GONE);
                } else {
                    onePanel.setVisibility(View.GONE);
                    rightList.setVisibility(View.GONE);
                    twoPanel.setVisibility(View.VISIBLE);
                    kindText.setText(leftItems.get(position).getName());
                    noticeText.setVisibility(View.VISIBLE);
                }

                // Leaves exactly one entry marked shown; for example, clicking position 2 of 4
                // sets entry 2 true and entries 0, 1 and 3 false.
                for (int i = 0; i < leftItems.size(); i++) {
                    if (i == position)
                        leftItems.get(i).setShowing(true);
                    else
                        leftItems.get(i).setShowing(false);
                }
                leftAdapter.notifyDataSetChanged();
                // The position is passed along so the right response can check the same entry's
                // shield_type.
                loadRightItems(position, leftItems.get(position).getRid());
            }
        });

        // init right list
        rightAdapter = new PollingCheckRightAdapter(this, false);
        rightList.setLayoutManager(new LinearLayoutManager(this));
        rightList.setAdapter(rightAdapter);
    }

    private void loadLeftItems() {
        final LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.show();

        // Asks for the first-level entries of this order in the configured city.
        OkHttpUtils.post()
                .url("http://203.0.113.10:8080/WNXG/access.action" +
                        "?methodName=ShieldInfoController/selectFirst.action")
                .addParams("cityName", AppConfig.cityCode)
                .addParams("oid", order.orderId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        // On failure only the dialog closes; leftItems and the list keep their
                        // previous contents.
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onResponse(String response, int i) {
                        loadingDialog.dismiss();

                        PollingCheckLeftBean resp = GsonHelper.getInstance().fromJson(response, PollingCheckLeftBean.class);
                        if (resp.isResult()) {
                            // The field now refers to the server's list, so later clicks index
                            // into the same data the adapter shows.
                            leftItems = resp.getData();
                            // The first entry starts as the shown one; when the list is empty
                            // nothing is marked and no right request is made.
                            if (!leftItems.isEmpty()) leftItems.get(0).setShowing(true);
                            leftAdapter.replaceItems(leftItems);
                            if (!leftItems.isEmpty()) loadRightItems(0, resp.getData().get(0).getRid());

                        } else CommonUtils.showToast(ShieldInventoryNoActivity.this, resp.getResultMsg());
                    }
                });
    }

    /**
     * Both parameters are final because the callback below reads them after this method returns.
     */
    private void loadRightItems(final int position, final int rid) {
        final LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.show();

        OkHttpUtils.post()
                .url("http://203.0.113.10:8080/WNXG/access.action" +
                        "?methodName=ShieldInfoController/selectByFid.action")
                .addParams("cityName", AppConfig.cityCode)
                .addParams("rid", rid + "")
                .addParams("oid", order.orderId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onResponse(String response, int i) {
                        loadingDialog.dismiss();

                        PollingCheckRightBean resp = GsonHelper.getInstance().fromJson(response, PollingCheckRightBean.class);
                        if (resp.isResult()) {
                            // The right adapter is refilled for every type, even when the right
                            // list is hidden.
                            rightAdapter.replaceItems(resp.getData());
                            // Reads leftItems at the request's position when the response arrives,
                            // not when it was sent.
                            if (leftItems.get(position).getShield_type() != 0) {
                                String contain = "";
                                // Appends each name followed by a separator, keeping the last one;
                                // for example, names A and B give "A、B、".
                                for (int i1 = 0; i1 < resp.getData().size(); i1++) {
                                    contain += resp.getData().get(i1).getName() + "、";
                                }
                                serviceText.setText("包含的服务项目有：" + contain);
                                // An empty result clears the notice; otherwise the count in the
                                // notice comes from the first item's num.
                                if (resp.getData().isEmpty()) {
                                    noticeText.setText("");
                                } else if (rid == 4120) {
                                    noticeText.setText("说明：\n1、用户已选" + leftItems.get(position).getName() + "设施" + resp.getData().get(0).getNum() + "件，请先选择要服务的项目，后再巡检。" +
                                            "\n2、如果此设备无故障，则直接选择通过，如已出现故障，可选择后，下一步维修后进行服务。");
                                } else {
                                    noticeText.setText("说明：\n1、用户已选" + leftItems.get(position).getName() + "设施" + resp.getData().get(0).getNum() + "件，请先选择要服务的项目，后再巡检。" +
                                            "\n2、如果此设备无故障，则直接选择通过，如已出现故障，可选择后，下一步维修后进行服务。" +
                                            "\n3、维修后需要对这" + resp.getData().get(0).getNum() + "个设备进行贴防伪标志操作。");
                                }
                            }

                        } else CommonUtils.showToast(ShieldInventoryNoActivity.this, resp.getResultMsg());
                    }
                });
    }

    /**
     * Closes the screen without sending anything.
     */
    void submit() {
        finish();
    }
}
