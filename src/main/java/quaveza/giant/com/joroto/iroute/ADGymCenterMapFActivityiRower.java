package quaveza.giant.com.joroto.iroute;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.hardware.SensorEventListener;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.TextView;
import quaveza.giant.com.joroto.BThrc.BleService;
import quaveza.giant.com.joroto.BThrc.sensor.BleSensor;
import com.google.android.gms.maps.OnMapReadyCallback;

public class ADGymCenterMapFActivityiRower extends AppCompatActivity implements
        OnMapReadyCallback, ADMapUtilityListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener,
        SensorEventListener {

    private BleService bleService;

    private String deviceAddress;

    /**
     * Written only by gattUpdateReceiver on connect and disconnect broadcasts, and read by the
     * retry loop.
     */
    private boolean isConnected = false;

    int mTimeMinute;
    int mTimeSecond;

    TextView mTV_TimeNumber = null;

    String time = null;

    Handler time99Handler;

    int time99 = 0;

    // Counts elapsed seconds and refreshes the time display once a second.
    final Runnable runnableTime99 = new Runnable() {
        @Override
        public void run() {

            // Requires time99Handler and mTV_TimeNumber to be set before the first post.
            time99++;
            mTV_TimeNumber.setText(String.format("%03d:%02d", time99 / 60,
                    time99 % 60));

            mTimeMinute = ((time99 / 60));
            mTimeSecond = ((time99 % 60));

            String tmm, tss;

            // Minutes under 10 get two leading zeros and seconds under 10 get one, so 75 seconds
            // gives "001:15".
            if (mTimeMinute < 10) {
                tmm = "00" + mTimeMinute;
            } else {
                tmm = String.valueOf(mTimeMinute);
            }
            if (mTimeSecond < 10) {
                tss = "0" + mTimeSecond;
            } else {
                tss = String.valueOf(mTimeSecond);
            }
            time = tmm + ":" + tss;

            // Clearing any pending tick before posting keeps a single one-second chain, so
            // repeated runs cannot stack and speed up the clock.
            time99Handler.removeCallbacks(runnableTime99);
            time99Handler.postDelayed(runnableTime99, 1000);
        }
    };

    // Code to manage Service lifecycle.
    private final ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName,
                                       IBinder service) {

            bleService = ((BleService.LocalBinder) service).getService();

            if (!bleService.initialize()) {
                Log.e("123a", "Unable to initialize Bluetooth");
                finish();
            }

            // Connects to the device once the service is bound.
            bleService.connect(deviceAddress);

        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            bleService = null;
        }
    };

    private BleSensor<?> heartRateSensor;

    /**
     * Maps GATT broadcasts to connection state, service setup and data display.
     */
    private final BroadcastReceiver gattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            if (BleService.ACTION_GATT_CONNECTED.equals(action)) {

                isConnected = true;

            } else if (BleService.ACTION_GATT_DISCONNECTED.equals(action)) {

                isConnected = false;

            } else if (BleService.ACTION_GATT_SERVICES_DISCOVERED
                    .equals(action)) {
                // The supported services are listed first, and the heart rate sensor is enabled
                // only after discovery.
                displayGattServices(bleService.getSupportedGattServices());

                enableHeartRateSensor();

            } else if (BleService.ACTION_DATA_AVAILABLE.equals(action)) {
                displayData(
                        intent.getStringExtra(BleService.EXTRA_SERVICE_UUID),
                        intent.getStringExtra(BleService.EXTRA_TEXT));
            }
        }
    };

    Handler reHandler;

    // Retries the connection every 3 seconds until the device is connected.
    final Runnable reRunnable = new Runnable() {

        @Override
        public void run() {
            if (isConnected) {
                // Once connected, the retry chain stops with nothing left queued.
                reHandler.removeCallbacks(reRunnable);
            } else {
                reHandler.removeCallbacks(reRunnable);

                // Drops the old sensor so that a fresh one can be enabled after reconnecting.
                heartRateSensor = null;

                bleService.connect(deviceAddress);

                reHandler.postDelayed(reRunnable, 3000);
            }
        }
    };
}
