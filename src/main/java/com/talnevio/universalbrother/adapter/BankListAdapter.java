/*
 * Shows an array of names as a single-choice list where only the row equal to the preselected name
 * gets a check icon. The selection is fixed at construction, so a different selection needs a new
 * adapter.
 */
package com.talnevio.universalbrother.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnevio.universalbrother.R;

public class BankListAdapter extends BaseAdapter {

    Context context;
    String[] items;
    /**
     * May be null or empty, in which case no row is checked.
     */
    String selectedItem;

    public BankListAdapter(String[] items, Context context,@Nullable String selectedItem){
        this.context = context;
        this.items = items;
        this.selectedItem = selectedItem;
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        BankItemHolder holder = null;
        if(view == null){
            holder = new BankItemHolder();
            view = View.inflate(context, R.layout.bank_item,null);
            holder.title = (TextView)view.findViewById(R.id.tv_item);
            holder.checkIcon = (ImageView)view.findViewById(R.id.iv);
            view.setTag(holder);
        }else{
            holder = (BankItemHolder) view.getTag();
        }
        // Both branches set visibility on every bind because a recycled row may still carry the
        // check from another name; INVISIBLE keeps the icon's space in the layout. Example: items
        // {"A","B"} with "B" selected checks only index 1.
        if(!TextUtils.isEmpty(selectedItem) && selectedItem.equals(items[i])){
            holder.checkIcon.setVisibility(View.VISIBLE);
        }else{
            holder.checkIcon.setVisibility(View.INVISIBLE);
        }
        holder.title.setText(items[i]);
        return view;
    }

    static class BankItemHolder{
        TextView title;
        ImageView checkIcon;
    }
}
