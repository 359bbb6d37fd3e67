/*
 * Holds the seven text fields of one group row, each behind a plain getter and setter with no
 * checks and all null until set; toString renders all seven in one line.
 */
package com.talnevio.universalbrother.bean;

/**
 * group条目信息的JavaBean
 */
public class GroupItemBean {
	private String serviceName;// 服务类型名称
	private String userName;// 用户姓名
	private String serviceTime;// 服务时间
	private String serviceAddress;// 服务地址
	private String state;// 状态
	/**
	 * Accessors are named getOriderid and setOriderid, so bean mapping keys this value as
	 * oriderid, not orderid.
	 */
	private String oriderid;// 订单号
	private String phone;// 手机号
	
	public String getOriderid() {
		return oriderid;
	}
	public void setOriderid(String oriderid) {
		this.oriderid = oriderid;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getServiceName() {
		return serviceName;
	}
	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getServiceTime() {
		return serviceTime;
	}
	public void setServiceTime(String serviceTime) {
		this.serviceTime = serviceTime;
	}
	public String getServiceAddress() {
		return serviceAddress;
	}
	public void setServiceAddress(String serviceAddress) {
		this.serviceAddress = serviceAddress;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	/**
	 * Emits fields in declaration order, each in single quotes; a null value prints as null, e.g.
	 * an unset state gives state='null'.
	 */
	@Override
	public String toString() {
		return "GroupItemBean{serviceName='" + serviceName + "', userName='"
				+ userName + "', serviceTime='" + serviceTime
				+ "', serviceAddress='" + serviceAddress + "', state='" + state
				+ "', oriderid='" + oriderid + "', phone='" + phone + "'}";
	}
}
