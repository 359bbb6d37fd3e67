/*
 * Empty subclass that uses the push SDK's PushService unchanged under this app's package.
 */
package com.talnevio.universalbrother.mgspush.pushService;

public class Gpushservice extends com.igexin.sdk.PushService {
}
