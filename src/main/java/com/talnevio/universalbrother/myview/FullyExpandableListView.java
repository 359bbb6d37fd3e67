/*
 * Measures grouped lists the same way: an AT_MOST bound of Integer.MAX_VALUE >> 2 fits
 * MeasureSpec's 30-bit size field and lets every shown row be measured.
 */
package com.talnevio.universalbrother.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * 在 ScrollView 中展开全部分组和子项的 ExpandableListView。
 */
public class FullyExpandableListView extends ExpandableListView {

    public FullyExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
