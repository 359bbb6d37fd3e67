/*
 * Reads the WalkPath passed under walk_path and lists each step's instruction in route order. It
 * then shows the list through the shared detail layout. If the extra is missing, path is null and
 * the loop throws.
 */
package com.talnevio.universalbrother.gaode;

import android.os.Bundle;

import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkStep;

import java.util.ArrayList;
import java.util.List;

/**
 * 步行路线详情
 */
public class WalkRouteDetailActivity extends RouteDetailActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WalkPath path = getIntent().getParcelableExtra("walk_path");
        List<String> steps = new ArrayList<String>();
        for (WalkStep step : path.getSteps()) {
            steps.add(step.getInstruction());
        }
        showRoute("步行路线详情", path, steps);
    }
}
