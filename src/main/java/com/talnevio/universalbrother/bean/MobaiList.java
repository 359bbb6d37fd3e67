/*
 * Serializable, mutable record of one order with its customer, address, pricing, payment and
 * settlement fields, each private and exposed through a plain getter and setter that assign
 * without checks. A new instance holds null in every String, 0 in downTime and distanceLimit, and
 * 0.0 in both coordinates. Money amounts and flags are kept as strings, so any arithmetic or
 * boolean test needs a conversion that this class does not perform. Many accessors capitalise the
 * letter after a one-letter prefix, such as getFOid for fOid, which makes the bean property name
 * differ from the field name.
 */
package com.talnevio.universalbrother.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape; adding, removing or
 * retyping a member changes it, and copies serialized before the change then fail to deserialize
 * with InvalidClassException.
 */
public class MobaiList implements Serializable {
	private String oid;
	private String accId;
	private String accName;
	private String jid;
	private String pid;
    private String fUidXg;
	/**
	 * Kept as a string; no code here turns it into a boolean or checks its allowed values.
	 */
	private String limiteFlag;
	private String captcha;
	private String storeId;
	private String dpid;
	/**
	 * Cost, coupon and the other amounts below are strings, so none of them can be summed here
	 * without parsing.
	 */
	private String costMaterial;//成本价
	private String coupon;//优惠卷
	private String consumptionAct;//促销条件
	private String employeeid;
	private String dgids;//等级ID
	private String aName;
	private String aNameFull;
	/**
	 * houseNumber, street, village and address are stored independently; no method here joins the
	 * parts into the full address.
	 */
	private String houseNumber;//楼栋号
	private String street;
	private String village;
	private String ori;
	private String bill;//发票
	/**
	 * Both coordinates default to 0.0, which looks the same as a real zero reading.
	 */
	private double longitude;//经度
	private double latitude;//纬度
	private String transactionId;//支付流水号
	private String address ; //详细地址
	private String advance ;
	private String aid;
	private String balanceState;//结算状态
	private String freezeIncome;// 冻结收益
	private String balanceTime;// 结算时间
	private String frozen;
	private String cashPay;//现金支付
	private String delayTime;
	private String huan ;
	private String huanName;
	/**
	 * Read flag held as text; getIsRead exposes it under the bean property isRead.
	 */
	private String isRead ; //是否阅读
	private String isadd;
	private String name ; //姓名
	private String oldRid ;
	private String priceUnit; //单位
	private String rTime ;
	private String rNameFull ;
	private String rName ;
	private String rPrice ;
	private String remark;
	/**
	 * Capitalised field name: the accessors still map to the bean property stringOid, while
	 * field-based mapping would see StringOid.
	 */
	private String StringOid;
	private String tel ; //电话
	private String uNameKh ;
	private String uNameXg ;
	private String uidKh ;
	private String uidXg ;
	private String rid ;
	private String onum ; //订单号
	private String outNum;//外部订单号
 	/**
 	 * A long here, while ACCOrder keeps downTime as a String; copying between them needs a
 	 * conversion.
 	 */
 	private long downTime;
	/**
	 * Primitive int, so it reads 0 until set and cannot express an absent limit.
	 */
	private int distanceLimit;
	private String picurl ;
	private String xgTel;
	private String commission;//佣金
	/**
	 * A string here, while ACCOrder holds cost as a Float.
	 */
	private String cost;//成本
	private String surcharge; //附加费
	private String poundage; //手续费
	private String yuyueTime;
	/**
	 * payTime, balanceTime and the other time fields are plain strings with no format enforced
	 * here.
	 */
	private String payTime;
	private String refereeXg;
	private String seckillTime;
	private String addUid;
	private String storeCardPay;
	private String fOid;
	private String fRname;
	private String pName;
	private String pUid;
	private String sign;

	public String getOid() {
		return oid;
	}
	public void setOid(String oid) {
		this.oid = oid;
	}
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
	public String getStoreId() {
		return storeId;
	}
	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}
	public String getSeckillTime() {
		return seckillTime;
	}
	public void setSeckillTime(String seckillTime) {
		this.seckillTime = seckillTime;
	}
	public String getAddUid() {
		return addUid;
	}
	public void setAddUid(String addUid) {
		this.addUid = addUid;
	}
	public String getStoreCardPay() {
		return storeCardPay;
	}
	public void setStoreCardPay(String storeCardPay) {
		this.storeCardPay = storeCardPay;
	}
	/**
	 * Capital R after F in getFRname gives the bean property FRname under java.beans.Introspector
	 * rules, not the field name fRname.
	 */
	public String getFRname() {
		return fRname;
	}
	public void setFRname(String fRname) {
		this.fRname = fRname;
	}
	/**
	 * Two leading capitals mean Introspector keeps the name as is, so the bean property is FOid;
	 * ACCOrder's getfOid yields fOid instead.
	 */
	public String getFOid() {
		return fOid;
	}
	public void setFOid(String fOid) {
		this.fOid = fOid;
	}
	public String getJid() {
		return jid;
	}
	public void setJid(String jid) {
		this.jid = jid;
	}
	public String getPid() {
		return pid;
	}
	public void setPid(String pid) {
		this.pid = pid;
	}
	public String getFUidXg() {
		return fUidXg;
	}
	public void setFUidXg(String fUidXg) {
		this.fUidXg = fUidXg;
	}
	public String getLimiteFlag() {
		return limiteFlag;
	}
	public void setLimiteFlag(String limiteFlag) {
		this.limiteFlag = limiteFlag;
	}
	public String getCaptcha() {
		return captcha;
	}
	public void setCaptcha(String captcha) {
		this.captcha = captcha;
	}
	public String getDpid() {
		return dpid;
	}
	public void setDpid(String dpid) {
		this.dpid = dpid;
	}
	public String getCostMaterial() {
		return costMaterial;
	}
	public void setCostMaterial(String costMaterial) {
		this.costMaterial = costMaterial;
	}
	public String getCoupon() {
		return coupon;
	}
	public void setCoupon(String coupon) {
		this.coupon = coupon;
	}
	public String getConsumptionAct() {
		return consumptionAct;
	}
	public void setConsumptionAct(String consumptionAct) {
		this.consumptionAct = consumptionAct;
	}
	public String getEmployeeid() {
		return employeeid;
	}
	public void setEmployeeid(String employeeid) {
		this.employeeid = employeeid;
	}
	public String getDgids() {
		return dgids;
	}
	public void setDgids(String dgids) {
		this.dgids = dgids;
	}
	/**
	 * Same rule: the property becomes AName, whereas ACCOrder's getaName exposes aName.
	 */
	public String getAName() {
		return aName;
	}
	public void setAName(String aName) {
		this.aName = aName;
	}
	public String getANameFull() {
		return aNameFull;
	}
	public void setANameFull(String aNameFull) {
		this.aNameFull = aNameFull;
	}
	public String getHouseNumber() {
		return houseNumber;
	}
	public void setHouseNumber(String houseNumber) {
		this.houseNumber = houseNumber;
	}
	public String getStreet() {
		return street;
	}
	public void setStreet(String street) {
		this.street = street;
	}
	public String getVillage() {
		return village;
	}
	public void setVillage(String village) {
		this.village = village;
	}
	public String getOri() {
		return ori;
	}
	public void setOri(String ori) {
		this.ori = ori;
	}
	public String getBill() {
		return bill;
	}
	public void setBill(String bill) {
		this.bill = bill;
	}
	public double getLongitude() {
		return longitude;
	}
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	public double getLatitude() {
		return latitude;
	}
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	public String getTransactionId() {
		return transactionId;
	}
	public void setTransactionId(String transactionId) {
		this.transactionId = transactionId;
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
	public String getAid() {
		return aid;
	}
	public void setAid(String aid) {
		this.aid = aid;
	}
	public String getBalanceState() {
		return balanceState;
	}
	public void setBalanceState(String balanceState) {
		this.balanceState = balanceState;
	}
	public String getFreezeIncome() {
		return freezeIncome;
	}
	public void setFreezeIncome(String freezeIncome) {
		this.freezeIncome = freezeIncome;
	}
	public String getBalanceTime() {
		return balanceTime;
	}
	public void setBalanceTime(String balanceTime) {
		this.balanceTime = balanceTime;
	}
	public String getFrozen() {
		return frozen;
	}
	public void setFrozen(String frozen) {
		this.frozen = frozen;
	}
	public String getCashPay() {
		return cashPay;
	}
	public void setCashPay(String cashPay) {
		this.cashPay = cashPay;
	}
	public String getDelayTime() {
		return delayTime;
	}
	public void setDelayTime(String delayTime) {
		this.delayTime = delayTime;
	}
	public String getHuan() {
		return huan;
	}
	public void setHuan(String huan) {
		this.huan = huan;
	}
	public String getHuanName() {
		return huanName;
	}
	public void setHuanName(String huanName) {
		this.huanName = huanName;
	}
	public String getIsRead() {
		return isRead;
	}
	public void setIsRead(String isRead) {
		this.isRead = isRead;
	}
	public String getIsadd() {
		return isadd;
	}
	public void setIsadd(String isadd) {
		this.isadd = isadd;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getOldRid() {
		return oldRid;
	}
	public void setOldRid(String oldRid) {
		this.oldRid = oldRid;
	}
	public String getPriceUnit() {
		return priceUnit;
	}
	public void setPriceUnit(String priceUnit) {
		this.priceUnit = priceUnit;
	}
	/**
	 * getRTime, getRName, getRNameFull and getRPrice all follow the capitalised pattern, giving
	 * properties RTime, RName, RNameFull and RPrice.
	 */
	public String getRTime() {
		return rTime;
	}
	public void setRTime(String rTime) {
		this.rTime = rTime;
	}
	public String getRNameFull() {
		return rNameFull;
	}
	public void setRNameFull(String rNameFull) {
		this.rNameFull = rNameFull;
	}
	public String getRName() {
		return rName;
	}
	public void setRName(String rName) {
		this.rName = rName;
	}
	public String getRPrice() {
		return rPrice;
	}
	public void setRPrice(String rPrice) {
		this.rPrice = rPrice;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getStringOid() {
		return StringOid;
	}
	/**
	 * The parameter differs from the field only in case, so the plain assignment targets StringOid
	 * without needing this.
	 */
	public void setStringOid(String stringOid) {
		StringOid = stringOid;
	}
	public String getTel() {
		return tel;
	}
	public void setTel(String tel) {
		this.tel = tel;
	}
	/**
	 * Property names come out as UNameKh and UNameXg, while uidKh and uidXg keep their field names
	 * because their second letters are lowercase.
	 */
	public String getUNameKh() {
		return uNameKh;
	}
	public void setUNameKh(String uNameKh) {
		this.uNameKh = uNameKh;
	}
	public String getUNameXg() {
		return uNameXg;
	}
	public void setUNameXg(String uNameXg) {
		this.uNameXg = uNameXg;
	}
	public String getUidKh() {
		return uidKh;
	}
	public void setUidKh(String uidKh) {
		this.uidKh = uidKh;
	}
	public String getUidXg() {
		return uidXg;
	}
	public void setUidXg(String uidXg) {
		this.uidXg = uidXg;
	}
	public String getRid() {
		return rid;
	}
	public void setRid(String rid) {
		this.rid = rid;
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
	/**
	 * Returns the raw long; the class attaches no unit to it and performs no countdown itself.
	 */
	public long getDownTime() {
		return downTime;
	}
	/**
	 * Overwrites without checks; nothing keeps downTime non-negative.
	 */
	public void setDownTime(long downTime) {
		this.downTime = downTime;
	}
	public int getDistanceLimit() {
		return distanceLimit;
	}
	public void setDistanceLimit(int distanceLimit) {
		this.distanceLimit = distanceLimit;
	}
	public String getPicurl() {
		return picurl;
	}
	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}
	public String getXgTel() {
		return xgTel;
	}
	public void setXgTel(String xgTel) {
		this.xgTel = xgTel;
	}
	public String getCommission() {
		return commission;
	}
	public void setCommission(String commission) {
		this.commission = commission;
	}
	public String getCost() {
		return cost;
	}
	/**
	 * Accepts any string, including null or non-numeric text, since no parsing happens here.
	 */
	public void setCost(String cost) {
		this.cost = cost;
	}
	public String getSurcharge() {
		return surcharge;
	}
	public void setSurcharge(String surcharge) {
		this.surcharge = surcharge;
	}
	public String getPoundage() {
		return poundage;
	}
	public void setPoundage(String poundage) {
		this.poundage = poundage;
	}
	public String getYuyueTime() {
		return yuyueTime;
	}
	public void setYuyueTime(String yuyueTime) {
		this.yuyueTime = yuyueTime;
	}
	public String getPayTime() {
		return payTime;
	}
	public void setPayTime(String payTime) {
		this.payTime = payTime;
	}
	public String getRefereeXg() {
		return refereeXg;
	}
	public void setRefereeXg(String refereeXg) {
		this.refereeXg = refereeXg;
	}
	/**
	 * getPName and getPUid likewise expose properties PName and PUid, not pName and pUid.
	 */
	public String getPName() {
		return pName;
	}
	public void setPName(String pName) {
		this.pName = pName;
	}
	public String getPUid() {
		return pUid;
	}
	public void setPUid(String pUid) {
		this.pUid = pUid;
	}
	public String getSign() {
		return sign;
	}
	/**
	 * Like every setter in this class, overwrites without checks; null clears the value.
	 */
	public void setSign(String sign) {
		this.sign = sign;
	}
}
