/*
 * Shows the member profile under a toolbar with its own title and a close icon. The same title
 * string is handed to the profile fragment.
 */
package quaveza.giant.com.joroto;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

/**
 * Hosts the member profile (Fragment_membership_profile) under a toolbar whose icon closes the
 * screen.
 */
public class Activity_membership extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_membership);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        ((TextView) toolbar.findViewById(R.id.bar_txt1)).setText(R.string.title_txt3);
        toolbar.findViewById(R.id.bar_img1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Added only on a fresh start; after a recreation the fragment manager restores the
        // fragment it already holds, and adding again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.id_content_container,
                    Fragment_membership_profile.newInstance(getString(R.string.title_txt3))).commit();
        }
    }
}
