package quaveza.giant.com.joroto.Exit;

import android.app.Activity;
import android.os.Bundle;

/**
 * Started with FLAG_ACTIVITY_CLEAR_TASK when the app exits: it clears the task and closes itself,
 * so nothing of the app stays on the screen.
 */
public class ExitActivity extends Activity {

    /** Set to 1 by the screens that end the process. */
    public static int qqa001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
