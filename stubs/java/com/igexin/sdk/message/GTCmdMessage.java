/*
 * Stand-in for the Getui (个推) push SDK's GTCmdMessage (com.igexin.sdk.message, not on Maven
 * Central): the app only names the type.
 */
package com.igexin.sdk.message;

public class GTCmdMessage {
}
