/*
 * Stand-in for the WeChat Open SDK's IWXAPI (com.tencent.mm.opensdk.openapi).
 */
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelpay.PayReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean sendReq(PayReq req);
}
