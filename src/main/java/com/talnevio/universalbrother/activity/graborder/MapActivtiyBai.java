/*
 * Plans and shows a route from the device's stored location to a destination passed in as
 * "lat"/"lng" string extras, using the AMap route search in bus, drive, walk or ride mode. Each
 * mode button calls searchRoute, which shows a progress dialog and starts an asynchronous query;
 * the matching onXxxRouteSearched callback dismisses the dialog, clears the map and presents the
 * result. Drive, walk and ride draw the first returned path on the map and fill a bottom panel
 * whose click opens a detail screen. Bus hides the map and lists the paths instead. onCreate must
 * create the MapView and run initViews before showEndPoint, because showEndPoint needs aMap and
 * endPoint.
 */
package com.talnevio.universalbrother.activity.graborder;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RidePath;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.adapter.BusPathAdapter;
import com.talnevio.universalbrother.gaode.DriveRouteDetailActivity;
import com.talnevio.universalbrother.gaode.RideRouteDetailActivity;
import com.talnevio.universalbrother.gaode.RideRouteOverlay;
import com.talnevio.universalbrother.gaode.WalkRouteDetailActivity;
import com.talnevio.universalbrother.gaode.WalkRouteOverlay;
import com.talnevio.universalbrother.overlay.DriveRouteOverlay;
import com.talnevio.universalbrother.util.AppConfig;
import com.talnevio.universalbrother.util.CommonUtils;
import com.talnevio.universalbrother.util.MapUtils;

public class MapActivtiyBai extends Activity implements AMap.InfoWindowAdapter,
        AMap.OnInfoWindowClickListener, AMap.OnMapClickListener, AMap.OnMarkerClickListener,
        RouteSearch.OnRouteSearchListener {
    private Context context;
    private MapView mapView;
    private AMap aMap;
    private RouteSearch routeSearch;
    /**
     * The last successful result of each kind is kept in a field so the bottom panel's click
     * listener can pass it to the detail screen.
     */
    private DriveRouteResult driveResult;
    private BusRouteResult busResult;
    private WalkRouteResult walkResult;
    private RideRouteResult rideResult;
    private LatLonPoint startPoint, endPoint;
    /**
     * Route kinds that searchRoute takes as its first argument; its second argument is the SDK's
     * own mode constant and is forwarded unchanged.
     */
    private final int busMode = 1, driveMode = 2, walkMode = 3, rideMode = 4;

    private TextView firstLine, secondLine;
    private RelativeLayout bottomLayout;
    private ListView busResultList;
    private LinearLayout busResultLayout;
    private ProgressDialog progressDialog = null;
    private ImageView busButton, driveButton, walkButton, rideButton;
    /**
     * City sent only with bus queries; nothing in this class changes it.
     */
    private String cityName = "北京";

    /**
     * Centres the camera on the destination at zoom 18 with no tilt or bearing, removes existing
     * overlays and drops a single red marker there; it is called from onCreate once the map and
     * points are ready.
     */
    private void showEndPoint() {
        aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(MapUtils.toLatLng(endPoint),
                18, 0, 0)));
        aMap.clear();
        aMap.addMarker(new MarkerOptions().position(MapUtils.toLatLng(endPoint)).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)));
    }

    private void initViews() {
        // The map object is fetched only when not yet set, so later calls reuse the same instance.
        if (aMap == null) {
            aMap = mapView.getMap();
        }

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();

        // The start point is copied from the global AppConfig coordinates here, so later changes
        // to them do not affect searches from this screen.
        startPoint = new LatLonPoint(AppConfig.latitude, AppConfig.longitude);
        // Both extras must be present and numeric: a missing value makes Double.valueOf throw
        // NullPointerException, text such as "abc" throws NumberFormatException, and neither is
        // caught, so onCreate fails.
        endPoint = new LatLonPoint(Double.valueOf(bundle.getString("lat")), Double.valueOf(bundle.getString("lng")));

        // Registering this activity as listener sends every asynchronous search result to the four
        // callbacks below; onDestroy unregisters it.
        routeSearch = new RouteSearch(this);
        routeSearch.setRouteSearchListener(this);


        bottomLayout = (RelativeLayout) findViewById(R.id.bottom_layout);
        busResultLayout = (LinearLayout) findViewById(R.id.bus_result);

        firstLine = (TextView) findViewById(R.id.firstline);
        secondLine = (TextView) findViewById(R.id.secondline);
        driveButton = (ImageView) findViewById(R.id.route_drive);
        busButton = (ImageView) findViewById(R.id.route_bus);
        walkButton = (ImageView) findViewById(R.id.route_walk);
        rideButton = (ImageView) findViewById(R.id.route_Ride);
        busResultList = (ListView) findViewById(R.id.bus_result_list);
    }

    private void showProgress() {
        // One dialog is created lazily and reused, with its settings reapplied on every search;
        // being cancelable, the user can close it while the query keeps running, and the callback
        // still calls dismiss later.
        if (progressDialog == null)
            progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(true);
        progressDialog.setMessage("正在搜索");
        progressDialog.show();
    }

    /**
     * 隐藏进度条
     */
    private void dismissProgress() {
        // The null check covers onDestroy running before any search has created the dialog.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * 开始搜索路径规划方案
     */
    public void searchRoute(int routeType, int mode) {
        // routeType selects which query is built (1 bus, 2 drive, 3 walk, 4 ride) and mode is
        // passed through to that query; any other routeType shows the dialog but sends no query.
        if (startPoint == null) {
            CommonUtils.showToast(context, "起点未设置");
        } else {
            if (endPoint == null) {
                CommonUtils.showToast(context, "终点未设置");
            }
            showProgress();
            // One FromAndTo pair is shared by whichever branch runs.
            final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                    startPoint, endPoint);
            if (routeType == busMode) {// 公交路径规划
                RouteSearch.BusRouteQuery query = new RouteSearch.BusRouteQuery(fromAndTo, mode,
                        cityName, 0);// 第一个参数表示路径规划的起点和终点，第二个参数表示公交查询模式，第三个参数表示公交查询城市，第四个参数表示是否计算夜班车，0表示不计算
                routeSearch.calculateBusRouteAsyn(query);// 异步路径规划公交模式查询
            } else if (routeType == driveMode) {// 驾车路径规划
                RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, mode, null,
                        null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
                routeSearch.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询
            } else if (routeType == walkMode) {// 步行路径规划
                RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(fromAndTo, mode);
                routeSearch.calculateWalkRouteAsyn(query);// 异步路径规划步行模式查询
            } else if (routeType == rideMode) {// 骑行路径规划
                RouteSearch.RideRouteQuery query = new RouteSearch.RideRouteQuery(fromAndTo, mode);
                routeSearch.calculateRideRouteAsyn(query);// 异步路径规划骑行模式查询
            }
        }
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

    /**
     * 公交
     */
    public void onBusClick(View view) {
        // Bus results are shown as a list, so the map is hidden and the list layout shown; the
        // search itself completes later in onBusRouteSearched.
        searchRoute(busMode, RouteSearch.BusDefault);
        driveButton.setImageResource(R.drawable.route_drive_normal);
        busButton.setImageResource(R.drawable.route_bus_select);
        walkButton.setImageResource(R.drawable.route_walk_normal);
        rideButton.setImageResource(R.drawable.route_ride_normal);
        mapView.setVisibility(View.GONE);
        busResultLayout.setVisibility(View.VISIBLE);

    }

    /**
     * 公交换乘路线查询回调函数
     */
    @Override
    public void onBusRouteSearched(BusRouteResult result, int errorCode) {
        // The bottom summary panel is hidden for bus because the path summaries live in the list
        // rows; clearing the map also removes the destination marker.
        dismissProgress();
        bottomLayout.setVisibility(View.GONE);
        aMap.clear();
        if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getPaths() != null) {
                // An empty path list removes the adapter so old rows disappear, whereas a null
                // result only toasts and leaves the previous list in place.
                if (result.getPaths().size() > 0) {
                    busResult = result;
                    BusPathAdapter busPathAdapter = new BusPathAdapter(context,
                            busResult);
                    busResultList.setAdapter(busPathAdapter);
                } else {
                    busResultList.setAdapter(null);
                    CommonUtils.showToast(context, "对不起，没有搜索到相关数据！");
                }
            } else {
                CommonUtils.showToast(context, "对不起，没有搜索到相关数据！");
            }
        } else {
            // A non-success code is only logged; the user sees no message and the list keeps its
            // current contents.
            Log.e("MapActivityBai", errorCode + "错误码");
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_bai);

        // The application context is used for toasts, adapters and detail intents, so they do not
        // hold this activity.
        context = getApplicationContext();
        mapView = (MapView) findViewById(R.id.route_map);
        // The MapView must receive onCreate before getMap is used in initViews, and showEndPoint
        // needs both aMap and endPoint, which fixes this order.
        mapView.onCreate(savedInstanceState);
        initViews();
        showEndPoint();
    }

    @Override
    protected void onDestroy() {
        dismissProgress();
        // Unregistering stops a search still in flight from calling back into the destroyed
        // activity.
        routeSearch.setRouteSearchListener(null);
        super.onDestroy();
        mapView.onDestroy();
    }

    /**
     * 驾车
     */
    public void onDriveClick(View view) {
        // Drive search uses the SDK default driving mode; the map is made visible again in case
        // bus mode hid it.
        searchRoute(driveMode, RouteSearch.DrivingDefault);
        driveButton.setImageResource(R.drawable.route_drive_select);
        busButton.setImageResource(R.drawable.route_bus_normal);
        walkButton.setImageResource(R.drawable.route_walk_normal);
        rideButton.setImageResource(R.drawable.route_ride_normal);
        mapView.setVisibility(View.VISIBLE);
        busResultLayout.setVisibility(View.GONE);

    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
        dismissProgress();
        aMap.clear();
        // Only the first path is drawn; the overlay gets no waypoints, hides per-step node icons,
        // shows details and zooms the camera to fit the route.
        if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getPaths() != null) {
                if (result.getPaths().size() > 0) {
                    driveResult = result;
                    final DrivePath drivePath = driveResult.getPaths()
                            .get(0);
                    DriveRouteOverlay drivingRouteOverlay = new DriveRouteOverlay(
                            context, aMap, drivePath,
                            driveResult.getStartPos(),
                            driveResult.getTargetPos(), null);
                    drivingRouteOverlay.setNodeIconVisible(false);
                    drivingRouteOverlay.setDetailVisible(true);
                    drivingRouteOverlay.addToMap();
                    drivingRouteOverlay.zoomToSpan();
                    drivingRouteOverlay.refresh();

                    bottomLayout.setVisibility(View.VISIBLE);
                    // Distance and duration are truncated to int before formatting, so 1234.9 m
                    // becomes 1234; the panel text is the duration followed by the distance in
                    // brackets.
                    int dis = (int) drivePath.getDistance();
                    int dur = (int) drivePath.getDuration();
                    String des = MapUtils.formatDuration(dur) + "(" + MapUtils.formatDistance(dis) + ")";
                    firstLine.setText(des);
                    secondLine.setVisibility(View.VISIBLE);
                    // Taxi cost is truncated too, so 23.7 shows as "打车约23元"; only the drive
                    // callback makes this second line visible.
                    int taxiCost = (int) driveResult.getTaxiCost();
                    secondLine.setText("打车约" + taxiCost + "元");
                    // The listener is replaced on every successful search; it captures this
                    // drivePath but reads the driveResult field at click time.
                    bottomLayout.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context,
                                    DriveRouteDetailActivity.class);
                            intent.putExtra("drive_path", drivePath);
                            intent.putExtra("drive_result",
                                    driveResult);
                            startActivity(intent);
                        }
                    });

                } else {
                    // An empty path list hides the panel, while a null result only toasts and
                    // leaves the panel as it was.
                    bottomLayout.setVisibility(View.GONE);
                    CommonUtils.showToast(context, "对不起，没有搜索到相关数据！");
                }

            } else {
                CommonUtils.showToast(context, "对不起，没有搜索到相关数据！");
            }
        } else {
            Log.e("MapActivityBai", errorCode + "错误码");
        }
    }

    @Override
    public void onInfoWindowClick(Marker marker) {

    }

    @Override
    public void onMapClick(LatLng latLng) {

    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    /**
     * 骑行
     */
    public void onRideClick(View view) {
        searchRoute(rideMode, RouteSearch.RidingDefault);
        rideButton.setImageResource(R.drawable.route_ride_select);
        driveButton.setImageResource(R.drawable.route_drive_normal);
        busButton.setImageResource(R.drawable.route_bus_normal);
        walkButton.setImageResource(R.drawable.route_walk_normal);
        mapView.setVisibility(View.VISIBLE);
        busResultLayout.setVisibility(View.GONE);

    }

    @Override
    public void onRideRouteSearched(RideRouteResult result, int errorCode) {
        dismissProgress();
        // Same flow as the drive callback without the taxi line; the overlay is built with the
        // activity rather than the application context.
        aMap.clear();// 清理地图上的所有覆盖物
        if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getPaths() != null) {
                if (result.getPaths().size() > 0) {
                    rideResult = result;
                    final RidePath ridePath = rideResult.getPaths()
                            .get(0);
                    RideRouteOverlay rideRouteOverlay = new RideRouteOverlay(
                            this, aMap, ridePath,
                            rideResult.getStartPos(),
                            rideResult.getTargetPos());
                    rideRouteOverlay.addToMap();
                    rideRouteOverlay.zoomToSpan();
                    rideRouteOverlay.refresh();

                    bottomLayout.setVisibility(View.VISIBLE);
                    int dis = (int) ridePath.getDistance();
                    int dur = (int) ridePath.getDuration();
                    String des = MapUtils.formatDuration(dur) + "(" + MapUtils.formatDistance(dis) + ")";
                    firstLine.setText(des);
                    // Ride and walk have no cost figure, so the second line is hidden in case a
                    // drive search had shown it.
                    secondLine.setVisibility(View.GONE);
                    bottomLayout.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context,
                                    RideRouteDetailActivity.class);
                            intent.putExtra("ride_path", ridePath);
                            intent.putExtra("ride_result",
                                    rideResult);
                            startActivity(intent);
                        }
                    });

                } else {
                    bottomLayout.setVisibility(View.GONE);
                    CommonUtils.showToast(context, "对不起，没有搜索到相关数据！");
                }

            } else {
                CommonUtils.showToast(context, "对不起，没有搜索到相关数据！");
            }
        } else {
            Log.e("MapActivityBai", errorCode + "错误码");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The map saves its own state into the same bundle that onCreate later hands back to
        // mapView.onCreate.
        mapView.onSaveInstanceState(outState);
    }

    /**
     * 步行
     */
    public void onWalkClick(View view) {
        searchRoute(walkMode, RouteSearch.WalkDefault);
        driveButton.setImageResource(R.drawable.route_drive_normal);
        busButton.setImageResource(R.drawable.route_bus_normal);
        walkButton.setImageResource(R.drawable.route_walk_select);
        rideButton.setImageResource(R.drawable.route_ride_normal);
        // Walk, like drive and ride, shows the map and hides the bus list again.
        mapView.setVisibility(View.VISIBLE);
        busResultLayout.setVisibility(View.GONE);

    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult result, int errorCode) {
        dismissProgress();
        // Mirrors the ride callback, drawing the first walking path and opening the walk detail
        // screen on panel click.
        aMap.clear();// 清理地图上的所有覆盖物
        if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getPaths() != null) {
                if (result.getPaths().size() > 0) {
                    walkResult = result;
                    final WalkPath walkPath = walkResult.getPaths()
                            .get(0);
                    WalkRouteOverlay walkRouteOverlay = new WalkRouteOverlay(
                            this, aMap, walkPath,
                            walkResult.getStartPos(),
                            walkResult.getTargetPos());
                    walkRouteOverlay.addToMap();
                    walkRouteOverlay.zoomToSpan();
                    walkRouteOverlay.refresh();

                    bottomLayout.setVisibility(View.VISIBLE);
                    int dis = (int) walkPath.getDistance();
                    int dur = (int) walkPath.getDuration();
                    String des = MapUtils.formatDuration(dur) + "(" + MapUtils.formatDistance(dis) + ")";
                    firstLine.setText(des);
                    secondLine.setVisibility(View.GONE);
                    bottomLayout.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context,
                                    WalkRouteDetailActivity.class);
                            intent.putExtra("walk_path", walkPath);
                            intent.putExtra("walk_result",
                                    walkResult);
                            startActivity(intent);
                        }
                    });

                } else {
                    bottomLayout.setVisibility(View.GONE);
                    CommonUtils.showToast(context, "对不起，没有搜索到相关数据！");
                }

            } else {
                CommonUtils.showToast(context, "对不起，没有搜索到相关数据！");
            }
        } else {
            Log.e("MapActivityBai", errorCode + "错误码");
        }
    }
}
