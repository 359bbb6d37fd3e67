package com.talnevio.universalbrother.util;

/**
 * @Title: Constants.java
 * @ClassName:Constants
 * @Package com.talnevio.universalbrother.util
 */
public class Constants {

    /**
     * These fields are public and not final, so any code can change them at runtime.
     */
    public static String appType = "11";

    public static String channelId = "2";

    public static String edition = "enterprise";

    public static String showFlagKey = "isShow";

    public static String brandCode = "BDUAN";

    public static int maxLength = 15;
}
