/*
 * Public-field grade record with no methods; DTIME starts as the string 180, every other field
 * null.
 */
package com.talnevio.universalbrother.bean;

public class Grade {
	public String DTIME="180";
	public String description;
	public String dgid;
	public String isEnable;
	public String commission;
	public String rate;
	public String ranges;
	public String name;//等级名字
	public String remark;//等级说明
	public String deposit;//押金
	public String rent;
}
