/*
 * Shows the worker's account ledger one month at a time, loading it in pages. loadBills posts
 * city, worker id, page number, page size 10, the month as yyyy-MM and type 10. Its callback fills
 * the balance views and parses each record into an Acount, keeping only the cost lines whose
 * isshow is "1". It then builds the adapter on page 1 or notifies it on later pages, and advances
 * currentPage. Month changes and reloadBills reset to page 1, clear the list and recompute
 * updateTime from monthOffset before loading. Returns from the recharge and withdraw screens
 * trigger reloadBills through the handler after 500 ms.
 */
package com.talnevio.universalbrother.activity.center;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.activity.MyApplication;
import com.talnevio.universalbrother.adapter.CommonAdapter;
import com.talnevio.universalbrother.adapter.ViewHolder;
import com.talnevio.universalbrother.bean.Acount;
import com.talnevio.universalbrother.myview.ExpandableHeightListView;
import com.talnevio.universalbrother.myview.LoadListView2;
import com.talnevio.universalbrother.network.NetworkRequest;
import com.talnevio.universalbrother.util.AppConfig;
import com.talnevio.universalbrother.util.CommonUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccountBillActivity extends Activity implements LoadListView2.LoadMoreListener2 {

    RelativeLayout contentRl;
    LoadListView2 listView;
    TextView rechargeTv;//充值
    TextView monthMoneyTv;//余额
    TextView companyLarTv;//公司赠送
    TextView monthTv;
    ImageView arrowImg;
    ImageView nextMonthImg;
    /**
     * Any message reaching this handler reloads the current month; onActivityResult posts to it
     * with a 500 ms delay.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            reloadBills();
        };
    };

    /**
     * Starts recharge with from 2 and request code 0, so the result arrives in case 0 of
     * onActivityResult.
     */
    void goRecharge(){
        //充值
        Intent intent=new Intent(this,RechargeActivity_.class);
        intent.putExtra("from",2);
        startActivityForResult(intent,0);
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    /**
     * Shared with billAdapter and cleared in place on month changes, so the adapter sees the same
     * list the loader appends to.
     */
    ArrayList<Acount> accounts;

    /**
     * The next page to request, starting at 1; it advances only after a non-empty page.
     */
    int currentPage = 1;
    int totalPages = 0;
    CommonAdapter billAdapter;
    /**
     * Months relative to now, zero or negative: prevMonth lowers it without limit and nextMonth
     * stops at 0.
     */
    int monthOffset = 0;

    /**
     * updateTime is set before loadBills because the request sends it; any exception here is only
     * printed.
     */
    void initData(){
        try {
            MyApplication.getInstance().applyStatusBar(this);
            accounts=new ArrayList<Acount>();
            Date curDate2 = new Date();
            updateTime = new SimpleDateFormat("yyyy-MM").format(curDate2);
            // 设置月份
            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy年MM月");
            monthTv.setText(sdf2.format(curDate2));
            loadBills();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Month sent to the server in yyyy-MM form, kept in step with monthOffset.
     */
    private String updateTime;
    private void loadBills() {
        Map<String,String> params=new HashMap<>();
        params.put("methodName", "balanceData/listOid.action");
        params.put("cityName", AppConfig.cityCode);
        params.put("xgId",AppConfig.workerId);
        params.put("currentPage",currentPage + "");
        params.put("showCount","10");
        params.put("updateTime",updateTime);
        params.put("type","10");

        new NetworkRequest(this,params).setCallback(new NetworkRequest.ResponseCallback() {
            @Override
            public void onResult(JSONObject result, JSONArray data) {
                try {
                    // optInt yields 0 when totalPage is absent, which limits onLoadMore to
                    // first-page loads.
                    totalPages = result.optInt("totalPage");
                    JSONObject object = result.getJSONObject("datas");
                    rechargeTv.setText(object.optString("rechargeMoney"));
                    AppConfig.rechargeBalance = object.optDouble("rechargeMoney");
                    // getDouble throws if companyLar is absent, and the catch below then skips the
                    // rest of the response; the bonus hint is shown only when the value is
                    // non-zero.
                    if(0.0!=object.getDouble("companyLar")){
                        companyLarTv.setVisibility(View.VISIBLE);
                        companyLarTv.setText("(公司赠送剩余"+object.optString("companyLar")+"元)");
                    }
                    // An empty month shows a zero total, empties the list and still creates or
                    // refreshes the adapter so the old rows disappear.
                    if(data.length()==0){
                        monthMoneyTv.setText("￥" +"0.00");
                        if (accounts != null){
                            accounts.clear();
                        }
                        if (billAdapter == null) {
                            setupAdapter();
                        } else {
                            billAdapter.notifyDataSetChanged();
                        }
                        listView.finishLoading();
                    }else {
                        // The month total is taken from the first record's totalAmount.
                        monthMoneyTv.setText("￥" + data.getJSONObject(0).optString("totalAmount"));
                        for(int k=0;k<data.length();k++){
                            JSONObject acountJson = data.getJSONObject(k);
                            Acount acount = new Acount();
                            acount.title = acountJson.optString("rName");
                            acount.totleMoney = acountJson.optString("totalFee");
                            acount.payState = acountJson.optString("endSignName");
                            acount.time = acountJson.optString("updateTime");
                            ArrayList<HashMap<String, String>> costList = new ArrayList<>();
                            JSONArray costs = acountJson.getJSONArray("costs");
                            for(int j=0;j<costs.length();j++){
                                HashMap<String, String> hashMap = new HashMap<>();
                                JSONObject json = costs.getJSONObject(j);
                                hashMap.put("btName", json.optString("btName"));
                                hashMap.put("b_flow", json.optString("b_flow"));
                                // Only lines with isshow "1" are kept; a record whose lines are
                                // all hidden ends with an empty costs list, and its row cannot
                                // expand.
                                if("1".equals(json.optString("isshow"))){
                                    costList.add(hashMap);
                                }
                            }
                            acount.costs = costList;
                            accounts.add(acount);
                        }
                        // Page 1 builds a new adapter over accounts; later pages only notify
                        // because their records were appended to the same list.
                        if (currentPage == 1) {
                            Log.e("AccountBillActivity","设置适配器");
                            setupAdapter();
                        } else {
                            Log.e("AccountBillActivity","适配器变化");
                            billAdapter.notifyDataSetChanged();
                        }
                        // Advanced only for a non-empty page, so an empty response leaves the page
                        // number as it was.
                        currentPage++;
                        listView.finishLoading();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

        });
    }

    private void setupAdapter() {
        listView.finishLoading();
        billAdapter = new CommonAdapter<Acount>(this,accounts,R.layout.center_acountitem) {
            @Override
            public void convert(ViewHolder holder, final Acount acount) {
                holder.setText2(R.id.time,acount.time);
                holder.setText2(R.id.title,acount.title);
                int color = getResources().getColor(R.color.green1);
                int red = getResources().getColor(R.color.red);
                // parseDouble on the record's amount sets its colour: "-30.00" is shown in red and
                // "30.00" in green; an unparsable amount throws while binding the row.
                double money = Double.parseDouble(acount.totleMoney);
                if(money<0){
                    color = red;
                }
                holder.setTextWithColor(R.id.money,acount.totleMoney + "元",color);
                if("未支付".equals(acount.payState)){
                    holder.setTextWithColor(R.id.paystate,acount.payState,getResources().getColor(R.color.red));
                }else {
                    holder.setTextWithColor(R.id.paystate,acount.payState,getResources().getColor(R.color.black));
                }
                RelativeLayout titleLayout = (RelativeLayout)holder.findView(R.id.titlerl);
                ExpandableHeightListView detailLv = (ExpandableHeightListView)holder.findView(R.id.detaillv);
                // Each bind builds a nested adapter over that record's kept cost lines.
                CommonAdapter captionAdapter = new CommonAdapter<HashMap<String,String>>(AccountBillActivity.this,acount.costs,R.layout.center_acount_item) {
                    @Override
                    public void convert(ViewHolder holder, HashMap<String, String> stringStringHashMap) {
                        holder.setText2(R.id.feename,stringStringHashMap.get("btName"));
                        holder.setText2(R.id.fee,stringStringHashMap.get("b_flow") + "元");
                    }
                };
                detailLv.setAdapter(captionAdapter);
                final RelativeLayout content = (RelativeLayout)holder.findView(R.id.contentrl);
                // Expanded state lives on the record, so a reused row shows the state of the
                // record it is now bound to.
                if(acount.show == true){
                    content.setVisibility(View.VISIBLE);
                }else {
                    content.setVisibility(View.GONE);
                }
                titleLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Toggling happens only when the record has cost lines; otherwise a tap
                        // does nothing.
                        if(acount.costs.size()>0){
                            if(acount.show){
                                acount.show = false;
                                content.setVisibility(View.GONE);
                            }else {
                                acount.show = true;
                                content.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
            }
        };
        // Load-more is registered only once an adapter exists.
        listView.setLoadDataInterface(this);
        listView.setAdapter(billAdapter);
        contentRl.setFocusable(true);
        contentRl.setFocusableInTouchMode(true);
        contentRl.requestFocus();
    }

    @Override
    public void onLoadMore() {
        listView.finishLoading();
        // A page loads when on the first page or when currentPage does not exceed totalPages; with
        // totalPages 3, pages 2 and 3 load and page 4 is never requested.
        if (currentPage == 1 || currentPage <= totalPages){
            loadBills();
        }else {
            listView.finishLoading();
        }
    }

    void prevMonth(){
        currentPage = 1;
        monthOffset--;
        loadMonth();
    }

    void nextMonth(){
        currentPage = 1;
        // Moves forward only while behind the current month, so future months are never requested.
        if(monthOffset<0){
            monthOffset++;
            loadMonth();
        }
    }

    private void loadMonth() {
        if (accounts != null){
            accounts.clear();
        }
        Date curDate2 = new Date();
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM");
        Calendar c1 = Calendar.getInstance();
        c1.setTime(curDate2);
        // Calendar.add rolls over years, so an offset of -2 from January gives November of the
        // previous year.
        c1.add(Calendar.MONTH, monthOffset);
        updateTime = sdf1.format(c1.getTime());

        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy年MM月");
        Calendar c2 = Calendar.getInstance();
        c2.setTime(curDate2);
        c2.add(Calendar.MONTH, monthOffset);
        // The label is formatted from c1, the same month that updateTime holds.
        monthTv.setText(sdf2.format(c1.getTime()));
        loadBills();
    }

    void openLabelContent(){
        // Opens the label page with "acount" as its extra.
        CommonUtils.startActivityWithExtras(this,LabelContentActivity_.class,new String[]{"acount"});
    }
    void closePage(){
        finish();
    }
    /**
     * Same as goRecharge but with from 0 and flag "acount"; it uses the same request code 0.
     */
    void goRechargeAccount()
    {
        //充值
        Intent intent=new Intent(this,RechargeActivity_.class);
        intent.putExtra("flag", "acount");
        intent.putExtra("from",0);
        startActivityForResult(intent,0);
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }
    /**
     * Same as goRechargeAccount but with from 1.
     */
    void goRechargeFromAccount()
    {
        //充值
        Intent intent=new Intent(this,RechargeActivity_.class);
        intent.putExtra("flag", "acount");
        intent.putExtra("from",1);
        startActivityForResult(intent,0);
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }
    void goWithdraw()
    {
       try {
           //提现
           CommonUtils.startActivityForResultWithExtras(this, TiXianActivity_.class, 1,new String[]{getIntent().getStringExtra("extra1"),getIntent().getStringExtra("extra2"),getIntent().getStringExtra("extra3")});
       }catch (Exception e){
           e.printStackTrace();
       }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result without an intent does nothing, so backing out of a child screen causes no
        // reload.
        if(data != null){
            try{
                String info=data.getStringExtra("returndata");
                switch (requestCode) {
                    case 0:// 充值
                        // Reloads only when the recharge screen reports "success".
                        if("success".equals(info)){
                            handler.sendEmptyMessageDelayed(1,500);
                        }
                        break;
                    case 1://提现
                        if("success".equals(info)){
                            handler.sendEmptyMessageDelayed(1,500);
                        }
                        break;
                    // Request code 2 reloads whatever returndata holds.
                    case 2:
                        handler.sendEmptyMessageDelayed(1,500);
                        break;
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // A new intent starts from page 1 with a fresh list, for the month that updateTime still
        // holds.
        if (accounts != null){
            accounts = null;
            accounts = new ArrayList<Acount>();
        }
        currentPage = 1;
        loadBills();
    };

    void reloadBills(){
        currentPage = 1;
        if (accounts != null){
            accounts.clear();
        }
        // The month is rebuilt from now plus monthOffset, so a reload stays on the month being
        // shown.
        Calendar c1 = Calendar.getInstance();
        c1.add(Calendar.MONTH, monthOffset);
        updateTime = new SimpleDateFormat("yyyy-MM").format(c1.getTime());
        loadBills();
        Intent intent=new Intent();
        intent.putExtra("returndata", "success");
        // Marks this activity's result with returndata "success" and code 1 so the caller can tell
        // the ledger was refreshed.
        setResult(1, intent);
    }
}
