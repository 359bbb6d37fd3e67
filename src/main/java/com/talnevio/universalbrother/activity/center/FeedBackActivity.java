/*
 * Lets a worker pick one of four feedback categories, type a message with a live character
 * counter, optionally attach one photo through the TakePhoto library, and post everything to a
 * feedback endpoint. A chosen photo is compressed and uploaded as soon as takeSuccess receives it,
 * and the returned URL is kept in uploadedPhotoUrl. submit then takes one of three routes: it
 * posts text only when no photo file exists, posts at once with the stored URL, or sets
 * submitPending so the upload callback calls postFeedback itself. uploadInProgress, submitPending
 * and uploadedPhotoUrl are the state shared between those callbacks and submit. Nothing in this
 * class assigns the view fields, so they must be filled in before initViews or any listener runs.
 */
package com.talnevio.universalbrother.activity.center;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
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
import com.talnevio.universalbrother.activity.center.inviteFragment.FeedBackImageActivity;
import com.talnevio.universalbrother.util.AppConfig;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import static com.talnevio.universalbrother.util.CommonUtils.allowClick;
import static com.talnevio.universalbrother.util.CommonUtils.showToast;

/**
 * Serves three roles: click handler for the exit dialog's two buttons, receiver of TakePhoto
 * results, and permission gate for TakePhoto calls through invoke.
 */
public class FeedBackActivity extends Activity implements View.OnClickListener, TakePhoto.TakeResultListener, InvokeListener {

    /**
     * Package-private view fields that this class reads but never assigns; any method touching
     * them before they are set will throw.
     */
    RadioGroup feedback_rg;
    RadioButton feedback_rb_order;
    RadioButton feedback_rb_features;
    RadioButton feedback_rb_optimization;
    RadioButton feedback_rb_other;
    Button feedback_btn_submit;
    EditText feedback_edt_content;
    ImageView feedback_img_xiaolian;
    ImageView feedback_img_photo;
    TextView feedback_tv_numshow;

    /**
     * photoPickerDialog and exitDialog are recreated on every open; loadingDialog is nulled by
     * dismissLoading, so a missing dialog and a closed dialog look the same.
     */
    Dialog photoPickerDialog;
    Dialog loadingDialog;
    private Dialog exitDialog;
    // 选择的类型
    private int selectedType = 0;
    /**
     * Camera capture target, at the same path as the initial photoPath; initViews deletes any old
     * file so that its existence can signal a photo taken in this session.
     */
    private File tempPhotoFile;
    // 该文件的路径
    String photoPath = null;
    // 压缩后的文件路径
    private String compressedPhotoPath = null;
    // 上传服务器后的图片路径
    private String uploadedPhotoUrl = null;
    // 图片是否正在上传
    private boolean uploadInProgress = false;
    // 是否在图片上传完成后提交
    private boolean submitPending = false;

    /**
     * Created lazily in getTakePhoto; the picker listeners use the field directly, so getTakePhoto
     * must already have run, which onCreate ensures.
     */
    private TakePhoto takePhoto;
    /**
     * Holds a pending TakePhoto call while the system permission prompt is open, so
     * onRequestPermissionsResult can resume it.
     */
    private InvokeParam invokeParam;

    /**
     * 用来接收handler传递过来的消息
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what == 1 is handled, and its obj must be a String or the cast throws; other
            // codes fall through silently.
            switch (msg.what) {
                case 1:
                    Log.e("feedback", (String) msg.obj);
                    break;
            }
        }
    };

    /**
     * 调用接口反馈意见，并加载入图片的链接
     */
    private void postFeedback(String upUrl) {
        Log.e("错误", "cityName" + AppConfig.cityCode + "xgId" + AppConfig.workerId + "typeId" + selectedType
                + "content" + feedback_edt_content.getText().toString() + "xgTel" + AppConfig.loginPrefs.getString("uname", "")
                + "xgName" + AppConfig.loginPrefs.getString("xgName", ""));
        // Same parameters as submitTextFeedback plus picture, the URL returned by uploadPicture. A
        // network error or a non-true result only logs and closes the loading dialog, leaving the
        // form open so the user can press submit again.
        OkHttpUtils.post()
                .url("http://203.0.113.10:8080/WNXG/access.action?methodName=FeedBackResult/addFeedBack.action")
                .addParams("xgId", AppConfig.workerId)
                .addParams("cityName", AppConfig.cityCode)
                .addParams("typeId", selectedType + "")
                .addParams("content", feedback_edt_content.getText().toString())
                .addParams("picture", upUrl)
                .addParams("xgTel", AppConfig.loginPrefs.getString("uname", ""))
                .addParams("xgName", AppConfig.loginPrefs.getString("xgName", ""))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("FeedBackActivity", e.toString());
                        dismissLoading();
                    }

                    @Override
                    public void onResponse(final String response, int id) {
                        try {
                            Log.e("FeedBackActivity", response.toString());
                            JSONObject jsonObject = new JSONObject(response);
                            Log.e("FeedBackActivity", jsonObject.toString());
                            // Success is the literal string "true" under result; a missing key
                            // throws JSONException and is handled like a parse failure.
                            if ("true".equals(jsonObject.getString("result"))) {
                                showToast(FeedBackActivity.this, "上传完成");
                                dismissLoading();
                                finish();
                            } else {
                                Log.e("FeedBackActivity", jsonObject.getString("resultMsg"));
                                dismissLoading();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            dismissLoading();
                        }
                    }
                });
    }

    /**
     * 上传文本反馈
     */
    private void submitTextFeedback() {
        // Text-only variant with no picture parameter; unlike postFeedback, a malformed response
        // also shows a failure toast.
        OkHttpUtils.post()
                .url("http://203.0.113.10:8080/WNXG/access.action?methodName=FeedBackResult/addFeedBack.action")
                .addParams("cityName", AppConfig.cityCode)
                .addParams("content", feedback_edt_content.getText().toString())
                .addParams("xgId", AppConfig.workerId)
                .addParams("typeId", selectedType + "")
                .addParams("xgTel", AppConfig.loginPrefs.getString("uname", ""))
                .addParams("xgName", AppConfig.loginPrefs.getString("xgName", ""))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("FeedBackActivity", e.toString());
                        dismissLoading();
                    }

                    @Override
                    public void onResponse(final String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if ("true".equals(jsonObject.getString("result"))) {
                                showToast(FeedBackActivity.this, "上传完成");
                                dismissLoading();
                                finish();
                            } else {
                                Log.e("FeedBackActivity", jsonObject.getString("resultMsg"));
                                dismissLoading();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showToast(FeedBackActivity.this, "上传失败");
                            dismissLoading();
                        }
                    }
                });
    }

    /**
     * 上传服务器，然后返回json数据，判断是否上传成功
     */
    private void uploadPicture() {
        Map<String, String> params = new HashMap<>();
        // Set before the request starts, so a submit pressed while the upload is running queues
        // itself through submitPending instead of reporting failure.
        uploadInProgress = true;
        OkHttpUtils.post()
                .addFile("file", new File(compressedPhotoPath).getName(), new File(compressedPhotoPath))
                .url("http://203.0.113.10:8080/WNXG/FeedBackResult/addpicture.action")
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // The failure toast appears only when a submit is waiting; an upload that
                        // fails before the user presses submit is only reported later, when submit
                        // finds no URL.
                        uploadInProgress = false;
                        if (submitPending) {
                            submitPending = false;
                            showToast(FeedBackActivity.this, "上传失败，请重新尝试");
                        }
                        dismissLoading();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("FeedBackActivity", response.toString());

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if ("true".equals(jsonObject.getString("result"))) {
                                // The data field holds the uploaded image URL; keeping it lets a
                                // later submit post straight away without uploading again.
                                uploadedPhotoUrl = jsonObject.getString("data");
                                // 上传完成
                                uploadInProgress = false;
                                // The user already pressed submit while the upload ran, so finish
                                // that submission now; the loading dialog stays up until
                                // postFeedback's callback closes it.
                                if (submitPending) {
                                    submitPending = false;
                                    postFeedback(uploadedPhotoUrl);
                                }
                            } else {
                                // uploadedPhotoUrl is not set on this path, so submit only posts
                                // here if an earlier photo's URL is still stored.
                                uploadInProgress = false;
                                submitPending = false;
                                showToast(FeedBackActivity.this, "上传失败，请重新尝试");
                                dismissLoading();
                                Log.e("++", jsonObject.getString("resultMsg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            uploadInProgress = false;
                            submitPending = false;
                            showToast(FeedBackActivity.this, "上传失败，请重新尝试");
                            dismissLoading();
                        }
                    }
                });
    }

    /**
     * Must run after the view fields are assigned. It prepares login prefs, clears the old capture
     * file and attaches the listeners that keep the submit button in step with the form.
     */
    void initViews() {
        // Fallback so the loginPrefs.getString calls in both submit requests never dereference
        // null when this screen opens before the prefs are loaded.
        if (AppConfig.loginPrefs == null) {
            AppConfig.loginPrefs = getSharedPreferences("login_data", MODE_PRIVATE);
            AppConfig.loginPrefsEditor = AppConfig.loginPrefs.edit();
        }

        // The photo lives as feedback.png at the root of external storage; the directory is
        // created if missing before the path is used.
        String pname = Environment.getExternalStorageDirectory().getPath();
        File ppath = new File(pname);
        if (!ppath.exists()) ppath.mkdirs();
        photoPath = pname + "/feedback.png";
        tempPhotoFile = new File(pname + "/feedback.png");
        if (tempPhotoFile.exists()) {
            try {
                tempPhotoFile.delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        MyApplication.getInstance().applyStatusBar(this);

        //调整好相应的输入模式
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        //确认按钮置为不可点击
        feedback_btn_submit.setClickable(false);
        //添加文本变化监听器
        feedback_edt_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            /**
             * 当文本改变的时候调用
             */
            @Override
            public void afterTextChanged(Editable s) {
                // Counter example: 195 characters shows "195/200" in red, 190 shows "190/200" in
                // black. The red threshold is checked here, while the 200 in the label is only
                // display text.
                if (s.length() != 0) {
                    //文本框有字符时
                    feedback_img_xiaolian.setVisibility(View.GONE);
                    //光标显示出来
                    feedback_edt_content.setCursorVisible(true);
                    //字符长度超过190时字体变红
                    if (s.length() > 190) feedback_tv_numshow.setTextColor(Color.RED);
                    else feedback_tv_numshow.setTextColor(Color.BLACK);
                    //更改字符显示数目
                    feedback_tv_numshow.setText(s.length() + "/200");
                } else {
                    //文本框无字符时
                    feedback_img_xiaolian.setVisibility(View.VISIBLE);
                    //隐藏光标
                    feedback_edt_content.setCursorVisible(false);
                    //更改字符数目
                    feedback_tv_numshow.setText(s.length() + "/200");
                }

                //当选中类型并且文本长度不为0时确认按钮设置为可点击以及选中
                if (selectedType == 0 || s.length() == 0) {
                    // Disabling uses both setClickable and setSelected, so the button's look
                    // follows its state.
                    feedback_btn_submit.setClickable(false);
                    feedback_btn_submit.setSelected(false);
                } else {
                    feedback_btn_submit.setClickable(true);
                    feedback_btn_submit.setSelected(true);
                }
            }
        });

        //添加单选监听器
        feedback_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the four buttons to types 1–4; any other id leaves selectedType unchanged,
                // and 0 still means no type chosen.
                switch (checkedId) {
                    //设置相对应点击的类型变量
                    case R.id.feedback_rb_order:
                        selectedType = 1;
                        break;
                    case R.id.feedback_rb_features:
                        selectedType = 2;
                        break;
                    case R.id.feedback_rb_optimization:
                        selectedType = 3;
                        break;
                    case R.id.feedback_rb_other:
                        selectedType = 4;
                        break;
                }
                //当选中类型并且文本长度不为0时确认按钮设置为可点击以及选中
                if (selectedType == 0 || feedback_edt_content.getText().toString().length() == 0) {
                    feedback_btn_submit.setClickable(false);
                    feedback_btn_submit.setSelected(false);
                } else {
                    feedback_btn_submit.setClickable(true);
                    feedback_btn_submit.setSelected(true);
                }
            }
        });
    }

    /**
     * 弹起软键盘方法
     */
    void showKeyboard() {
        // The field is made focusable before requesting focus, because initViews keeps the soft
        // keyboard hidden at start. toggleSoftInput flips the current keyboard state, so a second
        // tap can hide it again.
        feedback_edt_content.setFocusable(true);
        feedback_edt_content.setFocusableInTouchMode(true);
        feedback_edt_content.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 确定退出弹出框
     */
    void confirmExit() {
        // Leaves at once only when nothing would be lost: no type, empty text and no file at
        // photoPath. Any one of these present opens the confirmation dialog instead.
        if (selectedType == 0 && feedback_edt_content.getText().toString().length() == 0 && !new File(photoPath).exists()) {
            finish();
        } else {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
            View dialogView = LayoutInflater.from(this).inflate(R.layout.feedback_dialog, null);
            TextView dialogContentText = (TextView) dialogView.findViewById(R.id.feedback_dialog_content);
            dialogContentText.setText("您的问题还没提交，退出后问题将不再保存，是否确定退出？");
            dialogContentText.setGravity(Gravity.CENTER_VERTICAL);
            Button btn_YES = (Button) dialogView.findViewById(R.id.feedback_btn_yes);
            Button btn_NO = (Button) dialogView.findViewById(R.id.feedback_btn_cancel);
            // Both buttons are routed to this activity's onClick, which dismisses through
            // exitDialog; that field is assigned by show() below before either button can be
            // pressed.
            btn_YES.setOnClickListener(this);
            btn_NO.setOnClickListener(this);
            dialogBuilder.setView(dialogView);
            exitDialog = dialogBuilder.show();
            WindowManager.LayoutParams lp = exitDialog.getWindow().getAttributes();
            // Widens the dialog to 90% of the display width, e.g. 1080 px becomes 972 px; the
            // attributes are read from the window that show() has just created.
            lp.width = (int) (getWindowManager().getDefaultDisplay().getWidth() * 0.9); // 宽度
            exitDialog.getWindow().setAttributes(lp);

        }
    }

    @Override
    public void onClick(View v) {
        // Only the exit dialog's two buttons use this listener; any other id is ignored.
        switch (v.getId()) {
            case R.id.feedback_btn_cancel:
                exitDialog.dismiss();
                break;
            case R.id.feedback_btn_yes:
                exitDialog.dismiss();
                finish();
                break;
        }
    }

    /**
     * 当点击图片时的对应参数
     */
    void onPhotoClick() {
        // Returns early when allowClick refuses the tap, before any file check or dialog.
        if (!allowClick()) return;
        //当图片被创建
        if (new File(photoPath).exists()) {
            // An existing photo opens the preview screen under request code 4; onActivityResult
            // uses that code to restore the camera icon if the preview removed the file.
            Intent photopreviewIntent = new Intent(this, FeedBackImageActivity.class);
            photopreviewIntent.putExtra("FilePath", photoPath);
            startActivityForResult(photopreviewIntent, 4);
            overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_top_out);
        } else {//当图片未被创建
            showPhotoPicker();
        }

    }

    private void showPhotoPicker() {
        View view = View.inflate(this, R.layout.alert_dialog, null);
        // Bottom-anchored picker that cannot be dismissed by touching outside, so only its three
        // choices close it.
        photoPickerDialog = new Dialog(this, R.style.MyDialogStyleBottom);
        photoPickerDialog.setCanceledOnTouchOutside(false);
        photoPickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        photoPickerDialog.getWindow().setGravity(Gravity.BOTTOM);
        photoPickerDialog.setContentView(view);
        photoPickerDialog.show();
        LinearLayout camera = (LinearLayout) view.findViewById(R.id.camerall);
        LinearLayout gallery = (LinearLayout) view.findViewById(R.id.galleryll);
        TextView cancel = (TextView) view.findViewById(R.id.quxiaobt);
        camera.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Compression is set up before every pick so TakeResult carries the compressed
                // path that uploadPicture sends; capture writes to tempPhotoFile.
                configureCompression();
                takePhoto.onPickFromCapture(Uri.fromFile(tempPhotoFile));
                dismissPhotoPicker();
            }
        });
        gallery.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Gallery failures are printed and swallowed, and the finally block closes the
                // picker either way.
                try {
                    configureCompression();
                    takePhoto.onPickFromGallery();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    dismissPhotoPicker();
                }
            }
        });
        cancel.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismissPhotoPicker();
            }
        });
    }

    /**
     * Null check covers calls made before the picker has ever been shown.
     */
    public void dismissPhotoPicker() {
        if (photoPickerDialog != null) photoPickerDialog.dismiss();
    }

    /**
     * 显示加载的页面
     */
    private void showLoading() {
        // Because dismissLoading nulls the field, each show after a dismiss builds a new dialog;
        // the isShowing check stops a second show on top of a visible one.
        if (loadingDialog == null) {
            createLoadingDialog();
        } else if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    private void createLoadingDialog() {
        // The content view is set after show() so the custom layout replaces the one AlertDialog
        // installs when it is first shown.
        loadingDialog = new AlertDialog.Builder(this, R.style.CustomDialog).create();
        // 点击Dialog之外的地方Dialog消失,参数为能否消失,默认能
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
        loadingDialog
                .setContentView(R.layout.loading_process_dialog_anim);
    }

    /**
     * 取消显示加载页面
     */
    private void dismissLoading() {
        // Clearing the reference makes the next showLoading create a new dialog rather than reuse
        // the old one.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }


    /**
     * 拍照保存后给压缩的方法
     */
    private void configureCompression() {

        // Compressed output is limited to 50 × 1024 = 51200 bytes and a longest side of 800
        // pixels.
        CompressConfig config = new CompressConfig.Builder().setMaxSize(50 * 1024).setMaxPixel(800).create();

        takePhoto.onEnableCompress(config, true);
    }

    @SuppressLint("NewApi")
    protected void setImmersiveStatusBar() {

        // API 12–18 only hides the status bar; API 19 and up also hides navigation in immersive
        // mode and makes it translucent; API 11 and below changes nothing.
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) {

            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= 19) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            int uiOptions =
                    View.SYSTEM_UI_FLAG_IMMERSIVE
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    /**
     * 获取TakePhoto实例
     */
    public TakePhoto getTakePhoto() {
        // Built once. The TakePhotoImpl is wrapped by TakePhotoInvocationHandler bound to this
        // activity, so TakePhoto calls go through the permission check in invoke.
        if (takePhoto == null) {
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        return takePhoto;
    }

    /**
     * 获取TakePhoto所需权限
     */
    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        // WAIT means the system prompt is still open; the call is kept in invokeParam so
        // onRequestPermissionsResult can resume it once the user answers.
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }

    /**
     * 接收发过来的图片
     */
    @Override
    public void takeSuccess(TResult result) {
        // Thumbnail is 104×104 from the original image; both caches are skipped so a new photo
        // saved at a reused path is not shown stale.
        Glide.with(this).load(result.getImage().getOriginalPath()).asBitmap()
                .centerCrop().skipMemoryCache(true)
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
                .override(104, 104)
                .into(feedback_img_photo);
        //得到bitmap
        Bitmap bm = BitmapFactory.decodeFile(result.getImage().getOriginalPath());
        // photoPath now points at the compressed file, so later existence checks in submit,
        // confirmExit, onPhotoClick and onActivityResult all look at the file being uploaded. The
        // upload starts immediately, which lets it finish before the user presses submit.
        photoPath = result.getImage().getCompressPath();
        //得到压缩后的路径
        compressedPhotoPath = result.getImage().getCompressPath();
        //上传服务器
        uploadPicture();
    }

    @Override
    public void takeFail(TResult result, String msg) {
        Log.e("FeedBack", msg);
    }

    @Override
    public void takeCancel() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // TakePhoto handles every result first; for request 4 (the preview), a file that is now
        // missing means the photo was removed, so the camera icon is shown again.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        if (requestCode == 4)
            if (!new File(photoPath).exists()) feedback_img_photo.setImageResource(R.drawable.xiangji);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // getTakePhoto runs before super.onCreate so TakePhoto restores its saved state and
        // takePhoto is set before any picker listener can use it.
        getTakePhoto().onCreate(savedInstanceState);
        setImmersiveStatusBar();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Turns the system answer into a TakePhoto permission type and resumes or drops the call
        // saved in invokeParam.
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.handlePermissionsResult(this, type, invokeParam, this);
    }

    /**
     * Routes by photo state. No file means a text-only post. A stored URL posts at once. An upload
     * still running sets submitPending and keeps the loading dialog up for uploadPicture's
     * callback. Otherwise the upload failed, so loading closes with a failure toast.
     */
    void submit() {
        if (allowClick()) {
            showLoading();
            // 判断是否有图片
            if (!new File(this.photoPath).exists()) {
                submitTextFeedback();
            } else {
                try {
                    if (uploadedPhotoUrl != null) {
                        postFeedback(uploadedPhotoUrl);
                    } else if (uploadInProgress) {
                        submitPending = true;
                    } else {
                        dismissLoading();
                        showToast(FeedBackActivity.this, "上传失败");
                    }
                } catch (Exception e) {
                    e.getStackTrace();
                }
            }
        }
    }

}
