package com.talnevio.universalbrother.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import com.talnevio.universalbrother.activity.MyApplication;
import com.talnevio.universalbrother.network.FileUploader;
import com.talnevio.universalbrother.network.NetworkRequest;
import com.talnevio.universalbrother.util.CommonUtils;
import com.talnevio.universalbrother.util.AppConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;


/**
 * 用户退出界面
 */
public class QuitActivity extends Activity {

    EditText remarkEdit;// 退卡备注

    EditText accountEdit;// 持卡人

    EditText bankNumEdit;// 银行卡号

    EditText bankNameEdit;// 发卡行
    File photoFile;

    private String uid;

    private SharedPreferences config;

    Uri imageUri;

    private int pictureType;// 照片类型

    private StringBuffer imageUrls;

    /**
     * 获取EditText的值
     */
    private String getTextValue(EditText e) {
        return e.getText().toString();
    }

    /**
     * 保存图片
     */
    private void savePicture(Bitmap bitmap) {

        ByteArrayOutputStream byteArrayOutputStream = null;

        switch (pictureType) {


            default:
                try {
                    byteArrayOutputStream = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);// 将图片压缩为jpg
                    // 将图片转为base64

                    CommonUtils.bitmapToBase64(bitmap);
                    photoFile = CommonUtils.saveBitmapAsJpeg(bitmap, photoFile);

                    uploadImage();
                    byteArrayOutputStream.toByteArray();
                } catch (Exception e) {
                    e.getStackTrace();
                } finally {
                    if (byteArrayOutputStream != null) {
                        try {
                            byteArrayOutputStream.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
        }
    }

    /**
     * 剪切图片
     */
    private void cropImage(Uri uri) {
        try {
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(uri, "image/*");
            intent.putExtra("crop", "true");
            // X方向上的比例
            intent.putExtra("aspectX", 167);
            // Y方向上的比例
            intent.putExtra("aspectY", 146);
            // 裁剪区的宽
            intent.putExtra("outputX", 334);
            // 裁剪区的高
            intent.putExtra("outputY", 292);
            intent.putExtra("scale", true);

            // 不启用人脸识别
            intent.putExtra("noFaceDetection", true);
            imageUri = Uri.parse("file://" + photoFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            intent.putExtra("outputFormat",
                    Bitmap.CompressFormat.JPEG.toString());
            startActivityForResult(intent, 3);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void setupCardNumberWatcher() {
        bankNumEdit.addTextChangedListener(new TextWatcher() {
            int beforTextLength = 0;
            int onTextLength = 0;
            boolean isChanged = false;

            int location = 0;// 记录光标的位置
            private char[] tempChar;
            private StringBuffer buffer = new StringBuffer();
            int konggeNumberC = 0;

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                onTextLength = s.length();
                buffer.append(s.toString());
                if (onTextLength == beforTextLength || onTextLength <= 3
                        || isChanged) {
                    isChanged = false;
                    return;
                }
                isChanged = true;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                beforTextLength = s.length();
                if (buffer.length() > 0) {
                    buffer.delete(0, buffer.length());
                }
                konggeNumberC = 0;
                for (int i = 0; i < s.length(); i++) {
                    if (s.charAt(i) == ' ') {
                        konggeNumberC++;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (isChanged) {
                    location = bankNumEdit.getSelectionEnd();
                    int index = 0;
                    while (index < buffer.length()) {
                        if (buffer.charAt(index) == ' ') {
                            buffer.deleteCharAt(index);
                        } else {
                            index++;
                        }
                    }

                    int index2 = 0;
                    int konggeNumberB = 0;
                    while (index2 < buffer.length()) {
                        if (index2 % 5 == 4) {
                            buffer.insert(index2, ' ');
                            konggeNumberB++;
                        }
                        index2++;
                    }

                    if (konggeNumberB > konggeNumberC) {
                        location += (konggeNumberB - konggeNumberC);
                    }

                    tempChar = new char[buffer.length()];
                    buffer.getChars(0, buffer.length(), tempChar, 0);
                    String str = buffer.toString();
                    if (location > str.length()) {
                        location = str.length();
                    } else if (location < 0) {
                        location = 0;
                    }

                    bankNumEdit.setText(str);
                    Selection.setSelection(bankNumEdit.getText(), location);
                    isChanged = false;
                }

            }

        });
    }

    /**
     * 判断EditText的输入是否为空
     */
    private boolean isEmpty2(EditText editText) {
        return editText.getText().toString().isEmpty();
    }

    File[] photoFiles = new File[3];

    private void initPhotoFiles() {
        String rootPath = Environment.getExternalStorageDirectory().getPath();
        for (int i = 0, length = photoFiles.length; i < length; i++) {
            String strSDCardPathString = rootPath + "/photos" + i + ".png";
            photoFiles[i] = new File(strSDCardPathString);
            if (!photoFiles[i].exists()) {
                try {
                    photoFiles[i].delete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            System.out.println("photos : " + photoFiles[i]);
        }
    }

    /**
     * 提交各项信息
     */
    private void submitBankInfo() {

        Map<String, String> mMap = new HashMap<>();
        mMap.put("methodName", "userQuit/setBankInfo.action");
        mMap.put("cityName", AppConfig.cityCode);
        mMap.put("xgId", AppConfig.workerId);
        mMap.put("remark", remarkEdit.getText().toString());
        mMap.put("account", getTextValue(accountEdit));
        mMap.put("bankName", getTextValue(bankNameEdit));
        mMap.put("accountNum", getTextValue(bankNumEdit));
        mMap.put("postimgUri", imageUrls == null ? "" : imageUrls.toString());
        System.out.println("mMap : " + mMap.toString());
        new NetworkRequest(this, mMap).setCallback(new NetworkRequest.ResponseCallback() {

            @Override
            public void onResult(JSONObject reader, JSONArray jsonArray) {
                System.out.println("quit : " + reader.toString());
                try {
                    if (reader.optBoolean("result")) {
                        CommonUtils.showToast(QuitActivity.this, reader.optString("resultMsg"));
                        config.edit().clear().apply();
                        CommonUtils.startActivityWithNetworkCheck(QuitActivity.this, LoginActivity_.class);
                        QuitActivity.this.finish();

                    } else {
                        CommonUtils.showToast(QuitActivity.this, reader.optString("resultMsg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private Thread uploadThread; // 图片上传线程

    private void uploadImage() {
        uploadThread = new Thread() {

            @Override
            public void run() {

                String urlServerString = "http://203.0.113.10:8080/app/picture/postImg.action";
                String str = FileUploader.upload(photoFile, urlServerString); // 上传服务器并获得反回的图片url
                String imageUrl = "";
                try {

                    JSONObject reader = new JSONObject(str);
                    imageUrl = reader.optString("data");
                } catch (JSONException e) {

                    e.printStackTrace();
                }

                if (TextUtils.isEmpty(imageUrls.toString())) {
                    imageUrls.append(imageUrl);
                } else {
                    imageUrls.append("@@").append(imageUrl);
                }
            }

        };
        uploadThread.start();
    }

    /**
     * 初始化
     */
    void init() {

        MyApplication.getInstance().applyStatusBar(this);

        config = getSharedPreferences("config", 0);
        uid = config.getString("uid", "-1");

        imageUrls = new StringBuffer();
        initPhotoFiles();
        setupCardNumberWatcher();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        if (requestCode == 0 || resultCode != RESULT_OK) { // 取消拍摄、选图或剪切时不处理
            return;
        }
        // 通过拍摄
        if (requestCode == 1) {
            if (intent == null) {
                try {
                    cropImage(Uri.fromFile(photoFile));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // 通过浏览
        if (requestCode == 2) {
            try {
                if (intent != null) {
                    cropImage(intent.getData());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // 通过剪切
        if (requestCode == 3) {
            try {
                Bitmap bitmap = BitmapFactory.decodeStream(getContentResolver()
                        .openInputStream(imageUri));
                if (bitmap != null) {
                    savePicture(bitmap);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * 点击提交
     */
    void submit() {

        if (isEmpty2(accountEdit)) {

            CommonUtils.showToast(this, "请输入持卡人姓名");

        } else if (isEmpty2(bankNameEdit)) {

            CommonUtils.showToast(this, "请输入银行卡所在行");

        } else if (isEmpty2(bankNumEdit)) {

            CommonUtils.showToast(this, "请输入银行卡号");

        } else if (uploadThread != null && uploadThread.isAlive()) {

            CommonUtils.showToast(this, "图片上传中，请稍后提交");

        } else {
            submitBankInfo();
        }
    }


}
