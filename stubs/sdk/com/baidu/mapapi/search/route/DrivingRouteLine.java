// Stand-in for the Baidu Map SDK's DrivingRouteLine: a driving route made of steps.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;

import java.util.ArrayList;
import java.util.List;

/**
 * Copies its step list; the total distance is given, not summed from the steps.
 */
public class DrivingRouteLine extends RouteLine {
    private final List<DrivingStep> steps = new ArrayList<DrivingStep>();

    DrivingRouteLine(List<DrivingStep> steps, int distance) {
        this.steps.addAll(steps);
        setDistance(distance);
    }

    public List<DrivingStep> getAllStep() {
        return steps;
    }

    public static class DrivingStep {
        private final List<LatLng> wayPoints;
        private final int distance;

        DrivingStep(List<LatLng> wayPoints, int distance) {
            this.wayPoints = wayPoints;
            this.distance = distance;
        }

        public int getDistance() {
            return distance;
        }

        public List<LatLng> getWayPoints() {
            return wayPoints;
        }
    }
}
