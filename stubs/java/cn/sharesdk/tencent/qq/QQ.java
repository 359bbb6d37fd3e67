/*
 * Stand-in for ShareSDK 2.x's QQ platform (cn.sharesdk.tencent.qq, Mob,
 * not on Maven Central): its name and share parameters.
 */
package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.Platform;

public class QQ {
    public static final String NAME = "QQ";

    public static class ShareParams extends Platform.ShareParams {
    }
}
