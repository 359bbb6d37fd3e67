/*
 * Displays a QR code generated from the url extra, sized to 180 dp converted to pixels, with a
 * back button that finishes the screen with result code 2 and a returndata extra of success. Its
 * views are assigned, and init is called, from the QRCodeActivity_ subclass.
 */
package com.talnevio.universalbrother.activity.graborder;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.google.zxing.WriterException;
import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.activity.MyApplication;
import com.talnevio.universalbrother.util.CommonUtils;
import com.talnevio.universalbrother.util.DensityUtil;
import com.talnevio.universalbrother.util.QRCodeEncoder;

//二维码页面
public class QRCodeActivity extends Activity implements View.OnClickListener {

    ImageView qrImageView;//显示图片的控件
    ImageView backButton;//返回按钮

    /**
     * Needs qrImageView and backButton already assigned; any exception is printed and the rest of
     * init is skipped.
     */
    void init() {
        try {
            MyApplication.getInstance().applyStatusBar(this);
            showQrCode(getIntent().getExtras());
            backButton.setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.endRepair_img_back:
                Intent intent = getIntent();
                intent.putExtra("returndata", "success");
                // The launching intent is reused as the result data, so its original extras travel
                // back alongside returndata.
                setResult(2, intent);
                CommonUtils.finishWithAnimation(this);
                break;
            default:
                break;
        }
    }

    //显示二维码
    private void showQrCode(Bundle extras) {
        // With no extras the image view stays empty; an encoding failure is printed and likewise
        // leaves it empty.
        if (extras != null) {
            String url = extras.getString("url");
            Bitmap bp;
            try {
                bp = QRCodeEncoder.encode(url, DensityUtil.dpToPx(this, 180.0F));
                qrImageView.setImageBitmap(bp);//显示二维码
            } catch (WriterException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

}
