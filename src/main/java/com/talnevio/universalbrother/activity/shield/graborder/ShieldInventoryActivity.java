/*
 * Shows an inspection checklist for one order and submits the result. On load it posts the city
 * code and order id, then parses the reply twice into two separate bean trees. Packages are listed
 * on the left. Picking one switches the right side between a checkable rid list for a basic
 * package (shield_type 0) and an always-expanded list for an additional package, whose rids are
 * rebuilt as blank slots matching its num. The click listeners, the select-all button and submit
 * all edit the shared shieldData at selectedIndex. Submit posts the packages as JSON with the
 * house age and opens the report screen with the reply.
 */
package com.talnevio.universalbrother.activity.shield.graborder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.activity.MyApplication;
import com.talnevio.universalbrother.activity.shield.graborder.adapter.ShieldInventoryAdapter;
import com.talnevio.universalbrother.activity.shield.graborder.adapter.ShieldInventoryExpandableAdapter;
import com.talnevio.universalbrother.activity.shield.graborder.adapter.ShieldInventoryRidsAdapter;
import com.talnevio.universalbrother.activity.shield.graborder.bean.ReportMyBean;
import com.talnevio.universalbrother.activity.shield.graborder.bean.ShieldInventoryBean;
import com.talnevio.universalbrother.adapter2.BaseRecyclerAdapter;
import com.talnevio.universalbrother.bean.OrderInfo;
import com.talnevio.universalbrother.myview.FullyExpandableListView;
import com.talnevio.universalbrother.myview.Topbar;
import com.talnevio.universalbrother.util.AppConfig;
import com.talnevio.universalbrother.util.CommonUtils;
import com.talnevio.universalbrother.util.GsonHelper;
import com.talnevio.universalbrother.util.LogUtil;
import com.talnevio.universalbrother.util.LoadingDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;

import okhttp3.Call;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_shield_inventory)
public class ShieldInventoryActivity extends Activity{

    @ViewById(R.id.Topbar)
    Topbar topbar;

    //房龄输入框
    @ViewById(R.id.housesAge_edit)
    EditText housesAgeEdit;

    /**
     * Left-hand list with one row per package in shieldData; tapping a row selects the package
     * shown on the right.
     */
    @ViewById(R.id.shield_type_RecyclerView)
    RecyclerView shieldTypeList;

    //右侧防护的设备列表
    @ViewById(R.id.rid_ExpandableListView)
    FullyExpandableListView extraPackageList;

    //右侧基础包的Rid列表
    @ViewById(R.id.rid_RecyclerView)
    RecyclerView ridList;

    @ViewById(R.id.explain_text)
    TextView explainText;

    @ViewById(R.id.remark_input)
    EditText remarkInput;

    @ViewById(R.id.selectAll_button)
    TextView selectAllButton;

    @ViewById(R.id.placeholderView)
    TextView submitButton;

    @ViewById(R.id.hintView)
    TextView hintView;

    /**
     * Filled from the launching intent by the generated subclass before setupViews runs, so the
     * top bar can use it.
     */
    @Extra("title")
    String title;

    @Extra("order")
    OrderInfo order;

    /**
     * Holds the live instance for access from elsewhere; onDestroy clears it only while it still
     * points at this instance.
     */
    static Activity currentActivity;

    ShieldInventoryAdapter shieldTypeAdapter;
    ShieldInventoryRidsAdapter ridAdapter;
    ShieldInventoryExpandableAdapter extraPackageAdapter;

    /**
     * Working copy that the UI edits and submit serializes. For additional packages, its rid lists
     * are replaced by blank slots in resizeRidLists.
     */
    ShieldInventoryBean shieldData;
    /**
     * Parsed separately from the same reply and never resized, so it keeps the server's rid lists.
     * The expandable adapter reads them at the same package index as shieldData.
     */
    ShieldInventoryBean originalBean;

    HashMap<Integer,String> statusMap=new HashMap<Integer, String>();

    /**
     * Index into shieldData.getData() of the package shown on the right. It starts at 0 to match
     * the package marked showing after load.
     */
    int selectedIndex=0;

    /**
     * Runs once the views are injected. Every adapter and listener is wired before
     * requestShieldData, so the reply can be shown as soon as it arrives.
     */
    @AfterViews
    void setupViews(){

        currentActivity = this;
        MyApplication.getInstance().applyStatusBar(this);
        MyApplication.getInstance().addActivity(this);

        CommonUtils.initTopbar(this, topbar, title);

        // Reads the order again from the intent's serializable extra under the same key, replacing
        // the injected value.
        order = (OrderInfo) getIntent().getSerializableExtra("order");

        // Starts with only the rid list visible, which is the layout used for a basic package.
        explainText.setVisibility(View.GONE);
        extraPackageList.setVisibility(View.GONE);

        shieldTypeAdapter=new ShieldInventoryAdapter(this);
        shieldTypeList.setLayoutManager(new LinearLayoutManager(ShieldInventoryActivity.this));
        shieldTypeList.setAdapter(shieldTypeAdapter);
        // Package switch. The remark typed so far is stored on the old package before
        // selectedIndex moves. Then the right side is rebuilt for the new package.
        shieldTypeAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                //保存当前项的备注
                shieldData.getData().get(selectedIndex).setRemark(remarkInput.getText().toString());
                // One remark box serves every package, so each package's text lives in its bean
                // and is swapped in here. submit stores the text for the package shown last.
                remarkInput.setText(shieldData.getData().get(position).getRemark());
                // Resets the label to the pass-all text whatever the new package's slots hold.
                // toggleSelectAll reads this label to choose its direction.
                selectAllButton.setText("全部通过");

                // Updated only after the remark was saved at the old index. Moving it earlier
                // would store the remark on the newly picked package.
                selectedIndex=position;
                //如果是基础包，则不显示说明，不能选择要维修的项目
                if(shieldData.getData().get(position).getShield_type()==0){
                    explainText.setVisibility(View.GONE);
                    extraPackageList.setVisibility(View.GONE);
                    ridList.setVisibility(View.VISIBLE);
                }else{
                    explainText.setVisibility(View.VISIBLE);
                    extraPackageList.setVisibility(View.VISIBLE);
                    ridList.setVisibility(View.GONE);
                }

                // Exactly one package is flagged showing, so the left list highlights only the
                // clicked row.
                for(int i=0;i<shieldData.getData().size();i++){
                    if(i==position){
                        shieldData.getData().get(i).setShowing(true);
                    }
                    else{
                        shieldData.getData().get(i).setShowing(false);
                    }
                }
                shieldTypeAdapter.notifyDataSetChanged();
                if(shieldData.getData().get(position).getShield_type()==0) {
                    ridAdapter.replaceItems(shieldData.getData().get(position).getRids());
                }
                else{
                    // Built from the package's rname and num; num is also the count of blank slots
                    // made by resizeRidLists.
                    explainText.setText("说明：\n1、用户已选"+shieldData.getData().get(position).getRname()+"设施"+shieldData.getData().get(position).getNum()+"件，请先选择要投保的项目，后再巡检。\n2、如果此设备无障碍，则直接选择通过，如已出现故障，可选择后，下一步维修后进行投保。\n3、维修后需要对这"+shieldData.getData().get(position).getNum()+"个设备进行贴防伪标志操作。");
                    // Pairs the working package with the server's rid list at the same index. This
                    // relies on both beans being parsed from one reply, so their indexes line up.
                    extraPackageAdapter.setData(shieldData.getData().get(position),originalBean.getData().get(position).getRids());
                    extraPackageList.setAdapter(extraPackageAdapter);

                    //展开ExpandableListView
                    int groupCount = extraPackageList.getCount();
                    for (int i=0; i<groupCount; i++) {
                        extraPackageList.expandGroup(i);
                    }
                }

            }
        });
        ridAdapter=new ShieldInventoryRidsAdapter(this,true);
        // The adapter reports whether all rids are checked. True shows the pass-all label and
        // false the cancel-all label, which sets the next direction of toggleSelectAll.
        ridAdapter.setStatusListener(new ShieldInventoryRidsAdapter.UncheckedListener() {
            @Override
            public void onUncheckedChanged(boolean isAllChecked) {
                if(isAllChecked){
                    selectAllButton.setText("全部通过");
                }
                else{
                    selectAllButton.setText("取消全部");
                }
            }
        });
        // Toggles one rid of the basic package between status 0 and 1. For example, status 0 with
        // num 0 becomes status 1 with num 1, and a second click returns it to 0 and 0. With num 3
        // only the status flips.
        ridAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                if(shieldData.getData().get(selectedIndex).getRids().get(position).getStatus()==0) {
                    //设置当前的rid位为已选状态
                    shieldData.getData().get(selectedIndex).getRids().get(position).setStatus(1);
                    //处理选择数量的逻辑
                    int selectNum=shieldData.getData().get(selectedIndex).getRids().get(position).getNum();
                    // As in toggleSelectAll, selecting raises num 0 to 1 and clearing drops num 1
                    // to 0; any other num is left as is.
                    if(selectNum ==0){
                        //如果修复数量为0，则选择的数量在原有的基础上加1
                        shieldData.getData().get(selectedIndex).getRids().get(position).setNum(selectNum+1);
                    }
                }
                else {
                    shieldData.getData().get(selectedIndex).getRids().get(position).setStatus(0);
                    //处理选择数量的逻辑
                    int selectNum=shieldData.getData().get(selectedIndex).getRids().get(position).getNum();
                    if(selectNum ==1){
                        //如果选择的数量为1，则选择的数量在原有的基础上减1
                        shieldData.getData().get(selectedIndex).getRids().get(position).setNum(selectNum -1);
                    }
                }
                // This click path does not touch the select-all label; only the adapter's status
                // listener and the button itself change it.
                ridAdapter.notifyDataSetChanged();
            }
        });
        ridList.setLayoutManager(new LinearLayoutManager(ShieldInventoryActivity.this));
        ridList.setAdapter(ridAdapter);

        extraPackageAdapter=new ShieldInventoryExpandableAdapter(this);
        // Callbacks from the additional-package list. The position indexes the blank slots of the
        // package at selectedIndex.
        extraPackageAdapter.setSelectionListener(new ShieldInventoryExpandableAdapter.SelectionListener() {
            @Override
            public void onSelectionChanged(boolean isSelected, int position) {
                if(isSelected){
                    shieldData.getData().get(selectedIndex).getRids().get(position).setStatus(1);
                }
                else{
                    shieldData.getData().get(selectedIndex).getRids().get(position).setStatus(0);
                }
                LogUtil.debug("点击CheckBox--"+new Gson().toJson(shieldData.getData().get(selectedIndex).getRids()));
                extraPackageAdapter.notifyDataSetChanged();
            }

            // Fills a blank slot with the rid and name picked in the popup and sets its status. It
            // also marks the slot as served, which both toggleSelectAll and submit require before
            // they go on.
            @Override
            public void onRidSelected(boolean isRidSelected, int position,ShieldInventoryBean.DataBean.RidsBean rid) {

                shieldData.getData().get(selectedIndex).getRids().get(position).setRid(rid.getRid());
                shieldData.getData().get(selectedIndex).getRids().get(position).setRname(rid.getRname());
                if(isRidSelected){
                    shieldData.getData().get(selectedIndex).getRids().get(position).setStatus(1);
                }else{
                    shieldData.getData().get(selectedIndex).getRids().get(position).setStatus(0);
                }
                shieldData.getData().get(selectedIndex).getRids().get(position).setToserve(true);
                LogUtil.debug("点击popup--"+new Gson().toJson(shieldData.getData().get(selectedIndex).getRids()));
                extraPackageAdapter.notifyDataSetChanged();
            }
        });

        // Returning true consumes the click, so tapping a group header never collapses it.
        extraPackageList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView arg0, View arg1, int arg2, long arg3) {
                return true;       //将ParentItemclick 事件消费掉,不缩进
            }
        });
        // Loads the checklist last, after every adapter and listener above exists.
        requestShieldData();
    }

    /**
     * 附加包需要根据维修数量，重置rid集合的大小
     *
     */
    private void resizeRidLists(){
        // For each additional package, replaces its rid list with num new blank slots; basic
        // packages are left as sent. For example, num 2 with five server rids gives two empty
        // slots, and num 0 gives an empty list. This runs on shieldData only, so originalBean
        // keeps the five.
        for(int i = 0; i< shieldData.getData().size(); i++){
            //先判断是否为基础包，再决定是否重置
            if((shieldData.getData().get(i).getShield_type())!=0) {
                //判断附加包需要维修的数量
                int needOfRid = shieldData.getData().get(i).getNum();
                //判断rid集合的原始大小
                int sizeOfRid = shieldData.getData().get(i).getRids().size();
                //为了安全，再清空一遍
                shieldData.getData().get(i).getRids().clear();
                //把要维修的数量如数填入rid集合之中
                for (int j = 0; j < needOfRid; j++) {
                    // A default bean with no rid or name; onRidSelected fills it from
                    // originalBean's choices.
                    ShieldInventoryBean.DataBean.RidsBean rid = new ShieldInventoryBean.DataBean.RidsBean();
                    shieldData.getData().get(i).getRids().add(rid);
                }
            }
        }
        LogUtil.debug("附加包转换成基础包类型"+new Gson().toJson(shieldData.getData()));
    }

    private void requestShieldData(){
        // The dialog is dismissed first in both callbacks, so it closes whether or not the request
        // succeeds.
        final LoadingDialog dialog = new LoadingDialog(ShieldInventoryActivity.this);
        dialog.show();
        String url = "http://203.0.113.10:8080/app/shaco/qr.action";
        OkHttpUtils
                .post()
                .url(url)
                .addParams("cityName", AppConfig.cityCode)
                .addParams("oid", order.orderId+"")
                .build()
                .execute(new StringCallback() {
                             @Override
                             public void onError(Call call, Exception e, int id) {
                                 dialog.dismiss();
                                 CommonUtils.showToast(ShieldInventoryActivity.this, "网络请求失败，请稍后重试");
                             }

                             @Override
                             public void onResponse(String response, int id) {
                                 dialog.dismiss();
                                 try {
                                     JSONObject jsonObject = new JSONObject(response);
                                     // getBoolean throws JSONException when "result" is missing or
                                     // not a boolean. That exception is only printed, and
                                     // shieldData stays unset, so select-all and submit do nothing.
                                     boolean result = jsonObject.getBoolean("result");
                                     if(result){
                                         // Parsed once here and once below, so resizing and
                                         // editing shieldData leaves these rid lists untouched.
                                         originalBean= GsonHelper.getInstance().fromJson(response, ShieldInventoryBean.class);
                                         //解析成功后再获取一份，作为显示的备份（防止删除rid数组中的元素）,不能用浅拷贝，否则加工的还是原来的值
                                         shieldData= GsonHelper.getInstance().fromJson(response, ShieldInventoryBean.class);
                                         //处理附加包
                                         resizeRidLists();

                                         //主要的完成获取完整数据之后的工作
                                         shieldData.getData().get(0).setShowing(true);
                                         // Both adapters get package 0 first, which matches the
                                         // initial selectedIndex and the showing flag set just
                                         // above.
                                         shieldTypeAdapter.replaceItems(shieldData.getData());
                                         ridAdapter.replaceItems(shieldData.getData().get(0).getRids());

                                     }
                                     else {
                                         // On a false result the server's resultMsg is shown, and
                                         // shieldData keeps whatever it held before.
                                         CommonUtils.showToast(ShieldInventoryActivity.this, jsonObject.getString("resultMsg"));
                                     }
                                 } catch (JSONException e1) {
                                     // A malformed reply is only printed; no toast is shown.
                                     e1.printStackTrace();
                                 }
                             }
                         }

                );
    }

    /**
     *  处理全选按钮
     */
    @Click(R.id.selectAll_button)
    void toggleSelectAll(){
        // The direction comes from the button label. The pass-all label gives status 1 and
        // switches the label to cancel-all; the other label gives status 0 and switches back.
        if(shieldData==null){ //清单未加载
            return;
        }
        int status;
        boolean canSelect;
        if(selectAllButton.getText().toString().equals("全部通过")){
            selectAllButton.setText("取消全部");
            status=1;
        }
        else{
            selectAllButton.setText("全部通过");
            status=0;
        }
        // Basic package: every rid gets the new status, and num follows the same 0-to-1 and 1-to-0
        // rule as a single rid click.
        if (shieldData.getData().get(selectedIndex).getShield_type() == 0) {
            for (int i = 0; i < shieldData.getData().get(selectedIndex).getRids().size(); i++) {
                if (status == 1) {
                    shieldData.getData().get(selectedIndex).getRids().get(i).setStatus(1);
                    //处理选择数量的逻辑
                    int selectNum=shieldData.getData().get(selectedIndex).getRids().get(i).getNum();
                    if(selectNum ==0){
                        //如果选择的数量为0，则选择的数量在原有的基础上加1
                        shieldData.getData().get(selectedIndex).getRids().get(i).setNum(selectNum +1);
                    }
                } else {
                    shieldData.getData().get(selectedIndex).getRids().get(i).setStatus(0);
                    //处理选择数量的逻辑
                    int selectNum=shieldData.getData().get(selectedIndex).getRids().get(i).getNum();
                    if(selectNum ==1){
                        //如果选择的数量为1，则选择的数量在原有的基础上减1
                        shieldData.getData().get(selectedIndex).getRids().get(i).setNum(selectNum -1);
                    }
                }
            }
            // Only the adapter for the visible list is refreshed.
            ridAdapter.notifyDataSetChanged();
        } else {
            // Additional package: a bulk change is allowed only when every slot has been served.
            // For example, with three slots of which two were picked in the popup, a toast is
            // shown, the label is reset and no status changes.
            canSelect=true;
            for (int i = 0; i < shieldData.getData().get(selectedIndex).getRids().size(); i++) {
                if (shieldData.getData().get(selectedIndex).getRids().get(i).isToserve() == false) {
                    canSelect=false;
                    CommonUtils.showToast(this,"您还有要选择维修的项目");
                    selectAllButton.setText("全部通过");
                    // Stops at the first unserved slot, so the toast appears only once.
                    break;
                }
            }
            if(canSelect){
                for (int i = 0; i < shieldData.getData().get(selectedIndex).getRids().size(); i++) {
                    if (status == 1) {
                        shieldData.getData().get(selectedIndex).getRids().get(i).setStatus(1);
                    }
                    else {
                        shieldData.getData().get(selectedIndex).getRids().get(i).setStatus(0);
                    }
                }
            }

            LogUtil.debug("点击全选--"+new Gson().toJson(shieldData.getData().get(selectedIndex).getRids()));

            // Refreshed even when the change was refused, so the list matches the unchanged data.
            extraPackageAdapter.notifyDataSetChanged();
        }
    }
    /**
     * Stores the remark of the package on screen. The other packages got theirs when the user
     * switched away.
     */
    @Click(R.id.submit_btn)
    void submit(){
        if(shieldData==null){ //清单未加载
            return;
        }
        //记录备注
        shieldData.getData().get(selectedIndex).setRemark(remarkInput.getText().toString());
        //处理报送格式
        boolean canPassed=true;

        // Checks each additional package's slots in turn. The break leaves only the inner loop, so
        // one toast can appear for each additional package that still has an unserved slot, and
        // any of them blocks the upload.
        for (int j = 0; j < shieldData.getData().size(); j++) {
            //当遇到基础包的数据，什么都不做
            if (shieldData.getData().get(j).getShield_type() == 0) {
            } else {
                //遇到附加包的，则遍历所有附加包的集合
                for (int k = 0; k < shieldData.getData().get(j).getRids().size(); k++) {
                    if (shieldData.getData().get(j).getRids().get(k).isToserve() == true) {
                    } else {
                        CommonUtils.showToast(this,"您还有附加包没有选择");
                        canPassed=false;
                        break;
                    }
                }
            }
        }

        if(canPassed){
            //在可以上传的情况下，先删除附加包中没有选择的项
            //遍历附加包的集合
            for(int i=0;i<shieldData.getData().size();i++){
                //当遇到基础包的数据，什么都不做
                if(shieldData.getData().get(i).getShield_type()==0){
                }else{
                    //遇到附加包的，则遍历所有附加包的集合
                    for(int j=0;j<shieldData.getData().get(i).getRids().size();j++){
                        if(shieldData.getData().get(i).getRids().get(j).isToserve()==true){
                        }else{
                            //当遇到没有提交的选择，则将这条没有选择项删掉
                            shieldData.getData().get(i).getRids().remove(j);
                        }
                    }
                }
            }

            // Serializes the whole package list, with remarks, statuses, nums and the chosen rids
            // and names, as the json form field.
            String json = new Gson().toJson(shieldData.getData());

            LogUtil.debug(json);
            //判断能否上传数据
            if(housesAgeEdit.getText().toString().toString().equals("")){
                // The house age is checked only after the JSON is built; if it is empty, nothing
                // is sent.
                CommonUtils.showToast(ShieldInventoryActivity.this, "请填写房龄");
            }else{
                // Posts the city code, the package JSON, the house age text and the order id.
                final LoadingDialog dialog = new LoadingDialog(ShieldInventoryActivity.this);
                dialog.show();
                String url = "http://203.0.113.10:8080/app/shaco/sr.action";
                OkHttpUtils
                        .post()
                        .url(url)
                        .addParams("cityName", AppConfig.cityCode)
                        .addParams("json", json)
                        .addParams("housesAge", housesAgeEdit.getText().toString())
                        .addParams("oid", order.orderId)
                        .build()
                        .execute(new StringCallback() {
                                     @Override
                                     public void onError(Call call, Exception e, int id) {
                                         dialog.dismiss();
                                         LogUtil.debug("********************************cityName--" + AppConfig.cityCode + "oid-----" + order.orderId+"-----" + e.getMessage());
                                         // Any network failure shows the same short toast and is
                                         // logged with the city code and order id.
                                         CommonUtils.showToast(ShieldInventoryActivity.this, "500");
                                     }

                                     @Override
                                     public void onResponse(String response, int id) {
                                         dialog.dismiss();
                                         LogUtil.debug("********************************cityName--" + AppConfig.cityCode + "oid-----" + order.orderId+"-----housesAge---"+housesAgeEdit.getText().toString()+ response);
                                         try {
                                             JSONObject jsonObject = new JSONObject(response);
                                             boolean result = jsonObject.getBoolean("result");
                                             if(result){
                                                 ReportMyBean Report = GsonHelper.getInstance().fromJson(response, ReportMyBean.class);
                                                 //查看巡检报告
                                                 Intent ReportIntent=new Intent(ShieldInventoryActivity.this,ShieldInventoryReportActivity_.class);
                                                 //order要传入巡检报告进行页面属性设置
                                                 Bundle mBundle = new Bundle();
                                                 //传递order数据
                                                 mBundle.putSerializable("order", order);
                                                 //传递报告数据
                                                 mBundle.putString("Report", response);
                                                 // The report screen gets the order and the raw reply
                                                 // text under the key Report. This activity is not
                                                 // finished, so back returns to the checklist.
                                                 ReportIntent.putExtras(mBundle);
                                                 startActivity(ReportIntent);
                                             }
                                             else {
                                                 CommonUtils.showToast(ShieldInventoryActivity.this, jsonObject.getString("resultMsg"));
                                             }
                                         } catch (JSONException e1) {
                                             e1.printStackTrace();
                                         }
                                     }
                                 }

                        );
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Another instance may have replaced the static reference since, so it is cleared only
        // while it still points at this one.
        if (currentActivity == this) {
            currentActivity = null;
        }
        super.onDestroy();
    }
}
