package quaveza.giant.com.joroto.iroute;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.SensorEventListener;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import quaveza.giant.com.joroto.ADApplication;
import quaveza.giant.com.joroto.GamepadSocketServer;
import quaveza.giant.com.joroto.R;
import quaveza.giant.com.joroto.change;

import com.cynovia.cyapi.ADSportData;
import com.cynovia.cyapi.GCiRowerFunction;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import java.util.ArrayList;
import java.util.List;

public class ADGymCenterMapFActivityiRower extends AppCompatActivity implements
 OnMapReadyCallback, ADMapUtilityListener
 ,MediaPlayer.OnCompletionListener ,MediaPlayer.OnErrorListener,MediaPlayer.OnPreparedListener,SensorEventListener
{

    private Activity mContext = null;
    private boolean mIsFirstZoomTo = true;

    private ADMapUtility mMapUtility = null;

    private LocationManager mLocationManager = null;

    private List<Marker> mMarkers = new ArrayList<Marker>();
    SharedPreferences settings;
    private GoogleMap mMap;

	private int mNowLoad = 1;
	private double mTargetDistance = 0;

	/**
	 * Starts at -1, which no real distance equals, so the first map update always runs.
	 */
	private float mCurrentDistance = -1;

	private GCiRowerFunction mADFunction = null;


    List<LatLng> points5M = new ArrayList<LatLng>();

    private ADAltitudeView mADAltitudeView; // 海拔儀 圖

    int mTimeMinute, mTimeSecond, mCalories, mStroke;
    double mDistance;

    int avgPulse;
    int avgRpm;
    int avgWATT;
    int avgLevel;//avg

    double countPulse,countRpm,countWATT,countLevel;//count
    double sumPulse,sumRpm,sumWATT,sumLevel;//sum

    AnimatorSet set;
    /**
     * time99 is elapsed seconds, capped at 5999.
     */
    int waveFlag = 0,irowerwidth,time99 =0;//用來判斷現在是打的哪個圖片上
    boolean isTime99;
    Handler time99Handler;
	String btHrcValue = "0";
	ProgressDialog progressBar;
	TextView mTV_TimeNumber = null;
	TextView mTV_DistanceNumber = null;
	TextView mTV_DistanceNumberNew = null;
	TextView mTV_CaloriesNumber = null;
	TextView mTV_Time500Number = null;
	TextView mTV_HrNumber = null;
	TextView mTV_InclineNumber = null;
    TextView textView298,textView295,textView318,textView315;
    AnimationDrawable animationDrawable,animationDrawable2;
    ImageView irower_waveImg,irower_rowing;
    int caloriessum = 0,siic=0;
    double distancesum = 0,siid=0;
    TextView totaldDistanceNew;
    float irower_rowing_width;
    /**
     * The max fields only ever rise.
     */
    int maxPulse =0,maxRpm=0,maxWatt=0,maxTime500=10000,avgTime500 =0;
    int maxLevel =0;
    String time = null;
    double sumTime500 =0,countTime500=0;
    MyReceiver myReceiver = new MyReceiver();

    private void UpdateUI(){


        // Nothing is counted, shown or animated while the sport status is 2, so the totals keep
        // their values until updates resume.
        if(mADFunction.getSportStatus() != 2)
        {
            // The device distance counter can fall below the last sample, as on a restart. The
            // base then drops to 0 so the whole new reading is added instead of a negative step.
            // With siid 800 and Distance 50, 50 is added.
            if(siid > ADSportData.Distance){
                siid = 0;
            }
            distancesum += ADSportData.Distance - siid;
            siid = ADSportData.Distance;

            if(ADApplication.isTablet(ADGymCenterMapFActivityiRower.this)){
                totaldDistanceNew.setVisibility(View.VISIBLE);
                // distancesum is in thousandths of mTargetDistance's unit. A target of 2.5 shows
                // as 2500 when view_km is 0 and as 8200 (2500*3.28) otherwise.
                if(settings.getInt("view_km",0)==0){
                    mTV_DistanceNumber.setText(""+(int)distancesum);
                    totaldDistanceNew.setText((int)distancesum+"/"+(int)(mTargetDistance*1000)+getResources().getString(R.string.custommode1_txt32));
                }else {
                    mTV_DistanceNumber.setText(""+(int)((distancesum*3.28)));
                    totaldDistanceNew.setText((int)(distancesum*3.28)+"/"+(int)((mTargetDistance*1000)*3.28)+getResources().getString(R.string.custommode1_txt33));
                }

            }else{
                totaldDistanceNew.setVisibility(View.GONE);
                if(settings.getInt("view_km",0)==0){
                    mTV_DistanceNumberNew.setText((int)distancesum+"/"+(int)(mTargetDistance*1000));
                }else {
                    mTV_DistanceNumberNew.setText((int)(distancesum*3.28)+"/"+(int)((mTargetDistance*1000)*3.28));
                }
            }
            mTV_Time500Number.setText(String.format("%02d:%02d", ADSportData.Time500Minute, ADSportData.Time500Second));
            // time99 holds elapsed seconds, capped at 99:59 = 99*60+59 = 5999. Once it is reached,
            // the time text stops following the device and runnableTime99 is posted just once,
            // guarded by isTime99.
            if(time99 ==5999){
                if(!isTime99){
                    time99Handler = new Handler();
                    time99Handler.post(runnableTime99);
                    isTime99 = true;
                }
            }

            else
            if(time99 <5999){
                mTimeMinute = ADSportData.TimeMinute;
                mTimeSecond = ADSportData.TimeSecond;
                String tmm,tss;
                if(ADSportData.TimeMinute<10)tmm="0"+mTimeMinute;else tmm=String.valueOf(mTimeMinute);
                if(mTimeSecond<10)tss="0"+mTimeSecond;else tss=String.valueOf(mTimeSecond);
                time = tmm+":"+tss;
                mTV_TimeNumber.setText(time);
                // This is set after the text, so the update that first reaches 5999 still shows
                // 99:59.
                time99 = mTimeMinute*60+mTimeSecond;
            }
            // Calories are totalled the same way as distance: a reading below the last one counts
            // whole. With siic 120 and Calories 30, 30 is added.
            if(siic > ADSportData.Calories) siic=0;
            caloriessum += ADSportData.Calories - siic;
            siic = ADSportData.Calories;

            String changcal = change.changempUnit2(settings.getInt("view_cal", 0),String.valueOf(caloriessum));
            mTV_CaloriesNumber.setText(changcal);

            if(settings.getBoolean("isHRCBt",false)){


                // The Bluetooth value is parsed as a float and truncated, so "72.0" gives 72. A
                // zero value falls back to the device pulse.
                float fbtHrcPulse = Float.parseFloat(btHrcValue);
                int btHrcPulse = (int)fbtHrcPulse;

                if(btHrcPulse == 0)
                {
                    btHrcPulse = ADSportData.Pulse;
                }

                mTV_HrNumber.setText(""+btHrcPulse);

            }
            else
            {
                mTV_HrNumber.setText(String.valueOf(ADSportData.Pulse));
            }



            mTV_InclineNumber.setText(""+mNowLoad);

            mCalories = ADSportData.Calories;

            mDistance = distancesum/1000;

            mStroke = (int) ADSportData.Stroke;
            GamepadSocketServer.memberDistance = distancesum/1000;

            // Once the total reaches the target, the device is stopped and the data saved.
            // unregisterReceiver throws if the receiver is no longer registered, hence the empty
            // catch. For a target of 2.5 this fires at distancesum 2500.
            if(((distancesum/1000) )  >= mTargetDistance) {
                SharedPreferences settingsadfgcyc = getSharedPreferences("adfgcyc", 0);
                settingsadfgcyc.edit().putString("settingsadfgcyc", "1").commit();
                settings.edit().putString("cpufinish","").commit();
                mADFunction.Stop();
                try{
                    unregisterReceiver(myReceiver);
                }catch (Exception e){}
                saveData();
            }
            float newDistance;
            newDistance = 	(float) baoliu((distancesum/1000),2);

            double dg;
            // Each running mean counts only samples above its threshold (Watt over 3, pulse, SPM,
            // split seconds and load over 0), so idle zeros do not pull it down. Samples 100 and
            // 140 average 120.
            if(ADSportData.Watt>3){
                countWATT++;
                sumWATT+=ADSportData.Watt;
                dg = sumWATT/countWATT;
                avgWATT = (int)dg;
                if(ADSportData.Watt > maxWatt) maxWatt=(int)ADSportData.Watt;
            }

            if(settings.getBoolean("isHRCBt",false)){
                float fbtHrcPulse = Float.parseFloat(btHrcValue);
                int btHrcPulse = (int)fbtHrcPulse;

                if(btHrcPulse == 0)
                {
                    btHrcPulse = ADSportData.Pulse;

                }
                if(btHrcPulse>0){
                    countPulse++;
                    sumPulse+=btHrcPulse;
                    dg = sumPulse/countPulse;
                    avgPulse = (int)dg;
                    if(btHrcPulse > maxPulse) maxPulse = btHrcPulse;
                }
            }else if(ADSportData.Pulse>0){
                countPulse++;
                sumPulse+=ADSportData.Pulse;
                dg = sumPulse/countPulse;
                avgPulse = (int)dg;
                if(ADSportData.Pulse > maxPulse) maxPulse = ADSportData.Pulse;
            }

            if(ADSportData.SPM>0){
                countRpm++;
                sumRpm+=ADSportData.SPM;
                dg = sumRpm/countRpm;
                avgRpm = (int)dg;
                if(ADSportData.SPM > maxRpm)maxRpm=ADSportData.SPM;
            }

            // A split whose seconds part is 0, such as 2:00, is not counted.
            if(ADSportData.Time500Second>0){
                countTime500++;
                sumTime500+=ADSportData.Time500Minute*60+ADSportData.Time500Second;
                dg = sumTime500/countTime500;
                avgTime500 = (int)dg;
                if(ADSportData.Time500Minute*60+ADSportData.Time500Second > maxTime500) maxTime500=ADSportData.Time500Minute*60+ADSportData.Time500Second;
            }

            if(mNowLoad>0){
                countLevel++;
                sumLevel+=(double)mNowLoad;
                dg = sumLevel/countLevel;
                avgLevel = (int)dg;
                if(mNowLoad >maxLevel) maxLevel=mNowLoad;
            }
            textView318.setText(""+ADSportData.SPM);
            textView315.setText(""+(int)ADSportData.Stroke);
            // SPM picks one of four bands (up to 20, 21-40, 41-60, over 60), each with its own
            // drawables and loop duration. waveFlag keeps the animations from restarting on every
            // update within a band.
            if(ADSportData.SPM<=20){
                if(waveFlag!=1)
                {
                    waveFlag=1;
                    // On the first band change the drawables and set may still be null. These
                    // catches absorb that, and a null set is created here.
                    try{
                        animationDrawable.stop();
                    }catch (Exception e){

                    }
                    irower_waveImg.setBackgroundResource(R.drawable.irower_wave04);
                    animationDrawable = (AnimationDrawable) irower_waveImg.getBackground();
                    animationDrawable.start();
                    try{
                        animationDrawable2.stop();
                    }catch (Exception e){}
                    irower_rowing.setImageResource(R.drawable.irower_rowing04);
                    animationDrawable2 = (AnimationDrawable) irower_rowing.getDrawable();
                    animationDrawable2.start();
                    try{
                        set.cancel();
                    }catch (Exception e){
                        set = new AnimatorSet();
                    }
                    // The rower slides from 0 to irowerwidth minus half its own width and back.
                    ObjectAnimator anim1 = ObjectAnimator.ofFloat(irower_rowing, "translationX", 0f, irowerwidth-irower_rowing_width/2);
                    ObjectAnimator anim2 = ObjectAnimator.ofFloat(irower_rowing, "translationX", irowerwidth-irower_rowing_width/2,0f);
                    //播放多個動畫
                    set.playSequentially(anim1, anim2);
                    // setDuration on an AnimatorSet applies to each child, so each leg takes 12000
                    // ms and a round trip 24 s. The faster bands use 9000, 6000 and 3000 ms per
                    // leg.
                    set.setDuration(12000);//設置動畫時間
                    //重複播放
                    set.addListener(new AnimatorListenerAdapter() {
                        private boolean mCanceled;
                        @Override
                        public void onAnimationStart(Animator animation) {
                            mCanceled = false;
                        }
                        @Override
                        public void onAnimationCancel(Animator animation) {
                            mCanceled = true;
                        }
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (!mCanceled) {
                                animation.start();
                            }
                        }
                    });
                    //開始動畫
                    set.start();
                }

            }
            else if(ADSportData.SPM>20&&ADSportData.SPM<=40)
            {
                if(waveFlag!=2){
                    waveFlag=2;
                    // These branches call stop and cancel without a guard, so animationDrawable,
                    // animationDrawable2 and set must already be non-null here.
                    animationDrawable.stop();
                    irower_waveImg.setBackgroundResource(R.drawable.irower_wave03);
                    animationDrawable = (AnimationDrawable) irower_waveImg.getBackground();
                    animationDrawable.start();
                    animationDrawable2.stop();
                    irower_rowing.setImageResource(R.drawable.irower_rowing03);
                    animationDrawable2 = (AnimationDrawable) irower_rowing.getDrawable();
                    animationDrawable2.start();
                    set.cancel();
                    ObjectAnimator anim1 = ObjectAnimator.ofFloat(irower_rowing, "translationX", 0f, irowerwidth-irower_rowing_width/2);
                    ObjectAnimator anim2 = ObjectAnimator.ofFloat(irower_rowing, "translationX", irowerwidth-irower_rowing_width/2,0f);
                    //播放多個動畫
                    set.playSequentially(anim1, anim2);
                    set.setDuration(9000);//設置動畫時間
                    //重複播放
                    set.addListener(new AnimatorListenerAdapter() {
                        private boolean mCanceled;
                        @Override
                        public void onAnimationStart(Animator animation) {
                            mCanceled = false;
                        }
                        @Override
                        public void onAnimationCancel(Animator animation) {
                            mCanceled = true;
                        }
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (!mCanceled) {
                                animation.start();
                            }
                        }
                    });
                    //開始動畫
                    set.start();
                }
            }
            else if(ADSportData.SPM>40&&ADSportData.SPM<=60)
            {
                if(waveFlag!=3)
                {
                    waveFlag=3;
                    animationDrawable.stop();
                    irower_waveImg.setBackgroundResource(R.drawable.irower_wave02);
                    animationDrawable = (AnimationDrawable) irower_waveImg.getBackground();
                    animationDrawable.start();
                    animationDrawable2.stop();
                    irower_rowing.setImageResource(R.drawable.irower_rowing02);
                    animationDrawable2 = (AnimationDrawable) irower_rowing.getDrawable();
                    animationDrawable2.start();
                    set.cancel();
                    ObjectAnimator anim1 = ObjectAnimator.ofFloat(irower_rowing, "translationX", 0f, irowerwidth-irower_rowing_width/2);
                    ObjectAnimator anim2 = ObjectAnimator.ofFloat(irower_rowing, "translationX", irowerwidth-irower_rowing_width/2,0f);
                    //播放多個動畫
                    set.playSequentially(anim1, anim2);
                    set.setDuration(6000);//設置動畫時間
                    //重複播放
                    set.addListener(new AnimatorListenerAdapter() {
                        private boolean mCanceled;
                        @Override
                        public void onAnimationStart(Animator animation) {
                            mCanceled = false;
                        }
                        @Override
                        public void onAnimationCancel(Animator animation) {
                            mCanceled = true;
                        }
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (!mCanceled) {
                                animation.start();
                            }
                        }
                    });
                    //開始動畫
                    set.start();
                }
            }
            else if(ADSportData.SPM>60)
            {
                if(waveFlag!=4)
                {
                    waveFlag=4;
                    animationDrawable.stop();
                    irower_waveImg.setBackgroundResource(R.drawable.irower_wave01);
                    animationDrawable = (AnimationDrawable) irower_waveImg.getBackground();
                    animationDrawable.start();
                    animationDrawable2.stop();
                    irower_rowing.setImageResource(R.drawable.irower_rowing01);
                    animationDrawable2 = (AnimationDrawable) irower_rowing.getDrawable();
                    animationDrawable2.start();
                    set.cancel();
                    ObjectAnimator anim1 = ObjectAnimator.ofFloat(irower_rowing, "translationX", 0f, irowerwidth-irower_rowing_width/2);
                    ObjectAnimator anim2 = ObjectAnimator.ofFloat(irower_rowing, "translationX", irowerwidth-irower_rowing_width/2,0f);
                    //播放多個動畫
                    set.playSequentially(anim1, anim2);
                    set.setDuration(3000);//設置動畫時間
                    //重複播放
                    set.addListener(new AnimatorListenerAdapter() {
                        private boolean mCanceled;
                        @Override
                        public void onAnimationStart(Animator animation) {
                            mCanceled = false;
                        }
                        @Override
                        public void onAnimationCancel(Animator animation) {
                            mCanceled = true;
                        }
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (!mCanceled) {
                                animation.start();
                            }
                        }
                    });
                    //開始動畫
                    set.start();
                }
            }
            // Map work runs only when newDistance changes. mCurrentDistance starts at -1 so the
            // first update always passes.
            if (mCurrentDistance != newDistance)
            {
                mMapUtility.setInclineDot(distancesum/1000);
                mCurrentDistance = newDistance;
                updateRunnerLocation((float) (distancesum/1000));
                // da02 is kept within 100 of distancesum. If more than 100 ahead it is pulled to
                // distancesum-50, so 1150 against 1000 becomes 950. If 100 or more behind it is
                // set to distancesum.
                if(mMapUtility.da02-distancesum>100){
                    mMapUtility.da02=distancesum-50;
                }else if(mMapUtility.da02-distancesum<= -100){
                    mMapUtility.da02=distancesum;
                }
            }

            textView295.setText(""+(int)ADSportData.Watt);
            textView298.setText(String.format("%d",ADSportData.Rpm));
            updateLoadIC();


        }
    }
	
	
	private void updateLoadIC()
	{

        // The device load is always sent as 1, while the text shows mNowLoad.
        mADFunction.SetRideLoad(1);
        mTV_InclineNumber.setText(""+mNowLoad);

	}

	private void setupMapIfNeeded()
	{
		if (mMap == null)
		{
			((SupportMapFragment)getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);
			
			if (mMap != null)
			{
				mMap.clear();
				this.setupMap();
			}
		}
	}
	
	@Override
	public void onMapReady(GoogleMap map)
	{
		
		map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
		mMap = map;
		this.moveToCurrentLocation();
	}
	
	/**
	 * The runner marker is added hidden at (0,0) and is always index 0 in mMarkers.
	 */
	private void initRunnerMarker()
	{
		Marker newMarker = mMap.addMarker
		(
			new MarkerOptions()
			.draggable(false)
			.icon( BitmapDescriptorFactory.fromResource(R.drawable.irower_people1) )
			.anchor(0.5f, 1f) // (0.5 , 1) middle bottom
			.visible(false)
			.position(new LatLng(0,0))
		);
		
		mMarkers.add(newMarker);
	}
	
	private void setupMap()
	{
        mMap.getUiSettings().setMyLocationButtonEnabled(true);
        mMap.getUiSettings().setZoomControlsEnabled(false); 
        mMap.setMyLocationEnabled(true);
        
		mMap.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener()
		{
			@Override
			public void onMapLongClick(LatLng point)
			{
				
			}
		});
		
		mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(final Marker clickedMarker) {
				return false;
			}
		});
		
		mMap.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener()
		{
			@Override
			public void onMarkerDragStart(Marker marker)
			{

			}
			
			@Override
			public void onMarkerDragEnd(Marker marker)
			{
			}
			
			@Override
			public void onMarkerDrag(Marker marker)
			{
				
			}
		});
		
		this.initRunnerMarker();
	}
	
	/**
	 * Providers are tried in order: GPS, then network, then the best enabled one. With no location
	 * manager or no enabled provider this returns null.
	 */
	private String getLocationProvider()
	{
		String provider = null;
		
		if (mLocationManager != null)
		{
			boolean gpsIsEnabled = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER); 
			boolean networkIsEnabled = mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
			
			if (gpsIsEnabled)
				provider = LocationManager.GPS_PROVIDER;
			else if (networkIsEnabled)
				provider = LocationManager.NETWORK_PROVIDER; 
			else
			{
				// 如果先前都沒有找到 Provider，就隨便找一個 Provider
				Criteria criteria = new Criteria();
				provider = mLocationManager.getBestProvider(criteria, true);
			}
		}
		
		return provider;
	}
	
	private Location getCurrentLocation()
	{
		Location currentLocation = null;
		
		if (mLocationManager != null)
		{
			String provider = this.getLocationProvider();
			
			if (provider != null)
				currentLocation = mLocationManager.getLastKnownLocation(provider);
		}
		
		return currentLocation;
	}
	
	/**
	 * With no last known location the camera stays put. Zoom 15 is used only on the first move;
	 * later moves keep the user's zoom.
	 */
	private void moveToCurrentLocation()
	{
		Location currentLocation = this.getCurrentLocation();
		
		if (currentLocation != null)
		{
			double lat = currentLocation.getLatitude();
			double lon = currentLocation.getLongitude();
			
			LatLng latLng = new LatLng(lat, lon);
			
			if (mIsFirstZoomTo)
			{
				mIsFirstZoomTo = false;
				mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
			}
			else
				mMap.moveCamera( CameraUpdateFactory.newLatLng(latLng) );
		}
	}
	
	/**
	 * Markers are copied before clearing because map.clear() removes them from the map. Start and
	 * end are redrawn only if more than one marker existed before, which needs points5M to be
	 * non-empty.
	 */
	private void reloadMapObjects()
	{
		try{
			progressBar.dismiss();
		}catch (Exception e){

		}
		
		mMap.clear();
		// After this rebuild the order is runner, start, end, which getgetDirectionPath relies on.
		Marker[] markers = mMarkers.toArray(new Marker[0]);
		mMarkers.clear();
		this.initRunnerMarker();
		
		if (markers.length > 1)
		{
			Marker marker = mMap.addMarker( new MarkerOptions()
													.position( points5M.get(0) )
													.title("Start")
													.draggable(false)
													.icon(BitmapDescriptorFactory.fromResource(R.drawable.gym_center_plan_route_icon_start))
													.anchor((float) 0.263, (float) 0.758)
								);
			mMarkers.add(marker);
			
			marker = mMap.addMarker( new MarkerOptions()
													.position( points5M.get(points5M.size() - 1) )
													.title("End")
													.draggable(false)
													.icon(BitmapDescriptorFactory.fromResource(R.drawable.gym_center_plan_route_icon_end))
													.anchor((float) 0.263, (float) 0.758)
								);
			mMarkers.add(marker);
			
			PolylineOptions line = new PolylineOptions()
													.addAll(points5M)
													.width(10)
													.color(Color.parseColor("#996633"))
													.zIndex(9);
			
			mMap.addPolyline(line);
		}
		getgetDirectionPath();
	}

	private void getgetDirectionPath()
	{
		// markers 1 and 2 are the start and end markers added in reloadMapObjects
		if (mMarkers.size() >= 3)
		{
			mMapUtility.getDirectionIROWER(mContext, mMarkers.get(1).getPosition(), mMarkers.get(2).getPosition(), null,
					mADAltitudeView, mTargetDistance, points5M);
		}
	}
}
