/*
 * Holds app-wide static settings read by other classes; the fields are public and non-final, so
 * any caller can reassign them.
 */
package com.talnevio.universalbrother.util;

/**
 * @Title: Constants.java
 * @ClassName:Constants
 * @Package com.talnevio.universalbrother.util
 */
public class Constants {

    public static String enterpriseLimiteFlag = "11";

    public static String groupBuyLimiteFlag = "2";

    public static String edition = "enterprise";

    public static String showFlagKey = "isShow";

    public static String brandCode = "BDUAN";

    public static int jindiOri = 15;
}
