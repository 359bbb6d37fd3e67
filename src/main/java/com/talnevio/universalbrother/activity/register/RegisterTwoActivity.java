/*
 * Second registration step screen: it gathers three ID card photos (front, back, hand-held) and up
 * to three skill certificates, each taken by camera or gallery through TakePhoto with cropping and
 * compression. A pick method first sets currentIndex and photoFile, the bottom dialog starts the
 * capture into photoFile, and takeSuccess decodes that file and hands it to saveBitmap, which
 * uploads it on a background thread. Server-returned paths are stored by slot in idcardPathMap and
 * skillPathMap, and uiHandler shows the matching preview. submit checks both maps, joins the ID
 * paths and sends a UserXg profile, while initData can prefill the maps and previews from the
 * first step's bean.
 */
package com.talnevio.universalbrother.activity.register;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoImpl;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.InvokeParam;
import com.jph.takephoto.model.TContextWrap;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.permission.InvokeListener;
import com.jph.takephoto.permission.PermissionManager;
import com.jph.takephoto.permission.TakePhotoInvocationHandler;
import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.activity.MyApplication;
import com.talnevio.universalbrother.activity.more.StudyActivity_;
import com.talnevio.universalbrother.network.NetworkRequest;
import com.talnevio.universalbrother.network.FileUploader;
import com.talnevio.universalbrother.bean.RegisterOneBean;
import com.talnevio.universalbrother.bean.UserXg;
import com.talnevio.universalbrother.util.CommonUtils;
import com.talnevio.universalbrother.util.AppConfig;
import com.talnevio.universalbrother.util.GsonUtil;
import com.talnevio.universalbrother.util.LogUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册第二步
 *
 */

public class RegisterTwoActivity extends Activity implements TakePhoto.TakeResultListener, InvokeListener {
    View topbar;
    TextView hintText;
    TextView errorText;
    ImageView idCardFrontView;//身份证正面
    ImageView idCardBackView;//身份证反面
    ImageView idCardHandView;//手持身份证
    ImageView skillView1;//技能证1
    ImageView skillView2;//技能证2
    ImageView skillView3;//技能证3

    /**
     * Paths are set in initData to skillcardimg0.png to skillcardimg2.png under the external
     * storage root, so entries stay null until initData has run; index i serves skill slot i+1.
     */
    File[] skillCardFiles = new File[3]; // 技能证文件
    /**
     * Index 0 is the front, 1 the back and 2 the hand-held photo; the files are named idCard0.png
     * to idCard2.png by initData.
     */
    File[] idCardFiles = new File[3]; // 身份文件
    /**
     * Slot codes: 0 ID front, 4 ID back, 5 hand-held, 1 to 3 skill certificates 1 to 3. saveBitmap
     * passes the code to uploadImage, and uiHandler uses the same codes for success, except for 4.
     */
    int currentIndex = 0; // 当前操作的文件的序号
    /**
     * Filled from the "typeIdParams" extra; submit looks for "1001" in it, and it is sent as the
     * rid.
     */
    private String typeId = "";
    /**
     * Fixed to "|1,101|" in initData and sent as the aid.
     */
    private String areaId = "";

    /**
     * Keys are 0 front, 1 back, 2 hand-held; submit needs all three before it sends anything.
     */
    Map<Integer, String> idcardPathMap = new HashMap<>(); // 服务器返回的idcard路径
    /**
     * Keys 0 to 2 stand for skill certificates 1 to 3; an absent key means the slot is empty, and
     * uploadUserInfo sets only the keys that are present.
     */
    Map<Integer, String> skillPathMap = new HashMap<>();//服务器返回的skill路径
    StringBuffer skillPaths; // 拼接起来的技能证路径
    RegisterOneBean registerBean; // 注册第一步传递回来的bean
    /**
     * Read from the "supplement" extra; after a successful submit, false opens the study screen
     * and true only shows a waiting-for-review toast.
     */
    private boolean supplement = false; // 是否是补充信息

    /**
     * Passes the permission outcome to PermissionManager together with the invokeParam saved by
     * invoke, so a TakePhoto call paused for a permission prompt can resume.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.handlePermissionsResult(this, type, invokeParam, this);
    }

    /**
     * Set by invoke only when a permission check returns WAIT, and consumed when the permission
     * result arrives.
     */
    private InvokeParam invokeParam;

    /**
     * 获取权限状态
     */
    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        // Called through the proxy built in getTakePhoto before a TakePhoto method runs; it checks
        // the permissions that method needs, and on WAIT keeps the call so
        // onRequestPermissionsResult can replay it.
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }

    /**
     * Created lazily by getTakePhoto; onCreate forces its creation, which lets the dialog's click
     * handlers use the field directly.
     */
    private TakePhoto takePhoto;

    /**
     * 获取TakePhoto实例
     */
    public TakePhoto getTakePhoto() {
        // The instance is a proxy bound to this activity as InvokeListener, so each call first
        // passes through invoke for a permission check; outcomes come back through takeSuccess,
        // takeFail or takeCancel.
        if (takePhoto == null) {
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        return takePhoto;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Camera, gallery and crop results reach TakePhoto only through this forwarding; without
        // it takeSuccess would never be called.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // TakePhoto restores its saved capture state before super.onCreate, and this call also
        // creates the takePhoto field that showPickDialog uses.
        getTakePhoto().onCreate(savedInstanceState);
        Fresco.initialize(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves TakePhoto's pending-capture state so a recreated activity can still finish a
        // capture.
        getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    /**
     * 弹出的对话框
     */
    Dialog dialog;
    /**
     * Set by each pick method before the dialog opens; capture and crop write into it, takeSuccess
     * reads it back, saveBitmap replaces it with the JPEG file returned by
     * CommonUtils.saveBitmapAsJpeg, and uploadImage sends that file.
     */
    File photoFile; // 用来保存图片的本地文件
    String picturePath;
    String uploadUrl;

    /**
     * 显示对话框，选择获取文件的方式
     *
     * @param pickType 当前操作的图片序号
     */
    private void showPickDialog(final int pickType) {
        // Builds a bottom-anchored dialog with no title that outside touches don't close, so only
        // its three buttons end it. pickType is not read here; the slot comes from currentIndex
        // and photoFile already set by the caller.
        View contentView = View.inflate(this, R.layout.alert_dialog, null);
        dialog = new Dialog(this, R.style.MyDialogStyleBottom);
        dialog.setCanceledOnTouchOutside(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        dialog.setContentView(contentView);
        dialog.show();
        LinearLayout camerall;
        LinearLayout galleryll;
        TextView quxiaobt; // 取消按钮
        camerall = (LinearLayout) contentView.findViewById(R.id.camerall);
        galleryll = (LinearLayout) contentView.findViewById(R.id.galleryll);
        quxiaobt = (TextView) contentView.findViewById(R.id.quxiaobt);
        // 设置裁剪配置
        final CropOptions cropOptions = new CropOptions.Builder().create();
        // The crop output ends as 600 by 450 pixels, a 4:3 shape, because the later
        // setOutputY(450) replaces the earlier value of 1.
        cropOptions.setAspectX(1);
        cropOptions.setOutputY(1);
        cropOptions.setOutputX(600);
        cropOptions.setOutputY(450);
        // 拍照按钮
        camerall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Compression is enabled before each capture, the cropped result is written to
                // photoFile's Uri, and the dialog closes right after the capture starts.
                enableCompress();
                takePhoto.onPickFromCaptureWithCrop(Uri.fromFile(photoFile), cropOptions);
                dismissDialog();
            }
        });
        // 从相册中获取
        galleryll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception from starting the gallery pick is only printed, and the finally
                // block still closes the dialog.
                try {
                    enableCompress();
                    takePhoto.onPickFromGalleryWithCrop(Uri.fromFile(photoFile), cropOptions);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    dismissDialog();
                }
            }
        });
        // 取消按钮
        quxiaobt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
    }

    private void enableCompress() {
        // Compression limits are at most 50 * 1024 = 51200 bytes and a pixel limit of 800.
        CompressConfig config = new CompressConfig.Builder()
                .setMaxSize(50 * 1024)
                .setMaxPixel(800)
                .create();
        takePhoto.onEnableCompress(config, true);
    }

    /**
     * Created in a field initializer, so it is bound to the thread that builds the activity, and
     * the upload thread uses it to touch views. Codes 0 to 3 and 5 show currentBitmap, as it
     * stands when the message is handled, in that slot's view; 10 shows a generic failure toast,
     * and 11 shows the server's resultMsg carried in msg.obj. Other codes, 4 among them, are
     * ignored.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    idCardFrontView.setImageBitmap(currentBitmap); // 添加身份证正面图片
                    break;
                case 1:
                    skillView1.setImageBitmap(currentBitmap); // 添加技能证1
                    break;
                case 2:
                    skillView2.setImageBitmap(currentBitmap); // 添加技能证2
                    break;
                case 3:
                    skillView3.setImageBitmap(currentBitmap); // 添加技能证3
                    break;
                case 5:
                    idCardHandView.setImageBitmap(currentBitmap); // 添加身份证手持
                    break;
                case 10:
                    CommonUtils.showToast(RegisterTwoActivity.this, "图片上传失败请重新上传");
                    break;
                case 11:
                    String resultMsg = (String) msg.obj;
                    CommonUtils.showToast(RegisterTwoActivity.this, resultMsg);
                    break;
            }
        }
    };

    /**
     * Last bitmap given to saveBitmap; read by uiHandler and by the ID-back upload callback.
     */
    Bitmap currentBitmap = null;
    /**
     * Base64 form of the last saved bitmap.
     */
    String encodedBitmap;
    /**
     * Set to null after each upload result.
     */
    Uri photoUri;

    /**
     * 保存获取的图片
     *
     * @param bitmap bitmap对象
     */
    private void saveBitmap(Bitmap bitmap) {
        // A null bitmap, as returned when loadBitmap fails, does nothing: no upload and no
        // message. Each index from 0 to 5 stores the bitmap as currentBitmap, and any other index
        // leaves it unchanged.
        if (null != bitmap) {
            switch (currentIndex) {
                case 0:
                    currentBitmap = bitmap;
                    break;
                case 1:
                    currentBitmap = bitmap;
                    break;
                case 2:
                    currentBitmap = bitmap;
                    break;
                case 3:
                    currentBitmap = bitmap;
                    break;

                case 4:
                    currentBitmap = bitmap;
                    break;
                case 5:
                    currentBitmap = bitmap;
                    break;
            }
            ByteArrayOutputStream baos = null;
            try {
                baos = new ByteArrayOutputStream();
                // Writes the bitmap as a JPEG at quality 100 into the memory stream that the
                // finally block closes.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                encodedBitmap = CommonUtils.bitmapToBase64(bitmap);
                // photoFile is replaced by the returned file, so the upload started next sends the
                // saved JPEG for the slot in currentIndex.
                photoFile = CommonUtils.saveBitmapAsJpeg(bitmap, photoFile);
                //上传图片到服务器
                uploadImage(currentIndex);
                byte[] byteArray = baos.toByteArray();

            } catch (Exception e) {
                e.printStackTrace();
                // Any exception from compressing, encoding or saving posts code 10, and the upload
                // is started only when all of these steps succeed.
                uiHandler.sendEmptyMessage(10); // 上传失败
            } finally {
                if (baos != null) {
                    try {
                        baos.close();
                        if (bitmap != null) {
                            bitmap.isRecycled();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * 上传图片到服务器
     *
     * @param type 图片序号
     */
    private void uploadImage(final int type) {
        // The upload runs on a new thread because FileUploader.uploadFile returns its result
        // synchronously; type is the slot passed in at call time, so a later pick doesn't change
        // where this result is stored.
        new Thread(new Runnable() {
            private String url;

            @Override
            public void run() {
                try {
                    // Types 0 and 5 go to the ID endpoint, type 4 goes through the OkHttp
                    // multipart request below, and any other type, meaning 1 to 3, goes to the
                    // skill endpoint.
                    if (type == 0 | type == 5) { // 身份证
                        url = "http://203.0.113.10:8080/app/picture/doIdcardUpload.action";
                    } else if (type == 4) { // 身份证反面
                        // ID back: a multipart post with the worker id, city code and file. Its
                        // response is handled in the StringCallback, and this branch returns
                        // without reaching the shared result handling below.
                        OkHttpUtils.post().url("http://203.0.113.10:8080/app/idimg/doIdcardUpload.action")
                                .addParams("xgUid", AppConfig.workerId)
                                .addParams("cityName", AppConfig.cityCode)
                                .addFile("file", photoFile.getName(), photoFile)
                                .build().execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                CommonUtils.showToast(RegisterTwoActivity.this, "上传失败请重新上传");
                            }

                            @Override
                            public void onResponse(String json, int id) {
                                handleUploadResponse(json, id);
                            }

                            // When "result" is true it hides the error text, shows currentBitmap
                            // in the back view and stores "data" under key 1. When it is false it
                            // shows "*" plus resultMsg and a toast, and key 1 keeps any earlier
                            // value. A JSONException is only printed.
                            public void handleUploadResponse(String json, int type) {
                                LogUtil.debug("身份证识别----" + json);
                                try {
                                    JSONObject jsonObject = new JSONObject(json);
                                    if (jsonObject.getBoolean("result")) {
                                        errorText.setVisibility(View.GONE);
                                        if (currentBitmap != null) {
                                            idCardBackView.setImageBitmap(currentBitmap);
                                        }
                                        idcardPathMap.put(1, jsonObject.optString("data"));
                                    } else {
                                        errorText.setVisibility(View.VISIBLE);
                                        errorText.setText("*" + jsonObject.getString("resultMsg"));
                                        CommonUtils.showToast(RegisterTwoActivity.this, jsonObject.getString("resultMsg"));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        // Cleared as soon as the request is queued, not when the response arrives.
                        photoUri = null;
                        return;
                    } else { // 技能证
                        url = "http://203.0.113.10:8080/app/picture/doSkillUpload.action";
                    }
                    // A null result, either no upload or a failed one, leads to code 10.
                    String result = null;
                    if (type != 4) {
                        result = FileUploader.uploadFile(photoFile, url);
                        System.out.println("reslut : " + result); // 获取结果
                    }
                    if (null == result) {
                        uiHandler.sendEmptyMessage(10); // 上传失败
                    } else {
                        // The response must carry a boolean "result"; if that is missing, a
                        // JSONException is thrown and code 10 is posted.
                        JSONObject jsonObject = new JSONObject(result);
                        if (!jsonObject.getBoolean("result")) {
                            Message message = new Message();
                            message.obj = jsonObject.getString("resultMsg");
                            message.what = 11;
                            uiHandler.sendMessage(message);
                        } else {
                            // On success "data" is stored under the slot's map key; for example,
                            // type 2 puts it in skillPathMap key 1 and message 2 shows skillView2.
                            // ID front uses key 0 and hand-held uses key 2.
                            switch (type) {
                                case 0:
                                    idcardPathMap.put(0, jsonObject.optString("data"));
                                    uiHandler.sendEmptyMessage(0);
                                    break;
                                case 1:
                                    skillPathMap.put(0,jsonObject.optString("data"));
                                    uiHandler.sendEmptyMessage(1);
                                    break;
                                case 2:
                                    skillPathMap.put(1,jsonObject.optString("data"));
                                    uiHandler.sendEmptyMessage(2);
                                    break;
                                case 3:
                                    skillPathMap.put(2,jsonObject.optString("data"));
                                    uiHandler.sendEmptyMessage(3);
                                    break;
                                case 5:
                                    idcardPathMap.put(2, jsonObject.optString("data"));
                                    uiHandler.sendEmptyMessage(5);
                                    break;
                            }
                            photoUri = null;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    uiHandler.sendEmptyMessage(10); // 上传失败
                }
            }
        }).start();
    }

    /**
     * Decodes the uri through the content resolver; on any failure it logs and returns null, which
     * saveBitmap then ignores.
     */
    public Bitmap loadBitmap(Uri uri) {
        Bitmap bmp = null;
        try {
            bmp = MediaStore.Images.Media.getBitmap(getApplicationContext().getContentResolver(), uri);
        } catch (Exception e) {
            Log.e("[Android]", e.getMessage());
            Log.e("[Android]", "目录为：" + uri);
            e.printStackTrace();
        }
        return bmp;
    }

    StringBuffer idcardPaths;

    /**
     * 初始化数据
     */
    void initData() {
        // All setup sits in one try block, so any exception, such as missing extras leaving bundle
        // null, is printed and the remaining steps are skipped.
        try {
            // 获取第一步传递过来的注册信息
            Bundle bundle = new Bundle();
            bundle = this.getIntent().getExtras();
            registerBean = (RegisterOneBean) bundle.getSerializable("bean");
            if (registerBean != null) {
                String idcardPath = registerBean.getIdcardpathFwd();
                // For example, "a;b;c" fills keys 0, 1 and 2, so prefilled ID paths let submit
                // pass without new uploads.
                String[] idcardPaths = idcardPath.split(";");
                for (int i = 0; i < idcardPaths.length; i++) {
                    LogUtil.debug("注册--身份证图片--" + idcardPaths[0]);
                    idcardPathMap.put(i, idcardPaths[i]);
                }
                // Pads the array to three entries so the loads below can read indexes 0 to 2 even
                // when fewer paths came; missing entries are null.
                idcardPaths = Arrays.copyOf(idcardPaths, 3);
                // Skill keys are filled only for non-null paths, so the count checked in submit
                // covers real paths only.
                if (registerBean.getSkillPath1() != null) skillPathMap.put(0, registerBean.getSkillPath1());
                if (registerBean.getSkillPath2() != null) skillPathMap.put(1, registerBean.getSkillPath2());
                if (registerBean.getSkillPath3() != null) skillPathMap.put(2, registerBean.getSkillPath3());
                // Preview loads join the server base path with the stored path; a failed load does
                // nothing, so the view keeps its earlier image. The same holds for the five loads
                // below.
                Glide.with(this).load("http://203.0.113.10:8080/usrimg/uploadIdcards/" + idcardPaths[0]).asBitmap().into(new
                        SimpleTarget<Bitmap>() {
                            @Override
                            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            }

                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> transition) {
                                {
                                    idCardFrontView.setImageBitmap(resource); // 添加身份证正面图片
                                }
                            }
                        });
                Glide.with(this).load("http://203.0.113.10:8080/usrimg/uploadIdcards/" + idcardPaths[1]).asBitmap().into(new
                        SimpleTarget<Bitmap>() {
                            @Override
                            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            }

                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> transition) {
                                {
                                    idCardBackView.setImageBitmap(resource); // 添加身份证反面图片
                                }
                            }
                        });
                Glide.with(this).load("http://203.0.113.10:8080/usrimg/uploadIdcards/" + idcardPaths[2]).asBitmap().into(new
                        SimpleTarget<Bitmap>() {
                            @Override
                            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            }

                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> transition) {
                                {
                                    idCardHandView.setImageBitmap(resource); // 添加身份证手持图片
                                }
                            }
                        });
                Glide.with(this).load("http://203.0.113.10:8080/usrimg/uploadSkills/" + registerBean
                        .getSkillPath1()).asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    }

                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> transition) {
                        {
                            skillView1.setImageBitmap(resource); // 添加技能证1图片
                        }
                    }
                });
                Glide.with(this).load("http://203.0.113.10:8080/usrimg/uploadSkills/" + registerBean
                        .getSkillPath2()).asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    }

                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> transition) {
                        {
                            skillView2.setImageBitmap(resource); // 添加技能证2图片
                        }
                    }
                });
                Glide.with(this).load("http://203.0.113.10:8080/usrimg/uploadSkills/" + registerBean
                        .getSkillPath3()).asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    }

                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> transition) {
                        {
                            skillView3.setImageBitmap(resource); // 添加技能证3图片
                        }
                    }
                });
            }
            // Defaults to false when the extra is missing.
            supplement = bundle.getBoolean("supplement", false);

            typeId = bundle.getString("typeIdParams");
            areaId = "|1,101|";

            MyApplication.getInstance().applyStatusBar(this);
            CommonUtils.initTopbar(this, topbar, "完善资料");
            // Working files sit under the external storage root, and an existing file is deleted
            // so that a new capture doesn't read an image left from an earlier run.
            String file_path = Environment.getExternalStorageDirectory().getPath();
            File file = new File(file_path);
            if (!file.exists()) {
                file.mkdirs();
            }
            for (int i = 0; i < skillCardFiles.length; i++) {
                String path = "/skillcardimg" + i + ".png";
                skillCardFiles[i] = new File(file_path + path);
                if (skillCardFiles[i].exists()) {
                    try {
                        skillCardFiles[i].delete();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                System.out.println("skillCard : " + skillCardFiles[i]);
            }
            for (int i = 0; i < idCardFiles.length; i++) {
                String path = "/idCard" + i + ".png";
                idCardFiles[i] = new File(file_path + path);
                if (idCardFiles[i].exists()) {
                    try {
                        idCardFiles[i].delete();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                System.out.println("idcards : " + idCardFiles[i]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取身份证正面
     */
    void pickIdCardFront() {
        // Each pick method sets currentIndex and photoFile before opening the dialog, and
        // takeSuccess and saveBitmap rely on both values.
        Log.e("RegisterTwoActivity", idCardFiles[0] + "是否为空");
        currentIndex = 0;
        photoFile = idCardFiles[0];
        showPickDialog(0);
    }

    /**
     * 获取身份证背面
     */
    void pickIdCardBack() {
        // The back uses slot code 4 but file index 1 and map key 1.
        currentIndex = 4;
        photoFile = idCardFiles[1];
        showPickDialog(4);
    }

    /**
     * 获取手持证件
     */
    void pickIdCardHand() {
        // The hand-held photo uses slot code 5, file index 2 and map key 2.
        currentIndex = 5;
        photoFile = idCardFiles[2];
        showPickDialog(5);
    }

    /**
     * 获取技能证1
     */
    void pickSkill1() {
        // Skill 1 uses slot code 1, file index 0 and skillPathMap key 0; skills 2 and 3 follow the
        // same pattern.
        currentIndex = 1;
        photoFile = skillCardFiles[0];
        showPickDialog(1);
    }

    /**
     * 获取技能证2
     */
    void pickSkill2() {
        currentIndex = 2;
        photoFile = skillCardFiles[1];
        showPickDialog(2);
    }

    /**
     * 获取技能证3
     */
    void pickSkill3() {
        currentIndex = 3;
        photoFile = skillCardFiles[2];
        showPickDialog(3);
    }

    public void dismissDialog() {
        // Safe to call before any dialog has been shown.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * 打开协议页面
     */
    void openAgreement() {
        CommonUtils.startActivityWithNetworkCheck(this, AgrementActivity_.class);
    }

    /**
     * 完成
     */
    void submit() {
        // size counts distinct keys, so all three ID slots must hold a path. If initData stored
        // more than three keys, the check passes, but only keys 0 to 2 are joined.
        if (idcardPathMap.size() < 3) {
            CommonUtils.showToast(this, "请完善身份证信息");
        } else {
            // When typeId contains "1001", at least one skill path in any slot is required.
            if (typeId.contains("1001") && skillPathMap.size() < 1) {
                CommonUtils.showToast(this, "您选择了电工作业，请上传电工证");
                return;
            }
            idcardPaths = new StringBuffer();
            skillPaths = new StringBuffer();
            //拼接idcard字符串
            for (int i = 0; i < 3; i++) {
                // Joins keys 0, 1 and 2 with ";", for example "f;b;h", the same form that initData
                // splits.
                if (i != 2) {
                    idcardPaths.append(idcardPathMap.get(i)).append(";");
                } else {
                    idcardPaths.append(idcardPathMap.get(i));
                }
            }
            //上传所有信息到服务器
            uploadUserInfo();
        }
    }

    private void uploadUserInfo() {
        LogUtil.debug("上传身份信息---" + RegisterThreeActivity.address);
        UserXg userXg = new UserXg();
        Log.e("RegisterTwoActivity", AppConfig.workerId + "uid是否为空");
        // workerId must parse as an int; otherwise a NumberFormatException leaves uploadUserInfo
        // before any request is made.
        userXg.setUid(Integer.parseInt(AppConfig.workerId));
        // The address comes from a static field of RegisterThreeActivity.
        userXg.setAddressNew(RegisterThreeActivity.address);
        userXg.setRid(typeId);
        userXg.setAid(areaId);
        userXg.setGetuicid(AppConfig.pushClientId);
        userXg.setIdcardpathFwd(idcardPaths.toString());
        // Skill paths are set only for slots that hold one.
        if (skillPathMap.containsKey(0)) {
            userXg.setSkillPath1(skillPathMap.get(0));
        }
        if (skillPathMap.containsKey(1)) {
            userXg.setSkillPath2(skillPathMap.get(1));
        }
        if (skillPathMap.containsKey(2)) {
            userXg.setSkillPath3(skillPathMap.get(2));
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("methodName", "userXg/updateAndroid.action");
        params.put("cityName", AppConfig.cityCode);
        // The profile is sent as JSON inside the params entry, and methodName selects the server
        // action.
        params.put("params", GsonUtil.toJson2(userXg));
        System.out.println("user_params  : " + params.toString());
        // 上传用户身份信息
        new NetworkRequest(this, params).setCallback(new NetworkRequest.ResponseCallback() {
            @Override public void onResult(JSONObject jsonObject, JSONArray jsonArray) {
                try {
                    System.out.println(jsonObject.toString());
                    // On success it stores isCheck, opens the next screen or shows a toast
                    // depending on supplement, and then finishes with result code 3. On failure it
                    // shows resultMsg and the screen stays open; exceptions are only printed.
                    if ((Boolean) jsonObject.get("result")) {
                        AppConfig.registerCheckStatus = jsonObject.optString("isCheck");
                        if (!supplement) {
                            CommonUtils.startActivityWithNetworkCheck(RegisterTwoActivity.this, StudyActivity_.class);
                        } else {
                            CommonUtils.showToast(RegisterTwoActivity.this, "填写完毕，请等待审核");
                        }
                        setResult(3);
                        finish();
                    } else {
                        CommonUtils.showToast(RegisterTwoActivity.this, jsonObject.optString("resultMsg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void takeSuccess(TResult result) {
        // Reads the image from photoFile rather than from TResult because capture and crop were
        // pointed at that file; this starts the save and upload chain.
        saveBitmap(loadBitmap(Uri.fromFile(photoFile)));
    }

    @Override
    public void takeFail(TResult result, String msg) {
        // A failure is only logged, and the slot and maps keep their values.
        Log.i("RegisterTwoActivity", "takeFail:" + msg);
    }

    @Override
    public void takeCancel() {
        // A cancel is only logged, so nothing is uploaded.
        Log.i("RegisterTwoActivity", getResources().getString(R.string.msg_operation_canceled));
    }
}
