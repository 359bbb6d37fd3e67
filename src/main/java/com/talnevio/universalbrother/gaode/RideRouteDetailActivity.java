/*
 * Reads the RidePath passed under ride_path and lists each step's instruction in route order. It
 * then shows the list through the shared detail layout. If the extra is missing, path is null and
 * the loop throws.
 */
package com.talnevio.universalbrother.gaode;

import android.os.Bundle;

import com.amap.api.services.route.RidePath;
import com.amap.api.services.route.RideStep;

import java.util.ArrayList;
import java.util.List;

/**
 * 骑行路线详情
 */
public class RideRouteDetailActivity extends RouteDetailActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RidePath path = getIntent().getParcelableExtra("ride_path");
        List<String> steps = new ArrayList<String>();
        for (RideStep step : path.getSteps()) {
            steps.add(step.getInstruction());
        }
        showRoute("骑行路线详情", path, steps);
    }
}
