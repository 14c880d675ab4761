package quaveza.giant.com.joroto.baidu;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.cynovia.cyapi.ADSportData;

import java.util.ArrayList;

import quaveza.giant.com.joroto.Activity_sportresult_mapmode;
import quaveza.giant.com.joroto.R;

/**
 * ADGymCenterBaiduMapActivityIBF (official, saved, Garmin and race routes on the Baidu map) on a
 * machine other than the spinning bike. The route, the map and the ride stay the screen's; a
 * subclass says how its machine starts, pauses, resumes and stops, what its status is, and the
 * result screen the ride ends on, which is handed the machine's watt. The machine starts where the
 * screen sets up its controller (setUpAPI), the screen's start, pause and stop keys drive it too,
 * and the screen follows the machine's status instead of the idle spinning bike's. The route laid
 * gets its elevation profile as the treadmill's screen (ADGymCenterBaiduMapActivityIRF) builds it,
 * and the profile's dot follows the distance ridden.
 */
abstract class ADGymCenterBaiduMapActivityMachine extends ADGymCenterBaiduMapActivityIBF {

    ADAltitudeView mADAltitudeView;
    /** The profile's last elevation, carried on from route to route as IRF's drawchart carries it. */
    private long hElevation = 0L;
    /** The machine's watt while it rides: readings above 3 W, their sum, count and top. */
    private double sumWATT = 0;
    private int countWATT = 0, maxWatt = 0;

    abstract void startMachine();

    abstract void pauseMachine();

    abstract void resumeMachine();

    abstract void stopMachine();

    /** The machine's status as the spinning bike's: 0 idle, 1 running, 2 paused. */
    @Override
    abstract int getDeviceStatus();

    /** The machine's figures; each taken while it rides counts its watt as the Google screens count it. */
    @Override
    final ADSportData getSportData() {
        if (getDeviceStatus() != 0 && ADSportData.Watt > 3) {
            countWATT++;
            sumWATT += ADSportData.Watt;
            maxWatt = Math.max(maxWatt, (int) ADSportData.Watt);
        }
        return machineData();
    }

    /** The machine's figures: the spinning bike's by default. */
    ADSportData machineData() {
        return super.getSportData();
    }

    /** Points the ride's results at the machine's result screen; the spinning bike's by default. */
    void toResultScreen(Intent intent) {
    }

    /** An iConsole function's sport status (0 running, 1 paused, 2 stopped) as the spinning bike's. */
    static int fromConsoleStatus(int sportStatus) {
        return new int[]{1, 2, 0}[sportStatus];
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mADAltitudeView = (ADAltitudeView) findViewById(R.id.altitudeView01);
        for (int id : new int[]{R.id.bar_img1, R.id.bar_imgq1, R.id.bar_img2, R.id.bar_img3}) {
            findViewById(id).setOnTouchListener(keys);
        }
    }

    @Override
    void setUpAPI() {
        startMachine();
    }

    /**
     * As IRF's drawchart: a point at each of the route's points, at its metres from the start; 19 m
     * over the first twentieth, then a metre down each point up to a tenth, and a metre up each after.
     */
    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult result) {
        super.onGetDrivingRouteResult(result);
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            return;
        }
        ArrayList<LatLng> path = new ArrayList<LatLng>();
        for (DrivingRouteLine.DrivingStep step : ((DrivingRouteLine) result.getRouteLines().get(0)).getAllStep()) {
            path.addAll(step.getWayPoints());
        }
        ArrayList<ADElevationPoint> points = new ArrayList<ADElevationPoint>();
        float[] leg = new float[1];
        for (int j = 0; j < path.size(); j++) {
            hElevation = j < path.size() / 20 ? 19 : j > path.size() / 10 ? hElevation + 1 : hElevation - 1;
            ADElevationPoint point = new ADElevationPoint();
            point.setElevation(hElevation);
            if (j > 0) {
                Location.distanceBetween(path.get(j - 1).latitude, path.get(j - 1).longitude, path.get(j).latitude, path.get(j).longitude, leg);
                point.setDistance(points.get(j - 1).getDistance() + leg[0]);
            }
            points.add(point);
        }
        mADAltitudeView.clearList();
        mADAltitudeView.setAltitudeList(points);
    }

    /** The profile's dot at the km ridden. */
    @Override
    void followElevation(float km) {
        mADAltitudeView.setCurrentDistance(km * 1000);
    }

    /**
     * The screen's key feedback, and on a release over a key the machine's pause, stop or resume;
     * the screen's own click follows as for the spinning bike.
     */
    private final View.OnTouchListener keys = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP && v.isEnabled() && event.getX() >= 0 && event.getY() >= 0
                    && event.getX() < v.getWidth() && event.getY() < v.getHeight()) {
                if (v.getId() == R.id.bar_img2) {
                    pauseMachine();
                } else if (v.getId() == R.id.bar_img3) {
                    stopMachine();
                } else if (getDeviceStatus() == 2) {
                    resumeMachine();
                }
            }
            return downtsp.onTouch(v, event);
        }
    };

    /** The ride's end stops the machine and goes to the machine's result screen. */
    @Override
    public void startActivity(Intent intent) {
        if (intent.getComponent() != null
                && intent.getComponent().getClassName().equals(Activity_sportresult_mapmode.class.getName())) {
            if (getDeviceStatus() != 0) {
                stopMachine();
            }
            intent.putExtra("avgWATT", "" + (countWATT == 0 ? 0 : (int) (sumWATT / countWATT)));
            intent.putExtra("maxWatt", "" + maxWatt);
            toResultScreen(intent);
        }
        super.startActivity(intent);
    }
}
