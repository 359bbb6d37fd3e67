/*
 * Base screen for route details. Each subclass builds its step texts in onCreate and then calls
 * showRoute, which sets the layout, status bar and top bar, a duration-and-distance summary and
 * the list of steps.
 */
package com.talnevio.universalbrother.gaode;

import android.app.Activity;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.route.Path;
import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.activity.MyApplication;
import com.talnevio.universalbrother.myview.Topbar;
import com.talnevio.universalbrother.util.CommonUtils;
import com.talnevio.universalbrother.util.MapUtils;

import java.util.List;

/**
 * 路线详情：用时、距离和逐段说明
 */
public abstract class RouteDetailActivity extends Activity {

    /**
     * Must run after super.onCreate because it sets the content view itself. Duration and distance
     * are cast to int before formatting, so a value of 90.6 is shown as 90.
     */
    protected void showRoute(String title, Path path, List<String> steps) {
        setContentView(R.layout.activity_route_detail);
        MyApplication.getInstance().applyStatusBar(this);
        CommonUtils.initTopbar(this, (Topbar) findViewById(R.id.topbar), title);
        ((TextView) findViewById(R.id.route_detail_summary)).setText(MapUtils.formatDuration((int) path.getDuration())
                + "(" + MapUtils.formatDistance((int) path.getDistance()) + ")");
        ((ListView) findViewById(R.id.route_detail_steps)).setAdapter(
                new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, steps));
    }
}
