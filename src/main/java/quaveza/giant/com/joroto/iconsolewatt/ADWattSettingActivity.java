/*
 * Lets the user enter a target wattage and a duration in minutes on a two-page keypad, then passes
 * both to the Bluetooth device scan. numberButtonPressed asks ADHorizontalPageScrollView for the
 * current page to decide which value a digit goes to. doneButtonPressed checks the wattage before
 * starting DeviceScanActivity with ADWattPage set as the next screen. While resumed, the activity
 * follows the orientation sensor to switch screen orientation.
 */
package quaveza.giant.com.joroto.iconsolewatt;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import quaveza.giant.com.joroto.ADApplication;
import quaveza.giant.com.joroto.BThrc.DeviceScanActivity;
import quaveza.giant.com.joroto.MainActivity;
import quaveza.giant.com.joroto.R;

import java.util.List;

public class ADWattSettingActivity extends Activity implements
		SensorEventListener {
	private SensorManager sensorManager;
	ImageButton imageButton1;
	private TextView mTextViewTime = null;
	private TextView mTextViewWatt = null;
	private int mMinute = 0;
	private int mWatt = 0;
	private ADHorizontalPageScrollView mPageScrollView = null;

	/**
	 * Registers only if the device has an orientation sensor. onResume calls this and onPause
	 * unregisters, so listening lasts only while the activity is in the foreground.
	 */
	protected void SetSensor() {
		List<Sensor> sensors = sensorManager
				.getSensorList(Sensor.TYPE_ORIENTATION);
		if (sensors.size() > 0) {
			sensorManager.registerListener(this, sensors.get(0),
					SensorManager.SENSOR_DELAY_NORMAL);
		}
	}

	protected void onPause() {
		super.onPause();
		sensorManager.unregisterListener(this);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float[] values = event.values;

		// Readings between -1 and 1 change nothing, which leaves a dead zone. Tablets switch
		// landscape modes on values[0]; phones switch between the two portrait modes on values[1].
		if (ADApplication.isTablet(this)) {
			if (values[0] > 1.0f) {
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			} else if (values[0] < -1.0f) {
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		} else {
			if (values[1] > 1.0f) {
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
			} else if (values[1] < -1.0f) {
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		}
	}

	protected void onResume() {
		super.onResume();
		SetSensor();
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phone_activity_adwatt_setting);
		if (isTabletDevice(this)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		}

		if(Build.VERSION.SDK_INT>=21)
		{

			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			getWindow().setStatusBarColor(Color.parseColor("#000000"));
		}

		mTextViewTime = (TextView) findViewById(R.id.textViewTime);
		mTextViewWatt = (TextView) findViewById(R.id.textViewWatt);
		setDisplayValue();

		mPageScrollView = (ADHorizontalPageScrollView) findViewById(R.id.horizontalScrollView1);

		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

		imageButton1 = (ImageButton) findViewById(R.id.imageButton1);
		imageButton1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
				System.gc();
			}
		});
	}

	private void setDisplayValue() {
		mTextViewTime.setText(String.valueOf(mMinute));
		mTextViewWatt.setText(String.valueOf(mWatt));
	}

	public void numberButtonPressed(View view) {

		// The digit or command comes from the button's tag string, so each keypad button wired to
		// this method needs a numeric tag.
		int tag = Integer.valueOf((String) view.getTag());
		int currentPage = mPageScrollView.getCurrentPage();

		Log.e("tag", tag + " ");
		Log.e("currentPage", currentPage + " ");
		// Tag 200 clears the value on the current page
		if (tag == 200) {
			// Page 0 holds the wattage and page 1 the minutes. A clear on any other page does
			// nothing.
			if (currentPage == 1) {
				mMinute = 0;
			} else if (currentPage == 0) {
				mWatt = 0;
			}

		} else {
			if (currentPage == 0) {
				// A digit is appended only below the limit, so watts reach at most three digits:
				// 35 then 0 gives 350, and later digits are ignored. Minutes reach at most two: 9
				// then 5 gives 95.
				if (mWatt < 100) {
					mWatt = mWatt * 10 + tag;
				}
			} else {
				if (mMinute < 10) {
					mMinute = mMinute * 10 + tag;
				}
			}
		}

		setDisplayValue();
	}

	public void doneButtonPressed(View view) {

		// Only 11 to 350 watts inclusive proceeds. The minutes value, including 0, is passed
		// unchecked.
		if (mWatt >= 11 && mWatt <= 350) {
			// Static field that names the screen to open after scanning. It is set before
			// DeviceScanActivity starts.
			MainActivity.NextBtHRC = ADWattPage.class;
			Intent intent = new Intent(ADWattSettingActivity.this,
					DeviceScanActivity.class);
			Bundle mBundle = new Bundle();
			mBundle.putInt("Time_Minute", mMinute);
			mBundle.putInt("Watt", mWatt);
			intent.putExtras(mBundle);
			startActivity(intent);

			finish();
			System.gc();
		} else {
			// scrollTo moves back to the watt page but does not update the page index. The
			// dialog's OK resets that index to 0 so digits go to the watt again.
			mPageScrollView.scrollTo(0, 0);

			new AlertDialog.Builder(ADWattSettingActivity.this)
					.setMessage(getString(R.string.watt01))
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							mPageScrollView.setmCurrentPage(0);
						}


					}).show();
		}
	}

	@Override
	public void onBackPressed() {
		finish();

	}

	/**
	 * Compares the screen-size bits of screenLayout, so large and xlarge screens both count.
	 */
	private boolean isTabletDevice(Context context) {
		return (context.getResources().getConfiguration().screenLayout &
				Configuration.SCREENLAYOUT_SIZE_MASK) >=
				Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

}
