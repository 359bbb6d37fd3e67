/*
 * Turns a driving path into a RouteOverlay by passing each step's polyline and instruction to
 * addStep.
 */
package com.talnevio.universalbrother.overlay;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveStep;

import java.util.List;

/**
 * 驾车路线覆盖物
 */
public class DriveRouteOverlay extends RouteOverlay {

    public DriveRouteOverlay(Context context, AMap aMap, DrivePath path, LatLonPoint start, LatLonPoint end,
                             List<LatLonPoint> throughPoints) {
        super(context, aMap, start, end);
        // Order matters: addStep appends to one point list, so the line is drawn in step order.
        for (DriveStep step : path.getSteps()) {
            addStep(step.getPolyline(), step.getInstruction());
        }
    }
}
