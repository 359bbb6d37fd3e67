/*
 * Mutable holder for one order record: a set of private fields, each read and written through its
 * own getter and setter with no validation, conversion or side effects. No constructor is
 * declared, so a new instance has every String and the Float cost null, distanceLimit 0 and both
 * coordinates 0.0 until the setters run. Nothing orders the setter calls or links one field to
 * another; oid and onum, for example, are stored independently.
 */
package com.talnevio.universalbrother.bean;

/**
 * 指派成功至到家后的订单
 */
public class ACCOrder {
	private String oid;// 订单号
	/**
	 * Primitive int, so it reads 0 until set and cannot express an absent limit.
	 */
	private int distanceLimit; // 距离验证
	/**
	 * Kept as text here; MobaiList keeps the same-named value as a long.
	 */
	private String downTime; // 倒计时
	private String accId; // 实际的accid
	private String accName; // 实际的accName
	private String name;// 姓名
	private String tel;// 手机号
	private String onum;// 订单号
	private String outNum;//外部订单号
	/**
	 * Boxed Float, so it may be null; unboxing a null result into a float throws
	 * NullPointerException.
	 */
	private Float cost;// 成本
	/**
	 * Held as a string, so any arithmetic on it needs parsing, which this class never does.
	 */
	private String commission;// 佣金
	private String uNameKh;// 下单时客户姓名
	private String sign;// 签名
	/**
	 * Both coordinates default to 0.0, which is indistinguishable from a real zero reading.
	 */
	private double longitude;// 经度
	private double latitude;// 纬度
	private String pid;
	private String pUid;
	private String pName;
	private String employeeid;//员工编号
	private String aName;
	private String intOid;
	private String fOid;
	private String jid;
	private String huanName;
	private String rName;
	private String rPrice;
	private String rid;
	private String remark;
	private String address;
	private String yuyueTime;
	private String xgTel;
	private String advance;
	private String fUidXg;

	public String getAccId() {
		return accId;
	}

	public void setAccId(String accId) {
		this.accId = accId;
	}

	public String getAccName() {
		return accName;
	}

	public void setAccName(String accName) {
		this.accName = accName;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getAdvance() {
		return advance;
	}

	public void setAdvance(String advance) {
		this.advance = advance;
	}

	public String getCommission() {
		return commission;
	}

	public void setCommission(String commission) {
		this.commission = commission;
	}

	public Float getCost() {
		return cost;
	}

	/**
	 * Accepts null, which clears the cost rather than setting it to zero.
	 */
	public void setCost(Float cost) {
		this.cost = cost;
	}

	public int getDistanceLimit() {
		return distanceLimit;
	}

	public void setDistanceLimit(int distanceLimit) {
		this.distanceLimit = distanceLimit;
	}

	public String getDownTime() {
		return downTime;
	}

	public void setDownTime(String downTime) {
		this.downTime = downTime;
	}

	public String getEmployeeid() {
		return employeeid;
	}

	public void setEmployeeid(String employeeid) {
		this.employeeid = employeeid;
	}

	public String getHuanName() {
		return huanName;
	}

	public void setHuanName(String huanName) {
		this.huanName = huanName;
	}

	public String getIntOid() {
		return intOid;
	}

	public void setIntOid(String intOid) {
		this.intOid = intOid;
	}

	public String getJid() {
		return jid;
	}

	public void setJid(String jid) {
		this.jid = jid;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getOid() {
		return oid;
	}

	public void setOid(String oid) {
		this.oid = oid;
	}

	public String getOnum() {
		return onum;
	}

	public void setOnum(String onum) {
		this.onum = onum;
	}

	public String getOutNum() {
		return outNum;
	}

	public void setOutNum(String outNum) {
		this.outNum = outNum;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getRid() {
		return rid;
	}

	public void setRid(String rid) {
		this.rid = rid;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getXgTel() {
		return xgTel;
	}

	public void setXgTel(String xgTel) {
		this.xgTel = xgTel;
	}

	public String getYuyueTime() {
		return yuyueTime;
	}

	public void setYuyueTime(String yuyueTime) {
		this.yuyueTime = yuyueTime;
	}

	/**
	 * Lowercase letter after get: under java.beans.Introspector rules this yields the property
	 * name aName, while an uppercase getAName would yield AName.
	 */
	public String getaName() {
		return aName;
	}

	public void setaName(String aName) {
		this.aName = aName;
	}

	/**
	 * Same naming pattern as getaName, so the bean property is fOid, matching the field.
	 */
	public String getfOid() {
		return fOid;
	}

	public void setfOid(String fOid) {
		this.fOid = fOid;
	}

	public String getfUidXg() {
		return fUidXg;
	}

	public void setfUidXg(String fUidXg) {
		this.fUidXg = fUidXg;
	}

	public String getpName() {
		return pName;
	}

	public void setpName(String pName) {
		this.pName = pName;
	}

	public String getpUid() {
		return pUid;
	}

	public void setpUid(String pUid) {
		this.pUid = pUid;
	}

	/**
	 * Property name rName under the same rule; keeping this exact casing keeps it matched to the
	 * field for Introspector-based mapping.
	 */
	public String getrName() {
		return rName;
	}

	public void setrName(String rName) {
		this.rName = rName;
	}

	public String getrPrice() {
		return rPrice;
	}

	public void setrPrice(String rPrice) {
		this.rPrice = rPrice;
	}

	public String getuNameKh() {
		return uNameKh;
	}

	/**
	 * Overwrites without checks, as every setter in this class does; passing null clears the
	 * value.
	 */
	public void setuNameKh(String uNameKh) {
		this.uNameKh = uNameKh;
	}
}
