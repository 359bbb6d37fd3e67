/*
 * Maps a card number's first six characters to a bank name through a static table filled once when
 * the class loads. Only exact six-character prefixes match, with no fallback to longer or shorter
 * prefixes.
 */
package com.talnevio.universalbrother.bean;

import java.util.HashMap;
import java.util.Map;

/**
 * 根据卡号前六位（发卡行识别码）识别银行，名称与绑卡页的银行列表一致。
 */
public class BankInfo {

    private static final Map<String, String> BANKS = new HashMap<>();

    static {
        BANKS.put("622202", "工商银行");
        BANKS.put("622208", "工商银行");
        BANKS.put("622848", "农业银行");
        BANKS.put("621700", "建设银行");
        BANKS.put("622700", "建设银行");
        BANKS.put("436742", "建设银行");
        BANKS.put("601382", "中国银行");
        BANKS.put("622260", "交通银行");
        BANKS.put("622262", "交通银行");
        BANKS.put("622580", "招商银行");
        BANKS.put("622588", "招商银行");
        BANKS.put("622188", "邮政储蓄银行");
        BANKS.put("622908", "兴业银行");
        BANKS.put("622909", "兴业银行");
    }

    /**
     * Returns "" when the prefix is not in the table, leaving the bank to be picked by hand.
     */
    public static String getNameOfBank(String cardNo) {
        // cardNo needs at least six characters: a shorter string makes substring throw, and a null
        // cardNo throws before the lookup runs.
        String name = BANKS.get(cardNo.substring(0, 6));
        return name == null ? "" : name;
    }
}
