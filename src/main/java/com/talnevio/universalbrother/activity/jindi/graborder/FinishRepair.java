/*
 * Runs the screen where a worker finishes a repair order. On start it loads the order's repair
 * category tree, its fee rules and any preset fees from the server. The worker then enters labour,
 * material and extra fees and a remark, and adds up to three photos; each photo is compressed,
 * uploaded and its URL kept for submission. Submitting runs verifyFeeInput, then a server check
 * routes either to requestCaptcha and the receipt-code confirm dialog, or straight to
 * submitRepair. Category picks are kept in public static lists and ids, and the outcome goes back
 * to the caller as result code 2 with a "returndata" extra.
 */
package com.talnevio.universalbrother.activity.jindi.graborder;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoImpl;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.InvokeParam;
import com.jph.takephoto.model.TContextWrap;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.permission.InvokeListener;
import com.jph.takephoto.permission.PermissionManager;
import com.jph.takephoto.permission.TakePhotoInvocationHandler;
import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.activity.MyApplication;
import com.talnevio.universalbrother.activity.graborder.PrivePictureActivity;
import com.talnevio.universalbrother.bean.OrderInfo;
import com.talnevio.universalbrother.myview.Topbar;
import com.talnevio.universalbrother.network.NetworkRequest;
import com.talnevio.universalbrother.util.AppConfig;
import com.talnevio.universalbrother.util.CommonUtils;
import com.talnevio.universalbrother.util.FeedbackDialog;
import com.talnevio.universalbrother.util.LogUtil;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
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

/**
 * Implements TakePhoto's result listener to receive picked or captured images, and InvokeListener
 * so TakePhoto's permission checks are routed through invoke and onRequestPermissionsResult.
 */
public class FinishRepair extends Activity implements TakePhoto.TakeResultListener, InvokeListener {

    Topbar topbar;
    TextView titleView;
    TextView timeView;
    TextView firstCategoryView;
    TextView secondCategoryView;
    TextView thirdCategoryView;
    EditText costEdit;
    EditText materialCostEdit;
    EditText surchargeEdit;
    EditText remarkEdit;
    RecyclerView pictureList;
    ImageView phoneImage;

    /**
     * Read from the "order" intent extra in initView; nearly every request below needs its ids, so
     * it must be set before any of them runs.
     */
    OrderInfo order;
    /**
     * Number dialled by the phone dialog, filled by fetchPhoneNumber before showPhoneDialog runs.
     */
    String customerTel;

    Dialog phoneDialog;
    Dialog photoDialog;
    Dialog confirmDialog;

    /**
     * Category lists are rebuilt in initView and filled by loadRepairCategories; each entry maps
     * "fRid", "name" and "checked" to the server's strings.
     */
    public static ArrayList<Map<String, String>> topCategories;
    public static ArrayList<Map<String, String>> midCategories;
    public static ArrayList<Map<String, String>> leafCategories;

    /**
     * Set to "12" once a top-level category is preselected and to "1" once a second-level one is;
     * onActivityResult reads it to decide which lower choices to clear.
     */
    public static String selectedLevel = "";
    public static String topRid = "";
    /**
     * Sent as "rid" in submitRepair, so the submitted category is the second-level one.
     */
    public static String midRid = "";

    /**
     * Counts the add tile too, so the grid holds at most three photos before the tile is hidden.
     */
    private int maxPictures = 4;
    /**
     * Uploaded image URLs in the order their uploads finished; submitRepair joins them with ";".
     */
    private ArrayList<String> uploadedImageUrls = new ArrayList<>();
    /**
     * Local paths shown in the grid; the last entry is always the "null" placeholder for the add
     * tile, so photo count is size minus one.
     */
    private ArrayList<String> picturePaths = new ArrayList<>();
    /**
     * One single-element array per photo, index-aligned with picturePaths; element 0 gets the
     * uploaded URL, which lets a delete remove the matching URL even when uploads finish out of
     * order.
     */
    private ArrayList<String[]> imageSlots = new ArrayList<>();
    /**
     * Overwritten by each takeSuccess and read once by the upload it starts.
     */
    private String compressedPath = null;
    private String uploadedUrl = null;
    /**
     * External storage root set in initPictureGrid; camera captures are written there.
     */
    private String storageDir;
    /**
     * Receipt code from the server; the confirm dialog compares the worker's entry to it and
     * submitRepair sends it.
     */
    private String captchaCode = "";

    private TextView resendButton;
    private EditText replyCodeEdit;

    /**
     * Created with the activity, so posted Runnables run on the main thread and may touch the fee
     * fields.
     */
    private Handler postHandler = new Handler();
    /**
     * The six fields below hold the preset fees and their lock types from loadServerCosts; a type
     * of "1" fills and locks that field.
     */
    private String costValue;
    private String materialCostValue;
    private String surchargeValue;
    private String costType;
    private String materialCostType;
    private String surchargeType;
    /**
     * Codes compared with order.skuType and order.payType in applyFieldRules.
     */
    private String skuTypeOne = "1";
    private String skuTypeTwo = "2";
    private String skuTypeThree = "3";
    private TakePhoto takePhoto;
    private InvokeParam invokeParam;
    /**
     * Routes the isCaptcha answer from verifyFeeInput: what 0 asks for a receipt code, what 1
     * submits at once; msg.obj must hold an Integer because it is unboxed before the switch.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int flag = (int) msg.obj;
            switch (msg.what) {
                case 0:
                    requestCaptcha(flag);
                    break;
                case 1:
                    submitRepair();
                    break;
            }
        }
    };
    /**
     * Minimum labour fee as a string from loadCostInfo; while it is empty or null, checkMinimumFee
     * rejects every fee.
     */
    private String minCost;
    /**
     * Bottom dialog offering camera, gallery or cancel; position is the add tile's index and names
     * the capture file.
     */
    private void showPhotoDialog(final int position) {
        View dialogView = View.inflate(this, R.layout.alert_dialog, null);
        LinearLayout camera, gallery;
        TextView cancel;
        photoDialog = new Dialog(FinishRepair.this, R.style.MyDialogStyleBottom);
        photoDialog.setCanceledOnTouchOutside(false);
        photoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        photoDialog.getWindow().setGravity(Gravity.BOTTOM);
        photoDialog.setContentView(dialogView);
        photoDialog.show();
        camera = (LinearLayout) dialogView.findViewById(R.id.camerall);
        gallery = (LinearLayout) dialogView.findViewById(R.id.galleryll);
        cancel = (TextView) dialogView.findViewById(R.id.quxiaobt);
        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enableCompress();
                // The file name follows the tile position, e.g. position 1 gives finishprice1.png;
                // an old file of that name is deleted first so the capture starts from nothing.
                File file = new File(storageDir + "/finishprice" + position + ".png");
                if(file.exists())
                {
                    file.delete();
                }
                Uri imageUri = Uri.fromFile(file);
                // The result, after compression, comes back through takeSuccess.
                takePhoto.onPickFromCapture(imageUri);
                dismissPhotoDialog();
            }
        });
        gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The finally block closes the dialog even when the gallery pick throws.
                try {
                    enableCompress();
                    takePhoto.onPickFromGallery();
                    dismissPhotoDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    dismissPhotoDialog();
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPhotoDialog();
            }
        });
    }
    /**
     * Sends the current fee texts with the flag and asks for a receipt code; flag 0 comes from the
     * dialog's resend button and flag 1 from submit.
     */
    private void requestCaptcha(final int flag) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("methodName", "order/getCaptcha.action");
        params.put("cityName", AppConfig.cityCode);
        params.put("uidXg", AppConfig.workerId);
        params.put("orderId", order.orderId);
        params.put("flag", flag + ""); //0 获取回执码
        params.put("surcharge", surchargeEdit.getText().toString());
        params.put("cost", costEdit.getText().toString());
        params.put("costMaterial", materialCostEdit.getText().toString());
        NetworkRequest request = new NetworkRequest(FinishRepair.this, params);
        request.setCallback(new NetworkRequest.ResponseCallback() {
            @Override
            public void onResult(JSONObject jsonObject, JSONArray jsonArray) {
                try {
                    // A missing or null "result" key marks success; any other reply closes the
                    // screen and shows resultMsg.
                    if (jsonObject.isNull("result")) {
                        captchaCode = jsonObject.optString("code");
                        // count gives the remaining-changes figure, and the fees are stored so the
                        // dialog and submitRepair can prefer them when flag is true.
                        modifyCount = jsonObject.optInt("count");
                        feeModifiable = jsonObject.optBoolean("flag");
                        serverSurcharge = jsonObject.optString("surcharge");
                        serverMaterialCost = jsonObject.optString("costMaterial");
                        serverCost = jsonObject.optString("cost");
                        LogUtil.debug(captchaCode + "--" + modifyCount + "--" + feeModifiable);
                        //这个弹出框可以多次调用不重复显示
                        if (confirmDialog != null && confirmDialog.isShowing()) {
                            // Dismissing also cancels the running countdown before
                            // showConfirmDialog starts a fresh one.
                            dismissConfirmDialog();
                        }
                        showConfirmDialog();
                    } else {
                        FinishRepair.this.finish();
                        CommonUtils.showToast(FinishRepair.this, jsonObject.get("resultMsg").toString());

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Checks run in a fixed order, and the first failure shows a toast and stops: labour present
     * and above 0, material present, labour at or above the minimum, material either 0 or at least
     * 1, surcharge present. For example, material "0.5" is rejected while "0" and "1.2" pass.
     */
    private void verifyFeeInput(final int flag) {
        String fee = costEdit.getText().toString();
        String materialFee = materialCostEdit.getText().toString();
        String surcharge = surchargeEdit.getText().toString();

        try {
            // Any text that parseDouble cannot read, here or inside checkMinimumFee, lands in the
            // catch below with the digits-only toast.
            if (!TextUtils.isEmpty(fee)) {
                if (Double.parseDouble(fee) <= 0) {
                    CommonUtils.showToast(FinishRepair.this, "人工费必须大于0元");
                    return;
                }
            } else {
                CommonUtils.showToast(FinishRepair.this, "请输入人工费");
                return;
            }

            if (TextUtils.isEmpty(materialFee)) {
                CommonUtils.showToast(FinishRepair.this, "请输入材料费,没有材料费输入0");
                return;
            }
            String minCostValue = checkMinimumFee(fee);
            if (!TextUtils.isEmpty(minCostValue)) {
                // With no minimum loaded yet, a reload is started so a later try can pass; this
                // attempt still stops.
                if (TextUtils.isEmpty(minCost)) {
                    loadCostInfo();
                }
                CommonUtils.showToast(FinishRepair.this, minCostValue);
                return;
            }
            if (Double.parseDouble(materialFee) != 0 && Double.parseDouble(materialFee) < 1.0) {
                CommonUtils.showToast(FinishRepair.this, "材料费用不能小于1元");
                return;
            }

            // The surcharge is only checked for presence and never parsed.
            if (TextUtils.isEmpty(surcharge)) {
                CommonUtils.showToast(FinishRepair.this, "请输入附加费,没有附加费输入0元");
                return;
            }
        } catch (Exception e) {
            CommonUtils.showToast(FinishRepair.this, "请输入数字，不要包含其他字符");
            return;
        }
        Log.e("FinishRepair", AppConfig.workerId);
        // Asks the server whether this order's account needs a receipt code; "true" leads to
        // requestCaptcha, anything else to a direct submitRepair, both passed through
        // messageHandler with the same flag.
        OkHttpUtils.get().url("http://203.0.113.10:8080/WNXG/accountConfig/isCaptcha.action").addParams("cityName", AppConfig.cityCode).addParams("accId", order.accid).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                CommonUtils.showToast(FinishRepair.this, "网络异常，请稍后重试");
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    Log.e("FinishRepair", response.toString());
                    JSONObject object = new JSONObject(response);
                    String resultStr = object.getString("result");
                    if ("true".equals(resultStr)) {
                        Message message = messageHandler.obtainMessage();
                        message.what = 0;
                        message.obj = flag;
                        messageHandler.sendMessage(message);
                    } else {
                        Message message = messageHandler.obtainMessage();
                        message.what = 1;
                        message.obj = flag;
                        messageHandler.sendMessage(message);
                    }
                } catch (JSONException e) {
                    // Unparsable replies are only logged, so the worker gets no feedback.
                    e.printStackTrace();
                }

            }
        });

    }

    /**
     * Fetches the number to dial first, and the phone dialog opens from that request's callback.
     */
    void callCustomer() {
        fetchPhoneNumber();
    }

    public void dismissPhotoDialog() {
        if (photoDialog != null) {
            photoDialog.dismiss();
        }
    }

    /**
     * Builds a new confirm dialog on each call, showing the fees to be charged, the remaining
     * changes and the receipt-code input, and restarts a 180-second resend countdown.
     */
    public void showConfirmDialog() {
        View dialogView = View.inflate(this, R.layout.dialog_confirm, null);

        TextView confirmTitleView = (TextView) dialogView.findViewById(R.id.pjotitle);
        TextView confirmCostView = (TextView) dialogView.findViewById(R.id.pjocost);
        TextView confirmMaterialCostView = (TextView) dialogView.findViewById(R.id.pjomcost);
        TextView confirmSurchargeView = (TextView) dialogView.findViewById(R.id.add_cost);
        TextView remainingChangesView = (TextView) dialogView.findViewById(R.id.tv_num);
        // Remaining changes are 3 minus the server's count, e.g. a count of 1 shows 2.
        remainingChangesView.setText("" + (3 - modifyCount));
        TextView changeCountView = (TextView) dialogView.findViewById(R.id.tv_num);
        replyCodeEdit = (EditText) dialogView.findViewById(R.id.et_rex);
        resendButton = (TextView) dialogView.findViewById(R.id.bt_rex);

        confirmTitleView.setText(thirdCategoryView.getText().toString());
        // When the server allows it, the code field is prefilled with the received code, so the
        // worker only has to confirm.
        if (feeModifiable) {
            if (!replyCodeEdit.getText().toString().isEmpty()) {
                replyCodeEdit.setText("");
            }
            replyCodeEdit.setText(captchaCode);
        }
        // Each fee shown takes the server value when flag is true and that value is non-empty,
        // else the typed value; submitRepair picks fees the same way, so the dialog matches what
        // is sent.
        confirmCostView.setText((feeModifiable ? firstNonEmpty(serverCost, costEdit.getText().toString()) : costEdit.getText().toString()) + "元");
        confirmMaterialCostView.setText((feeModifiable ? firstNonEmpty(serverMaterialCost, materialCostEdit.getText().toString()) : materialCostEdit.getText().toString()) + "元");
        confirmSurchargeView.setText((feeModifiable ? firstNonEmpty(serverSurcharge, surchargeEdit.getText().toString()) : surchargeEdit.getText().toString()) + "元");
        if (resendTimer != null) {
            resendTimer.cancel();
        }
        // 180000 ms with 1000 ms ticks: the resend button counts down in whole seconds, e.g. 90000
        // ms left shows "90s".
        resendTimer = new ResendTimer(180000, 1000);
        resendTimer.start();

        dialogView.findViewById(R.id.notchange).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no code received, the countdown is stopped and onFinish is called by hand
                // so resend becomes usable at once.
                if (TextUtils.isEmpty(captchaCode)) {
                    resendTimer.cancel();
                    resendTimer.onFinish();
                    CommonUtils.showToast(FinishRepair.this, "验证码获取错误，请重新获取");
                    return;
                }
                // The emptiness check trims, but the match does not, so "  " counts as empty and "
                // 1234" never matches "1234".
                if (TextUtils.isEmpty(replyCodeEdit.getText().toString().trim())) {
                    CommonUtils.showToast(FinishRepair.this, "请输入回执码");
                } else if (!replyCodeEdit.getText().toString().equals(captchaCode)) {
                    CommonUtils.showToast(FinishRepair.this, "回执码不正确，请重新输入");
                } else {

                    // Submission starts before the dialog closes; closing also cancels the
                    // countdown.
                    submitRepair();
                    dismissConfirmDialog();
                }

            }
        });

        dialogView.findViewById(R.id.change).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissConfirmDialog();
            }
        });
        dialogView.findViewById(R.id.closedialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissConfirmDialog();
            }
        });
        resendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resend repeats the full validation and server check with flag 0, so edited fees
                // are checked again before a new code is requested.
                verifyFeeInput(0);

            }
        });
        // Paired with undimWindow in dismissConfirmDialog and the phone dialog's handlers.
        confirmDialog = CommonUtils.showDimmedDialog(FinishRepair.this, dialogView);
    }

    //判断人工费是否低于最低限额
    private String checkMinimumFee(String fee) {
        // Parsing the fee first makes a non-numeric fee throw to the caller before the limit is
        // checked.
        double value = Double.parseDouble(fee);
        if (TextUtils.isEmpty(minCost)) {
            return "最低限额数据错误";
        }
        // Used only when minCost is present but cannot be parsed; the message still quotes the raw
        // minCost text.
        double minLimit = 50.0;
        try {
            minLimit = Double.parseDouble(minCost);
        } catch (Exception e) {

        }
        // E.g. minCost "80" and fee "79.5" gives the "not less than 80" message; "80" itself
        // passes and "" is returned.
        if (value < minLimit) {
            return "单笔交易不少于" + minCost + "元";
        }
        return "";
    }

    private String firstNonEmpty(String primary, String alternative) {
        // E.g. ("", "120") gives "120" and ("150", "120") gives "150"; null counts as empty.
        return !TextUtils.isEmpty(primary) ? primary : alternative;
    }
    public void dismissConfirmDialog() {
        // Cancelling first stops onTick from updating a button in a dialog that is closing.
        if (resendTimer != null) {
            resendTimer.cancel();
        }
        if (confirmDialog != null) {
            confirmDialog.dismiss();
            CommonUtils.undimWindow(FinishRepair.this);
        }
    }

    public void showPhoneDialog() {
        View dialogView = View.inflate(this, R.layout.phonediag_window, null);

        dialogView.findViewById(R.id.phone_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneDialog.dismiss();
                // Android 6.0 and later need the CALL_PHONE runtime permission; if it is missing,
                // the request uses code 8 and the call is placed from onRequestPermissionsResult.
                if (Build.VERSION.SDK_INT > 22) {
                    int hasPermission = ContextCompat.checkSelfPermission(FinishRepair.this, Manifest.permission.CALL_PHONE);
                    if (hasPermission != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(FinishRepair.this, new String[]{Manifest.permission.CALL_PHONE}, 8);
                    } else {
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + customerTel));
                        FinishRepair.this.startActivity(intent);
                    }
                    // The window is undimmed in every branch because the dialog was already
                    // dismissed above.
                    CommonUtils.undimWindow(FinishRepair.this);
                } else {
                    CommonUtils.undimWindow(FinishRepair.this);
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + customerTel));
                    FinishRepair.this.startActivity(intent);
                }
            }
        });

        dialogView.findViewById(R.id.phone_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneDialog.dismiss();
                //恢复窗体透明度
                CommonUtils.undimWindow(FinishRepair.this);
            }
        });

        TextView phoneView = (TextView) dialogView.findViewById(R.id.tel);
        phoneView.setText("客户电话：" + customerTel);

        phoneDialog = CommonUtils.showDimmedDialog(FinishRepair.this, dialogView);
    }

    /**
     * Server count of fee changes used, read in showConfirmDialog.
     */
    private int modifyCount;

    /**
     * 整数金额不带小数显示
     */
    private String formatNumber(float num) {
        String numberString;
        // Whole values drop the decimal part, e.g. 150.0f gives "150" and 150.5f gives "150.5".
        int intnum = (int) num;
        if (num == intnum) {
            System.out.println(intnum);
            numberString = intnum + "";
        } else {
            System.out.println(num);
            numberString = num + "";
        }
        return numberString;
    }

    /**
     * Set from requestCaptcha's flag; when true, non-empty server fees override the typed ones in
     * the dialog and in submitRepair.
     */
    private boolean feeModifiable;
    private String serverSurcharge;
    private String serverMaterialCost;
    private String serverCost;

    /**
     * Fetches fee rules for the order. A haveCode of "0" only stores the minimum labour fee; any
     * other value means a code already exists, so the minimum, change count, code and fees are
     * passed to feeHandler, which fills the form and opens the confirm dialog.
     */
    public void loadCostInfo() {
        OkHttpUtils.get().url("http://203.0.113.10:8080/WNXG/access.action?methodName=openArea/getCost.action").addParams("cityName", AppConfig.cityCode).addParams("orderId", order.orderId).addParams("accId", order.accid).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                CommonUtils.showToast(FinishRepair.this, "费用信息获取失败，请稍后重试");
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject object = new JSONObject(response);
                    String resultStr = object.getString("result");
                    if ("true".equals(resultStr)) {
                        JSONObject dataObject = object.getJSONObject("data");
                        // getString throws when a key is missing; the catch below only logs it and
                        // leaves earlier fields set.
                        String haveCode = dataObject.getString("haveCode");
                        if ("0".equals(haveCode)) {
                            minCost = dataObject.getString("leastCost");
                            Log.e("FinishRepair", minCost + "最低人工限额");
                        } else {
                            String code = dataObject.getString("code");
                            String cost = dataObject.getString("cost");
                            String costMaterial = dataObject.getString("costMaterial");
                            String surcharge = dataObject.getString("surcharge");
                            minCost = dataObject.getString("leastCost");
                            modifyCount = Integer.parseInt(dataObject.getString("count"));
                            Log.e("FinishRepair", modifyCount + "修改次数");
                            // The values travel in a Bundle to feeHandler, whose handleMessage
                            // runs on the main thread where the EditTexts may be changed.
                            Message message = feeHandler.obtainMessage();
                            Bundle data = new Bundle();
                            data.putString("code", code);
                            data.putString("cost", cost);
                            data.putString("costMaterial", costMaterial);
                            data.putString("surcharge", surcharge);
                            message.setData(data);
                            message.what = 0;
                            feeHandler.sendMessage(message);
                        }
                    } else {
                        String msg = object.getString("resultMsg");
                        CommonUtils.showToast(FinishRepair.this, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }
    /**
     * Fills the three fee fields through formatNumber, e.g. "150.00" becomes "150", stores the
     * code, and shows the confirm dialog unless one is already open.
     */
    private Handler feeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            switch (msg.what) {
                case 0:
                    // Float.parseFloat throws on an empty or non-numeric fee string; the exception
                    // is not caught here.
                    costEdit.setText(formatNumber(Float.parseFloat(bundle.getString("cost"))));
                    materialCostEdit.setText(formatNumber(Float.parseFloat(bundle.getString("costMaterial"))));
                    surchargeEdit.setText(formatNumber(Float.parseFloat(bundle.getString("surcharge"))));
                    captchaCode = bundle.getString("code");
                    Log.e("FinishRepair", "调用show");
                    if (confirmDialog != null && confirmDialog.isShowing()) {

                    } else {
                        showConfirmDialog();
                    }
                    break;

            }
        }
    };
    ResendTimer resendTimer;
    /**
     * Countdown for the resend button: each tick disables it and shows the seconds left, and
     * finishing re-enables it with the theme colour.
     */
    class ResendTimer extends CountDownTimer {
        public ResendTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            resendButton.setText("重新获取");
            // setTextSize without a unit uses scaled pixels, so this is 8 sp.
            resendButton.setTextSize(8);
            resendButton.setBackgroundColor(getResources().getColor(R.color.themecolor));
            resendButton.setClickable(true);
        }
        @Override
        public void onTick(long millisUntilFinished) {
            resendButton.setBackgroundColor(getResources().getColor(R.color.backgroundcolor));
            resendButton.setClickable(false);
            resendButton.setText(millisUntilFinished / 1000 + "s");

        }
    }
    private CommonAdapter<String> pictureAdapter;
    /**
     * Sets up the three-column photo grid. A "null" placeholder is added first so the last item is
     * always the add tile, and every other index pairs with imageSlots.
     */
    private void initPictureGrid() {
        storageDir = Environment.getExternalStorageDirectory().getPath();
        File file = new File(storageDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        picturePaths.add("null");
        pictureAdapter = new CommonAdapter<String>(FinishRepair.this, R.layout.rvitem_phone, picturePaths) {
            @Override
            protected void convert(ViewHolder holder, String item, final int position) {
                // The last item is the add tile; once the list reaches maxPictures (three photos
                // plus the tile) the tile is hidden so no more can be added.
                if (picturePaths.size() - 1 == position) {
                    holder.setImageResource(R.id.price_picture, R.drawable.price_add_picture);
                    holder.setVisible(R.id.price_picture, true);
                    holder.setVisible(R.id.price_picture_delete, false);
                    if (picturePaths.size() == maxPictures) {
                        holder.setVisible(R.id.price_picture, false);
                    }
                } else {
                    holder.setVisible(R.id.price_picture, true);
                    holder.setVisible(R.id.price_picture_delete, true);
                    ImageView iv = (ImageView) holder.getView(R.id.price_picture);
                    // Memory and disk caches are skipped, so each bind reads the file again;
                    // camera files reuse names by position and a cache could show an older image.
                    Glide.with(FinishRepair.this).load(picturePaths.get(position)).asBitmap().centerCrop().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).override(104, 104).into(iv);
                }
                holder.setOnClickListener(R.id.price_picture, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The add tile opens the picker; a photo opens the preview screen with the
                        // full path list, placeholder included, and the tapped index.
                        if (picturePaths.size() - 1 == position) {
                            showPhotoDialog(position);
                        } else {
                            Intent intent = new Intent(FinishRepair.this, PrivePictureActivity.class);
                            intent.putStringArrayListExtra("PICTURE", picturePaths);
                            intent.putExtra("POSITION", position);
                            startActivity(intent);
                        }
                    }
                });
                holder.setOnClickListener(R.id.price_picture_delete, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The path and its slot are removed at the same index to keep the lists
                        // aligned; if that photo's upload already finished, its URL is removed by
                        // value.
                        picturePaths.remove(position);
                        String[] slot = imageSlots.remove(position);
                        if (slot[0] != null) uploadedImageUrls.remove(slot[0]);
                        pictureAdapter.notifyItemRemoved(position);
                        // Rebinding the items after the removed one refreshes the position each
                        // click handler captured, which would otherwise point one past the right
                        // item.
                        pictureAdapter.notifyItemRangeChanged(position, picturePaths.size() - position);
                    }
                });
            }
        };

        GridLayoutManager manager = new GridLayoutManager(this, 3);
        pictureList.setLayoutManager(manager);
        pictureList.setAdapter(pictureAdapter);
    }

    /**
     * Limits compressed images to 50 KB (50 * 1024 bytes) and 800 px on the longest side before
     * upload.
     */
    private void enableCompress() {
        CompressConfig compressConfig = new CompressConfig.Builder().setMaxSize(50 * 1024).setMaxPixel(800).create();
        takePhoto.onEnableCompress(compressConfig, true);
    }

    /**
     * Depends on repairMode from applyFieldRules, so it must run after it. Modes 1 to 3 fetch
     * typed preset fees, mode 4 fetches fixed fees, and other modes fetch nothing.
     */
    private void loadServerCosts() {
        if (repairMode == 1 || repairMode == 2 || repairMode == 3) {
            OkHttpUtils.post().url("http://203.0.113.10:8080/WNXG/access.action?methodName=merdiversify/goac.action").addParams("cityName", AppConfig.cityCode).addParams("oid", order.orderId).build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    Log.e("FinishRepair", e.toString());
                }

                @Override
                public void onResponse(String response, int id) {
                    Log.e("FinishRepair", response);
                    try {
                        JSONObject object = new JSONObject(response);
                        String resultStr = object.getString("result");
                        if ("true".equals(resultStr)) {
                            JSONObject dataObject = object.getJSONObject("data");
                            costValue = dataObject.getString("cost");
                            materialCostValue = dataObject.getString("costMaterial");
                            surchargeValue = dataObject.getString("surcharge");
                            costType = dataObject.getString("costType");
                            materialCostType = dataObject.getString("costMaterialType");
                            surchargeType = dataObject.getString("surchargeType");
                            // Posted to the main thread because the fields are changed from the
                            // network callback.
                            postHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Log.e("FinishRepair", "执行");
                                    // Only fields typed "1" are filled and locked; others keep
                                    // their current state, which in modes 1 and 2 is already
                                    // disabled.
                                    if (costType.equals("1")) {
                                        costEdit.setText(costValue);
                                        costEdit.setEnabled(false);
                                    }
                                    if (materialCostType.equals("1")) {
                                        materialCostEdit.setText(materialCostValue);
                                        materialCostEdit.setEnabled(false);
                                    }
                                    if (surchargeType.equals("1")) {
                                        surchargeEdit.setText(surchargeValue);
                                        surchargeEdit.setEnabled(false);
                                    }
                                }
                            });
                        } else {
                            String msg = object.getString("resultMsg");
                            CommonUtils.showToast(FinishRepair.this, msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        if (repairMode == 4) {
            // Mode 4 fields were all disabled in applyFieldRules, so these values cannot be
            // edited; note the material key here is "cost_material".
            OkHttpUtils.post().url("http://203.0.113.10:8080/WNXG/access.action?methodName=merdiversify/qoi.action").addParams("cityName", AppConfig.cityCode).addParams("oid", order.orderId).build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                }

                @Override
                public void onResponse(String response, int id) {
                    try {
                        JSONObject object = new JSONObject(response);
                        String resultStr = object.getString("result");
                        if ("true".equals(resultStr)) {
                            JSONObject dataObject = object.getJSONObject("data");
                            costValue = dataObject.getString("cost");
                            materialCostValue = dataObject.getString("cost_material");
                            surchargeValue = dataObject.getString("surcharge");
                            postHandler.post(new Runnable() {
                                @Override
                                public void run() {

                                    costEdit.setText(costValue);
                                    materialCostEdit.setText(materialCostValue);
                                    surchargeEdit.setText(surchargeValue);
                                }
                            });
                        } else {
                            String msg = object.getString("resultMsg");
                            CommonUtils.showToast(FinishRepair.this, msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * 0 until applyFieldRules picks a mode; 0 and 5 make loadServerCosts skip all fetches.
     */
    private int repairMode = 0;

    /**
     * Maps sku and pay types to a mode: sku 1 with pay 1 or 2 gives modes 1 and 2, sku 2 gives 3,
     * sku 3 with pay 1 or 2 gives 4 and 5. Modes 1, 2 and 4 lock all fee fields; any other pair
     * leaves mode 0.
     */
    private void applyFieldRules() {
        if (skuTypeOne.equals(order.skuType)) {
            if (skuTypeOne.equals(order.payType)) {
                repairMode = 1;
                disableCostFields();
            } else if (skuTypeTwo.equals(order.payType)) {
                repairMode = 2;
                disableCostFields();
            }

        } else if (skuTypeTwo.equals(order.skuType)) {
            repairMode = 3;
        } else if (skuTypeThree.equals(order.skuType)) {
            if (skuTypeOne.equals(order.payType)) {
                repairMode = 4;
                disableCostFields();
            } else if (skuTypeTwo.equals(order.payType)) {
                repairMode = 5;
            }

        }
    }

    private void disableCostFields() {
        costEdit.setEnabled(false);
        materialCostEdit.setEnabled(false);
        surchargeEdit.setEnabled(false);
    }

    /**
     * Builds the category lists from the server tree. Every top-level entry is added, but only the
     * children of the first checked top node and the first checked second-level node below it are
     * loaded. Preselected names and ids are set along the way.
     */
    private void loadRepairCategories() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("methodName", "repair/initRepairList.action");
        params.put("cityName", AppConfig.cityCode);
        params.put("rid", order.rid);
        System.out.println(params.toString());

        NetworkRequest request = new NetworkRequest(FinishRepair.this, params);
        request.setCallback(new NetworkRequest.ResponseCallback() {
            @Override
            public void onResult(JSONObject jsonObject, JSONArray jsonArray) {
                try {
                    Log.e("FinishRepair", "数据是" + jsonObject.toString());
                    // getJSONObject throws if "repair" is missing, so the whole parse is skipped
                    // by the catch.
                    jsonObject.getJSONObject("repair").optString("sid");
                    JSONArray jsonArray1 = jsonObject.getJSONArray("list");

                    for (int i = 0; i < jsonArray1.length(); i++) {
                        JSONObject object1 = jsonArray1.getJSONObject(i);
                        HashMap<String, String> map1 = new HashMap<>();
                        map1.put("fRid", object1.optString("rid"));
                        map1.put("name", object1.optString("name"));
                        map1.put("checked", object1.optString("checked"));
                        topCategories.add(map1);
                        // The empty-text test means only the first checked node per level is
                        // taken; later checked siblings are still listed but not selected.
                        if (firstCategoryView.getText().toString().length() == 0) {
                            // optBoolean accepts a JSON true or the string "true"; any other value
                            // counts as unchecked.
                            if (object1.optBoolean("checked")) {
                                selectedLevel = "12";
                                topRid = object1.optString("rid");
                                firstCategoryView.setText(object1.optString("name"));
                                //遍历选中类别的子类别
                                JSONArray jsonArray2 = object1.getJSONArray("children");
                                for (int j = 0; j < jsonArray2.length(); j++) {
                                    JSONObject object2 = jsonArray2.getJSONObject(j);
                                    HashMap<String, String> map2 = new HashMap<>();
                                    map2.put("fRid", object2.optString("rid"));
                                    map2.put("name", object2.optString("name"));
                                    map2.put("checked", object2.optString("checked"));
                                    midCategories.add(map2);
                                    if (secondCategoryView.getText().toString().length() == 0) {
                                        if (object2.optBoolean("checked")) {
                                            selectedLevel = "1";
                                            midRid = object2.optString("rid");
                                            secondCategoryView.setText(object2.optString("name"));
                                            //遍历选中类别的子类别
                                            JSONArray jsonArray3 = object2.getJSONArray("children");
                                            for (int k = 0; k < jsonArray3.length(); k++) {
                                                JSONObject object3 = jsonArray3.getJSONObject(k);
                                                HashMap<String, String> map3 = new HashMap<>();
                                                map3.put("fRid", object3.optString("rid"));
                                                map3.put("name", object3.optString("name"));
                                                map3.put("checked", object3.optString("checked"));
                                                leafCategories.add(map3);
                                                if (thirdCategoryView.getText().toString().length() == 0) {
                                                    if (object3.optBoolean("checked")) {
                                                        thirdCategoryView.setText(object3.optString("name"));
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
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sends the final repair record: remark, ";"-joined image URLs, the second-level category id,
     * the receipt code and the three fees.
     */
    private void submitRepair() {
        String remark = "";
        if (!TextUtils.isEmpty(remarkEdit.getText().toString())) {
            remark = remarkEdit.getText().toString();
        }
        String picturePath = "";
        if (uploadedImageUrls.size() > 0) {
            // No separator after the last item, e.g. [a, b, c] gives "a;b;c"; no uploads gives "".
            for (int i = 0; i < uploadedImageUrls.size(); i++) {
                if (i == uploadedImageUrls.size() - 1) {
                    picturePath += uploadedImageUrls.get(i);
                } else {
                    picturePath += (uploadedImageUrls.get(i) + ";");
                }
            }
        }
        Log.e("FinishRepair", "rid" + midRid);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("methodName", "order/referMaintanace.action");
        params.put("cityName", AppConfig.cityCode);
        params.put("oid", order.orderId);
        params.put("rid", midRid);
        params.put("captcha", captchaCode);
        params.put("uidXg", AppConfig.workerId);
        // The surcharge goes under the key "Surcharge", capitalised, unlike the other fees.
        params.put("Surcharge", feeModifiable ? firstNonEmpty(serverSurcharge, surchargeEdit.getText().toString()) : surchargeEdit.getText().toString());
        params.put("cost", feeModifiable ? firstNonEmpty(serverCost, costEdit.getText().toString()) : costEdit.getText().toString());
        params.put("costMaterial", feeModifiable ? firstNonEmpty(serverMaterialCost, materialCostEdit.getText().toString()) : materialCostEdit.getText().toString());
        params.put("finishImg", picturePath);
        params.put("finishMsg", remark);
        System.out.println(params.toString());
        NetworkRequest request = new NetworkRequest(FinishRepair.this, params);
        request.setCallback(new NetworkRequest.ResponseCallback() {
            @Override
            public void onResult(JSONObject jsonObject, JSONArray jsonArray) {
                try {
                    // Success with non-empty data returns "success"; success with empty data
                    // finishes and keeps the "fail" result set in initView; failure finishes and
                    // shows resultMsg.
                    if (jsonObject.getBoolean("result")) {
                        if (!TextUtils.isEmpty(jsonObject.getString("data"))) {
                            Intent intent = new Intent();
                            intent.putExtra("returndata", "success");
                            FinishRepair.this.setResult(2, intent);
                            FinishRepair.this.finish();
                        } else {
                            FinishRepair.this.finish();
                        }
                    } else {
                        FinishRepair.this.finish();
                        Log.e("FinishRepair", jsonObject.get("resultMsg").toString());
                        CommonUtils.showToast(FinishRepair.this, jsonObject.get("resultMsg").toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void setNumericInput() {
        // The phone input type brings up a numeric keypad; the surcharge field keeps its own input
        // type.
        costEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        materialCostEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        CommonUtils.limitDecimalInput(costEdit);
        CommonUtils.limitDecimalInput(materialCostEdit);
        CommonUtils.limitDecimalInput(surchargeEdit);
        CommonUtils.blockSpaceInput(costEdit);
        CommonUtils.blockSpaceInput(materialCostEdit);
        CommonUtils.blockSpaceInput(surchargeEdit);


    }

    /**
     * Uploads the newest compressed image. Its slot is captured before the request so the reply is
     * matched to that photo and not to whichever was added last.
     */
    private void uploadPicture() {
        final String[] slot = imageSlots.get(imageSlots.size() - 1);
        OkHttpUtils.post().addFile("file", new File(compressedPath).getName(), new File(compressedPath)).url("http://203.0.113.10:8080/WNXG/merdiversify/uploadImg.action").build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                CommonUtils.showToast(FinishRepair.this, "上传失败，请重新尝试");
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject object = new JSONObject(response);
                    String resultStr = object.getString("result");
                    if ("true".equals(resultStr)) {
                        uploadedUrl = object.getString("data");
                        // contains compares arrays by identity, so a photo deleted while uploading
                        // has lost its slot and its URL is dropped.
                        if (imageSlots.contains(slot)) {
                            slot[0] = uploadedUrl;
                            uploadedImageUrls.add(uploadedUrl);
                        }
                    } else {
                        CommonUtils.showToast(FinishRepair.this, "上传失败，请重新尝试");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Gives the remark field focus and toggles the soft keyboard; the cursor is shown again once
     * any text has been typed.
     */
    void focusRemarkInput() {
        remarkEdit.setFocusable(true);
        remarkEdit.setFocusableInTouchMode(true);
        remarkEdit.requestFocus();
        remarkEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() != 0) {
                    remarkEdit.setCursorVisible(true);
                }
            }
        });
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 拍照库的初始化
     */
    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            // The proxy routes each TakePhoto call through invoke() for a permission check before
            // the real TakePhotoImpl runs.
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        return takePhoto;
    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        // WAIT means permission was requested; the call is kept so handlePermissionsResult can
        // resume it once the user answers.
        if (PermissionManager.TPermissionType.WAIT.equals(type)){
            this.invokeParam = invokeParam;
        }
        return type;
    }

    @Override
    public void takeSuccess(TResult tResult) {
        // The original path goes just before the placeholder, e.g. ["a", "null"] becomes ["a",
        // "b", "null"], and position is 3 - 2 = 1.
        picturePaths.add(picturePaths.size() - 1, tResult.getImage().getOriginalPath());
        int position = picturePaths.size() - 2;
        // The empty slot is added before uploadPicture so the upload can capture it as the last
        // slot.
        imageSlots.add(new String[1]);
        pictureAdapter.notifyItemInserted(position);
        pictureAdapter.notifyItemRangeChanged(position, picturePaths.size() - position);
        compressedPath = tResult.getImage().getCompressPath();
        // With no compressed path, the photo is shown but never uploaded, so it is missing from
        // submission.
        if (!TextUtils.isEmpty(compressedPath)) {
            uploadPicture();
        }
    }

    @Override
    public void takeFail(TResult tResult, String s) {
    }

    @Override
    public void takeCancel() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            // Code 8 is the CALL_PHONE request from showPhoneDialog; permission is checked again
            // because startActivity with ACTION_CALL needs it.
            case 8:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + customerTel));
                    if (ActivityCompat.checkSelfPermission(FinishRepair.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    startActivity(intent);
                } else {
                    // No rationale after a denial means the user chose not to be asked again, so
                    // only a toast explains it.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(FinishRepair.this, Manifest.permission.CALL_PHONE)) {
                        Toast.makeText(this, "您已禁止该权限，需要重新开启。", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
        // Every result is passed on to TakePhoto's PermissionManager with the saved invokeParam,
        // so a pending camera or gallery call can proceed.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.TPermissionType permissionType = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.handlePermissionsResult(this, permissionType, invokeParam, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // TakePhoto is created and restored before super.onCreate so saved capture state is back
        // before the activity starts.
        getTakePhoto().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // TakePhoto sees every result first, including null data, because camera captures written
        // to a file may return no Intent.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        Intent intent;
        if (data == null) {
            return;
        }
        String result = data.getStringExtra("returndata");
        // Codes 0 and 2 relay the child screen's outcome as result 2 and close this screen; code 1
        // carries a category picked on another screen.
        switch (requestCode) {
            case 0:
                //返回成功或者失败
                if ("success".equals(result)) {
                    intent = new Intent();
                    intent.putExtra("returndata", "success");
                    setResult(2, intent);
                } else {
                    intent = new Intent();
                    intent.putExtra("returndata", "fail");
                    setResult(2, intent);
                }
                finish();
                break;
            case 1:
                if ("one".equals(result)) {
                    String name = data.getStringExtra("name");
                    // A new top-level pick clears the lower levels and the mid and leaf lists only
                    // when a second-level category was preselected.
                    if ("1".equals(selectedLevel)) {
                        secondCategoryView.setText("");
                        thirdCategoryView.setText("");
                        midCategories.clear();
                        leafCategories.clear();
                    }
                    firstCategoryView.setText(name);
                } else if ("two".equals(result)) {
                    String name = data.getStringExtra("name");
                    // A new second-level pick clears the leaf choice and list only when
                    // selectedLevel is still "12".
                    if ("12".equals(selectedLevel)) {
                        thirdCategoryView.setText("");
                        leafCategories.clear();
                    }
                    secondCategoryView.setText(name);
                } else {
                    String name = data.getStringExtra("name");
                    thirdCategoryView.setText(name);
                }
                break;
            case 2:
                //返回成功或者失败
                if ("success".equals(result)) {
                    intent = new Intent();
                    intent.putExtra("returndata", "success");
                    setResult(2, intent);
                } else {
                    intent = new Intent();
                    intent.putExtra("returndata", "fail");
                    setResult(2, intent);
                }
                finish();
                break;

        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // Stops ticks that would otherwise keep updating the resend button after the screen is
        // gone.
        if (resendTimer != null) {
            resendTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Shows a warning that fees must be real before submitting; confirming starts validation with
     * flag 1 unless CommonUtils.allowClick blocks a repeated tap, and the dialog closes either
     * way.
     */
    void submit() {
        final FeedbackDialog fd = new FeedbackDialog(FinishRepair.this,"请务必按照真实费用进行填写，否则由此引发的后续问题及法律风险将由您个人承担！",
                0,"确认提交","修改");
        fd.setCancelListener(new FeedbackDialog.OnCancelListener() {
            @Override
            public void onCancel() {
                fd.dismiss();
            }
        });
        fd.setConfirmListener(new FeedbackDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                //判断是否重复点击
                if (CommonUtils.allowClick())
                    verifyFeeInput(1);
                fd.dismiss();
            }
        });
        fd.build();
        fd.show();

    }

    /**
     * Order matters: the grid and inputs are set up, the order is read, "fail" is preset as the
     * result so backing out reports failure, and the shared category state is reset before the
     * loads. applyFieldRules must come before loadServerCosts, which reads repairMode. Any
     * exception skips the remaining steps.
     */
    void initView() {
        try {
            MyApplication.getInstance().applyStatusBar(this);

            CommonUtils.initTopbar(this, topbar, "维修详情");

            initPictureGrid();
            setNumericInput();
            order = (OrderInfo) getIntent().getSerializableExtra("order");
            titleView.setText(order.orderTitile);
            timeView.setText(order.orderPublishTime);
            Log.e("呵呵大", order.toString());
            Intent intent = new Intent();
            intent.putExtra("returndata", "fail");
            setResult(2, intent);
            topCategories = new ArrayList<>();
            midCategories = new ArrayList<>();
            leafCategories = new ArrayList<>();
            selectedLevel = topRid = midRid = "";

            loadRepairCategories();
            loadCostInfo();
            applyFieldRules();
            loadServerCosts();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server for a number to dial for this order, sending the worker's and customer's
     * numbers; on success the number in resultMsg is used, otherwise the customer's own. The
     * dialog opens in both cases.
     */
    private void fetchPhoneNumber() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("methodName", "axb/getAxb.action");
        params.put("cityName", AppConfig.cityCode);
        params.put("uidXg", AppConfig.workerId);
        params.put("oid", order.orderId);
        params.put("telXg", AppConfig.workerTel);
        params.put("telKh", order.tel); //客户电话
        NetworkRequest request = new NetworkRequest(this, params);
        request.setCallback(new NetworkRequest.ResponseCallback() {
            @Override
            public void onResult(JSONObject jsonObject, JSONArray jsonArray) {
                try {
                    // The cast throws if "result" is not a JSON boolean; the catch then skips the
                    // dialog entirely.
                    if ((boolean) jsonObject.get("result")) {
                        customerTel = jsonObject.optString("resultMsg");
                    } else {
                        //这里要写下抹星失败 用原来的电话
                        customerTel = order.tel;
                    }
                    showPhoneDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


}
