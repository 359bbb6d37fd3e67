/*
 * Backs a plain ListView or GridView with MaintenanceProjectBean.DataBean.Bean items, showing only
 * each item's name. replaceItems and addItems copy the given elements into the adapter's own list
 * and notify the view. getView reuses rows through a tag-held view holder.
 */
package com.talnevio.universalbrother.activity.shield.graborder.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.activity.shield.graborder.bean.MaintenanceProjectBean;

import java.util.ArrayList;
import java.util.List;

public class ProjectTwoAdapter extends BaseAdapter {

    Context context;
    List<MaintenanceProjectBean.DataBean.Bean> items = new ArrayList<>();

    public ProjectTwoAdapter(Context context){
        this.context = context;
    }
    /**
     * Clears the list and delegates to addItems, so the view is notified once, after the new items
     * are in.
     */
    public void replaceItems(List<MaintenanceProjectBean.DataBean.Bean> list){
        items.clear();
        addItems(list);
    }

    public void addItems(List<MaintenanceProjectBean.DataBean.Bean> list){
        items.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes whenever items are inserted or removed before
        // a row.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder;
        // A new row is inflated only when there is nothing to recycle; otherwise the holder is
        // read back from the tag set here.
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_shield_maintenance_project_two,parent,false);
            holder = new ItemViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (ItemViewHolder) convertView.getTag();
        }

        // Only the name is bound; other bean fields are not displayed by this adapter.
        holder.kindText.setText(items.get(position).getName());
        return convertView;
    }

    class ItemViewHolder{
        TextView kindText;
        public ItemViewHolder(View view){
            kindText = (TextView) view.findViewById(R.id.kind_tv);
        }
    }
}
