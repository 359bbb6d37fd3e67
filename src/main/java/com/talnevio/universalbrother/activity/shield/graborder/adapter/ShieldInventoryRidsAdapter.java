/*
 * Shows a DataBean's rids as numbered RecyclerView rows whose RadioButton mirrors each rid's
 * status, visible only when `selectable` is set. replaceItems also scans the new list and reports
 * to UncheckedListener whether any rid still has status 0. setStatusListener must therefore be
 * called before the first replaceItems.
 */
package com.talnevio.universalbrother.activity.shield.graborder.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.activity.shield.graborder.bean.ShieldInventoryBean;
import com.talnevio.universalbrother.adapter2.BaseRecyclerAdapter;
import com.talnevio.universalbrother.adapter2.BaseViewHolder2;

import java.util.List;

public class ShieldInventoryRidsAdapter extends BaseRecyclerAdapter<ShieldInventoryBean.DataBean.RidsBean> {

    private boolean selectable = false;
    /**
     * Called from every replaceItems without a null check.
     */
    private UncheckedListener statusListener;

    public void setStatusListener(UncheckedListener listener){
        this.statusListener = listener;
    }

    public ShieldInventoryRidsAdapter(Context context,boolean selectable){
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
    protected void bindItem(BaseViewHolder2 baseHolder, int position, List<ShieldInventoryBean.DataBean.RidsBean> items) {

        ItemViewHolder holder = (ItemViewHolder) baseHolder;

        // The one-based number and "、" are prefixed to rname, e.g. index 2 with rname "B" shows
        // "3、B".
        holder.kindText.setText((position+1)+"、"+items.get(position).getRname());

        // Status 0 means unchecked and any other value means checked; both branches run so a
        // recycled row is reset.
        if(items.get(position).getStatus()==0){
            holder.selectRadio.setChecked(false);
        }else{
            holder.selectRadio.setChecked(true);
        }

        // The RadioButton's checked state is set even when it is hidden, so toggling `selectable`
        // needs no rebind of state.
        if(selectable){
            holder.selectRadio.setVisibility(View.VISIBLE);
        }else{
            holder.selectRadio.setVisibility(View.GONE);
        }
    }

    @Override
    public void replaceItems(List<ShieldInventoryBean.DataBean.RidsBean> list) {
        hasUnchecked=false;
        items.clear();
        appendItems(list);
        for (int i=0;i<list.size();i++){
            if(list.get(i).getStatus()==0){
                hasUnchecked = true;
                break;
            }
        }
        statusListener.onUncheckedChanged(hasUnchecked);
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

    public interface UncheckedListener{
        void onUncheckedChanged(boolean checked);
    }

    /**
     * Holds the result of the most recent replaceItems scan; it is not updated when rows change
     * status later.
     */
    boolean hasUnchecked = false;
}
