package quaveza.giant.com.joroto.quickstart;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.hardware.SensorEventListener;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import quaveza.giant.com.joroto.BThrc.BleService;
import quaveza.giant.com.joroto.BThrc.sensor.BleSensor;
import quaveza.giant.com.joroto.MainActivity;

import com.api.ADSpinningBikeActionListener;
import com.issc.Bluebit;

public class Activity_custom_quickstart extends Activity implements ADSpinningBikeActionListener,
		MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener,
		MediaPlayer.OnPreparedListener,
		SensorEventListener {
	SharedPreferences settings;

	int time99 = 0;
	int mTimeMinute;

	// ***************** 藍芽 ***(開始)****************************************
	private BleService bleService;
	private boolean isConnected = false;
	private BleSensor<?> heartRateSensor;
	private String deviceAddress;
	TextView TimeNumber 	;
	String btHrcValue ="0";

	private void hideSystemUI() {
		// Enables regular immersive mode.
		// For "lean back" mode, remove SYSTEM_UI_FLAG_IMMERSIVE.
		// Or for "sticky immersive," replace it with SYSTEM_UI_FLAG_IMMERSIVE_STICKY
		getWindow().getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_IMMERSIVE
						// Set the content to appear under the system bars so that the
						// content doesn't resize when the system bars hide and show.
						| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
						| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
						// Hide navigation bar
						| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
						// Hide status bar
						| View.SYSTEM_UI_FLAG_FULLSCREEN);
	}

	// 未連線時每3秒重新連線一次
	final Runnable reRunnable = new Runnable() {		
		// Each pass drops any queued copy of itself before reposting, so only one retry is ever
		// pending. Retries repeat every 3000 ms until gattUpdateReceiver sets isConnected.
		public void run() {
			if (isConnected){
				reHandler.removeCallbacks(reRunnable);	
			}else {
				reHandler.removeCallbacks(reRunnable); 
				// Cleared so the sensor is set up again once the new connection reports its
				// services.
				heartRateSensor = null;
				bleService.connect(deviceAddress); 
				reHandler.postDelayed(reRunnable, 3000);
			}
		}
	};
	Handler reHandler;
	private final BroadcastReceiver gattUpdateReceiver = new BroadcastReceiver(){
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if(BleService.ACTION_GATT_CONNECTED.equals(action)){
				isConnected = true;
			}else if(BleService.ACTION_GATT_DISCONNECTED.equals(action)){
				isConnected = false;
			}else if(BleService.ACTION_GATT_SERVICES_DISCOVERED.equals(action)){
				// Only service discovery enables the heart-rate sensor; the connect broadcast
				// alone does not.
				displayGattServices(bleService.getSupportedGattServices());
				enableHeartRateSensor();
			}else if(BleService.ACTION_DATA_AVAILABLE.equals(action)){
				displayData(intent.getStringExtra(BleService.EXTRA_SERVICE_UUID),
						intent.getStringExtra(BleService.EXTRA_TEXT));
			}
		}
	};
	final BroadcastReceiver mReceiverexit = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			// Read only in the ACL branch, because adapter state broadcasts carry no device extra.
			BluetoothDevice disconnectedDevice=(BluetoothDevice) intent
					.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

			if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
				// A drop of the device saved under "nowbtmac" shows the dialog, while a drop of
				// the one saved under "DEVICEADDRESS" schedules reconnection.
				if (settings.getString("nowbtmac","").equals(disconnectedDevice.getAddress())){
					MainActivity.isMotion02 = true;
					Bluebit.writeToFile("BluetoothDevice.ACTION_ACL_DISCONNECTED",null);
					ShowMsgDialog();
				}else if (settings.getString("DEVICEADDRESS","").equals(disconnectedDevice.getAddress())){
					// 斷線後重新連線
					btHrcValue = "0";
					reHandler = new Handler();
					// The first retry comes 1 s after the drop, and reRunnable then continues
					// every 3 s.
					reHandler.postDelayed(reRunnable, 1000); // 斷線後1秒再重綁一次
				}
			} else if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
				// A missing state falls back to ERROR, which matches no case and is ignored.
				final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
						BluetoothAdapter.ERROR);
				switch (state) {
				case BluetoothAdapter.STATE_OFF:
					ShowMsgDialog();
					break;
				case BluetoothAdapter.STATE_TURNING_OFF:
					break;

				case BluetoothAdapter.STATE_ON:
					break;
				case BluetoothAdapter.STATE_TURNING_ON:
					break;
				}
			}
		}
	};

	/**
	 * time99 counts elapsed seconds, shown as minutes and seconds. For example, 125 gives
	 * "002:05", with mTimeMinute 2 and mTimeSecond 5.
	 */
	final Runnable runnableTime99 = new Runnable() {
		@Override
		public void run() {
			time99++;
			TimeNumber.setText(String.format("%03d:%02d",  time99/60,  time99%60));
			mTimeMinute = time99/60 ;
			mTimeSecond = time99%60 ;
			gg01 = String.format("%03d:%02d", time99/60, time99 % 60);		
			// Removing before reposting keeps exactly one tick queued, even if the runnable was
			// also posted elsewhere.
			time99Handler.removeCallbacks(runnableTime99);
			time99Handler.postDelayed(runnableTime99, 1000);
		}
	};	
	Handler time99Handler;

	int mTimeSecond = 1;	
	String gg01= null;
	private final ServiceConnection serviceConnection = new ServiceConnection(){
		@Override
		public void onServiceConnected(ComponentName componentName, IBinder service) {
			bleService = ((BleService.LocalBinder)service).getService();
			if(!bleService.initialize()){
				Log.e("123a", "Unable to initialize Bluetooth");
				finish();
			}
			bleService.connect(deviceAddress);
		}
		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			bleService = null;
		}
	};
	// ************** 藍芽 ***(結束)******************************************
}
