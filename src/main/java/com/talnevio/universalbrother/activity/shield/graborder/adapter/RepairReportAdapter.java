/*
 * Feeds an ExpandableListView of inspection-report results: each RepairBaoBean is a group headed
 * by its title. Its entries are ReportMyBean.DataBean.PackageBean children showing name, pass
 * text, no-pass text and remark. Only the group at index 1 may also show a notice with the
 * package's device count. The adapter holds the caller's list directly and has no refresh method,
 * so the caller must notify after changing it.
 */
package com.talnevio.universalbrother.activity.shield.graborder.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.activity.shield.graborder.bean.RepairBaoBean;
import com.talnevio.universalbrother.activity.shield.graborder.bean.ReportMyBean;

import java.util.ArrayList;
import java.util.List;

public class RepairReportAdapter extends BaseExpandableListAdapter {
    Context context;
    List<RepairBaoBean> groups = new ArrayList<>();
    /**
     * The caller's list replaces the initial empty ArrayList by reference, so later changes by the
     * caller show here once notifyDataSetChanged is called.
     */
    public RepairReportAdapter(Context context,List<RepairBaoBean> groups){
        this.context = context;
        this.groups = groups;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).list.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.activity_shield_verify_report_child, null);
            holder = new ChildViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (ChildViewHolder) convertView.getTag();
        }
        // Rows are read from getBeanList() and cast, so every element there must be a PackageBean,
        // or a ClassCastException is thrown at bind time.
        ReportMyBean.DataBean.PackageBean packageBean = (ReportMyBean.DataBean.PackageBean) groups.get(groupPosition).getBeanList().get(childPosition);
        holder.nameText.setText(packageBean.getName());
        holder.passText.setText(packageBean.getOkScene());
        holder.noPassText.setText(packageBean.getNoScene());
        holder.remarkText.setText(packageBean.getRemark());
        // Only the second group (index 1) can show the notice. A num of "0" hides it, and any
        // other value fills the message, e.g. "3" gives "此3个设备需要贴防伪标识". getNum() must not be null
        // there, since equals is called on it.
        if(groupPosition==1){
            if(packageBean.getNum().equals("0")){
                holder.attentionLayout.setVisibility(View.GONE);
            }else{
                holder.attentionLayout.setVisibility(View.VISIBLE);
                holder.attentionText.setText("此"+packageBean.getNum()+"个设备需要贴防伪标识");
            }
        }else{
            // Explicitly hidden for other groups because a recycled child view may still have the
            // notice visible from a group-1 row.
            holder.attentionLayout.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The count comes from the group's `list` field while getChildView indexes getBeanList()
        // with the same positions, so getBeanList() must hold at least as many elements.
        return groups.get(groupPosition).list.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.activity_shield_verify_report_group, null);
            holder = new GroupViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (GroupViewHolder) convertView.getTag();
        }
        holder.typeText.setText(groups.get(groupPosition).getTitle());
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are display-only, so the list does not deliver child click events for them.
        return false;
    }

    class GroupViewHolder{
        TextView typeText;
        public GroupViewHolder(View convertView){
            typeText = (TextView) convertView.findViewById(R.id.type_tv);
        }
    }

    class ChildViewHolder{
        TextView nameText,passText,noPassText,remarkText,attentionText;
        LinearLayout attentionLayout;
        public ChildViewHolder(View convertView){
            nameText = (TextView) convertView.findViewById(R.id.name_tv);
            passText = (TextView) convertView.findViewById(R.id.pass_project_tv);
            noPassText = (TextView) convertView.findViewById(R.id.no_pass_project_tv);
            remarkText = (TextView) convertView.findViewById(R.id.remark_tv);
            attentionLayout = (LinearLayout) convertView.findViewById(R.id.attention_ll);
            attentionText = (TextView) convertView.findViewById(R.id.attention_tv);
        }
    }
}
