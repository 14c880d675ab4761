package quaveza.giant.com.joroto.baidu;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;

/**
 * iroute.ADAltitudeView for the Baidu map screens: it also takes the Baidu screens' elevation
 * samples, which carry their Baidu position.
 */
public class ADAltitudeView extends quaveza.giant.com.joroto.iroute.ADAltitudeView {

    public ADAltitudeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAltitudeList(ArrayList<ADElevationPoint> elevation_points) {
        setAltitudeList(new ArrayList<quaveza.giant.com.joroto.iroute.ADElevationPoint>(elevation_points));
    }
}
