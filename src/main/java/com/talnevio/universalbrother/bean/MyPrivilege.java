/*
 * Plain holder for one privilege record granted to a user, with its city, validity dates, code,
 * status and remark, all as strings.
 */
package com.talnevio.universalbrother.bean;

public class MyPrivilege {
    public String uidXg;
    public String xgName;
    public String xgTel;
    public String city;
    public String startDate;
    public String invalidDate;
    public String privilegeCode;
    public String id;
    public String status;
    public String createDate;
    public String modifyDate;
    public String remark;
}
