/*
 * Runs an in-app update. showUpdatePrompt shows a dialog that cannot be cancelled, and its button
 * calls startBackgroundDownload. That method fetches the package on a new thread, then returns to
 * the main thread to open the system installer or toast the failure. The static download path
 * keeps only the application context, so the running thread does not hold the calling activity.
 */
package com.talnevio.universalbrother.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 版本更新：提示后在后台下载安装包，下载完成后打开系统安装界面。
 */
public class AppUpdater {

    private final Context context;

    public AppUpdater(Context context) {
        this.context = context;
    }

    /**
     * Forced update: the prompt cannot be dismissed; its only button starts the download.
     */
    public void showUpdatePrompt(final String url, final String versionLabel) {
        // The positive button gets a null listener here and its real listener after show(). A
        // builder listener would dismiss the dialog on click, and getButton only returns the
        // button once the dialog is shown.
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle("发现新版本")
                .setMessage("当前版本" + versionLabel + "，请更新到最新版本后使用")
                .setCancelable(false)
                .setPositiveButton("立即更新", null)
                .show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startBackgroundDownload(url, versionLabel);
            }
        });
    }

    public void startBackgroundDownload(String url, String versionLabel) {
        startBackgroundDownload(context, url, versionLabel);
    }

    /**
     * Saves the APK under the app's external files dir, named after the last URL segment.
     */
    public static void startBackgroundDownload(final Context context, final String url, String versionLabel) {
        final Context appContext = context.getApplicationContext();
        // The main-looper handler makes the installer start and the toasts run on the UI thread.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        CommonUtils.showToast(appContext, "正在后台下载新版本");
        new Thread() {
            @Override
            public void run() {
                // The name is the text after the last '/', so ".../update.apk" gives update.apk.
                // An existing file of that name is overwritten.
                final File apk = new File(appContext.getExternalFilesDir(null), url.substring(url.lastIndexOf('/') + 1));
                final boolean ok = download(url, apk);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (ok) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
                            // Needed because an application context, not an activity, starts the
                            // installer.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            appContext.startActivity(intent);
                        } else {
                            CommonUtils.showToast(appContext, "下载失败，请稍后重试");
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * Streams the body to target through an 8192-byte buffer, so the whole package is never held
     * in memory. It returns false on a non-success status or any IOException, and true only after
     * all bytes are written and both streams are closed.
     */
    private static boolean download(String url, File target) {
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful()) {
                return false;
            }
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
