/*
 * Shows the details of an order flagged as unusual, using the intent extras "oid", "order" and
 * "yuanyin". setupViews writes straight into the view fields, so it must run only after they are
 * bound. It copies order fields into text views, hides the three cost rows unless pid is 7, 8 or
 * 25, and picks the image grid's base address from limiteFlag and ori. loadPolicyNum posts the
 * order id and city code and fills the two policy-number views when the response arrives. Tapping
 * the phone control opens a dimmed dialog whose confirm button hands tel to the dialer.
 */
package com.talnevio.universalbrother.activity.business.graborder;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.activity.MyApplication;
import com.talnevio.universalbrother.activity.graborder.ShowImagActivity;
import com.talnevio.universalbrother.adapter.ImageGridAdapter;
import com.talnevio.universalbrother.bean.OrderInfo;
import com.talnevio.universalbrother.myview.Topbar;
import com.talnevio.universalbrother.util.AppConfig;
import com.talnevio.universalbrother.util.CommonUtils;
import com.talnevio.universalbrother.util.Constants;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UnusualOrderActivity extends Activity implements View.OnClickListener {

    Topbar topbar;
    RelativeLayout unusualRl,rl1,rl2,rl3,rl_other,rl_from,ordercostrl,ordermcostrl;
    TextView yuyuetime,baodantv1,baodantv2,unusual_yuanyin,title,beizhu,servicetype,address,orderid,khnametv,
            jiedantime,from_name,ordercost,ordermaterial,other_cost;
    LinearLayout LLbaodan;
    GridView orderA_MyGrid;
    String oid = "";
    OrderInfo orderInfo;
    String yuanyin = "";
    String titleText;
    String tel;
    /**
     * Image paths split from bit1; the same array is passed to the viewer, so a tapped grid
     * position indexes the same entry the grid shows.
     */
    private String[] showPaths;
    private ImageGridAdapter imageAdapter = null;
    /**
     * Set by showPhoneDialog and dismissed in onClick, so onClick expects the dialog to have been
     * shown first.
     */
    Dialog phoneDialog;
    void setupViews(){
        MyApplication.getInstance().applyStatusBar(this);
        CommonUtils.initTopbar(this,topbar,titleText);
        unusualRl.setVisibility(View.VISIBLE);
        oid = getIntent().getStringExtra("oid");
        // Must be assigned before loadPolicyNum below, which reads orderInfo.orderId for its
        // request.
        orderInfo = (OrderInfo) getIntent().getSerializableExtra("order");
        yuanyin = getIntent().getStringExtra("yuanyin");
        unusual_yuanyin.setText(yuanyin);
        //加载保单号信息
        loadPolicyNum();
        if(!TextUtils.isEmpty(orderInfo.orderTitile)){
            title.setText(orderInfo.orderTitile);
        }
        // The literal text "null" from the server becomes "0" for each of the three amounts so the
        // parseFloat sum below does not throw; e.g. cost "120", cost_material "null" and surcharge
        // "5.5" sum to 120 + 0 + 5.5 = 125.5.
        if (orderInfo.cost.equals("null")){
            orderInfo.cost = "0";
        }
        if (orderInfo.cost_material.equals("null")){
            orderInfo.cost_material = "0";
        }
        if(orderInfo.surcharge.equals("null")){
            orderInfo.surcharge = "0";
        }
        ordercost.setText(orderInfo.cost);
        ordermaterial.setText(orderInfo.cost_material);
        other_cost.setText(orderInfo.surcharge);
        float suzhemoney = Float.parseFloat(orderInfo.cost)+Float.parseFloat(orderInfo.cost_material)+Float.parseFloat(orderInfo.surcharge);
        if(!TextUtils.isEmpty(orderInfo.accName)){
            rl_from.setVisibility(View.VISIBLE);
            from_name.setText(orderInfo.accName);
        }
        // Constant-first equals keeps a null pid from throwing; a null pid, or any value other
        // than "7", "8" or "25", hides all three cost rows.
        if(!"7".equals(orderInfo.pid)&&!"8".equals(orderInfo.pid)&&!"25".equals(orderInfo.pid)){
            ordercostrl.setVisibility(View.GONE);
            ordermcostrl.setVisibility(View.GONE);
            rl_other.setVisibility(View.GONE);
        }
        jiedantime.setText(orderInfo.orderPublishTime);
        orderid.setText(orderInfo.onum);
        yuyuetime.setText(orderInfo.orderFixTime);
        servicetype.setText(orderInfo.serviceType);
        address.setText(orderInfo.orderAddress);
        khnametv.setText(orderInfo.khName);
        beizhu.setText(orderInfo.remark);
        tel = orderInfo.tel;
        // Images are shown only when bit1 is non-empty and not the text "null"; bit1 is split on
        // semicolons, so "a.jpg;b.jpg" gives two grid cells.
        if(!CommonUtils.isEmpty(orderInfo.bit1)&&!orderInfo.bit1.equals("null")) {
            showPaths = orderInfo.bit1.split(";");
            // The base address is chosen in order: an enterprise limit flag wins, then ori equal
            // to 11, and otherwise the third address.
            if (orderInfo.limiteFlag.equals(Constants.enterpriseLimiteFlag)) {
                imageAdapter = new ImageGridAdapter(showPaths, "http://203.0.113.1:8380/app/", this);
            } else {
                if(orderInfo.ori == 11){
                    imageAdapter = new ImageGridAdapter(showPaths, "http://203.0.113.1:8080/usrimg/uploadOrder/", this);
                }else {
                    imageAdapter = new ImageGridAdapter(showPaths, "http://www.shop.example/partner/", this);
                }
            }
            if (imageAdapter != null){
                orderA_MyGrid.setAdapter(imageAdapter);
            }
        }
        // The viewer gets the tapped position plus limiteFlag and ori, so it can resolve each path
        // the same way the grid does.
        orderA_MyGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent(UnusualOrderActivity.this,ShowImagActivity.class);
                intent.putExtra("showPath", showPaths);
                intent.putExtra("position",position);
                intent.putExtra(Constants.edition,orderInfo.limiteFlag);
                intent.putExtra("ori",orderInfo.ori);
                startActivity(intent);
            }
        });
    }

    /**
     * 加载保单号
     * */
    private void loadPolicyNum() {
        // On "result" true, the first two entries of "data" go to baodantv1 and baodantv2, and a
        // view with no matching entry is left unchanged. On false, resultMsg fills both views.
        OkHttpUtils
                .post()
                .url("http://203.0.113.1:8080/app/access.action?methodName=XinDaExport/policyNum.action")
                .addParams("cityName", AppConfig.cityCode)
                .addParams("oid",orderInfo.orderId)
                .build()
                .execute(new StringCallback()
                {
                    @Override
                    public void onError(Call call, Exception e, int id)
                    {
                        // A network failure is only logged, and both policy views keep their
                        // layout text.
                        Log.d("123456","1111111111111111");
                    }
                    @Override
                    public void onResponse(String response, int id)
                    {
                        Log.d("123456",response);
                        List<String> nums = new ArrayList<>();
                        try {
                            JSONObject json = new JSONObject(response);
                            // A missing "result" or "data" key throws JSONException, which is
                            // caught below and leaves the views untouched.
                            if(json.getBoolean("result")){
                                JSONArray numArray = json.getJSONArray("data");
                                for (int i=0;i< numArray.length();i++){
                                    String num = numArray.getString(i);
                                    nums.add(num);
                                    Log.d("123456",num);
                                }
                                if (nums.size() > 0) baodantv1.setText(nums.get(0));
                                if (nums.size() > 1) baodantv2.setText(nums.get(1));
                            }else{
                                String resultMsg = json.getString("resultMsg");
                                baodantv1.setText(resultMsg);
                                baodantv2.setText(resultMsg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


    /**
     * Wired to the phoneimg view's click in the subclass.
     */
    void onPhoneClick() {
        showPhoneDialog();
    }
    public void showPhoneDialog() {
        View dialog = View.inflate(this, R.layout.phonediag_window, null);
        TextView telTextview = (TextView) dialog.findViewById(R.id.tel);
        telTextview.setText("客户电话："+tel);
        TextView phoneok = (TextView) dialog.findViewById(R.id.phone_ok);
        phoneok.setOnClickListener(this);
        TextView phonecancel = (TextView) dialog.findViewById(R.id.phone_cancel);
        phonecancel.setOnClickListener(this);
        // showDimmedDialog dims the window behind the dialog; onClick undims it after either
        // button is pressed.
        phoneDialog = CommonUtils.showDimmedDialog(this, dialog);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.phone_cancel://取消
                phoneDialog.dismiss();
                break;
            case R.id.phone_ok:
                phoneDialog.dismiss();
                // ACTION_DIAL opens the dialer with the number filled in rather than placing the
                // call.
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel)));
                break;
        }
        // Runs for any clicked id, so the window is undimmed even when neither case matched.
        CommonUtils.undimWindow(this);
    }
}
