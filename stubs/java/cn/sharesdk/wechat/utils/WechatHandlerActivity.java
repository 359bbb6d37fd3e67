/*
 * Stand-in for ShareSDK 2.x's WechatHandlerActivity (cn.sharesdk.wechat.utils, Mob, not on Maven
 * Central): the activity WeChat hands its requests to. No WeChat client delivers any here.
 */
package cn.sharesdk.wechat.utils;

import android.app.Activity;

public abstract class WechatHandlerActivity extends Activity {
    public abstract void onGetMessageFromWXReq(WXMediaMessage msg);

    public abstract void onShowMessageFromWXReq(WXMediaMessage msg);
}
