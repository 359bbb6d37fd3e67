/*
 * Grid adapter that loads each image path through Glide into a fixed-size cropped cell, prefixing
 * a base string onto paths that do not already contain it.
 */
package com.talnevio.universalbrother.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.talnevio.universalbrother.R;

public class ImageGridAdapter extends BaseAdapter {

    private String[] urls;
    private Context context;
    /**
     * Must be non-null when rows bind, since it is passed to contains.
     */
    private String prefix = null;

    public ImageGridAdapter(String[] urls, String prefix,Context context) {
        this.urls = urls;
        this.context = context;
        this.prefix = prefix;
    }

    @Override
    public int getCount() {
        return urls.length;
    }

    @Override
    public Object getItem(int position) {
        return urls[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ImageHolder holder = null;

        if (convertView == null) {
            holder = new ImageHolder();
            // Inflated against the parent without attaching, so the cell keeps the layout params
            // from its XML.
            convertView = LayoutInflater.from(context).inflate(R.layout.mygrid_item,parent,false);
            holder.image = (ImageView)convertView.findViewById(R.id.mygrid_img_show);
            convertView.setTag(holder);

        } else {
            holder = (ImageHolder) convertView.getTag();
        }

        Log.e("gridview",prefix+urls[position]);
        String url = "";

        // Example: with prefix "P", "a.jpg" becomes "Pa.jpg" while "Pa.jpg" stays as is; this is a
        // substring test, not a start-of-string test.
        if(urls[position].contains(prefix)){
            url = urls[position];
        }else{
            url = prefix + urls[position];
        }
        // Shows the loading drawable while fetching and loadingerr on failure, sizes the request
        // to 165x165 with center crop, and first shows a one-tenth-size version as a preview.
        Glide.with(context).load(url).placeholder(R.drawable.loading).error(R.drawable.loadingerr).override(165,165).centerCrop().thumbnail(0.1f).into(holder.image);

        return convertView;
    }

    class ImageHolder {
        ImageView image;
    }
}
