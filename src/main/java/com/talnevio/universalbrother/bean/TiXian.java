/*
 * Holds fourteen public String fields with no methods or checks; any field that is not assigned
 * stays null.
 */
package com.talnevio.universalbrother.bean;

public class TiXian {
    public String id;
    public String remark;
    public String user;
    public String city;
    public String ttime;
    public String bankNo;
    public String bankName;

    public String blance;
    public String type;
    public String time;
    public String kind;
    public String cityName;

    public String uid;
    public String name;


}
