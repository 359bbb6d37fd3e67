/*
 * A generic RecyclerView adapter. Subclasses inflate item views, build holders and bind items,
 * while the base class owns the item list and click forwarding. onCreateViewHolder goes through
 * createHolder to the two abstract factories. onBindViewHolder attaches a click listener that
 * reports the item's view and position, then calls bindItem with the full list. replaceItems and
 * appendItems change the list and refresh the whole view.
 */
package com.talnevio.universalbrother.adapter2;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter {
    /**
     * Must be set before the first onCreateViewHolder, because inflateItemView receives it.
     */
    public Context context;
    protected abstract View inflateItemView(Context context, ViewGroup parent, int viewType);
    protected abstract BaseViewHolder2 createViewHolder(View convertView,int viewType);
    /**
     * -1 means no item is selected. The base class only stores it.
     */
    public int selectedPosition = -1;

    public BaseViewHolder2 createHolder(ViewGroup parent, int viewType) {
        View mChildView = inflateItemView(context, parent, viewType);
        return createViewHolder(mChildView, viewType);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private OnItemClickListener itemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * The listener is looked up at click time, so one set after binding still receives clicks. The
     * position is fixed at bind time.
     */
    public void bindViewHolder(final BaseViewHolder2 holder, final int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(holder.itemView, position);
                }
            }
        });
        bindItem(holder, position, items);
    }

    protected abstract void bindItem(BaseViewHolder2 holder, int position, List<T> items);

    public List<T> items = new ArrayList<T>();

    /**
     * Clears the list and refills it through appendItems, so only one notifyDataSetChanged is
     * issued.
     */
    public void replaceItems(List<T> list) {
        items.clear();
        appendItems(list);
    }

    public void appendItems(List<T> list) {
        items.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder always returns a BaseViewHolder2.
        bindViewHolder((BaseViewHolder2) holder, position);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }
}
