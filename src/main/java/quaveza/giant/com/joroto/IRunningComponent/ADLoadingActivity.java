package quaveza.giant.com.joroto.IRunningComponent;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.cynovia.cyapi.ADSportData;
import com.cynovia.cyapi.ADiRunningFunction;

import quaveza.giant.com.joroto.ContentFragment;
import quaveza.giant.com.joroto.R;

/**
 * The treadmill's wait before a workout. The console is asked for its ids again if a finished
 * workout has let it go; once it is ready the belt is started with the start key, and when the
 * console reports it running the screen in ADSportData.NextView opens. Without a NextView the wait
 * just closes, back to the screen that started it.
 */
public class ADLoadingActivity extends Activity {

    private ADiRunningFunction mFuctionHandler;
    private boolean bStartSent = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.adloading);
        mFuctionHandler = ContentFragment.mBluetoothService.getFunctionHandler();
        IntentFilter filter = new IntentFilter("CYReadyForTrainingNotification");
        filter.addAction("CYSportStatusChangedNotification");
        registerReceiver(mReceiver, filter);
        if (mFuctionHandler.getConnectionStatus() == 0) {
            mFuctionHandler.connect();
        }
        next();
    }

    private void next() {
        if (isFinishing()) {
            return;
        }
        if (ADSportData.StatusIR == 2) {
            if (ADSportData.NextView != null) {
                startActivity(new Intent(this, ADSportData.NextView));
            }
            finish();
        } else if (!bStartSent && mFuctionHandler.getConnectionStatus() == 2) {
            bStartSent = true;
            mFuctionHandler.sendKeyCommand((byte) 1);
        }
    }

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            next();
        }
    };

    @Override
    protected void onDestroy() {
        unregisterReceiver(mReceiver);
        super.onDestroy();
    }
}
