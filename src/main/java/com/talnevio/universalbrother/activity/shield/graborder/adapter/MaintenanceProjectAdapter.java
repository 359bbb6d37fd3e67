/*
 * Feeds an ExpandableListView in which each MaintenanceProjectKindBean is a group and the entries
 * of its `list` are the children. Group rows show the kind name. Child rows show the name plus
 * "price x number", or, in modification mode, a subtract / quantity / add control. Taps on
 * subtract and add go to the ChildClickListener with the row's positions and its quantity
 * TextView. The adapter never changes a bean itself. replaceKinds and addKinds refresh the list,
 * but setModificationMode does not, so callers must trigger a redraw after switching modes.
 */
package com.talnevio.universalbrother.activity.shield.graborder.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.activity.shield.graborder.bean.MaintenanceProjectBean;
import com.talnevio.universalbrother.activity.shield.graborder.bean.MaintenanceProjectKindBean;

import java.util.ArrayList;
import java.util.List;

public class MaintenanceProjectAdapter extends BaseExpandableListAdapter{
    Context context;
    /**
     * Adapter-owned list: addKinds copies the caller's elements into it, so later changes to the
     * caller's list do not show until it is passed in again.
     */
    List<MaintenanceProjectKindBean> kinds = new ArrayList<>();
    /**
     * Read on every child bind to choose which of the two child layouts is visible.
     */
    private boolean modificationMode = false;
    private ChildClickListener listener;

    public MaintenanceProjectAdapter(Context context){
        this.context = context;
    }

    public void setChildClickListener(ChildClickListener listener){
        this.listener = listener;
    }

    /**
     * Clears first, then lets addKinds do the append and the single notifyDataSetChanged, so the
     * view never sees the emptied state on its own.
     */
    public void replaceKinds(List<MaintenanceProjectKindBean> list){
        kinds.clear();
        addKinds(list);
    }

    /**
     * Does not notify the list, so rows already on screen keep their old layout until the next
     * notifyDataSetChanged or rebind.
     */
    public void setModificationMode(boolean modification){
        this.modificationMode = modification;
    }

    public void addKinds(List<MaintenanceProjectKindBean> list){
        kinds.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return kinds.get(groupPosition).list.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are only the child position, so the same id repeats in every group; that is
        // consistent with hasStableIds returning false.
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        // Recycled rows carry their ChildViewHolder in the tag, so the findViewById lookups run
        // only once per inflated row.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.activity_shield_maintenance_project_child, null);
            holder = new ChildViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (ChildViewHolder) convertView.getTag();
        }

        // Both branches set both views, because a recycled row may still hold the visibility from
        // the other mode.
        if(modificationMode){
            holder.numberText.setVisibility(View.GONE);
            holder.modificationLayout.setVisibility(View.VISIBLE);
        }else{
            holder.numberText.setVisibility(View.VISIBLE);
            holder.modificationLayout.setVisibility(View.GONE);
        }

        MaintenanceProjectBean.DataBean.Bean dataBean = kinds.get(groupPosition).list.get(childPosition);
        holder.kindText.setText(dataBean.getName());
        // Price and number are joined with a literal "x", e.g. a price of 25 and a number of 2
        // display as "25x2".
        holder.numberText.setText(dataBean.getPrice()+"x"+dataBean.getNumber());

        // Click listeners are replaced on every bind, so a recycled row always reports the
        // positions it currently shows rather than the ones it was first bound to.
        final ChildViewHolder finalHolder = holder;
        holder.subtractText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called without a null check, so setChildClickListener must be
                // called before rows can be tapped; the quantity view is passed so the listener
                // can update the shown count directly.
                listener.onSubtract(groupPosition,childPosition,finalHolder.quantityText);
            }
        });

        // Appending "" turns the number into a String, so TextView treats it as text and not as a
        // string resource id.
        holder.quantityText.setText(dataBean.getNumber()+"");

        holder.addText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdd(groupPosition,childPosition,finalHolder.quantityText);
            }
        });
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The child count comes from the same `list` field that getChild and getChildView index.
        return kinds.get(groupPosition).list.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return kinds.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return kinds.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.activity_shield_maintenance_project_group, null);
            holder = new GroupViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (GroupViewHolder) convertView.getTag();
        }
        holder.titleText.setText(kinds.get(groupPosition).getName());
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets the ExpandableListView deliver child click events for these rows.
        return true;
    }

    static class GroupViewHolder{
        TextView titleText;
        public GroupViewHolder(View convertView){
            titleText = (TextView) convertView.findViewById(R.id.title_tv);
        }
    }

    static class ChildViewHolder{
        TextView kindText,numberText,subtractText,quantityText,addText;
        LinearLayout modificationLayout;
        ChildViewHolder(View convertView){
            kindText = (TextView) convertView.findViewById(R.id.kind_tv);
            numberText = (TextView) convertView.findViewById(R.id.number_tv);
            subtractText = (TextView) convertView.findViewById(R.id.subtract_tv);
            quantityText = (TextView) convertView.findViewById(R.id.quantity_tv);
            addText = (TextView) convertView.findViewById(R.id.add_tv);
            modificationLayout = (LinearLayout) convertView.findViewById(R.id.modification_ll);
        }
    }

    /**
     * Implemented by the host to react to quantity changes; each call receives the group and child
     * positions and the quantity TextView of the tapped row.
     */
    public interface ChildClickListener{
        void onSubtract(int groupPosition,int childPosition,View view);
        void onAdd(int groupPosition,int childPosition,View view);
    }
}
