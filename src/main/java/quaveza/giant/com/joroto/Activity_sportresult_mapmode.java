package quaveza.giant.com.joroto;

import android.content.Intent;
import android.os.Bundle;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Result screen after a ride on the Google or Baidu map: Activity_sportresult in map mode. The map
 * screens hand over the path of the map snapshot they saved ("pathofBmp"); the result screen shows
 * the snapshot from its bytes ("image").
 */
public class Activity_sportresult_mapmode extends Activity_sportresult {

    @Override
    public Intent getIntent() {
        return withMapImage(super.getIntent());
    }

    /** Adds the bytes of the snapshot file named by "pathofBmp" as "image", once. */
    public static Intent withMapImage(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras != null && extras.getByteArray("image") == null && extras.getString("pathofBmp") != null) {
            File file = new File(extras.getString("pathofBmp"));
            byte[] image = new byte[(int) file.length()];
            try {
                DataInputStream in = new DataInputStream(new FileInputStream(file));
                in.readFully(image);
                in.close();
                intent.putExtra("image", image);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return intent;
    }
}
