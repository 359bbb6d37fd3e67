/*
 * Stand-in for Xiaomi MiPush's Logger (com.xiaomi.mipush.sdk, not on Maven Central): keeps the
 * app's LoggerInterface, which MiPushClient writes to.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;

import com.xiaomi.channel.commonutils.logger.LoggerInterface;

public class Logger {
    private static LoggerInterface logger;

    public static void setLogger(Context context, LoggerInterface newLogger) {
        logger = newLogger;
    }

    static void log(String content) {
        if (logger != null) logger.log(content);
    }
}
