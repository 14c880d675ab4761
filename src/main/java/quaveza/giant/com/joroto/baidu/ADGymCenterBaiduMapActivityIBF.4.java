package quaveza.giant.com.joroto.baidu;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.hardware.SensorEventListener;
import android.media.MediaPlayer;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;
import quaveza.giant.com.joroto.BThrc.BleService;
import quaveza.giant.com.joroto.R;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;

/**
 * Map screen that also owns the video panel, the heart-rate BLE link and the race mode started
 * through the "gomap" setting. Layer, sport-data and media panels share one toolbar, so each
 * button resets the state flags of the others.
 */
public class ADGymCenterBaiduMapActivityIBF extends AppCompatActivity implements

        ADMapUtilityListener, OnGetRoutePlanResultListener,
        PopupMenu.OnMenuItemClickListener,
        OnGetSuggestionResultListener, OnGetPoiSearchResultListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnPreparedListener, SensorEventListener{

    public static int playpause = 0;
    private BleService bleService;
    private String deviceAddress;
    ImageView img;
    Handler mHandler;
    String mpsid;
    ImageView play;
    RelativeLayout re1;
    Handler reHandler;
    SharedPreferences settings;
    TextView textView253;
    VideoView video;
    Handler handler = new Handler();
    int whichMedia = 0;
    String resultNEWRE = "";
    int modei = 0;
    MyReceiver myReceiver = new MyReceiver();
    boolean Gamemode = false;
    boolean flag = true;
    Handler handler5c = new Handler();

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        try {
            super.onWindowFocusChanged(hasFocus);

            if (mMapUtility == null) {
                // Built only once, here rather than earlier, because the street view image has
                // zero width and height until it has been laid out. Any exception is swallowed, so
                // mMapUtility can stay null.
                mMapUtility = new ADMapUtility(this,
                        mImageViewStreet.getWidth(),
                        mImageViewStreet.getHeight(), 0);
            }
        } catch (Exception e) {

        }
    }
    @Override
    protected void onResume() {
        super.onResume();

        SetSensor();


        // Cancel the map runnable on the old handler before replacing it. Otherwise a runnable
        // posted on an earlier resume would still fire.
        mHandler.removeCallbacks(maprunnable);
        Point size = new Point();
        getWindowManager().getDefaultDisplay().getRealSize(size);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Diagonal in inches from real pixels over dpi. For example, 800x1280 at 213 dpi gives
        // 3.76 and 6.01 inches, so sqrt(14.1+36.1) is about 7.1, which is inside the range.
        // 1200x1920 at 240 dpi gives 5 and 8 inches, so 9.4, which is outside.
        double x = Math.pow(size.x/dm.xdpi,2);
        double y = Math.pow(size.y/dm.ydpi,2);
        double screenInches = Math.sqrt(x+y);
        mHandler = new Handler();
        // Screens between 6.5 and 8.5 inches run with the system bars hidden
        if (screenInches > 6.5 && screenInches < 8.5) {

            hideSystemUI();

            // Posted only in the 6.5 to 8.5 inch range, ten seconds after resume.
            mHandler.postDelayed(maprunnable, 10000);
        }


        // One-time setup on the first resume. The flag is cleared at the end, so later resumes
        // skip it.
        if(flag){
            setUpMapIfNeeded();
            moveToCurrentLocation();

            textView253 = (TextView) findViewById(R.id.textView253);

            // "1" is the plain route run, with the selection bars hidden and the loading text
            // shown. "5" is race mode, which also hides start, back, media and layer controls.
            if (settings.getString("gomap", "0").equals("1")) {
                textView253.setText(getString(R.string.com_facebook_loading));
                textView253.setTextSize(40);
                textView253.setVisibility(View.VISIBLE);
                // The runnable starts one second after resume in both modes.
                handler5c.postDelayed(runnable, 1000);

                findViewById(R.id.selectmode).setVisibility(View.GONE);
                findViewById(R.id.selectMapListRl).setVisibility(View.GONE);
                findViewById(R.id.bars_garmin).setVisibility(View.GONE);
                findViewById(R.id.bar_imgq1).setVisibility(View.GONE);
                findViewById(R.id.bar_imgq2).setVisibility(View.GONE);
                findViewById(R.id.totaldistanceRl).setVisibility(View.VISIBLE);


            } else if (settings.getString("gomap", "0").equals("5")) {
                textView253.setVisibility(View.VISIBLE);
                handler5c.postDelayed(runnable, 1000);
                findViewById(R.id.totaldistanceRl).setVisibility(View.VISIBLE);
                mButtonStart.setVisibility(View.GONE);
                mButtonBack.setVisibility(View.GONE);
                mMedia.setVisibility(View.GONE);
                mButtonLayer.setVisibility(View.GONE);

                findViewById(R.id.selectmode).setVisibility(View.GONE);
                findViewById(R.id.selectMapListRl).setVisibility(View.GONE);
                findViewById(R.id.bars_garmin).setVisibility(View.GONE);
                Gamemode = true;
                resultNEWRE = settings.getString("resultNEWRE", "");
                mpsid=settings.getString("mpsid","");
                // The stored race result is cleared once read, so the next map opening does not
                // reuse it. commit writes synchronously.
                settings.edit().putString("resultNEWRE", "").commit();
                Log.e("競賽", "MapresultNEWRE" + resultNEWRE);

            }


            flag = false;
        }

        // The GATT receiver is registered on every resume while isHRCBt is set. The connect is
        // attempted only when the service is already bound, so bleService is non-null.
        if(settings.getBoolean("isHRCBt",false)) {
            registerReceiver(gattUpdateReceiver,
                    makeGattUpdateIntentFilter());
            deviceAddress=settings.getString("DEVICEADDRESS","");
            if (bleService != null) {
                final boolean result = bleService.connect(deviceAddress);
                Log.d("123a", "Connect request result=" + result);
            }
        }


    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mReceiver);


        try
        {

            // Guarded because unregisterReceiver throws when the receiver was never registered.
            unregisterReceiver(myReceiver);

        }catch(Exception e)
        {

        }

        if(handler!=null){

            // Stops the periodic video progress updates from running after the activity is gone.
            handler.removeCallbacks(updatesb);
        }

        // Same flag that enables the heart-rate link in onResume.
        if(settings.getBoolean("isHRCBt",false)) {
            unbindService(serviceConnection);


            if(reHandler!=null){
                reHandler.removeCallbacks(reRunnable);

            }
            // Cleared so a later onResume does not call connect on an unbound service.
            bleService = null;
        }

    }

    @Override
    public void onBackPressed() {
        // Back leaves the screen only while mIsFirstStart is true. Otherwise the key is ignored.
        if (mIsFirstStart) {
            this.finish();
            System.gc();
        }

    }



    private BaiduMap mMap;
    private ADMapUtility mMapUtility = null;
    private ImageView mImageViewStreet = null;
    private ImageView mButtonStart = null,mButtonBack = null;

    private boolean mIsFirstStart = true;
    private boolean mSportData = true;
    private boolean mLayer = true;
    private boolean mMediamode = true;


    private View mButtonLayer;
    private View mIconStandars;
    private View mIconStreetView;
    private View mIconHybrid;
    public TextView mImageViewSportData,mMedia;
    private View mSportDataItem;
    private View media;
    private TextView mTextViewTime;
    private TextView mTextViewDistance;
    private TextView mTextViewCalories;
    private TextView mTextViewSpeed;
    private TextView mTextViewRPM;
    private TextView mTextViewHeartRate;

    private void setUpLayer()
    {

        mButtonLayer = findViewById(R.id.bar_txt3);
        mIconStandars = findViewById(R.id.textView111);
        mIconStreetView = findViewById(R.id.textView112);
        mIconHybrid = findViewById(R.id.textView113);
        mButtonLayer.setOnTouchListener(downtsp);
        mButtonLayer.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                mButtonLayer.setBackgroundResource(R.drawable.aaa13_1);
                mImageViewSportData.setBackgroundColor(Color.parseColor("#707070"));
                mMedia.setBackgroundResource(R.drawable.aaa14);
                // mLayer true means the map-mode panel is closed. Opening it hides the sport data
                // and media panels and resets their flags to true, so their next tap opens them
                // again.
                if(mLayer)
                {
                    mLayer = false;
                    findViewById(R.id.mapmode).setVisibility(View.VISIBLE);
                    // 0 is a fully transparent background.
                    img.setBackgroundColor(0);
                    mSportDataItem.setVisibility(View.INVISIBLE);
                    mSportData = true;
                    mMediamode = true;
                    media.setVisibility(View.GONE);



                }
                else
                {
                    findViewById(R.id.mapmode).setVisibility(View.GONE);
                    mLayer = true;
                }
            }
        });
        mIconStandars.setOnTouchListener(downtsp);
        mIconStandars.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                mIconStandars.setBackgroundResource(R.drawable.aaa13);
                mIconHybrid.setBackgroundResource(R.drawable.aaa14_1);
                mIconStreetView.setBackgroundColor(Color.parseColor("#707070"));
                // mLayer is reset to true, so the next tap on the layer button takes the opening
                // branch.
                mLayer = true;
                mMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
                // Street view is switched off only if it was showing. Changing the map type alone
                // leaves its image on top.
                if(mImageViewStreet.getVisibility() == View.VISIBLE)
                {
                    mMapUtility.setStreetViewEnable(false);
                    mImageViewStreet.setVisibility(View.INVISIBLE);
                }
                TextView txt5 = (TextView) findViewById(R.id.txt5);
                txt5.setBackgroundResource(R.drawable.aaa14);
                progressrl01.setVisibility(View.GONE);

                txt5.setBackgroundResource(R.drawable.aaa14);
            }
        });

        mIconStreetView.setOnTouchListener(downtsp);
        mIconStreetView.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                mIconStandars.setBackgroundResource(R.drawable.aaa14);
                mIconHybrid.setBackgroundResource(R.drawable.aaa14_1);
                mIconStreetView.setBackgroundColor(Color.parseColor("#151f25"));
                mLayer = true;
                // Street view keeps the current map type and shows the street image over it.
                mMapUtility.setStreetViewEnable(true);
                mImageViewStreet.setVisibility(View.VISIBLE);


                TextView txt5 = (TextView) findViewById(R.id.txt5);
                txt5.setBackgroundResource(R.drawable.aaa14);
                progressrl01.setVisibility(View.GONE);

                txt5.setBackgroundResource(R.drawable.aaa14);
            }
        });

        mIconHybrid.setOnTouchListener(downtsp);
        mIconHybrid.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                mIconStandars.setBackgroundResource(R.drawable.aaa14);
                mIconHybrid.setBackgroundResource(R.drawable.aaa13_1);
                mIconStreetView.setBackgroundColor(Color.parseColor("#707070"));
                mLayer = true;
                mMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
                if(mImageViewStreet.getVisibility() == View.VISIBLE)
                {
                    mMapUtility.setStreetViewEnable(false);
                    mImageViewStreet.setVisibility(View.INVISIBLE);
                }

                TextView txt5 = (TextView) findViewById(R.id.txt5);
                txt5.setBackgroundResource(R.drawable.aaa14);
                progressrl01.setVisibility(View.GONE);

                txt5.setBackgroundResource(R.drawable.aaa14);
            }
        });
    }

    View progressrl01;

    /**
     * Layer button variant that also stops the video before opening the map-mode panel.
     */
    private void setUpIncline()
    {

        mButtonLayer = findViewById(R.id.bar_txt3);
        mButtonLayer.setBackgroundColor(Color.parseColor("#243134"));
        re1=(RelativeLayout)findViewById(R.id.re1);

        mButtonLayer.setOnTouchListener(downtsp);
        mButtonLayer.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // whichMedia 0 means the video player is active. It is paused, playpause is reset
                // and the progress updates stop before the panel opens.
                if (whichMedia == 0 ) {
                    playpause = 0;
                    video.pause();


                    handler.removeCallbacks(updatesb);

                    play.setImageResource(R.drawable.ic_play_dark);
                }

                re1.setVisibility(View.GONE);
                mButtonLayer.setBackgroundResource(R.drawable.aaa13_1);
                mImageViewSportData.setBackgroundColor(Color.parseColor("#707070"));
                mMedia.setBackgroundResource(R.drawable.aaa14);
                if(mLayer)
                {
                    mLayer = false;
                    findViewById(R.id.mapmode).setVisibility(View.VISIBLE);
                    img.setBackgroundColor(0);
                    mSportDataItem.setVisibility(View.INVISIBLE);
                    mSportData = true;
                    mMediamode = true;
                    media.setVisibility(View.GONE);


                }
                else
                {
                    findViewById(R.id.mapmode).setVisibility(View.GONE);
                    mLayer = true;
                }
            }
        });
    }

    private void setUpSortData()
    {
        re1=(RelativeLayout)findViewById(R.id.re1);


        mImageViewSportData = (TextView) findViewById(R.id.bar_txt2);
        mMedia= (TextView) findViewById(R.id.bar_txt1);
        mSportDataItem = findViewById(R.id.information_up);

        media = findViewById(R.id.media);

        mTextViewTime = (TextView) findViewById(R.id.textView114);
        mTextViewDistance = (TextView) findViewById(R.id.textView133);
        mTextViewCalories = (TextView) findViewById(R.id.textView135);
        mTextViewSpeed = (TextView) findViewById(R.id.textView170);
        mTextViewRPM= (TextView) findViewById(R.id.textView298);
        mTextViewHeartRate = (TextView) findViewById(R.id.textView265);

        mImageViewSportData.setOnTouchListener(downtsp);
        mImageViewSportData.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // In this mode each tap steps modei through 0, 1, 2. Tap 1 (modei 0) hides
                // everything and sets modei to 1. Tap 2 shows the sport data and sets it to 2. Tap
                // 3 shows the map-mode panel and sets it back to 0.
                if (whichMedia == 19333) {

                    switch (modei) {
                        case 0://無影像


                            findViewById(R.id.mapmode).setVisibility(View.GONE);
                            mSportDataItem.setVisibility(View.GONE);
                            findViewById(R.id.progressrl01).setVisibility(View.GONE);
                            findViewById(R.id.txt5).setBackgroundResource(R.drawable.aaa14);
                            findViewById(R.id.textView111).setBackgroundResource(R.drawable.aaa13);

                            findViewById(R.id.textView113).setBackgroundResource(R.drawable.aaa14_1);
                            findViewById(R.id.textView112).setBackgroundColor(Color.parseColor("#707070"));

                            break;
                        case 1: //資料影像
                            mSportDataItem.setVisibility(View.VISIBLE);
                            findViewById(R.id.textView111).setBackgroundResource(R.drawable.aaa14);

                            findViewById(R.id.textView112).setBackgroundResource(R.drawable.aaa14);
                            findViewById(R.id.textView113).setBackgroundResource(R.drawable.aaa14);
                            findViewById(R.id.txt5).setBackgroundResource(R.drawable.aaa13_1);
                            findViewById(R.id.textView111).setEnabled(true);
                            findViewById(R.id.textView113).setEnabled(true);
                            findViewById(R.id.textView112).setEnabled(true);
                            findViewById(R.id.progressrl01).setVisibility(View.VISIBLE);


                            break;
                        case 2://地圖影像

                            findViewById(R.id.mapmode).setVisibility(View.VISIBLE);
                            modei=0;
                            // Returns before the increment below, so modei stays 0 after the
                            // reset.
                            return;
                    }

                    modei++;

                }
                else {
                if (whichMedia == 0) {
                    playpause = 0;
                    video.pause();


                    handler.removeCallbacks(updatesb);

                    play.setImageResource(R.drawable.ic_play_dark);
                }

                re1.setVisibility(View.GONE);
                mImageViewSportData.setBackgroundColor(Color.parseColor("#243134"));
                mButtonLayer.setBackgroundColor(Color.parseColor("#707070"));
                mMedia.setBackgroundColor(Color.parseColor("#707070"));

                media.setVisibility(View.GONE);
                findViewById(R.id.mapmode).setVisibility(View.GONE);

                // mSportData true means the sport-data panel is closed. Opening it blackens the
                // image background and sets mLayer true, since the map-mode panel was just hidden.
                if(mSportData)
                {
                    mSportData = false;
                    mSportDataItem.setVisibility(View.VISIBLE);
                    img.setBackgroundColor(Color.parseColor("#000000"));
                    mLayer = true;
                }
                else
                {
                    mSportDataItem.setVisibility(View.GONE);
                    mSportData = true;
                    // The transparent background is restored only when the media panel is not
                    // open, leaving its background in place otherwise.
                    if(mMediamode) {
                    img.setBackgroundColor(0);
                        }

                }
            }

        }});
    }

}
