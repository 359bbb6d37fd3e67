/*
 * Lists one level of a three-level category chain and returns the chosen entry. The "extra1" extra
 * picks the level. FinishRepair's static selectedDepth decides whether rows come from its cached
 * lists or are fetched as children of the rid chosen one level up. items and itemColors are
 * parallel, so updateColors must run before setupAdapter whenever items changes. A tap highlights
 * the row, records the choice in FinishRepair and finishes with result code 1.
 */
package com.talnevio.universalbrother.activity.business.graborder;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.ListView;
import android.widget.TextView;

import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.activity.MyApplication;
import com.talnevio.universalbrother.activity.graborder.FinishRepair;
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

public class SelectActivity extends Activity {

	ListView listView;
	Topbar topbar;
	
	String title;
	
	private ArrayList<Map<String,String>> items;
	private CommonAdapter adapter;
	private int[] itemColors;
	
	private int themeColor;
	private int textColor;
	
	private String selectType;
	
	
	/**
	 * Example: "two" with depth "1" or "12" fetches children of selectedLevel1Rid, and any other
	 * depth shows level2List. For the third level, depth "1" or "12" with an empty
	 * selectedLevel2Rid loads nothing and sets no adapter.
	 */
	void loadItems() {
		
		MyApplication.getInstance().applyStatusBar(this);
		CommonUtils.initTopbar(SelectActivity.this,topbar, title);
		
		themeColor = getResources().getColor(R.color.themecolor);
		textColor = getResources().getColor(R.color.textcolor);

		items = new ArrayList<Map<String,String>>();
		
		selectType = getIntent().getStringExtra("extra1");
		
		if ("one".equals(selectType)) {
			// items now refers to FinishRepair's own list, not a copy.
			items = FinishRepair.level1List;
			
			updateColors();
			
			setupAdapter();
		}
		else if ("two".equals(selectType)) {
		
			if ("1".equals(FinishRepair.selectedDepth) || "12".equals(FinishRepair.selectedDepth)) {
				loadChildItems("two",FinishRepair.selectedLevel1Rid);
			}
			else {
				items = FinishRepair.level2List;
				
				updateColors();
				
				setupAdapter();
			}
		}
		else {
			if ("12".equals(FinishRepair.selectedDepth) || "1".equals(FinishRepair.selectedDepth)) {
				if (!TextUtils.isEmpty(FinishRepair.selectedLevel2Rid)) {
					loadChildItems("three", FinishRepair.selectedLevel2Rid);
				}
			}
			else {
				items = FinishRepair.level3List;
				
				updateColors();
				
				setupAdapter();
			}
		}
	}
	

	/**
	 * Requests page 1 with showCount 50. Each child's "rid" is stored under "fRid", so a picked
	 * row can serve as the parent for the next level. Missing keys become empty strings. Rows are
	 * appended to the empty list created in loadItems.
	 */
	private void loadChildItems(String level,String fRid) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("methodName", "repair/childPage.action");
		params.put("cityName", AppConfig.cityCode);
		params.put("fRid", fRid);
		params.put("showCount", "50");
		params.put("currentPage", "1");
		
		System.out.println(params.toString()); 
		
		new NetworkRequest(this, params).setCallback(new NetworkRequest.ResponseCallback() {
			
			@Override
			public void onResult(JSONObject result, JSONArray jsonArray) {
				try {
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject json = jsonArray.getJSONObject(i);
						Map<String, String> map = new HashMap<String, String>();
						
						map.put("name", json.optString("name"));
						map.put("fRid", json.optString("rid"));
						items.add(map);
					}
					
					updateColors();
					setupAdapter();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	private void updateColors() {
		itemColors = new int[items.size()];
		for (int i = 0; i < itemColors.length; i++) {
			itemColors[i] = textColor;
		}
	}

	private void setupAdapter() {
		adapter = new CommonAdapter<Map<String,String>>(this, items, R.layout.register_list_item) {
			
			@Override
			public void convert(ViewHolder helper, Map<String,String> item) {
				helper.setText2(R.id.typetv, item.get("name"));
				TextView textView = (TextView) helper.findView(R.id.typetv);
				int index = items.indexOf(item);
				// The row's position in items selects its color, so itemColors must match items in
				// length.
				textView.setTextColor(itemColors[index]);
			}
		};
		listView.setAdapter(adapter);
	}
	
	/**
	 * index must lie within items.
	 */
	protected void highlightItem(int index) {
		for (int i = 0; i < itemColors.length; i++) {
			itemColors[i] = textColor;
		}
		itemColors[index] = themeColor;
	}

	/**
	 * A third-level pick leaves FinishRepair unchanged. Every level returns the row's fRid and
	 * name with the level in "returndata".
	 */
	public void onItemSelected(int index) {
		highlightItem(index);
		adapter.notifyDataSetChanged();
		
		if ("one".equals(selectType)) {
			FinishRepair.selectedLevel1Rid = items.get(index).get("fRid");
			FinishRepair.selectedDepth = "1"; //只选择了第一级
		}
		else if ("two".equals(selectType)) {
			FinishRepair.selectedLevel2Rid = items.get(index).get("fRid");
			FinishRepair.selectedDepth = "12";//只选择了第二级
		}
		
		Intent intent = new Intent();
        intent.putExtra("returndata",selectType);
        intent.putExtra("fRid", items.get(index).get("fRid"));
        intent.putExtra("name", items.get(index).get("name"));
        setResult(1, intent);
		CommonUtils.finishWithAnimation(this);
	}
	
}
