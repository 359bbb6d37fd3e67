package com.talnevio.universalbrother.bean;

/**
 * 报价详情中的一行：名称和金额。
 */
public class ShowPriceBean extends Material {
}
