/*
 * Previews one feedback picture, whose path arrives in the FilePath extra, with back and delete
 * buttons. Delete opens a confirmation dialog whose yes and cancel buttons use this same onClick.
 * Yes deletes the file, dismisses the dialog and closes the page. Cancel only dismisses the
 * dialog. The back, yes and cancel branches all set result code 4, so the caller receives 4
 * whether the picture was kept or deleted.
 */
package com.talnevio.universalbrother.activity.center.inviteFragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.activity.MyApplication;

import java.io.File;

public class FeedBackImageActivity extends Activity implements View.OnClickListener {

    private ImageView backButton,deleteButton,picImage;
    /**
     * Holds the confirmation dialog so the yes and cancel branches can dismiss it. It is assigned
     * only in the delete branch.
     */
    private Dialog dialog;
    private String filePath;

    /**
     * 初始化控件
     */
    private void initViews() {
        backButton = (ImageView)findViewById(R.id.feedbackI_img_back);
        deleteButton = (ImageView)findViewById(R.id.feedbackI_img_delete);
        picImage = (ImageView)findViewById(R.id.feedbackI_img_pic);

        backButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
    }

    /**
     * 页面点击事件
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.feedbackI_img_back:
                setResult(4);
                finish();
                break;
            case R.id.feedbackI_img_delete:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                // Inflated with no parent, because builder.setView attaches it to the dialog.
                View dialogView = LayoutInflater.from(this).inflate(R.layout.feedback_dialog,null);
                TextView dialogMsg = (TextView) dialogView.findViewById(R.id.feedback_dialog_content);
                dialogMsg.setText("是否确定删除图片？");
                Button dialogYes = (Button)dialogView.findViewById(R.id.feedback_btn_yes);
                Button dialogCancel = (Button)dialogView.findViewById(R.id.feedback_btn_cancel);
                // Registering this activity as the listener routes both dialog buttons into the
                // switch above.
                dialogYes.setOnClickListener(this);
                dialogCancel.setOnClickListener(this);
                builder.setView(dialogView);
                dialog = builder.show();
                break;
            case R.id.feedback_btn_yes:
                File file = new File(filePath);
                if (file.exists()) {
                    try {
                        // The return value of delete is not checked. The result is set and the
                        // page closes whether or not removal succeeded, or whether the file
                        // existed at all.
                        file.delete();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                setResult(4);
                dialog.dismiss();
                finish();
                break;
            case R.id.feedback_btn_cancel:
                // Cancel leaves the page open. Result 4 is already set in case the user leaves by
                // the system back key.
                setResult(4);
                dialog.dismiss();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitvity_feedimage);
        // Called after setContentView, and initViews also needs the inflated layout for its
        // findViewById lookups.
        MyApplication.getInstance().applyStatusBar(this);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The path is read in onResume, so the image is reloaded each time the page returns to the
        // foreground.
        filePath = getIntent().getStringExtra("FilePath");
        if (filePath != null) {
            // Skipping the memory cache and using DiskCacheStrategy.NONE makes each load read the
            // file's current content instead of a cached copy.
            Glide.with(this).load(filePath).fitCenter().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).thumbnail(0.1f).into(picImage);
        }
    }
}
