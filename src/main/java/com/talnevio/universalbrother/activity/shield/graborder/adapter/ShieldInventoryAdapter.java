/*
 * Supplies a left-hand list of ShieldInventoryBean.DataBean rows, showing each item's rname and
 * reusing the left-pane item layout. A row's colours depend on its isShowing flag and shield_type.
 * The base BaseRecyclerAdapter holds the items and drives the inflate, create-holder and bind
 * steps.
 */
package com.talnevio.universalbrother.activity.shield.graborder.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.activity.shield.graborder.bean.ShieldInventoryBean;
import com.talnevio.universalbrother.adapter2.BaseRecyclerAdapter;
import com.talnevio.universalbrother.adapter2.BaseViewHolder2;

import java.util.List;

public class ShieldInventoryAdapter extends BaseRecyclerAdapter<ShieldInventoryBean.DataBean> {

    /**
     * Sets the context field inherited from BaseRecyclerAdapter, which inflateItemView's caller is
     * expected to pass back in.
     */
    public ShieldInventoryAdapter(Context context){
        this.context=context;
    }

    @Override
    protected View inflateItemView(Context context, ViewGroup parent, int viewType) {
        // The same row layout as the polling-check left pane, so both adapters need the kind_tv id
        // it contains.
        return LayoutInflater.from(context).inflate(R.layout.activity_shield_stay_inventory_left_item,parent,false);
    }

    @Override
    protected BaseViewHolder2 createViewHolder(View view, int viewType) {
        return new ItemViewHolder(view);
    }

    @Override
    protected void bindItem(BaseViewHolder2 baseHolder, int position, List<ShieldInventoryBean.DataBean> items) {

        ItemViewHolder holder = (ItemViewHolder) baseHolder;
        // The label is the item's rname, not a name field as in the polling-check variant.
        holder.kindText.setText(items.get(position).getRname());

        // A showing item always gets the highlight text colour on white. A non-showing item gets
        // dark text on "#F2F2F2" when shield_type is 0, or on "#FFE4C7" otherwise. Every branch
        // sets both colours so recycled rows are fully reset.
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
