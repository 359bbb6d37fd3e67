/*
 * Shows a server-supplied list of privileges, lets the user confirm buying one in a dialog,
 * submits the purchase, and then reloads the user's owned privileges into AppConfig.privileges.
 * Control flows from initView to loadPrivileges, whose response fills privileges and calls
 * refreshList. The adapter's buy click stores selectedCode and opens the confirm dialog, and its
 * OK button calls buyPrivilege. A successful purchase sets the activity result and calls
 * loadMyPrivileges, which ends in refreshList again. topbar and listView must already be assigned
 * when initView runs, and confirmDialog must exist before dismissDialog is called.
 */
package com.talnevio.universalbrother.activity.center;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.activity.MyApplication;
import com.talnevio.universalbrother.adapter.PrivilegeAdapter;
import com.talnevio.universalbrother.network.JsonRequestRetrier;
import com.talnevio.universalbrother.network.NetworkRequest;
import com.talnevio.universalbrother.bean.MyPrivilege;
import com.talnevio.universalbrother.bean.Privilege;
import com.talnevio.universalbrother.myview.Topbar;
import com.talnevio.universalbrother.util.AppConfig;
import com.talnevio.universalbrother.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PrivilegeActivity extends Activity implements View.OnClickListener 
{
	/**
	 * Not assigned here; a subclass or caller must set both views before initView, since initView
	 * and refreshList use them.
	 */
	Topbar topbar;
	ListView listView;
	
	
	/**
	 * Filled by the loadPrivileges callback and handed to the adapter on the first refreshList
	 * call.
	 */
	List<Privilege> privileges = null;
 	private PrivilegeAdapter adapter;
 	private Dialog confirmDialog;
 	
 	/**
 	 * Code from the last buy click; it is written before the dialog opens and read when OK is
 	 * clicked.
 	 */
 	String selectedCode;
 	
	void initView()
	{
		MyApplication.getInstance().applyStatusBar(this);

		CommonUtils.initTopbar(this, topbar, "单品特权");
		// Must exist before loadPrivileges, because its response callback appends into this list.
		privileges = new ArrayList<Privilege>();
		
		loadPrivileges();
	}

	
	private void loadPrivileges()
	{
		try 
		{
			Map<String, String> map = new HashMap<String, String>();
			map.put("methodName", "privileges/findList.action");
			map.put("cityName", AppConfig.cityCode);

			NetworkRequest request = new NetworkRequest(this, map);
			request.setCallback(new NetworkRequest.ResponseCallback()
			{
				@Override
				public void onResult(JSONObject jobj, JSONArray jsonarray)
				{
					System.out.println("array: " + jsonarray.toString());
					// An empty array skips refreshList entirely, so no adapter is created and the
					// ListView stays empty.
					if (jsonarray.length() > 0) 
					{
						for (int i = 0; i < jsonarray.length(); i++) 
						{
							System.out.println("-----------array: " + i);
							JSONObject jsonobj;
							try 
							{
								jsonobj = jsonarray.getJSONObject(i);
								Privilege privilege = new Privilege();

								// optString does not throw on a missing key, so a row with absent
								// fields is still added.
								privilege.privilegeType = jsonobj.optString("privilegeType");
								privilege.code = jsonobj.optString("code");
								privilege.price = jsonobj.optString("price");
								privilege.modifyDate = jsonobj.optString("modifyDate");
								privilege.createDate = jsonobj.optString("createDate");
								privilege.param = jsonobj.optString("param");
								privilege.remark = jsonobj.optString("remark");

								// If getJSONObject fails for one index, the catch skips only that
								// row and the loop carries on with the rest.
								privileges.add(privilege);
							}
							catch (Exception e) 
							{
								e.printStackTrace();
							}
						}
						// Called once, after every row has been parsed.
						refreshList();
					}
				}
			});
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private void buyPrivilege(String pCode)
	{
		try 
		{
			Map<String, String> map = new HashMap<String, String>();
			map.put("methodName", "privileges/buyPrivi.action");
			map.put("cityName", AppConfig.cityCode);
			map.put("uidXg", AppConfig.workerId);
			map.put("pCode", pCode);

			System.out.println("privilege : "+ map.toString());
			
			new NetworkRequest(this, map).setCallback(new NetworkRequest.ResponseCallback()
			{
				@Override
				public void onResult(JSONObject jobj, JSONArray jsonarray)
				{
					// Closes the dialog on every response, whether or not the purchase succeeded.
					dismissDialog();
					
					System.out.println("BUY : " + jobj.toString());
					// A missing "result" reads as false, so the user sees the resultMsg toast
					// instead.
					boolean b = jobj.optBoolean("result");
					if(b)
					{
						CommonUtils.showToast(PrivilegeActivity.this, "购买成功");
						Intent intent = new Intent();
						intent.putExtra("returndata", "refush");
						// Result code 1 and this extra are returned to whichever activity started
						// this screen.
						setResult(1, intent);
						loadMyPrivileges();
					}
					else
						CommonUtils.showToast(PrivilegeActivity.this, jobj.optString("resultMsg"));

				}
			});
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private void refreshList()
	{
		System.out.println("privilege _ size " + privileges.size());
		// The first call builds the adapter and attaches it; later calls only notify it that the
		// data changed.
		if(adapter == null)
		{
			adapter = new PrivilegeAdapter(this, privileges,  new PrivilegeAdapter.OnBuyClickListener() 
			{
				@Override
				public void onBuyClick(String pCode, String pName)
				{
					selectedCode = pCode;
					
					showConfirmDialog(pName);
				}
			});	
			listView.setAdapter(adapter);
		}
		else
			adapter.notifyDataSetChanged();
	}


	/**
	 * Each call inflates a new view and overwrites confirmDialog, so dismissDialog acts on the
	 * most recent dialog.
	 */
	protected void showConfirmDialog(String pname)
	{
		View conView = View.inflate(this, R.layout.commen_dialog, null);
		TextView tvContent = (TextView) conView.findViewById(R.id.tv_content);
		
		View tvOk = conView.findViewById(R.id.tv_ok);
		// Both buttons route to this activity's onClick, which tells them apart by view id.
		tvOk.setOnClickListener(this);

		View tvCancle = conView.findViewById(R.id.tv_cancle);
		tvCancle.setOnClickListener(this);
		
		tvContent.setText("您确定要申请  " + pname + " 嘛？");
		
		confirmDialog = CommonUtils.showDimmedDialog(this, conView);
	}



	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
		// The dialog stays open here; buyPrivilege's response callback closes it.
		case R.id.tv_ok:
			buyPrivilege(selectedCode);
			break;
		case R.id.tv_cancle:
			dismissDialog();
			break;
		default:
			break;
		}
	}

	private void dismissDialog()
	{
		// Requires showConfirmDialog to have run first; the window is undimmed after the dialog
		// closes.
		confirmDialog.dismiss();
		CommonUtils.undimWindow(this);
	}


	private void loadMyPrivileges()
	{
		try 
		{
			Map<String, String> map = new HashMap<String, String>();
			map.put("methodName", "privileges/findListByUid.action");
			map.put("cityName", AppConfig.cityCode);
			map.put("uidXg", AppConfig.workerId);

			System.out.println("privilege : "+ map.toString());
			
			new JsonRequestRetrier(this, map).setCallback(new JsonRequestRetrier.DataCallbackAlt()
			{
				@Override
				public void onResult(JSONObject jobj, JSONArray jsonArray)
				{
					System.out.println("privilege _list :  " + jsonArray.toString());
					// Cleared first, so AppConfig.privileges holds only the latest response, and
					// an empty array leaves it empty.
					AppConfig.privileges.clear();
					if (jsonArray.length() > 0) 
					{
						for (int i = 0; i < jsonArray.length(); i++)
						{
							JSONObject obj = jsonArray.optJSONObject(i);
							MyPrivilege mp = new MyPrivilege();
							mp.privilegeCode = obj.optString("privilegeCode");
							mp.createDate = obj.optString("createDate");
							mp.invalidDate = obj.optString("invalidDate");
							AppConfig.privileges.add(mp);
						}
					}
					
					// Unlike loadPrivileges, this refresh runs even when the array is empty.
					refreshList();
				}
			});
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	

}
