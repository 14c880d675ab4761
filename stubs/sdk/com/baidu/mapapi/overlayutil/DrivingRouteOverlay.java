// Stand-in for the Baidu Map SDK's overlayutil DrivingRouteOverlay: a driving route as a line with start and end markers.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.DrivingRouteLine;

import java.util.ArrayList;
import java.util.List;

public class DrivingRouteOverlay extends OverlayManager {
    private DrivingRouteLine route;

    public DrivingRouteOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    public void setData(DrivingRouteLine route) {
        this.route = route;
    }

    @Override
    public List<OverlayOptions> getOverlayOptions() {
        List<OverlayOptions> options = new ArrayList<OverlayOptions>();
        List<LatLng> points = getPoints();
        // One plain line and two markers without icons, and nothing under two points; the SDK's
        // overlay also marks step nodes and gives start and end icons.
        if (points.size() >= 2) {
            options.add(new PolylineOptions().points(points).width(10).color(0xAA0000FF));
            options.add(new MarkerOptions().position(points.get(0)).title("start"));
            options.add(new MarkerOptions().position(points.get(points.size() - 1)).title("end"));
        }
        return options;
    }

    @Override
    protected List<LatLng> getPoints() {
        List<LatLng> points = new ArrayList<LatLng>();
        if (route != null) {
            for (DrivingRouteLine.DrivingStep step : route.getAllStep()) {
                for (LatLng p : step.getWayPoints()) {
                    if (points.isEmpty() || points.get(points.size() - 1) != p) {
                        points.add(p);
                    }
                }
            }
        }
        return points;
    }
}
