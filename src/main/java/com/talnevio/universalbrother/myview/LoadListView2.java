/*
 * Subclass that adds no behavior. Its listener interface extends the base one, so a
 * LoadMoreListener2 is accepted wherever a LoadMoreListener is.
 */
package com.talnevio.universalbrother.myview;

import android.content.Context;
import android.util.AttributeSet;

public class LoadListView2 extends LoadListView {

    public LoadListView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface LoadMoreListener2 extends LoadMoreListener {
    }
}
