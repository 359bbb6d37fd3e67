/*
 * Implements ShareService on top of ShareSDK. Each share method shows a loading dialog, builds
 * that platform's share parameters from the four given strings and starts the share with this
 * object as listener. The SDK's complete, error and cancel callbacks become messages whose arg1 is
 * 1, 2 or 3. These are posted through UIHandler back to handleMessage, which toasts the outcome.
 * The loading dialog is removed only when a caller invokes dismissLoading.
 */
package com.talnevio.universalbrother.activity.center.inviteFragment.share;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.mob.tools.utils.UIHandler;
import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.util.CommonUtils;

import java.util.HashMap;

public class ShareHelper implements Handler.Callback, PlatformActionListener, ShareService {
    private Context context;

    public ShareHelper(Context mContext) {

        this.context = mContext;
    }


    /**
     * Package-visible and null when no dialog is up; it is reset to null on hide so the next show
     * builds a fresh one.
     */
    Dialog loadingDialog;


    private void showLoadingDialog() {
        // Skips creation while a dialog is already showing, so repeated taps do not stack dialogs.
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            loadingDialog = new AlertDialog.Builder(context).create();
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.show();
            // Content is set after show(), once the AlertDialog has built its window, so this
            // layout replaces the default one.
            loadingDialog.setContentView(R.layout.loading_process_dialog_anim);
        }

    }

    private void hideLoadingDialog() {
        // Does nothing when no dialog is showing.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void dismissLoading() {
        hideLoadingDialog();
    }


    @Override
    public void shareToQq(String shareTitle, String shareCotent, String imageUrl, String url) {
        showLoadingDialog();
        Platform qq = ShareSDK.getPlatform(context, QQ.NAME);

        // QQ receives the link as the title URL, and the image is given by URL only, with the
        // local path set to null.
        QQ.ShareParams sp = new QQ.ShareParams();
        sp.setShareType(4);
        sp.setTitle(shareTitle);
        sp.setTitleUrl(url); // 标题的超链接
        sp.setText(shareCotent);
        sp.setImageUrl(imageUrl);

        sp.setImagePath(null);
        qq.setPlatformActionListener(this); // 设置分享事件回调

        // 执行图文分享

        qq.share(sp);
    }

    @Override
    public void shareToQZone(String shareTitle, String shareCotent, String imageUrl, String url) {
        showLoadingDialog();
        Platform qzone = ShareSDK.getPlatform(context, QZone.NAME);
        QZone.ShareParams sp = new QZone.ShareParams();
        sp.setTitle(shareTitle);
        sp.setText(shareCotent);
        sp.setTitleUrl(url); // 标题的超链接
        sp.setImageUrl(imageUrl);
        // QZone receives the same link as both the title link and the site link.
        sp.setSiteUrl(url);

        qzone.setPlatformActionListener(this); // 设置分享事件回调
        // 执行图文分享
        qzone.share(sp);
    }

    @Override
    public void shareToWechat(String shareTitle, String shareCotent, String imageUrl, String url) {
        showLoadingDialog();
        Platform wechat = ShareSDK.getPlatform(context, Wechat.NAME);

        Platform.ShareParams shareParams = new Wechat.ShareParams();
        shareParams.setShareType(4);
        shareParams.setTitle(shareTitle);
        shareParams.setText(shareCotent);
        shareParams.setImageUrl(imageUrl);
        shareParams.setImagePath(null);
        // The WeChat platforms carry the link through setUrl, not through setTitleUrl as QQ and
        // QZone do.
        shareParams.setUrl(url);


        wechat.setPlatformActionListener(this); // 设置分享事件回调

        wechat.share(shareParams);
    }

    @Override
    public void shareToWechatMoments(String shareTitle, String shareCotent, String imageUrl, String url) {
        showLoadingDialog();
        Platform wechatMoment = ShareSDK.getPlatform(context, WechatMoments.NAME);

        Platform.ShareParams shareParams = new WechatMoments.ShareParams();
        shareParams.setShareType(4);
        shareParams.setTitle(shareTitle);
        shareParams.setText(shareCotent);
        shareParams.setImageUrl(imageUrl);
        shareParams.setImagePath(null);
        shareParams.setUrl(url);

        wechatMoment.setPlatformActionListener(this); // 设置分享事件回调
        // Mirrors shareToWechat apart from the platform and its parameter class.
        wechatMoment.share(shareParams);
    }

    @Override
    public boolean handleMessage(Message message) {
        // The arg1 codes come from the listener methods below: 1 for complete, 2 for error and 3
        // for cancel, and any other value shows nothing.
        switch (message.arg1) {
            case 1: {
                // 成功

                CommonUtils.showToast(context, "分享成功");
            }
            break;
            case 2: {
                // 失败
                CommonUtils.showToast(context, "分享失败");
            }
            break;
            case 3: {
                // 取消
                CommonUtils.showToast(context, "取消分享");
            }
            break;
        }
        return false;
    }

    @Override
    public void onCancel(Platform arg0, int arg1) {
        // 取消
        Message msg = new Message();
        msg.arg1 = 3;
        msg.arg2 = arg1;
        msg.obj = arg0;
        // Posting through UIHandler makes the toast happen in handleMessage instead of inside this
        // callback; arg2 and obj carry the action and platform, but handleMessage reads only arg1.
        UIHandler.sendMessage(msg, this);

    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        // 成功
        Message msg = new Message();
        msg.arg1 = 1;
        msg.arg2 = action;
        msg.obj = platform;
        // The result map res is not forwarded, so only the success code reaches handleMessage.
        UIHandler.sendMessage(msg, this);

    }

    @Override
    public void onError(Platform arg0, int arg1, Throwable arg2) {
        // 失败
        Message msg = new Message();
        msg.arg1 = 2;
        msg.arg2 = arg1;
        msg.obj = arg0;
        // Only the failure code reaches handleMessage, and the Throwable is not passed on.
        UIHandler.sendMessage(msg, this);

    }
}
