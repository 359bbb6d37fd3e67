/*
 * Holds one flat record of seventy-two fields, each a private int, double or String, exposed
 * through a getter and setter pair, plus a toString that prints them all. No method computes,
 * checks or links fields: a setter overwrites only its own field, and a getter hands back exactly
 * what was stored. Until set, int fields read 0, the two coordinates read 0.0 and every String
 * reads null, so a zero cannot be told apart from a value never supplied. Pairs such as sex and
 * sexName, openid and openidOld, or rid and oldrid stay consistent only if callers set both.
 */
package com.talnevio.universalbrother.bean;

import java.io.Serializable;

/**
 * Serializable works here because every field is a primitive or a String. No serialVersionUID is
 * declared, so the runtime derives one from the class shape. Adding, removing or retyping a field
 * changes that value, and instances serialized earlier then fail to read back.
 */
public class RegisterOneBean implements Serializable{

    /**
     * uid is stored as an int, while most other identifiers in this class, such as aid, rid or
     * wid, are Strings. Code that compares ids across these fields must convert one side first.
     */
    private int uid;
    private int withdrawState;
    private String levelChangeTime;
    /**
     * deposit and balance are ints, but balanceSum, rechargeMoney, freezeIncome and freezeWithdraw
     * are Strings. Arithmetic across these amounts needs parsing first, and a String amount may be
     * null.
     */
    private int deposit;
    private String cityName;
    private String tel;
    private int score;
    /**
     * praise_volume, acc_volume and finish_volume keep their underscores in the accessor names
     * too, e.g. getPraise_volume, so the JavaBeans property names derived from them contain the
     * underscore. Renaming only the field leaves that property name as it was; renaming the
     * accessors changes it.
     */
    private String praise_volume;
    /**
     * The password is held as a plain String like every other text field, and toString includes it
     * in its output.
     */
    private String password;
    private String freezeWithdraw;
    private String reTime;
    private String acc_volume;
    private int balance;
    private String arears;
    /**
     * year is an int, unlike the time-like fields such as reTime, inTime and signTime, which are
     * unparsed Strings. No method here converts or validates any of them.
     */
    private int year;
    private String openid;
    /**
     * longitude and latitude are doubles that default to 0.0, so an unset position reads as the
     * point 0.0, 0.0 rather than as missing.
     */
    private double longitude;
    /**
     * dpids and dpid are separate fields, and no code ties one to the other; setting one leaves
     * the other as it was.
     */
    private String dpids;
    private String idcardpathFwd;
    private String addressNew;
    private String bankNum;
    /**
     * status and state are both ints stored independently; nothing here maps one onto the other.
     */
    private int status;
    private String inTime;
    private String sexName;
    private String daid;
    private String freezeIncome;
    private String companyLar;
    private String idcard;
    private String bankName;
    /**
     * isfull and ischeck are ints, not booleans, so their getters are getIsfull and getIscheck.
     * Any int can be stored in them, not just 0 or 1.
     */
    private int isfull;
    private String vocatName;
    private String bankOpen;
    private int ischeck;
    private String signTime;
    private String operationType;
    private String deid;
    private String finish_volume;
    private String referee;
    private double latitude;
    private String repairs;
    private String locationTime;
    private String idcardpathBac;
    private String punishTimes;
    private String dgid;
    /**
     * sex holds an int and sexName a String. setSex does not refresh sexName, so both must be set
     * together to stay in agreement.
     */
    private int sex;
    /**
     * data is a single String; any structure inside it is left to callers to interpret.
     */
    private String data;
    private int state;
    private String aid;
    private String dsid;
    /**
     * No code moves a value from openid into openidOld. A caller replacing openid must copy the
     * previous value itself if openidOld should hold it.
     */
    private String openidOld;
    private String name;
    private String dpid;
    private String deName;
    private String dvid;
    private String employeeid;
    private String alipayacc;
    private String wid;
    private String refereeId;
    private String rechargeMoney;
    private String pHead;
    private String balanceSum;
    private String machinecode;
    /**
     * pass is an int, separate from the String password field; the two are read and written
     * independently.
     */
    private int pass;
    private String gradeName;
    /**
     * skillPath2 and skillPath3 are declared before skillPath1, and toString follows declaration
     * order, so its output lists them as 2, 3, 1.
     */
    private String skillPath2;
    private String skillPath3;
    private String rid;
    private String skillPath1;
    private String getuicid;
    private String relievetime;
    /**
     * oldrid changes only through setOldrid; setRid leaves it untouched.
     */
    private String oldrid;
    private String freeTime;

    public int getUid() {
        return uid;
    }

    /**
     * Like every setter in this class, this stores the argument as given, with no range or null
     * check.
     */
    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getWithdrawState() {
        return withdrawState;
    }

    public void setWithdrawState(int withdrawState) {
        this.withdrawState = withdrawState;
    }

    public String getLevelChangeTime() {
        return levelChangeTime;
    }

    public void setLevelChangeTime(String levelChangeTime) {
        this.levelChangeTime = levelChangeTime;
    }

    public int getDeposit() {
        return deposit;
    }

    public void setDeposit(int deposit) {
        this.deposit = deposit;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getPraise_volume() {
        return praise_volume;
    }

    public void setPraise_volume(String praise_volume) {
        this.praise_volume = praise_volume;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getFreezeWithdraw() {
        return freezeWithdraw;
    }

    public void setFreezeWithdraw(String freezeWithdraw) {
        this.freezeWithdraw = freezeWithdraw;
    }

    public String getReTime() {
        return reTime;
    }

    public void setReTime(String reTime) {
        this.reTime = reTime;
    }

    public String getAcc_volume() {
        return acc_volume;
    }

    public void setAcc_volume(String acc_volume) {
        this.acc_volume = acc_volume;
    }

    /**
     * The balance is an int, so this field cannot hold a fractional part of an amount.
     */
    public int getBalance() {
        return balance;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public String getArears() {
        return arears;
    }

    public void setArears(String arears) {
        this.arears = arears;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getDpids() {
        return dpids;
    }

    public void setDpids(String dpids) {
        this.dpids = dpids;
    }

    public String getIdcardpathFwd() {
        return idcardpathFwd;
    }

    public void setIdcardpathFwd(String idcardpathFwd) {
        this.idcardpathFwd = idcardpathFwd;
    }

    public String getAddressNew() {
        return addressNew;
    }

    public void setAddressNew(String addressNew) {
        this.addressNew = addressNew;
    }

    public String getBankNum() {
        return bankNum;
    }

    public void setBankNum(String bankNum) {
        this.bankNum = bankNum;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getInTime() {
        return inTime;
    }

    public void setInTime(String inTime) {
        this.inTime = inTime;
    }

    public String getSexName() {
        return sexName;
    }

    public void setSexName(String sexName) {
        this.sexName = sexName;
    }

    public String getDaid() {
        return daid;
    }

    public void setDaid(String daid) {
        this.daid = daid;
    }

    public String getFreezeIncome() {
        return freezeIncome;
    }

    public void setFreezeIncome(String freezeIncome) {
        this.freezeIncome = freezeIncome;
    }

    public String getCompanyLar() {
        return companyLar;
    }

    public void setCompanyLar(String companyLar) {
        this.companyLar = companyLar;
    }

    public String getIdcard() {
        return idcard;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public int getIsfull() {
        return isfull;
    }

    public void setIsfull(int isfull) {
        this.isfull = isfull;
    }

    public String getVocatName() {
        return vocatName;
    }

    public void setVocatName(String vocatName) {
        this.vocatName = vocatName;
    }

    public String getBankOpen() {
        return bankOpen;
    }

    public void setBankOpen(String bankOpen) {
        this.bankOpen = bankOpen;
    }

    public int getIscheck() {
        return ischeck;
    }

    public void setIscheck(int ischeck) {
        this.ischeck = ischeck;
    }

    public String getSignTime() {
        return signTime;
    }

    public void setSignTime(String signTime) {
        this.signTime = signTime;
    }

    public String getOperationType() {
        return operationType;
    }

    public void setOperationType(String operationType) {
        this.operationType = operationType;
    }

    public String getDeid() {
        return deid;
    }

    public void setDeid(String deid) {
        this.deid = deid;
    }

    public String getFinish_volume() {
        return finish_volume;
    }

    public void setFinish_volume(String finish_volume) {
        this.finish_volume = finish_volume;
    }

    public String getReferee() {
        return referee;
    }

    public void setReferee(String referee) {
        this.referee = referee;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public String getRepairs() {
        return repairs;
    }

    public void setRepairs(String repairs) {
        this.repairs = repairs;
    }

    public String getLocationTime() {
        return locationTime;
    }

    public void setLocationTime(String locationTime) {
        this.locationTime = locationTime;
    }

    public String getIdcardpathBac() {
        return idcardpathBac;
    }

    public void setIdcardpathBac(String idcardpathBac) {
        this.idcardpathBac = idcardpathBac;
    }

    public String getPunishTimes() {
        return punishTimes;
    }

    public void setPunishTimes(String punishTimes) {
        this.punishTimes = punishTimes;
    }

    public String getDgid() {
        return dgid;
    }

    public void setDgid(String dgid) {
        this.dgid = dgid;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getDsid() {
        return dsid;
    }

    public void setDsid(String dsid) {
        this.dsid = dsid;
    }

    public String getOpenidOld() {
        return openidOld;
    }

    public void setOpenidOld(String openidOld) {
        this.openidOld = openidOld;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDpid() {
        return dpid;
    }

    public void setDpid(String dpid) {
        this.dpid = dpid;
    }

    public String getDeName() {
        return deName;
    }

    public void setDeName(String deName) {
        this.deName = deName;
    }

    public String getDvid() {
        return dvid;
    }

    public void setDvid(String dvid) {
        this.dvid = dvid;
    }

    public String getEmployeeid() {
        return employeeid;
    }

    public void setEmployeeid(String employeeid) {
        this.employeeid = employeeid;
    }

    public String getAlipayacc() {
        return alipayacc;
    }

    public void setAlipayacc(String alipayacc) {
        this.alipayacc = alipayacc;
    }

    public String getWid() {
        return wid;
    }

    public void setWid(String wid) {
        this.wid = wid;
    }

    public String getRefereeId() {
        return refereeId;
    }

    public void setRefereeId(String refereeId) {
        this.refereeId = refereeId;
    }

    public String getRechargeMoney() {
        return rechargeMoney;
    }

    public void setRechargeMoney(String rechargeMoney) {
        this.rechargeMoney = rechargeMoney;
    }

    /**
     * Under JavaBeans introspection, getPHead and setPHead yield the property name PHead, not
     * pHead, because a name whose first two letters are capitals keeps its case. Tools that bind
     * by property name see PHead, while the field itself is pHead.
     */
    public String getPHead() {
        return pHead;
    }

    public void setPHead(String pHead) {
        this.pHead = pHead;
    }

    public String getBalanceSum() {
        return balanceSum;
    }

    public void setBalanceSum(String balanceSum) {
        this.balanceSum = balanceSum;
    }

    public String getMachinecode() {
        return machinecode;
    }

    public void setMachinecode(String machinecode) {
        this.machinecode = machinecode;
    }

    public int getPass() {
        return pass;
    }

    public void setPass(int pass) {
        this.pass = pass;
    }

    public String getGradeName() {
        return gradeName;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }

    public String getSkillPath2() {
        return skillPath2;
    }

    public void setSkillPath2(String skillPath2) {
        this.skillPath2 = skillPath2;
    }

    public String getSkillPath3() {
        return skillPath3;
    }

    public void setSkillPath3(String skillPath3) {
        this.skillPath3 = skillPath3;
    }

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public String getSkillPath1() {
        return skillPath1;
    }

    public void setSkillPath1(String skillPath1) {
        this.skillPath1 = skillPath1;
    }

    /**
     * getGetuicid maps to the property name getuicid, since only the leading get is stripped and
     * the next letter is lowered.
     */
    public String getGetuicid() {
        return getuicid;
    }

    public void setGetuicid(String getuicid) {
        this.getuicid = getuicid;
    }

    public String getRelievetime() {
        return relievetime;
    }

    public void setRelievetime(String relievetime) {
        this.relievetime = relievetime;
    }

    public String getOldrid() {
        return oldrid;
    }

    public void setOldrid(String oldrid) {
        this.oldrid = oldrid;
    }

    public String getFreeTime() {
        return freeTime;
    }

    public void setFreeTime(String freeTime) {
        this.freeTime = freeTime;
    }

    /**
     * Builds one line in declaration order. int and double fields print bare, and String fields
     * print inside single quotes. A null String prints as 'null', the same text that a field
     * holding the four letters null would give. Every field is printed, password, idcard and
     * bankNum among them, and a new field appears here only if it is added by hand.
     */
    @Override
    public String toString() {
        // For example, with uid set to 7 and nothing else set, the output begins
        // RegisterOneBean{uid=7, withdrawState=0, levelChangeTime='null', deposit=0 and shows
        // longitude=0.0.
        return "RegisterOneBean{" +
                "uid=" + uid +
                ", withdrawState=" + withdrawState +
                ", levelChangeTime='" + levelChangeTime + '\'' +
                ", deposit=" + deposit +
                ", cityName='" + cityName + '\'' +
                ", tel='" + tel + '\'' +
                ", score=" + score +
                ", praise_volume='" + praise_volume + '\'' +
                ", password='" + password + '\'' +
                ", freezeWithdraw='" + freezeWithdraw + '\'' +
                ", reTime='" + reTime + '\'' +
                ", acc_volume='" + acc_volume + '\'' +
                ", balance=" + balance +
                ", arears='" + arears + '\'' +
                ", year=" + year +
                ", openid='" + openid + '\'' +
                ", longitude=" + longitude +
                ", dpids='" + dpids + '\'' +
                ", idcardpathFwd='" + idcardpathFwd + '\'' +
                ", addressNew='" + addressNew + '\'' +
                ", bankNum='" + bankNum + '\'' +
                ", status=" + status +
                ", inTime='" + inTime + '\'' +
                ", sexName='" + sexName + '\'' +
                ", daid='" + daid + '\'' +
                ", freezeIncome='" + freezeIncome + '\'' +
                ", companyLar='" + companyLar + '\'' +
                ", idcard='" + idcard + '\'' +
                ", bankName='" + bankName + '\'' +
                ", isfull=" + isfull +
                ", vocatName='" + vocatName + '\'' +
                ", bankOpen='" + bankOpen + '\'' +
                ", ischeck=" + ischeck +
                ", signTime='" + signTime + '\'' +
                ", operationType='" + operationType + '\'' +
                ", deid='" + deid + '\'' +
                ", finish_volume='" + finish_volume + '\'' +
                ", referee='" + referee + '\'' +
                ", latitude=" + latitude +
                ", repairs='" + repairs + '\'' +
                ", locationTime='" + locationTime + '\'' +
                ", idcardpathBac='" + idcardpathBac + '\'' +
                ", punishTimes='" + punishTimes + '\'' +
                ", dgid='" + dgid + '\'' +
                ", sex=" + sex +
                ", data='" + data + '\'' +
                ", state=" + state +
                ", aid='" + aid + '\'' +
                ", dsid='" + dsid + '\'' +
                ", openidOld='" + openidOld + '\'' +
                ", name='" + name + '\'' +
                ", dpid='" + dpid + '\'' +
                ", deName='" + deName + '\'' +
                ", dvid='" + dvid + '\'' +
                ", employeeid='" + employeeid + '\'' +
                ", alipayacc='" + alipayacc + '\'' +
                ", wid='" + wid + '\'' +
                ", refereeId='" + refereeId + '\'' +
                ", rechargeMoney='" + rechargeMoney + '\'' +
                ", pHead='" + pHead + '\'' +
                ", balanceSum='" + balanceSum + '\'' +
                ", machinecode='" + machinecode + '\'' +
                ", pass=" + pass +
                ", gradeName='" + gradeName + '\'' +
                ", skillPath2='" + skillPath2 + '\'' +
                ", skillPath3='" + skillPath3 + '\'' +
                ", rid='" + rid + '\'' +
                ", skillPath1='" + skillPath1 + '\'' +
                ", getuicid='" + getuicid + '\'' +
                ", relievetime='" + relievetime + '\'' +
                ", oldrid='" + oldrid + '\'' +
                ", freeTime='" + freeTime + '\'' +
                '}';
    }
}
