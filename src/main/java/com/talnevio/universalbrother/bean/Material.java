/*
 * Mutable name and price pair. The price stays text, so nothing here parses or checks that it is a
 * number.
 */
package com.talnevio.universalbrother.bean;

/**
 * 报价中的一项材料费或附加费，以 name/price 序列化提交。
 */
public class Material {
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
