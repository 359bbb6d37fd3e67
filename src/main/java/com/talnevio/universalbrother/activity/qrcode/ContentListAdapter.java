/*
 * Supplies rows for a list of DataContentBean entries, and each row shows the entry's name in a
 * single text view. The row at selectedPosition is drawn in the highlight color and every other
 * row in grey. Rows are recycled through a ViewHolder stored as the view's tag.
 */
package com.talnevio.universalbrother.activity.qrcode;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talnevio.universalbrother.R;

import java.util.List;

public class ContentListAdapter extends BaseAdapter{

    private Context context;
    private List<DataContentBean> items;
    /**
     * Defaults to 0, so the first row is highlighted until a caller sets another position.
     */
    private int selectedPosition;

    /**
     * Only stores the index, and rows change color the next time getView runs, so callers refresh
     * the list afterwards.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public ContentListAdapter(Context context, List<DataContentBean> items){
        this.items = items;
        this.context = context;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.qrbind_list_item, parent, false);

            holder = new ViewHolder();

            holder.titleView = (TextView) convertView.findViewById(R.id.QrBindActivity_tv_title);
            convertView.setTag(holder);
        } else {
            // A recycled row keeps its holder in the tag, so the color and text below must both be
            // reset for the new position.
            holder = (ViewHolder) convertView.getTag();
        }
        if (selectedPosition == position){
            holder.titleView.setTextColor(Color.parseColor("#fb870d"));
        }else {
            holder.titleView.setTextColor(Color.parseColor("#999999"));
        }
        Log.e("---", items.get(position).getName());
        holder.titleView.setText(items.get(position).getName());
        return convertView;
    }

    class ViewHolder{
        private TextView titleView;
    }
}
