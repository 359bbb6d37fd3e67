/*
 * Generic list adapter that leaves row binding to subclasses: getView obtains a new or recycled
 * ViewHolder for the layout, then hands it and the item at that position to the abstract convert.
 */
package com.talnevio.universalbrother.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class CommonAdapter<T> extends BaseAdapter {

    private Context context;
    private int layoutId;
    private List<T> items;
    /**
     * Last position passed to getView, only forwarded to getHolder.
     */
    private int position;

    public CommonAdapter(Context context, List<T> items, int layoutId) {
        this.context = context;
        this.items = items;
        this.layoutId = layoutId;
    }

    public ViewHolder getHolder(int position, View convertView) {
        return ViewHolder.obtain(context, convertView, layoutId, position);
    }

    /**
     * Runs on every bind, so it must set every view that varies between items or recycled rows
     * show stale data.
     */
    public abstract void convert(ViewHolder holder, T item);

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {

        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        position = i;
        ViewHolder holder = getHolder(position, view);
        convert(holder, getItem(position));
        return holder.getRootView();
    }
}
