/*
 * Shows a repair order's price quote (installation fee, material and surcharge rows, quote text,
 * quote images and quote state) along with the order's three-level category selection, and lets
 * the worker call the customer. Startup goes through init(), which reads the OrderInfo extra and
 * then calls initViews(). initViews() builds the adapters and starts the first loadPrices(), and
 * init() then calls loadRepairList(). loadPrices() fills materialItems, additionalItems and fields
 * such as pid, then posts a UI update that may finish the activity with result 3. Pull-to-refresh
 * clears both fee lists and reloads them. Calling runs requestCall(), fetchAxbNumber(),
 * showPhoneDialog() and then onClick, with a runtime CALL_PHONE request when needed.
 */
package com.talnevio.universalbrother.activity.graborder;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.activity.MyApplication;
import com.talnevio.universalbrother.adapter.ImageGridAdapter;
import com.talnevio.universalbrother.bean.OrderInfo;
import com.talnevio.universalbrother.bean.ShowPriceBean;
import com.talnevio.universalbrother.myview.MyGridview;
import com.talnevio.universalbrother.myview.Topbar;
import com.talnevio.universalbrother.network.NetworkRequest;
import com.talnevio.universalbrother.util.AppConfig;
import com.talnevio.universalbrother.util.CommonUtils;
import com.talnevio.universalbrother.util.Constants;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：订单报价详情。
 */
public class ShowPrice extends Activity
        implements SwipeRefreshLayout.OnRefreshListener,View.OnClickListener{

    /**
     * The view fields here are never assigned in this class. They must be set before init() runs,
     * because init() and initViews() use them straight away.
     */
    Topbar topbar;

    TextView selectTypeText;          //  类型       品牌

    TextView selectProductText;     //             业务

    TextView selectDetailsText;  //              产品

    TextView orderNumText;      //       订单编号

    TextView orderStateText;       //      报价状态

    TextView priceContentText;       //   详情

    SwipeRefreshLayout refreshLayout;

    RecyclerView additionalRecycler;      // 附加费用列表

    TextView costFeeText;      // 安装维修费

    CheckBox additionalCheckBox;     // 箭头状态

    CheckBox materialCheckBox;     // 箭头状态

    MyGridview imageGrid;        // 网格图片

    TextView materialStateText;   //  材料费

    RecyclerView materialRecycler;      // 材料费列表

    TextView additionalText;       //    附加

    private String cost;     //————————————    安装维修费

    private String costMaterial;      //—————  材料费

    /**
     * Surcharge total text from the quote response. It is shown with a 元 suffix only when not
     * empty.
     */
    private String surcharge;
    /**
     * Customer phone from the quote's ordergltel field. It is sent as telKh when asking for a
     * number to call, and it is the number dialled when that request fails.
     */
    private String orderPhone;
    /**
     * Quote state code from the last quote response. The values 41, 42 and 43 pick the state
     * label, and 42 or 43 close the screen.
     */
    private String pid;
    private String orderNum;
    private String quoteDetails;

    /**
     * Set by showPhoneDialog(). onClick dismisses it, so the dialog must exist before its buttons
     * are pressed.
     */
    Dialog phoneDialog;
    /**
     * Number that gets dialled: the resultMsg of a successful number request, otherwise
     * orderPhone.
     */
    String customerPhone;

    /**
     * Read from the "order" extra in init(). Its orderId and rid are sent with the requests here,
     * so it must be set before initViews().
     */
    OrderInfo orderInfo;

    /**
     * Each entry maps fRid, name and checked to strings. The middle list holds only the children
     * of the first checked top entry, and the bottom list only the children of the first checked
     * middle entry under it.
     */
    public ArrayList<Map<String, String>> topCategories;
    public ArrayList<Map<String, String>> middleCategories;
    public ArrayList<Map<String, String>> bottomCategories;
    /**
     * Becomes "12" once a checked top entry is found, then "1" once a checked middle entry under
     * it is found.
     */
    public String selectedLevel = "";
    public String selectedTopRid = "";
    public String selectedLeafRid = "";   // 选中的三级RID


    /**
     * Image paths made by splitting quoteUrl on ';'. It stays null when the latest response has an
     * empty quoteUrl, and then no new image adapter is set.
     */
    private String[] quoteUrls;
    private ArrayList<String> pendingNames = new ArrayList<String>();
    private LinearLayoutManager layoutManager;
    private CommonAdapter<ShowPriceBean> materialAdapter;
    private CommonAdapter<ShowPriceBean> additionalAdapter;
    /**
     * Backing lists of both fee adapters. loadPrices() only appends to them, so onRefresh clears
     * them first to keep rows from repeating.
     */
    private ArrayList<ShowPriceBean> materialItems = new ArrayList<>();
    private ArrayList<ShowPriceBean> additionalItems = new ArrayList<>();
    /**
     * Created while the activity is constructed on the main thread, so the runnables posted to it
     * run on the UI thread.
     */
    private Handler handler = new Handler();
    /**
     * Stays null until a response carries image paths, which is why the refresh step checks it
     * before notifying.
     */
    private ImageGridAdapter imageAdapter = null;

    /**
     * Fetches the category tree for the order's rid and fills the three category lists, showing
     * the first checked name at each level. Each call appends to the lists and never clears them.
     */
    private void loadRepairList() {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("methodName", "repair/initRepairList.action");
        paramMap.put("cityName", AppConfig.cityCode);
        paramMap.put("rid", orderInfo.rid);

        System.out.println(paramMap.toString());
        NetworkRequest networkRequest = new NetworkRequest(this, paramMap);
        networkRequest.setCallback(new NetworkRequest.ResponseCallback() {
            @Override
            public void onResult(JSONObject response, JSONArray responses) {
                try {
                    Log.e("ShowPrice", response.toString());
                    // Requires a repair object in the response. If it is missing, getJSONObject
                    // throws and the catch drops the whole response before any list is filled.
                    JSONObject repairObj = response.getJSONObject("repair");
                    repairObj.optString("sid");

                    JSONArray topArray = response.getJSONArray("list");
                    Log.e("测试1", topArray.toString());
                    for (int i = 0; i < topArray.length(); i++) {
                        JSONObject topObj = topArray.getJSONObject(i);
                        Log.e("测试2", topObj.toString());
                        Map<String, String> topMap = new HashMap<>();
                        topMap.put("fRid", topObj.optString("rid"));
                        topMap.put("name", topObj.optString("name"));
                        topMap.put("checked", topObj.optString("checked"));
                        topCategories.add(topMap);

                        // Only the first checked top entry is expanded. Once its name is shown the
                        // text is no longer empty, so later top entries are listed but their
                        // children are skipped. For example, with tops A (unchecked), B (checked)
                        // and C (checked), all three go into topCategories but only B's children
                        // are read.
                        if (selectTypeText.getText().toString().length() == 0) {
                            if (topObj.optBoolean("checked")) {
                                selectedLevel = "12";
                                selectedTopRid = topObj.optString("rid");//二级的fRID
                                Log.e("测试3", topObj.optString("name"));
                                selectTypeText.setText(topObj.optString("name"));

                                // getJSONArray throws when a checked entry has no children array.
                                // The catch then ends the loop, keeping the entries already added.
                                JSONArray middleArray = topObj.getJSONArray("children");
                                for (int j = 0; j < middleArray.length(); j++) {
                                    JSONObject middleObj = middleArray.getJSONObject(j);
                                    Map<String, String> middleMap = new HashMap<>();
                                    middleMap.put("fRid", middleObj.optString("rid"));
                                    middleMap.put("name", middleObj.optString("name"));
                                    middleMap.put("checked", middleObj.optString("checked"));
                                    middleCategories.add(middleMap);


                                    // Same rule one level down: only the first checked middle
                                    // entry has its children read.
                                    if (selectProductText.getText().toString().length() == 0) {
                                        if (middleObj.optBoolean("checked")) {
                                            selectedLevel = "1";
                                            selectProductText.setText(middleObj.optString("name"));
                                            JSONArray bottomArray = middleObj.getJSONArray("children");
                                            for (int k = 0; k < bottomArray.length(); k++) {
                                                JSONObject bottomObj = bottomArray.getJSONObject(k);
                                                Map<String, String> bottomMap = new HashMap<String, String>();
                                                bottomMap.put("fRid", bottomObj.optString("rid"));
                                                bottomMap.put("name", bottomObj.optString("name"));
                                                bottomMap.put("checked", bottomObj.optString("checked"));
                                                bottomCategories.add(bottomMap);

                                                // The leaf RID and name come from the first checked
                                                // bottom entry. Later checked entries are only added
                                                // to the list.
                                                if (selectDetailsText.getText().toString().length() == 0) {
                                                    if (bottomObj.optBoolean("checked")) {
                                                        selectedLeafRid = bottomObj.optString("rid");
                                                        Log.e("sss", "三级" + selectedLeafRid);
                                                        selectDetailsText.setText(bottomObj.optString("name"));
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }

                            }
                        }

                    }

                } catch (Exception e) {
                    // Any parse error ends processing quietly, leaving whatever was added so far.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Creates the category lists and both fee adapters, starts the first quote load, and makes the
     * arrow check boxes show or hide their lists. It must run after orderInfo is set, because
     * loadPrices() reads it.
     */
    private void initViews() {
        topCategories=new ArrayList<>();
        middleCategories=new ArrayList<>();
        bottomCategories=new ArrayList<>();

        priceContentText.setEnabled(false);//edittext不可用状态
        refreshLayout.setOnRefreshListener(this);

        refreshLayout.setColorSchemeResources(R.color.holo_blue_bright, android.R.color.holo_green_light, R.color.holo_orange_light,
                R.color.holo_red_light);
        //初始化布局管理器
        layoutManager = new LinearLayoutManager(this,
                OrientationHelper.VERTICAL, false);
        // Material rows stack from the bottom of their list, while the surcharge list keeps the
        // default top-down order.
        layoutManager.setStackFromEnd(true);
        materialRecycler.setLayoutManager(layoutManager);
        additionalRecycler.setLayoutManager(new LinearLayoutManager(this,OrientationHelper.VERTICAL, false));

        //初始化材料费数据
        materialAdapter = new CommonAdapter<ShowPriceBean>(this, R.layout.second_list_towitem, materialItems) {
            @Override
            protected void convert(ViewHolder viewHolder, ShowPriceBean item, int position) {

                // Row numbers start at 1, so position 0 shows "1". The price column adds a 元
                // suffix to the raw price string.
                viewHolder.setText(R.id.secondList_two_num, position + 1 + "");
                viewHolder.setText(R.id.secondList_two_name, item.getName());
                viewHolder.setText(R.id.secondList_two_totalPrice, item.getPrice() + "元");
            }
        };


        //初始化附加费数据
        additionalAdapter = new CommonAdapter<ShowPriceBean>(this, R.layout.second_list_towitem, additionalItems) {
            @Override
            protected void convert(ViewHolder viewHolder, ShowPriceBean item, int position) {

                viewHolder.setText(R.id.secondList_two_num, position + 1 + "");
                viewHolder.setText(R.id.secondList_two_name, item.getName());
                viewHolder.setText(R.id.secondList_two_totalPrice, item.getPrice() + "元");
            }
        };

        // Adapters are attached before loadPrices() so that the notify calls in its response reach
        // them.
        materialRecycler.setAdapter(materialAdapter);
        additionalRecycler.setAdapter(additionalAdapter);
        loadPrices();

        // The check boxes act as expand arrows: checked shows the list, and unchecked hides it
        // with GONE so it takes no space. The quote response checks a box only when its list has
        // rows.
        materialCheckBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if(isChecked)
            {
                materialRecycler.setVisibility(View.VISIBLE);
            }
                else {
                materialRecycler.setVisibility(View.GONE);
            }
            }
        });


        additionalCheckBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if(isChecked)
            {
                additionalRecycler.setVisibility(View.VISIBLE);
            }
                else {
                additionalRecycler.setVisibility(View.GONE);
            }
            }
        });
    }
    //-----------------------加载报价数据--------------------

    private void loadPrices() {
        // Posts cityName and the order id to the quote endpoint. On error it stops the refresh
        // spinner and shows the no-network toast; on success parseResponse fills the fields and
        // lists.
        OkHttpUtils
                .post()
                .url("http://203.0.113.10:8080/api/access.action?methodName=merdiversify/qoi.action")
                .addParams("cityName", AppConfig.cityCode)
                .addParams("oid", orderInfo.orderId)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        refreshLayout.setRefreshing(false);
                        CommonUtils.showToast(ShowPrice.this, getResources().getString(R.string.noNet));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        parseResponse((String) response, id);
                    }

                    // Reads the quote, appends the valid fee rows, then posts the UI update to the
                    // handler. The spinner is stopped after the try block, so it stops after a
                    // success, a false result or a JSON error alike.
                    public void parseResponse(String response, int arg1) {
                        Log.e("ShowPrice", response.toString());
                        JSONObject dataObj = null;
                        try {
                            dataObj = new JSONObject(response);
                            // result is compared as the string "true". Any other value shows
                            // resultMsg as a toast instead.
                            if ("true".equals(dataObj.getString("result"))) {
                                JSONObject jsonObject = dataObj.getJSONObject("data");
                                // getString throws on a missing key, so every key read this way
                                // must be present. Only onum may be absent, which gives an empty
                                // order number.
                                cost = jsonObject.getString("cost");
                                costMaterial = jsonObject.getString("cost_material");
                                surcharge = jsonObject.getString("surcharge");
                                orderPhone = jsonObject.getString("ordergltel");
                                pid = jsonObject.getString("pid");
                                orderNum=jsonObject.optString("onum");

                                // The two detail lists arrive as JSON text inside strings and are
                                // parsed a second time below.
                                String costMaterialDetails = jsonObject.getString("costMaterialDetails");
                                String surchargeDetails = jsonObject.getString("surchargeDetails");
                                quoteDetails=jsonObject.getString("quoteDetails");
                                String quoteUrl = jsonObject.getString("quoteUrl");

                                // Drops the paths from an earlier load, so an empty quoteUrl in
                                // this response leaves quoteUrls null.
                                if (quoteUrls != null) {
                                    quoteUrls = null;
                                }

                                if (!TextUtils.isEmpty(quoteUrl)) {
                                    // For example, "a.jpg;b.jpg" gives two paths.
                                    quoteUrls = quoteUrl.split(";");
                                }

                                JSONArray materialArray = new JSONArray(costMaterialDetails);
                                JSONArray additionalArray = new JSONArray(surchargeDetails);

                                // -----------------材料费------------------------
                                for (int i = 0; i < materialArray.length(); i++) {
                                    JSONObject tmp = materialArray.getJSONObject(i);

                                    // Rows whose name or price is empty or absent are skipped and
                                    // never shown.
                                    if (TextUtils.isEmpty(tmp.optString("name")) ||
                                            TextUtils.isEmpty(tmp.optString("price"))) {
                                        continue;
                                    }

                                    ShowPriceBean repairItem = new ShowPriceBean();
                                    repairItem.setName(tmp.getString("name"));
                                    repairItem.setPrice(tmp.getString("price"));
                                    materialItems.add(repairItem);
                                }

                                // -----------------附加费------------------------
                                for (int i = 0; i < additionalArray.length(); i++) {
                                    JSONObject tmp = additionalArray.getJSONObject(i);

                                    if (TextUtils.isEmpty(tmp.optString("name")) ||
                                            TextUtils.isEmpty(tmp.optString("price"))) {
                                        continue;
                                    }

                                    ShowPriceBean repairItem = new ShowPriceBean();
                                    repairItem.setName(tmp.getString("name"));
                                    repairItem.setPrice(tmp.getString("price"));
                                    additionalItems.add(repairItem);
                                }

                                handler.post(new Runnable() {

                                    @Override
                                    public void run() {
                                        // A pid other than 41, 42 or 43 leaves the previous state
                                        // label unchanged.
                                        if (pid.equals("41")) {
                                            orderStateText.setText("报价待确认");
                                        } else if (pid.equals("42")) {
                                            orderStateText.setText("报价被拒绝");
                                        } else if (pid.equals("43")) {
                                            orderStateText.setText("报价已通过");
                                        }
                                        costFeeText.setText(cost);
                                        orderNumText.setText(orderNum);
                                        // Empty totals keep the previous text instead of showing a
                                        // bare 元.
                                        if (!TextUtils.isEmpty(costMaterial)) {
                                            materialStateText.setText(costMaterial + "元");
                                        }

                                        if (!TextUtils.isEmpty(surcharge)) {
                                            additionalText.setText(surcharge + "元");
                                        }

                                        if (!TextUtils.isEmpty(quoteDetails)) {
                                            priceContentText.setText(quoteDetails);
                                        }

                                        // A list is opened only when it has rows. An empty list
                                        // leaves its check box as it was.
                                        if (materialItems.size() != 0) {
                                            materialCheckBox.setChecked(true);
                                        }

                                        if (additionalItems.size() != 0) {
                                            additionalCheckBox.setChecked(true);
                                        }

                                        materialAdapter.notifyDataSetChanged();

                                        // Image paths are passed with the server base URL. Tapping
                                        // an image opens ShowImagActivity with all the paths and
                                        // the tapped index.
                                        if (quoteUrls != null) {
                                            imageAdapter = new ImageGridAdapter(quoteUrls, "http://203.0.113.10:8080/api/", ShowPrice.this);
                                            imageGrid.setAdapter(imageAdapter);
                                            imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                                @Override
                                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                    Intent intent = new Intent(ShowPrice.this, ShowImagActivity.class);
                                                    intent.putExtra("showPath", quoteUrls);
                                                    intent.putExtra("position", position);
                                                    intent.putExtra(Constants.edition, Constants.brandCode);
                                                    startActivityForResult(intent, 0);
                                                }
                                            });
                                        }


                                        additionalAdapter.notifyDataSetChanged();
                                        if (imageAdapter != null) {
                                            imageAdapter.notifyDataSetChanged();
                                        }
                                        // 报价已通过或被拒绝时返回
                                        if ("43".equals(pid)
                                                ) {
                                            Intent data = new Intent();
                                            data.putExtra("pid", pid);
                                            setResult(3, data);
                                            finish();
                                        } else if ("42".equals(pid)) {
                                            ShowPrice.this.setResult(3);
                                            finish();
                                        }
                                    }
                                });
                            } else {
                                CommonUtils.showToast(ShowPrice.this,
                                        dataObj.getString("resultMsg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        refreshLayout.setRefreshing(false);
                    }
                });
    }

    /**
     * Asks the server for a number to reach the customer about this order, sending the worker id
     * and phone, the order id and orderPhone. orderPhone is set only by a successful loadPrices(),
     * so this relies on a quote having loaded.
     */
    private void fetchAxbNumber() {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("methodName", "axb/getAxb.action");
        paramMap.put("cityName", AppConfig.cityCode);
        paramMap.put("uidXg", AppConfig.workerId);
        paramMap.put("oid", orderInfo.orderId);
        paramMap.put("telXg", AppConfig.workerTel);
        paramMap.put("telKh", orderPhone);

        NetworkRequest networkRequest = new NetworkRequest(this, paramMap);
        networkRequest.setCallback(new NetworkRequest.ResponseCallback() {

            @Override
            public void onResult(JSONObject response, JSONArray responses) {
                try {
                    // A true result means resultMsg holds the number to dial; otherwise the
                    // quote's own phone is used. The cast throws if result is not a boolean, and
                    // the catch then skips the dialog.
                    if ((Boolean) response.get("result")) {
                        customerPhone = response.optString("resultMsg");
                    } else {
                        customerPhone = orderPhone;
                    }

                    Log.e("ShowPrice", "手机号" + customerPhone + response.toString());
                    showPhoneDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Entry point once the views are bound. It styles the status bar and title, sets result 0 as
     * the default, reads the order, builds the views and loads the category tree. orderInfo must
     * be read before initViews(), because that starts loadPrices() with its orderId.
     */
    void init() {
        MyApplication.getInstance().applyStatusBar(this);
        CommonUtils.initTopbar(ShowPrice.this, topbar, "维修详情");

        // Result 0 stands unless a quote in state 42 or 43 replaces it with 3.
        setResult(0);
        orderInfo = (OrderInfo) getIntent().getSerializableExtra("order");

        initViews();

        loadRepairList();
    }

    /**
     * Action for the phone icon. The dialog appears only after the number request returns.
     */
    void requestCall() {
        fetchAxbNumber();
    }

    /**
     * Builds the call confirmation view that shows customerPhone. Both buttons go to onClick,
     * which uses phoneDialog to dismiss it.
     */
    public void showPhoneDialog() {
        View phoneWind = View.inflate(this,
                R.layout.phonediag_window, null);
        View phoneOk = phoneWind.findViewById(R.id.phone_ok);
        View cancel = phoneWind.findViewById(R.id.phone_cancel);
        TextView tel = (TextView)phoneWind.findViewById(R.id.tel);
        phoneOk.setOnClickListener(this);
        cancel.setOnClickListener(this);
        tel.setText("客户电话：" + customerPhone);
        phoneDialog = CommonUtils.showDimmedDialog(this, phoneWind);
    }



    /**
     * 设置一点击对象的效果
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Confirming calls customerPhone with ACTION_CALL. Above LOLLIPOP_MR1, CALL_PHONE must be
        // granted at runtime. Without it the permission is requested with code 8 and the dialog
        // stays open.
        switch (v.getId()) {
            case R.id.phone_ok:
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    //检测是否有了权限
                    if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.CALL_PHONE)
                            != PackageManager.PERMISSION_GRANTED) {
                        //申请权限
                        ActivityCompat.requestPermissions(this,
                                new String[]{Manifest.permission.CALL_PHONE},
                                8);
                    } else {
                        startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + customerPhone)));
                        phoneDialog.dismiss();
                    }
                } else {
                    //直接拨号
                    startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + customerPhone)));
                    phoneDialog.dismiss();
                }
                break;
            case R.id.phone_cancel:
                phoneDialog.dismiss();
                break;
        }
    }

    /**
     * After a one-second delay, clears both fee lists and reloads the quote. Because loadPrices()
     * appends, this clearing keeps every row from appearing twice.
     */
    @Override
    public void onRefresh() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (materialItems.size() != 0) {
                    materialItems.clear();
                }
                if (additionalItems.size() != 0) {
                    additionalItems.clear();
                }
                loadPrices();
            }
        }, 1000);
    }

    /**
     * 处理回调结果
     *
     * @param requestCode  返回码
     * @param permissions  权限组
     * @param grantResults 权限申请结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Handles the CALL_PHONE request that onClick makes with code 8. When it is granted,
        // customerPhone is dialled straight away.
        switch (requestCode) {
            case 8:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + customerPhone));
                    // Checks the permission again and returns without dialling if CALL_PHONE is
                    // still not granted.
                    if (ActivityCompat.checkSelfPermission(ShowPrice.this,
                            Manifest.permission.CALL_PHONE)
                            != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    startActivity(intent);
                } else {
                    // When the request is denied and the system will no longer show a rationale, a
                    // toast tells the user the permission is blocked and must be turned on again.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CALL_PHONE)) {
                        Toast.makeText(this, "您已禁止该权限，需要重新开启。", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            default:
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
