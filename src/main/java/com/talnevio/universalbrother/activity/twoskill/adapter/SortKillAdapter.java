/*
 * Lists the top-level skill categories by name, painting the row whose layout position equals the
 * stored selection white and every other row light grey. setClickPositon only stores the new
 * position, so the highlight moves only after the caller makes the adapter bind its rows again.
 */
package com.talnevio.universalbrother.activity.twoskill.adapter;

import android.graphics.Color;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.activity.twoskill.SortHolder;
import com.talnevio.universalbrother.activity.twoskill.bean.SortSkill;

import java.util.List;

public class SortKillAdapter extends BaseQuickAdapter<SortSkill.DataEntity, SortHolder> {
    /**
     * Starts at 0, so the first row is highlighted before any click.
     */
    private int selectPostion = 0;

    public SortKillAdapter(@LayoutRes int layoutResId, @Nullable List<SortSkill.DataEntity> data) {
        super(layoutResId, data);
    }



    @Override
    protected void convert(SortHolder helper, SortSkill.DataEntity item) {
        helper.setText(R.id.sortRvItem_tv_name,item.getName());
        if (helper.getLayoutPosition() == selectPostion) {
            helper.setBackgroundColor(R.id.sortRvItem_tv_name, Color.WHITE);
        } else {
            helper.setBackgroundColor(R.id.sortRvItem_tv_name, Color.parseColor("#f8f8f8"));
        }
    }

    public void setClickPositon(int postion) {
        selectPostion = postion;
    }

}
