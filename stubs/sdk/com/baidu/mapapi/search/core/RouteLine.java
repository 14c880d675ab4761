// Stand-in for the Baidu Map SDK's RouteLine: a planned route.
package com.baidu.mapapi.search.core;

public class RouteLine {
    private int distance;

    public int getDistance() {
        return distance;
    }

    protected void setDistance(int distance) {
        this.distance = distance;
    }
}
