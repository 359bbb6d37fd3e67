/*
 * Lets the user pick one entry from a three-level category list and returns it to the caller. init
 * reads the level from the extra "extra1". It fills items either from lists held in static
 * FinishRepair fields or, for lower levels after an earlier pick, from a server request keyed by
 * the parent rid. itemColors keeps one text color per row, and the adapter reads it on each bind.
 * A pick highlights the row, writes the chosen rid and level back to FinishRepair and finishes
 * with the rid and name as the result.
 */
package com.talnevio.universalbrother.activity.jindi.graborder;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.ListView;
import android.widget.TextView;

import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.activity.MyApplication;
import com.talnevio.universalbrother.adapter.CommonAdapter;
import com.talnevio.universalbrother.adapter.ViewHolder;
import com.talnevio.universalbrother.myview.Topbar;
import com.talnevio.universalbrother.network.NetworkRequest;
import com.talnevio.universalbrother.util.AppConfig;
import com.talnevio.universalbrother.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 選擇維修物品 及 选择故障，採用ListView完成
 */
public class SelectActivity extends Activity {

	Topbar topbar;
	ListView listView;

	void init(){
		MyApplication.getInstance().applyStatusBar(this);
		CommonUtils.initTopbar(this, topbar, title);
		
		selectedColor = getResources().getColor(R.color.themecolor);
		normalColor = getResources().getColor(R.color.textcolor);
		 
		items = new ArrayList<Map<String,String>>();
		// Any value other than "one" and "two", including a missing extra, takes the third-level
		// branch.
		selectType = getIntent().getStringExtra("extra1");
		
		if("one".equals(selectType)){
			items = FinishRepair.topCategories;
			initItemColors();
			setupAdapter();
		}else if("two".equals(selectType)){
			// selectedLevel becomes "1" or "12" after a pick on level one or two, so here the
			// children of the chosen parent are fetched instead of the cached list being reused.
			if("1".equals(FinishRepair.selectedLevel) || "12".equals(FinishRepair.selectedLevel)){
				loadItems("two",FinishRepair.topRid);
			}else{
				items=FinishRepair.midCategories;
				initItemColors();
				setupAdapter();
			}
		}else{
			if("12".equals(FinishRepair.selectedLevel) || "1".equals(FinishRepair.selectedLevel)){
				// With no mid-level rid, nothing is loaded and no adapter is set.
				if(TextUtils.isEmpty(FinishRepair.midRid)){
				}else{
					loadItems("three",FinishRepair.midRid);
				}
			}else{
				items=FinishRepair.leafCategories;
				initItemColors();
				setupAdapter();
			}
		}
	}	
	
	
	String title;
	
	private ArrayList<Map<String,String>> items;
	
	private int normalColor;//没选中的item文字颜色，代表未选中
	private int selectedColor;//选中的item文字颜色，代表选中
	private int[] itemColors;
	private CommonAdapter adapter;
	private String selectType;
	
	
	/**
	 * Requests the first page of up to 50 children of the given rid. Each child is appended to
	 * items with "name" and its "rid" stored as "fRid". The menu argument is not read.
	 */
	private void loadItems(final String menu,String topRid){
		Map<String,String> params = new HashMap<String, String>();
		params.put("methodName", "repair/childPage.action");// 发送请求的接口名
		params.put("cityName", AppConfig.cityCode);// 当前城市名字
		params.put("fRid", topRid);
		params.put("showCount", "50");
		params.put("currentPage", "1");
		System.out.println(params.toString());
		
		new NetworkRequest(this,params).setCallback(new NetworkRequest.ResponseCallback() {
			@Override
			public void onResult(JSONObject response, JSONArray array) {
				JSONObject item = null;
				try {
					// A JSON error ends the loop, so earlier rows stay in items but no adapter is
					// built.
					for(int i=0;i<array.length();i++){
						item = array.getJSONObject(i);
						Map<String,String> map = new HashMap<String, String>();
						map.put("name", item.optString("name"));
						map.put("fRid", item.optString("rid"));
						items.add(map);
					}
					
					initItemColors();
					setupAdapter();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});	
	}
	
		
	/**
	 * Must run after items is filled, because the array length is fixed to items.size() and
	 * convert indexes it by row.
	 */
	private void initItemColors() {
		itemColors = new int[items.size()];
		for (int i = 0; i < itemColors.length; i++) {
			itemColors[i] = normalColor;
		}		
	}
	
	private void setupAdapter() {
		adapter = new CommonAdapter<Map<String,String>>(SelectActivity.this,items,R.layout.register_list_item){
		
			@Override
			public void convert(ViewHolder holder, Map<String,String> item) {
				holder.setText2(R.id.typetv, item.get("name"));
				TextView  typeTv = (TextView) holder.findView(R.id.typetv);
				// indexOf compares maps by content, so two equal entries both take the color of
				// the first.
				int index = items.indexOf(item);
				typeTv.setTextColor(itemColors[index]);
			}
		};
		listView.setAdapter(adapter);
	}
	
	/**
	 * Level-three picks leave FinishRepair unchanged and only return data.
	 */
	public void onItemPicked(int position) {
		highlightItem(position);
		adapter.notifyDataSetChanged();
		
		if("one".equals(selectType)){
			FinishRepair.topRid=items.get(position).get("fRid");
			FinishRepair.selectedLevel="1";
		}else if("two".equals(selectType)){
			FinishRepair.midRid=items.get(position).get("fRid");
			FinishRepair.selectedLevel="12";
		}
		
		Intent data = new Intent();
		data.putExtra("returndata",selectType);
		data.putExtra("fRid", items.get(position).get("fRid"));
		data.putExtra("name",items.get(position).get("name"));	
		setResult(1, data);
		
		CommonUtils.finishWithAnimation(this);
	}

	
	/**
	 * Exactly one row ends up selected; picking position 2 of 4 gives normal, normal, selected,
	 * normal.
	 */
	protected void highlightItem(int position) {
		//全部選中顏色置為默認色
		for (int i = 0; i < itemColors.length; i++) {
			itemColors[i] = normalColor;
		}
		
		//將選中顏色置為選中色
		itemColors[position] = selectedColor;
	}
	
}
