package com.talnevio.universalbrother.activity.login;

import android.graphics.Color;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.activity.MyApplication;
import com.talnevio.universalbrother.activity.more.CommonMsgFragment;
import com.talnevio.universalbrother.activity.more.NetWorkFragment;
import com.talnevio.universalbrother.util.CommonUtils;
import com.talnevio.universalbrother.util.AppConfig;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import q.rorbin.badgeview.QBadgeView;

/**
 * 新消息页面
 */
public class NewMsgActivity extends FragmentActivity implements View.OnClickListener {

    TextView commonIndicator;
    TextView personalIndicator;

    RadioButton commonMsgButton;

    RadioGroup radioGroup;

    RadioButton personalMsgButton;

    private FragmentManager fragmentManager;

    private NetWorkFragment netWorkFragment;
    private CommonMsgFragment commonMsgFragment;


    private QBadgeView commonBadge = null;
    private QBadgeView personalBadge = null;

    private Handler handler = new Handler();

    /**
     * 显示选择的fragment
     */
    private void showFragment(int flag) {

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideFragments(transaction);

        switch (flag) {
            case 0x01:
                if (netWorkFragment != null) {
                    transaction.show(netWorkFragment);
                } else {
                    netWorkFragment = new NetWorkFragment();
                    transaction.add(R.id.newMsg_layout_container, netWorkFragment);
                }
                break;


            case 0x02:

                if (commonMsgFragment != null) {
                    transaction.show(commonMsgFragment);
                } else {
                    commonMsgFragment = new CommonMsgFragment();
                    transaction.add(R.id.newMsg_layout_container, commonMsgFragment);
                }
                break;

        }
        transaction.commit();
    }


    /**
     * 隐藏所有fragment
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (netWorkFragment != null) {
            transaction.hide(netWorkFragment);
        }
        if (commonMsgFragment != null) {
            transaction.hide(commonMsgFragment);
        }
    }


    /**
     * 加载红点数
     */
    private void loadBadgeCounts() {

        String url = "http://203.0.113.10:8080/app/access.action?methodName=Notice/countByXgId.action";

        OkHttpUtils.post()
                .url(url)
                .addParams("cityName", AppConfig.cityCode)
                .addParams("flag", "0")
                .addParams("xgId", AppConfig.workerId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                    }

                    @Override
                    public void onResponse(String response, int i) {
                        parseResponse(response, i);
                    }

                    public void parseResponse(String s, int i) {

                        try {
                            JSONObject reader = new JSONObject(s);
                            Log.e("NewMsgActivity", reader.toString());

                            if (reader.optString("result").equals("true")) {
                                final int count = Integer.valueOf(reader.optString("data"));
                                Log.e("sssssssssss", count + "公告个数为");
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (null != commonBadge) {
                                            commonBadge.bindTarget(commonMsgButton).setBadgeBackgroundColor(Color.parseColor("#FB870D"))
                                                    .setBadgeNumber(count).setGravityOffset(30f, 5f, true);
                                        } else {
                                            commonBadge = new QBadgeView(NewMsgActivity.this);
                                            commonBadge.bindTarget(commonMsgButton).setBadgeBackgroundColor(Color.parseColor("#FB870D"))
                                                    .setBadgeNumber(count).setGravityOffset(30f, 5f, true);
                                        }

                                    }
                                });

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });


        String url2 = "http://203.0.113.10:8080/app/access.action?methodName=message/selectCount.action";
        OkHttpUtils.post()
                .url(url2)
                .addParams("cityName", AppConfig.cityCode)
                .addParams("isRead", "0")
                .addParams("uid", AppConfig.workerId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        CommonUtils.showToast(NewMsgActivity.this, "请检查您的网络");
                    }

                    @Override
                    public void onResponse(String response, int i) {
                        parseResponse(response, i);
                    }


                    public void parseResponse(String s, int i) {

                        try {
                            JSONObject reader = new JSONObject(s);
                            if (reader.optString("result").equals("true")) {
                                final int count = reader.optInt("data");
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {

                                        if (null != personalBadge) {
                                            personalBadge.bindTarget(personalMsgButton).setBadgeBackgroundColor(Color.parseColor("#FB870D"))
                                                    .setBadgeNumber(count).setGravityOffset(30f, 5f, true);
                                        } else {
                                            personalBadge = new QBadgeView(NewMsgActivity.this);
                                            personalBadge.bindTarget(personalMsgButton).setBadgeBackgroundColor(Color.parseColor("#FB870D"))
                                                    .setBadgeNumber(count).setGravityOffset(30f, 5f, true);
                                        }
                                    }
                                });

                            } else {
                                CommonUtils.showToast(NewMsgActivity.this, reader.optString("resultMsg"));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                });
    }

    /**
     * 初始化视图
     */
    private void initViews() {

        fragmentManager = getSupportFragmentManager();
        personalMsgButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                personalMsgButton.setChecked(true);
                commonMsgButton.setChecked(false);
                personalIndicator.setVisibility(View.VISIBLE);
                commonIndicator.setVisibility(View.INVISIBLE);
                showFragment(0x01);
            }
        });

        commonMsgButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                personalMsgButton.setChecked(false);
                commonMsgButton.setChecked(true);

                commonIndicator.setVisibility(View.VISIBLE);
                personalIndicator.setVisibility(View.INVISIBLE);
                showFragment(0x02);
            }
        });
    }

    void init() {
        MyApplication.getInstance().applyStatusBar(this);
        initViews();
        showFragment(0x01);
    }


    void goBack() {
        this.finish();
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadBadgeCounts();
    }
}
