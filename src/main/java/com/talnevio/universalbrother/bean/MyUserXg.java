/*
 * Extends UserXg with a city name and an operation type, passing each constructor's arguments
 * straight to the matching UserXg constructor.
 */
package com.talnevio.universalbrother.bean;

public class MyUserXg extends UserXg {
	//增加两个属性，一是城市名，二是操作类型
	private String cityName;
	/**
	 * Defaults to "add", and no constructor changes it, so it only holds another value after
	 * setOperationType is called.
	 */
	private String operationType = "add";

	public MyUserXg() {
		super();
	}

	public MyUserXg(String name, Integer sex, Integer year, String dvid,
					String tel, String password) {
		super(name, sex, year, dvid, tel, password);
	}
	public MyUserXg(String name, Integer sex, Integer year, String dvid,
					String tel, String password,String idcard) {
		super(name, sex, year, dvid, tel, password,idcard);
	}

	public String getCityName() {
		return cityName;
	}

	public String getOperationType() {
		return operationType;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public void setOperationType(String operationType) {
		this.operationType = operationType;
	}

	/**
	 * Lists cityName and the inherited getter values, but leaves out operationType.
	 */
	@Override
	public String toString() {
		return "MyUserXg [cityName=" + cityName + ", getName()=" + getName()
				+ ", getPassword()=" + getPassword() + ", getTel()=" + getTel()
				+ ", getSex()=" + getSex() + ", getYear()=" + getYear()
				+ ", getDvid()=" + getDvid() + ", getAddressNew()=" + getAddressNew()
				+ "]";
	}

}
