/*
 * Stand-in for ShareSDK 2.x's QZone platform (cn.sharesdk.tencent.qzone, Mob,
 * not on Maven Central): its name and share parameters.
 */
package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.Platform;

public class QZone {
    public static final String NAME = "QZone";

    public static class ShareParams extends Platform.ShareParams {
    }
}
