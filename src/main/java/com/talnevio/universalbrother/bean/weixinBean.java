/*
 * Holds seven payment-order fields as a plain mutable bean with no validation or logic; each
 * setter stores its argument unchanged, and each getter returns it as stored.
 */
package com.talnevio.universalbrother.bean;

public class weixinBean {
	/**
	 * Primitive int, so a fee that was never set reads as 0 rather than null, and a caller cannot
	 * tell a missing fee from a zero one.
	 */
	private int fee;
	private String openId;
	/**
	 * Also a primitive int, so it defaults to 0 when never set.
	 */
	private int origin;
	/**
	 * The String fields stay null until set, and their setters keep values untrimmed.
	 */
	private String outTradeNo;
	private String recordType;
	private String subject;
	private String tradeType;
	public int getFee() {
		return fee;
	}
	public String getOpenId() {
		return openId;
	}
	public int getOrigin() {
		return origin;
	}
	public String getOutTradeNo() {
		return outTradeNo;
	}
	public String getRecordType() {
		return recordType;
	}
	public String getSubject() {
		return subject;
	}
	public String getTradeType() {
		return tradeType;
	}
	public void setFee(int fee) {
		this.fee = fee;
	}
	public void setOpenId(String openId) {
		this.openId = openId;
	}
	public void setOrigin(int origin) {
		this.origin = origin;
	}
	public void setOutTradeNo(String outTradeNo) {
		this.outTradeNo = outTradeNo;
	}
	public void setRecordType(String recordType) {
		this.recordType = recordType;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}
	public void setTradeType(String tradeType) {
		this.tradeType = tradeType;
	}
	
	
}
