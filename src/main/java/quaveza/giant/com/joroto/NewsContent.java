package quaveza.giant.com.joroto;

import android.content.Intent;
import android.os.Bundle;

/**
 * A news item: its page (extra "urlstr", the item's NewsURL) under its subject (extra "Subject"),
 * shown by the record page screen Activity_workout_exercisetarget.
 */
public class NewsContent extends Activity_workout_exercisetarget {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent i = getIntent();
        i.putExtra("url", i.getStringExtra("urlstr"));
        i.putExtra("title", i.getStringExtra("Subject"));
        super.onCreate(savedInstanceState);
    }
}
