/*
 * Stand-in for Xiaomi MiPush's MiPushMessage (com.xiaomi.mipush.sdk, not on Maven Central).
 */
package com.xiaomi.mipush.sdk;

public class MiPushMessage {
    private final String content;

    public MiPushMessage(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
