/*
 * Checks input strings against fixed regular expressions, and passes ID numbers to IdCardUtils.
 */
package com.talnevio.universalbrother.util;

/**
 * 输入格式校验。
 */
public class Validator {

    public static boolean isMobileNumber(String mobile) {
        // 11 digits: a 1, then 3 to 9, then nine more digits.
        return mobile.matches("^1[3-9]\\d{9}$");
    }

    public static boolean isValidPhone(String phone) {
        return phone.matches("^1\\d{10}$");
    }

    /**
     * 手机号或带区号的固定电话。
     */
    public static boolean isPhoneNumber(String phone) {
        // Landlines match an area code of 0 plus 2 or 3 digits, an optional dash and 7 or 8
        // digits, e.g. 010-12345678.
        return isMobileNumber(phone) || phone.matches("^0\\d{2,3}-?\\d{7,8}$");
    }

    public static boolean isValidPassword(String password) {
        return password.matches("^[a-zA-Z0-9]{6,16}$");
    }

    public static boolean isValidIdCard(String idCard) {
        return IdCardUtils.isValid(idCard);
    }

    public static boolean isBankCard(String cardNo) {
        return cardNo.matches("^\\d{16,19}$");
    }
}
