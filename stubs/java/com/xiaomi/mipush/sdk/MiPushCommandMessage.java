/*
 * Stand-in for Xiaomi MiPush's MiPushCommandMessage (com.xiaomi.mipush.sdk, not on Maven
 * Central): the app only names the type.
 */
package com.xiaomi.mipush.sdk;

public class MiPushCommandMessage {
}
