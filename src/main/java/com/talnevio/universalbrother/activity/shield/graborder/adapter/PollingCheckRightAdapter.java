/*
 * Supplies the right-hand list of a two-pane screen as numbered RecyclerView rows of
 * PollingCheckRightBean.DataBean names. Each row has a RadioButton that mirrors the item's
 * isShowing flag. The selectable flag, fixed at construction, decides whether that button is shown
 * at all. The adapter only displays state; it sets no click handling on the rows.
 */
package com.talnevio.universalbrother.activity.shield.graborder.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.activity.shield.graborder.bean.PollingCheckRightBean;
import com.talnevio.universalbrother.adapter2.BaseRecyclerAdapter;
import com.talnevio.universalbrother.adapter2.BaseViewHolder2;

import java.util.List;

public class PollingCheckRightAdapter extends BaseRecyclerAdapter<PollingCheckRightBean.DataBean> {

    /**
     * Fixed in the constructor; it only controls the RadioButton's visibility, not its checked
     * state.
     */
    private boolean selectable = false;

    public PollingCheckRightAdapter(Context context,boolean selectable){
        this.context = context;
        this.selectable = selectable;
    }

    @Override
    protected View inflateItemView(Context context, ViewGroup parent, int viewType) {
        return LayoutInflater.from(context).inflate(R.layout.activity_shield_stay_inventory_right_item,parent,false);
    }

    @Override
    protected BaseViewHolder2 createViewHolder(View view, int viewType) {
        return new ItemViewHolder(view);
    }

    @Override
    protected void bindItem(BaseViewHolder2 baseHolder, int position, List<PollingCheckRightBean.DataBean> items) {

        ItemViewHolder holder = (ItemViewHolder) baseHolder;
        // Numbering is one-based and uses "、" as the separator, e.g. position 0 with name "A"
        // shows "1、A".
        holder.kindText.setText((position+1)+"、"+items.get(position).getName());
        // Set on every bind so a recycled row does not keep the previous item's checked state,
        // even when the button is hidden.
        holder.selectRadio.setChecked(items.get(position).isShowing());

        if(selectable){
            holder.selectRadio.setVisibility(View.VISIBLE);
        }else{
            holder.selectRadio.setVisibility(View.GONE);
        }
    }

    class ItemViewHolder extends BaseViewHolder2{
        TextView kindText;
        RadioButton selectRadio;
        public ItemViewHolder(View view){
            super(view);
            kindText = (TextView) view.findViewById(R.id.kind_tv);
            selectRadio = (RadioButton) view.findViewById(R.id.select_rbt);
        }
    }
}
