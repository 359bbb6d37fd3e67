package com.talnevio.universalbrother.activity.register;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.activity.login.LoginActivity_;
import com.talnevio.universalbrother.activity.login.MsgActivity_;
import com.talnevio.universalbrother.activity.more.WebShowActivity_;
import com.talnevio.universalbrother.adapter.StepAdapter;
import com.talnevio.universalbrother.network.NetworkRequest;
import com.talnevio.universalbrother.network.JsonRequestRetrier;
import com.talnevio.universalbrother.bean.MsgItem;
import com.talnevio.universalbrother.myview.MyInfoView;
import com.talnevio.universalbrother.util.AppConfig;
import com.talnevio.universalbrother.util.CommonUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WhichStepActivity extends Activity {
    ListView stepListView;
    TextView logoutView;
    TextView userphoneView;
    TextView usernameView;
    TextView usernoView;
    Button showButton;
    Button closeButton;
    MyInfoView myInfoView;
    String[] stepTitles = {"基本信息", "完善资料", "培训考试", "成为小哥"};
    private StepAdapter stepAdapter;
    int unreadCount;
    String lastStepState;
    private ArrayList<MsgItem> msgItems = new ArrayList<>();
    private Handler handler = new Handler();
    private void showRejectDialog(){
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setTitle("注册驳回");
        Log.e("WhichStepActivity",msgItems.get(0).getContent()+"得不到内容？");
        builder.setMessage(""+msgItems.get(0).getContent());
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setTitle("点击了对话框上的Button1");
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener(){

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.create().show();

    }
    private void setupStepList(){
        stepAdapter=new StepAdapter(this,stepTitles);
        stepListView.setAdapter(stepAdapter);
    }
    private void loadUserInfo(){
        try {
            Map<String,String> map=new HashMap<>();
            map.put("methodName","userXg/userXgById.action");
            map.put("cityName",AppConfig.cityCode);
            map.put("uid",AppConfig.workerId);
            new NetworkRequest(this, map).setCallback(new NetworkRequest.ResponseCallback() {
                @Override
                public void onResult(JSONObject reponse, JSONArray jArray) {
                    String username=reponse.optString("name");
                    String telephone=reponse.optString("tel");
                    String serialNo=reponse.optString("employeeid");//工号
                    usernameView.setText(username);
                    usernoView.setText(serialNo);
                    userphoneView.setText(telephone);
                }
            }

            );
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    private void loadUnreadCount() {
        Map<String,String> map=new HashMap<>();
        map.put("methodName","/message/selectCount.action");
        map.put("cityName",AppConfig.cityCode);
        map.put("uid",AppConfig.workerId);
        map.put("isRead","0");
        System.out.println(map.toString());
        new JsonRequestRetrier(this, map).setCallback(new JsonRequestRetrier.DataCallbackAlt() {
            @Override
            public void onResult(JSONObject data, JSONArray jArray) {
                try {
                    Boolean result = data.getBoolean("result");
                    if (result) {
                        unreadCount = data.optInt("data");


                    }
                } catch (Exception e) {
                    myInfoView.setVisibility(View.INVISIBLE);
                    e.printStackTrace();
                }

                if (unreadCount > 0) {
                    myInfoView.showRoundImage();
                }
            }
        });
    }
    void initData(){
        lastStepState=AppConfig.registerCheckStatus;
        Log.e("WhichStepActivity","temp=="+lastStepState+"Finaldate.ischeck"+AppConfig.registerCheckStatus);
        loadUserInfo();
        setupStepList();
        loadMessagesIfNeeded();
    }
    void onLogoutClick(){
        logout();

    }

    void openMessages(){

        CommonUtils.startActivityWithExtras(this, MsgActivity_.class, new String[]{"msg"});
    }
    void openFirstPage(){
        Intent intent_show= new Intent(WhichStepActivity.this,WebShowActivity_.class);
        intent_show.putExtra("url","http://www.app-host.example/site2/500453.php");
        startActivity(intent_show);
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }
    void openSecondPage(){
        Intent intent_show= new Intent(WhichStepActivity.this,WebShowActivity_.class);
        intent_show.putExtra("url","http://www.app-host.example/site2/500452.php");
        startActivity(intent_show);
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    public void logout(){
        Map<String, String> params = new HashMap<String, String>();
        params.put("methodName", "anLogin/loginOut.action");
        params.put("cityName",AppConfig.cityCode);
        params.put("tel", userphoneView.getText().toString());
        NetworkRequest requestLogout =new NetworkRequest(this, params);
        requestLogout.setCallback(new NetworkRequest.ResponseCallback(){
            @Override
            public void onResult(JSONObject reponse, JSONArray jArray) {
                try{
                    boolean result = reponse.getBoolean("result");
                    if(result==true){
                        String filesDir;
                        File file;
                        //获取路径
                        filesDir = WhichStepActivity.this.getCacheDir().getAbsolutePath();
                        file =new File(filesDir+"/login.txt");
                        if(file!=null){
                            file.delete();
                        }
                        //成功登出，删除sharedpref，关闭主界面，跳转到登录页面
                        filesDir ="/data/data/"+getPackageName().toString()+"/shared_prefs";
                        file =new File(filesDir,"login_data.xml");
                        if(file!=null&&file.exists()){
                            file.delete();
                        }
                        AppConfig.currentCityName="";
                        AppConfig.cityCode="";
                        AppConfig.rechargeBalance=-1;
                        AppConfig.workerId="";
                        AppConfig.loginPrefsEditor.putString("uname", null);
                        AppConfig.loginPrefsEditor.putString("upass", null);
                        AppConfig.loginPrefs=null;
                        AppConfig.loginPrefsEditor=null;
                        AppConfig.currentUser=null;
                        Log.d("GetuiSdkDemo", "stopping sdk...");
                        PushManager.getInstance().stopService(getApplicationContext());
                        Intent stopNetworkIntent =new Intent();
                        stopNetworkIntent.setAction("com.talnevio.universalbrother.util.NetworkStateService");
                        stopNetworkIntent.setPackage(WhichStepActivity.this.getPackageName());
                        WhichStepActivity.this.stopService(stopNetworkIntent);
                        //跳转到登录页面
                        Intent intent =new Intent();
                        intent.setClass(WhichStepActivity.this, LoginActivity_.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                    else{
                        CommonUtils.showToast(WhichStepActivity.this,reponse.optString("resultMsg"));
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });
    }
    // 获取身份审核页面消息资料
    public void loadAuditMessages() {
        OkHttpUtils
                .post()
                .url("http://203.0.113.10:8080/api/message/pageList.action")
                .addParams("cityName", AppConfig.cityCode)
                .addParams("uid", AppConfig.workerId)
                .addParams("showCount", "10")
                .addParams("currentPage", "1")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("WhichStepActivity",e.toString());
                    }
                    @Override
                    public void onResponse(String response, int id) {
                        handleResponse(response, id);
                    }
                    public void handleResponse(String response, int id) {
                        Log.e("WhichStepActivity",response.toString()+"nidaye");
                        try {
                            JSONObject resultJson=new JSONObject(response);
                            JSONObject dataJson=resultJson.getJSONObject("data");
                            JSONArray datalist=dataJson.getJSONArray("pageList");
                            for(int i=0;i<datalist.length();i++){
                                JSONObject content=datalist.getJSONObject(i);
                                MsgItem item=new MsgItem();
                                if(content.getString("title").equals("审核结果")){
                                    item.setContent(content.getString("content"));
                                    msgItems.add(item);
                                }
                            }
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if(msgItems.size()!=0) {
                                        showRejectDialog();
                                    }
                                }
                            });

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }
    public void loadMessagesIfNeeded() {
        if (AppConfig.registerCheckStatus.equals("21") || AppConfig.registerCheckStatus.equals("31")) {
            Log.e("WhichStepActivity",AppConfig.registerCheckStatus+"xxxxxxxxxxxxxxxxxxxxxx");
            loadAuditMessages();

        }
    }
    @Override
    protected void onResume() {
        if(!TextUtils.isEmpty(lastStepState)&&!lastStepState.equals(AppConfig.registerCheckStatus)){
            setupStepList();
        }
        if(!TextUtils.isEmpty(AppConfig.workerId)){
            myInfoView.setVisibility(View.VISIBLE);
            loadUnreadCount();
        }
        else{
            myInfoView.setVisibility(View.INVISIBLE);
        }
        super.onResume();

    }

}
