/*
 * Carries one order as a serializable set of public fields, most of them strings. Each of several
 * positional constructors fills a different subset of fields and leaves the rest at their declared
 * defaults. Every constructor applies the same rules: orderMoney and remark keep their defaults
 * unless the argument is non-empty, cost and cost_material keep "0" only when the argument is
 * exactly "", and lat and lng are parsed into geoLat and geoLng when non-empty. Since nearly every
 * parameter is a String, callers must match the exact argument order, because two swapped values
 * still compile.
 */
package com.talnevio.universalbrother.bean;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 订单类,积压订单或普通订单
 */
public class OrderInfo implements Serializable {
	public String orderId = null;// orderId
	public String onum = null;
	public String pid = null;
	public String dpid = null; //抢单id
	public String storedId=null;  //自定义抢单id
	public String khid = null; // 客户id
	public String accid = null; //账户id
	public String accName=null;//账户名
	public String rid = null;
	public String orderTitile = null;// 订单题目，用于展示订单列表
	public String orderFixTime = null;// 订单指定时间
	public String orderPublishTime = null;// 时间发布时间
	public String xgName = null;// 超管id
	public String khName = null;// 客户名称
	/**
	 * Default kept whenever a constructor receives a null or empty orderMoney; setOrderMoney skips
	 * that check and stores whatever it is given.
	 */
	public String orderMoney = "面议";// 订单报总价
	public String orderAddress = null;// 订单地址
	/**
	 * Keeps "0" only when a constructor gets exactly "". A null argument passes the equals check
	 * and replaces the default with null. Example: cost "" leaves "0", cost null leaves null, and
	 * cost "35" stores "35".
	 */
	public String cost = "0"; // 费用及单价
	/**
	 * Follows the same rule as cost: only an exact "" keeps "0", while null overwrites it.
	 */
	public String cost_material = "0"; // 辅材费单价
	public String orderState = null;// 订单状态
	public String tel = null; // 客户电话
	public String serviceType = null; // 服务类型。1星品特惠，2星品特卖，3普通服务
	/**
	 * Replaced only by a non-empty remark argument, so null and "" both keep the default.
	 */
	public String remark = "无";// remark
	public String yuyueTime = null;// yuyue
	public String bit1 = null;// bit1
	public String bit2 = null;// bit2
	public String bit3 = null;// bit3（积压订单是下单时间，普通订单是增加该状态时间）
	public String hasRead = null;// 是否已经阅读
	public String orderCity = null; // orderCity
	/**
	 * Stays 0 unless a constructor receives a non-empty lat string, which Double.parseDouble
	 * converts. A non-numeric string such as "abc" throws NumberFormatException out of the
	 * constructor. geoLng follows the same rule with lng.
	 */
	public double geoLat = 0;
	public double geoLng = 0;
	/**
	 * Assigned only by the three constructors that take accid as their first argument; every other
	 * constructor leaves it null.
	 */
	public String pUid = null;
	/**
	 * None of the constructors assign hasDead, downtime or show, so these fields hold their
	 * defaults until the public fields are written directly.
	 */
	public boolean hasDead = false; // 是否已超时
	public String downtime = ""; // 停止时间
	public boolean show = false; // 是否尝试显示'立即带走'
	public String seckillTime;//秒杀时间
	public String distanceLimit;//距离限制
	public String commission;
	public String dgids;
	public String surcharge;
	public String advance;
	//保存时间限定标记
	public String limiteFlag=null;
	//保存订单类型
	public String type;
	//保存sku； 0 非sku订单； 1 为sku订单
	public String skuType;
	//保存支付方式：0 不需要在线支付，1 需要在线支付
	public String payType;
	//保存结束方式：0 在线完结，1 线下完结
	public String endType;
	//保存费用类型：0 固定价格，1 工时价格
	public String costType;
	//保存辅材费类型：0 固定价格，1 工时价格
	public String costMaterialType;
	//保存智保类型：0 固定价格，1 工时价格
	public String surchargeType;
	public String cashPay;
	public String balanceState;
	public String freezeIncome;
	public int aid;
	/**
	 * huan, ori, address and position are never set by a constructor here, and they keep 0 or null
	 * until written directly.
	 */
	public int huan;
	public int ori;
	public String address;
	public String position;
	//保存工时费的构成
	public String costMaterialDetails;
	//保存智保费的构成
	public String surchargeDetails;
	//保存报价单
	public String quoteDetails;
	public String quoteUrl;

	/**
	 * After construction alone, this is either the caller's non-empty amount or the default text.
	 */
	public String getOrderMoney() {
		return orderMoney;
	}

	/**
	 * Stores the argument as is, without the empty check the constructors apply, so null or ""
	 * replaces the current value.
	 */
	public void setOrderMoney(String orderMoney) {
		this.orderMoney = orderMoney;
	}

	/**
	 * Builds the text by concatenation, so null fields print as null; strings are wrapped in
	 * single quotes, while numbers and booleans are not. aid, huan, ori, address and position are
	 * not included.
	 */
	@Override
	public String toString() {
		return "OrderInfo{" +
				"cashPay='" + cashPay + '\'' +
				", balanceState='" + balanceState + '\'' +
				", freezeIncome='" + freezeIncome + '\'' +
				", orderId='" + orderId + '\'' +
				", onum='" + onum + '\'' +
				", pid='" + pid + '\'' +
				", dpid='" + dpid + '\'' +
				", storedId='" + storedId + '\'' +
				", khid='" + khid + '\'' +
				", accid='" + accid + '\'' +
				", accName='" + accName + '\'' +
				", rid='" + rid + '\'' +
				", orderTitile='" + orderTitile + '\'' +
				", orderFixTime='" + orderFixTime + '\'' +
				", orderPublishTime='" + orderPublishTime + '\'' +
				", xgName='" + xgName + '\'' +
				", khName='" + khName + '\'' +
				", orderMoney='" + orderMoney + '\'' +
				", orderAddress='" + orderAddress + '\'' +
				", cost='" + cost + '\'' +
				", cost_material='" + cost_material + '\'' +
				", orderState='" + orderState + '\'' +
				", tel='" + tel + '\'' +
				", serviceType='" + serviceType + '\'' +
				", remark='" + remark + '\'' +
				", yuyueTime='" + yuyueTime + '\'' +
				", bit1='" + bit1 + '\'' +
				", bit2='" + bit2 + '\'' +
				", bit3='" + bit3 + '\'' +
				", hasRead='" + hasRead + '\'' +
				", orderCity='" + orderCity + '\'' +
				", geoLat=" + geoLat +
				", geoLng=" + geoLng +
				", hasDead=" + hasDead +
				", pUid='" + pUid + '\'' +
				", downtime='" + downtime + '\'' +
				", show=" + show +
				", seckillTime='" + seckillTime + '\'' +
				", distanceLimit='" + distanceLimit + '\'' +
				", commission='" + commission + '\'' +
				", dgids='" + dgids + '\'' +
				", surcharge='" + surcharge + '\'' +
				", advance='" + advance + '\'' +
				", limiteFlag='" + limiteFlag + '\'' +
				", type='" + type + '\'' +
				", skuType='" + skuType + '\'' +
				", payType='" + payType + '\'' +
				", endType='" + endType + '\'' +
				", costType='" + costType + '\'' +
				", costMaterialType='" + costMaterialType + '\'' +
				", surchargeType='" + surchargeType + '\'' +
				", costMaterialDetails='" + costMaterialDetails + '\'' +
				", surchargeDetails='" + surchargeDetails + '\'' +
				", quoteDetails='" + quoteDetails + '\'' +
				", quoteUrl='" + quoteUrl + '\'' +
				'}';
	}

	/**
	 * Leaves every field at its declared default; since all fields are public, they can be set
	 * directly afterwards.
	 */
	public OrderInfo() {
	}

	/**
	 * Fills the core order fields plus coordinates, orderCity, dpid, storedId and accid.
	 * orderState is not a parameter, so it stays null.
	 */
	public OrderInfo(String orderId, String khid, String onum,
					 String pid, String rid, String orderTitile, String orderFixTime,
					 String orderPublishTime, String xgName, String khName,
					 String orderMoney, String orderAddress, String tel, String cost,
					 String cost_material, String serviceType, String remark,String yuyueTime,
					 String bit1, String bit2, String bit3, String hasRead, String lat, String lng,
					 String orderCity,String dpid,String storedId,String accid) {
		this.orderId=orderId;
		this.khid = khid;
		this.onum = onum;
		this.pid = pid;
		this.rid = rid;
		this.orderTitile = orderTitile;
		this.orderFixTime = orderFixTime;
		this.orderPublishTime = orderPublishTime;
		this.xgName = xgName;
		this.khName = khName;
		// TextUtils.isEmpty treats null and "" alike, so only a real amount replaces the default.
		// For example, orderMoney "" keeps the default text, while "120" is stored.
		if (!TextUtils.isEmpty(orderMoney)) {
			this.orderMoney = orderMoney;
		}
		this.orderAddress = orderAddress;
		this.tel = tel;
		// This tests only for "", unlike the isEmpty tests around it, so a null cost is assigned
		// and removes the "0" default.
		if (!"".equals(cost)) {
			this.cost = cost;
		}
		if (!"".equals(cost_material)) {
			this.cost_material = cost_material;
		}
		this.serviceType = serviceType;
		// Uses the same null-or-empty rule as orderMoney, so the default remark survives a missing
		// value.
		if (!TextUtils.isEmpty(remark)) {
			this.remark = remark;
		}
		this.yuyueTime=yuyueTime;
		this.bit1=bit1;
		this.bit2=bit2;
		this.bit3=bit3;
		this.hasRead=hasRead;
		// Coordinates are parsed only when present. An empty lat leaves geoLat at 0, while a
		// malformed one throws NumberFormatException and aborts construction.
		if(!TextUtils.isEmpty(lat))
			this.geoLat=Double.parseDouble(lat);
		if(!TextUtils.isEmpty(lng))
			this.geoLng=Double.parseDouble(lng);
		this.orderCity=orderCity;
		this.dpid=dpid;
		this.storedId = storedId;
		this.accid=accid;
	}

	/**
	 * Makes the same assignments as the constructor above, plus orderState, which sits between
	 * orderAddress and tel in the argument list.
	 */
	public OrderInfo(String orderId, String khid, String onum,
					 String pid, String rid, String orderTitile, String orderFixTime,
					 String orderPublishTime, String xgName, String khName,
					 String orderMoney, String orderAddress, String orderState,
					 String tel, String cost, String cost_material,
					 String serviceType, String remark,String yuyueTime,
					 String bit1, String bit2, String bit3, String hasRead,
					 String lat, String lng, String orderCity,String dpid,String storedId,
					 String accid) {
		this.orderId=orderId;
		this.khid = khid;
		this.onum = onum;
		this.pid = pid;
		this.rid = rid;
		this.orderTitile = orderTitile;
		this.orderFixTime = orderFixTime;
		this.orderPublishTime = orderPublishTime;
		this.xgName = xgName;
		this.khName = khName;
		if (!TextUtils.isEmpty(orderMoney)) {
			this.orderMoney = orderMoney;
		}
		this.orderAddress = orderAddress;
		this.orderState = orderState;
		this.tel = tel;
		if (!"".equals(cost)) {
			this.cost = cost;
		}
		if (!"".equals(cost_material)) {
			this.cost_material = cost_material;
		}
		this.serviceType = serviceType;
		if (!TextUtils.isEmpty(remark)) {
			this.remark = remark;
		}
		this.yuyueTime=yuyueTime;
		this.bit1=bit1;
		this.bit2=bit2;
		this.bit3=bit3;
		this.hasRead=hasRead;
		if(!TextUtils.isEmpty(lat))
			this.geoLat=Double.parseDouble(lat);
		if(!TextUtils.isEmpty(lng))
			this.geoLng=Double.parseDouble(lng);
		this.orderCity=orderCity;
		this.dpid=dpid;
		this.storedId = storedId;
		this.accid=accid;
	}

	/**
	 * Covers the account-side fields. storedId and accid follow hasRead, then come lat, lng,
	 * surcharge, commission and advance, and later accName and the three balance fields. It does
	 * not set orderCity, dpid, seckillTime, pUid or the type flags, which stay null.
	 */
	public OrderInfo(String orderId, String khid, String onum, String pid, String rid,
					 String orderTitile, String orderFixTime, String orderPublishTime,
					 String xgName, String khName, String orderMoney, String orderAddress,
					 String orderState, String tel, String cost, String cost_material,
					 String serviceType, String remark, String yuyueTime, String bit1, String bit2,
					 String bit3, String hasRead, String storedId, String accid,
					 String lat,String lng,String surcharge,String commission,String advance,
					 int aid,String accName,
					 String balanceState, String freezeIncome, String cashPay) {
		// The balance and account fields are assigned first. Their position in the body does not
		// change the result, because no later line writes them again.
		this.cashPay=cashPay;
		this.balanceState=balanceState;
		this.freezeIncome=freezeIncome;
		this.accName=accName;
		this.advance=advance;
		this.surcharge=surcharge;
		this.orderId=orderId;
		this.khid = khid;
		this.onum = onum;
		this.pid = pid;
		this.rid = rid;
		this.orderTitile = orderTitile;
		this.orderFixTime = orderFixTime;
		this.orderPublishTime = orderPublishTime;
		this.xgName = xgName;
		this.khName = khName;
		if (!TextUtils.isEmpty(orderMoney)) {
			this.orderMoney = orderMoney;
		}
		this.orderAddress = orderAddress;
		this.orderState = orderState;
		this.tel = tel;
		if (!"".equals(cost)) {
			this.cost = cost;
		}
		if (!"".equals(cost_material)) {
			this.cost_material = cost_material;
		}
		this.serviceType = serviceType;
		if (!TextUtils.isEmpty(remark)) {
			this.remark = remark;
		}
		this.yuyueTime=yuyueTime;
		this.bit1=bit1;
		this.bit2=bit2;
		this.bit3=bit3;
		this.hasRead=hasRead;
		this.storedId=storedId;
		this.accid=accid;
		if(!TextUtils.isEmpty(lat))
			this.geoLat=Double.parseDouble(lat);
		if(!TextUtils.isEmpty(lng))
			this.geoLng=Double.parseDouble(lng);
		// commission is assigned last here, but it is written only once, so moving this line would
		// not change the result.
		this.commission=commission;
	}

	/**
	 * Makes the same assignments as the previous constructor. It also stores the seven type flags
	 * (type, skuType, payType, endType, costType, costMaterialType, surchargeType), the three
	 * detail strings and quoteUrl.
	 */
	public OrderInfo(String orderId, String khid, String onum, String pid, String rid,
					 String orderTitile, String orderFixTime, String orderPublishTime,
					 String xgName, String khName, String orderMoney, String orderAddress,
					 String orderState, String tel, String cost, String cost_material,
					 String serviceType, String remark, String yuyueTime, String bit1, String bit2,
					 String bit3, String hasRead, String storedId, String accid,
					 String lat,String lng,String surcharge,String commission,String advance,
					 int aid, String accName,
					 String balanceState, String freezeIncome, String cashPay,
					 String type,String skuType,String payType,String endType,String costType,
					 String costMaterialType,String surchargeType,
					 String costMaterialDetails,String surchargeDetails,String quoteDetails,
					 String quoteUrl) {
		this.cashPay=cashPay;
		this.balanceState=balanceState;
		this.freezeIncome=freezeIncome;
		this.accName=accName;
		this.advance=advance;
		this.surcharge=surcharge;
		this.orderId=orderId;
		this.khid = khid;
		this.onum = onum;
		this.pid = pid;
		this.rid = rid;
		this.orderTitile = orderTitile;
		this.orderFixTime = orderFixTime;
		this.orderPublishTime = orderPublishTime;
		this.xgName = xgName;
		this.khName = khName;
		if (!TextUtils.isEmpty(orderMoney)) {
			this.orderMoney = orderMoney;
		}
		this.orderAddress = orderAddress;
		this.orderState = orderState;
		this.tel = tel;
		if (!"".equals(cost)) {
			this.cost = cost;
		}
		if (!"".equals(cost_material)) {
			this.cost_material = cost_material;
		}
		this.serviceType = serviceType;
		if (!TextUtils.isEmpty(remark)) {
			this.remark = remark;
		}
		this.yuyueTime=yuyueTime;
		this.bit1=bit1;
		this.bit2=bit2;
		this.bit3=bit3;
		this.hasRead=hasRead;
		this.storedId=storedId;
		this.accid=accid;
		if(!TextUtils.isEmpty(lat))
			this.geoLat=Double.parseDouble(lat);
		if(!TextUtils.isEmpty(lng))
			this.geoLng=Double.parseDouble(lng);
		this.commission=commission;
		// The type flags are stored as the raw strings passed in; nothing here checks them against
		// the "0"/"1" codes described in the field comments.
		this.type=type;
		this.skuType=skuType;
		this.payType=payType;
		this.endType=endType;
		this.costType=costType;
		this.costMaterialType=costMaterialType;
		this.surchargeType=surchargeType;
		this.costMaterialDetails=costMaterialDetails;
		this.surchargeDetails=surchargeDetails;
		this.quoteDetails=quoteDetails;
		this.quoteUrl=quoteUrl;
	}

	/**
	 * Used for orders that carry seckillTime, distanceLimit, dgids and commission, in addition to
	 * orderState, orderCity, dpid, storedId and accid. It does not set advance, accName or pUid.
	 */
	public OrderInfo(String orderId, String khid, String onum, String pid, String rid,
					 String orderTitile, String orderFixTime, String orderPublishTime,
					 String xgName, String khName, String orderMoney, String orderAddress,
					 String orderState, String tel, String cost, String cost_material,
					 String serviceType, String remark, String yuyueTime, String bit1, String bit2,
					 String bit3, String hasRead, String lat, String lng,String orderCity,
					 String dpid, String storedId, String accid,String seckillTime,String distanceLimit,
					 String dgids,String commission) {
		// dgids and commission come last in the argument list but are assigned first; each field
		// is written once, so the order has no effect.
		this.dgids=dgids;
		this.commission=commission;
		this.orderId=orderId;
		this.khid = khid;
		this.onum = onum;
		this.pid = pid;
		this.rid = rid;
		this.orderTitile = orderTitile;
		this.orderFixTime = orderFixTime;
		this.orderPublishTime = orderPublishTime;
		this.xgName = xgName;
		this.khName = khName;
		if (!TextUtils.isEmpty(orderMoney)) {
			this.orderMoney = orderMoney;
		}
		this.orderAddress = orderAddress;
		this.orderState = orderState;
		this.tel = tel;
		if (!"".equals(cost)) {
			this.cost = cost;
		}
		if (!"".equals(cost_material)) {
			this.cost_material = cost_material;
		}
		this.serviceType = serviceType;
		if (!TextUtils.isEmpty(remark)) {
			this.remark = remark;
		}
		this.yuyueTime=yuyueTime;
		this.bit1=bit1;
		this.bit2=bit2;
		this.bit3=bit3;
		this.hasRead=hasRead;
		if(!TextUtils.isEmpty(lat))
			this.geoLat=Double.parseDouble(lat);
		if(!TextUtils.isEmpty(lng))
			this.geoLng=Double.parseDouble(lng);
		this.orderCity=orderCity;
		this.dpid=dpid;
		this.storedId = storedId;
		this.accid=accid;
		this.seckillTime=seckillTime;
		this.distanceLimit=distanceLimit;
	}

	/**
	 * Identical to the previous constructor except for the trailing orderTitileNew. That argument
	 * is assigned last and replaces the orderTitile argument. Example: orderTitile "A" with
	 * orderTitileNew "B" ends with orderTitile "B", and passing null as orderTitileNew leaves the
	 * title null.
	 */
	public OrderInfo(String orderId, String khid, String onum, String pid, String rid,
					 String orderTitile, String orderFixTime, String orderPublishTime,
					 String xgName, String khName, String orderMoney, String orderAddress,
					 String orderState, String tel, String cost, String cost_material,
					 String serviceType, String remark, String yuyueTime, String bit1, String bit2,
					 String bit3, String hasRead, String lat, String lng,String orderCity,
					 String dpid, String storedId, String accid,String seckillTime,String distanceLimit,
					 String dgids,String commission,String orderTitileNew) {
		this.dgids=dgids;
		this.commission=commission;
		this.orderId=orderId;
		this.khid = khid;
		this.onum = onum;
		this.pid = pid;
		this.rid = rid;
		this.orderTitile = orderTitile;
		this.orderFixTime = orderFixTime;
		this.orderPublishTime = orderPublishTime;
		this.xgName = xgName;
		this.khName = khName;
		if (!TextUtils.isEmpty(orderMoney)) {
			this.orderMoney = orderMoney;
		}
		this.orderAddress = orderAddress;
		this.orderState = orderState;
		this.tel = tel;
		if (!"".equals(cost)) {
			this.cost = cost;
		}
		if (!"".equals(cost_material)) {
			this.cost_material = cost_material;
		}
		this.serviceType = serviceType;
		if (!TextUtils.isEmpty(remark)) {
			this.remark = remark;
		}
		this.yuyueTime=yuyueTime;
		this.bit1=bit1;
		this.bit2=bit2;
		this.bit3=bit3;
		this.hasRead=hasRead;
		if(!TextUtils.isEmpty(lat))
			this.geoLat=Double.parseDouble(lat);
		if(!TextUtils.isEmpty(lng))
			this.geoLng=Double.parseDouble(lng);
		this.orderCity=orderCity;
		this.dpid=dpid;
		this.storedId = storedId;
		this.accid=accid;
		this.seckillTime=seckillTime;
		this.distanceLimit=distanceLimit;
		// Must stay after the earlier orderTitile assignment; moved above it, the orderTitile
		// argument would win instead.
		this.orderTitile=orderTitileNew;
	}

	/**
	 * Takes an account id twice. The leading accid is assigned first and then overwritten by
	 * accidValue near the end, so the stored account id is accidValue. It also stores pUid,
	 * advance, accName, dgids, commission, seckillTime and distanceLimit.
	 */
	public OrderInfo(String accid,String orderId, String khid, String onum, String pid, String rid,
					 String orderTitile, String orderFixTime, String orderPublishTime,
					 String xgName, String khName, String orderMoney, String orderAddress,
					 String orderState, String tel, String cost, String cost_material,
					 String serviceType, String remark, String yuyueTime, String bit1, String bit2,
					 String bit3, String hasRead, String lat, String lng, String orderCity,
					 String dpid, String storedId, String accidValue,String seckillTime,String distanceLimit,
					 String dgids,String commission,String pUid,String advance,double distance,String accName) {
		this.accName=accName;
		// This value lasts only until the later assignment from accidValue replaces it.
		this.accid=accid;
		this.advance=advance;
		this.dgids=dgids;
		this.commission=commission;
		this.orderId=orderId;
		this.khid = khid;
		this.onum = onum;
		this.pid = pid;
		this.rid = rid;
		this.orderTitile = orderTitile;
		this.orderFixTime = orderFixTime;
		this.orderPublishTime = orderPublishTime;
		this.xgName = xgName;
		this.khName = khName;
		if (!TextUtils.isEmpty(orderMoney)) {
			this.orderMoney = orderMoney;
		}
		this.orderAddress = orderAddress;
		this.orderState = orderState;
		this.tel = tel;
		if (!"".equals(cost)) {
			this.cost = cost;
		}
		if (!"".equals(cost_material)) {
			this.cost_material = cost_material;
		}
		this.serviceType = serviceType;
		if (!TextUtils.isEmpty(remark)) {
			this.remark = remark;
		}
		this.yuyueTime=yuyueTime;
		this.bit1=bit1;
		this.bit2=bit2;
		this.bit3=bit3;
		this.hasRead=hasRead;
		if(!TextUtils.isEmpty(lat))
			this.geoLat=Double.parseDouble(lat);
		if(!TextUtils.isEmpty(lng))
			this.geoLng=Double.parseDouble(lng);
		this.orderCity=orderCity;
		this.dpid=dpid;
		this.storedId = storedId;
		// Runs after the assignment from the leading accid, so this value is the one that remains.
		// For example, accid "7" with accidValue "9" leaves accid "9", and a null accidValue
		// leaves accid null.
		this.accid=accidValue;
		this.seckillTime=seckillTime;
		this.distanceLimit=distanceLimit;
		this.pUid=pUid;
	}

	/**
	 * Same as the previous constructor, plus limiteFlag as the final argument; accidValue still
	 * overrides the leading accid.
	 */
	public OrderInfo(String accid,String orderId, String khid, String onum, String pid, String rid,
					 String orderTitile, String orderFixTime, String orderPublishTime,
					 String xgName, String khName, String orderMoney, String orderAddress,
					 String orderState, String tel, String cost, String cost_material,
					 String serviceType, String remark, String yuyueTime, String bit1, String bit2,
					 String bit3, String hasRead, String lat, String lng, String orderCity,
					 String dpid, String storedId, String accidValue,String seckillTime,String distanceLimit,
					 String dgids,String commission,String pUid,String advance,double distance,
					 String accName,String limiteFlag) {
		// limiteFlag is assigned first but written only once, so its place in the body does not
		// matter.
		this.limiteFlag=limiteFlag;
		this.accName=accName;
		this.accid=accid;
		this.advance=advance;
		this.dgids=dgids;
		this.commission=commission;
		this.orderId=orderId;
		this.khid = khid;
		this.onum = onum;
		this.pid = pid;
		this.rid = rid;
		this.orderTitile = orderTitile;
		this.orderFixTime = orderFixTime;
		this.orderPublishTime = orderPublishTime;
		this.xgName = xgName;
		this.khName = khName;
		if (!TextUtils.isEmpty(orderMoney)) {
			this.orderMoney = orderMoney;
		}
		this.orderAddress = orderAddress;
		this.orderState = orderState;
		this.tel = tel;
		if (!"".equals(cost)) {
			this.cost = cost;
		}
		if (!"".equals(cost_material)) {
			this.cost_material = cost_material;
		}
		this.serviceType = serviceType;
		if (!TextUtils.isEmpty(remark)) {
			this.remark = remark;
		}
		this.yuyueTime=yuyueTime;
		this.bit1=bit1;
		this.bit2=bit2;
		this.bit3=bit3;
		this.hasRead=hasRead;
		if(!TextUtils.isEmpty(lat))
			this.geoLat=Double.parseDouble(lat);
		if(!TextUtils.isEmpty(lng))
			this.geoLng=Double.parseDouble(lng);
		this.orderCity=orderCity;
		this.dpid=dpid;
		this.storedId = storedId;
		this.accid=accidValue;
		this.seckillTime=seckillTime;
		this.distanceLimit=distanceLimit;
		this.pUid=pUid;
	}

	/**
	 * Extends the limiteFlag constructor with the seven type flags at the end, and accidValue
	 * still overrides the leading accid. Unlike the constructor that takes the detail strings, it
	 * leaves costMaterialDetails, surchargeDetails, quoteDetails and quoteUrl null.
	 */
	public OrderInfo(String accid,String orderId, String khid, String onum, String pid, String rid,
					 String orderTitile, String orderFixTime, String orderPublishTime,
					 String xgName, String khName, String orderMoney, String orderAddress,
					 String orderState, String tel, String cost, String cost_material,
					 String serviceType, String remark, String yuyueTime, String bit1, String bit2,
					 String bit3, String hasRead, String lat, String lng, String orderCity,
					 String dpid, String storedId, String accidValue,String seckillTime,String distanceLimit,
					 String dgids,String commission,String pUid,String advance,double distance,
					 String accName,String limiteFlag,
					  String type,String skuType,String payType,String endType,String costType,
					  String costMaterialType,String surchargeType) {
		this.limiteFlag=limiteFlag;
		this.accName=accName;
		this.accid=accid;
		this.advance=advance;
		this.dgids=dgids;
		this.commission=commission;
		this.orderId=orderId;
		this.khid = khid;
		this.onum = onum;
		this.pid = pid;
		this.rid = rid;
		this.orderTitile = orderTitile;
		this.orderFixTime = orderFixTime;
		this.orderPublishTime = orderPublishTime;
		this.xgName = xgName;
		this.khName = khName;
		if (!TextUtils.isEmpty(orderMoney)) {
			this.orderMoney = orderMoney;
		}
		this.orderAddress = orderAddress;
		this.orderState = orderState;
		this.tel = tel;
		if (!"".equals(cost)) {
			this.cost = cost;
		}
		if (!"".equals(cost_material)) {
			this.cost_material = cost_material;
		}
		this.serviceType = serviceType;
		if (!TextUtils.isEmpty(remark)) {
			this.remark = remark;
		}
		this.yuyueTime=yuyueTime;
		this.bit1=bit1;
		this.bit2=bit2;
		this.bit3=bit3;
		this.hasRead=hasRead;
		if(!TextUtils.isEmpty(lat))
			this.geoLat=Double.parseDouble(lat);
		if(!TextUtils.isEmpty(lng))
			this.geoLng=Double.parseDouble(lng);
		this.orderCity=orderCity;
		this.dpid=dpid;
		this.storedId = storedId;
		// Must come after the assignment from the leading accid, so accidValue is the account id
		// that remains.
		this.accid=accidValue;
		this.seckillTime=seckillTime;
		this.distanceLimit=distanceLimit;
		this.pUid=pUid;
		// The type flags are copied unchanged, so an empty or unexpected code is stored as given.
		this.type=type;
		this.skuType=skuType;
		this.payType=payType;
		this.endType=endType;
		this.costType=costType;
		this.costMaterialType=costMaterialType;
		this.surchargeType=surchargeType;
	}

}
