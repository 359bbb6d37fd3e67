/*
 * Turns map coordinates and bus route results into display text; formatDuration and formatDistance
 * also build the summary line of a bus path.
 */
package com.talnevio.universalbrother.util;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.RouteBusLineItem;

import java.util.List;

/**
 * 路线规划结果的显示文字。
 */
public class MapUtils {

    public static LatLng toLatLng(LatLonPoint point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }

    /**
     * 秒数转为“X小时Y分钟”，不足一分钟按一分钟计。
     */
    public static String formatDuration(int seconds) {
        // Rounds up to whole minutes, with a floor of one: 61 s gives 2 minutes, and 0 s gives 1.
        int minutes = Math.max(1, (seconds + 59) / 60);
        if (minutes < 60) {
            return minutes + "分钟";
        }
        // 3600 s gives "1小时", and 3660 s gives "1小时1分钟".
        return minutes / 60 + "小时" + (minutes % 60 == 0 ? "" : minutes % 60 + "分钟");
    }

    /**
     * 不足1000米显示米，否则显示一位小数的公里数。
     */
    public static String formatDistance(int meters) {
        if (meters < 1000) {
            return meters + "米";
        }
        // 1500 m gives "1.5公里"; the default locale decides the decimal sign.
        return String.format("%.1f公里", meters / 1000f);
    }

    /**
     * Line names of the path's bus legs joined by " > ", e.g. "12路 > 地铁2号线".
     */
    public static String getBusPathTitle(BusPath path) {
        StringBuilder title = new StringBuilder();
        for (BusStep step : path.getSteps()) {
            List<RouteBusLineItem> lines = step.getBusLines();
            // Steps without a bus line are skipped, and only the first line of a step is named.
            if (lines == null || lines.isEmpty()) {
                continue;
            }
            String name = lines.get(0).getBusLineName();
            int bracket = name.indexOf('(');
            if (title.length() > 0) {
                title.append(" > ");
            }
            // A name is cut at its first '(', so "12路(北站--南站)" becomes "12路"; a '(' at index 0
            // keeps the whole name.
            title.append(bracket > 0 ? name.substring(0, bracket) : name);
        }
        return title.toString();
    }

    public static String getBusPathDescription(BusPath path) {
        // Duration and distances are cast to int, dropping any fraction.
        return formatDuration((int) path.getDuration()) + " | " + formatDistance((int) path.getDistance())
                + " | 步行" + formatDistance((int) path.getWalkDistance());
    }
}
