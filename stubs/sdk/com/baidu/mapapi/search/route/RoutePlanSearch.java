// Stand-in for the Baidu Map SDK's RoutePlanSearch: no route service here, so a driving route is the straight legs between the given nodes.
package com.baidu.mapapi.search.route;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RoutePlanSearch {
    private OnGetRoutePlanResultListener listener;

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    /**
     * The route comes from straight legs between the nodes, with no request to Baidu's route
     * service as the real SDK makes.
     */
    public boolean drivingSearch(DrivingRoutePlanOption option) {
        List<PlanNode> nodes = new ArrayList<PlanNode>();
        nodes.add(option.from);
        nodes.addAll(option.passBy);
        nodes.add(option.to);
        List<DrivingRouteLine.DrivingStep> steps = new ArrayList<DrivingRouteLine.DrivingStep>();
        double distance = 0;
        float[] legDistance = new float[1];
        for (int i = 1; i < nodes.size(); i++) {
            LatLng a = nodes.get(i - 1).location;
            LatLng b = nodes.get(i).location;
            Location.distanceBetween(a.latitude, a.longitude, b.latitude, b.longitude, legDistance);
            steps.add(new DrivingRouteLine.DrivingStep(Arrays.asList(a, b), Math.round(legDistance[0])));
            distance += legDistance[0];
        }
        final DrivingRouteResult result = new DrivingRouteResult();
        result.getRouteLines().add(new DrivingRouteLine(steps, (int) Math.round(distance)));
        final OnGetRoutePlanResultListener target = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (target != null) {
                    target.onGetDrivingRouteResult(result);
                }
            }
        });
        // This stub always returns true, while the real SDK returns whether the search request
        // could be sent.
        return true;
    }
}
