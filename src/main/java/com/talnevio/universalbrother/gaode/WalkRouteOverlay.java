/*
 * Builds a map overlay for a walking route. The base class receives the start and end points, then
 * each step's polyline and instruction are added in path order, so the drawn segments follow the
 * route.
 */
package com.talnevio.universalbrother.gaode;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkStep;
import com.talnevio.universalbrother.overlay.RouteOverlay;

/**
 * 步行路线覆盖物
 */
public class WalkRouteOverlay extends RouteOverlay {

    public WalkRouteOverlay(Context context, AMap aMap, WalkPath path, LatLonPoint start, LatLonPoint end) {
        super(context, aMap, start, end);
        for (WalkStep step : path.getSteps()) {
            addStep(step.getPolyline(), step.getInstruction());
        }
    }
}
