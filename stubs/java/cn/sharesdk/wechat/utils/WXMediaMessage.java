/*
 * Stand-in for WeChat's WXMediaMessage as bundled in ShareSDK 2.x (cn.sharesdk.wechat.utils, Mob,
 * not on Maven Central).
 */
package cn.sharesdk.wechat.utils;

public class WXMediaMessage {
    public IMediaObject mediaObject;

    public interface IMediaObject {
    }
}
