/*
 * Plain holder for one privilege definition: its code, type, parameter, price, remark and dates,
 * all as strings.
 */
package com.talnevio.universalbrother.bean;

public class Privilege {
    public String createDate;
    public String modifyDate;
    public String code;
    public String privilegeType;
    public String param;
    public String price;
    public String remark;
}
