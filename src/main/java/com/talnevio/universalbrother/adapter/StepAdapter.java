/*
 * Renders registration steps as StepItem rows. Each row's icon, status text and continue button
 * are set from one two-digit progress code read from AppConfig.registerCheckStatus at
 * construction. The tens digit is the step reached (position + 1) and the units digit is its
 * sub-state. Every row's continue button opens the screen for the current code, not for its own
 * step.
 */
package com.talnevio.universalbrother.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.activity.more.StudyActivity_;
import com.talnevio.universalbrother.activity.register.RegisterThreeActivity_;
import com.talnevio.universalbrother.myview.StepItem;
import com.talnevio.universalbrother.util.AppConfig;
import com.talnevio.universalbrother.util.CommonUtils;

import java.util.HashMap;
import java.util.Map;

public class StepAdapter extends BaseAdapter {
	private Context context;
	private String[] steps;
	int currentStatus;
	private Map<Integer, String> labelMap = new HashMap<>();

	public StepAdapter(Context context,String[] steps) {
		this.context = context;
		this.steps = steps;
		// An empty status leaves currentStatus at 0, which shows every row as "未完成".
		if(!TextUtils.isEmpty(AppConfig.registerCheckStatus)){
			currentStatus = Integer.parseInt(AppConfig.registerCheckStatus);
		}
		
	}
	
	/**
	 * 打开对应的界面
	 * @param code 当前进行到的步骤编号
	 */
	private void openStepActivity(int code){
		// Codes 10 and 21 open the basic information screen, and 20, 22 and 31 open the study
		// screen. Code 23 opens the information screen with the supplement flag, bypassing the
		// network check helper. Any other code does nothing.
		switch (code) {
			case 10:
				//打开基本信息界面
				CommonUtils.startActivityWithNetworkCheck(context, RegisterThreeActivity_.class);
				break;
			case 20:
				//打开学习基本界面
				CommonUtils.startActivityWithNetworkCheck(context, StudyActivity_.class);
				break;
			case 21:
				CommonUtils.startActivityWithNetworkCheck(context, RegisterThreeActivity_.class);
				break;
			case 22:
				CommonUtils.startActivityWithNetworkCheck(context, StudyActivity_.class);
				break;
			case 23:
				Intent intent = new Intent(context, RegisterThreeActivity_.class);
				intent.putExtra("supplement", true);
				context.startActivity(intent);
				break;
			case 31:
				CommonUtils.startActivityWithNetworkCheck(context, StudyActivity_.class);
				break;

		}
	}


	@Override
	public int getCount() {
		return steps.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view;
		final StepViewHolder holder;
		if (convertView == null) {
			view = View.inflate(context, R.layout.step, null);
			holder = new StepViewHolder();
			holder.stepView = (StepItem) view.findViewById(R.id.step);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (StepViewHolder) view.getTag();
		}

		holder.stepView.setContent(steps[position]);
		
		holder.stepView.setBtClick(new StepItem.StepItemListener() {
			@Override
			public void onContinueClick() {
				openStepActivity(currentStatus);
			}
		});
		
		// Row p counts as reached once the code is at least (p+1)*10. For example, code 21 reaches
		// rows 0 and 1, but not row 2, which needs 30.
		if(currentStatus >= (position+1)*10){
			holder.stepView.setCompletedIcon();
			holder.stepView.setStatus("已完成");
			
			// On the current step's row the units digit refines the status. 0 means awaiting
			// review except for the initial 10, 1 shows continue with a failure icon, and 3, 4 and
			// 5 treat row 1 apart from the others. For example, code 20 on row 1 shows "等待审核".
			if(currentStatus/10 == position+1){
				if(currentStatus%10 == 0 && currentStatus != 10){
					holder.stepView.setStatus("等待审核");
				}else if(currentStatus%10 == 1){
					holder.stepView.showContinue();
					holder.stepView.showFailIcon();
				} else if(currentStatus%10 == 3){
					if(position == 1){
						holder.stepView.showContinue();
						holder.stepView.showFailIcon();
					} else {
						holder.stepView.setStatus("已完成");
					}
				} else if(currentStatus%10 == 4){
					if(position == 1){
						holder.stepView.setStatus("等待审核");
					} else {
						holder.stepView.setStatus("已完成");
					}
				}else if(currentStatus%10 == 5) {
					if(position == 1){
						holder.stepView.setStatus("等待审核");
					} else {
						holder.stepView.setStatus("已完成");
					}
				} else {
					holder.stepView.setStatus("已完成");
				}
			}
				
		} else {
			// Row 2 is not reached by codes in the twenties, yet 23 and 24 show it completed, 25
			// awaiting review, and 20 offers continue.
			if(position == 2 && currentStatus == 23 || position == 2 && currentStatus == 24) {
				holder.stepView.setCompletedIcon();
				holder.stepView.setStatus("已完成");
			} else if(position == 2 && currentStatus == 25) {
				holder.stepView.setStatus("等待审核");
			} else if(position == 2 && currentStatus == 20){
				holder.stepView.showContinue();
			} else {
				holder.stepView.setIncompleteIcon();
				holder.stepView.setStatus("未完成");
			}
		}
		
		// These checks run after the branches above and add continue on top of the status already
		// set: row 1 for code 10, and row 2 for code 22.
		if(currentStatus == 10 && position == 1){
			holder.stepView.showContinue();
		}
		if(currentStatus == 22 && position == 2){
			holder.stepView.showContinue();
		}
		return view;
	}

	class StepViewHolder {
		StepItem stepView;
	}
}
