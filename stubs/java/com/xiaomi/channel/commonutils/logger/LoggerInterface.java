/*
 * Stand-in for Xiaomi MiPush's LoggerInterface (com.xiaomi.channel.commonutils.logger, not on
 * Maven Central): where the push client writes its log.
 */
package com.xiaomi.channel.commonutils.logger;

public interface LoggerInterface {
    void setTag(String tag);

    void log(String content, Throwable t);

    void log(String content);
}
