/*
 * Stand-in for TakePhoto 4.x's PermissionManager (com.jph.takephoto, not on Maven Central).
 * Capture needs CAMERA and WRITE_EXTERNAL_STORAGE, gallery WRITE_EXTERNAL_STORAGE; missing ones
 * are requested from the activity and the held-back call is run again once they are granted.
 */
package com.jph.takephoto.permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.model.InvokeParam;
import com.jph.takephoto.model.TContextWrap;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class PermissionManager {
    private static final int REQUEST_CODE = 2001;

    public enum TPermissionType {
        GRANTED, DENIED, WAIT
    }

    public static TPermissionType checkPermission(TContextWrap contextWrap, Method method) {
        Activity activity = contextWrap.getActivity();
        String[] needed = method.getName().startsWith("onPickFromCapture")
                ? new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}
                : new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        List<String> missing = new ArrayList<String>();
        for (String permission : needed) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) return TPermissionType.GRANTED;
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[missing.size()]), REQUEST_CODE);
        return TPermissionType.WAIT;
    }

    public static TPermissionType onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE) return null;
        if (grantResults.length == 0) return TPermissionType.DENIED;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) return TPermissionType.DENIED;
        }
        return TPermissionType.GRANTED;
    }

    public static void handlePermissionsResult(Activity activity, TPermissionType type, InvokeParam invokeParam,
                                               TakePhoto.TakeResultListener listener) {
        if (type == null || invokeParam == null) return;
        if (type == TPermissionType.DENIED) {
            listener.takeFail(null, "没有相机或存储权限");
            return;
        }
        try {
            invokeParam.getMethod().invoke(invokeParam.getProxy(), invokeParam.getArgs());
        } catch (Exception e) {
            listener.takeFail(null, e.toString());
        }
    }
}
