/*
 * Reads the DrivePath passed under drive_path and lists each step's instruction text in route
 * order. It then shows the list through the shared detail layout. If the extra is missing, path is
 * null and the loop throws.
 */
package com.talnevio.universalbrother.gaode;

import android.os.Bundle;

import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveStep;

import java.util.ArrayList;
import java.util.List;

/**
 * 驾车路线详情
 */
public class DriveRouteDetailActivity extends RouteDetailActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DrivePath path = getIntent().getParcelableExtra("drive_path");
        List<String> steps = new ArrayList<String>();
        for (DriveStep step : path.getSteps()) {
            steps.add(step.getInstruction());
        }
        showRoute("驾车路线详情", path, steps);
    }
}
