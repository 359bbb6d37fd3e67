/*
 * Lets a worker close out a repair order: it loads the order's repair-category tree, lets the
 * worker pick three category levels through SelectActivity_, collects labor, material and
 * surcharge amounts plus a remark, and posts the completion. Submission runs submit, then
 * submitRepair, which validates the input. When khid is "0" or empty it calls referMaintenance
 * directly. Otherwise it asks a remote endpoint whether a receipt code is needed and posts the
 * answer to handler, which either calls requestCaptcha (leading to showConfirmDialog and a local
 * code check) or calls referMaintenance. Category choices live in public static lists and rid
 * strings, so they outlive any one instance and initViews resets them. Child-activity results are
 * forwarded to the caller with result code 2 before the screen finishes.
 */
package com.talnevio.universalbrother.activity.graborder;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.activity.MyApplication;
import com.talnevio.universalbrother.activity.business.graborder.SelectActivity_;
import com.talnevio.universalbrother.bean.OrderInfo;
import com.talnevio.universalbrother.myview.Topbar;
import com.talnevio.universalbrother.network.NetworkRequest;
import com.talnevio.universalbrother.util.AppConfig;
import com.talnevio.universalbrother.util.CommonUtils;
import com.talnevio.universalbrother.util.Constants;
import com.talnevio.universalbrother.util.FeedbackDialog;
import com.talnevio.universalbrother.util.LogUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_finish_repair)
public class FinishRepair extends Activity {
    @ViewById
    Topbar topbar;
    @ViewById(R.id.level_1)
    TextView level1Text;
    @ViewById(R.id.level_2)
    TextView level2Text;
    @ViewById(R.id.level_3)
    TextView level3Text;
    @ViewById(R.id.et_cost)
    EditText laborCostInput;
    @ViewById(R.id.et_costmaterial)
    EditText materialCostInput;
    @ViewById(R.id.add_cost)
    EditText surchargeInput;
    @ViewById(R.id.et_login_mark)
    EditText remarkInput;
    @ViewById(R.id.et_login_mark_num)
    TextView remarkCountText;
    /**
     * Holds the cost inputs. It is visible only when the order's khid is not "0".
     */
    @ViewById(R.id.needcost)
    LinearLayout enterpriseLayout;
    /**
     * Read from the "order" extra in initViews. Almost every request and check below dereferences
     * it.
     */
    OrderInfo orderInfo;
    /**
     * The receipt code returned by requestCaptcha. The confirm dialog compares typed input against
     * it, and referMaintenance sends it as "captcha", so it stays empty when no code was ever
     * requested.
     */
    private String captchaCode = "";
    /**
     * Attempt count from the server. The dialog shows 3 minus this value, so a count of 1 displays
     * "2".
     */
    private int captchaCount;
    /**
     * Server "flag" from requestCaptcha. When true, the server-echoed amounts take precedence over
     * the typed ones, both in the dialog and in the final submission.
     */
    private boolean captchaNeeded;//是否有验证码
    Dialog captchaDialog;
    /**
     * Only one countdown runs at a time: showConfirmDialog cancels the previous one before
     * starting a new one, and onDestroy cancels it.
     */
    private CaptchaTimer captchaTimer;
    /**
     * Rebound each time showConfirmDialog inflates a new dialog view. CaptchaTimer writes to
     * resendButton, so a timer must only start after that binding.
     */
    private EditText captchaInput;
    private TextView resendButton;

    @ViewById(R.id.tv_saleectMaintenan)
    TextView orderTitleText;
    @ViewById(R.id.tv_timeFMaintenan)
    TextView publishTimeText;
    @ViewById(R.id.iv_flagmainten)
    ImageView phoneImage;

    // 拨打客户时使用的号码
    String customerTel;

    /**
     * Created without a Looper argument, so it binds to the thread that constructs the activity
     * (the main thread). The network callback in submitRepair posts here so its follow-up request
     * runs through that looper.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // Both senders in submitRepair box the int flag into obj. This unboxes it before the
            // switch, even for the case that does not use it.
            int flag = (int) msg.obj;
            switch (msg.what) {
                case 0:
                    requestCaptcha(flag);
                    break;
                case 1:
                    referMaintenance();
                    break;
                default:
                    break;
            }

        }
    };
    /**
     * Set in initViews to true when khid is not "0". Only submit reads it, to decide whether to
     * show the cost warning first.
     */
    boolean isEnterpriseOrder = false;
    Dialog phoneDialog;

    // 拨打电话权限的请求码
    private static final int MY_PERMISSIONS = 8;
    /**
     * Top-level category nodes from loadRepairCategories. Each map has the keys fRid, name and
     * checked. Because the list is static, initViews replaces it with a fresh list on each screen
     * start.
     */
    public static ArrayList<Map<String, String>> level1List;

    /**
     * Children of the first checked level-1 node only. onActivityResult clears it when the level-1
     * choice changes.
     */
    public static ArrayList<Map<String, String>> level2List;

    public static ArrayList<Map<String, String>> level3List;

    /**
     * Set to "12" when a level-1 node was preselected, and changed to "1" when a level-2 node was
     * also preselected. onActivityResult reads it to decide which lower levels to clear after a
     * new pick.
     */
    public static String selectedDepth = "";

    public static String selectedLevel1Rid = "";

    public static String selectedLevel2Rid = "";

    /**
     * The only category rid that referMaintenance sends. It is set by level-3 preselection in
     * loadRepairCategories or by a level-3 pick in onActivityResult.
     */
    public static String selectedLevel3Rid = "";
    /**
     * Amounts echoed back by requestCaptcha. They are empty strings when the response lacks the
     * key, and firstNonEmpty then falls back to the typed text.
     */
    private String serverCost;
    private String serverCostMaterial;
    private String serverSurcharge;

    /**
     * The whole setup runs inside one try. Any exception, such as a missing "order" extra, is only
     * printed, and the screen stays partly initialized.
     */
    @AfterViews
    void initViews() {
        try {
            MyApplication.getInstance().applyStatusBar(this);
            CommonUtils.initTopbar(this, topbar, "维修详情");
            configureInputs();
            orderInfo = (OrderInfo) getIntent().getSerializableExtra("order");
            orderTitleText.setText(orderInfo.orderTitile);
            publishTimeText.setText(orderInfo.orderPublishTime);
            // khid "0" hides the cost block, and any other value shows it. A null khid throws here
            // and aborts the rest of the setup.
            if (orderInfo.khid.equals("0")) {
                enterpriseLayout.setVisibility(View.GONE);
                isEnterpriseOrder = false;
            } else {
                enterpriseLayout.setVisibility(View.VISIBLE);
                isEnterpriseOrder = true;
            }

            Log.e("呵呵大", orderInfo.toString());
            //无论如何直接有改变不管是预约还是立即服务默认都发出一个指令给维修列表刷新页面
            Intent intent = new Intent();
            // A "fail" result with code 2 is registered up front, so leaving by the back button
            // still reports to the caller. Later success paths overwrite it.
            intent.putExtra("returndata", "fail");
            setResult(2, intent);

            // Fresh lists are created before loadRepairCategories fills them asynchronously. This
            // discards any nodes left in the statics by an earlier instance.
            level1List = new ArrayList<Map<String, String>>();// 缓存一级标签
            level2List = new ArrayList<Map<String, String>>();// 被选中的一级标签的孩子二级标签
            level3List = new ArrayList<Map<String, String>>();// 被选中的二级标签的孩子的三级标签
            loadRepairCategories();
            remarkInput.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Updates the "n/200" counter on every edit, turning it red above 190
                    // characters. For example, 195 characters shows "195/200" in red. The cursor
                    // is shown only while there is text.
                    if (s.length() != 0) {
                        remarkInput.setCursorVisible(true);//注意这个不能写在布局里,否则输入条数光标闪烁
                        if (s.length() > 190) {
                            remarkCountText.setTextColor(Color.RED);
                        } else {
                            remarkCountText.setTextColor(Color.BLACK);
                        }
                        remarkCountText.setText(s.length() + "/200");
                    } else {
                        remarkInput.setCursorVisible(false);//注意这个不能写在布局里,否则输入条数光标闪烁
                        remarkCountText.setText(s.length() + "/200");
                    }
                }
            });

            Log.e("FinishRepair", "到底是int还是string" + orderInfo.khid);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 更改列表
    @Click
    void selectRepairType() {
        //以下发送参数用于标签改变的时候实现联动（相互独立的）
        CommonUtils.startActivityForResultWithExtras(this, SelectActivity_.class, 1, new String[]{"one", "json"});
    }

    // 点击二级标签选择
    @Click
    void level2() {
        //以下发送参数用于标签改变的时候实现联动（相互独立的）

        CommonUtils.startActivityForResultWithExtras(this, SelectActivity_.class, 1, new String[]{"two", "json"});
    }

    // 点击三级标签
    @Click
    void level3() {
        // Blocks the level-3 picker while the level-2 text is empty. All three pickers use request
        // code 1 and pass a tag. onActivityResult branches on the returned "returndata" values
        // "one" and "two" and treats anything else as level 3.
        if ("".equals(level2Text.getText().toString())) {
            CommonUtils.showToast(this, "请先选择二级类目");
        } else {
            //以下发送参数用于标签改变的时候实现联动（相互独立的）
            CommonUtils.startActivityForResultWithExtras(this, SelectActivity_.class, 1, new String[]{"three", "json"});
        }
    }

    //备注框获取焦点  弹出手软键盘
    @Click
    void remark() {
        // Focusability is enabled only at tap time before the field requests focus.
        remarkInput.setFocusable(true);
        remarkInput.setFocusableInTouchMode(true);
        remarkInput.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard state, so a second tap while the keyboard is open can
        // hide it.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }


    // 显示回执码确认对话框
    public void showConfirmDialog() {
        // A new view is inflated on every call, so captchaInput and resendButton always point at
        // the latest dialog.
        View confirmView = View.inflate(this, R.layout.dialog_confirm, null);
        final TextView title = (TextView) confirmView.findViewById(R.id.pjotitle);
        final TextView cost = (TextView) confirmView.findViewById(R.id.pjocost);
        final TextView mcost = (TextView) confirmView.findViewById(R.id.pjomcost);
        final TextView surcharge = (TextView) confirmView.findViewById(R.id.add_cost);
        final TextView tvNum = (TextView) confirmView.findViewById(R.id.tv_num);
        // Remaining attempts shown as 3 minus the server count.
        tvNum.setText("" + (3 - captchaCount));
        final TextView submit_num = (TextView) confirmView.findViewById(R.id.tv_num);
        captchaInput = (EditText) confirmView.findViewById(R.id.et_rex);
        resendButton = (TextView) confirmView.findViewById(R.id.bt_rex);
        title.setText(level3Text.getText().toString());
        // When the server flag is true, the field is prefilled with the received code, so the
        // worker only has to confirm.
        if (captchaNeeded) {
            if (!captchaInput.getText().toString().isEmpty()) {
                captchaInput.setText("");
            }
            captchaInput.setText(captchaCode);
        }
        // Each amount line prefers the server value when captchaNeeded is true. For example,
        // serverCost "120" with "100" typed shows "120元", and serverCost "" with "100" typed shows
        // "100元".
        cost.setText((captchaNeeded ? firstNonEmpty(serverCost, laborCostInput.getText().toString()) : laborCostInput.getText().toString()) + "元");
        mcost.setText((captchaNeeded ? firstNonEmpty(serverCostMaterial, materialCostInput.getText().toString()) : materialCostInput.getText().toString()) + "元");
        surcharge.setText((captchaNeeded ? firstNonEmpty(serverSurcharge, surchargeInput.getText().toString()) : surchargeInput.getText().toString()) + "元");
        // The earlier countdown is cancelled so two timers never write to the resend button. The
        // new one runs 180000 ms with 1000 ms ticks, showing "179s" and so on until it re-enables
        // the button.
        if (captchaTimer != null) {
            captchaTimer.cancel();
        }
        captchaTimer = new CaptchaTimer(180000, 1000);
        captchaTimer.start();
        confirmView.findViewById(R.id.notchange).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order. If there is no code from the server, the timer is
                // stopped and onFinish is called directly so resend becomes available at once.
                // Then empty (trimmed) input is rejected, then a mismatch against the untrimmed
                // text. Only an exact match submits and closes the dialog.
                if (TextUtils.isEmpty(captchaCode)) {
                    captchaTimer.cancel();
                    captchaTimer.onFinish();
                    CommonUtils.showToast(FinishRepair.this, "验证码获取错误，请重新获取");
                } else if (TextUtils.isEmpty(captchaInput.getText().toString().trim())) {
                    CommonUtils.showToast(FinishRepair.this, "请输入回执码");
                } else if (!captchaInput.getText().toString().equals(captchaCode)) {
                    CommonUtils.showToast(FinishRepair.this, "回执码不正确，请重新输入");
                } else {
                    referMaintenance();
                    dismissConfirmDialog();
                }
            }
        });
        // Both the change and close buttons only dismiss the dialog. The timer keeps running until
        // the next showConfirmDialog or onDestroy.
        confirmView.findViewById(R.id.change).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissConfirmDialog();
            }
        });
        confirmView.findViewById(R.id.closedialog).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissConfirmDialog();
            }
        });
        // Resend reruns submitRepair with flag 0, repeating validation and the captcha query. On
        // success requestCaptcha closes this dialog and opens a new one.
        resendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                submitRepair(0);
            }
        });
        // Kept in captchaDialog so dismissConfirmDialog and requestCaptcha can close it later.
        captchaDialog = CommonUtils.showDimmedDialog(FinishRepair.this, confirmView);
    }

    /**
     * Does nothing when no dialog was ever shown. Otherwise it also removes the window dimming
     * added when the dialog was shown.
     */
    public void dismissConfirmDialog() {
        if (captchaDialog != null) {
            captchaDialog.dismiss();
            CommonUtils.undimWindow(this);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null data Intent is ignored entirely. In that case request code 2 does not finish the
        // screen, and the default "fail" result stays in place.
        if (data != null) {
            String deString = data.getStringExtra("returndata");

            switch (requestCode) {
                case 1:
                    // Level-1 pick: when selectedDepth is "1" (level 2 was preselected), the
                    // level-2 and level-3 text and lists are emptied before the new name is shown.
                    if ("one".equals(deString)) {
                        if ("1".equals(selectedDepth)) {// 如果选中了level1的某个tag，则清除level2、3内容
                            level2Text.setText("");// 重置二级文本框
                            level3Text.setText("");// 重置三级文本框
                            level2List.clear();
                            level3List.clear();
                        }
                        level1Text.setText(data.getStringExtra("name"));
                    } else if ("two".equals(deString)) {
                        // 如果选中了level2的某个tag，则清除level3
                        if ("12".equals(selectedDepth)) {
                            level3Text.setText("");// 重置三级文本框
                            level3List.clear();
                        }
                        level2Text.setText(data.getStringExtra("name"));
                    } else {
                        // A level-3 pick is the only branch that updates a rid. The level-1 and
                        // level-2 picks change only the displayed names.
                        selectedLevel3Rid = data.getStringExtra("fRid");
                        level3Text.setText(data.getStringExtra("name"));
                    }
                    break;
                case 2://进行验证
                    // Result from the QR activity started by openQrCodeActivity: "success" or
                    // anything else is forwarded to the caller with code 2, and the screen
                    // finishes either way.
                    if ("success".equals(deString)) {
                        //跳转判断成功之后有新的指令给页面,是在服务还是预约可以明确知道
                        Intent intent = new Intent();
                        intent.putExtra("returndata", "success");
                        setResult(2, intent);
                    } else {
                        //无论如何直接有改变不管是预约还是立即服务默认都发出一个指令给维修列表刷新页面
                        Intent intent = new Intent();
                        intent.putExtra("returndata", "fail");

                        setResult(2, intent);
                    }
                    FinishRepair.this.finish();
                    break;
                // Handled exactly like request code 2.
                case 0: //回执码回调
                    if ("success".equals(deString)) {
                        //跳转判断成功之后有新的指令给页面,是在服务还是预约可以明确知道
                        Intent intent = new Intent();
                        intent.putExtra("returndata", "success");
                        setResult(2, intent);
                    } else {
                        //无论如何直接有改变不管是预约还是立即服务默认都发出一个指令给维修列表刷新页面
                        Intent intent = new Intent();
                        intent.putExtra("returndata", "fail");
                        setResult(2, intent);
                    }
                    FinishRepair.this.finish();
                    break;
                default:
                    break;
            }
        }
    }


    // 系统授予权限回调
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS:
                // On a grant the customer number is dialed directly. The extra permission check
                // guards startActivity with ACTION_CALL, which throws a SecurityException without
                // CALL_PHONE.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + customerTel));
                    if (ActivityCompat.checkSelfPermission(FinishRepair.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    startActivity(intent);
                } else {
                    //判断拒绝授予权限是否点击一直拒绝--(如果点击了就一直拒绝了)
                    boolean show = ActivityCompat.shouldShowRequestPermissionRationale(FinishRepair.this, Manifest.permission.CALL_PHONE);
                    if (!show) {
                        Toast.makeText(FinishRepair.this, "您已禁止该权限，需要重新开启。", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
        // super is called for every request code, including ones not handled here.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    //展示dialog显示的布局
    public void showPhoneDialog() {
        // customerTel must already be set, and fetchCallNumber does that before calling this.
        View phoneView = View.inflate(FinishRepair.this, R.layout.phonediag_window, null);
        //完成该布局的点击事件
        phoneView.findViewById(R.id.phone_ok).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //开始拨打电话
                phoneDialog.dismiss();
                // API 23 and above uses runtime permissions. Without CALL_PHONE the call is
                // deferred to onRequestPermissionsResult, and with it the number is dialed at
                // once. Both branches remove the dimming.
                if (Build.VERSION.SDK_INT > 22) {
                    if (ContextCompat.checkSelfPermission(FinishRepair.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(FinishRepair.this, new String[]{Manifest.permission.CALL_PHONE}, MY_PERMISSIONS);
                    } else {//已有权限直接就拨打
                        //方式一隐式意图
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + customerTel));
                        startActivity(intent);
                    }
                    //点击跳转之后立马取消锁背景的显示
                    CommonUtils.undimWindow(FinishRepair.this);
                }
                //版本小于
                else {
                    //取消锁背景
                    CommonUtils.undimWindow(FinishRepair.this);
                    //开启隐式意图
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + customerTel));
                    startActivity(intent);
                }
            }
        });
        phoneView.findViewById(R.id.phone_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneDialog.dismiss();
                CommonUtils.undimWindow(FinishRepair.this);
            }
        });
        final TextView title = (TextView) phoneView.findViewById(R.id.tel);
        title.setText("客户电话：" + customerTel);

        // showDimmedDialog dims the window, so every button path undims it again.
        phoneDialog = CommonUtils.showDimmedDialog(this, phoneView);
    }

    /**
     * Picks the server value unless it is null or empty. ("80", "50") gives "80", while ("", "50")
     * and (null, "50") both give "50".
     */
    private String firstNonEmpty(String first, String fallback) {
        return TextUtils.isEmpty(first) ? fallback : first;
    }

    /**
     * When khid is not "0", a warning about entering true costs must be confirmed first; cancel
     * only closes the warning. Otherwise the submission starts at once. Flag 1 marks a first
     * submission, and the resend button uses 0.
     */
    void submit() {
        if (isEnterpriseOrder) {
            final FeedbackDialog dialog = new FeedbackDialog(this, "请务必按照真实费用进行填写，否则由此引发的后续问题及法律风险将由您个人承担！", 0, "确认提交", "修改");
            dialog.setCancelListener(new FeedbackDialog.OnCancelListener() {
                @Override
                public void onCancel() {
                    dialog.dismiss();
                }
            });
            dialog.setConfirmListener(new FeedbackDialog.OnConfirmListener() {
                @Override
                public void onConfirm() {
                    submitRepair(1);
                    dialog.dismiss();
                }

            });

            dialog.build();
            dialog.show();
        } else {
            submitRepair(1);
        }

    }

    /**
     * Cost validation runs only when khid is not "0". Labor must be non-empty and above 0.
     * Material must be non-empty and not negative. Surcharge is only checked for presence, never
     * parsed.
     */
    private void submitRepair(int flag) {
        String labCost = laborCostInput.getText().toString();
        String matCost = materialCostInput.getText().toString();
        String addCost = surchargeInput.getText().toString();
        if (!orderInfo.khid.equals("0")) {
            // 校验人工费、材料费和附加费
            if (TextUtils.isEmpty(labCost)) {
                CommonUtils.showToast(FinishRepair.this, "请输入人工费");
                return;
            } else {
                try {
                    // parseDouble throws NumberFormatException for text like "1.2.3", which lands
                    // in the catch and shows the digits-only toast. Labor "0" is rejected as not
                    // above zero.
                    if (Double.parseDouble(labCost) <= 0) {
                        CommonUtils.showToast(FinishRepair.this, "人工费必须大于0元");
                        return;
                    }
                    if (TextUtils.isEmpty(matCost)) {
                        CommonUtils.showToast(FinishRepair.this, "请输入材料费,没有材料费输入0");
                        return;
                    }

                    // Material "-5" is rejected, while "0" and positive values pass.
                    if ((Double.parseDouble(matCost) != 0) && (Double.parseDouble(matCost) < 0)) {
                        CommonUtils.showToast(FinishRepair.this, "材料费用不能小于0元");
                        return;
                    }
                    if (TextUtils.isEmpty(addCost)) {
                        CommonUtils.showToast(FinishRepair.this, "请输入附加费,没有附加费输入0元");
                        return;
                    }
                } catch (Exception e) {
                    CommonUtils.showToast(FinishRepair.this, "请输入数字，不要包含其他字符");
                    return;
                }
            }
        }
        // All three category names go through CommonUtils.isValidInput. A false result stops
        // submission with the string-resource toast.
        boolean isTextSure = CommonUtils.isValidInput(level1Text.getText().toString(), level2Text.getText().toString(), level3Text.getText().toString());
        if (!isTextSure) {
            CommonUtils.showToast(FinishRepair.this, getResources().getString(R.string.toast_regexlogin2));
            return;
        }
        // 商户订单直接提交，个人订单先查询是否需要回执码
        if ("0".equals(orderInfo.khid) || TextUtils.isEmpty(orderInfo.khid)) {
            referMaintenance();
            Log.e("FinishRepair", "商户盾" + orderInfo.khid);
        }
        //代表!=0就是个人订单
        else {
            Log.e("FinishRepair", "个人" + orderInfo.khid);
            // Asks whether a receipt code is required, passing the city code and account id. A
            // network error only shows a toast, so nothing is submitted.
            OkHttpUtils.get()
                    .url("http://203.0.113.10:8080/app/accountConfig/isCaptcha.action")
                    .addParams("cityName", AppConfig.cityCode)
                    .addParams("accId", orderInfo.accid)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            CommonUtils.showToast(FinishRepair.this, "网络错误，请稍后重试");
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            parseCaptchaResponse((String) response, id);
                        }

                        public void parseCaptchaResponse(String response, int id) {
                            JSONObject json;
                            try {
                                Log.e("FinishRepair", response.toString());
                                json = new JSONObject(response);
                                // Only the string "true" in "result" leads to requestCaptcha (what
                                // 0). Any other value submits directly (what 1). A malformed body
                                // is only printed.
                                if ("true".equals(json.getString("result"))) {
                                    Message msg = handler.obtainMessage();
                                    msg.what = 0;
                                    msg.obj = flag;
                                    handler.sendMessage(msg);
                                }
                                // 免验证则直接提交
                                else {
                                    Message msg = handler.obtainMessage();
                                    msg.what = 1;
                                    msg.obj = flag;
                                    handler.sendMessage(msg);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });

        }
    }

    private void configureInputs() {
        // The phone input type gives a numeric keypad for labor and material. Surcharge keeps its
        // layout input type, and all three get the decimal and no-space filters.
        laborCostInput.setInputType(InputType.TYPE_CLASS_PHONE);
        materialCostInput.setInputType(InputType.TYPE_CLASS_PHONE);
        CommonUtils.limitDecimalInput(laborCostInput);
        CommonUtils.limitDecimalInput(materialCostInput);
        CommonUtils.limitDecimalInput(surchargeInput);
        CommonUtils.blockSpaceInput(laborCostInput);
        CommonUtils.blockSpaceInput(materialCostInput);
        CommonUtils.blockSpaceInput(surchargeInput);
    }

    private void openQrCodeActivity(String url) {
        Intent intent = new Intent(this, QRCodeActivity_.class);
        intent.putExtra("url", url);
        // Request code 2 routes the QR screen's result to onActivityResult, which forwards it and
        // finishes.
        startActivityForResult(intent, 2);
    }

    private void requestCaptcha(int flag) {
        Map<String, String> map = new HashMap<>();
        map.put("methodName", "order/getCaptcha.action");
        map.put("cityName", AppConfig.cityCode);
        map.put("uidXg", AppConfig.workerId);
        map.put("orderId", orderInfo.orderId);
        // The submission flag and the currently typed amounts are sent. The server may echo
        // adjusted amounts, which are stored in the server fields.
        map.put("flag", flag + "");
        map.put("surcharge", surchargeInput.getText().toString());
        map.put("cost", laborCostInput.getText().toString());
        map.put("costMaterial", materialCostInput.getText().toString());

        NetworkRequest request = new NetworkRequest(
                FinishRepair.this, map);
        request.setCallback(new NetworkRequest.ResponseCallback() {

            @Override
            public void onResult(JSONObject response, JSONArray jsonArray) {
                try {
                    // isNull is true both when "result" is missing and when it is JSON null, and
                    // either counts as success. Any other value finishes the screen and toasts
                    // "resultMsg".
                    if (response.isNull("result"))//没错误的话
                    {
                        captchaCode = response.optString("code");
                        captchaCount = response.optInt("count");
                        captchaNeeded = response.optBoolean("flag");
                        serverSurcharge = response.optString("surcharge");
                        serverCostMaterial = response.optString("costMaterial");
                        serverCost = response.optString("cost");
                        LogUtil.debug(captchaCode + "--" + captchaCount + "--" + captchaNeeded);
                        // An already open confirm dialog is closed first, so a resend never stacks
                        // two dialogs.
                        if (captchaDialog != null && captchaDialog.isShowing()) {
                            dismissConfirmDialog();
                        }
                        showConfirmDialog();
                    } else {
                        FinishRepair.this.finish();
                        CommonUtils.showToast(FinishRepair.this, response.get("resultMsg").toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    //接口，获取呼叫号码
    private void fetchCallNumber() {
        Map<String, String> map = new HashMap<>();
        map.put("methodName", "axb/getAxb.action");
        map.put("cityName", AppConfig.cityCode);
        map.put("uidXg", AppConfig.workerId);
        map.put("oid", orderInfo.orderId);
        map.put("telXg", AppConfig.workerTel);
        map.put("telKh", orderInfo.tel);
        NetworkRequest request = new NetworkRequest(
                FinishRepair.this, map);
        request.setCallback(new NetworkRequest.ResponseCallback() {
            @Override
            public void onResult(JSONObject response, JSONArray jsonArray) {
                try {
                    // The cast requires "result" to be a JSON boolean. Anything else throws, is
                    // caught, and no dialog appears.
                    boolean falg = (boolean) response.get("result");
                    if (falg) {
                        // On success the number to dial comes from "resultMsg". On failure it
                        // falls back to the order's own tel.
                        customerTel = response.optString("resultMsg");
                    } else {
                        customerTel = orderInfo.tel;
                    }
                    showPhoneDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Click
    void listeningtel() {
        // The phone dialog opens only after the number request answers.
        fetchCallNumber();
    }

    // 加载列表 // 刚进入此页面请求服务器获取类别树
    private void loadRepairCategories() {
        Map<String, String> map = new HashMap<>();
        map.put("methodName", "repair/initRepairListByDingDing.action");
        map.put("cityName", AppConfig.cityCode);
        // The order's rid is sent so the server can mark the order's current categories as
        // "checked".
        map.put("rid", orderInfo.rid);
        System.out.println(map.toString());
        NetworkRequest request = new NetworkRequest(this, map);
        request.setCallback(new NetworkRequest.ResponseCallback() {

            @Override
            public void onResult(JSONObject response, JSONArray jsonArray) {
                try {
                    Log.e("FinishRepair", response.toString());
                    // getJSONObject throws when "repair" is missing, which skips the whole tree,
                    // even though sid itself is discarded.
                    response.getJSONObject("repair").optString("sid");
                    JSONArray list = response.getJSONArray("list");
                    Log.e("测试1", list.toString());
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject obj = list.getJSONObject(i);
                        Log.e("测试2", obj.toString());
                        Map<String, String> map = new HashMap<>();
                        map.put("fRid", obj.optString("rid"));
                        map.put("name", obj.optString("name"));
                        map.put("checked", obj.optString("checked"));
                        // Every level-1 node is cached, but children are read only under the first
                        // checked node, and only while level1Text is still empty. For example,
                        // with A and B both checked, A fills the text and lists, and B is only
                        // added to level1List.
                        level1List.add(map);
                        if ((level1Text.getText().toString()).length() == 0) {
                            if (obj.optBoolean("checked")) {
                                // Depth "12" records a level-1 preselection. It becomes "1" if a
                                // level-2 node is also preselected below.
                                selectedDepth = "12";
                                selectedLevel1Rid = obj.optString("rid");

                                Log.e("测试3", obj.optString("name"));
                                level1Text.setText(obj.optString("name"));

                                JSONArray mlist2 = obj.getJSONArray("children");

                                for (int j = 0; j < mlist2.length(); j++) {
                                    JSONObject onj = mlist2.getJSONObject(j);
                                    Map<String, String> maps = new HashMap<>();
                                    maps.put("fRid", onj.optString("rid"));
                                    maps.put("name", onj.optString("name"));
                                    maps.put("checked", onj.optString("checked"));
                                    level2List.add(maps);
                                    // The same first-checked rule applies at level 2. Children of
                                    // unchecked level-2 nodes never reach level3List.
                                    if ((level2Text.getText().toString()).length() == 0) {

                                        if (onj.optBoolean("checked")) {
                                            selectedDepth = "1";
                                            selectedLevel2Rid = onj.optString("rid");
                                            level2Text.setText(onj.optString("name"));

                                            JSONArray mlist3 = onj.getJSONArray("children");

                                            for (int k = 0; k < mlist3.length(); k++) {
                                                JSONObject onjs = mlist3.getJSONObject(k);
                                                Map<String, String> mapss = new HashMap<String, String>();
                                                mapss.put("fRid", onjs.optString("rid"));
                                                mapss.put("name", onjs.optString("name"));
                                                mapss.put("checked", onjs.optString("checked"));
                                                level3List.add(mapss);
                                                if ((level3Text.getText().toString()).length() == 0) {
                                                    if (onjs.optBoolean("checked")) {
                                                        // Preselecting level 3 sets the rid that
                                                        // referMaintenance submits, so an order can be
                                                        // completed without opening any picker.
                                                        selectedLevel3Rid = onjs.optString("rid");
                                                        Log.e("sss", "三级" + selectedLevel3Rid);
                                                        level3Text.setText(onjs.optString("name"));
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

    //  完成状态下传,维修送最新参数维修（维修完成）

    private void referMaintenance() {
        String methodName = "";//商户判断
        // khid "0" uses the enterpriseServiceOrder endpoint and sends all amounts as "0". Other
        // orders use the order endpoint with amounts chosen through firstNonEmpty when
        // captchaNeeded is true.
        if ("0".equals(orderInfo.khid)) {
            methodName = "enterpriseServiceOrder/referMaintanace.action";
        } else {
            methodName = "order/referMaintanace.action";
        }
        Log.e("caonimabi9", methodName);
        Map<String, String> map = new HashMap<>();
        map.put("methodName", methodName);
        map.put("cityName", AppConfig.cityCode);
        map.put("oid", orderInfo.orderId);
        map.put("rid", selectedLevel3Rid);
        // Empty when no receipt code was fetched, as on the direct-submit paths.
        map.put("captcha", captchaCode);
        map.put("uidXg", AppConfig.workerId);
        //商户订单不承载金额，送0
        if (orderInfo.khid.equals("0")) {
            map.put("Surcharge", "0");
            map.put("cost", "0");
            map.put("costMaterial", "0");
        } else {
            map.put("Surcharge", captchaNeeded ? firstNonEmpty(serverSurcharge, surchargeInput.getText().toString()) : surchargeInput.getText().toString());
            map.put("cost", captchaNeeded ? firstNonEmpty(serverCost, laborCostInput.getText().toString()) : laborCostInput.getText().toString());
            map.put("costMaterial", captchaNeeded ? firstNonEmpty(serverCostMaterial, materialCostInput.getText().toString()) : materialCostInput.getText().toString());
        }

        // An empty remark is sent as "", and otherwise the trimmed text is sent.
        if (TextUtils.isEmpty(remarkInput.getText().toString())) {
            map.put("repairRemark", "");
        } else {
            map.put("repairRemark", remarkInput.getText().toString().trim());
        }
        System.out.println(map.toString());
        NetworkRequest request = new NetworkRequest(this, map);

        request.setCallback(new NetworkRequest.ResponseCallback() {
            @Override
            public void onResult(JSONObject response, JSONArray jsonArray) {
                try {
                    Log.e("caonimabi9", response.toString());
                    // A true result with non-empty "data" branches three ways. khid "0" or empty
                    // just finishes, keeping the default "fail" result. A limiteFlag equal to
                    // Constants.enterpriseLimiteFlag reports success and finishes. Anything else
                    // opens the QR screen with "data", whose result decides what is reported.
                    if (response.getBoolean("result")) {
                        if (!TextUtils.isEmpty(response.getString("data"))) {
                            Log.e("FinishRepair", orderInfo.khid + "客户id");
                            if ("0".equals(orderInfo.khid) || TextUtils.isEmpty(orderInfo.khid)) {
                                FinishRepair.this.finish();
                            } else {
                                if (orderInfo.limiteFlag.equals(Constants.enterpriseLimiteFlag)) {
                                    Intent intent = new Intent();
                                    intent.putExtra("returndata", "success");
                                    setResult(2, intent);
                                    FinishRepair.this.finish();
                                } else {
                                    openQrCodeActivity(response.getString("data"));
                                }
                            }
                        } else {
                            FinishRepair.this.finish();
                        }
                    } else {
                        // A false result finishes the screen and shows the server's "resultMsg".
                        FinishRepair.this.finish();
                        Log.e("FinishRepair", response.get("resultMsg").toString());
                        CommonUtils.showToast(FinishRepair.this, response.get("resultMsg").toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    @Override
    protected void onDestroy() {
        // Cancelling stops ticks from touching resendButton after the activity is destroyed.
        if (captchaTimer != null) {
            captchaTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Drives the resend button of the current confirm dialog. Each tick disables the button and
     * shows whole seconds left, so 179500 ms remaining shows "179s". onFinish re-enables it with
     * the theme color, and the confirm click also calls onFinish directly when no code arrived.
     */
    class CaptchaTimer extends CountDownTimer {
        public CaptchaTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            resendButton.setText("重新获取");
            resendButton.setTextSize(8);
            resendButton.setBackgroundColor(getResources().getColor(
                    R.color.themecolor));
            resendButton.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            resendButton.setBackgroundColor(getResources().getColor(
                    R.color.backgroundcolor));
            resendButton.setClickable(false);
            // Integer division truncates, so the label counts down from 179 rather than 180 on the
            // first tick.
            resendButton.setText(String.valueOf(millisUntilFinished / 1000)
                    + "s");
        }
    }
}
