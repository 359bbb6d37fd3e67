/*
 * Shows one ShieldInventoryBean.DataBean as a single expandable group with getNum() child rows,
 * each bound to the same index of data.getRids(). A child shows a checkbox driven by status and
 * either the rid's rname or the "请选择" placeholder, depending on isToserve. Tapping the text opens
 * a popup listing the separate `rids` list from setData. Picking an entry writes its rname into
 * the row and reports it through SelectionListener.onRidSelected. Checking a row is refused with a
 * toast while the placeholder is shown; otherwise the new state goes to onSelectionChanged.
 * setData and setSelectionListener must both be called before the list is shown and tapped.
 */
package com.talnevio.universalbrother.activity.shield.graborder.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.activity.shield.graborder.bean.ShieldInventoryBean;
import com.talnevio.universalbrother.util.CommonUtils;

import java.util.List;

public class ShieldInventoryExpandableAdapter extends BaseExpandableListAdapter {
    private Context context;
    public ShieldInventoryExpandableAdapter(Context context){
        this.context = context;
    }

    ShieldInventoryBean.DataBean data;

    private ListView popupList;
    private PopupWindow popup;
    List<ShieldInventoryBean.DataBean.RidsBean> rids;

    /**
     * Each call builds a new ListView and PopupWindow and overwrites the `popup` field. `checked`
     * and `position` are captured at tap time and handed unchanged to onRidSelected.
     */
    private void showPopup(final boolean checked, final int position, final TextView anchor) {
        //新建一个PopupWindow，传入ListView并设置宽高分别为anchor的宽和WRAP_CONTENT
        popupList = new ListView(context);
        popupList.setAdapter(new InventoryAdapter(context,rids));
        popupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int itemPosition, long id) {
                // itemPosition indexes the `rids` list from setData, which is also the list
                // InventoryAdapter displays, so the two stay aligned.
                String kind = rids.get(itemPosition).getRname();
                anchor.setText(kind);
                popup.dismiss();
                selectionListener.onRidSelected(checked,position,rids.get(itemPosition));
            }
        });
        // The popup is as wide as the tapped label and as tall as its content; the final `true`
        // makes it focusable.
        popup = new PopupWindow(popupList, anchor.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        Drawable dw = ContextCompat.getDrawable(context, R.drawable.shape_circular_gary);
        popup.setBackgroundDrawable(dw);

        popup.setFocusable(true);
        // Outside touches dismiss the popup; the background drawable set just above is what lets
        // older platform versions detect such touches.
        popup.setOutsideTouchable(true);
        popup.setOnDismissListener(new PopupWindow.OnDismissListener(){
            @Override
            public void onDismiss() {
                popup.dismiss();
            }
        });
    }

    public void setSelectionListener(SelectionListener selectionListener){
        this.selectionListener = selectionListener;
    }

    private SelectionListener selectionListener;

    /**
     * Does not notify the list; the caller must refresh it after supplying new data. `data` drives
     * the rows and `rids` drives the popup choices.
     */
    public void setData(ShieldInventoryBean.DataBean data,List<ShieldInventoryBean.DataBean.RidsBean> rids){
        this.data = data;
        this.rids = rids;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // groupPosition is ignored because there is only ever one group.
        return data.getRids().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.activity_shield_stay_inventory_right_child, null);
            holder = new ChildViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (ChildViewHolder) convertView.getTag();
        }

        // A status of 0 shows unchecked and any other value shows checked; both cases are set so
        // recycled rows are reset.
        if(data.getRids().get(childPosition).getStatus()==0){
            holder.checkBox.setChecked(false);
        }else{
            holder.checkBox.setChecked(true);
        }

        // Rows whose rid is not marked to serve show the "请选择" placeholder, which the checkbox
        // handler below checks for.
        if(data.getRids().get(childPosition).isToserve()){
            holder.kindText.setText(data.getRids().get(childPosition).getRname());
        }else{
            holder.kindText.setText("请选择");
        }

        final ChildViewHolder finalHolder = holder;
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the placeholder is shown, a tap only shows a toast and forces the box back
                // to unchecked, so no selection change is reported.
                if(finalHolder.kindText.getText().equals("请选择")){
                    CommonUtils.showToast(context,"请选择要维修的类目");
                    finalHolder.checkBox.setChecked(false);
                }else{
                    finalHolder.checkBox.setChecked(((CheckBox)v).isChecked());
                    selectionListener.onSelectionChanged(finalHolder.checkBox.isChecked(),childPosition);
                }
            }
        });

        holder.kindText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is rebuilt before showing, so its choices and callback arguments
                // reflect this row's current checkbox state and position.
                showPopup(finalHolder.checkBox.isChecked(),childPosition,finalHolder.kindText);
                if (popup != null) {
                    if (!popup.isShowing()) {
                        // The drop-down is placed directly under the label, offset 10 pixels down.
                        popup.showAsDropDown(finalHolder.kindText,0,10);
                    }
                }
            }
        });
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The child count comes from getNum(), while rows index getRids(), so getRids() must hold
        // at least getNum() elements.
        return data.getNum();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return data;
    }

    @Override
    public int getGroupCount() {
        // Fixed at one group, holding the DataBean passed to setData.
        return 1;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.activity_shield_stay_inventory_right_group, null);
            holder = new GroupViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (GroupViewHolder) convertView.getTag();
        }
        holder.kindText.setText(data.getRname());
        // The shared group layout's RadioButton is not used here, so it is always hidden.
        holder.selectRadio.setVisibility(View.GONE);
        // Setting a listener makes the layout clickable, even though the handler does nothing.
        holder.kindLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    class GroupViewHolder{
        RelativeLayout kindLayout;
        TextView kindText;
        RadioButton selectRadio;
        public GroupViewHolder(View convertView){
            kindLayout = (RelativeLayout) convertView.findViewById(R.id.kind_rl);
            kindText = (TextView) convertView.findViewById(R.id.kind_tv);
            selectRadio = (RadioButton) convertView.findViewById(R.id.select_rbt);
        }
    }

    class ChildViewHolder{
        CheckBox checkBox;
        TextView kindText;
        public ChildViewHolder(View convertView){
            // The checkbox uses the select_rbt id from the child layout.
            checkBox = (CheckBox) convertView.findViewById(R.id.select_rbt);
            kindText = (TextView) convertView.findViewById(R.id.kind_tv);
        }
    }

    public interface SelectionListener{
        void onSelectionChanged(boolean isChecked,int pos);
        void onRidSelected(boolean isChecked,int pos,ShieldInventoryBean.DataBean.RidsBean ridsBean);
    }
}
