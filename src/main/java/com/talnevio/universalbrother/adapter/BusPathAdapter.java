/*
 * Lists the bus routes of one route search result, each row showing a title and description built
 * by MapUtils from a BusPath. Tapping a row opens BusRouteDetailActivity with both that path and
 * the whole result, so the detail screen gets the full search context.
 */
package com.talnevio.universalbrother.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.gaode.BusRouteDetailActivity;
import com.talnevio.universalbrother.util.MapUtils;

import java.util.List;

public class BusPathAdapter extends BaseAdapter {

    private Context context;
    private BusRouteResult routeResult;

    /**
     * Taken from the result at construction; count, getItem and getView all read this list.
     */
    private List<BusPath> paths;

    public BusPathAdapter(Context context, BusRouteResult routeResult) {
        this.context = context;
        this.routeResult = routeResult;

        this.paths = routeResult.getPaths();
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public Object getItem(int i) {
        return paths.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        BusPathHolder holder = null;
        if (view == null) {
            holder = new BusPathHolder();
            view = View.inflate(context, R.layout.item_bus_result, null);
            holder.title = (TextView) view.findViewById(R.id.bus_path_title);
            holder.description = (TextView) view.findViewById(R.id.bus_path_des);
            view.setTag(holder);
        } else {
            holder = (BusPathHolder) view.getTag();
        }

        BusPath path = paths.get(i);

        holder.title.setText(MapUtils.getBusPathTitle(path));
        holder.description.setText(MapUtils.getBusPathDescription(path));
        // A fresh listener is set on each bind so a recycled row opens the path it currently
        // shows, not the one it was first inflated for.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context.getApplicationContext(), BusRouteDetailActivity.class);
                intent.putExtra("bus_path", path);
                intent.putExtra("bus_result",routeResult);
                // Needed because the context may not be an Activity, and starting an activity from
                // a non-activity context requires a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
        return view;
    }

    private class BusPathHolder {
        TextView title, description;
    }
}
