/*
 * Supplies the left-hand category list of a two-pane screen as RecyclerView rows built on
 * BaseRecyclerAdapter. Each PollingCheckLeftBean.DataBean becomes one text row. The row's colours
 * depend on the item's isShowing flag and its shield_type. The base class supplies the item list
 * and calls inflateItemView, createViewHolder and bindItem in turn.
 */
package com.talnevio.universalbrother.activity.shield.graborder.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.activity.shield.graborder.bean.PollingCheckLeftBean;
import com.talnevio.universalbrother.adapter2.BaseRecyclerAdapter;
import com.talnevio.universalbrother.adapter2.BaseViewHolder2;

import java.util.List;

public class PollingCheckLeftAdapter extends BaseRecyclerAdapter<PollingCheckLeftBean.DataBean> {

    /**
     * `context` is an inherited field of BaseRecyclerAdapter; it is set here because that class's
     * constructor is not passed it.
     */
    public PollingCheckLeftAdapter(Context context){
        this.context = context;
    }

    @Override
    protected View inflateItemView(Context context, ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false gives the row the parent's layout params while leaving
        // the attaching to the RecyclerView.
        return LayoutInflater.from(context).inflate(R.layout.activity_shield_stay_inventory_left_item,parent,false);
    }

    @Override
    protected BaseViewHolder2 createViewHolder(View view, int viewType) {
        return new ItemViewHolder(view);
    }

    @Override
    protected void bindItem(BaseViewHolder2 baseHolder, int position, List<PollingCheckLeftBean.DataBean> items) {

        // The cast holds because createViewHolder always returns an ItemViewHolder.
        ItemViewHolder holder = (ItemViewHolder) baseHolder;

        holder.kindText.setText(items.get(position).getName());

        // A showing item gets the same highlight text colour on white for every shield_type.
        // Otherwise the text is dark, and the background is "#F2F2F2" for shield_type 0 and
        // "#FFE4C7" for any other value. Both colours are set in every branch, so a recycled row
        // never keeps a previous item's colours.
        if(items.get(position).getShield_type()==0){
            if(items.get(position).isShowing()){
                holder.kindText.setTextColor(Color.parseColor("#FF7F24"));
                holder.kindText.setBackgroundColor(Color.parseColor("#FFFFFF"));
            }else{
                holder.kindText.setTextColor(Color.parseColor("#333333"));
                holder.kindText.setBackgroundColor(Color.parseColor("#F2F2F2"));
            }
        }else{
            if(items.get(position).isShowing()){
                holder.kindText.setTextColor(Color.parseColor("#FF7F24"));
                holder.kindText.setBackgroundColor(Color.parseColor("#FFFFFF"));
            }else{
                holder.kindText.setTextColor(Color.parseColor("#333333"));
                holder.kindText.setBackgroundColor(Color.parseColor("#FFE4C7"));
            }
        }
    }

    class ItemViewHolder extends BaseViewHolder2{
        TextView kindText;
        public ItemViewHolder(View view){
            super(view);
            kindText = (TextView) view.findViewById(R.id.kind_tv);
        }
    }
}
