/*
 * Holds three public String fields, isCheck, name and rid, all null until assigned.
 */
package com.talnevio.universalbrother.bean;

public class Services {
    public String isCheck;
    public String name;
    public String rid;
}
