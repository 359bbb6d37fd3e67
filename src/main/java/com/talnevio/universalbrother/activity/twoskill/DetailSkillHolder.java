/*
 * View holder for a BaseQuickAdapter row; it only passes the item view on to BaseViewHolder.
 */
package com.talnevio.universalbrother.activity.twoskill;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;

public class DetailSkillHolder extends BaseViewHolder{

    private TextView name;
    private ImageView img;

    public DetailSkillHolder(View view) {
        super(view);
    }
}
