/*
 * Shows the inspection report for an order and drives the status chain that follows confirmation.
 * bindReport fills the fields from the JSON "Report" extra and expands both package groups.
 * Confirming calls updateStatus, whose success leads to checkUnqualified. If either unqualified
 * list has entries, a three-choice dialog appears; otherwise openMaintenanceCosts sends a second
 * status update and opens the cost screen. The loading dialog created in updateStatus is shared by
 * all three requests.
 */
package com.talnevio.universalbrother.activity.shield.graborder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.widget.TextView;

import com.talnevio.universalbrother.activity.MyApplication;
import com.talnevio.universalbrother.activity.shield.graborder.adapter.RepairReportAdapter;
import com.talnevio.universalbrother.activity.shield.graborder.bean.MaintenanceProjectBean;
import com.talnevio.universalbrother.activity.shield.graborder.bean.RepairBaoBean;
import com.talnevio.universalbrother.activity.shield.graborder.bean.ReportMyBean;
import com.talnevio.universalbrother.bean.OrderInfo;
import com.talnevio.universalbrother.myview.FullyExpandableListView;
import com.talnevio.universalbrother.myview.Topbar;
import com.talnevio.universalbrother.util.AppConfig;
import com.talnevio.universalbrother.util.CommonUtils;
import com.talnevio.universalbrother.util.GsonHelper;
import com.talnevio.universalbrother.util.LoadingDialog;
import com.talnevio.universalbrother.util.LogUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ShieldInventoryReportActivity extends Activity {


    /**
     * Points at the live report screen so others can reach it; it is set in bindReport and cleared
     * in onDestroy.
     */
    static Activity instance;
    Topbar topbar;
    String title;
    TextView nameText;
    TextView sceneText;
    TextView areaText;
    TextView ageText;
    TextView perCountText;
    TextView payTimeText;
    TextView insTimeText;
    TextView xgNameText;
    TextView addressText;
    FullyExpandableListView packageList;
    TextView backToEditButton;
    TextView submitButton;

    /**
     * Holds exactly two groups, basic and add-on results, added in that order by bindReport.
     */
    List<RepairBaoBean> repairPackages = new ArrayList<>();
    RepairReportAdapter packageAdapter;

    OrderInfo order;
    ReportMyBean report;

    /**
     * Expects the view fields and title to be assigned before it runs; a missing "Report" extra or
     * absent data object throws.
     */
    void bindReport() {
        instance = this;
        MyApplication.getInstance().applyStatusBar(this);
        MyApplication.getInstance().addActivity(this);
        CommonUtils.setupTopbar(this, topbar, title);

        order = (OrderInfo) getIntent().getSerializableExtra("order");
        report = GsonHelper.getInstance().fromJson(getIntent().getStringExtra("Report"), ReportMyBean.class);
        nameText.setText(report.getData().getName());
        sceneText.setText(report.getData().getScenes());
        // Area and age are shown with unit suffixes appended to the raw values.
        areaText.setText(report.getData().getArea() + "平方米");
        ageText.setText(report.getData().getAge() + "年");
        perCountText.setText(report.getData().getPerCount());
        // Keeps the text before the first space; for example, "x y" shows "x", and a value without
        // a space is shown whole.
        String[] sArray1 = report.getData().getPayTime().split(" ");
        payTimeText.setText(sArray1[0]);
        String[] sArray2 = report.getData().getInsTime().split(" ");
        insTimeText.setText(sArray2[0]);
        xgNameText.setText(report.getData().getXgName());
        addressText.setText(report.getData().getAddress());
        repairPackages.add(new RepairBaoBean("基础包巡检结果", report.getData().getBasicPackage()));
        repairPackages.add(new RepairBaoBean("附加包巡检结果", report.getData().getAddPackage()));
        // init package list
        packageAdapter = new RepairReportAdapter(this, repairPackages);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        // The adapter is built over the two groups added just above, so the loop below expands
        // exactly two groups.
        packageList.setAdapter(packageAdapter);
        int count = packageList.getCount();
        for (int i = 0; i < count; i++) {
            packageList.expandGroup(i);
        }
    }

    /**
     * Only finishes; no state is saved.
     */
    void closeActivity() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static only if it still refers to this activity, so a newer instance that
        // replaced it keeps its reference.
        if (instance == this) {
            instance = null;
        }
    }

    void showConfirmDialog() {
        // The listener is set on the dialog class itself: recompose just closes this screen, and
        // submit starts the status chain.
        ReportVerifyDialog.createDialog(this).show();
        ReportVerifyDialog.setListener(new ReportVerifyDialog.ReportVerifyListener() {
            @Override
            public void onRecompose() {
                finish();
            }

            @Override
            public void submit() {
                updateStatus();
            }
        });
    }

    /**
     * Creates the loadingDialog field that checkUnqualified and openMaintenanceCosts dismiss, so
     * it must run first in the chain.
     */
    private void updateStatus() {
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        // Sends a status update with pid 60 for this order.
        OkHttpUtils.post()
                .url("http://203.0.113.10:8080/WNXG/access.action?methodName=ShieldInfoController/" +
                        "updatePid.action")
                .addParams("cityName", AppConfig.cityCode)
                .addParams("oid", order.orderId + "")
                .addParams("pid", "60")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onResponse(String response, int i) {
                        loadingDialog.dismiss();

                        try {
                            JSONObject rootObj = new JSONObject(response);
                            // Only a true result moves on to checkUnqualified; false, or a
                            // response without that key, stops the chain with only the dialog
                            // closed.
                            if (rootObj.getBoolean("result")) {
                                checkUnqualified();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    /**
     * Shared by the three chained requests; each callback dismisses it, including after an earlier
     * callback already has.
     */
    LoadingDialog loadingDialog;
    /**
     * Keeps the last unqualified-items response after the request completes.
     */
    MaintenanceProjectBean maintenanceProject;

    /**
     * Reads loadingDialog without creating it, so it relies on updateStatus having run.
     */
    private void checkUnqualified() {
        OkHttpUtils.post()
                .url("http://203.0.113.10:8080/WNXG/access.action?methodName=ShieldInfoController/" +
                        "findUnqualified.action")
                .addParams("cityName", AppConfig.cityCode)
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
                        LogUtil.debug(response);
                        maintenanceProject = GsonHelper.getInstance().fromJson(response, MaintenanceProjectBean.class);
                        // A null body or missing data ends the chain silently.
                        if (maintenanceProject == null || maintenanceProject.getData() == null) {
                            return;
                        }
                        // Any entry in either the basic or the add-on list opens the choice
                        // dialog; only when both are empty does the flow go on to
                        // openMaintenanceCosts.
                        if (maintenanceProject.getData().getJichu().size() > 0 ||
                                maintenanceProject.getData().getFujia().size() > 0) {
                            InventoryReportDialog reportDialog = InventoryReportDialog.createDialog(ShieldInventoryReportActivity.this);
                            reportDialog.setListener(new InventoryReportDialog.InventoryReportListener() {
                                @Override
                                public void onOptionOne() {
                                    // Opens the partial report screen for the same order and
                                    // leaves this screen open.
                                    Intent intent = new Intent(ShieldInventoryReportActivity.this, ShieldInventoryReportPartActivity_.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("order", order);
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                }

                                @Override
                                public void onOptionTwo() {
                                    Intent intent = new Intent(ShieldInventoryReportActivity.this, MaintenanceProjectActivity_.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("order", order);
                                    intent.putExtras(bundle);
                                    // Closes the stored inventory screen if one exists, opens the
                                    // maintenance project screen and closes this one.
                                    if (ShieldInventoryActivity.currentActivity != null) ShieldInventoryActivity.currentActivity.finish();
                                    startActivity(intent);
                                    finish();
                                }

                                @Override
                                public void onCancel() {
                                    // Opens the abandon screen for the order and leaves this
                                    // screen open.
                                    Intent intent2 = new Intent(ShieldInventoryReportActivity.this, AbandonActivity_.class);
                                    Bundle bundle2 = new Bundle();
                                    bundle2.putSerializable("order", order);
                                    intent2.putExtras(bundle2);
                                    startActivity(intent2);
                                }
                            });
                            reportDialog.show();
                        } else {
                            openMaintenanceCosts();
                        }
                    }
                });
    }

    private void openMaintenanceCosts() {
        // Sends a second status update, this time with pid 51.
        OkHttpUtils.post()
                .url("http://203.0.113.10:8080/WNXG/access" +
                        ".action?methodName=ShieldInfoController/updatePid.action")
                .addParams("cityName", AppConfig.cityCode)
                .addParams("oid", order.orderId + "")
                .addParams("pid", "51")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onResponse(String response, int i) {
                        loadingDialog.dismiss();
                        LogUtil.debug("****************待维修费用*****---待激活状态--***********" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // On a true result, opens the cost screen with the order and
                            // inspection set to 2, closes the stored inventory screen if present
                            // and then closes this one; a false result changes nothing.
                            if (jsonObject.getBoolean("result")) {
                                Intent intent = new Intent(ShieldInventoryReportActivity.this, MaintenanceCostsActivity_.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("order", order);
                                bundle.putInt("inspection", 2);
                                intent.putExtras(bundle);
                                if (ShieldInventoryActivity.currentActivity != null) ShieldInventoryActivity.currentActivity.finish();
                                startActivity(intent);
                                finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
