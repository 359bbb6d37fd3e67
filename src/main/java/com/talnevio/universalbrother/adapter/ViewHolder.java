/*
 * Row holder for CommonAdapter that inflates a layout, tags the root with itself so a recycled row
 * leads back to its holder, and caches child lookups by id. The typed setters all go through
 * findView, so each child is searched for once per row; the MyItem setters that change content,
 * background or title also make the item visible first.
 */
package com.talnevio.universalbrother.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnevio.universalbrother.myview.MyItem;

/**
 * 通用的ViewHolder，和CommonAdapter搭配使用
 */
public class ViewHolder {

    /**
     * Per-row cache of child views keyed by resource id.
     */
    private SparseArray<View> views;
    private View root;
    /**
     * Updated on reuse by obtain, so getPosition gives the row currently bound.
     */
    private int position;

    private ViewHolder(Context context, int layoutId, int position) {
        this.position = position;
        views = new SparseArray<>();
        // Inflated with no parent, so the root's own layout attributes are ignored.
        root = LayoutInflater.from(context).inflate(layoutId, null);
        // obtain relies on this tag to recover the holder from a recycled convertView.
        root.setTag(this);
    }

    /**
     * A non-null converView must have been made by this class, or the cast fails. position is stored
     * on the holder, whether new or reused.
     */
    public static ViewHolder obtain(Context context, View converView, int layoutId, int position) {
        if (converView == null) return new ViewHolder(context, layoutId, position);
        ViewHolder holder = (ViewHolder) converView.getTag();
        holder.position = position;
        return holder;
    }

    public View getRootView() {
        return root;
    }

    public <T extends View> T findView(int viewId) {
        View view = views.get(viewId);
        // On a miss the view is searched with findViewById; a null result is stored but searched
        // again next time, since get also returns null for it.
        if (view == null) {
            view = root.findViewById(viewId);
            views.put(viewId, view);
        }
        // Unchecked cast: the caller's expected type must match the real view class, or a
        // ClassCastException follows at the call site.
        return (T) view;
    }

    public void setText2(int textView, String text) {
        TextView view = (TextView) findView(textView);
        view.setText(text);
    }

    public void setTextColor2(int textView, int color) {
        TextView view = findView(textView);
        view.setTextColor(color);
    }

    public void setImageRes(int imageView, int imageRes) {
        ImageView view = (ImageView) findView(imageView);
        view.setImageResource(imageRes);
    }

    public void hideImage(int imageView) {
        ImageView view = (ImageView) findView(imageView);
        view.setVisibility(View.INVISIBLE);
    }

    public void showImage(int imageView) {
        ImageView view = (ImageView) findView(imageView);
        view.setVisibility(View.VISIBLE);
    }

    public void setTextWithColor(int textView, String text, int color) {
        TextView view = (TextView) findView(textView);
        view.setTextColor(color);
        view.setText(text);
    }

    public int getPosition() {
        return this.position;
    }

    public void setItemContent(int itemId, String value) {
        MyItem item = (MyItem) findView(itemId);
        // isShown is also false when an ancestor is hidden; the item itself is then still set
        // visible.
        if (!item.isShown()) item.setVisibility(View.VISIBLE);
        item.setContent(value);
    }

    public void hideItem(int itemId) {
        MyItem item = (MyItem) findView(itemId);
        // GONE, so the hidden item takes no space, unlike hideImage which uses INVISIBLE.
        item.setVisibility(View.GONE);
    }

    public void setItemBackground(int itemId, int resId) {
        MyItem item = (MyItem) findView(itemId);
        if (!item.isShown()) item.setVisibility(View.VISIBLE);
        item.setItemBackGround(resId);
    }

    public void setItemTitle(int itemId, String title) {
        MyItem item = (MyItem) findView(itemId);
        if (!item.isShown()) item.setVisibility(View.VISIBLE);
        item.setTitle(title);
    }
}
