/*
 * Adds load-more paging to a ListView. A hidden footer with a spinner and text is attached once,
 * and the view listens to its own scrolling. When scrolling stops with the last row visible, it
 * sets the loading flag, shows the footer and calls the listener. Further triggers are blocked
 * until finishLoading clears the flag and hides the footer.
 */
package com.talnevio.universalbrother.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talnevio.universalbrother.R;

/**
 * 滑到底部时显示“正在加载...”并回调 onLoadMore，加载完后调用 finishLoading。
 */
public class LoadListView extends ListView implements AbsListView.OnScrollListener {

    private LinearLayout loadingLayout;
    private LoadMoreListener listener;
    private boolean loading;

    public LoadListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadingLayout = new LinearLayout(context);
        loadingLayout.setGravity(Gravity.CENTER);
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        loadingLayout.setPadding(0, padding, 0, padding);
        loadingLayout.addView(new ProgressBar(context, null, android.R.attr.progressBarStyleSmall));
        TextView loadingText = new TextView(context);
        loadingText.setText("正在加载...");
        loadingText.setTextColor(getResources().getColor(R.color.textcolor1));
        loadingText.setPadding(padding, 0, 0, 0);
        loadingLayout.addView(loadingText);
        loadingLayout.setVisibility(View.GONE);
        FrameLayout footer = new FrameLayout(context);
        footer.addView(loadingLayout);
        // The footer cannot be selected. Because it counts in getCount, the last position is the
        // footer itself.
        addFooterView(footer, null, false);
        setOnScrollListener(this);
    }

    public void setLoadDataInterface(LoadMoreListener listener) {
        this.listener = listener;
    }

    public void finishLoading() {
        loading = false;
        loadingLayout.setVisibility(View.GONE);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Comparing with getCount() - 1 means the footer row must be on screen. For example, with
        // five data rows plus the footer, getCount is 6 and position 5 must be visible.
        if (scrollState == SCROLL_STATE_IDLE && !loading && listener != null
                && getLastVisiblePosition() == getCount() - 1) {
            loading = true;
            loadingLayout.setVisibility(View.VISIBLE);
            listener.onLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    public interface LoadMoreListener {
        void onLoadMore();
    }
}
