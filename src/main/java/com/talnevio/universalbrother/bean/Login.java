/*
 * Response-shaped holder: result flag, error fields and a GetDate payload, a non-static inner
 * class needing an enclosing Login instance to construct.
 */
package com.talnevio.universalbrother.bean;

public class Login {
	public boolean result;
	public String errCode;
	public String resultMsg;
	public GetDate data;
	public class GetDate{
		public int errorcode;
		public String msg;
		public String toUpdate;
		public String dgid;
		public String appversion;
		public String uid;
		public String positionTime;
	}
}
