/*
 * The common holder type that BaseRecyclerAdapter casts to. It only passes the item view up.
 */
package com.talnevio.universalbrother.adapter2;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class BaseViewHolder2 extends RecyclerView.ViewHolder {
    public BaseViewHolder2(View itemView) {
        super(itemView);
    }
}
