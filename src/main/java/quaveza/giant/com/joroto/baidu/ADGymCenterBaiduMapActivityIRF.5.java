package quaveza.giant.com.joroto.baidu;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.hardware.SensorEventListener;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.VideoView;
import quaveza.giant.com.joroto.R;
import quaveza.giant.com.joroto.change;
import com.cynovia.cyapi.ADSportData;
import com.cynovia.cyapi.ADiRunningFunction;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ADGymCenterBaiduMapActivityIRF extends AppCompatActivity implements ADMapUtilityListener, OnGetRoutePlanResultListener,
        PopupMenu.OnMenuItemClickListener, OnGetSuggestionResultListener,
        OnGetPoiSearchResultListener, BaiduMap.OnMarkerClickListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener,
        SensorEventListener {


    public static int playpause = 0;
    int avgLevel;
    int avgPulse;
    double avgSpeedNumber;
    TextView bar_txt1, bar_txt2, bar_txt3;
    double countLevel;
    double countPulse;
    double countSpeedNumber;
    ImageView img;
    View information_down;
    boolean isTime99;
    private ADAltitudeView mADAltitudeView;
    ListView mPlaceListView;
    int mTimeMinute;
    int mTimeSecond;
    double maxSpeed;
    View media, mode_pane;
    ImageView play;
    View progressrl01;
    RelativeLayout re1;
    SharedPreferences settings;
    View sport_data_pane;
    double sumLevel;
    double sumPulse;
    double sumSpeedNumber;
    Handler time99Handler;
    VideoView videoView2;
    private List<LatLng> lm = new ArrayList<>();
    private TextView mTextViewBarDistance = null;
    private List<Map<String, String>> mPlaces = new ArrayList<>();
    private SimpleAdapter mSimpleAdapter = null;
    /**
     * Every message sent to this handler triggers UpdateUI, whatever its contents.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            UpdateUI();
        }
    };
    ADiRunningFunction mFuctionHandler = null;
    boolean bTrainingStarted = false;
    private ADMapUtility mMapUtility = null;
    private double mTargetDistance = 0;
    /**
     * Starts at -1 so the first distance reading always counts as a change.
     */
    private float mCurrentDistance = -1;
    int cgWeb = 1;
    int whichMedia = 0;
    /**
     * Elapsed time in whole seconds, capped in refreshUI at 5999.
     */
    int time99 = 0;
    String gg01 = null;
    String btHrcValue = "0";
    double workout_distance = 0.0;
    double workout_cal = 0.0;

    private ImageView mImageViewStreet = null;
    TextView mTV_TimeNumber = null;
    TextView mTV_DistanceNumber = null;
    TextView mTV_CaloriesNumber = null;
    TextView mTV_SpeedNumber = null;
    TextView mTV_HrNumber = null;
    TextView mTV_HrUnit = null;
    TextView mTV_InclineNumber = null;
    int modei = 2;
    boolean media_paneflag = true;
    boolean mode_paneflag = true;
    int maxPulse = 0;
    int maxLevel = 0;
    boolean bExceptions = false;

    /**
     * Starts the video and then posts updatesb on handler1. This runs when it is posted to handler
     * from the bar_txt1 click.
     */
    Runnable setsb = new Runnable() {
        @Override
        public void run() {
            video.start();
            handler1.post(updatesb);

        }
    };

    private void prepareUI() {
        re1 = (RelativeLayout) findViewById(R.id.re1);
        mImageViewStreet = (ImageView) findViewById(R.id.imageViewStreet);
        mADAltitudeView = (ADAltitudeView) findViewById(R.id.altitudeView01);
        mTV_TimeNumber = (TextView) findViewById(R.id.textView114);
        mTV_DistanceNumber = (TextView) findViewById(R.id.textView133);
        mTV_CaloriesNumber = (TextView) findViewById(R.id.textView135);
        mTV_SpeedNumber = (TextView) findViewById(R.id.textView170);
        mTV_HrNumber = (TextView) findViewById(R.id.textView265);
        mTV_HrUnit = (TextView) findViewById(R.id.textView266);
        mTV_InclineNumber = (TextView) findViewById(R.id.textView272);

        findViewById(R.id.relirh04).setVisibility(View.VISIBLE);
        findViewById(R.id.relirh02).setVisibility(View.GONE);
        findViewById(R.id.ibmode).setVisibility(View.GONE);
        findViewById(R.id.relirh01).setVisibility(View.GONE);
        findViewById(R.id.rlv001).setVisibility(View.GONE);

        information_down = findViewById(R.id.information_down);
        media = findViewById(R.id.media);
        img = (ImageView) findViewById(R.id.img);
        bar_txt2 = (TextView) findViewById(R.id.bar_txt2);
        bar_txt1 = (TextView) findViewById(R.id.bar_txt1);
        bar_txt3 = (TextView) findViewById(R.id.bar_txt3);//模式

        bar_txt1.setBackgroundResource(R.drawable.aaa14);
        bar_txt2.setBackgroundColor(Color.parseColor("#243134"));
        bar_txt3.setBackgroundResource(R.drawable.aaa14_1);


        bar_txt1.setOnTouchListener(downtsp);
        bar_txt1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only when cgWeb is 1 does opening the media pane start playback. playpause is
                // static, so the value is shared across every instance of this activity.
                if (cgWeb == 1) {
                    playpause = 1;
                    handler.post(setsb);
                    play.setImageResource(R.drawable.ic_pause_dark);
                }
                re1.setVisibility(View.VISIBLE);

                bar_txt1.setBackgroundResource(R.drawable.aaa13);
                bar_txt2.setBackgroundColor(Color.parseColor("#707070"));
                bar_txt3.setBackgroundResource(R.drawable.aaa14_1);
                findViewById(R.id.information_up).setVisibility(View.GONE);
                findViewById(R.id.information_down).setVisibility(View.GONE);
                findViewById(R.id.mapmode).setVisibility(View.GONE);

                if (media_paneflag) {
                    media_paneflag = false;
                    img.setBackgroundColor(Color.parseColor("#000000"));
                    media.setVisibility(View.VISIBLE);

                    mode_pane.setVisibility(View.GONE);
                    mode_paneflag = true;
                    if (modei == 2) {
                        information_down.setVisibility(View.GONE);
                        // Resets modei so the next press on bar_txt2 starts its cycle from step 0.
                        modei = 0;
                    }
                } else {

                    modei = 0;
                    media_paneflag = true;
                    media.setVisibility(View.VISIBLE);
                }
            }
        });
        findViewById(R.id.bar_imgq1).setEnabled(false);
        bar_txt2.setOnTouchListener(downtsp);

        bar_txt2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only this media value cycles the display modes through modei 0, 1, 2 and 3. Each
                // case sets up the view for that step, and modei then moves on to the next.
                if (whichMedia == 19333) {
                    // Cycles through the display modes
                    switch (modei) {
                        case 0:
                            findViewById(R.id.mapmode).setVisibility(View.GONE);
                            sport_data_pane.setVisibility(View.GONE);
                            findViewById(R.id.information_down).setVisibility(View.GONE);
                            findViewById(R.id.progressrl01).setVisibility(View.GONE);
                            findViewById(R.id.txt5).setBackgroundResource(R.drawable.aaa14);
                            findViewById(R.id.textView111).setBackgroundResource(R.drawable.aaa13);
                            findViewById(R.id.textView113).setBackgroundResource(R.drawable.aaa14_1);
                            findViewById(R.id.textView112).setBackgroundColor(Color.parseColor("#707070"));
                            break;
                        case 1:
                            sport_data_pane.setVisibility(View.VISIBLE);
                            findViewById(R.id.textView111).setBackgroundResource(R.drawable.aaa14);
                            findViewById(R.id.textView112).setBackgroundResource(R.drawable.aaa14);
                            findViewById(R.id.textView113).setBackgroundResource(R.drawable.aaa14);
                            findViewById(R.id.txt5).setBackgroundResource(R.drawable.aaa13_1);
                            findViewById(R.id.textView111).setEnabled(true);
                            findViewById(R.id.textView113).setEnabled(true);
                            findViewById(R.id.textView112).setEnabled(true);


                            findViewById(R.id.progressrl01).setVisibility(View.VISIBLE);
                            break;
                        case 2:
                            findViewById(R.id.mapmode).setVisibility(View.INVISIBLE);
                            findViewById(R.id.information_down).setVisibility(View.VISIBLE);
                            break;

                        case 3:
                            findViewById(R.id.mapmode).setVisibility(View.VISIBLE);
                            findViewById(R.id.information_down).setVisibility(View.INVISIBLE);
                            // Resets modei to 0 and returns, so the increment below is skipped and
                            // the cycle restarts at case 0.
                            modei = 0;
                            return;
                    }
                    modei++;
                } else {
                    if (whichMedia == 0) {
                        playpause = 0;
                        videoView2.pause();
                        handler.removeCallbacks(updatesb);
                        play.setImageResource(R.drawable.ic_play_dark);
                    }
                    re1.setVisibility(View.GONE);
                    bar_txt1.setBackgroundResource(R.drawable.aaa13);
                    bar_txt2.setBackgroundColor(Color.parseColor("#707070"));
                    bar_txt3.setBackgroundResource(R.drawable.aaa13_1);
                    bar_txt3.setBackgroundResource(R.drawable.aaa13_1);

                    media.setVisibility(View.GONE);
                    mode_pane.setVisibility(View.GONE);
                    mode_paneflag = true;
                    // In this branch modei cycles 0, 1, 2. Step 2 resets to 0 and returns early,
                    // for the same reason as the cycle above.
                    if (modei == 0) {

                        img.setBackgroundColor(Color.parseColor("#000000"));
                        sport_data_pane.setVisibility(View.VISIBLE);
                    } else if (modei == 1) {
                        img.setBackgroundColor(Color.parseColor("#000000"));
                        information_down.setVisibility(View.VISIBLE);
                        if (!media_paneflag) {
                            media_paneflag = true;

                        }
                    } else if (modei == 2) {

                        if (media_paneflag) {
                            img.setBackgroundColor(Color.TRANSPARENT);
                        }
                        sport_data_pane.setVisibility(View.GONE);
                        information_down.setVisibility(View.GONE);
                        // Returns so modei stays 0 instead of being incremented to 1.
                        modei = 0;
                        return;
                    }
                    modei++;
                }
            }
        });

        bar_txt3.setOnTouchListener(downtsp);
        bar_txt3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (whichMedia == 0) {
                    playpause = 0;
                    videoView2.pause();
                    handler.removeCallbacks(updatesb);
                    play.setImageResource(R.drawable.ic_play_dark);
                }
                re1.setVisibility(View.GONE);
                bar_txt1.setBackgroundResource(R.drawable.aaa14);
                bar_txt2.setBackgroundColor(Color.parseColor("#707070"));
                bar_txt3.setBackgroundResource(R.drawable.aaa13_1);
                if (mode_paneflag) {
                    mode_pane.setVisibility(View.VISIBLE);
                    mode_paneflag = false;
                    img.setBackgroundColor(Color.TRANSPARENT);
                    sport_data_pane.setVisibility(View.GONE);
                    information_down.setVisibility(View.GONE);
                    // Opening the mode pane hides the data panes and the media view and resets
                    // modei, so the other bars start again from their first step.
                    modei = 0;
                    media_paneflag = true;
                    media.setVisibility(View.GONE);
                } else {
                    mode_pane.setVisibility(View.GONE);
                    mode_paneflag = true;
                }
            }
        });


        mTV_TimeNumber.setText("0:0");
        mTV_DistanceNumber.setText("0");
        mTV_CaloriesNumber.setText("0");
        mTV_SpeedNumber.setText("0");
        mTV_HrNumber.setText("0");
        mTV_HrUnit.setText("BMP");
        mTV_InclineNumber.setText("0");

        //Place list view
        mPlaceListView = (ListView) findViewById(R.id.listviewPlace);
        // The adapter holds the mPlaces list itself. The keys "placeName" and "placeDescription"
        // fill text1 and text2 of each row.
        mSimpleAdapter = new SimpleAdapter(this, mPlaces, android.R.layout.simple_list_item_2,
                new String[]{"placeName", "placeDescription"},
                new int[]{android.R.id.text1, android.R.id.text2});
        mPlaceListView.setAdapter(mSimpleAdapter);
        mPlaceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
                Map<String, String> place = mPlaces.get(position);
                mPlaceListView.setVisibility(View.INVISIBLE);
                String s = place.get("reference");
                // This looks up lm by row id, not by the map from mPlaces. SimpleAdapter reports
                // position as the id, so lm must stay parallel to mPlaces, with the same order and
                // length.
                moveToLocation(lm.get((int) id), 18);
            }
        });

    }

    private void refreshUI() {
        // Nothing is refreshed, and no statistics are gathered, until training has started.
        if (bTrainingStarted) {
            // Status values 2 and 3 skip the readiness check. The check also stops once
            // bExceptions is set.
            if (ADSportData.StatusIR != 2 && ADSportData.StatusIR != 3) {
                if (!bExceptions) {
                    // Equipment is ready!
                    if (ADSportData.StatusIR == 1 && ADSportData.StatusRest == 1) {
                        // Polling stops before the load status request is sent with argument 2.
                        mFuctionHandler.stopCheckSportData();
                        mFuctionHandler.checkSportDataLoadStatus((byte) 2);
                    }
                }
            }
            // 5999 seconds is 99:59, the largest time shown
            if (time99 == 5999) {
                if (isTime99 == false) {
                    time99Handler = new Handler();
                    time99Handler.post(runnableTime99);
                    isTime99 = true;
                }
            } else {
                if (time99 < 5999) {
                    // Pads both fields to two digits, so 5 minutes 7 seconds shows "05:07".
                    gg01 = String.format("%02d:%02d", ADSportData.TimeMinute, ADSportData.TimeSecond);
                    mTV_TimeNumber.setText(gg01);
                    mTimeMinute = ADSportData.TimeMinute;
                    mTimeSecond = ADSportData.TimeSecond;
                    // For example, 99:59 gives 99 * 60 + 59 = 5999, which switches to the capped
                    // branch on the next refresh.
                    time99 = mTimeMinute * 60 + mTimeSecond;
                }
            }
            // The same "view_km" setting chooses the unit for both distance and speed, so they
            // always switch together.
            String changkm = change.changempUnit(settings.getInt("view_km", 0),
                    String.format("%.2f", ADSportData.Distance));
            mTV_DistanceNumber.setText(changkm);

            String changcal = change.changempUnit2(settings.getInt("view_cal", 0), String.valueOf(ADSportData.Calories));
            mTV_CaloriesNumber.setText(changcal);
            String changespeedUnit = change.changespeedUnit(settings.getInt("view_km", 0),
                    String.format("%.2f", ADSportData.Speed));
            mTV_SpeedNumber.setText(changespeedUnit);
            if (settings.getBoolean("isHRCBt", false)) {
                // btHrcValue must hold a parseable number or parseFloat throws. A Bluetooth
                // reading of 0 falls back to the console pulse. The same fallback is repeated
                // below for the statistics, so keep both copies in step.
                float fbtHrcPulse = Float.parseFloat(btHrcValue);
                int btHrcPulse = (int) fbtHrcPulse;
                if (btHrcPulse == 0) {
                    btHrcPulse = ADSportData.Pulse;
                }
                mTV_HrNumber.setText("" + btHrcPulse);
            } else {
                mTV_HrNumber.setText("" + ADSportData.Pulse);
            }
            // Keeps the latest console calories and distance in these fields, outside the text
            // views.
            workout_cal = ADSportData.Calories;
            workout_distance = ADSportData.Distance;
            mTV_InclineNumber.setText("" + ADSportData.Incline);

            // The distance and target are shown to one decimal followed by the literal suffix. For
            // example, 2.36 and 5 give "2.4/5.0".
            mTextViewBarDistance.setText(String.format("%.1f/%.1f%s", ADSportData.Distance, mTargetDistance, "785"));

            float newDistance = (float) baoliu(ADSportData.Distance, 2);

            // mCurrentDistance starts at -1, so the first refresh moves the runner for any
            // non-negative value from baoliu. After that, the map, runner and UpdateUI are only
            // redrawn when that value changes, not on every refresh.
            if (mCurrentDistance != newDistance) {
                //move runner on the route
                mMapUtility.setInclineDot(ADSportData.Distance);
                mCurrentDistance = newDistance;
                updateRunnerLocation((float) ADSportData.Distance);
                UpdateUI();
            }
            if (ADSportData.Speed > 0) {
                countSpeedNumber++;
                sumSpeedNumber += ADSportData.Speed;
                double dg = (double) sumSpeedNumber / (double) countSpeedNumber;
                // Truncates rather than rounds to two decimals. For example, a sum of 25.0 over 3
                // samples gives 8.3333, then 833.33, then 833, so the average is 8.33. Samples
                // with zero speed are never counted, so stops do not pull the average down.
                avgSpeedNumber = (int) (dg * 100) / 100.0;
                if (ADSportData.Speed > maxSpeed) {
                    // The raw speed is compared with the truncated stored maximum, so a later
                    // speed of 8.335 against a stored 8.33 still updates it, storing 8.33 again.
                    maxSpeed = (int) (ADSportData.Speed * 100) / 100.0;
                }
            }
            if (settings.getBoolean("isHRCBt", false)) {
                float fbtHrcPulse = Float.parseFloat(btHrcValue);
                int btHrcPulse = (int) fbtHrcPulse;
                if (btHrcPulse == 0) {
                    btHrcPulse = ADSportData.Pulse;
                }
                if (btHrcPulse > 0) {
                    countPulse++;
                    sumPulse += btHrcPulse;
                    double dg = (double) sumPulse / (double) countPulse;
                    // The average is cast to int, so 250 over 3 samples shows 83. Only readings
                    // above 0 are counted.
                    avgPulse = (int) dg;
                    if (btHrcPulse > maxPulse) {
                        maxPulse = btHrcPulse;
                    }

                }
            } else {
                if (ADSportData.Pulse > 0) {
                    countPulse++;
                    sumPulse += ADSportData.Pulse;
                    double dg = (double) sumPulse / (double) countPulse;
                    avgPulse = (int) dg;
                    if (ADSportData.Pulse > maxPulse) {
                        maxPulse = ADSportData.Pulse;
                    }

                }
            }
            // Only inclines above 0 count toward the average and maximum level. The average is
            // truncated to an int.
            if (ADSportData.Incline > 0) {
                countLevel++;
                sumLevel += ADSportData.Incline;
                double dg = (double) sumLevel / (double) countLevel;
                avgLevel = (int) dg;
                if (ADSportData.Incline > maxLevel) {
                    maxLevel = ADSportData.Incline;
                }
            }

        }
    }

}
