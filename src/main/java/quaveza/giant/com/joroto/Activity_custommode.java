package quaveza.giant.com.joroto;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

/**
 * Custom mode as the drawer and the home shortcut open it: the official workouts ("sport") or the
 * member's own ("custom"), each listed by Activity_custom, which comes back here.
 */
public class Activity_custommode extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custommode);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.findViewById(R.id.bar_img1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.re1).setOnClickListener(open("sport"));
        findViewById(R.id.re2).setOnClickListener(open("custom"));
    }

    private View.OnClickListener open(final String mode) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(Activity_custommode.this, Activity_custom.class);
                it.putExtra("mode", mode);
                startActivity(it);
                finish();
            }
        };
    }
}
