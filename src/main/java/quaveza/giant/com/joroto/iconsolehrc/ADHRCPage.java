package quaveza.giant.com.joroto.iconsolehrc;

import android.os.Bundle;

import quaveza.giant.com.joroto.quickstart.Activity_quickstartmode;

/**
 * The iConsole bike's heart-rate workout: its quick-start workout, whose load ADHRCControl steers
 * through the level buttons to hold the pulse the settings screen gave ("Pulse") for the minutes
 * it gave ("Time_Minute"), then stops it; the result follows as after a quick start.
 */
public class ADHRCPage extends Activity_quickstartmode {

    private ADHRCControl mControl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle mBundle = getIntent().getExtras();
        mControl = new ADHRCControl(this, mBundle.getInt("Pulse"), mBundle.getInt("Time_Minute"),
                ADHRCControl.levelButtons(this));
        mControl.start();
    }

    @Override
    public void onDestroy() {
        mControl.stop();
        super.onDestroy();
    }
}
