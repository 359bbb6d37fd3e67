/*
 * Lists repair categories at one of three levels and returns the chosen one to the caller. The
 * level comes from the extra1 extra: one, two, or anything else for the third. Items come either
 * from lists held in static fields of EndRepairActivity1, or, when its selectedLevelCode is 1 or
 * 12, from the repair/childPage.action request for the parent rid also kept there. Each item is a
 * map with name and fRid; textColors holds one color per item and marks the chosen one. chooseItem
 * writes the choice back to those static fields and to the result intent.
 */
package com.talnevio.universalbrother.activity.graborder;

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

public class SelectActivity extends Activity {

    Topbar topbar;
    ListView listView;
    private String type;
    String title;

    /**
     * Parallel to items by index; convert reads it by position, so it must be rebuilt whenever
     * items changes size.
     */
    private int[] textColors;
    private ArrayList<Map<String, String>> items;
    private int selectedColor;
    private int normalColor;
    private CommonAdapter adapter;

    /**
     * Sends the parent id as fRid with currentPage 1 and showCount 50. Each returned name and rid
     * is appended to items before the colors and adapter are built; a parse failure is printed and
     * no adapter is set.
     */
    private void requestChildPage(String type, String _id) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("methodName", "repair/childPage.action");
        map.put("cityName", AppConfig.cityCode);
        map.put("fRid", _id);
        map.put("showCount", "50");
        map.put("currentPage", "1");
        System.out.println(map.toString());
        new NetworkRequest(this, map).setCallback(new NetworkRequest.ResponseCallback() {
            @Override
            public void onResult(JSONObject jsonObj, JSONArray jsonArr) {
                try {
                    for (int i = 0; i < jsonArr.length(); i++) {
                        JSONObject jsonObject = jsonArr.getJSONObject(i);
                        Map<String, String> map;
                        map = new HashMap<String, String>();
                        map.put("name", jsonObject.optString("name"));
                        String rid = jsonObject.optString("rid");
                        // The response field rid is stored under fRid so chooseItem can read
                        // fetched and static items the same way.
                        map.put("fRid", rid);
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
        textColors = new int[items.size()];
        for (int i = 0; i < textColors.length; i++) {
            textColors[i] = normalColor;
        }
    }
    private void setupAdapter() {
        adapter = new CommonAdapter<Map<String, String>>(
                this, items, R.layout.register_list_item) {
            @Override
            public void convert(final ViewHolder helper,
                                Map<String, String> item) {
                helper.setText2(R.id.typetv, item.get("name"));
                TextView textView = (TextView) helper.findView(R.id.typetv);
                // indexOf compares maps by content, so two items with equal name and fRid both
                // take the first one's color.
                int position = items.indexOf(item);
                textView.setTextColor(textColors[position]);
            }
        };

        listView.setAdapter(adapter);
    }

    void init() {
        MyApplication.getInstance().applyStatusBar(this);
        CommonUtils.initTopbar(this, topbar, title);
        selectedColor = getResources().getColor(R.color.themecolor);
        normalColor = getResources().getColor(R.color.textcolor);
        items = new ArrayList<Map<String, String>>();
        type = getIntent().getStringExtra("extra1");
        if("one".equals(type)){
            // items now refers to the same list object as the static field.
            items = EndRepairActivity1.rootItems;
            updateColors();
            setupAdapter();
        }else if("two".equals(type)){
            // chooseItem sets selectedLevelCode to 1 or 12 after a first- or second-level pick; in
            // that case children of the picked parent are fetched instead of using childItems.
            if("1".equals(EndRepairActivity1.selectedLevelCode) || "12".equals(EndRepairActivity1.selectedLevelCode)){
                requestChildPage("two",EndRepairActivity1.firstLevelRid);
            }else{
                items = EndRepairActivity1.childItems;
                updateColors();
                setupAdapter();
            }
        }else{
            if("12".equals(EndRepairActivity1.selectedLevelCode) || "1".equals(EndRepairActivity1.selectedLevelCode)){
                // With no second-level rid recorded, nothing is requested and no adapter is set.
                if(!TextUtils.isEmpty(EndRepairActivity1.secondLevelRid)){
                    requestChildPage("three",EndRepairActivity1.secondLevelRid);
                }
            }else{
                items = EndRepairActivity1.grandChildItems;
                updateColors();
                setupAdapter();
            }
        }
    }

    /**
     * Resets every entry before marking one, so exactly one row shows selectedColor.
     */
    protected void updateSelection(int position) {
        for (int i = 0; i < textColors.length; i++) {
            textColors[i] = normalColor;
        }
        textColors[position] = selectedColor;
    }


    public void chooseItem(int position) {

        updateSelection(position);
        adapter.notifyDataSetChanged();
        // Only the first two levels update the static rids and level code; a third-level pick
        // changes neither. Example: picking a second-level item sets selectedLevelCode to 12, so
        // opening the third level next fetches the children of that item's fRid.
        if("one".equals(type)){
            EndRepairActivity1.firstLevelRid = items.get(position).get("fRid");
            EndRepairActivity1.selectedLevelCode = "1";
        }else if("two".equals(type)){
            EndRepairActivity1.secondLevelRid = items.get(position).get("fRid");
            EndRepairActivity1.selectedLevelCode = "12";
        }
        Intent intent = new Intent();
        intent.putExtra("returndata", type);
        intent.putExtra("fRid", items.get(position).get("fRid"));//种类id
        intent.putExtra("name", items.get(position).get("name"));//种类name
        // Result code 1 carries the level in returndata plus the chosen fRid and name.
        setResult(1, intent);

        CommonUtils.finishWithAnimation(this);
    }
}
