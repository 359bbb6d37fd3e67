package com.talnevio.universalbrother.util;

/**
 * Sign for the service-platform requests: MD5 of AppConfig.signParamQuery, the extra query
 * part, and "&" + signKeyName + "=" + signSecret.
 */
public class SignUtil {

    public static String signDefault() {
        return signWithParam("");
    }

    public static String signWithParam(String param) {
        return Md5Util.md5Hash(AppConfig.signParamQuery + param + "&" + AppConfig.signKeyName + "=" + AppConfig.signSecret);
    }
}
