/*
 * Collects a route step by step and then draws it on an AMap. addStep appends each step's points
 * to one polyline list and records a marker at the step's first point. addToMap then adds green
 * start and red end markers, the step markers and one polyline. Steps and the two visibility
 * setters must come before addToMap, because the map gets only what has been collected at that
 * call. zoomToSpan fits the camera to the start, the end and all collected points.
 */
package com.talnevio.universalbrother.overlay;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.util.MapUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 路线覆盖物：起点、终点、每段的起点标记和整条路线的折线
 */
public class RouteOverlay {
    private final AMap aMap;
    private final LatLng startPoint, endPoint;
    private final int lineColor;
    private final List<LatLng> linePoints = new ArrayList<LatLng>();
    /**
     * Built in addStep but handed to the map only in addToMap.
     */
    private final List<MarkerOptions> nodes = new ArrayList<MarkerOptions>();
    private boolean nodeIconVisible = true;
    // 点击分段标记时是否显示该段的行驶说明
    private boolean detailVisible = false;

    public RouteOverlay(Context context, AMap aMap, LatLonPoint start, LatLonPoint end) {
        this.aMap = aMap;
        startPoint = MapUtils.toLatLng(start);
        endPoint = MapUtils.toLatLng(end);
        // The line colour is fixed at construction from themecolor.
        lineColor = context.getResources().getColor(R.color.themecolor);
    }

    protected void addStep(List<LatLonPoint> polyline, String instruction) {
        for (LatLonPoint point : polyline) {
            linePoints.add(MapUtils.toLatLng(point));
        }
        // An empty step adds no points and no marker, which avoids calling get(0) on an empty
        // list.
        if (!polyline.isEmpty()) {
            nodes.add(new MarkerOptions().position(MapUtils.toLatLng(polyline.get(0))).title(instruction)
                    .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE)));
        }
    }

    public void setNodeIconVisible(boolean visible) {
        nodeIconVisible = visible;
    }

    public void setDetailVisible(boolean visible) {
        detailVisible = visible;
    }

    public void addToMap() {
        aMap.addMarker(new MarkerOptions().position(startPoint).title("起点")
                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN)));
        aMap.addMarker(new MarkerOptions().position(endPoint).title("终点")
                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)));
        if (nodeIconVisible) {
            for (MarkerOptions node : nodes) {
                // infoWindowEnable is set on the stored options, so the step's instruction title
                // pops up on tap only while detailVisible is true.
                aMap.addMarker(node.infoWindowEnable(detailVisible));
            }
        }
        // All steps share this one polyline.
        aMap.addPolyline(new PolylineOptions().addAll(linePoints).width(18).color(lineColor));
    }

    /**
     * 移动镜头使整条路线可见
     */
    public void zoomToSpan() {
        // Start and end are always included, so the bounds are valid even when no step was added.
        LatLngBounds.Builder builder = new LatLngBounds.Builder().include(startPoint).include(endPoint);
        for (LatLng point : linePoints) {
            builder.include(point);
        }
        // 100 is the padding kept around the bounds.
        aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 100));
    }

    /**
     * 重绘地图，已加的覆盖物保留
     */
    public void refresh() {
        aMap.runOnDrawFrame();
    }
}
