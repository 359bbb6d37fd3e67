/*
 * Stand-in for ShareSDK 2.x's Wechat platform (cn.sharesdk.wechat.friends, Mob,
 * not on Maven Central): its name and share parameters.
 */
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

public class Wechat {
    public static final String NAME = "Wechat";

    public static class ShareParams extends Platform.ShareParams {
    }
}
