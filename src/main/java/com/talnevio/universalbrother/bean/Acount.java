/*
 * Public-field account entry with no methods; show starts false and costs stays null until
 * assigned.
 */
package com.talnevio.universalbrother.bean;

import java.util.HashMap;
import java.util.List;

public class Acount {
	public String payState;//支付状态
	public String time;//时间
	public String title;
	public String totleMoney;//总计
	public boolean show = false;//是否显示明细
	
	public String oid;//orderid

	public List<HashMap<String, String>> costs;//明细
}
