/*
 * Shows the repair items still pending for a shield order, lets the user change item quantities,
 * prices them with a tiered discount and moves the order to its next state through server calls.
 * initialize runs once the views are bound. It reads the order from the intent, wires the list
 * adapters and calls loadProjects, whose response fills projectBean, toggles layouts and runs
 * calculateTotal. Quantity changes in the adapter callbacks write into the item beans and
 * recompute total and discountPrice, which pay later sends to the server. The activate, pay and
 * goToPayFinish requests each post the order id with a pid code, and on a true result flag they
 * open the next screen and most of them close this one.
 */
package com.talnevio.universalbrother.activity.shield.graborder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnevio.universalbrother.activity.MyApplication;
import com.talnevio.universalbrother.activity.shield.graborder.adapter.MaintenanceProjectAdapter;
import com.talnevio.universalbrother.activity.shield.graborder.adapter.ProjectTwoAdapter;
import com.talnevio.universalbrother.activity.shield.graborder.bean.MaintenanceProjectBean;
import com.talnevio.universalbrother.activity.shield.graborder.bean.MaintenanceProjectKindBean;
import com.talnevio.universalbrother.bean.OrderInfo;
import com.talnevio.universalbrother.util.AppConfig;
import com.talnevio.universalbrother.util.CommonUtils;
import com.talnevio.universalbrother.util.GsonHelper;
import com.talnevio.universalbrother.util.LogUtil;
import com.talnevio.universalbrother.util.LoadingDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 待维修项目详情
 */

public class MaintenanceProjectActivity extends Activity {
    /**
     * View fields stay null until the subclass binds them from the layout in onViewChanged, so
     * nothing may touch them before initialize.
     */
    TextView compileTv;
    TextView finishTv;
    TextView priceTv;
    TextView discountPriceTv;
    TextView descriptionTv;
    TextView abandonTv;
    TextView payTv;

    ImageView backButton;
    ExpandableListView mainList;
    ListView leftList;
    LinearLayout haveLayout;
    LinearLayout noHaveLayout;
    TextView activateTv;
    RelativeLayout basicLayout;
    LinearLayout extraTitleLayout;
    TextView resubmitTv;

    /**
     * Read from the intent extra order in initialize; every request sends its orderId as oid and
     * passes the whole object on to the next screen.
     */
    OrderInfo order;

    /**
     * Null until loadProjects gets a response; calculateTotal and the pid 53 branch of pay read
     * its basic-package list.
     */
    MaintenanceProjectBean projectBean;

    MaintenanceProjectAdapter kindAdapter;

    ProjectTwoAdapter extraAdapter;

    /**
     * Group list for mainList; loadProjects adds at most one group per response, built from the
     * basic-package items.
     */
    List<MaintenanceProjectKindBean> kindList = new ArrayList<>();

    /**
     * Sum of price times number over the basic items, rounded to two decimals; reset and
     * recomputed on every calculateTotal call.
     */
    double total = 0;

    /**
     * Tiered price derived from total in updatePrice; pay sends it to the server as price.
     */
    double discountPrice = 0;

    /**
     * Static reference to the live instance, set in initialize and cleared in onDestroy.
     */
    static Activity current;

    /**
     * Posts pid 51 for the order. The costs screen opens with inspection 2, and this screen
     * closes, only when the JSON result flag is true. A network failure only dismisses the dialog,
     * and a false flag or an unparseable body leaves the screen unchanged.
     */
    void activate(){
        final LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.show();

        OkHttpUtils.post()
                .url("http://203.0.113.10:8080/service/access.action?methodName=ShieldInfoController/updatePid.action")
                .addParams("cityName", AppConfig.cityCode)
                .addParams("oid", order.orderId + "")
                .addParams("pid","51")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        loadingDialog.dismiss();
                        LogUtil.debug("****************待维修费用*****---待激活状态--***********" + response);
                        try {
                            JSONObject object = new JSONObject(response);
                            if (object.getBoolean("result")){
                                Intent intent = new Intent(MaintenanceProjectActivity.this, MaintenanceCostsActivity_.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("order", order);
                                bundle.putInt("inspection", 2);
                                intent.putExtras(bundle);
                                startActivity(intent);
                                finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Payment button handler. It delegates to pay with pid 53, whose success path chooses between
     * the QR screen and direct completion.
     */
    void goToQrPay(){//付款
        pay(53);
    }

    /**
     * Opens the abandon screen under request code 1010; onActivityResult closes this screen when
     * that screen returns result code 10110 with guanbi1 set.
     */
    void goToAbandon(){
        Intent intent = new Intent(this, AbandonActivity_.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("order", order);
        intent.putExtras(bundle);
        startActivityForResult(intent, 1010);
    }

    /**
     * Posts the pid together with the current discountPrice as price, so calculateTotal must
     * already have run; before the project list loads, discountPrice is still 0. A false result
     * flag shows the server's resultMsg as a toast, and a network error shows a generic toast.
     */
    private void pay(final int pid) {//付款状态
        final LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        OkHttpUtils.post()
                .url("http://203.0.113.10:8080/service/access.action?methodName=ShieldInfoController/paySku.action")
                .addParams("cityName", AppConfig.cityCode)
                .addParams("oid", order.orderId + "")
                .addParams("pid",pid + "")
                .addParams("price",discountPrice + "")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        loadingDialog.dismiss();
                        CommonUtils.showToast(MaintenanceProjectActivity.this, "网络异常，请稍后重试");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        loadingDialog.dismiss();
                        LogUtil.debug("****************待维修费用****************" + response);
                        try {
                            JSONObject object = new JSONObject(response);
                            if (object.getBoolean("result")){
                                // pid 52 opens the costs screen with inspection 0 and closes this
                                // one.
                                if (pid == 52) {
                                    Intent intent = new Intent(MaintenanceProjectActivity.this, MaintenanceCostsActivity_.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("order", order);
                                    bundle.putInt("inspection", 0);
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                    finish();
                                } else if (pid == 53) {

                                    // With basic-package items, the server's data string is passed
                                    // as url to the QR screen and this screen stays open. With
                                    // none, the QR step is skipped and goToPayFinish moves the
                                    // order straight to pid 55.
                                    if (projectBean.getData().getJichu().size() > 0) {
                                        String url = object.getString("data");
                                        Intent intent = new Intent(MaintenanceProjectActivity.this, QRCodeMaintenanceActivity_.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("order", order);
                                        bundle.putString("url", url);
                                        intent.putExtras(bundle);
                                        startActivity(intent);
                                    } else {
                                        goToPayFinish();
                                    }
                                }
                            }else {
                                CommonUtils.showToast(MaintenanceProjectActivity.this, object.getString("resultMsg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Rebuilds total from scratch as the sum of price times number over the basic-package items,
     * where price is a string parsed with Double.valueOf; then it derives discountPrice. Example:
     * items 12.5 x 3 and 40 x 1 give 77.5. Both fields are zeroed first so that repeated calls
     * after each quantity change do not accumulate.
     */
    private void calculateTotal() {
        total = 0;
        discountPrice = 0;
        for (int i = 0; i < projectBean.getData().getJichu().size(); i++) {
            total += Double.valueOf(projectBean.getData().getJichu().get(i).getPrice()) * projectBean.getData().getJichu().get(i).getNumber();
        }
        // 保留2位小数
        DecimalFormat decimalFormat = new DecimalFormat("#.00");
        // Formatting with #.00 and parsing back rounds to two decimals using DecimalFormat's
        // default half-even rounding. An empty list formats 0 as .00, which parses back to 0.0.
        total = Double.valueOf(decimalFormat.format(total));

        updatePrice();
    }

    /**
     * Picks the first tier whose lower bound total reaches: 800 and up pays 60 percent, 500 to
     * under 800 pays 70, 200 to under 500 pays 80, 100 to under 200 pays 90, and under 100 pays
     * full price. Example: total 650 falls in the 500 tier, and 650 times 0.7 gives 455.0, shown
     * as 折后价格：￥455.0元.
     */
    private void updatePrice() {
        // 按总价分档折扣
        if (total >= 800) {
            discountPrice = total * 0.6;
        } else if (total >= 500) {
            discountPrice = total * 0.7;
        } else if (total >= 200) {
            discountPrice = total * 0.8;
        } else if (total >= 100) {
            discountPrice = total * 0.9;
        } else {
            discountPrice = total;
        }

        // 保留2位小数
        DecimalFormat decimalFormat = new DecimalFormat("#.00");
        discountPrice = Double.valueOf(decimalFormat.format(discountPrice));

        // priceTv shows the double's own string form, so 77.5 appears as 77.5, not 77.50.
        priceTv.setText(total + "");
        discountPriceTv.setText("折后价格：￥" + discountPrice + "元");

    }

    /**
     * Must run after view binding because it uses mainList and leftList. It records this instance
     * in current, registers with the application, takes the order from the intent and ends by
     * starting loadProjects.
     */
    void initialize() {
        current = this;
        MyApplication.getInstance().applyStatusBar(this);
        MyApplication.getInstance().addActivity(this);
        order = (OrderInfo) getIntent().getSerializableExtra("order");
        // Returning true consumes every group click, so groups that loadProjects opens can never
        // be collapsed.
        mainList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // 分组始终展开，不响应点击
                return true;
            }
        });

        kindAdapter = new MaintenanceProjectAdapter(this);
        // group and child index into kindList, whose one group comes from the basic-package items.
        // Each callback updates the item's number, then the number view passed in, then the
        // totals.
        kindAdapter.setChildClickListener(new MaintenanceProjectAdapter.ChildClickListener() {
            @Override
            public void onAdd(int group, int child, View view) {
                int number = kindList.get(group).list.get(child).getNumber();
                number += 1;
                kindList.get(group).list.get(child).setNumber(number);
                TextView numberTv = (TextView) view;
                numberTv.setText(String.valueOf(number));
                calculateTotal();
            }

            @Override
            public void onSubtract(int group, int child, View view) {
                int number = kindList.get(group).list.get(child).getNumber();
                number -= 1;
                TextView numberTv = (TextView) view;
                // Quantities never fall below 1. A subtract at 1 only rewrites 1 in the view and
                // leaves the bean and the totals untouched.
                if (number < 1) {
                    numberTv.setText(String.valueOf(1));
                } else {
                    kindList.get(group).list.get(child).setNumber(number);
                    numberTv.setText(String.valueOf(number));
                    calculateTotal();
                }

            }
        });
        // The list starts in view mode; enterEditMode and exitEditMode flip this flag and refresh
        // the adapter.
        kindAdapter.setModificationMode(false);
        mainList.setAdapter(kindAdapter);

        extraAdapter = new ProjectTwoAdapter(this);
        leftList.setAdapter(extraAdapter);

        loadProjects();
    }

    void goToInventory() {
        CommonUtils.startActivityWithSerializable(this, ShieldInventoryActivity_.class, order, "order");
        finish();
    }

    /**
     * Swaps the edit label for the finish label and makes the adapter redraw its rows in
     * modification mode.
     */
    void enterEditMode() {
        compileTv.setVisibility(View.GONE);
        finishTv.setVisibility(View.VISIBLE);
        kindAdapter.setModificationMode(true);
        kindAdapter.notifyDataSetChanged();
    }

    void exitEditMode() {
        compileTv.setVisibility(View.VISIBLE);
        finishTv.setVisibility(View.GONE);
        kindAdapter.setModificationMode(false);
        kindAdapter.notifyDataSetChanged();
    }

    void close() {
        finish();
    }

    /**
     * Fetches the pending items for the order and parses the whole body into projectBean with
     * Gson. The visibility rules and calculateTotal both run before the result flag is checked.
     */
    private void loadProjects() {
        final LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        OkHttpUtils.post()
                .url("http://203.0.113.10:8080/service/access.action?methodName=ShieldInfoController/findUnqualified.action")
                .addParams("cityName", AppConfig.cityCode)
                .addParams("oid", order.orderId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onResponse(final String response, int id) {
                        loadingDialog.dismiss();
                        LogUtil.debug(response);

                        projectBean = GsonHelper.getInstance().fromJson(response, MaintenanceProjectBean.class);
                        // The content area shows if either the basic or the extra list has items;
                        // otherwise the empty-state layout shows. basicLayout shows only when the
                        // basic list is empty, while the extra title and the edit button each show
                        // only when their own list has items.
                        if (projectBean.getData().getJichu().size() > 0 || projectBean.getData().getFujia().size() > 0) {
                            haveLayout.setVisibility(View.VISIBLE);
                            noHaveLayout.setVisibility(View.GONE);
                        } else {
                            haveLayout.setVisibility(View.GONE);
                            noHaveLayout.setVisibility(View.VISIBLE);
                        }
                        if (projectBean.getData().getJichu().size() > 0) {
                            basicLayout.setVisibility(View.GONE);
                        } else {
                            basicLayout.setVisibility(View.VISIBLE);
                        }
                        if (projectBean.getData().getFujia().size() > 0) {
                            extraTitleLayout.setVisibility(View.VISIBLE);
                        } else {
                            extraTitleLayout.setVisibility(View.GONE);
                        }
                        if (projectBean.getData().getJichu().size() > 0) {
                            compileTv.setVisibility(View.VISIBLE);
                        } else {
                            compileTv.setVisibility(View.GONE);
                        }
                        calculateTotal();
                        if (projectBean.isResult() ){
                            if (projectBean.getData().getJichu().size() != 0) {
                                // kindList is appended to, not cleared, so it holds a single group
                                // as long as this handler runs once per screen.
                                kindList.add(new MaintenanceProjectKindBean("基础包待维修项目", projectBean.getData().getJichu()));
                                kindAdapter.replaceKinds(kindList);
                                // Expanding happens after replaceKinds, so getCount reflects the
                                // new groups, and every group opens once and stays open.
                                int count = mainList.getCount();
                                for (int i = 0; i < count; i++) {
                                    mainList.expandGroup(i);
                                }
                            }

                            if (projectBean.getData().getFujia().size() != 0) {
                                // Extra-package items go to the flat side list and take no part in
                                // the total.
                                extraAdapter.replaceItems(projectBean.getData().getFujia());
                            }
                        }else {
                            CommonUtils.showToast(MaintenanceProjectActivity.this,projectBean.getResultMsg());
                        }
                    }
                });
    }

    /**
     * Posts pid 55. On a true result it opens the pay-finish screen with the order and its huan
     * value as number, then closes this one; failures only dismiss the dialog.
     */
    private void goToPayFinish() {
        final LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.show();

        OkHttpUtils.post()
                .url("http://203.0.113.10:8080/service/access.action?methodName=ShieldInfoController/updatePid.action")
                .addParams("cityName", AppConfig.cityCode)
                .addParams("oid", order.orderId + "")
                .addParams("pid", "55")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        loadingDialog.dismiss();

                        try {
                            JSONObject object = new JSONObject(response);
                            if (object.getBoolean("result")) {
                                Intent intent = new Intent(MaintenanceProjectActivity.this, PayFinishActivity_.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("order", order);
                                bundle.putInt("number", order.huan);
                                intent.putExtras(bundle);
                                startActivity(intent);
                                finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Clears current only if it still points here, so a newer instance that has already
        // replaced it keeps its reference.
        if (current == this) {
            current = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Three checks must all pass: the request code from goToAbandon, result code 10110 and
        // non-null data. Then the guanbi1 extra, which defaults to false, decides whether to
        // close.
        if (requestCode == 1010 && resultCode == 10110 && data != null) {
            boolean abandon = data.getBooleanExtra("guanbi1", false);
            if (abandon) {
                finish();
            }
        }
    }
}
