/*
 * Supplies the rows of a dropdown list from a list of rids items, each row a padded TextView
 * showing the item's rname. A null list is treated as empty.
 */
package com.talnevio.universalbrother.activity.shield.graborder.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.activity.shield.graborder.bean.ShieldInventoryBean;

import java.util.List;

/**
 * 附加包选择维修类目的下拉列表，每行显示一个 rname。
 */
public class InventoryAdapter extends BaseAdapter {
    private Context context;
    private List<ShieldInventoryBean.DataBean.RidsBean> rids;

    public InventoryAdapter(Context context, List<ShieldInventoryBean.DataBean.RidsBean> rids) {
        this.context = context;
        this.rids = rids;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getItem and getView are never asked for a position.
        return rids == null ? 0 : rids.size();
    }

    @Override
    public Object getItem(int position) {
        return rids.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView kindText = (TextView) convertView;
        if (kindText == null) {
            kindText = new TextView(context);
            // The padding is 10 dp on every side; at density 2.0 that is 20 px.
            int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
            kindText.setPadding(padding, padding, padding, padding);
            // Padding and colour are set only on new views, and reused views keep them; the text
            // is set on every call.
            kindText.setTextColor(context.getResources().getColor(R.color.textcolor));
        }
        kindText.setText(rids.get(position).getRname());
        return kindText;
    }
}
