/*
 * Handles WeChat callbacks through ShareSDK's WechatHandlerActivity. A request message relaunches
 * this app through its own launcher intent. A shown message whose media is a WXAppExtendObject has
 * its extInfo displayed as a short toast. A null message, or any other media type, is ignored.
 */
package com.talnevio.universalbrother.activity.center;

import android.content.Intent;
import android.widget.Toast;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

public class WXEntryActivity extends WechatHandlerActivity {

    /**
     * 收到微信请求消息时启动本应用
     */
    @Override
    public void onGetMessageFromWXReq(WXMediaMessage msg) {
        if (msg != null) {
            Intent iLaunchMyself = getPackageManager()
                    .getLaunchIntentForPackage(getPackageName());
            startActivity(iLaunchMyself);
        }
    }

    /**
     * 收到微信的应用扩展消息时，以Toast显示其extInfo
     */
    @Override
    public void onShowMessageFromWXReq(WXMediaMessage msg) {
        if (msg != null && msg.mediaObject != null
                && (msg.mediaObject instanceof WXAppExtendObject)) {
            WXAppExtendObject obj = (WXAppExtendObject) msg.mediaObject;
            Toast.makeText(this, obj.extInfo, Toast.LENGTH_SHORT).show();
        }
    }
}
