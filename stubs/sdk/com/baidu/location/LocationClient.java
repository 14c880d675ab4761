// Stand-in for the Baidu Location SDK's LocationClient: no location service here; on start it reports the last location set with setLastKnownLocation, none by default.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private static BDLocation lastKnownLocation;

    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
    }

    /** Where this device is, in the BD-09 coordinates the app asks for; null for unknown. */
    public static void setLastKnownLocation(BDLocation location) {
        lastKnownLocation = location;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        started = true;
        final BDLocation location = lastKnownLocation;
        if (location == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    public void stop() {
        started = false;
    }

    /** Converts "bd09ll2gcj" (BD-09 to GCJ-02); a type that names no known conversion gives the location as it is. */
    public static BDLocation getBDLocationInCoorType(BDLocation from, String coorType) {
        if (!"bd09ll2gcj".equals(coorType)) {
            return from;
        }
        double xPi = Math.PI * 3000.0 / 180.0;
        double x = from.getLongitude() - 0.0065;
        double y = from.getLatitude() - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * xPi);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * xPi);
        BDLocation to = new BDLocation();
        to.setLongitude(z * Math.cos(theta));
        to.setLatitude(z * Math.sin(theta));
        to.setRadius(from.getRadius());
        return to;
    }
}
