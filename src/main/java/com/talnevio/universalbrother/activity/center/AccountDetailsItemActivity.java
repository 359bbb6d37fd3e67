/*
 * Shows one order's details from the order passed in the launching Intent, plus its policy numbers
 * and pictures. initViews must run after the view fields are assigned. It reads the order, starts
 * the policy-number request, fills the text rows, and picks a base address for the picture grid
 * from the order's limiteFlag and ori. The policy request answers asynchronously and writes only
 * the two policy-number views. Tapping a picture opens the image viewer with all paths and the
 * tapped index.
 */
package com.talnevio.universalbrother.activity.center;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnevio.universalbrother.activity.MyApplication;
import com.talnevio.universalbrother.activity.graborder.ShowImagActivity;
import com.talnevio.universalbrother.adapter.ImageGridAdapter;
import com.talnevio.universalbrother.myview.Topbar;
import com.talnevio.universalbrother.util.AppConfig;
import com.talnevio.universalbrother.util.CommonUtils;
import com.talnevio.universalbrother.util.Constants;
import com.talnevio.universalbrother.util.LogUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountDetailsItemActivity extends Activity {
    Topbar topbar;
    String title;
    LinearLayout policyLayout;
    RelativeLayout rowMaterialCost;
    RelativeLayout rowCost;
    RelativeLayout rowSurcharge;
    RelativeLayout rowAccount;
    RelativeLayout rowBalanceIncome;
    RelativeLayout rowFreezeIncome;
    RelativeLayout rowPayType;

    TextView nameTv;
    TextView orderTimeTv;
    TextView priceTv;
    TextView payTv;

    TextView productNameTv;
    TextView orderNumTv;
    TextView addressTv;
    TextView costTv;
    TextView appointmentTimeTv;
    TextView materialCostTv;
    TextView extraTv;
    TextView amountTv;
    TextView payTypeTv;
    TextView freezeIncomeTv;
    TextView customerNameTv;
    GridView imageGrid;
    TextView noteTv;
    TextView secondPolicyNumberTv;
    TextView policyNumberTv;
    /**
     * Stays null when the order has no pictures, and the grid is then left hidden.
     */
    private ImageGridAdapter imageAdapter = null;
    /**
     * Picture paths split from opic; the whole array is also passed to the image viewer on a tap.
     */
    private String[] imagePaths;
    OrderResponse.OrderData.PageListBean order;

    /**
     * 加载数据
     */
    private void loadPolicyNumbers() {
        // Sends the order id for the configured city. On a failed call only a log line is written,
        // and both policy views keep their layout text.
        OkHttpUtils.post()
                .url("http://203.0.113.46:8080/app/access.action?methodName=XinDaExport/policyNum.action")
                .addParams("cityName", AppConfig.cityCode)
                .addParams("oid",""+order.getOid())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d("123456","1111111111111111");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        parseResponse((String) response,id);
                    }

                    public void parseResponse(String response, int id) {
                        Log.d("123456",response);
                        List<String> policyNumbers = new ArrayList<>();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            boolean result = jsonObject.getBoolean("result");
                            // On success up to two returned strings are shown. None sets nothing,
                            // one sets only the first view, and any beyond the second are dropped.
                            if(result){
                                JSONArray data = jsonObject.getJSONArray("data");
                                for(int i=0;i<data.length();i++){
                                    String str = data.getString(i);
                                    policyNumbers.add(str);
                                    Log.d("123456",str);
                                }
                                if (policyNumbers.size() > 0) policyNumberTv.setText(policyNumbers.get(0));
                                if (policyNumbers.size() > 1) secondPolicyNumberTv.setText(policyNumbers.get(1));
                            }else {
                                // On a false result, the server's resultMsg is shown in both
                                // policy views.
                                String msg = jsonObject.getString("resultMsg");
                                policyNumberTv.setText(msg);
                                secondPolicyNumberTv.setText(msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    void initViews() {
        MyApplication.getInstance().applyStatusBar(this);
        CommonUtils.initTopbar(this, topbar,title);
        // Hidden first, and shown later only if a picture adapter gets set.
        imageGrid.setVisibility(View.GONE);
        // The order must be read before loadPolicyNumbers, which uses its oid.
        order = (OrderResponse.OrderData.PageListBean) getIntent().getSerializableExtra("order");
        //打开详情获取保单
        loadPolicyNumbers();

        nameTv.setText(order.getSkuName());
        orderTimeTv.setText(order.getDownTime());
        priceTv.setText(order.getPrice());
        orderNumTv.setText(order.getOnum());
        costTv.setText(order.getCost() + "");
        materialCostTv.setText(order.getCostMaterial() + "");
        amountTv.setText(order.getSurcharge() + "");
        appointmentTimeTv.setText(order.getYuyueTime());
        //  pay_tv 现金支付方式：1线下支付 2 线上支付
        if(order.getCashPay()==1){
            // cashPay values other than 1 and 2 leave payTypeTv as laid out.
            payTypeTv.setText("线下支付");
        }else if(order.getCashPay()==2){
            payTypeTv.setText("线上支付");
        }
        freezeIncomeTv.setText(order.getFreezeIncome() + "");
        payTv.setText(order.getConsumptionAct()+"");

        productNameTv.setText(order.getSkuName());
        addressTv.setText(order.getAddress());
        customerNameTv.setText( order.getKhName());
        noteTv.setText(order.getOremark());
        // Both the literal text null and an empty remark show 无 instead.
        if (order.getOremark().equals("null") ||order.getOremark().equals("")){
            noteTv.setText("无");
        }

            //订单图片
            if (!CommonUtils.isEmpty(order.getOpic())) {
                // opic holds paths separated by ';', and the adapter gets one entry per path.
                imagePaths = order.getOpic().split(";");
                LogUtil.debug(""+order.getLimiteFlag());
                // limiteFlag is turned into text before comparing, so a null flag compares as
                // "null". The enterprise flag picks its own base. Otherwise ori 11, ori equal to
                // jindiOri (empty prefix), and every other ori each pick a base.
                if((""+order.getLimiteFlag()).equals(Constants.enterpriseLimiteFlag)){
                    imageAdapter = new ImageGridAdapter(imagePaths, "http://203.0.113.46:8380/app/", this);
                }else{
                    if (order.getOri() == 11){
                        imageAdapter = new ImageGridAdapter(imagePaths, "http://203.0.113.46:8080/usrimg/uploadOrder/", this);
                    }else if(order.getOri()==Constants.jindiOri){
                        imageAdapter = new ImageGridAdapter(imagePaths,"", this);
                    }
                    else {
                        imageAdapter = new ImageGridAdapter(imagePaths, "http://www.images.example/orderimg/", this);
                    }
                }

                if (imageAdapter != null){
                    imageGrid.setAdapter(imageAdapter);
                    imageGrid.setVisibility(View.VISIBLE);
                }
            }
        // The viewer gets the full path list, the tapped position, and the same limiteFlag and ori
        // that chose the base above.
        imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(AccountDetailsItemActivity.this, ShowImagActivity.class);
                intent.putExtra("showPath", imagePaths);
                intent.putExtra("position", position);
                intent.putExtra(Constants.edition,""+order.getLimiteFlag());
                intent.putExtra("ori", order.getOri());
                startActivity(intent);
            }
        });
    }
}
