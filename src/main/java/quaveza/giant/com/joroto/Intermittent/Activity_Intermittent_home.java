/*
 * Shows the interval-training home screen with two preset workouts and a custom option. A preset
 * writes its high time, low time and loop count into the "Fit_HI_WAY" preferences, then acts on
 * MainActivity.metertype and the "view_btHrc" preference. It either quick-starts the spinning bike
 * or air bike controller and waits for that controller's status callback, opens the matching
 * interval workout screen directly, or stores that screen in MainActivity.NextBtHRC and opens the
 * Bluetooth scan screen first. onResume registers this activity as the active controller's
 * listener and onPause clears it, so status callbacks reach it only while it is resumed. A handler
 * loop and an orientation sensor keep the system bars hidden and the orientation matched.
 */
package quaveza.giant.com.joroto.Intermittent;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import quaveza.giant.com.joroto.ADApplication;
import quaveza.giant.com.joroto.BThrc.DeviceScanActivity;
import quaveza.giant.com.joroto.MainActivity;
import quaveza.giant.com.joroto.R;

import com.api.ADSpinningBikeActionListener;
import com.api.ADSpinningBikeController;
import com.api.GCAIRBIKEActionListener;
import com.api.GCAIRBIKEgBikeController;
import com.cynovia.cyapi.ADSportData;

import java.util.List;

public class Activity_Intermittent_home extends AppCompatActivity implements SensorEventListener,GCAIRBIKEActionListener, ADSpinningBikeActionListener {

	ImageView bar_img1;
	SharedPreferences settings;

	RelativeLayout tabataRl, littleRl, customRl;

	SensorManager sensorManager;
	/**
	 * Static reference to the current instance, assigned in onCreate and not cleared anywhere in
	 * this class.
	 */
	static Activity activity_intermittent_home;

	Handler mHandler;
	/**
	 * Screen diagonal in inches, recomputed in onCreate and onResume. It decides whether the
	 * immersive-mode loop runs.
	 */
	double screenInches;

	/**
	 * Uses plain IMMERSIVE rather than the sticky variant, so the bars stay visible after the user
	 * swipes them in. The periodic runnable hides them again.
	 */
	private void hideSystemUI() {
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE);
	}

	/**
	 * Reposts itself on mHandler every 10 seconds until onStop removes it. It is only started when
	 * the diagonal is in range, and that check is repeated before each hide.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			if (screenInches > 6.5 && screenInches < 8.5) {

				hideSystemUI();
			}
			mHandler.postDelayed(runnable, 10000);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		Point point = new Point();
		getWindowManager().getDefaultDisplay().getRealSize(point);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// The pixel count is divided by dpi to get inches per axis. Example: 1080x1920 px at 320
		// dpi gives 3.375 and 6.0 inches, sqrt(11.39 + 36) ≈ 6.88, which lies inside the 6.5–8.5
		// range, so the bars are hidden.
		double x = Math.pow(point.x / dm.xdpi, 2);
		double y = Math.pow(point.y / dm.ydpi, 2);
		screenInches = Math.sqrt(x + y);

		mHandler = new Handler();
		if (screenInches > 6.5 && screenInches < 8.5) {

			hideSystemUI();
			// Removes any pending copy before posting, so at most one loop is queued.
			mHandler.removeCallbacks(runnable);
			mHandler.postDelayed(runnable, 10000);
		}
		setContentView(R.layout.activity_intermittent_home);
		activity_intermittent_home = this;

		final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		setTitle("");
		bar_img1 = (ImageView) toolbar.findViewById(R.id.bar_img1);
		bar_img1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		settings = getSharedPreferences("Fit_HI_WAY", MODE_PRIVATE);
		tabataRl = (RelativeLayout) findViewById(R.id.tabataRl);
		littleRl = (RelativeLayout) findViewById(R.id.littleRl);
		customRl = (RelativeLayout) findViewById(R.id.customRl);

		// downtsp returns false, so the click listener still fires after the dimming feedback.
		tabataRl.setOnTouchListener(downtsp);
		tabataRl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Preset of 25 high, 15 low and 8 loops. Each value is committed synchronously in
				// its own edit, so all three are stored before the next screen starts.
				settings.edit().putString("Intermittent_HightTime", "25").commit();
				settings.edit().putString("Intermittent_lowTime", "15").commit();
				settings.edit().putString("Intermittent_Loop", "8").commit();
				// A "view_btHrc" value of 0 skips the scan screen. Any other value goes through
				// DeviceScanActivity.
				if(settings.getInt("view_btHrc", 0) == 0) {
					if (MainActivity.metertype == 0) {
						// For the spinning bike nothing opens here. The workout screen is started
						// from onSpinningBikeStatusChanged once the controller reports status 1.
						// The gear ratio defaults to 1.0 when none is stored.
						ADSpinningBikeController.getInstance().setHeartRateSensorType(0);
						ADSpinningBikeController.getInstance().quickStartWithDistanceUnit(0,settings.getFloat("gearRatioNum", 1.0f));
					} else if (MainActivity.metertype == 1) {

						Intent mIntentADQuickStart = new Intent(Activity_Intermittent_home.this, Activity_IntermittentMode.class);
						startActivity(mIntentADQuickStart);
						finish();
					} else if (MainActivity.metertype == 2) {

					} else if (MainActivity.metertype == 3) {

						Intent it = new Intent(Activity_Intermittent_home.this, Activity_IntermittentMode_IRower.class);
						startActivity(it);
						finish();
					} else if (MainActivity.metertype == 4) {
						// As with the spinning bike, the air bike workout opens from
						// onAIRBIKEStatusChanged. It reads its own "gearRatioNum_airbike"
						// preference.
						GCAIRBIKEgBikeController.getInstance().setHeartRateSensorType(0);
						GCAIRBIKEgBikeController.getInstance().quickStartWithDistanceUnit(0,settings.getFloat("gearRatioNum_airbike", 1.0f));
					} else if (MainActivity.metertype == 5) {
						Intent it = new Intent(Activity_Intermittent_home.this, Activity_IntermittentMode_Stepper.class);
						startActivity(it);
						finish();
					}
				}else {
					if (MainActivity.metertype == 0) {
						// The target workout class is stored before the scan screen opens. For
						// meter types 0 and 4 this activity stays open, while types 1, 3 and 5
						// finish it.
						MainActivity.NextBtHRC = Activity_IntermittentMode.class;
						Intent mIntentADQuickStart = new Intent(Activity_Intermittent_home.this, DeviceScanActivity.class);
						startActivity(mIntentADQuickStart);
					} else if (MainActivity.metertype == 1) {
						MainActivity.NextBtHRC = Activity_IntermittentMode.class;
						Intent mIntentADQuickStart = new Intent(Activity_Intermittent_home.this, DeviceScanActivity.class);
						startActivity(mIntentADQuickStart);
						finish();
					} else if (MainActivity.metertype == 2) {

					} else if (MainActivity.metertype == 3) {
						MainActivity.NextBtHRC = Activity_IntermittentMode_IRower.class;
						Intent it = new Intent(Activity_Intermittent_home.this, DeviceScanActivity.class);
						startActivity(it);
						finish();
					} else if (MainActivity.metertype == 4) {
						MainActivity.NextBtHRC = Activity_IntermittentMode_AIRBIKE.class;
						Intent mIntentADQuickStart = new Intent(Activity_Intermittent_home.this, DeviceScanActivity.class);
						startActivity(mIntentADQuickStart);
					} else if (MainActivity.metertype == 5) {
						MainActivity.NextBtHRC = Activity_IntermittentMode_Stepper.class;
						Intent it = new Intent(Activity_Intermittent_home.this, DeviceScanActivity.class);
						startActivity(it);
						finish();
					}
				}

			}
		});
		littleRl.setOnTouchListener(downtsp);
		littleRl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Preset of 60 high, 75 low and 12 loops, committed the same way as the first
				// preset.
				settings.edit().putString("Intermittent_HightTime", "60").commit();
				settings.edit().putString("Intermittent_lowTime", "75").commit();
				settings.edit().putString("Intermittent_Loop", "12").commit();

				if(settings.getInt("view_btHrc", 0) == 0) {
					if (MainActivity.metertype == 0) {
						ADSpinningBikeController.getInstance().setHeartRateSensorType(0);
						ADSpinningBikeController.getInstance().quickStartWithDistanceUnit(0,settings.getFloat("gearRatioNum", 1.0f));
					} else if (MainActivity.metertype == 1) {

						Intent mIntentADQuickStart = new Intent(Activity_Intermittent_home.this, Activity_IntermittentMode.class);
						startActivity(mIntentADQuickStart);
						finish();
					} else if (MainActivity.metertype == 2) {

					} else if (MainActivity.metertype == 3) {
						Intent it = new Intent(Activity_Intermittent_home.this, Activity_IntermittentMode_IRower.class);
						startActivity(it);
						finish();
					} else if (MainActivity.metertype == 4) {

						GCAIRBIKEgBikeController.getInstance().setHeartRateSensorType(0);
						GCAIRBIKEgBikeController.getInstance().quickStartWithDistanceUnit(0,settings.getFloat("gearRatioNum_airbike", 1.0f));
					} else if (MainActivity.metertype == 5) {
						Intent it = new Intent(Activity_Intermittent_home.this, Activity_IntermittentMode_Stepper.class);
						startActivity(it);
						finish();
					}
				}else {
					if (MainActivity.metertype == 0) {
						// Only this preset, and only for meter types 0 and 4, writes false to
						// "hrcBTMAP" before scanning.
						settings.edit().putBoolean("hrcBTMAP", false).commit();
						MainActivity.NextBtHRC = Activity_IntermittentMode.class;
						Intent mIntentADQuickStart = new Intent(Activity_Intermittent_home.this, DeviceScanActivity.class);
						startActivity(mIntentADQuickStart);
					} else if (MainActivity.metertype == 1) {
						MainActivity.NextBtHRC = Activity_IntermittentMode.class;
						Intent mIntentADQuickStart = new Intent(Activity_Intermittent_home.this, DeviceScanActivity.class);
						startActivity(mIntentADQuickStart);
						finish();
					} else if (MainActivity.metertype == 2) {

					} else if (MainActivity.metertype == 3) {
						MainActivity.NextBtHRC = Activity_IntermittentMode_IRower.class;
						Intent it = new Intent(Activity_Intermittent_home.this, DeviceScanActivity.class);
						startActivity(it);
						finish();
					} else if (MainActivity.metertype == 4) {
						settings.edit().putBoolean("hrcBTMAP", false).commit();
						MainActivity.NextBtHRC = Activity_IntermittentMode_AIRBIKE.class;
						Intent mIntentADQuickStart = new Intent(Activity_Intermittent_home.this, DeviceScanActivity.class);
						startActivity(mIntentADQuickStart);
					} else if (MainActivity.metertype == 5) {
						MainActivity.NextBtHRC = Activity_IntermittentMode_Stepper.class;
						Intent it = new Intent(Activity_Intermittent_home.this, DeviceScanActivity.class);
						startActivity(it);
						finish();
					}
				}
			}
		});
		customRl.setOnTouchListener(downtsp);
		customRl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Writes no preset values and does not finish, so going back returns to this
				// screen.
				Intent it = new Intent(Activity_Intermittent_home.this, Activity_Custom_Power.class);
				startActivity(it);

			}
		});
		// Tablets start in user landscape and phones in sensor portrait. onSensorChanged later
		// overrides this with fixed orientations.
		if (ADApplication.isTablet(this)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		}
		// On API 21 and later the window draws its own system bar background so the status bar can
		// be set to black.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			// clear FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag:
			window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			// add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			// finally change the color
			window.setStatusBarColor(Color.parseColor("#000000"));
		}
	}

	/**
	 * Registers for the first orientation sensor, if any. Without one nothing is registered and
	 * orientation stays as set in onCreate. It is called from onResume and paired with the
	 * unregister in onPause.
	 */
	protected void SetSensor() {
		List<Sensor> sensors = sensorManager.getSensorList(Sensor.TYPE_ORIENTATION);
		if (sensors.size() > 0) {
			Sensor sensor = sensors.get(0);
			sensorManager.registerListener(this, sensor,
					SensorManager.SENSOR_DELAY_NORMAL);
		}
	}

	/**
	 * Dims the touched row to half opacity on press. Release, cancel or any other action, such as
	 * a move, restores full opacity.
	 */
	View.OnTouchListener downtsp = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				v.setAlpha(0.5f);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				v.setAlpha(1f);
			} else {
				v.setAlpha(1f);
			}
			return false;
		}
	};

	@Override
	protected void onPause() {
		super.onPause();
		// Stops sensor updates and detaches the listener for the active meter type, so controller
		// callbacks cannot start a workout from the background.
		sensorManager.unregisterListener(this);
		if (MainActivity.metertype == 0) {
			ADSpinningBikeController.getInstance().setActionListener(null);
		} else if (MainActivity.metertype == 1) {

		} else if (MainActivity.metertype == 2) {

		} else if (MainActivity.metertype == 3) {

		} else if (MainActivity.metertype == 4) {
			GCAIRBIKEgBikeController.getInstance().setActionListener(null);
		} else if (MainActivity.metertype == 5) {

		}

	}

	/**
	 * Tablets read values[0] and phones values[1]. Readings between -1 and 1 inclusive leave the
	 * requested orientation unchanged, which avoids flipping near the threshold.
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {

		float[] values = event.values;
		if (ADApplication.isTablet(this)) {
			if (values[0] > 1) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			} else if (values[0] < -1) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		} else {
			if (values[1] > 1) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
			} else if (values[1] < -1) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		}

	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	@Override
	protected void onStop() {
		// Stops the immersive loop while the screen is not visible. onResume restarts it.
		mHandler.removeCallbacks(runnable);
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();

		SetSensor();
		// Removes the pending run from the current handler before mHandler is replaced below, so
		// two loops do not run at once.
		mHandler.removeCallbacks(runnable);

		// Recomputes the diagonal the same way as onCreate, since the activity may resume with
		// different display metrics.
		Point point = new Point();
		getWindowManager().getDefaultDisplay().getRealSize(point);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		double x = Math.pow(point.x / dm.xdpi, 2);
		double y = Math.pow(point.y / dm.ydpi, 2);
		screenInches = Math.sqrt(x + y);

		mHandler = new Handler();
		if (screenInches > 6.5 && screenInches < 8.5) {

			hideSystemUI();
			mHandler.postDelayed(runnable, 10000);
		}
		if (MainActivity.metertype == 0) {
			// Only meter types 0 and 4 drive a controller from this screen. The other types open
			// their workout screens directly from the click handlers.
			ADSpinningBikeController.getInstance().setActionListener(this);
		} else if (MainActivity.metertype == 1) {

		} else if (MainActivity.metertype == 2) {

		} else if (MainActivity.metertype == 3) {

		} else if (MainActivity.metertype == 4) {
			GCAIRBIKEgBikeController.getInstance().setActionListener(this);
		} else if (MainActivity.metertype == 5) {

		}

	}

	@Override
	public void onSpinningBikeDidReceiveLogo(int resourceId) {

	}

	@Override
	public void onSpinningBikeConnectionStatusChanged(int connectionStatus) {
		// 4: connection failed
		if (ADSpinningBikeController.getInstance().getSpinningBikeConnectionStatus() == 4) {
			Log.e("error", "ER");
		}
	}

	@Override
	public void onSpinningBikeStatusChanged(int status) {
		// 1: the bike is running, open the interval workout
		if (status == 1) {
			Log.e("ib", "ib3");
			// Status 1 triggers the spinning bike workout that the preset quick start was waiting
			// for. finish keeps the back stack from returning here.
			Intent intent = new Intent(Activity_Intermittent_home.this, Activity_IntermittentMode.class);
			startActivity(intent);
			finish();
		}

	}

	@Override
	public void onSpinningBikeDidReceiveSportData(ADSportData sportData) {

	}

	@Override
	public void onSpinningBikePlusExceedTargetMinus10() {

	}

	@Override
	public void onSpinningBikePlusLowerThanTargetMinus10() {

	}

	@Override
	public void onSpinningBikePlusExceedTarget() {

	}

	@Override
	public void onSpinningBikePlusLowerThanTarget() {

	}

	@Override
	public void onAIRBIKEDidReceiveLogo(int resourceId) {

	}

	/**
	 * Air bike connection changes are not handled on this screen.
	 */
	@Override
	public void onAIRBIKEConnectionStatusChanged(int connectionStatus) {

	}

	@Override
	public void onAIRBIKEStatusChanged(int status) {
		// 1: the air bike is running, open the interval workout
		if (status == 1) {
			Log.e("AIRBIKE", "AB3");
			// Opens the air bike workout once the quick start reports running status, and finishes
			// this screen the same way as the spinning bike path.
			Intent intent = new Intent(Activity_Intermittent_home.this, Activity_IntermittentMode_AIRBIKE.class);
			startActivity(intent);
			finish();
		}
	}

	@Override
	public void onAIRBIKEDidReceiveSportData(ADSportData sportData) {

	}

	@Override
	public void onAIRBIKEPlusExceedTargetMinus10() {

	}

	@Override
	public void onAIRBIKEPlusLowerThanTargetMinus10() {

	}

	@Override
	public void onAIRBIKEPlusExceedTarget() {

	}

	@Override
	public void onAIRBIKEPlusLowerThanTarget() {

	}

	@Override
	public void onSpinningBikeHeartRateModeEnableChange(boolean isHeartRateModeEnable) {

	}

	@Override
	public void onAIRBIKEHeartRateModeEnableChange(boolean isHeartRateModeEnable) {

	}
}
