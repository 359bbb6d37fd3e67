/*
 * Form that binds a scanned code's id to product details: brand, model, a product type picked from
 * a server-loaded two-level popup, a purchase date, a warranty period chosen on a PickerView, and
 * an optional photo from TakePhoto. The id arrives as the intent extra "id" and is kept in
 * AppConfig.qrCodeId for the final request. initViews wires the inputs and popups and expects the
 * view fields to be assigned first. submit validates the form top to bottom, uploads the photo if
 * there is one, then calls postBinding, which checks type and brand and sends the bind request; a
 * true result shows a toast and closes the activity.
 */
package com.talnevio.universalbrother.activity.qrcode;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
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
import com.talnevio.universalbrother.util.AppConfig;
import com.talnevio.universalbrother.util.CommonUtils;
import com.talnevio.universalbrother.util.LogUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the text watcher, TakePhoto's result listener and its permission InvokeListener so it
 * can be handed straight to each of them.
 */
public class QRBindAcitivyty extends Activity implements TextWatcher, TakePhoto.TakeResultListener, InvokeListener {
    EditText brandEdit;
    EditText modelEdit;
    EditText typeEdit;
    LinearLayout dateLayout;
    EditText dateEdit;
    LinearLayout warrantyLayout;
    EditText warrantyEdit;
    LinearLayout anchorLayout;
    Button submitButton;
    SimpleDraweeView photoView;

    Dialog photoChoiceDialog;
    Dialog loadingDialog;
    AlertDialog monthDialog;

    /**
     * External storage root, set in initViews; camera captures are written here.
     */
    private String storageDir;
    /**
     * Call held back while a permission request is pending, resumed in onRequestPermissionsResult.
     */
    private InvokeParam pendingParam;
    private TakePhoto takePhoto;
    /**
     * Formats the picked date for the date field; submit appends a midnight time to that text.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Holds the last picked date, rejected future ones included, and seeds the next
     * DatePickerDialog; only year, month and day are set, so its time of day stays at the moment
     * the activity was created.
     */
    Calendar calendar = Calendar.getInstance(Locale.CHINA);
    /**
     * Warranty months as strings, handed to the PickerView, which rotates this same list while it
     * is dragged.
     */
    ArrayList<String> monthOptions = new ArrayList<>();

    private View popupView;
    private PopupWindow popupWindow;
    private Button closePopButton;
    private TitleListAdapter typeAdapter;
    private ContentListAdapter itemAdapter;
    private ListView typeListView;
    private ListView itemListView;
    private ArrayList<TitleDataBean> productTypes = new ArrayList<>();
    private ArrayList<DataContentBean> productItems = new ArrayList<>();
    /**
     * Both bind to the thread that creates the activity, so runnables posted from network
     * callbacks run on the UI thread.
     */
    private Handler mainHandler = new Handler();
    private Handler uiHandler = new Handler();
    /**
     * Id of the product chosen in the popup; postBinding refuses to send while it is null or
     * empty.
     */
    private String selectedTypeId;
    private String selectedName;
    /**
     * Position of the type whose items fill the right-hand list; item clicks look up their id
     * through it.
     */
    private int selectedTypeIndex;
    private View monthPickerView;
    private PickerView monthPicker;
    /**
     * Captured by submit for postBinding; guaranteeTime still carries the two-character month
     * suffix until postBinding strips it.
     */
    String model;
    String buyingTime;
    String guaranteeTime;
    /**
     * Compressed photo path set by takeSuccess; empty means no photo, and submit then skips the
     * upload.
     */
    String photoPath = ""; // photo path

    /**
     * Order and count matter: setData centres on index 7/2 = 3, which is "12", the value
     * showMonthPicker presets.
     */
    private static final String[] MONTHS = new String[] { "1", "3", "6", "12", "18", "24", "36" };

    void close() {
        finish();
    }

    /**
     * The activity is registered as watcher on all five inputs in initViews, but all three
     * callbacks are empty, so edits trigger nothing.
     */
    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    private void configureCompression() {
        CompressConfig compressConfig;
        // Compressed images are limited to 50 × 1024 = 51200 bytes and 800 pixels.
        int maxSize = 50 * 1024;
        int maxPixel = 800;
        compressConfig = new CompressConfig.Builder().setMaxSize(maxSize).setMaxPixel(maxPixel).create();
        takePhoto.onEnableCompress(compressConfig, true); // 设置为需要压缩
    }

    private void showPhotoChoiceDialog() {
        View menuView = View.inflate(QRBindAcitivyty.this, R.layout.alert_dialog, null);// 取得布局视图
        photoChoiceDialog = new Dialog(QRBindAcitivyty.this, R.style.MyDialogStyleBottom);
        // Outside touches don't close the chooser; only a choice or the cancel row does.
        photoChoiceDialog.setCanceledOnTouchOutside(false);
        photoChoiceDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        photoChoiceDialog.getWindow().setGravity(Gravity.BOTTOM);
        photoChoiceDialog.setContentView(menuView);
        photoChoiceDialog.show();
        LinearLayout camera = (LinearLayout) menuView.findViewById(R.id.camerall);
        LinearLayout gallery = (LinearLayout) menuView.findViewById(R.id.galleryll);
        TextView cancel = (TextView) menuView.findViewById(R.id.quxiaobt);
        camera.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                configureCompression();
                // Timestamped name under the storage root; a file already at that name is deleted
                // before the camera writes to its Uri.
                File file = new File(storageDir + "/" + "bfinishprice" + System.currentTimeMillis() + ".png");
                if (file.exists()) {
                    file.delete();
                }
                Uri imageUri = Uri.fromFile(file);
                takePhoto.onPickFromCapture(imageUri);
                dismissPhotoChoice();
            }
        });
        gallery.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The finally block closes the chooser even if starting the gallery pick throws.
                try {
                    configureCompression();
                    takePhoto.onPickFromGallery();
                    dismissPhotoChoice();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    dismissPhotoChoice();
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismissPhotoChoice();
            }
        });
    }

    void showDatePicker() {
        Log.e("QRBindAcitivyty", "点击事件");
        // Opens at the date held in calendar, so reopening shows the last pick.
        new DatePickerDialog(this, dateSetListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // calendar changes before validation, so a future date stays in it even though
            // updateDateField refuses to display it.
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateDateField();
        }
    };

    void showMonthPicker() {
        // Preset matches the centre item on first use; a selection in the picker overwrites it
        // with the value plus the month suffix.
        warrantyEdit.setText("12个月");
        warrantyEdit.setTextColor(Color.parseColor("#404040"));
        // setData resets the centre to index 3, but the list may already be rotated by an earlier
        // drag, so the centre item can differ from the preset.
        monthPicker.setData(monthOptions);
        monthPicker.setOnSelectListener(new PickerView.OnSelectListener() {
            @Override
            public void onSelect(String value) {
                warrantyEdit.setTextColor(Color.parseColor("#404040"));
                warrantyEdit.setText(value + "个月");
            }
        });
        // Built once and reshown later; the positive button has no listener and only closes the
        // dialog.
        if (monthDialog == null) {
            monthDialog =
                    new AlertDialog.Builder(this).setTitle("请选择保修月份").setView(monthPickerView).setPositiveButton("完成", null)
                            .show();
        } else {
            monthDialog.show();
        }
    }

    private void initMonthPicker() {
        monthPickerView = LayoutInflater.from(this).inflate(R.layout.seclt_baoxiu_month, null);
        monthPicker = (PickerView) monthPickerView.findViewById(R.id.picker);
        // Appends to monthOptions rather than replacing its contents.
        for (int i = 0; i < MONTHS.length; i++) {
            monthOptions.add(MONTHS[i]);
        }
    }

    // 创建loading dialog
    private void createLoadingDialog() {
        // setContentView follows show() because an AlertDialog builds its own content when first
        // shown, which would replace a layout set earlier.
        loadingDialog = new AlertDialog.Builder(this, R.style.CustomDialog).create();// 创建进度条Dialog
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
        loadingDialog.setContentView(R.layout.loading_process_dialog_anim);// 使用加载进度动画
    }

    // 展示loading dialog
    private void showLoading() {
        // A new dialog is made when there is none or the previous one no longer shows; one that is
        // showing is left as is.
        if (loadingDialog == null) {
            createLoadingDialog();
        } else if (!loadingDialog.isShowing()) {
            createLoadingDialog();
        }
    }

    // 销毁loading dialog
    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            // Cleared so the next showLoading builds a fresh dialog.
            loadingDialog = null;
        }
    }

    void initViews() {
        // Fresco must be initialized before a SimpleDraweeView such as the photo preview loads
        // images.
        Fresco.initialize(this);
        MyApplication.getInstance().applyStatusBar(this);
        initMonthPicker();
        brandEdit.addTextChangedListener(this);
        modelEdit.addTextChangedListener(this);
        typeEdit.addTextChangedListener(this);
        dateEdit.addTextChangedListener(this);
        warrantyEdit.addTextChangedListener(this);

        // Inflated once and reused by each PopupWindow that showTypePopup creates.
        popupView = LayoutInflater.from(this).inflate(R.layout.qrbindactivty_view_classfy, null);
        closePopButton = (Button) popupView.findViewById(R.id.QrBindActivity_btn_closePop);
        typeListView = (ListView) popupView.findViewById(R.id.QrbindActivity_listTile);
        itemListView = (ListView) popupView.findViewById(R.id.QrBindActivity_listData);
        typeListView.setVerticalScrollBarEnabled(false);
        itemListView.setVerticalScrollBarEnabled(false);
        // The adapters get these list objects; later code changes the lists in place and then
        // calls notifyDataSetChanged.
        typeAdapter = new TitleListAdapter(this, productTypes);
        itemAdapter = new ContentListAdapter(this, productItems);
        itemListView.setAdapter(itemAdapter);
        typeListView.setAdapter(typeAdapter);
        typeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a type replaces the right-hand list with that type's data list and
                // remembers its index for item clicks.
                typeListView.setSelection(position);
                typeAdapter.setSelectedPosition(position);
                typeAdapter.notifyDataSetChanged();
                if (productItems != null) {
                    productItems.clear();
                }
                productItems.addAll(productTypes.get(position).getDataList());
                itemAdapter.notifyDataSetChanged();
                itemListView.setAdapter(itemAdapter);
                selectedTypeIndex = position;
            }
        });
        itemListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                itemAdapter.setSelectedPosition(position);
                itemAdapter.notifyDataSetChanged();
                // Reads id and name from the type's own data list at the clicked position, relying
                // on productItems holding that list in the same order.
                selectedTypeId = productTypes.get(selectedTypeIndex).getDataList().get(position).getId();
                selectedName = productTypes.get(selectedTypeIndex).getDataList().get(position).getName();
                typeEdit.setText(selectedName);

                popupWindow.dismiss();
            }
        });
        closePopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        // Root of external storage; mkdirs runs only if it is absent.
        storageDir = Environment.getExternalStorageDirectory().getPath();
        File file = new File(storageDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPhotoChoiceDialog();
            }
        });
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }


    public void dismissPhotoChoice() {
        if (photoChoiceDialog != null) {
            photoChoiceDialog.dismiss();
        }
    }

    public void updateDateField() {
        Date curDate = new Date();
        // Compares full timestamps: today passes because calendar keeps the earlier time of day
        // from creation, while any later day shows a toast and leaves the field unchanged.
        if (calendar.getTime().after(curDate)) {
            CommonUtils.showToast(this, "购买时间不能大于当前时间");
        } else {
            dateEdit.setTextColor(Color.parseColor("#404040"));
            dateEdit.setText(dateFormat.format(calendar.getTime()));
        }

    }

    void showTypePopup() {
        // Old types are cleared before reloading; the adapter is told only after the response
        // arrives.
        if (productTypes != null) {
            productTypes.clear();
        }
        // A new focusable full-screen PopupWindow is built on each call; the background is set
        // together with outside touch so a touch outside closes it.
        popupWindow = new PopupWindow(popupView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(anchorLayout);
        showLoading();
        Log.e("+++", "http://203.0.113.10:8080/api/access.action?methodName=QrCode/findAllProductType.action");
        OkHttpUtils.post().url("http://203.0.113.10:8080/api/access.action?methodName=QrCode/findAllProductType.action")
                .addParams("cityName", AppConfig.cityCode).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("+++", e.toString());
                        dismissLoading();
                        CommonUtils.showToast(QRBindAcitivyty.this, "网络异常，请稍后重试");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        handleResponse(response,id);
                    }

                    public void handleResponse(String response, int id) {
                        try {
                            JSONObject result = new JSONObject(response);
                            Log.e("++++", result.toString());
                            JSONArray jsonArray = result.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                String typeName = object.getString("typeName");
                                String typeList = object.getString("pageList");
                                TitleDataBean titleBean = new TitleDataBean();
                                titleBean.setName(typeName);
                                // org.json returns the string "null" for a JSON null, so a type
                                // whose pageList is null is added without parsed items.
                                if (!"null".equals(typeList)) {
                                    titleBean.parseDataList(object.getJSONArray("pageList"));
                                }
                                productTypes.add(titleBean);
                            }

                            // On the UI thread the first type becomes selected and its items fill
                            // the right-hand list; with no types returned that list stays empty.
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    typeAdapter.setSelectedPosition(0);
                                    selectedTypeIndex = 0;
                                    typeAdapter.notifyDataSetChanged();
                                    itemListView.setSelection(0);
                                    itemAdapter.setSelectedPosition(0);
                                    if (productItems != null) {
                                        productItems.clear();
                                    }
                                    if (!productTypes.isEmpty()) {
                                        productItems.addAll(productTypes.get(0).getDataList());
                                    }
                                    itemAdapter.notifyDataSetChanged();
                                    dismissLoading();
                                }
                            });

                        } catch (JSONException e) {
                            // Malformed JSON only closes the loading dialog; types added before
                            // the error stay in productTypes.
                            e.printStackTrace();
                            dismissLoading();
                        }
                    }
                });
    }

    /**
     * 获取TakePhoto实例
     */
    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            // Wraps TakePhotoImpl in TakePhotoInvocationHandler, which routes its calls through
            // invoke() for permission checks; made lazily so onCreate, onActivityResult and
            // onSaveInstanceState share one instance.
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        return takePhoto;
    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this),
                invokeParam.getMethod());
        // WAIT means permissions were requested; the call is kept so handlePermissionsResult can
        // resume it.
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.pendingParam = invokeParam;
        }
        return type;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // TakePhoto handles capture and gallery results first, producing the TResult for
        // takeSuccess or takeFail.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Stores the code id in shared static config; postBinding sends it as "id".
        AppConfig.qrCodeId = getIntent().getStringExtra("id");
        // Restores TakePhoto's state from the bundle it filled in onSaveInstanceState.
        getTakePhoto().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions,
                grantResults);
        PermissionManager.handlePermissionsResult(this, type, pendingParam, this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    void submit() {
        // Required fields are checked in turn and the first empty one stops submit with the same
        // toast; model, date and warranty are stored along the way for postBinding.
        if (TextUtils.isEmpty(modelEdit.getText())) {
            model = "";
            Toast.makeText(this, "请完善信息", Toast.LENGTH_SHORT).show();
        } else {
            model = modelEdit.getText().toString().trim();
            if (TextUtils.isEmpty(dateEdit.getText())) {
                buyingTime = "";
                Toast.makeText(this, "请完善信息", Toast.LENGTH_SHORT).show();
            } else {
                // Turns the yyyy-MM-dd text into a full timestamp at midnight.
                buyingTime = dateEdit.getText().toString() + " 00:00:00";
                if (TextUtils.isEmpty(warrantyEdit.getText())) {
                    guaranteeTime = "";
                    Toast.makeText(this, "请完善信息", Toast.LENGTH_SHORT).show();
                } else {
                    guaranteeTime = warrantyEdit.getText().toString();
                    // Without a photo the bind goes out with an empty picture URL; with one, the
                    // file is uploaded first and the returned URL is used.
                    if (photoPath.equals("")) {
                        postBinding("");
                    } else {
                        OkHttpUtils
                                .post()
                                .addFile("file", new File(photoPath).getName(), new File(photoPath))
                                .url("http://203.0.113.10:8080/api/picture/doOrderUpload.action")
                                .build()
                                .execute(new StringCallback() {
                                    @Override
                                    public void onError(Call call, Exception e, int id) {
                                        CommonUtils.showToast(QRBindAcitivyty.this, "图片上传失败，请检查网络");
                                    }

                                    @Override
                                    public void onResponse(String response, int id) {
                                        handleResponse(response,id);
                                    }

                                    public void handleResponse(String response, int id) {
                                        LogUtil.debug("二维码添加图片" + response);
                                        try {
                                            JSONObject result = new JSONObject(response);
                                            // On a true result the data field holds the stored
                                            // picture's URL; otherwise the server's message is
                                            // shown and nothing is bound.
                                            boolean add = result.getBoolean("result");
                                            if (add) {
                                                String pictureUrl = result.getString("data");
                                                postBinding(pictureUrl);
                                            } else {
                                                Toast.makeText(QRBindAcitivyty.this, result.getString("resultMsg"), Toast.LENGTH_SHORT)
                                                        .show();
                                            }
                                        } catch (Exception e) {
                                            // Parse errors are only printed; the user sees no
                                            // message.
                                            e.printStackTrace();
                                        }
                                    }
                                });
                    }
                }
            }
        }
    }

    private void postBinding(String pictureUrl) {
        // Type and brand are checked only here, after any photo upload has finished.
        if (selectedTypeId == null || selectedTypeId.equals("")) {
            Toast.makeText(this, "请完善信息", Toast.LENGTH_SHORT).show();
        } else if (brandEdit.getText().toString().trim().equals("")) {
            Toast.makeText(this, "请完善信息", Toast.LENGTH_SHORT).show();
        } else {
            OkHttpUtils
                    .post()
                    .url("http://203.0.113.10:8080/api/access.action?methodName=QrCode/bindingProduct.action")
                    .addParams("cityName", AppConfig.cityCode)
                    .addParams("id", AppConfig.qrCodeId)
                    .addParams("brandName", brandEdit.getText().toString().trim())
                    .addParams("model", model)
                    .addParams("typeId", selectedTypeId)
                    .addParams("buyingTime", buyingTime)
                    .addParams("guaranteeTime", guaranteeTime.substring(0, guaranteeTime.length() - 2))
                    .addParams("pictureUrl", pictureUrl)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            CommonUtils.showToast(QRBindAcitivyty.this, "绑定失败，请检查网络");
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            handleResponse(response,id);
                        }

                        public void handleResponse(String response, int id) {
                            try {
                                JSONObject result = new JSONObject(response);
                                Log.e("QRBindActivity", result.toString());
                                // getString turns a boolean true into "true", so both a boolean
                                // and a string result are accepted.
                                if ("true".equals(result.getString("result"))) {
                                    uiHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            CommonUtils.showToast(QRBindAcitivyty.this, "上传成功");
                                            finish();
                                        }
                                    });
                                } else {
                                    CommonUtils.showToast(QRBindAcitivyty.this, result.getString("resultMsg"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }

    @Override
    public void takeSuccess(TResult result) {
        // submit uploads this compressed copy, and the preview loads from the same file.
        photoPath = result.getImage().getCompressPath();
        Log.i("QRBindAcitivyty", "takeSuccess：" + result.getImage().getCompressPath());
        photoView.setImageURI(Uri.parse("file://" + result.getImage().getCompressPath()));
    }

    @Override
    public void takeFail(TResult result, String msg) {
        // Failure and cancel only log, so an earlier photo stays selected.
        Log.i("QRBindAcitivyty", "takeFail:" + msg);
    }

    @Override
    public void takeCancel() {
        Log.i("QRBindAcitivyty", getResources().getString(R.string.msg_operation_canceled));
    }
}
