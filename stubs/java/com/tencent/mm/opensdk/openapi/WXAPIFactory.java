/*
 * Stand-in for the WeChat Open SDK's WXAPIFactory (com.tencent.mm.opensdk.openapi). There is no WeChat
 * app here: a request is accepted and nothing is ever paid, so the backend keeps the order unpaid.
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Context;

import com.tencent.mm.opensdk.modelpay.PayReq;

public class WXAPIFactory {
    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return true;
            }

            @Override
            public boolean sendReq(PayReq req) {
                return true;
            }
        };
    }
}
