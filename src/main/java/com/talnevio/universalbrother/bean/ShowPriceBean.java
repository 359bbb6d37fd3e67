package com.talnevio.universalbrother.bean;

/**
 * 报价详情中的一行：名称和金额。
 */
public class ShowPriceBean {
    private String name;
    private String price;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
