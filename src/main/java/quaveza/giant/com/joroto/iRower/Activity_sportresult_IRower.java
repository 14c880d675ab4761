package quaveza.giant.com.joroto.iRower;

import android.os.Bundle;
import android.widget.TextView;

import quaveza.giant.com.joroto.Activity_sportresult;
import quaveza.giant.com.joroto.R;

/**
 * Result screen after a rower workout: Activity_sportresult (its metertype 3 branch grades nothing
 * and uploads the watt figures), on the rower's layout, where the strokes and the average and best
 * 500 m times stand in place of the speeds. The 500 m times come in whole seconds.
 */
public class Activity_sportresult_IRower extends Activity_sportresult {

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(R.layout.activity_sportresult_irower);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        ((TextView) findViewById(R.id.textView290)).setText(bundle.getString("stroke"));
        ((TextView) findViewById(R.id.textView199)).setText(time500(bundle.getString("avgTime500")));
        ((TextView) findViewById(R.id.textView319)).setText(time500(bundle.getString("maxTime500")));
    }

    static String time500(String seconds) {
        int s = Integer.parseInt(seconds);
        return String.format("%02d:%02d", s / 60, s % 60);
    }
}
