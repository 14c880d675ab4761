/*
 * Shows the member's current exercise goal from the "Fit_HI_WAY" settings and, under it, a list of
 * targets loaded in the background. onCreate sets up the toolbar and fills the summary text views
 * straight from stored strings. It then starts an AsyncTask whose background step fetches JSON
 * text through GetTargetDAO and whose UI-thread step parses it into the list's Adapter_Target,
 * using the same DAO instance for both steps.
 */
package quaveza.giant.com.joroto;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

/**
 * The exercise summary: the goal that MainActivity fetched (fitnessTracer.asp) into the settings,
 * with what has been done of it, and below it the official goals (GetTargetDAO, Adapter_Target).
 */
public class Activity_membership_exercisesummary extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_membership_exercisesummary);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The empty title leaves the toolbar's own text view bar_txt1 as the only visible title.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        ((TextView) toolbar.findViewById(R.id.bar_txt1)).setText(R.string.summary_title);
        toolbar.findViewById(R.id.bar_img1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Missing keys read as "", so a member without a goal sees blank fields; with fnUnitTitle
        // "Distance", fnFinalValue "3", fnValue "10" and fnUnit "km" the value line reads
        // "Distance 3 / 10 km".
        SharedPreferences settings = getSharedPreferences("Fit_HI_WAY", 0);
        ((TextView) findViewById(R.id.summaryName)).setText(settings.getString("fnName", ""));
        ((TextView) findViewById(R.id.summaryDate)).setText(settings.getString("fnDate", ""));
        ((TextView) findViewById(R.id.summaryValue)).setText(settings.getString("fnUnitTitle", "") + " "
                + settings.getString("fnFinalValue", "") + " / " + settings.getString("fnValue", "") + " " + settings.getString("fnUnit", ""));
        ((TextView) findViewById(R.id.summarySpeed)).setText(getString(R.string.summary_speed, settings.getString("AvgSpeed", "")));
        ((TextView) findViewById(R.id.summarySlogan)).setText(settings.getString("slogan", ""));

        // The network read runs off the main thread; the list is only touched in onPostExecute,
        // which runs on the UI thread.
        new AsyncTask<Void, Void, String>() {
            final GetTargetDAO dao = new GetTargetDAO();

            @Override
            protected String doInBackground(Void... params) {
                return dao.getJsonContent(Activity_membership_exercisesummary.this);
            }

            @Override
            protected void onPostExecute(String result) {
                ((ListView) findViewById(R.id.list)).setAdapter(
                        new Adapter_Target(Activity_membership_exercisesummary.this, dao.getNewsListFromJson(result)));
            }
        }.execute();
    }
}
