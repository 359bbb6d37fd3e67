/*
 * Builds a map overlay for a cycling route. The base class receives the start and end points, then
 * each step's polyline and instruction are added in path order, so the drawn segments follow the
 * route.
 */
package com.talnevio.universalbrother.gaode;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.RidePath;
import com.amap.api.services.route.RideStep;
import com.talnevio.universalbrother.overlay.RouteOverlay;

/**
 * 骑行路线覆盖物
 */
public class RideRouteOverlay extends RouteOverlay {

    public RideRouteOverlay(Context context, AMap aMap, RidePath path, LatLonPoint start, LatLonPoint end) {
        super(context, aMap, start, end);
        for (RideStep step : path.getSteps()) {
            addStep(step.getPolyline(), step.getInstruction());
        }
    }
}
