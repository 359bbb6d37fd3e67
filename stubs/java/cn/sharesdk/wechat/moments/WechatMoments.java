/*
 * Stand-in for ShareSDK 2.x's WechatMoments platform (cn.sharesdk.wechat.moments, Mob,
 * not on Maven Central): its name and share parameters.
 */
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;

public class WechatMoments {
    public static final String NAME = "WechatMoments";

    public static class ShareParams extends Platform.ShareParams {
    }
}
