/*
 * Supplies rows for the list of TitleDataBean categories and draws each category name in the
 * shared row layout. The row at selectedPosition is in the highlight color and the rest are grey.
 * Rows are recycled through a ViewHolder kept in the view's tag.
 */
package com.talnevio.universalbrother.activity.qrcode;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talnevio.universalbrother.R;

import java.util.List;

public class TitleListAdapter extends BaseAdapter{

    private Context context;
    private List<TitleDataBean> titles;
    /**
     * Starts at 0, so the first category is highlighted until another index is set.
     */
    private int selectedPosition;
    private ListView classifyListView;
    private View classifyView;

    /**
     * Changes color only when getView next runs, so the list must be refreshed for the change to
     * show.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public TitleListAdapter(Context context, List<TitleDataBean> titles){
        this.titles = titles;
        this.context = context;
        classifyView = LayoutInflater.from(context).inflate(R.layout.qrbindactivty_view_classfy,
                null);
        classifyListView = (ListView) classifyView.findViewById(R.id.QrBindActivity_listData);
    }


    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public Object getItem(int position) {
        return titles.get(position);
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
            holder = (ViewHolder) convertView.getTag();
        }
        // Both branches set a color because a recycled row may still carry the highlight from its
        // previous position.
        if (selectedPosition == position){
            holder.titleView.setTextColor(Color.parseColor("#fb870d"));
        }else {
            holder.titleView.setTextColor(Color.parseColor("#999999"));
        }
        holder.titleView.setText(titles.get(position).getName());
        return convertView;
    }

    class ViewHolder{
        private TextView titleView;
    }
}
