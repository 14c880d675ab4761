package quaveza.giant.com.joroto.iRower;

import android.content.Intent;

import quaveza.giant.com.joroto.Activity_sportresult_mapmode;

/**
 * Result screen after a rower's ride on the Google map: Activity_sportresult_IRower in map mode.
 * The map screen hands over the snapshot's path and the strokes as "Stroke".
 */
public class Activity_sportresult_irower_mapmode extends Activity_sportresult_IRower {

    @Override
    public Intent getIntent() {
        Intent intent = Activity_sportresult_mapmode.withMapImage(super.getIntent());
        if (!intent.hasExtra("stroke")) {
            intent.putExtra("stroke", intent.getStringExtra("Stroke"));
        }
        return intent;
    }
}
