/*
 * Fetches a QR code image for the current worker from the server and shows it in an ImageView.
 * initPage styles the status bar and top bar, then calls loadQrCode. loadQrCode sends the city
 * code and worker id and handles the reply in a callback.
 */
package com.talnevio.universalbrother.activity.center;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.activity.MyApplication;
import com.talnevio.universalbrother.myview.Topbar;
import com.talnevio.universalbrother.network.NetworkRequest;
import com.talnevio.universalbrother.util.AppConfig;
import com.talnevio.universalbrother.util.CommonUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RepairCardActivity extends Activity
{

    Topbar topBar;

    ImageView qrCodeView;

    private void loadQrCode()
    {
        // City code and worker id are read from AppConfig at call time, together with the action
        // name.
        Map params = new HashMap();
        params.put("methodName", "stordCard/qrLoadstordCard.action");
        params.put("cityName", AppConfig.cityCode);
        params.put("uid", AppConfig.workerId);
        NetworkRequest request = new NetworkRequest(this, params);
        request.setCallback(new NetworkRequest.ResponseCallback() {

            @Override
            public void onResult(JSONObject response, JSONArray data) {
                try {
                    // A present, non-null "result" is treated as a failure here: its "resultMsg"
                    // is shown as a toast and no image is set.
                    if (!response.isNull("result"))
                    {
                        CommonUtils.showToast(RepairCardActivity.this, response.optString("resultMsg"));
                        return;
                    }
                    // The image arrives as a Base64 string under "img64" and is decoded to a
                    // Bitmap before display.
                    String base64string = response.optString("img64");
                    Bitmap qrImage = CommonUtils.base64ToBitmap(base64string);
                    qrCodeView.setImageBitmap(qrImage);
                } catch (Exception e) {
                    // Any parse or decode error is only printed, so the screen gets no new image.
                    e.printStackTrace();
                }
            }
        });
    }

    void initPage()
    {
        // An exception in any step skips the steps after it, so a status bar failure also stops
        // the code from loading.
        try {
            MyApplication.getInstance().applyStatusBar(this);
            CommonUtils.initTopbar(this, topBar, getResources().getString(R.string.title_repaircard));
            loadQrCode();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
