/*
 * Stand-in for the WeChat Open SDK's PayReq (com.tencent.mm.opensdk.modelpay): the APP-pay parameters
 * handed to WeChat.
 */
package com.tencent.mm.opensdk.modelpay;

public class PayReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;
}
