/*
 * Lists plain strings as rows of more_ad_item, each with a title and a marker icon whose
 * visibility is fixed for the whole adapter by the constructor flag. Rows are recycled through a
 * holder stored as the view's tag.
 */
package com.talnevio.universalbrother.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnevio.universalbrother.R;

public class AdAdapter extends BaseAdapter {

    private String[] items;
    private Context context;
    /**
     * Read only when a row is first inflated; since it never changes, recycled rows already carry
     * the right marker visibility.
     */
    private boolean showNewMark;

    public AdAdapter(Context context, String[] items, boolean showNewMark) {
        this.context = context;
        this.items = items;
        this.showNewMark = showNewMark;
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        // No backing object or stable id is exposed, so callers must index items themselves.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AdHolder holder ;
        // New row: inflate, look up both views once and store them as the tag so later binds skip
        // findViewById.
        if (convertView == null) {
            holder = new AdHolder();
            convertView = View.inflate(context, R.layout.more_ad_item, null);
            holder.title = (TextView) convertView.findViewById(R.id.ad_title);
            holder.newMsgIcon = (ImageView)convertView.findViewById(R.id.newmsg_read);
            if(showNewMark){
                holder.newMsgIcon.setVisibility(View.VISIBLE);
            }else{
                holder.newMsgIcon.setVisibility(View.GONE);
            }
            convertView.setTag(holder);
        } else {
            holder = (AdHolder) convertView.getTag();
        }
        // Rebound on every call because a recycled row still shows its previous string.
        holder.title.setText(items[position]);
        return convertView;
    }

    class AdHolder {
        TextView title;
        ImageView newMsgIcon;
    }
}
