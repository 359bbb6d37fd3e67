/*
 * Lets the user pick areas in two levels: a left list of area groups taken from
 * RegisterThreeActivity.addressGroups, and a right list of the items in the current group.
 * Selection is tracked as colors: itemColors marks the single highlighted group, and the static
 * selections holds one color per item for every group, so any number of items across groups can be
 * toggled. setupLists must run after the views are bound. submit turns the selected items into a
 * delimited string, posts it as an Area event over EventBus and closes the screen.
 */
package com.talnevio.universalbrother.activity.register;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.activity.MyApplication;
import com.talnevio.universalbrother.adapter.CommonAdapter;
import com.talnevio.universalbrother.adapter.ViewHolder;
import com.talnevio.universalbrother.bean.Area;
import com.talnevio.universalbrother.bean.BaseParams;
import com.talnevio.universalbrother.util.CommonUtils;

import java.util.ArrayList;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 选择区域
 */
public class SelectAreaActivity extends Activity {

    // 每个区域下各项的文字颜色（选中为主题色）
    public static ArrayList<int [] > selections;
	/**
	 * One color per group, parallel to areas; the highlighted group holds selectedColor and the
	 * rest hold normalColor.
	 */
	int[] itemColors;
    View topBar;
	ListView firstLevelList;
	CommonAdapter firstAdapter;
	ListView secondLevelList;
	CommonAdapter secondAdapter;
	
	/**
	 * Index of the group shown in the right list; starts at 0, matching the group loaded by
	 * setupLists.
	 */
	int currentLevel;
	
	String title;
    ArrayList<BaseParams<ArrayList<Map<String, Object>>>> areas;
    int selectedColor;
	int normalColor;
	// 返回给注册页的结果
	public String result = "";

    /** 
     * 为每个区域生成一个颜色数组
     */
    private void initSelections() {
    	// Because selections is static and built only when null, toggled items survive finishing
    	// and reopening this screen within the same process, and the arrays keep the sizes taken
    	// at first build.
    	if(selections==null){
    	// 初始化地址数组
        selections = new ArrayList<int []>();
        int[] selection;
        for(int i= 0; i<itemColors.length; i++){
             // Each group's array is parallel to that group's params list, so selections.get(i)[j]
             // is the state of item j in group i.
             selection = new int [areas.get(i).params.size()];
            // 默认全部未选中
            for(int j= 0; j<selection.length; j++){
            	selection[j] = normalColor;
            }
            selections.add(selection);
        }
    	}

    } 
	
	void setupLists(){
		// EventBus accepts the registration because the empty onEventMainThread below is a
		// @Subscribe method; onDestroy undoes it.
		EventBus.getDefault().register(this);
		MyApplication.getInstance().applyStatusBar(this);
		CommonUtils.setupTopbar(SelectAreaActivity.this, topBar, title);
		selectedColor = getResources().getColor(R.color.themecolor);
		normalColor = getResources().getColor(R.color.textcolor);
		areas = RegisterThreeActivity.addressGroups;
		
		itemColors = new int [areas.size()];
        for(int i = 0; i<itemColors.length; i++){
        	itemColors[i] = normalColor;
        }
        
        // Needs areas and normalColor, so it runs after both are set.
        initSelections();
		// The first group is highlighted by default, matching loadSecondLevel(0) below.
		itemColors[0] = selectedColor;
		firstAdapter = new CommonAdapter<BaseParams<ArrayList<Map<String, Object>>>>(this, areas, R.layout.register_list_item) {
			
			@Override
			public void convert(ViewHolder holder, BaseParams<ArrayList<Map<String, Object>>> item) {
				holder.setText2(R.id.typetv, item.name);
				TextView tv = (TextView) holder.findView(R.id.typetv);
				// The row's color is found through the item's position in areas via indexOf.
				tv.setTextColor(itemColors[areas.indexOf(item)]);
				LinearLayout ll = (LinearLayout) holder.findView(R.id.itemll);
				if (itemColors[areas.indexOf(item)] == selectedColor) {
					ll.setBackgroundColor(getResources().getColor(
							R.color.backgroundcolor2));
				} else {
					ll.setBackgroundColor(getResources().getColor(
							R.color.backgroundcolor1));
				}
			}
		};
		firstLevelList.setAdapter(firstAdapter);
		loadSecondLevel(0);
	}


	
	/**
	 * Rebuilds the right list's adapter for one group; the captured groupIndex makes each row read
	 * its color from that group's array in selections.
	 */
	public void loadSecondLevel(final int groupIndex){
		// 初始化第二层的地址数组
		 secondAdapter = new CommonAdapter<Map<String, Object>>(this,areas.get(groupIndex).params,R.layout.register_list_item){
			 @Override
				public void convert(ViewHolder holder,Map<String,Object> item) {
					ArrayList<Map<String,Object>> items = areas.get(groupIndex).params;
					holder.setText2(R.id.typetv, item.get("name").toString());
					TextView tv = (TextView) holder.findView(R.id.typetv);
					// indexOf maps the row's map back to its index in the group's params, the same
					// index used in the selections array.
					tv.setTextColor(selections.get(groupIndex)[items.indexOf(item)]);
				}
		};
		secondLevelList.setAdapter(secondAdapter);	
	}

	/**
	 * 第一级被点击
	 * 
	 * @param arg2
	 */
	public void selectFirstLevel(int arg2) {
		// Clears every group, then highlights only the clicked one.
		for(int i = 0; i<itemColors.length ; i++){
			itemColors[i] = normalColor;
        }
		itemColors[arg2] = selectedColor;
		firstAdapter.notifyDataSetChanged();
		// From here on toggleItem acts on this group.
		currentLevel = arg2;
		loadSecondLevel(arg2);
		
	}
	public void toggleItem(int position){

		 int[] selection = selections.get(currentLevel);
		 // Flips between the two colors, so tapping a selected item deselects it.
		 selection[position] = selection[position]==selectedColor?normalColor:selectedColor;
		 secondAdapter.notifyDataSetChanged();
	
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	
	/**
	 * Receives nothing; it exists so that EventBus accepts the registration.
	 */
	@Subscribe
	public void onEventMainThread(Area arg1) {
	}

	private boolean containsColor(int[] colors, int color) {
		for (int c : colors) {
			if (c == color) {
				return true;
			}
		}
		return false;
	}
		
		
	/**
	 *  当用户点击提交按钮时，返回地址id信息给注册页
	 */
	void submit() {
		// Reset so repeated submits do not append to an earlier result.
		result = "";
		for (int i = 0; i < selections.size(); i++) {
			// Groups with no selected item are skipped.
			if (containsColor(selections.get(i), selectedColor)) {
				for (int j = 0; j < selections.get(i).length; j++) {
					String newresult = "";
					String newresult2 = "";
					String groupId = areas.get(i).id;
					if (selections.get(i)[j] == selectedColor) {
						String id = areas.get(i).params.get(j).get("aid").toString();
						newresult = groupId + "," + id;
						newresult2 = "|" + newresult;
						result += newresult2;
					}
				}

			}

		}
		// Example: group "g1" with items "a3" and "a5" selected and group "g2" with "a7" gives
		// "|g1,a3|g1,a5|g2,a7|"; with nothing selected the result is just "|".
		result = result + "|";
		// Delivered to whichever subscriber is registered for Area events; the screen then closes
		// with a slide-out.
		EventBus.getDefault().post(new Area(result));
        finish();
        overridePendingTransition(0, R.anim.slide_right_out);
	}

}
