/*
 * Stand-in for WeChat's WXAppExtendObject as bundled in ShareSDK 2.x (cn.sharesdk.wechat.utils,
 * Mob, not on Maven Central).
 */
package cn.sharesdk.wechat.utils;

public class WXAppExtendObject implements WXMediaMessage.IMediaObject {
    public String extInfo;
}
