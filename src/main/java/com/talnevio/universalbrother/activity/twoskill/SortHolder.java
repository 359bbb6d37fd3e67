/*
 * View holder for a BaseQuickAdapter row; it only passes the item view on to BaseViewHolder.
 */
package com.talnevio.universalbrother.activity.twoskill;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;

public class SortHolder extends BaseViewHolder{

    private TextView tvName;

    public SortHolder(View view) {
        super(view);
    }
}
