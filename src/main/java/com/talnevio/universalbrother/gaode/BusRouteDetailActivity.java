/*
 * Turns the transit route passed in the intent into one text line per leg and hands the lines to
 * the shared detail screen. A single BusStep can add several lines, always in this order: walk,
 * bus, rail, then taxi.
 */
package com.talnevio.universalbrother.gaode;

import android.os.Bundle;

import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.RouteBusLineItem;
import com.amap.api.services.route.RouteRailwayItem;
import com.talnevio.universalbrother.util.MapUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 公交路线详情：步行、乘车、火车、打车各段
 */
public class BusRouteDetailActivity extends RouteDetailActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The intent must carry a BusPath under this key; if it does not, path is null and the
        // loop below throws.
        BusPath path = getIntent().getParcelableExtra("bus_path");
        List<String> steps = new ArrayList<String>();
        for (BusStep step : path.getSteps()) {
            // Walks of zero length are skipped, so a step that starts right at a stop adds no
            // walking line.
            if (step.getWalk() != null && step.getWalk().getDistance() > 0) {
                steps.add("步行" + MapUtils.formatDistance((int) step.getWalk().getDistance()));
            }
            if (step.getBusLines() != null && !step.getBusLines().isEmpty()) {
                // Only the first offered bus line is described; any alternatives on the same step
                // are not shown.
                RouteBusLineItem line = step.getBusLines().get(0);
                steps.add("乘坐" + line.getBusLineName() + "，" + line.getDepartureBusStation().getBusStationName()
                        + "上车，经过" + line.getPassStationNum() + "站，" + line.getArrivalBusStation().getBusStationName() + "下车");
            }
            RouteRailwayItem railway = step.getRailway();
            if (railway != null) {
                steps.add("乘坐" + railway.getName() + "，" + railway.getDeparturestop().getName() + "至"
                        + railway.getArrivalstop().getName());
            }
            if (step.getTaxi() != null) {
                // The distance is cast to int before formatting, which drops any fractional part.
                steps.add("打车" + MapUtils.formatDistance((int) step.getTaxi().getDistance()));
            }
        }
        showRoute("公交路线详情", path, steps);
    }
}
