/*
 * Pages through prebuilt ImageViews, adding a view to the pager when its page is created and
 * removing it when the page is destroyed.
 */
package com.talnevio.universalbrother.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * 显示图片详情的ViewPager的适配器
 */
public class ShowImgPagerAdapter extends PagerAdapter {

    private List<ImageView> images;//图片资源

    public ShowImgPagerAdapter(List<ImageView> images) {
        super();
        this.images = images;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity check works because instantiateItem returns the ImageView itself as the page
        // key.
        return view==object;
    }
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(images.get(position));
        return images.get(position);
    }
    @Override
    public void destroyItem(ViewGroup container, int position,
                            Object object) {
        // Removes by position instead of using object; both refer to the same ImageView here.
        container.removeView(images.get(position));
    }
}
