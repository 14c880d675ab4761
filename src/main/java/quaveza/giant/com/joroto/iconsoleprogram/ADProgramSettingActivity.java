/*
 * Runs the workout setup screen: the user types target minutes, distance and calories on a keypad
 * whose digits go to whichever page of mPageScrollView is showing, while a default target pulse is
 * derived from the stored age. doneButtonPressed then branches on MainActivity.metertype. It
 * either starts the spinning bike controller or opens ADProgramPage or ADLoadingActivity, directly
 * or through DeviceScanActivity. onResume attaches the orientation sensor and, for metertype 0,
 * the controller listener, and onPause removes both. Controller callbacks then finish the screen
 * on connection status 4 or replace it with the training screen on bike status 1. HRDialog offers
 * preset or custom target pulses as percentages of 220 minus age.
 */
package quaveza.giant.com.joroto.iconsoleprogram;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import quaveza.giant.com.joroto.ADApplication;
import quaveza.giant.com.joroto.BThrc.DeviceScanActivity;
import quaveza.giant.com.joroto.IRunningComponent.ADLoadingActivity;
import quaveza.giant.com.joroto.MainActivity;
import quaveza.giant.com.joroto.R;
import quaveza.giant.com.joroto.ibikinghr.ADTrainingMainActivity;
import quaveza.giant.com.joroto.iconsolewatt.ADHorizontalPageScrollView;

import com.api.ADSpinningBikeActionListener;
import com.api.ADSpinningBikeController;
import com.cynovia.cyapi.ADSportData;

import java.util.List;

/**
 * Receives bike controller callbacks, but only while resumed and only when metertype is 0, because
 * that is the only case in which the listener is attached.
 */
public class ADProgramSettingActivity extends Activity implements SensorEventListener,
		ADSpinningBikeActionListener {

	private TextView mTextViewTime = null;
	/**
	 * Target minutes, edited on keypad page 0. Digits are appended only while the value is below
	 * 10, so it holds at most two digits (0 to 99).
	 */
	private int mMinute = 0;
	/**
	 * Target heart rate in bpm. onCreate sets it to 65% of 210 minus age, HRDialog can overwrite
	 * it, and doneButtonPressed checks it against 31..hrmax before starting the bike. It is never
	 * displayed.
	 */
	private int mPulse = 0;
	/**
	 * Target distance from keypad page 1, with the same two-digit limit as mMinute.
	 */
	private int mDistance = 0;
	/**
	 * Target calories from keypad page 2. Digits are appended while the value is below 1000, so
	 * 999 followed by 5 gives 9995, which blocks any further digits.
	 */
	private int mCal = 0;
	private SensorManager sensorManager;	
	/**
	 * Read from the launching intent's "profile" extra and forwarded unchanged to ADProgramPage.
	 */
	private int profile=0;
	private ADHorizontalPageScrollView mPageScrollView = null;
	private Dialog mInfoDialog;
	/**
	 * Static, so it is visible outside this activity. Holds 210 minus age and is rewritten by
	 * onCreate, doneButtonPressed and infoButtonPressed.
	 */
	public static int maxPulsest = 0;
	/**
	 * Within this class only HRDialog uses this value, so its figures rest on 220 minus age while
	 * the other methods use 210 minus age.
	 */
	public static int MAX_HEART_RATE=220;
	Dialog mHRSetDialog;
	/**
	 * Digits typed into HRDialog's custom field, kept as text. It is a field so the anonymous
	 * listeners can append to it. It is cleared only by the x key or a rejected OK press.
	 */
	String percent = "";
	private TextView mTextViewDistance = null;
	private TextView mTextViewCal = null;
	ImageButton imageButton1;
	TextView textView1;
	Button initfou;
	/**
	 * The "Fit_HI_WAY" preferences, read for agevalue, gearRatioNum and view_btHrc.
	 */
	SharedPreferences settings;
	/**
	 * Hidden together with includeCal when metertype is 2, since that path uses only the minute
	 * target.
	 */
	View includeDistance;
	View includeCal;
	/**
	 * Registers for the first orientation sensor, if the device reports one. Without a sensor the
	 * screen keeps the orientation set in onCreate. It is called from onResume and undone in
	 * onPause.
	 */
	protected void SetSensor() {
		final List<Sensor> module = sensorManager
				.getSensorList(Sensor.TYPE_ORIENTATION);
		if (module.size() > 0) {

			sensorManager.registerListener(this, module.get(0),
					SensorManager.SENSOR_DELAY_NORMAL);
		}
	}
	/**
	 * Mirrors onResume, so the controller and the sensor stop delivering callbacks to a paused
	 * activity.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (MainActivity.metertype == 0) {
			ADSpinningBikeController.getInstance().setActionListener(null);
		}
		sensorManager.unregisterListener(this);
	}

	/**
	 * Picks the screen orientation from the legacy orientation sensor, using azimuth (index 0) on
	 * tablets and pitch (index 1) on phones. Readings between -1 and 1 leave the orientation as it
	 * is. For example, a phone pitch of 5 requests reverse portrait, -5 requests portrait and 0.5
	 * changes nothing.
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {
		
		float[] orientation = event.values;
	
		// This runtime test uses ADApplication.isTablet, while onCreate decides with
		// isTabletDevice.
		if (ADApplication.isTablet(ADProgramSettingActivity.this)) {
			if (orientation[0] > 1) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			}
			else if (orientation[0] < -1) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			} 
		} else {
			if (orientation[1] > 1) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
			}
			else if (orientation[1] < -1) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		}
	}
	/**
	 * sensorManager must already be set by onCreate, because SetSensor dereferences it.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		SetSensor() ;
		// Keeps the display awake while the setup screen is in front.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		if (MainActivity.metertype == 0) {
			ADSpinningBikeController.getInstance().setActionListener(this);
		}
		
	}
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}

	/**
	 * Loads the layout, locks the first orientation, reads the profile and age, computes the
	 * default pulse and shows the initial zero targets.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.phone_activity_adprogramsetting);
		
		settings = getSharedPreferences("Fit_HI_WAY",MODE_PRIVATE);

		// Sets the first orientation lock from screen size. Later sensor callbacks may override
		// it.
		if (isTabletDevice(this)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		}
		
		// Only on API 21 and up, where setStatusBarColor exists and needs
		// FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set in order to take effect.
		if (Build.VERSION.SDK_INT >= 21) {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			getWindow().setStatusBarColor(Color.parseColor("#000000"));
		}
		// The launching intent must carry extras, because getExtras() returns null without them
		// and the next line would throw. A missing "profile" key simply yields 0.
		Bundle mBundle0=getIntent().getExtras();	
		profile=mBundle0.getInt("profile");

		initfou = (Button)findViewById(R.id.initfou);
		
		mTextViewTime = ((TextView) findViewById(R.id.textViewTime));
		mTextViewDistance =((TextView) findViewById(R.id.textViewDistance));
		mTextViewCal = ((TextView) findViewById(R.id.textViewCal));
		
		includeDistance = (View)findViewById(R.id.includeDistance);
		includeCal = (View)findViewById(R.id.includeCal);
		
		// Meter type 2 uses only the minute target, so the distance and calorie panels are removed
		// from the layout.
		if(MainActivity.metertype==2){
			includeDistance.setVisibility(View.GONE);
			includeCal.setVisibility(View.GONE);
		}
		
		imageButton1 = (ImageButton)findViewById(R.id.imageButton1);
		textView1 = (TextView)findViewById(R.id.textView1);
		
		
		// With hardware back ignored by onBackPressed, this button is the user's way to leave the
		// screen without starting.
		imageButton1.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				ADProgramSettingActivity.this.finish();
			}
		});
		
		
		// Falls back to "20" only when the key is absent. A stored empty string is handled just
		// below.
		String agevaluestr = settings.getString("agevalue", "20");
		
		// To prevent crashing when agevalue is empty
		if (agevaluestr.length() == 0) {
			// The empty-age case uses a fixed 80 bpm and leaves maxPulsest as it was.
			mPulse = 80;
		}
		else {
			int agevalue = Integer.valueOf(agevaluestr);
		
			// For example, age 30 gives 180 × 0.65 = 117, and age 25 gives 185 × 0.65 = 120.25,
			// which truncates to 120.
			mPulse = (int) (((210 - agevalue)) * (0.65f));
			int hrmax = (210 - agevalue);
			maxPulsest=hrmax;
		}
		
		// Runs before mPageScrollView and sensorManager are assigned. It touches only the three
		// text views, which are already bound.
		setDisplayValue();
		mPageScrollView = (ADHorizontalPageScrollView) findViewById(R.id.horizontalScrollView1);
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
	}

	/**
	 * Writes the three keypad targets to their labels. mPulse is not shown here.
	 */
	private void setDisplayValue() {
		// set display value
		mTextViewTime.setText(String.valueOf(mMinute));
		mTextViewDistance.setText(String.valueOf(mDistance));
		mTextViewCal.setText(String.valueOf(mCal));

	}
	
	/**
	 * Layout click handler for the keypad. Each button's tag is a digit string, or "200", which
	 * clears the field of the page currently shown. Pages other than 0 to 2 are ignored, and a
	 * non-numeric tag would throw NumberFormatException.
	 */
	public void numberButtonPressed(View view) {
		int val = Integer.valueOf((String) view.getTag());

		int currentPage = mPageScrollView.getCurrentPage();
		if (val == 200) {
			if (currentPage == 0) {
				mMinute = 0;
			} else if (currentPage == 1) {
				mDistance = 0;
			} else if (currentPage == 2) {
				mCal = 0;
			}
		} else {
			if (currentPage == 0) {
				// For example, pressing 7 then 5 on page 0 gives 7 and then 75. A third digit is
				// ignored because 75 is not below 10.
				if (mMinute < 10) {
					mMinute = mMinute*10 + val;
				}
			} else if (currentPage == 1) {
				if (mDistance < 10) {
					mDistance = mDistance*10 + val;
				}
			} else if (currentPage == 2) {
				// The larger bound lets calories reach four digits, while minutes and distance
				// stop at two.
				if (mCal < 1000) {
					mCal = mCal*10 + val;
				}
			}
		}
		setDisplayValue();
		
	}

	
	/**
	 * Starts the next step according to MainActivity.metertype, using the targets entered so far.
	 */
	public void doneButtonPressed(View view) {

		String agevaluestr = settings.getString("agevalue", "20");
		int agevalue = 20;

		// Non-numeric age text, including an empty string, keeps the default 20, so hrmax becomes
		// 190.
		try {
			agevalue = Integer.valueOf(agevaluestr);
		}
		catch (NumberFormatException e) {
		}
		
		int hrmax = (210 - agevalue);
		maxPulsest = hrmax;
		
		if (MainActivity.metertype == 0) {
			// spinning bike
			
			Log.e("mPulse",""+MainActivity.metertype);
			Log.e("mPulse",""+mPulse);
			
			// The accepted range is 31..hrmax inclusive. With age 40, hrmax is 170 and the
			// onCreate default pulse of 104 passes. On failure the view returns to the first page
			// and an alert appears, and nothing is started.
			if (mPulse < 31 || mPulse > hrmax) {
				String string = String.format(getString(R.string.hr_reminder_must_be_between_31_to_n_bpm), hrmax);

				mPageScrollView.scrollTo(0, 0);
				AlertDialog.Builder alert = new AlertDialog.Builder(this);
				alert.setMessage(string);
				
				alert.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
							}
						});
				alert.show();
			}
			else {
				
				Log.e("mPulse","AAA");
				// Only starts the bike session. Leaving this screen happens later, in
				// onSpinningBikeStatusChanged, when the controller reports status 1.
				ADSpinningBikeController.getInstance().setHeartRateSensorType(0);
								
				// Gear ratio defaults to 1.0 when none has been stored.
				float gearRatioNum = settings.getFloat("gearRatioNum", 1.0f);
				ADSpinningBikeController.getInstance().start(mMinute, mPulse, 0, gearRatioNum);
			}
		} else if (MainActivity.metertype == 1) {
			
			// A view_btHrc of 0 means the next page opens directly. Any other value goes through
			// DeviceScanActivity first.
			if (settings.getInt("view_btHrc", 0) == 0) {
				Intent intent = new Intent(this, ADProgramPage.class);			
				Bundle mBundle=new Bundle();
						  
				mBundle.putInt("Time_Minute", mMinute);			   		
				mBundle.putInt("Distance", mDistance);
				mBundle.putInt("Cal", mCal);
				mBundle.putInt("profile", profile);
			   		  
				intent.putExtras(mBundle);
				startActivity(intent);
				finish();
			}
			else { // bt thrc
				// The destination class travels in the static MainActivity.NextBtHRC, not in the
				// intent. The intent carries the same four extras as the direct path.
				MainActivity.NextBtHRC = ADProgramPage.class;
				Intent intent = new Intent(this, DeviceScanActivity.class);	
				
				Bundle mBundle=new Bundle();
				
				mBundle.putInt("Time_Minute", mMinute);
				mBundle.putInt("Distance", mDistance);
				mBundle.putInt("Cal", mCal);
				mBundle.putInt("profile", profile);
				
				intent.putExtras(mBundle);
				
				startActivity(intent);
				finish();
			}	
		} else if (MainActivity.metertype == 2){
			
			if (settings.getInt("view_btHrc", 0) == 0) {
				// A zero minute entry becomes 30. The target goes through the static
				// ADSportData.TargetTime instead of an intent extra.
				if (mMinute == 0) {
					mMinute = 30;
				}
				
				ADSportData.TargetTime = mMinute;
				Intent intent = new Intent(this, ADLoadingActivity.class);			
				startActivity(intent);
				finish();
			}
			else {
				if (mMinute == 0) {
					mMinute = 30;
				}
				ADSportData.TargetTime = mMinute;
				MainActivity.NextBtHRC = ADLoadingActivity.class;
				Intent intent = new Intent(this, DeviceScanActivity.class);
				
				startActivity(intent);
				finish();
			}
			
		} else if (MainActivity.metertype == 3) {
			
		} else if (MainActivity.metertype == 4) {
			
		}
	}
	
	/**
	 * The hardware back key is swallowed, so the screen closes only through imageButton1,
	 * navigation or controller callbacks.
	 */
	@Override
	public void onBackPressed() {
		// ignore back keypad
	}
	/**
	 * 實作 onSpinningBikeConnectionStatusChanged(int status) 來取得藍芽連線狀態改變的資訊。
	 */
	@Override
	public void onSpinningBikeConnectionStatusChanged(int status) {
		
		// Reads the controller's current status rather than the status argument, and closes the
		// screen when it is 4.
		if (ADSpinningBikeController.getInstance().getSpinningBikeConnectionStatus() == 4) {
			finish();
		}
	}

	/**
	 * 實作 onSpinningBikeStatusChanged(int status) 來取得腳踏車目前運作狀態。
	 */
	@Override
	public void onSpinningBikeStatusChanged(int status) {
		// Status 1 replaces this screen with ADTrainingMainActivity, completing the start
		// requested in doneButtonPressed.
		if (status == 1) {
			Intent intent = new Intent(ADProgramSettingActivity.this, ADTrainingMainActivity.class);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * 實作 onSpinningBikeDidReceiveSportData(ADSportData data) 來取得運動資訊
	 */
	@Override
	public void onSpinningBikeDidReceiveSportData(ADSportData data) {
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
	/**
	 * 實作 onSpinningBikeDidReceiveLogo(int code) 來取得更換 Logo 資訊。
	 */
	@Override
	public void onSpinningBikeDidReceiveLogo(int resource) {
		
	}

	/**
	 * 實作 onSpinningBikeHeartRateModeEnableChange(boolean enable) 來取得心跳模式是否開啟
	 */
	@Override
	public void onSpinningBikeHeartRateModeEnableChange(boolean enable) {
		
	}
	
	
	/**
	 * Recomputes the age-based maximum the same way doneButtonPressed does, with the same fallback
	 * to age 20, updates maxPulsest and shows it in the info dialog.
	 */
	public void infoButtonPressed(View view) {
		String agevaluestr = settings.getString("agevalue", "20");
		int agevalue = 20;

		try {
			agevalue = Integer.valueOf(agevaluestr);
		}
		catch (NumberFormatException e) {
		}
		int hrmax = (210 - agevalue);
		
		maxPulsest = hrmax;
		infoDialog(String.valueOf(hrmax));
	}

	/**
	 * Creates a new dialog on every call. Because the close listener reads the mInfoDialog field,
	 * it dismisses the most recently created dialog.
	 */
	private void infoDialog(String MaxHR) {
		mInfoDialog = new Dialog(this, R.style.TANCStyle);
		mInfoDialog.setContentView(R.layout.phone_hrc_info_dialog);
		// The dialog is shown before it is resized and its views are looked up.
		mInfoDialog.show();
		
		mInfoDialog.getWindow().setGravity(Gravity.FILL);
		TextView mTextView = (TextView) mInfoDialog.findViewById(R.id.textViewMaxHR);
		View mCloseButton = (View) mInfoDialog.findViewById(R.id.imageViewClose);
		
		mTextView.setText(MaxHR);
		
		mCloseButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mInfoDialog.dismiss();
			}
		});
	}
	
	/**
	 * True for the large and xlarge screen-size buckets.
	 */
	private boolean isTabletDevice(Context activityContext) {
		return (activityContext.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;

	}
	
	//heart rate setting

	private void HRDialog(final int agevalue) {
		
		// Builds the target pulse chooser. The preset 55/65/75% buttons and the custom percentage
		// keypad are all based on 220 minus agevalue, and a valid choice stores the result in
		// mPulse and dismisses the dialog.
		mHRSetDialog = new Dialog(this, R.style.TANCStyle2);
		mHRSetDialog.setContentView(R.layout.adhrc_hrcset_dialog);
		
		ImageView mImageView55 = (ImageView)mHRSetDialog.findViewById(R.id.hrc_55imageView);
		ImageView mImageView65 = (ImageView)mHRSetDialog.findViewById(R.id.hrc_65imageView);
		ImageView mImageView75 = (ImageView)mHRSetDialog.findViewById(R.id.hrc_75imageView);
		ImageView mImageViewcustom = (ImageView)mHRSetDialog.findViewById(R.id.hrc_customimageView);
		final TextView mTextView55BMP = (TextView)mHRSetDialog.findViewById(R.id.hrc_55_bmptextView);
		final TextView mTextView65BMP = (TextView)mHRSetDialog.findViewById(R.id.hrc_65_bmptextView);
		final TextView mTextView75BMP = (TextView)mHRSetDialog.findViewById(R.id.hrc_75_bmptextView);
		final TextView mTextViewcustomBMP = (TextView)mHRSetDialog.findViewById(R.id.hrc_custom_bmptextView);
		final TextView mTextView55= (TextView)mHRSetDialog.findViewById(R.id.hrc_55textView);
		final TextView mTextView65 = (TextView)mHRSetDialog.findViewById(R.id.hrc_65textView);
		final TextView mTextView75 = (TextView)mHRSetDialog.findViewById(R.id.hrc_75textView);
		final TextView mTextViewcustom = (TextView)mHRSetDialog.findViewById(R.id.hrc_customtextView);
		final TextView mTextViewcustom2 = (TextView)mHRSetDialog.findViewById(R.id.hrc_custom_bmptextView02);
		// Closes the whole activity, not just the dialog.
		final ImageButton imageButton01 = (ImageButton)mHRSetDialog.findViewById(R.id.imageButton1);
		imageButton01.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				
				ADProgramSettingActivity.this.finish();
				System.gc();
			}
		});
		
		View mNumber1 = (View)mHRSetDialog.findViewById(R.id.Button00);
		View mNumber2 = (View)mHRSetDialog.findViewById(R.id.Button01);
		View mNumber3 = (View)mHRSetDialog.findViewById(R.id.Button02);
		View mNumber4 = (View)mHRSetDialog.findViewById(R.id.Button03);
		View mNumber5 = (View)mHRSetDialog.findViewById(R.id.Button04);
		View mNumber6 = (View)mHRSetDialog.findViewById(R.id.Button05);
		View mNumber7 = (View)mHRSetDialog.findViewById(R.id.Button06);
		View mNumber8 = (View)mHRSetDialog.findViewById(R.id.Button07);
		View mNumber9 = (View)mHRSetDialog.findViewById(R.id.Button08);
		View mNumber0 = (View)mHRSetDialog.findViewById(R.id.Button10);
		View mNumberx = (View)mHRSetDialog.findViewById(R.id.Button11);
		View mNumberok = (View)mHRSetDialog.findViewById(R.id.Button12);
		
		
		final ImageView mImageViewinfo = (ImageView)mHRSetDialog.findViewById(R.id.hrc_info_imageView);
		final RelativeLayout mRelativeLayout = (RelativeLayout)mHRSetDialog.findViewById(R.id.numberlayout);
		final ImageView mImageViewinfotext = (ImageView)mHRSetDialog.findViewById(R.id.hrc_infotext_imageView);
		final ImageView mImageViewcancel = (ImageView)mHRSetDialog.findViewById(R.id.hrc_cancel_imageView);
		final TextView mTextViewTitle = (TextView)mHRSetDialog.findViewById(R.id.hrc_titletextView);
		final View hrc_layout_02 = (View)mHRSetDialog.findViewById(R.id.hrc_layout_02);
		final View hrc_layout_03 = (View)mHRSetDialog.findViewById(R.id.hrc_layout_03);

		// For example, age 30 gives a maximum of 190, which yields 104, 123 and 142 bpm for 55%,
		// 65% and 75% (104.5, 123.5 and 142.5 truncated).
		mTextViewTitle.setText(getString(R.string.your_max_hr) + String.valueOf(ADProgramSettingActivity.MAX_HEART_RATE - agevalue) + " BMP");
		mTextView55BMP.setText(String.valueOf((int)((ADProgramSettingActivity.MAX_HEART_RATE - agevalue) * 0.55)) + "BMP");
		mTextView65BMP.setText(String.valueOf((int)((ADProgramSettingActivity.MAX_HEART_RATE - agevalue) * 0.65)) + "BMP");
		mTextView75BMP.setText(String.valueOf((int)((ADProgramSettingActivity.MAX_HEART_RATE - agevalue) * 0.75)) + "BMP");
		
		// The info text and its cancel icon start hidden and appear only through the info icon.
		mImageViewinfotext.setVisibility(View.INVISIBLE);
		mImageViewcancel.setVisibility(View.INVISIBLE);
		
		mHRSetDialog.getWindow().setGravity(Gravity.FILL);
		mHRSetDialog.show();
		
		
		
		// Cancelling the dialog, for example with back, closes the activity instead of returning
		// to the setup screen.
		mHRSetDialog.setOnCancelListener(new OnCancelListener() {
		    @Override
		    public void onCancel(DialogInterface dialog) {
		    	ADProgramSettingActivity.this.finish();
		    }
		});
		
		mImageView55.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The product is computed as a double and truncated by the int cast.
				mPulse = (int) ((ADProgramSettingActivity.MAX_HEART_RATE - agevalue) * 0.55);
				mHRSetDialog.dismiss();
				
			}
		});
		mImageView65.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mPulse = (int) ((ADProgramSettingActivity.MAX_HEART_RATE - agevalue) * 0.65);
				mHRSetDialog.dismiss();
			
			
			}
		});
		mImageView75.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mPulse = (int) ((ADProgramSettingActivity.MAX_HEART_RATE - agevalue) * 0.75);
				mHRSetDialog.dismiss();
			
				
				
			}
		});
		
		// Reveals the custom percentage labels and the number pad. No pulse is chosen until OK.
		mImageViewcustom.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
				mTextViewcustomBMP.setVisibility(View.VISIBLE);
				mTextViewcustom.setVisibility(View.VISIBLE);
				mTextViewcustom2.setVisibility(View.INVISIBLE);
				mRelativeLayout.setVisibility(View.VISIBLE);
				
				
				}
		});
		
		// Swaps layout 02 for layout 03 to show the explanation. The cancel icon reverses this
		// swap.
		mImageViewinfo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
				mImageViewcancel.setVisibility(View.VISIBLE);
				mRelativeLayout.setVisibility(View.INVISIBLE);
				mImageViewinfo.setVisibility(View.INVISIBLE);
				hrc_layout_03.setVisibility(View.VISIBLE);
				hrc_layout_02.setVisibility(View.GONE);
			
				
			}
		});
		
		mImageViewcancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
				mImageViewinfotext.setVisibility(View.INVISIBLE);
				mImageViewcancel.setVisibility(View.INVISIBLE);
				mImageViewinfo.setVisibility(View.VISIBLE);
				hrc_layout_03.setVisibility(View.GONE);
				hrc_layout_02.setVisibility(View.VISIBLE);
			
				
			}
		});
		
		mNumber1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The length test reads the label, which shows percent followed by "%". After "12"
				// the label reads "12%" (length 3), so a third digit is accepted and gives "123%"
				// (length 4), which blocks a fourth. With age 30 and percent 70, the label shows
				// 190 × 70 / 100 = 133 BMP.
				if (mTextViewcustom.length()<4) {
					percent+="1";
					mTextViewcustomBMP.setText(String.valueOf(((ADProgramSettingActivity.MAX_HEART_RATE - agevalue) * Integer.parseInt(percent)) / 100) + "BMP");
					mTextViewcustom.setText(percent +"%");
				}
				
			}
		});
		
		mNumber2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (mTextViewcustom.length()<4) {
				
					percent+="2";
					mTextViewcustomBMP.setText(String.valueOf(((ADProgramSettingActivity.MAX_HEART_RATE - agevalue) * Integer.parseInt(percent)) / 100) + "BMP");
					mTextViewcustom.setText(percent +"%");
				}

				
			}
		});
		
		mNumber3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (mTextViewcustom.length()<4) {
					percent+="3";
					mTextViewcustomBMP.setText(String.valueOf(((ADProgramSettingActivity.MAX_HEART_RATE - agevalue) * Integer.parseInt(percent)) / 100) + "BMP");
					mTextViewcustom.setText(percent +"%");
				}
				
			}
		});
		
		mNumber4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (mTextViewcustom.length()<4) {
					percent+="4";
					mTextViewcustomBMP.setText(String.valueOf(((ADProgramSettingActivity.MAX_HEART_RATE - agevalue) * Integer.parseInt(percent)) / 100) + "BMP");
					mTextViewcustom.setText(percent +"%");
				}
				
			}
		});
		
		mNumber5.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (mTextViewcustom.length()<4) {
					percent+="5";
					mTextViewcustomBMP.setText(String.valueOf(((ADProgramSettingActivity.MAX_HEART_RATE - agevalue) * Integer.parseInt(percent)) / 100) + "BMP");
					mTextViewcustom.setText(percent +"%");
				}
				
			}
		});
		
		mNumber6.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (mTextViewcustom.length()<4) {
					percent+="6";
					mTextViewcustomBMP.setText(String.valueOf(((ADProgramSettingActivity.MAX_HEART_RATE - agevalue) * Integer.parseInt(percent)) / 100) + "BMP");
					mTextViewcustom.setText(percent +"%");
				}
				
			}
		});
		
		mNumber7.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (mTextViewcustom.length()<4) {
					percent+="7";
					mTextViewcustomBMP.setText(String.valueOf(((ADProgramSettingActivity.MAX_HEART_RATE - agevalue) * Integer.parseInt(percent)) / 100) + "BMP");
					mTextViewcustom.setText(percent +"%");
				}
				
				
			}
		});
		
		mNumber8.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (mTextViewcustom.length()<4) {
					percent+="8";
					mTextViewcustomBMP.setText(String.valueOf(((ADProgramSettingActivity.MAX_HEART_RATE - agevalue) * Integer.parseInt(percent)) / 100) + "BMP");
					mTextViewcustom.setText(percent +"%");
				}
				
				
			}
		});
		
		mNumber9.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (mTextViewcustom.length()<4) {
					percent+="9";
					mTextViewcustomBMP.setText(String.valueOf(((ADProgramSettingActivity.MAX_HEART_RATE - agevalue) * Integer.parseInt(percent)) / 100) + "BMP");
					mTextViewcustom.setText(percent +"%");
				}
				
				
			}
		});
		
		mNumber0.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// A zero is accepted only after another digit, so percent never starts with 0.
				if (!percent.equals("")){
					if (mTextViewcustom.length()<4) {
						percent+="0";
						mTextViewcustomBMP.setText(String.valueOf(((ADProgramSettingActivity.MAX_HEART_RATE - agevalue) * Integer.parseInt(percent)) / 100) + "BMP");
						mTextViewcustom.setText(percent +"%");
					}
				}
				
				
				
			}
		});
		
		// Resets both the stored digits and the labels to zero.
		mNumberx.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				percent = "";
				mTextViewcustomBMP.setText("0BMP");
				mTextViewcustom.setText("0%");
				
			}
		});
		
		mNumberok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Checks the integer-division result. With age 30, 10% gives 19 and is rejected,
				// 130% gives 247 and is rejected, and 80% gives 152 and becomes mPulse. Rejected
				// entries reset the field, and an empty entry only shows the minimum warning.
				if(!percent.equals("")){
					int tar_hr_percent = Integer.parseInt(percent);
					int tar_hr = ((ADProgramSettingActivity.MAX_HEART_RATE - agevalue) * tar_hr_percent) / 100;
					
					if (tar_hr < 30) {
						dialog(getString(R.string.min_bpm_must_exceed_30));
						percent = "";
						mTextViewcustomBMP.setText("0BMP");
						mTextViewcustom.setText("0%");
						
					} else if (tar_hr > 230) {
						dialog(getString(R.string.max_bpm_must_not_exceed_230));
						percent = "";
						mTextViewcustomBMP.setText("0BMP");
						mTextViewcustom.setText("0%");	
					}
					else {
						mPulse = ((ADProgramSettingActivity.MAX_HEART_RATE - agevalue) * Integer.parseInt(percent)) / 100;
						mHRSetDialog.dismiss();
							
					}
				}
				else{
					dialog(getString(R.string.min_bpm_must_exceed_30));
				}
					
			}
		});
	}
	
	/**
	 * Shows a titled warning with the given message and no buttons, so the user dismisses it by
	 * cancelling.
	 */
	protected void dialog(String string) {
		AlertDialog.Builder builder = new Builder(this);
		builder.setMessage(string);
		builder.setTitle(R.string.warning);
		builder.create().show();
		
	}
	
}
