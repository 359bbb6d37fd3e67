/*
 * Shows the worker's four grade levels and lets them apply for a higher grade, or for one grade
 * lower, through a confirm dialog. initView runs once the views are bound. It colours the four
 * grade icons from AppConfig.workerGrade and starts loadGradeList, whose response fills the
 * ListView. Tapping icon n calls selectGrade(n), which stores the target in wantGrade and opens
 * the dialog. The dialog's OK button then sends wantGrade to applyForGrade. Grades are 1-based
 * here, while the name and image arrays are 0-based.
 */
package com.talnevio.universalbrother.activity.center;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.activity.MyApplication;
import com.talnevio.universalbrother.adapter.GradeAdapter;
import com.talnevio.universalbrother.bean.Grade;
import com.talnevio.universalbrother.myview.Topbar;
import com.talnevio.universalbrother.network.NetworkRequest;
import com.talnevio.universalbrother.util.AppConfig;
import com.talnevio.universalbrother.util.CommonUtils;
import com.talnevio.universalbrother.util.LogUtil;
import com.talnevio.universalbrother.util.Md5Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GradeActivity extends Activity implements View.OnClickListener{
	Topbar topbar;
	ListView listView;
	ImageView iv_grade0;
	ImageView iv_grade1;
	ImageView iv_grade2;
	ImageView iv_grade3;
	
	private List<Grade> grades;
	/**
	 * Icon images for grades already reached. grade_src_ holds the images for grades not yet
	 * reached, and both arrays are indexed by grade minus one.
	 */
	private int[] grade_src = {R.drawable.grade0, R.drawable.grade1, R.drawable.grade2, R.drawable.grade3};
	private int[] grade_src_ = {R.drawable.grade0_, R.drawable.grade1_, R.drawable.grade2_, R.drawable.grade3_};
	/**
	 * Display names for grades 1 to 4, read as grade_name[grade - 1].
	 */
	private String[] grade_name = {"见习", "正式", "资深", "金牌"};
	//已经达到的等级
	private int currentGrade;
	//需要升级到的等级
	private int wantGrade;
	private Dialog confirmDialog;
	
	/**
	 * Runs after the views are bound, so topbar and the four icons are non-null here. The list
	 * request starts before the icons are set up and fills the list later, in its callback.
	 */
	void initView(){
		MyApplication.getInstance().applyStatusBar(this);
		CommonUtils.initTopbar(this, topbar, "等级晋升");
		loadGradeList();
		List<ImageView> ivgrades = new ArrayList<>();
		ivgrades.add(iv_grade0);
		ivgrades.add(iv_grade1);
		ivgrades.add(iv_grade2);
		ivgrades.add(iv_grade3);
		// parseInt throws if workerGrade is null or not a number. With currentGrade 2, icons 0 and
		// 1 get grade_src and icons 2 and 3 get grade_src_.
		currentGrade = Integer.parseInt(AppConfig.workerGrade);
		for(int i = 0; i < ivgrades.size(); i++){
			if(i < currentGrade){
				ivgrades.get(i).setBackgroundResource(grade_src[i]);
			}else{
				ivgrades.get(i).setBackgroundResource(grade_src_[i]);
			}
			// All four icons route their taps to onClick, which maps them to grades 1 to 4.
			ivgrades.get(i).setOnClickListener(this);
		}
	}
	
	/**
	 * 选择需要进行升级的等级
	 */
	private void selectGrade(int grade){
		// Example with workerGrade 3: tapping grade 4 sets wantGrade 4 and asks about 金牌. Tapping
		// grade 3 sets wantGrade 2 and offers 资深 down to 正式. Tapping grade 1 or 2 only shows the
		// cross-level toast.
		int oldGrade = Integer.parseInt(AppConfig.workerGrade);
		//晋升等级
		if(grade > oldGrade){
			wantGrade = grade;
			showConfirmDialog("升级为 " + grade_name[grade - 1]);
			return;
		}
		//同级别
		else if(grade == oldGrade){
			// index is the 0-based position of the current grade, and wantGrade becomes the grade
			// one below it, so grade 3 sets wantGrade 2.
			int index = grade - 1;
			wantGrade = grade;
			wantGrade--;
			// Grades 1 and 2 (index 0 and 1) stop here with a toast and open no dialog.
			if(index <= 1){//正式以下不能降级
				CommonUtils.showToast(this, "正式以下不能进行降级操作");
				return;
			}else{//降级
				showConfirmDialog(grade_name[index] + "等级" + " 降级为 " 
						+ grade_name[index -1 > 0 ? index -1 : 0]);
			}
		}
		//不同级别不允许操作
		else if(grade < oldGrade){
			CommonUtils.showToast(this, "抱歉，暂时不支持跨等级操作");
		}
	}
	
	/**
	 * Sends one request for the given 1-based grade as applyDgid. It is signed with the MD5 hex of
	 * the key plus the same timestamp string that is sent in the timestamp field. The reply only
	 * produces toasts; AppConfig.workerGrade and the icons are left unchanged.
	 */
	private void applyForGrade(int grade){
		try {
			Map<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put("methodName", "xgGradeRecord/xgAdd.action");
			paramsMap.put("cityName", AppConfig.cityCode);
			paramsMap.put("applyDgid", grade + "");
			paramsMap.put("uid", AppConfig.workerId);
			String timestamp = AppConfig.currentTimeMillis() + "";
			paramsMap.put("timestamp", timestamp);
			paramsMap.put("sign", Md5Util.md5Hex("YOUR_SIGN_KEY" + timestamp));
			System.out.println("grade : " + paramsMap.toString());
			new NetworkRequest(this, paramsMap).setCallback(new NetworkRequest.ResponseCallback() {
				
				@Override
				public void onResult(JSONObject jsobj, JSONArray jsArray) {
					LogUtil.debug("等级晋升---" + jsobj.toString());
					// On success with wantGrade 2, an extra toast comes before the server's
					// resultMsg. Both branches show resultMsg.
					if(jsobj.optBoolean("result")){
						if(wantGrade == 2){
							CommonUtils.showToast(GradeActivity.this, "申请成功，请返回刷新个人中心");
						}
						CommonUtils.showToast(GradeActivity.this, jsobj.optString("resultMsg"));
					}else {
						CommonUtils.showToast(GradeActivity.this, jsobj.optString("resultMsg"));
					}
				}
			});
		} catch (Exception e) {
			// Failures while building or sending the request are only printed.
			e.printStackTrace();
		}
	}
	
	/**
	 * Fetches the grade table for AppConfig.cityCode, using the same timestamp and sign scheme as
	 * applyForGrade.
	 */
	private void loadGradeList(){
		try {
			Map<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put("methodName", "xgGradeRecord/xgDJList.action");
			paramsMap.put("cityName", AppConfig.cityCode);
			String timestamp = AppConfig.currentTimeMillis() + "";
			paramsMap.put("timestamp", timestamp);
			paramsMap.put("sign", Md5Util.md5Hex("YOUR_SIGN_KEY" + timestamp));
			System.out.println("grade : " + paramsMap.toString());
			new NetworkRequest(this, paramsMap).setCallback(new NetworkRequest.ResponseCallback() {
				
				@Override
				public void onResult(JSONObject jsobj, JSONArray jsArray) {
					LogUtil.debug("等级晋升--" + String.valueOf(jsArray));
					// Each response replaces grades with a new list. A null array leaves the list
					// empty, and an entry that is not a JSON object is skipped.
					grades = new ArrayList<>();
					if(jsArray != null){
						for(int i = 0; i < jsArray.length(); i++){
							try {
								JSONObject gradeByJson = jsArray.getJSONObject(i);
								Grade grade = new Grade();
								grade.commission = gradeByJson.optString("commission");
								grade.deposit = gradeByJson.optString("deposit");
								grade.description = gradeByJson.optString("description");
								grade.dgid = gradeByJson.optString("dgid");
								grade.DTIME = gradeByJson.optString("DTIME");
								grade.isEnable = gradeByJson.optString("isEnable");
								grade.name = gradeByJson.optString("name");
								grade.ranges = gradeByJson.optString("ranges");
								grade.rate = gradeByJson.optString("rate");
								grade.remark = gradeByJson.optString("remark");
								grade.rent = gradeByJson.optString("rent");
								grades.add(grade);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
					// Runs even for an empty list, so the ListView gets an adapter whenever a
					// response arrives.
					showGradeList();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 等级选择确认dialog
	 */
	protected void showConfirmDialog(String grade){
		// Builds a new dialog view on each call and keeps the latest dialog in confirmDialog for
		// dismissDialog.
		View confirmView = View.inflate(this, R.layout.commen_dialog, null);
		TextView tv_content = (TextView) confirmView.findViewById(R.id.tv_content);
		// OK and cancel share onClick with the icons and are told apart by view id.
		confirmView.findViewById(R.id.tv_ok).setOnClickListener(this);
		confirmView.findViewById(R.id.tv_cancle).setOnClickListener(this);
		tv_content.setText("您确定要申请 " + grade + "等级吗？");
		confirmDialog = CommonUtils.showDimmedDialog(this, confirmView);
	}
	
	/**
	 * Only reached from the dialog's OK or cancel buttons, whose listeners are set in
	 * showConfirmDialog, so confirmDialog is set by then.
	 */
	private void dismissDialog(){
		confirmDialog.dismiss();
		CommonUtils.undimWindow(this);
	}

	/**
	 * 等级列表
	 */
	protected void showGradeList(){
		GradeAdapter adapter = new GradeAdapter(this, grades);
		listView.setAdapter(adapter);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_grade0:
			selectGrade(1);
			break;
		case R.id.iv_grade1:
			selectGrade(2);
			break;
		case R.id.iv_grade2:
			selectGrade(3);
			break;
		case R.id.iv_grade3:
			selectGrade(4);
			break;
		// The dialog closes before the request is sent, and wantGrade still holds the value chosen
		// in selectGrade.
		case R.id.tv_ok:
			dismissDialog();
			applyForGrade(wantGrade);
			break;
		case R.id.tv_cancle:
			dismissDialog();
			break;
		default:
			break;
		}
	}
}
