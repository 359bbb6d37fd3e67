/*
 * Mutable record for one insurance entry: policyholder details in the insure-prefixed fields,
 * insured-person details in the unprefixed ones, plus policy and status data. Every field is
 * private and reached through a getter and setter that assign without checks, so a new instance
 * holds null in each String and 0 in id. Nothing here derives one field from another or enforces
 * an order of setter calls.
 */
package com.talnevio.universalbrother.bean;

public class Insured {
	/*      保险id（id）
	        保险方案id（PolicyId）
	        会员id（uidXg）
	        签名（sign）
	        投保关系人姓名（Insurename）
	        投保关系人证件类型（InsureIdType）
	        投保关系人证件号(InsureIdNumber)
	        投保关系人地址（InsureAddress）
	        投保关系人联系电话（InsureCellphone）
	        投保关系人邮箱（InsureEmail）
	        和被保险人与投保人关系（Copy）
	       	被保人客户姓名（UserName）
	        被保人证件类型（IdType）
	        被保人证件号（IdNumber）
	       	被保人地址(Address)
	        被保人联系电话CellPhone）
	        被保人邮箱(Email)
	        被保人工种（WorkType）*/

	private String oid;
	private String  uidXg;
	/**
	 * Stored exactly as set; no method here computes or verifies it.
	 */
	private String  sign;
	private String  insureName;
	private String  insureIdType;
	private String  insureIdNumber;
	private String  insureAddress;
	private String  insureCellphone;
	private String  insureEmail;
	/**
	 * Free text; no code here copies the insure fields into the insured-person fields or checks
	 * that they agree.
	 */
	private String  copy;
	/**
	 * Holds what the block comment calls UserName; the accessors use getUsername, so the bean
	 * property is username.
	 */
	private String  username;
	private String  idType;
	private String  idNumber;
	private String  address;
	private String  cellphone;
	private String  email;
	private String  workType;
	/**
	 * The only primitive field: it reads 0 until set, so a zero id cannot be told apart from an
	 * unset one.
	 */
	private int    id;
	private String policyContent;
	private String orderSn;
	private String status;
	private String remark;
	private String iresult;
	/**
	 * Times and dates are kept as raw strings; no parsing or format check happens here, so readers
	 * and writers must agree on the format.
	 */
	private String terminalTime;
	private String insuredDate;
	/**
	 * effectiveTime and terminalTime are separate strings; nothing here checks that one precedes
	 * the other.
	 */
	private String effectiveTime;
	private String rpId;
	private String policyId;
	private String cityName;
	private String companyId;

	/**
	 * These four accessor pairs sit ahead of the rest but behave identically: plain read and plain
	 * assignment.
	 */
	public String getCellphone() {
		return cellphone;
	}

	public void setCellphone(String cellphone) {
		this.cellphone = cellphone;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getCompanyId() {
		return companyId;
	}

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	public String getRpId() {
		return rpId;
	}

	public void setRpId(String rpId) {
		this.rpId = rpId;
	}

	public String getOid() {
		return oid;
	}
	public void setOid(String oid) {
		this.oid = oid;
	}
	public String getUidXg() {
		return uidXg;
	}
	public void setUidXg(String uidXg) {
		this.uidXg = uidXg;
	}
	public String getSign() {
		return sign;
	}
	public void setSign(String sign) {
		this.sign = sign;
	}
	public String getInsureName() {
		return insureName;
	}
	public void setInsureName(String insureName) {
		this.insureName = insureName;
	}
	public String getInsureIdType() {
		return insureIdType;
	}
	public void setInsureIdType(String insureIdType) {
		this.insureIdType = insureIdType;
	}
	public String getInsureIdNumber() {
		return insureIdNumber;
	}
	public void setInsureIdNumber(String insureIdNumber) {
		this.insureIdNumber = insureIdNumber;
	}
	public String getInsureAddress() {
		return insureAddress;
	}
	public void setInsureAddress(String insureAddress) {
		this.insureAddress = insureAddress;
	}
	public String getInsureCellphone() {
		return insureCellphone;
	}
	public void setInsureCellphone(String insureCellphone) {
		this.insureCellphone = insureCellphone;
	}
	public String getInsureEmail() {
		return insureEmail;
	}
	public void setInsureEmail(String insureEmail) {
		this.insureEmail = insureEmail;
	}
	public String getCopy() {
		return copy;
	}
	public void setCopy(String copy) {
		this.copy = copy;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getIdType() {
		return idType;
	}
	public void setIdType(String idType) {
		this.idType = idType;
	}
	public String getIdNumber() {
		return idNumber;
	}
	public void setIdNumber(String idNumber) {
		this.idNumber = idNumber;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getWorkType() {
		return workType;
	}
	public void setWorkType(String workType) {
		this.workType = workType;
	}
	public String getPolicyContent() {
		return policyContent;
	}
	public void setPolicyContent(String policyContent) {
		this.policyContent = policyContent;
	}
	public String getOrderSn() {
		return orderSn;
	}
	public void setOrderSn(String orderSn) {
		this.orderSn = orderSn;
	}
	public String getPolicyId() {
		return policyId;
	}
	public void setPolicyId(String policyId) {
		this.policyId = policyId;
	}
	/**
	 * Returns the primitive, so callers never see null here, unlike every other getter in the
	 * class.
	 */
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getIresult() {
		return iresult;
	}

	public void setIresult(String iresult) {
		this.iresult = iresult;
	}

	public String getTerminalTime() {
		return terminalTime;
	}

	public void setTerminalTime(String terminalTime) {
		this.terminalTime = terminalTime;
	}

	public String getInsuredDate() {
		return insuredDate;
	}

	public void setInsuredDate(String insuredDate) {
		this.insuredDate = insuredDate;
	}

	public String getEffectiveTime() {
		return effectiveTime;
	}

	/**
	 * Like every setter here, overwrites without checks; passing null clears the value.
	 */
	public void setEffectiveTime(String effectiveTime) {
		this.effectiveTime = effectiveTime;
	}
}
