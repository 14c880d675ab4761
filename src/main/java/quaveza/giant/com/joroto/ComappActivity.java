/*
 * Opens Kinomap from one button: the installed app when the package manager has a launch intent
 * for it, otherwise its Google Play page. The toolbar's image closes the screen.
 */
package quaveza.giant.com.joroto;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

/**
 * The companion apps the app works with: Kinomap opens when it is installed, otherwise its store
 * page does, as the drawer's Kinomap entry does.
 */
public class ComappActivity extends AppCompatActivity {

    /**
     * Used both to look up the installed app and to build the store address.
     */
    String packegname = "com.kinomap.fitness";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comapp);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        ((TextView) toolbar.findViewById(R.id.bar_txt1)).setText(R.string.comapp_title);
        toolbar.findViewById(R.id.bar_img1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.comappKinomap).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Null when the package is not installed or has no launcher screen.
                Intent launchIntent = getPackageManager().getLaunchIntentForPackage(packegname);
                if (launchIntent == null)
                    launchIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packegname));
                startActivity(launchIntent);
            }
        });
    }
}
