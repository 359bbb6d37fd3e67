/*
 * Shows one list whose contents depend on the "extra1" mode: job names from
 * RegisterOneActivity.vocations, the last fifty years, or service types from
 * RegisterThreeActivity.repairItems. Row state lives in checkVisibilities, one entry per label
 * holding 0 (checked, shown in the theme color) or 8 (unchecked). In job and year mode a tap
 * checks a single row and sets the activity result at once. In servicetype mode taps toggle rows,
 * and submit posts the chosen ids as a JobType event. loadData must run after the views are bound.
 */
package com.talnevio.universalbrother.activity.register;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.activity.MyApplication;
import com.talnevio.universalbrother.adapter.CommonAdapter;
import com.talnevio.universalbrother.adapter.ViewHolder;
import com.talnevio.universalbrother.bean.BaseParams;
import com.talnevio.universalbrother.bean.JobType;
import com.talnevio.universalbrother.util.CommonUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 选择工作 不同mode有不同的数据类型
 *
 */
public class SelectJobActivity extends Activity {
	CommonAdapter adapter;

	ListView jobList;
	View topBar;
	/**
	 * Parallel to labels; the values 0 and 8 equal View.VISIBLE and View.GONE.
	 */
	int[] checkVisibilities;
	String title;
	ArrayList<BaseParams<Object>> jobTypes;
	ArrayList<String> labels;
	// 返回给注册页的结果
	public String result = "";
	String mode;
	
	int selectedColor;
	int normalColor;
	ArrayList<BaseParams<Boolean>> serviceTypeItems;
	
	/**
	 * 服务类型 id 到名称的映射
	 */
	Map<String,String> idToName = new HashMap<String, String>();
	
	/**
	 * 设置选中状况
	 */
	private void restoreChecks(){

	
		// With an empty result nothing changes; otherwise result is read as comma-separated ids.
		if(!TextUtils.isEmpty(result)){
			String[] ids = result.split(",");

			for(int i = 0; i < labels.size(); i++ ){

					for(int j = 0; j<ids.length;j++){
						// An id reaches a label only through idToName, so only servicetype mode,
						// which fills that map, can match here.
						if(!TextUtils.isEmpty(idToName.get(ids[j])) && idToName.get(ids[j]).equals(labels.get(i))){
							// A matching row flips between checked and unchecked, and the break
							// keeps later ids from flipping the same row again.
							checkVisibilities[i] = checkVisibilities[i] == 0 ? 8 : 0;
							break;
						}
					}
			}
			adapter.notifyDataSetChanged();
		}
	
	
	}
	/**
	 * 初始化选中项 根据模式初始化
	 */
	private void initChecks() {
		// Every row starts unchecked.
		checkVisibilities = new int[labels.size()];
		for (int i = 0; i < labels.size(); i++) {
			checkVisibilities[i] = 8;
		}
		if ("servicetype".equals(mode)) {

			for (int i = 0; i < checkVisibilities.length; i++) {
				// In servicetype mode a row starts checked when its item's Boolean params is true;
				// serviceTypeItems is parallel to labels there.
				if (serviceTypeItems.get(i).params) {
					checkVisibilities[i] = 0;
				}
			}
		}
	}
	

	private void setupAdapter() {
		adapter = new CommonAdapter<String>(this, labels, R.layout.register_list_item) {

			@SuppressLint("ResourceAsColor")
			@Override
            public void convert(ViewHolder holder, String item) {
                holder.setText2(R.id.typetv, item);
                TextView tv = (TextView) holder.findView(R.id.typetv);
                // The row's state is looked up by its label text via indexOf.
                if(checkVisibilities[labels.indexOf(item)] == 0){
                    tv.setTextColor(getResources().getColor(R.color.themecolor));
                }else{
                    tv.setTextColor(getResources().getColor(R.color.textcolor));
                }
            }
			
		};
		jobList.setAdapter(adapter);
	}

	void loadData() {
		EventBus.getDefault().register(this);
		MyApplication.getInstance().applyStatusBar(this);
		CommonUtils.setupTopbar(SelectJobActivity.this, topBar, title);
		selectedColor = getResources().getColor(R.color.themecolor);
		normalColor = getResources().getColor(R.color.textcolor);
		
		// 初始化工作类型类别
		jobTypes = RegisterOneActivity.vocations;
		// 初始化维修设备服务类型id表
		serviceTypeItems = new ArrayList<BaseParams<Boolean>>();
		labels = new ArrayList<String>();
		// Any exception here, such as missing extras, is printed, and setup goes on to build the
		// adapter with whatever labels were added.
		try {
			mode = (String) getIntent().getExtras().get("extra1");
			if ("job".equals(mode)) {
				for (int i = 0; i < jobTypes.size(); i++) {
					labels.add(jobTypes.get(i).name);
				}
			} else if ("year".equals(mode)) {
                Calendar cal = Calendar.getInstance();
                int firstYear = cal.get(Calendar.YEAR);
                int lastYear = cal.get(Calendar.YEAR) - 50;
                // Counts down from the current year and stops before the current year minus 50,
                // giving 50 labels: if the current year is Y, the list runs Y, Y-1, down to Y-49.
                for (int i = firstYear; i != lastYear; i--) {
                    labels.add("" + i);
                }

			} else if ("servicetype".equals(mode)) {
				
				serviceTypeItems = RegisterThreeActivity.repairItems;
				
				for (int i = 0; i < serviceTypeItems.size(); i++) {
					idToName.put(serviceTypeItems.get(i).id,serviceTypeItems.get(i).name);
				}
				
                System.out.println(idToName.toString()+"---------");
				for (int i = 0; i < serviceTypeItems.size(); i++) {
					labels.add(serviceTypeItems.get(i).name);
				}
			}
			initChecks();

		} catch (Exception e) {
			e.printStackTrace();
		}

		// The adapter must exist before restoreChecks, which calls notifyDataSetChanged on it.
		setupAdapter();
        restoreChecks();

	}

	public void selectItem(int arg2) {

		if ("servicetype".equals(mode)) {
			// servicetype allows several rows, so a tap toggles only that row; other modes clear
			// every row and check the tapped one.
			checkVisibilities[arg2] = (checkVisibilities[arg2] == 0 ? 8 : 0);
		} else {
			for (int i = 0; i < checkVisibilities.length; i++) {
				checkVisibilities[i] = 8;
			}
			checkVisibilities[arg2] = 0;
		}

		Intent intent = new Intent();
		if ("job".equals(mode)) {
			// Job mode returns the row index with result code 2, and year mode returns the year
			// text with code 1; servicetype sets no result here.
			intent.putExtra("returndata", arg2);
			setResult(2, intent);
		} else if ("year".equals(mode)) {
			intent.putExtra("returndata", labels.get(arg2));
			setResult(1, intent);
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Empty subscriber that lets EventBus accept the registration in loadData.
	 */
	@Subscribe
	public void onEventMainThread(JobType arg1) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 *  当用户点击提交按钮时，返回选中的服务类型id给注册页
	 */
	void submit() {
		
		if ("servicetype".equals(mode)) {
		    result = "";
			for (int i = 0; i < checkVisibilities.length; i++) {
				if (checkVisibilities[i] == 0) {
					// Example: checked items with ids "3" and "7" build "3,7,", and the trailing
					// comma is cut below to give "3,7".
					result += serviceTypeItems.get(i).id + ",";
				}
			}
			// With nothing checked, a toast asks for a choice and the screen stays open.
			if (TextUtils.isEmpty(result)) {
	
				CommonUtils.showToast(SelectJobActivity.this, "请选择工作内容");
				return;
			}
			result = result.substring(0, result.length() - 1);
            EventBus.getDefault().post(new JobType(result));
		} 
		// In job and year mode selectItem has already set the result, so submit only closes the
		// screen.
		finish();
        overridePendingTransition(0, R.anim.slide_right_out);
	}
}
