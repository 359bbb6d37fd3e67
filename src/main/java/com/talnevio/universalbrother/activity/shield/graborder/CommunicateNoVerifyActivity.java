/*
 * Lets the worker enter the measured area for an order handled without the job process, shows the
 * extra fee, and then either pays the difference or gives it up. init reads the serialized order
 * from the launching intent, shows its prepaid area, fetches the two area coefficients and
 * attaches a watcher that recomputes the fee on each edit. The pay button runs validateAndPay and
 * the give-up button opens a confirmation dialog. Both paths end in submitOrder, which posts the
 * order with a pid value and opens the next screen on success. The fields area, coefficient and
 * coeff are shared by the watcher, the validation and the network callbacks.
 */
package com.talnevio.universalbrother.activity.shield.graborder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;
import android.widget.TextView;

import com.talnevio.universalbrother.activity.MyApplication;
import com.talnevio.universalbrother.bean.OrderInfo;
import com.talnevio.universalbrother.myview.Topbar;
import com.talnevio.universalbrother.util.AppConfig;
import com.talnevio.universalbrother.util.CommonUtils;
import com.talnevio.universalbrother.util.LoadingDialog;
import com.talnevio.universalbrother.util.LogUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.DecimalFormat;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *通信云信息核实无作业化
 */
public class CommunicateNoVerifyActivity extends Activity {

    TextView areaText;//订单协商返回的面积信息

    EditText areaInput;//修改后的面积信息

    TextView priceText;//超出面积后费用信息

    TextView payText; //支付按钮

    TextView abandonPayText; //放弃按钮

    Topbar topbar;

    String title;

    OrderInfo order;
    /**
     * Holds the last value parsed from the input. It keeps its previous value when the text stops
     * parsing, for example after the field is cleared.
     */
    int area=0;
    /**
     * Both stay null until loadCoefficient succeeds. While either is null, the watcher leaves the
     * price text untouched for areas of 80 or more.
     */
    private Double coefficient=null;
    private Double coeff=null;

    /**
     * Static handle set in init and cleared in onDestroy only if it still points here, so an older
     * instance being destroyed does not clear a newer one's handle.
     */
    public static Activity instance;

    /**
     * Must run after the views and title are bound, because it uses areaText, areaInput and
     * topbar. The order comes from the "order" extra, and the rest of the screen depends on it
     * being present.
     */
    void init(){

        instance=this;

        MyApplication.getInstance().applyStatusBar(this);
        MyApplication.getInstance().addActivity(this);
        CommonUtils.initTopbar(this,topbar,title);

        Intent it=getIntent();
        order=(OrderInfo)it.getSerializableExtra("order");
        // advance is shown as text here and later parsed with Integer.valueOf, so it is expected
        // to hold whole-number text.
        areaText.setText(order.advance+"平方米");
        //请求面积计算系数
        loadCoefficient();
        //编辑输入后处理面积
        areaInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            /**
             *超出面积为：输入面积－该单预付面积；
             *费用：超出面积*coefficient*coeff；
             */
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //输入无法解析时忽略
                try {
                    // Integer.valueOf throws on empty, non-numeric or decimal text. The catch
                    // below swallows that, leaving area and the price text as they were.
                    area = Integer.valueOf(areaInput.getText()
                            .toString()); //实际面积
                    LogUtil.debug("选择的面积----"+area);
                    //实际面积不小于80需要收费
                    if(area>=80){
                        if(coefficient!=null&&coeff!=null){
                            DecimalFormat df=new DecimalFormat("#.00");
                            // Worked example: advance 60, input 100, coefficient 1.5 and coeff 2
                            // give 1.5 × 40 × 2 = 120, which the pattern shows as 120.00.
                            double price=coefficient*(area-(Integer.valueOf(order.advance)))*coeff;
                            priceText.setText(df.format(price));
                        }
                        // Runs after the fee line, so when the prepaid area already covers the
                        // input the price is reset to 0 even if the coefficients are set. For
                        // example, advance 120 and input 100 would otherwise give a negative fee.
                        if(Integer.valueOf(order.advance)>=area){
                            priceText.setText("0");
                        }
                    }else{
                        priceText.setText("0");
                    }

                }catch (Exception e){
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     *点击支付事件
     */
    void validateAndPay(){
        // Checks run in this order: empty input, input not above the prepaid area, then input
        // below 80; only when all pass is the order submitted with pid 48. The raw-text empty
        // check comes first because area keeps the last successful parse.
        if(areaInput.getText().toString().equals("")){
            CommonUtils.showToast(this,"请填写实际面积");
        }
        else if(Integer.valueOf(order.advance)>=area){
            CommonUtils.showToast(this,"实际面积大于"+order.advance+"才可支付差价");
        }else if(area<80){
            CommonUtils.showToast(this,"不得小于80平方米");
        }
        else{
            submitOrder(48);
        }
    }

    /**
     *放弃事件
     */
    void showPayDialog(){
        // Confirming in the dialog submits with pid 49. Cancelling does nothing and leaves this
        // screen open.
        NoVerifyDialog dialog=NoVerifyDialog.createDialog(this);
        dialog.setListener(new NoVerifyDialog.NoVerifyListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onAffirm() {
                submitOrder(49);
            }
        });
        dialog.show();
    }

    /**
     *用于单据提交处理
     */
    private void submitOrder(final int pid){
        // The loading dialog is dismissed in both callbacks, so it closes whether the request
        // fails or returns.
        final LoadingDialog loadingDialog=new LoadingDialog(this);
        loadingDialog.show();
        // Extra area is the difference from the prepaid area, e.g. 100 − 60 gives "40". The fee is
        // sent as the displayed text, so it matches whatever the watcher last wrote.
        String addArea=String.valueOf(area-(Integer.valueOf(order.advance)));
        String price=priceText.getText().toString();
        OkHttpUtils.post()
                .url("http://203.0.113.10:8080/app/access.action?methodName=ShieldInfoController/updateOrder.action")
                .addParams("cityName", AppConfig.cityCode)
                .addParams("oid",order.orderId+"")
                .addParams("pid",pid+"")
                .addParams("addArea",addArea)
                .addParams("price", price)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        loadingDialog.dismiss();
                        CommonUtils.showToast(CommunicateNoVerifyActivity.this,"提交失败，请检查网络后重试");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        loadingDialog.dismiss();
                        try {
                            JSONObject jb = new JSONObject(response);
                            // getBoolean throws JSONException when result is missing or not a
                            // boolean. The catch only logs it, so the user sees no message in that
                            // case.
                            boolean succeeded = jb.getBoolean("result");
                            if (succeeded) {
                                // For 48, the response data is forwarded as the url extra together
                                // with the actual area, and this screen stays on the back stack.
                                if (pid==48){
                                    //传二维码地址
                                    Intent intent=new Intent(CommunicateNoVerifyActivity.this,QRCodeActivity_.class);
                                    Bundle bundle=new Bundle();
                                    bundle.putSerializable("order",order);
                                    bundle.putString("url",jb.getString("data"));
                                    bundle.putInt("area",area);//实际面积
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                    return;
                                }else if (pid==49){
                                    // For 49, the next screen gets inspection 1. Both this screen
                                    // and the verification screen behind it are finished, the
                                    // latter through its static instance.
                                    Intent intent=new Intent(CommunicateNoVerifyActivity.this,MaintenanceCostsActivity_.class);
                                    Bundle bundle=new Bundle();
                                    bundle.putSerializable("order",order);
                                    bundle.putInt("inspection", 1);
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                    if (CommunicateVerifyActivity.instance != null) CommunicateVerifyActivity.instance.finish();
                                    finish();
                                    return;
                                }
                            } else {
                                CommonUtils.showToast(CommunicateNoVerifyActivity.this, jb.getString("resultMsg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }



    /**
     *面积计算系数请求
     */
    public void loadCoefficient(){

        // Results land in coefficient and coeff. Until this succeeds, the watcher does not compute
        // a fee.
        OkHttpUtils.get()
                .url("http://203.0.113.10:8080/app/access.action?methodName=ShieldInfoController/coefficient.action")
                .addParams("cityName",AppConfig.cityCode)
                .addParams("oid",order.orderId)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        CommonUtils.showToast(CommunicateNoVerifyActivity.this,"获取面积计算系数失败，请检查网络");
                    }

                    @Override
                    public void onResponse(String response, int id) {

                        LogUtil.debug("面积计算系数--------"+response);

                        try {
                            JSONObject object = new JSONObject(response);
                            // Compares the string form, so both a JSON boolean true and the string
                            // "true" pass.
                            boolean judge = "true".equals(object.getString("result"));
                            if (judge) {
                                JSONArray jsarray = object.getJSONArray("data");
                                // Only the first element of data is read. An empty array throws
                                // JSONException, which is logged and leaves the coefficients null.
                                JSONObject orderobj = jsarray.getJSONObject(0);
                                // optDouble yields NaN instead of throwing when a key is missing
                                // or not numeric, so the coefficients can become non-null NaN
                                // values.
                                coefficient = orderobj.optDouble("coefficient");
                                coeff = orderobj.optDouble("coeff");
                                Log.e("sss",coeff+"sss"+coefficient);
                            }else{
                                Log.e("sss",object.getString("resultMsg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Clears the static handle only when it still refers to this activity.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
