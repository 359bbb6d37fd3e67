package com.talnevio.universalbrother.bean;

import java.util.Date;

/**
 * Mutable bean with a no-argument constructor and a getter and setter for each field. Most String
 * setters trim surrounding whitespace and keep null as null. The constructors never trim, so a
 * value passed to a constructor is stored exactly as given.
 */
public class UserXg {
	/**
	 * ID
	 */
	private String aid;

	/**
	 * 昵称
	 */
	private String name;

	/**
	 * 手机号
	 */
	private String tel;

	private String dpid;

	/**
	 * 密码
	 */
	private String password;

	/**
	 * 性别(1男2女)
	 */
	private Integer sex;

	/**
	 * 年龄
	 */
	private Integer year;

	/**
	 * 所在区域ID(1中国)
	 */
	private String dvid;

	/**
	 * 余额
	 */
	private Float balance = (float) 0.0;

	private Date signTime;

	private String getuicid;

	/**
	 * 银行卡号
	 */
	private Integer bankNum;

	/**
	 * 开户行地址
	 */
	private String bankOpen;

	/**
	 * 银行名
	 */
	private String bankName;

	private String employeeid;

	private String openid;

	/**
	 * 1为已认证
	 */
	private Integer ischeck;

	/**
	 * 身份证
	 */
	private String idcard;

	/**
	 * 身份证正面地址
	 */
	private String idcardpathFwd;

	/**
	 * 身份证背面地址
	 */
	private String idcardpathBac;

	/**
	 * 工种ID
	 */
	private String wid;

	/**
	 * 自由活动时间
	 */
	private String freeTime;

	/**
	 * 进入所在街道ID(经度)
	 */
	private String dsid;

	/**
	 * 上一次进入所在街道ID(经度)
	 */
	private String daid;

	/**
	 * 技能证1
	 */
	private String skillPath1;

	/**
	 * 技能证2
	 */
	private String skillPath2;

	/**
	 * 技能证3
	 */
	private String skillPath3;

	/**
	 * 审核人员id
	 */
	private String rid;

	/**
	 * 现居地址
	 */
	private String addressNew;

	private String dgid;

	private Integer isfull;

	/**
	 * 转包id,0为未转包，存在为转包给他人
	 */
	private String deid;

	private Integer refereeId;

	private Integer uid;

	/**
	 * 以前的Openid
	 */
	private String openidOld;

	/**
	 * 以前的pHead
	 */
	private String pHead;

	private Date reTime;

	private Date inTime;

	/**
	 * Leaves every field null except balance, which starts at 0.0f from its initializer.
	 */
	public UserXg(){
		super();
	}

	/**
	 * Sets only the six registration fields and stores them untrimmed, unlike the matching
	 * setters. For example, a tel of " 123 " keeps its spaces here but would become "123" through
	 * setTel. Balance stays 0.0f and everything else stays null.
	 */
	public UserXg(String name, Integer sex, Integer year, String dvid, String tel, String password){
		super();
		this.name = name;
		this.sex = sex;
		this.year = year;
		this.dvid = dvid;
		this.tel = tel;
		this.password = password;
	}

	/**
	 * Same as the six-argument constructor, plus idcard. It is also stored untrimmed.
	 */
	public UserXg(String name, Integer sex, Integer year, String dvid, String tel, String password, String idcard){
		super();
		this.name = name;
		this.sex = sex;
		this.year = year;
		this.dvid = dvid;
		this.tel = tel;
		this.password = password;
		this.idcard = idcard;
	}

	/**
	 * @return aid ID
	 */
	public String getAid() {
		return aid;
	}

	/**
	 * @return name 昵称
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return tel 手机号
	 */
	public String getTel() {
		return tel;
	}

	public String getDpid() {
		return dpid;
	}

	/**
	 * @return password 密码
	 */
	public String getPassword() {
		return password;
	}

	/**
	 * @return sex 性别(1男2女)
	 */
	public Integer getSex() {
		return sex;
	}

	/**
	 * @return year 年龄
	 */
	public Integer getYear() {
		return year;
	}

	/**
	 * @return dvid 所在区域ID(1中国)
	 */
	public String getDvid() {
		return dvid;
	}

	/**
	 * @return balance 余额
	 */
	public Float getBalance() {
		return balance;
	}

	public Date getSignTime() {
		return signTime;
	}

	public String getGetuicid() {
		return getuicid;
	}

	/**
	 * @return bank_num 银行卡号
	 */
	public Integer getBankNum() {
		return bankNum;
	}

	/**
	 * @return bank_open 开户行地址
	 */
	public String getBankOpen() {
		return bankOpen;
	}

	/**
	 * @return bank_name 银行名
	 */
	public String getBankName() {
		return bankName;
	}

	public String getEmployeeid() {
		return employeeid;
	}

	public String getOpenid() {
		return openid;
	}

	/**
	 * @return ischeck 1为已认证
	 */
	public Integer getIscheck() {
		return ischeck;
	}

	/**
	 * @return idcard 身份证
	 */
	public String getIdcard() {
		return idcard;
	}

	/**
	 * @return idcard_path_fwd 身份证正面地址
	 */
	public String getIdcardpathFwd() {
		return idcardpathFwd;
	}

	/**
	 * @return idcard_path_bac 身份证背面地址
	 */
	public String getIdcardpathBac() {
		return idcardpathBac;
	}

	/**
	 * @return wid 工种ID
	 */
	public String getWid() {
		return wid;
	}

	/**
	 * @return free_time 自由活动时间
	 */
	public String getFreeTime() {
		return freeTime;
	}

	/**
	 * @return dsid 进入所在街道ID(经度)
	 */
	public String getDsid() {
		return dsid;
	}

	/**
	 * @return daid 上一次进入所在街道ID(经度)
	 */
	public String getDaid() {
		return daid;
	}

	/**
	 * @return skill_path1 技能证1
	 */
	public String getSkillPath1() {
		return skillPath1;
	}

	/**
	 * @return skill_path2 技能证2
	 */
	public String getSkillPath2() {
		return skillPath2;
	}

	/**
	 * @return skill_path3 技能证3
	 */
	public String getSkillPath3() {
		return skillPath3;
	}

	/**
	 * @return rid 审核人员id
	 */
	public String getRid() {
		return rid;
	}

	/**
	 * @return address_new 现居地址
	 */
	public String getAddressNew() {
		return addressNew;
	}

	public String getDgid() {
		return dgid;
	}

	public Integer getIsfull() {
		return isfull;
	}

	/**
	 * @return deid 转包id,0为未转包，存在为转包给他人
	 */
	public String getDeid() {
		return deid;
	}

	public Integer getRefereeId() {
		return refereeId;
	}

	public Integer getUid() {
		return uid;
	}

	/**
	 * @return openid_old 以前的Openid
	 */
	public String getOpenidOld() {
		return openidOld;
	}

	/**
	 * @return p_head 以前的pHead
	 */
	public String getpHead() {
		return pHead;
	}

	public Date getReTime() {
		return reTime;
	}

	public Date getInTime() {
		return inTime;
	}

	/**
	 * @param aid ID
	 */
	public void setAid(String aid) {
		// A whitespace-only value becomes an empty string, not null, and null stays null. Every
		// other trimming String setter in this class follows the same rule.
		this.aid = aid == null ? null : aid.trim();
	}

	/**
	 * @param name 昵称
	 */
	public void setName(String name) {
		this.name = name == null ? null : name.trim();
	}

	/**
	 * @param tel 手机号
	 */
	public void setTel(String tel) {
		this.tel = tel == null ? null : tel.trim();
	}

	public void setDpid(String dpid) {
		this.dpid = dpid == null ? null : dpid.trim();
	}

	/**
	 * @param password 密码
	 */
	public void setPassword(String password) {
		// Leading and trailing spaces are dropped before storing, so " abc " and "abc" end up as
		// the same stored password.
		this.password = password == null ? null : password.trim();
	}

	/**
	 * @param sex 性别(1男2女)
	 */
	public void setSex(Integer sex) {
		// No range check, so values other than 1 or 2 are stored as given.
		this.sex = sex;
	}

	/**
	 * @param year 年龄
	 */
	public void setYear(Integer year) {
		this.year = year;
	}

	/**
	 * @param dvid 所在区域ID(1中国)
	 */
	public void setDvid(String dvid) {
		this.dvid = dvid == null ? null : dvid.trim();
	}

	/**
	 * @param balance 余额
	 */
	public void setBalance(Float balance) {
		// Accepts null, which replaces the 0.0f default, so readers of getBalance cannot assume a
		// non-null value.
		this.balance = balance;
	}

	public void setSignTime(Date signTime) {
		this.signTime = signTime;
	}

	/**
	 * Unlike most String setters here, this stores the value without trimming.
	 */
	public void setGetuicid(String getuicid) {
		this.getuicid = getuicid;
	}

	/**
	 * @param bankNum 银行卡号
	 */
	public void setBankNum(Integer bankNum) {
		this.bankNum = bankNum;
	}

	/**
	 * @param bankOpen 开户行地址
	 */
	public void setBankOpen(String bankOpen) {
		this.bankOpen = bankOpen == null ? null : bankOpen.trim();
	}

	/**
	 * @param bankName 银行名
	 */
	public void setBankName(String bankName) {
		this.bankName = bankName == null ? null : bankName.trim();
	}

	public void setEmployeeid(String employeeid) {
		this.employeeid = employeeid == null ? null : employeeid.trim();
	}

	public void setOpenid(String openid) {
		this.openid = openid == null ? null : openid.trim();
	}

	/**
	 * @param ischeck 1为已认证
	 */
	public void setIscheck(Integer ischeck) {
		// No range check, so any Integer, including null, is stored as given.
		this.ischeck = ischeck;
	}

	/**
	 * @param idcard 身份证
	 */
	public void setIdcard(String idcard) {
		this.idcard = idcard == null ? null : idcard.trim();
	}

	/**
	 * @param idcardpathFwd 身份证正面地址
	 */
	public void setIdcardpathFwd(String idcardpathFwd) {
		// The ID-card path setters and the three skill path setters store values untrimmed, unlike
		// the other String setters.
		this.idcardpathFwd = idcardpathFwd;
	}

	/**
	 * @param idcardpathBac 身份证背面地址
	 */
	public void setIdcardpathBac(String idcardpathBac) {
		this.idcardpathBac = idcardpathBac;
	}

	/**
	 * @param wid 工种ID
	 */
	public void setWid(String wid) {
		this.wid = wid == null ? null : wid.trim();
	}

	/**
	 * @param freeTime 自由活动时间
	 */
	public void setFreeTime(String freeTime) {
		this.freeTime = freeTime == null ? null : freeTime.trim();
	}

	/**
	 * @param dsid 进入所在街道ID(经度)
	 */
	public void setDsid(String dsid) {
		this.dsid = dsid == null ? null : dsid.trim();
	}

	/**
	 * @param daid 上一次进入所在街道ID(经度)
	 */
	public void setDaid(String daid) {
		this.daid = daid == null ? null : daid.trim();
	}

	/**
	 * @param skillPath1 技能证1
	 */
	public void setSkillPath1(String skillPath1) {
		this.skillPath1 = skillPath1;
	}

	/**
	 * @param skillPath2 技能证2
	 */
	public void setSkillPath2(String skillPath2) {
		this.skillPath2 = skillPath2;
	}

	/**
	 * @param skillPath3 技能证3
	 */
	public void setSkillPath3(String skillPath3) {
		this.skillPath3 = skillPath3;
	}

	/**
	 * @param rid 审核人员id
	 */
	public void setRid(String rid) {
		this.rid = rid == null ? null : rid.trim();
	}

	/**
	 * @param addressNew 现居地址
	 */
	public void setAddressNew(String addressNew) {
		this.addressNew = addressNew == null ? null : addressNew.trim();
	}

	public void setDgid(String dgid) {
		this.dgid = dgid == null ? null : dgid.trim();
	}

	public void setIsfull(Integer isfull) {
		this.isfull = isfull;
	}

	/**
	 * @param deid 转包id,0为未转包，存在为转包给他人
	 */
	public void setDeid(String deid) {
		// The value is trimmed only, so " 0 " is stored as "0", and null stays null rather than
		// becoming "0".
		this.deid = deid == null ? null : deid.trim();
	}

	public void setRefereeId(Integer refereeId) {
		this.refereeId = refereeId;
	}

	public void setUid(Integer uid) {
		this.uid = uid;
	}

	/**
	 * @param openidOld 以前的Openid
	 */
	public void setOpenidOld(String openidOld) {
		this.openidOld = openidOld == null ? null : openidOld.trim();
	}

	/**
	 * @param pHead 以前的pHead
	 */
	public void setpHead(String pHead) {
		this.pHead = pHead == null ? null : pHead.trim();
	}

	public void setReTime(Date reTime) {
		this.reTime = reTime;
	}

	public void setInTime(Date inTime) {
		this.inTime = inTime;
	}
}
