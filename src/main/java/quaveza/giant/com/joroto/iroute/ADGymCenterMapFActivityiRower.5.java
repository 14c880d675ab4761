package quaveza.giant.com.joroto.iroute;

import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.SensorEventListener;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import quaveza.giant.com.joroto.ADApplication;
import quaveza.giant.com.joroto.IRunningComponent.ADLoadingActivity;
import quaveza.giant.com.joroto.MainActivity;
import quaveza.giant.com.joroto.R;
import quaveza.giant.com.joroto.iRower.Activity_sportresult_irower_mapmode;

import com.cynovia.cyapi.ADSportData;
import com.cynovia.cyapi.GCiRowerFunction;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.issc.Bluebit;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

public class ADGymCenterMapFActivityiRower extends AppCompatActivity implements
		OnMapReadyCallback, ADMapUtilityListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, SensorEventListener {

	AnimationDrawable animationDrawable;
	AnimationDrawable animationDrawable2;
	int avgLevel;

	ImageView img;
	RelativeLayout irowerImageDown;
	ImageView irower_rowing;
	float irower_rowing_width;
	ImageView irower_waveImg;
	boolean isTime99;

	View progressrl01;
	View rlv001;
	View rlv002;
	AnimatorSet set;
	float target;
	Handler time99Handler;

	private Activity mContext = null;

	boolean bTrainingStarted = false;
	private GoogleMap mMap = null;

	private ADMapUtility mMapUtility = null;
	private List<Marker> mMarkers = new ArrayList<Marker>();
	private double mTargetDistance = 0;

	private GCiRowerFunction mADFunction = null;
	private Timer mRefreshUI = null;

	private ADAltitudeView mADAltitudeView;

	boolean TopDefauut = false;
	int waveFlag = 0;

	SharedPreferences settings;

	String startTime;
	String endTime;

	private ImageView mImageViewStreet = null;

	TextView bar_txt2 = null;
	TextView bar_txt1 = null;
	TextView bar_txt3 = null;

	View sport_data_pane = null;
	View information_down = null;
	/**
	 * planRouteBtnPressed sets this field to 2. onMapUtilityGetDirectionPath uses it as an array
	 * index.
	 */
	int i = 0;

	int caloriessum = 0;
	double distancesum = 0;

	int maxPulse = 0;
	int maxRpm = 0;
	int maxWatt = 0;
	/**
	 * This value stays at 10000 until a sample changes it. saveData sends 0 while it is still
	 * 10000.
	 */
	int maxTime500 = 10000;
	int avgTime500 = 0;

	int maxLevel = 0;

	int avgPulse;
	int avgWATT;
	int avgRpm;

	String mpsSubject;
	String mpsid;
	String mpsKM;

	String startTime2;

	boolean bDataSaved = false;
	double mDistance;
	int mStroke;

	String ordernameaa = "";

	View mode_pane;

	ImageView ss10;

	ImageView bar_img1;
	ImageView bar_img2;
	ImageView bar_imgq2;
	RelativeLayout irowerSpeedRl;
	RelativeLayout irowerStrokeRl;
	RelativeLayout irowerSpmRl;
	TextView totaldDistanceNew;

	WebView webView2;
	Map<String, String> ordername;

	String routePathString = "";
	/**
	 * plo, gmnewMarker and rdarrays are read with the same index, so all three must keep the same
	 * length of 5.
	 */
	PolylineOptions plo[] = new PolylineOptions[5];
	Marker gmnewMarker[] = new Marker[5];
	int rdarrays[] = new int[]{R.drawable.ge_runingmangr01, R.drawable.ge_runingmangr02, R.drawable.ge_runingmangr03, R.drawable.ge_runingmangr04, R.drawable.ge_runingmangr05};

	Bitmap bitmap = null;

	String time = null;

	private RelativeLayout favorite;
	List<LatLng> points;

	boolean Gamemode = false;

	// Refreshes the UI from the timer on the UI thread
	public class RefreshUI extends TimerTask {
		@Override
		public void run() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					UpdateUI();
				}
			});
		}
	}

	/**
	 * Only metertype 3 drives the rower. For other types this only marks training as started and
	 * resumes the time99 callback.
	 */
	public void start(View view) {
		if (MainActivity.metertype == 0) {
		}
		else if (MainActivity.metertype == 3) {
			bar_img1.setImageResource(R.drawable.startde);
			bar_img2.setImageResource(R.drawable.ss11);
			mADFunction.Start();
		} else if (MainActivity.metertype == 2) {
		}
		bTrainingStarted = true;
		if(isTime99) {
			time99Handler.post(runnableTime99);
		}
	}

	public void mButtonPause(View view) {
		if (MainActivity.metertype == 0) {

		}
		else if (MainActivity.metertype == 3) {
			bar_img1.setImageResource(R.drawable.ss10);
			bar_img2.setImageResource(R.drawable.pausede);
			mADFunction.Pause();
		} else if (MainActivity.metertype == 2) {

		}
		// Pausing stops the time99 callback. start() posts it again.
		if(isTime99) {
			time99Handler.removeCallbacks(runnableTime99);
		}
	}

	/**
	 * Only metertype 3 stops the device and saves. For type 0 the panel is only hidden.
	 */
	public void mButtonStop(View view) {
		if (MainActivity.metertype == 0) {
			rlv002.setVisibility(View.GONE);
		}
		else if (MainActivity.metertype == 3) {
			rlv002.setVisibility(View.GONE);
			mADFunction.Stop();
			saveData();
		} else if (MainActivity.metertype == 2) {
		}
	}

	/**
	 * Runs once per session: the flag is checked and set under a lock, so a second call returns
	 * before another snapshot is requested and before a second result screen can start. The time99
	 * callback is removed first, even on that second call.
	 */
	private void saveData() {
		if(isTime99) {
			time99Handler.removeCallbacks(runnableTime99);
		}
		synchronized(getClass()) {
			if(bDataSaved)
				return;

			bDataSaved = true;
		}

		SharedPreferences tempSetting = getSharedPreferences("adfgcyc", 0);
		String setting  = tempSetting.getString("settingsadfgcyc", "0");

		if (setting.equals("1")) {
			// Any failure in the lookup, including ordername not being loaded, leaves ordernameaa
			// as "" and skips the write.
			try {
				ordernameaa = ordername.get(settings.getString("id", ""));
				settings.edit().putString("zpuSNO", ordernameaa).commit();
			} catch (Exception e) {
				ordernameaa = "";
			}
		}

		GoogleMap.SnapshotReadyCallback callback = new GoogleMap.SnapshotReadyCallback() {
			@Override
			public void onSnapshotReady(Bitmap snapshot) {
				SimpleDateFormat dateformat2 = new SimpleDateFormat("aaHH:mm");
				endTime = dateformat2.format(new Date());

				try {
					// WebView.onPause is called by reflection. Any failure is ignored, so the
					// result screen still opens.
					Class.forName("android.webkit.WebView")
							.getMethod("onPause", (Class[]) null)
							.invoke(webView2, (Object[]) null);
				} catch (Exception e) {

				}

				bitmap = snapshot;
				FileOutputStream fout = null;
				ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();

				// The image always goes to the same file and overwrites the one from the previous
				// session. The same path is passed below as "pathofBmp", so both must stay equal.
				File file = new File(Environment.getExternalStoragePublicDirectory(
						Environment.DIRECTORY_DCIM) + "/FitHiWayMap.jpg");
				try {
					fout = new FileOutputStream(file);
					bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fout);
					fout.flush();
					fout.close();
				}
				catch (IOException e) {
					e.printStackTrace();
					Bluebit.writeToFile(e.toString(), null);
				}

				// 10000 is the starting value of maxTime500. If no sample changed it, the result
				// screen gets 0 instead of 10000.
				if(maxTime500 == 10000)
					maxTime500 = 0;

				Intent intent = new Intent(ADGymCenterMapFActivityiRower.this, Activity_sportresult_irower_mapmode.class);

				Bundle mBundle = new Bundle();

				try {
					// "1" is sent only when the flag is set and distancesum has reached target.
					// The flag is then cleared, so a later save sends "0".
					if (TopDefauut) {
						if (distancesum >= target) {
							mBundle.putString("TopDefauut", "1");
						} else {
							mBundle.putString("TopDefauut", "0");
						}
						TopDefauut = false;
					} else {
						mBundle.putString("TopDefauut", "0");
					}
					mBundle.putString("mapType", "1");
					mBundle.putString("mpsid", mpsid);
					mBundle.putString("mpsSubject", mpsSubject);
					mBundle.putString("mpsKM", mpsKM);

					mBundle.putString("TimeNumber", time);
					mBundle.putString("TimeTimeRange", startTime + "~" + endTime);

					mBundle.putString("startTime", startTime2);

					// Two decimals, using the default locale. For example, 3.14159 becomes "3.14".
					mBundle.putString("DistanceNumber", String.format("%.2f", mDistance));
					mBundle.putString("CaloriesNumber", "" + caloriessum);
					mBundle.putString("avgSpeedNumber", "" + 0);

					mBundle.putString("avgPulse", "" + avgPulse);
					mBundle.putString("avgWATT", "" + avgWATT);

					mBundle.putString("maxSpeed", "" + 0);
					mBundle.putString("maxPulse", "" + maxPulse);
					mBundle.putString("maxRpm", "" + maxRpm);
					mBundle.putString("avgRpm", "" + avgRpm);
					mBundle.putString("maxWatt", "" + maxWatt);
					mBundle.putString("maxTime500", "" + maxTime500);
					mBundle.putString("avgTime500", "" + avgTime500);
					mBundle.putString("Stroke", "" + mStroke);

					mBundle.putString("maxLevel", "" + maxLevel);
					mBundle.putString("avgLevel", "" + avgLevel);

					mBundle.putBoolean("mapmode", true);

					mBundle.putString("pathofBmp", Environment.getExternalStoragePublicDirectory(
							Environment.DIRECTORY_DCIM) + "/FitHiWayMap.jpg");
					mBundle.putString("ordernameaa", ordernameaa);

				} catch (Exception e) {

				}

				intent.putExtras(mBundle);

				// finish() runs after the result screen starts, so Back does not return to the
				// live map.
				startActivity(intent);
				finish();
			}
		};

		// The snapshot is asynchronous. Everything that reads the final values, writes the image
		// and opens the result screen happens in the callback, not after this call.
		mMap.snapshot(callback);
	}

	public void planRouteBtnPressed(View view) {
		favorite.setVisibility(View.GONE);
		MainActivity.isMotion = true;
		int size = mMarkers.size();
		// At least three markers are needed before training can start.
		if (size > 2){
			View selectmode = findViewById(R.id.selectmode);
			selectmode.setVisibility(View.GONE);

			View relirh01 = findViewById(R.id.relirh01);
			View relirh02 = findViewById(R.id.relirh02);
			View relirh03 = findViewById(R.id.relirh03);
			View relirh04 = findViewById(R.id.relirh04);

			irowerSpeedRl = (RelativeLayout) findViewById(R.id.irowerSpeedRl);
			irowerStrokeRl = (RelativeLayout) findViewById(R.id.irowerStrokeRl);
			irowerSpmRl = (RelativeLayout) findViewById(R.id.irowerSpmRl);

			if (ADApplication.isTablet(this)) {
				totaldDistanceNew.setVisibility(View.VISIBLE);
			} else {
				totaldDistanceNew.setVisibility(View.GONE);
			}

			View ibmode = findViewById(R.id.ibmode);
			View totaldistanceRl = findViewById(R.id.totaldistanceRl);
			TextView textView276 = (TextView)findViewById(R.id.textView276);
			TextView textView273 = (TextView)findViewById(R.id.textView273);

			if (MainActivity.metertype == 0) {
				ibmode.setVisibility(View.GONE);
				relirh01.setVisibility(View.VISIBLE);
				relirh04.setVisibility(View.GONE);

				totaldistanceRl.setVisibility(View.VISIBLE);

				relirh01.setVisibility(View.VISIBLE);
				relirh04.setVisibility(View.GONE);

				int view_km_imper = settings.getInt("view_km", 0);
				if( view_km_imper == 0 ) {
					textView276.setText(R.string.mapmode_execution_1r_txt8);
					textView273.setText(String.format("%.1f", mTargetDistance));
				}
				else {
					textView276.setText(R.string.distance_imperial_unit);
					// 0.62 converts km to miles for display. For example, 10.0 km is shown as
					// "6.2".
					textView273.setText(String.format("%.1f", mTargetDistance * 0.62));
				}

				bar_img1.setImageResource(R.drawable.startde);
			}
			else if (MainActivity.metertype == 3) {
				ibmode.setVisibility(View.VISIBLE);
				relirh01.setVisibility(View.GONE);
				relirh04.setVisibility(View.GONE);
				irowerSpeedRl.setVisibility(View.VISIBLE);
				irowerStrokeRl.setVisibility(View.VISIBLE);
				irowerSpmRl.setVisibility(View.VISIBLE);
				bar_img1.setImageResource(R.drawable.startde);
				mADFunction = new GCiRowerFunction();

				mADFunction.SetDistanceType("KM");
				mADFunction.OtherMode(0, 0, 0);

				mADFunction.Start();
				mRefreshUI = new Timer();
				// The first refresh runs at once, then one runs every 1000 ms on the timer thread.
				// RefreshUI moves each update onto the UI thread.
				mRefreshUI.schedule(new RefreshUI(), 0, 1000);

				relirh02.setVisibility(View.VISIBLE);

				mADAltitudeView.acg001 = false;

				irowerImageDown.setVisibility(View.VISIBLE);

				// getWidth() is only valid after layout. The listener removes itself on its first
				// call, so the width is read once. The removal method was renamed at API 16.
				irower_rowing.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

					@SuppressWarnings("deprecation")
					@Override
					public void onGlobalLayout() {
						// 獲取控件寬度
						if (Build.VERSION.SDK_INT >= 16) {
							irower_rowing.getViewTreeObserver().removeOnGlobalLayoutListener(this);
						} else {
							irower_rowing.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						}
						irower_rowing_width = irower_rowing.getWidth();
					}
				});


				// These casts need the layout to give irower_waveImg an AnimationDrawable
				// background and irower_rowing an AnimationDrawable image. Otherwise they throw.
				animationDrawable = (AnimationDrawable) irower_waveImg.getBackground();
				animationDrawable.start();
				animationDrawable2 = (AnimationDrawable) irower_rowing.getDrawable();
				animationDrawable2.start();

				set = new AnimatorSet();
				waveFlag = 0;

			} else if (MainActivity.metertype == 2) {
				// The target distance and training type are set in ADSportData before
				// ADLoadingActivity starts, so that screen can read them.
				ADSportData.TotalDistance = mTargetDistance;
				ADSportData.TrainingType = ADSportData.TrainingTypeIRoute;
				Intent intent = new Intent(mContext, ADLoadingActivity.class);
				startActivity(intent);

				ibmode.setVisibility(View.GONE);
				relirh01.setVisibility(View.GONE);
				relirh04.setVisibility(View.VISIBLE);

				mADAltitudeView.acg001 = false;
				bTrainingStarted = true;
				relirh01.setVisibility(View.GONE);
				relirh02.setVisibility(View.GONE);
			}

			rlv001.setVisibility(View.VISIBLE);
			for(Marker marker : mMarkers) {
				marker.setDraggable(false);
			}
			ss10.setVisibility(View.GONE);
			bar_imgq2.setVisibility(View.GONE);

			rlv002.setVisibility(View.VISIBLE);


			bar_txt1.setBackgroundResource(R.drawable.aaa14);
			bar_txt2.setBackgroundColor(Color.parseColor("#243134"));
			bar_txt3.setBackgroundResource(R.drawable.aaa14_1);
			mode_pane.setVisibility(View.GONE);

			i = 0;
			img.setBackgroundColor(Color.parseColor("#000000"));
			sport_data_pane.setVisibility(View.VISIBLE);
			information_down.setVisibility(View.VISIBLE);
			i = 2;

			if(MainActivity.metertype == 3) {
				information_down.setVisibility(View.GONE);
			}


			// "aa" puts the AM/PM marker in front of a 24-hour time. endTime uses the same time
			// part, so the range reads alike at both ends.
			SimpleDateFormat dateformat2 = new SimpleDateFormat("yyyy-MM-dd aaHH:mm");
			startTime = dateformat2.format(new Date());

			// startTime2 is formatted in GMT, while startTime uses the device time zone.
			SimpleDateFormat dateformat3 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			dateformat3.setTimeZone(TimeZone.getTimeZone("GMT"));

			startTime2 = dateformat3.format(new Date());

			// The route string starts at marker 1, so marker 0 is left out. Pairs are joined with
			// ";" and have no trailing separator. For four markers this gives
			// "lat1,lng1;lat2,lng2;lat3,lng3". This loop's i hides the field i, so the field keeps
			// the value 2.
			for (int i = 1; i < mMarkers.size(); i++) {
				routePathString = routePathString + mMarkers.get(i).getPosition().latitude;
				routePathString = routePathString + ",";
				routePathString = routePathString + mMarkers.get(i).getPosition().longitude;
				Log.e("QQA", routePathString);
				if (i != (mMarkers.size() - 1)) {
					routePathString = routePathString + ";";
				}

				Log.e("QQA", routePathString);

			}

			// This local hides the field settings. These values go to the "GIYU" preferences, not
			// to the file the field was opened on.
			SharedPreferences settings = getSharedPreferences("GIYU", 0);
			settings.edit().putString("routePathString", routePathString).commit();
			settings.edit().putString("mapkind", "0").commit();
			settings.edit().putBoolean("routemode01flag", false).commit();
			settings.edit().putString("mpsKM", "" + mMapUtility.getTotalDistance()).commit();
			settings.edit().putString("mapType", "1").commit();

		}
	}

	public void mapModeBtnPressed(View view) {
		TextView textView111 = (TextView)findViewById(R.id.textView111);
		TextView textView113 = (TextView)findViewById(R.id.textView113);
		TextView textView112 = (TextView)findViewById(R.id.textView112);

		textView111.setEnabled(false);
		textView113.setEnabled(true);
		textView112.setEnabled(true);

		textView112.setVisibility(View.GONE);

		textView111.setBackgroundResource(R.drawable.aaa13);
		textView113.setBackgroundResource(R.drawable.aaa14_1);
		textView112.setBackgroundColor(Color.parseColor("#707070"));

		progressrl01.setVisibility(View.GONE);

		mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
		if (mImageViewStreet.getVisibility() == View.VISIBLE) {
			mImageViewStreet.setVisibility(View.INVISIBLE);
		}
		mMapUtility.shouldRequestStreetView(false);

		TextView txt5 = (TextView) findViewById(R.id.txt5);
		txt5.setBackgroundResource(R.drawable.aaa14);
		txt5.setBackgroundResource(R.drawable.aaa14);
	}

	public void hybridModeBtnPressed(View view) {
		progressrl01.setVisibility(View.GONE);

		TextView textView111 = (TextView)findViewById(R.id.textView111);
		TextView textView113 = (TextView)findViewById(R.id.textView113);
		TextView textView112 = (TextView)findViewById(R.id.textView112);

		textView111.setEnabled(true);
		textView113.setEnabled(false);
		textView112.setEnabled(true);

		textView112.setVisibility(View.GONE);

		textView111.setBackgroundResource(R.drawable.aaa14);
		textView113.setBackgroundResource(R.drawable.aaa13_1);
		textView112.setBackgroundColor(Color.parseColor("#707070"));

		TextView txt5 = (TextView) findViewById(R.id.txt5);
		txt5.setBackgroundResource(R.drawable.aaa14);

		mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
		if (mImageViewStreet.getVisibility() == View.VISIBLE) {
			mImageViewStreet.setVisibility(View.INVISIBLE);
		}
		mMapUtility.shouldRequestStreetView(false);
	}


	public void streetModeBtnPressed(View view) {

		TextView textView111 = (TextView)findViewById(R.id.textView111);
		TextView textView113 = (TextView)findViewById(R.id.textView113);
		TextView textView112 = (TextView)findViewById(R.id.textView112);

		textView112.setVisibility(View.GONE);

		textView111.setEnabled(true);
		textView113.setEnabled(true);
		textView112.setEnabled(false);

		textView111.setBackgroundResource(R.drawable.aaa14);
		textView113.setBackgroundResource(R.drawable.aaa14_1);
		textView112.setBackgroundColor(Color.parseColor("#151f25"));

		TextView txt5 = (TextView) findViewById(R.id.txt5);
		txt5.setBackgroundResource(R.drawable.aaa14);

		progressrl01.setVisibility(View.GONE);

		txt5.setBackgroundResource(R.drawable.aaa14);

		mImageViewStreet.setVisibility(View.VISIBLE);
		mMapUtility.shouldRequestStreetView(true);

		// This moves the runner to the current distance at once, so the street image matches
		// progress without waiting for the next update.
		updateRunnerLocation((float) distancesum);
	}

	private void updateRunnerLocation(float fRate) {
		mMapUtility.updateCurrentDistance(fRate);
	}

	/**
	 * Rounds to two decimal places. For example, 3.14159 becomes 3.14 and 2.005 becomes 2.0 or
	 * 2.01, depending on its binary value.
	 */
	private double baoliu(double x, int len) {
		double y = Math.pow(10, 2);
		return (double) Math.round(x * y) / y;
	}

	@Override
	public void onMapUtilityGetDirectionPath(double totalDistance, Iterable<LatLng> points) {
		// The route length stored here becomes the target that planRouteBtnPressed shows and
		// passes on.
		mTargetDistance = totalDistance;
		Log.i("test", String.format("totalDistance : %f", totalDistance));

		// 0xAA in the color is the alpha, so the route line is partly transparent. zIndex 5 draws
		// it above lower layers.
		mMap.addPolyline(new PolylineOptions()
				.addAll(points)
				.width(8)
				.color(0xAA1E90FF)
				.geodesic(false)
				.zIndex(5));

		if (MainActivity.metertype != 3) {

		}
		if (Gamemode) {
			// All five polyline slots are recreated. The marker below uses the field i, not this
			// loop counter, so i must be within 0 to 4 for rdarrays and gmnewMarker.
			for (int i = 0; i < 5; i++) {
				plo[i] = new PolylineOptions();
			}

			Marker newq_marker = mMap.addMarker(new MarkerOptions()
					.draggable(false)
					.icon(BitmapDescriptorFactory.fromResource(rdarrays[i]))
					.anchor(0.5f, 1)
					.visible(false)
					.position(new LatLng(0, 0))
			);

			gmnewMarker[i] = newq_marker;

		}
	}

}
