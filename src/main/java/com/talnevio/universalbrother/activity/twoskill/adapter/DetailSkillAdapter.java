/*
 * Fills one list row per child skill entry. It shows the entry's name and shows the selection
 * image only while the entry's check flag is true. It then loads the entry's logo into the icon
 * view through Glide, center-cropped, with a loading drawable while it fetches and another
 * drawable if the load fails.
 */
package com.talnevio.universalbrother.activity.twoskill.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.activity.twoskill.DetailSkillHolder;
import com.talnevio.universalbrother.activity.twoskill.bean.SortSkill;

import java.util.List;

public class DetailSkillAdapter extends BaseQuickAdapter<SortSkill.DataEntity.ChildrenEntity, DetailSkillHolder> {
    /**
     * Passed to Glide.with on each bind, so Glide ties every row's image request to this context.
     */
    private Context context;


    public DetailSkillAdapter(@LayoutRes int layoutResId, @Nullable List<SortSkill.DataEntity.ChildrenEntity> data,Context context) {
        super(layoutResId, data);
        this.context=context;
    }

    @Override
    protected void convert(DetailSkillHolder helper, SortSkill.DataEntity.ChildrenEntity item) {
        helper.setText(R.id.skill_item_tv_name,item.getName());
        helper.setVisible(R.id.skill_item_img_select,item.isCheck());
        ImageView itemImgIcon = helper.getView(R.id.skill_item_img_icon);
        Glide.with(context)
                .load(item.getLogoUrl())
                .placeholder(R.drawable.loading)
                .error(R.drawable.loadingerr)
                .centerCrop()
                .into(itemImgIcon);
    }

}
