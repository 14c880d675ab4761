/*
 * Shows the summary of a finished workout passed in through intent extras, grades it with a letter
 * chosen from the stored gender, the meter type, the duration and the average speed, uploads it,
 * and offers to share a link built from the results. onCreate reads the extras and preferences,
 * fills the views and computes the grade, then starts MyAsyncTask. When that task completes it
 * starts DeviceRecordTask and sets reif, the encoded record id that every share link appends. The
 * share dialogs, the favourite-route dialog behind button18 and AddMyF all read route data kept in
 * the "GIYU" preferences, and leaving through home or back clears that route data. An
 * accelerometer listener, registered in onResume and removed in onPause, switches orientation, and
 * a repeating Handler runnable re-hides the system bars on screens whose diagonal is between 6.5
 * and 8.5 inches.
 */
package quaveza.giant.com.joroto.AIRBIKE;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import quaveza.giant.com.joroto.ADApplication;
import quaveza.giant.com.joroto.IRunningComponent.ADDeviceListActivity;
import quaveza.giant.com.joroto.MainActivity;
import quaveza.giant.com.joroto.R;
import quaveza.giant.com.joroto.change;

import com.facebook.FacebookSdk;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.issc.Bluebit;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Result screen for one workout; it implements SensorEventListener only so onSensorChanged can
 * pick the screen orientation from accelerometer readings while the activity is resumed.
 */
public class Activity_sportresult_airbike extends AppCompatActivity implements SensorEventListener {
    /**
     * Views filled once in onCreate; textView106 holds the grade letter, which is read back later
     * as levelStr in every share link, and textView457 shows the time range extra.
     */
    TextView textView459, textView461, textView463, textView290, textView467, textView470, textView199, textView205, textView259, textView261, textView274, textView106, textView462, textView464, textView292, textView204, textView200, tv1,textView457;
    /**
     * Raw result strings as they arrived in the intent extras, kept unconverted so MyAsyncTask
     * uploads the original values while the views show unit-converted text; textView465string is
     * the average speed, which is shown in textView290.
     */
    String textView459string, textView461string, textView463string, textView465string, textView467string, textView470string, textView199string, textView205string, textView259string, textView261string, textView274string;
    Button button18;
    ImageView bar_img2, bar_img3, bar_img4, bar_img5, imageView133, imageView134,imageView135, imageView130;
    /**
     * Starts empty and is replaced by MyAsyncTask.onPostExecute with the Base64 form of the
     * prefixed server id; a share made before that task finishes sends an empty id parameter.
     */
    String reif = "";
    /**
     * Filled from the "TimeTimeRange" extra and only displayed in textView457.
     */
    String TimeTimeRange;
    String mName;
    String mId;
    /**
     * Created and registered in initView, which onCreate calls before any click listener can use
     * it in the Weibo share path.
     */
    private IWeiboShareAPI iWeiboShareAPI;

    /**
     * Replaced by a new Handler in every onResume, so removeCallbacks must run on the old instance
     * before the swap or a runnable chain would survive on it.
     */
    Handler mHandler;
    /**
     * WeChat API created and registered in onCreate; used only by the bar_img4 share path.
     */
    IWXAPI api;
    /**
     * Set to this activity and cast back to Activity when the Facebook share dialog is shown from
     * inside the nested listener.
     */
    Context oc;

    /**
     * "cn" for Chinese with the country CN, otherwise the bare language code of the default
     * locale; sent to the upload and placed in every share link as Lang.
     */
    String language;



    /**
     * Average speed parsed from the extra after swapping a comma decimal separator for a dot, so
     * "27,5" becomes 27.5; only used for the grade.
     */
    float speed;
    /**
     * Workout length derived from the "MM:SS" time string as minutes times 60 plus seconds;
     * compared against 30 and 60 for grading and uploaded as durationSecond.
     */
    int time;
    /**
     * Unit choices copied from preferences at the end of onCreate and placed into share links as
     * mpUnit and mpUnit2; 0 means the metric strings are shown.
     */
    int view_km;
    int view_cal;
    /**
     * Hides the status and navigation bars; with the plain IMMERSIVE flag a user swipe brings the
     * bars back and clears these flags, which is why the runnable reapplies them every 10 seconds.
     */
    private void hideSystemUI() {
        //隐藏导航栏与状态栏，沉浸式全屏
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION     //隐藏Navigation Bar
                        | View.SYSTEM_UI_FLAG_FULLSCREEN       //隐藏状态栏
                        | View.SYSTEM_UI_FLAG_IMMERSIVE         //沉浸式
        );
    }
    /**
     * "Fit_HI_WAY" preferences holding unit choices, gender, login flag, account and client ids,
     * and the per-meter-type device-record marker written by DeviceRecordTask.
     */
    SharedPreferences settings;
    /**
     * "GIYU" preferences read by AddMyF for the route path and map kind; the share paths open the
     * same file again under local names.
     */
    SharedPreferences settings009;
    LinearLayout linearLayoutAll01;
    SensorManager sensorManager;
    RelativeLayout relativeLayoutAvgWatt01,relativeLayoutMaxWatt01,relativeLayoutAvgRpm01,relativeLayoutMaxRpm01;
    /**
     * Map type from the extras, uploaded by MyAsyncTask; the share links take their mapType from
     * the "GIYU" preferences instead.
     */
    String mapType;
    /**
     * Diagonal in inches computed in onCreate; the runnable reads this field, while onResume
     * computes its own local copy without updating it.
     */
    double screenInches;


    /**
     * Rower-related extras; avgTime500 and maxTime500 are parsed as whole seconds only for
     * logging, and all three fall back to "0" together if either parse fails.
     */
    String maxTime500;
    String avgTime500;
    String stroke;



    /**
     * Builds the whole screen in a fixed order: window setup, SDK registration, layout, reading
     * extras, filling views, grading, starting the upload, then wiring the toolbar and share
     * buttons. Grading must come before MyAsyncTask starts because the task uploads the time field
     * set there.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Obtained here so that SetSensor, called from onResume right after onCreate, has a
        // manager to register with.
        sensorManager = (SensorManager) this.getSystemService(SENSOR_SERVICE);



        // The diagonal comes from the real pixel size divided by the physical dpi on each axis;
        // for 1080x1920 at 320 dpi that is 3.375 and 6 inches, giving about 6.88 inches.
        Point point = new Point();
        getWindowManager().getDefaultDisplay().getRealSize(point);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        double x = Math.pow(point.x / dm.xdpi, 2);
        double y = Math.pow(point.y / dm.ydpi, 2); //屏幕尺寸
        // This sets the field that the runnable checks.
        screenInches = Math.sqrt(x + y);
        // The first Handler; onResume removes the runnable from it and replaces it, so at most one
        // 10-second chain is pending.
        mHandler = new Handler();
        //隐藏导航实体键
        if (screenInches > 6.5 && screenInches < 8.5) {
            // Only screens between 6.5 and 8.5 inches get immersive mode; for example 6.88 inches
            // qualifies, while 9.43 inches does not.
            hideSystemUI();
            //沉浸式用
            mHandler.removeCallbacks(runnable); //取消先執行的線程，再執行新的運算。
            mHandler.postDelayed(runnable, 10000); //每10秒重新隐藏导航栏
        }
        // The Facebook SDK is initialised before setContentView so the ShareDialog used later by
        // bar_img2 is ready.
        FacebookSdk.sdkInitialize(getApplicationContext());
        //wechat>>>
        api = WXAPIFactory.createWXAPI(this, ADApplication.WX_APP_ID);
        // Registration with the app id must happen before api.sendReq in the WeChat share path.
        api.registerApp(ADApplication.WX_APP_ID);
        //wechat<<<
        //显示界面
        setContentView(R.layout.activity_sportresult_airbike);

        // The toolbar's title is blanked because the toolbar holds only the icon buttons found
        // through it below.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        //初始化微博分享
        initView();
            // Prefixing with "" turns a null result into the text "null" rather than failing; for
            // zh_TW this stays "zh", and only zh_CN becomes "cn".
            language = "" + Locale.getDefault().getLanguage();
            if(language.equals("zh")) {
                String country = "" + Locale.getDefault().getCountry();
                if (country.equals("CN")) {
                    language = "cn";
                }
            }
        // Stored so the anonymous Facebook listener can reach the activity as a plain Activity.
        oc = this;

        bar_img2 = (ImageView) toolbar.findViewById(R.id.bar_img2);
        bar_img3 = (ImageView) toolbar.findViewById(R.id.bar_img3);
        bar_img4 = (ImageView) toolbar.findViewById(R.id.bar_img4);


        // Both preference files are opened in private mode 0 and kept in fields for the click
        // listeners and the background tasks.
        settings = getSharedPreferences("Fit_HI_WAY", 0);
        settings009 = getSharedPreferences("GIYU", 0);
       getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//屏幕保持常亮状态。


        textView459 = (TextView) findViewById(R.id.textView459);
        textView461 = (TextView) findViewById(R.id.textView461);
        textView463 = (TextView) findViewById(R.id.textView463);
        textView290 = (TextView) findViewById(R.id.textView290);
        textView467 = (TextView) findViewById(R.id.textView467);
        textView470 = (TextView) findViewById(R.id.textView470);
        textView199 = (TextView) findViewById(R.id.textView199);
        textView205 = (TextView) findViewById(R.id.textView205);
        textView259 = (TextView) findViewById(R.id.textView259);
        textView261 = (TextView) findViewById(R.id.textView261);
        textView274 = (TextView) findViewById(R.id.textView274);


        textView106 = (TextView) findViewById(R.id.textView106);
        textView462 = (TextView) findViewById(R.id.textView462);
        textView464 = (TextView) findViewById(R.id.textView464);
        textView292 = (TextView) findViewById(R.id.textView292);
        textView204 = (TextView) findViewById(R.id.textView204);
        textView200 = (TextView) findViewById(R.id.textView200);
        tv1 = (TextView) findViewById(R.id.tv1);


        button18 = (Button) findViewById(R.id.button18);


        imageView133 = (ImageView) findViewById(R.id.imageView133);
        imageView134 = (ImageView) findViewById(R.id.imageView134);
        imageView135 = (ImageView) findViewById(R.id.imageView135);
        imageView130 = (ImageView) findViewById(R.id.imageViewmap);
        bar_img5 = (ImageView) findViewById(R.id.bar_img5);
        textView457 = (TextView) findViewById(R.id.textView457);

        // Every read below assumes the launching intent carried extras; getExtras returning null
        // would make the first getString call fail and stop onCreate.
        Bundle bundle = this.getIntent().getExtras();


        //結果資料
        TopDefauut = bundle.getString("TopDefauut");
        // mpsid and startTime are uploaded by MyAsyncTask, and TopDefauut is stored without
        // further use here.
        mapType = bundle.getString("mapType");
        mpsid = bundle.getString("mpsid");
        TimeTimeRange = bundle.getString("TimeTimeRange");
        startTime = bundle.getString("startTime");


        // TimeNumber must have the form "MM:SS" because the time calculation below reads the first
        // two characters and everything after the third.
        textView459string = bundle.getString("TimeNumber");
        textView461string = bundle.getString("DistanceNumber");
        textView463string = bundle.getString("CaloriesNumber");
        textView465string = bundle.getString("avgSpeedNumber");
        textView467string = bundle.getString("avgPulse");
        try {
            // A missing key yields null from getString rather than an exception, so these values
            // may reach the views and the upload as null.
            textView199string = bundle.getString("maxSpeed");
        } catch (Exception e) {
            textView199string = "0";
        }
        try {
            textView205string = bundle.getString("avgRpm");
        } catch (Exception e) {
            textView205string = "0";
        }
        try {
            textView259string = bundle.getString("maxRpm");
        } catch (Exception e) {
            textView259string = "0";
        }
        try {
            textView470string = bundle.getString("maxPulse");
        } catch (Exception e) {
            textView470string = "0";
        }

        try {
            // Integer.parseInt throws on null or non-numeric text; any such failure resets all
            // three values, including stroke even when it was read, to "0". For "125" the log
            // shows 2 minutes 5 seconds.
            avgTime500 = bundle.getString("avgTime500");
            maxTime500 = bundle.getString("maxTime500");
            stroke = bundle.getString("stroke");
            Log.e("划船器數值", "avgTime500:"+Integer.parseInt(avgTime500)/60+"分"+Integer.parseInt(avgTime500)%60+"秒");
            Log.e("划船器數值", "maxTime500:"+Integer.parseInt(maxTime500)/60+"分"+Integer.parseInt(maxTime500)%60+"秒");
            Log.e("划船器數值", "stroke:"+stroke+"次");
        } catch (Exception e) {
            avgTime500 = "0";
            maxTime500 = "0";
            stroke = "0";
        }


        // When the launching screen ran in map mode, the route image replaces the normal map
        // block.
        mapmodeflag = bundle.getBoolean("mapmode", false);
        textView457.setText(TimeTimeRange);

        if(mapmodeflag) {

            View llymap = findViewById(R.id.llymap);
            llymap.setVisibility(View.GONE);
            View mapmodeview = findViewById(R.id.mapmodeview);
            mapmodeview.setVisibility(View.VISIBLE);
            imageView130.setVisibility(View.VISIBLE);

            // The "image" extra must be present in map mode, since its length is read directly;
            // the decoded bitmap is kept in bmp.
            byte[] b = bundle.getByteArray("image");
            bmp = BitmapFactory.decodeByteArray(b, 0, b.length);
            imageView130.setImageBitmap(bmp);


            try {
                // The bitmap is also saved to the device image store and its Uri kept in bmpUri; a
                // failure here only prints the stack trace and leaves bmpUri null.
                String pathofBmp = MediaStore.Images.Media.insertImage(getContentResolver(), bmp, "titleqwe", null);
                bmpUri = Uri.parse(pathofBmp);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }


        // view_km 0 selects the metric distance and speed labels, any other value the imperial
        // ones; both speed label views follow the same choice.
        if (settings.getInt("view_km", 0) == 0) {
            textView462.setText(getResources().getString(R.string.mapmode_execution_1b_txt8));
            textView292.setText(getResources().getString(R.string.sportresult_txt6));
            textView200.setText(getResources().getString(R.string.sportresult_txt6));
        } else {
            textView462.setText(getResources().getString(R.string.distance_imperial_unit));
            textView292.setText(getResources().getString(R.string.speed_imperial_unit));
            textView200.setText(getResources().getString(R.string.speed_imperial_unit));
        }

        // view_cal 0 selects the first calorie label pair, any other value the alternative pair
        // from the system settings strings.
        if (settings.getInt("view_cal", 0) == 0) {
            textView464.setText(getResources().getString(R.string.mapmode_execution_1b_txt9));
            tv1.setText(getResources().getString(R.string.mapmode_execution_1b_txt3));
        } else {
            textView464.setText(getResources().getString(R.string.systemset_txt18));
            tv1.setText(getResources().getString(R.string.systemset_txt17));
        }



        // Time and RPM values are shown exactly as received, with no unit conversion.
        textView459.setText(textView459string);
        textView205.setText(textView205string);
        textView259.setText(textView259string);

        // Distance, calories and both speeds go through the change helpers with the stored unit
        // flag, so the views show converted text while the raw strings are kept for the upload.
        String changkm = change.changempUnit(settings.getInt("view_km", 0), textView461string);
        textView461.setText(changkm);
        String changcal = change.changempUnit2(settings.getInt("view_cal", 0), textView463string);
        textView463.setText(changcal);
        String changespeedUnit = change.changespeedUnit(settings.getInt("view_km", 0), textView465string);
        textView290.setText(changespeedUnit);
        String changespeedUnit2 = change.changespeedUnit(settings.getInt("view_km", 0), textView199string);
        textView199.setText(changespeedUnit2);
        textView467.setText(textView467string);
        textView470.setText(textView470string);

        relativeLayoutAvgRpm01 = (RelativeLayout) findViewById(R.id.relativeLayoutAvgRpm01);
        relativeLayoutMaxRpm01 = (RelativeLayout) findViewById(R.id.relativeLayoutMaxRpm01);
        relativeLayoutAvgWatt01 = (RelativeLayout) findViewById(R.id.relativeLayoutAvgWatt01);
        relativeLayoutMaxWatt01 = (RelativeLayout) findViewById(R.id.relativeLayoutMaxWatt01);

        linearLayoutAll01 = (LinearLayout) findViewById(R.id.linearLayoutAll01);
        // Meter type from MainActivity decides which rows are visible: types 1, 3 and 4 read and
        // show watt values, type 0 hides the watt rows, and type 2 hides both RPM and watt rows.
        if (MainActivity.metertype == 1 ) {
            //iC
            imageView134.setVisibility(View.GONE);
            //全顯示
            linearLayoutAll01.setVisibility(View.VISIBLE);


            // For meter types 0 and 2 the two watt strings are never assigned, so MyAsyncTask
            // uploads them as null.
            textView261string = bundle.getString("avgWATT");
            textView261.setText(textView261string);

            try {
                textView274string = bundle.getString("maxWatt");
            } catch (Exception e) {
                textView274string = "0";
            }

            textView274.setText(textView274string);




        } else if (MainActivity.metertype == 0 ) {
            //iB
            //隱藏WATT欄位
            relativeLayoutAvgWatt01.setVisibility(View.GONE);
            // Type 0 hides both watt rows and imageView133 but keeps the RPM rows.
            relativeLayoutMaxWatt01.setVisibility(View.GONE);
            imageView133.setVisibility(View.GONE);
            //全顯示
            linearLayoutAll01.setVisibility(View.VISIBLE);
        } else if (MainActivity.metertype == 2) {
            //r
            //隱藏RPM欄位
            relativeLayoutAvgRpm01.setVisibility(View.GONE);
            // Type 2 hides the RPM and watt rows and imageView135, and unlike the other branches
            // it does not set linearLayoutAll01 visible here.
            relativeLayoutMaxRpm01.setVisibility(View.GONE);
            //隱藏WATT欄位
            relativeLayoutAvgWatt01.setVisibility(View.GONE);
            relativeLayoutMaxWatt01.setVisibility(View.GONE);
            imageView135.setVisibility(View.GONE);
        } else if (MainActivity.metertype == 3) {
            //Rower
            imageView134.setVisibility(View.GONE);
            //全顯示
            linearLayoutAll01.setVisibility(View.VISIBLE);


            // Type 3 shows watt values like type 1 and hides imageView134.
            textView261string = bundle.getString("avgWATT");
            textView261.setText(textView261string);

            try {
                textView274string = bundle.getString("maxWatt");
            } catch (Exception e) {
                textView274string = "0";
            }

            textView274.setText(textView274string);
        }else if (MainActivity.metertype ==  4){

            //全顯示
            linearLayoutAll01.setVisibility(View.VISIBLE);


            // Type 4 shows every row and reads both watt values without hiding any image.
            textView261string = bundle.getString("avgWATT");
            textView261.setText(textView261string);

            try {
                textView274string = bundle.getString("maxWatt");
            } catch (Exception e) {
                textView274string = "0";
            }

            textView274.setText(textView274string);
        }

        // For "05:30" this gives 5 * 60 + 30 = 330; a string shorter than four characters or with
        // non-digits in those positions throws and stops onCreate.
        time = Integer.parseInt(textView459string.substring(0, 2)) * 60 + Integer.parseInt(textView459string.substring(3));
        // Decimal commas from locales such as German are replaced first, so "24,8" parses as 24.8.
        speed = Float.parseFloat(textView465string.replace(",","."));
        //依性別、設備、運動時間與平均速度評等
        if (settings.getString("gender", "").equals("1")) {
            // Gender "1" uses one threshold table per meter type and time band; the grade rises
            // from C through B, A and S to SS as speed passes each bound. Meter types 3 and 4
            // match no case, so textView106 keeps its layout text.
            switch (MainActivity.metertype) {
                case 0:
                    // Each band is inclusive at its upper bound: with time 20 and speed 30.0 the
                    // check 25 < speed <= 30 matches and gives "B", while 30.1 gives "A".
                    if (time <= 30) {
                        if (speed <= 25) {
                            textView106.setText("C");
                        } else if (25 < speed && speed <= 30) {
                            textView106.setText("B");
                        } else if (30 < speed && speed <= 35) {
                            textView106.setText("A");
                        } else if (35 < speed && speed <= 40) {
                            textView106.setText("S");
                        } else if (40 < speed) {
                            textView106.setText("SS");
                        }
                    } else if (30 < time && time <= 60) {
                        if (speed <= 25) {
                            textView106.setText("C");
                        } else if (25 < speed && speed <= 28) {
                            textView106.setText("B");
                        } else if (28 < speed && speed <= 33) {
                            textView106.setText("A");
                        } else if (33 < speed && speed <= 35) {
                            textView106.setText("S");
                        } else if (35 < speed) {
                            textView106.setText("SS");
                        }
                    } else if (60 < time) {
                        // Longer workouts use lower bounds; with time 330 and speed 27.5 the check
                        // 26 < speed <= 28 gives "A" for meter type 0.
                        if (speed <= 24) {
                            textView106.setText("C");
                        } else if (24 < speed && speed <= 26) {
                            textView106.setText("B");
                        } else if (26 < speed && speed <= 28) {
                            textView106.setText("A");
                        } else if (28 < speed && speed <= 30) {
                            textView106.setText("S");
                        } else if (30 < speed) {
                            textView106.setText("SS");
                        }
                    }
                    break;
                // Meter type 1 uses its own bounds, lowering from 25/28/33/35 for short workouts
                // to 18/23/25/28 for those above 60.
                case 1:
                    if (time <= 30) {
                        if (speed <= 25) {
                            textView106.setText("C");
                        } else if (25 < speed && speed <= 28) {
                            textView106.setText("B");
                        } else if (28 < speed && speed <= 33) {
                            textView106.setText("A");
                        } else if (33 < speed && speed <= 35) {
                            textView106.setText("S");
                        } else if (35 < speed) {
                            textView106.setText("SS");
                        }
                    } else if (30 < time && time <= 60) {
                        if (speed <= 23) {
                            textView106.setText("C");
                        } else if (23 < speed && speed <= 25) {
                            textView106.setText("B");
                        } else if (25 < speed && speed <= 28) {
                            textView106.setText("A");
                        } else if (28 < speed && speed <= 33) {
                            textView106.setText("S");
                        } else if (33 < speed) {
                            textView106.setText("SS");
                        }
                    } else if (60 < time) {
                        if (speed <= 18) {
                            textView106.setText("C");
                        } else if (18 < speed && speed <= 23) {
                            textView106.setText("B");
                        } else if (23 < speed && speed <= 25) {
                            textView106.setText("A");
                        } else if (25 < speed && speed <= 28) {
                            textView106.setText("S");
                        } else if (28 < speed) {
                            textView106.setText("SS");
                        }
                    }
                    break;
                // Meter type 2 uses the smallest bounds, starting at 14 for short workouts; for
                // example time 45 and speed 16.5 gives "A".
                case 2:
                    if (time <= 30) {
                        if (speed <= 14) {
                            textView106.setText("C");
                        } else if (14 < speed && speed <= 16) {
                            textView106.setText("B");
                        } else if (16 < speed && speed <= 18) {
                            textView106.setText("A");
                        } else if (18 < speed && speed <= 20) {
                            textView106.setText("S");
                        } else if (20 < speed) {
                            textView106.setText("SS");
                        }
                    } else if (30 < time && time <= 60) {
                        if (speed <= 13) {
                            textView106.setText("C");
                        } else if (13 < speed && speed <= 15) {
                            textView106.setText("B");
                        } else if (15 < speed && speed <= 17) {
                            textView106.setText("A");
                        } else if (17 < speed && speed <= 20) {
                            textView106.setText("S");
                        } else if (20 < speed) {
                            textView106.setText("SS");
                        }
                    } else if (60 < time) {
                        if (speed <= 12) {
                            textView106.setText("C");
                        } else if (12 < speed && speed <= 15) {
                            textView106.setText("B");
                        } else if (15 < speed && speed <= 17) {
                            textView106.setText("A");
                        } else if (17 < speed && speed <= 20) {
                            textView106.setText("S");
                        } else if (20 < speed) {
                            textView106.setText("SS");
                        }
                    }
                    break;
            }
        } else {
            // Any gender value other than "1", including the empty default, uses this second table
            // set.
            switch (MainActivity.metertype) {
                case 0:
                    if (time <= 30) {
                        if (speed <= 23) {
                            textView106.setText("C");
                        } else if (23 < speed && speed <= 27) {
                            textView106.setText("B");
                        } else if (27 < speed && speed <= 30) {
                            textView106.setText("A");
                        } else if (30 < speed && speed <= 35) {
                            textView106.setText("S");
                        } else if (35 < speed) {
                            textView106.setText("SS");
                        }
                    } else if (30 < time && time <= 60) {
                        if (speed <= 23) {
                            textView106.setText("C");
                        } else if (23 < speed && speed <= 26) {
                            textView106.setText("B");
                        } else if (26 < speed && speed <= 28) {
                            textView106.setText("A");
                        } else if (28 < speed && speed <= 30) {
                            textView106.setText("S");
                        } else if (30 < speed) {
                            textView106.setText("SS");
                        }
                    } else if (60 < time) {
                        if (speed <= 22) {
                            textView106.setText("C");
                        } else if (22 < speed && speed <= 24) {
                            textView106.setText("B");
                        } else if (24 < speed && speed <= 26) {
                            textView106.setText("A");
                        } else if (26 < speed && speed <= 27) {
                            textView106.setText("S");
                        } else if (27 < speed) {
                            textView106.setText("SS");
                        }
                    }
                    break;
                // For meter types 1 and 2 in this set all three time bands share the bounds 25,
                // 30, 35 and 40, so only speed affects the grade.
                case 1:
                    if (time <= 30) {
                        if (speed <= 25) {
                            textView106.setText("C");
                        } else if (25 < speed && speed <= 30) {
                            textView106.setText("B");
                        } else if (30 < speed && speed <= 35) {
                            textView106.setText("A");
                        } else if (35 < speed && speed <= 40) {
                            textView106.setText("S");
                        } else if (40 < speed) {
                            textView106.setText("SS");
                        }
                    } else if (30 < time && time <= 60) {
                        if (speed <= 25) {
                            textView106.setText("C");
                        } else if (25 < speed && speed <= 30) {
                            textView106.setText("B");
                        } else if (30 < speed && speed <= 35) {
                            textView106.setText("A");
                        } else if (35 < speed && speed <= 40) {
                            textView106.setText("S");
                        } else if (40 < speed) {
                            textView106.setText("SS");
                        }
                    } else if (60 < time) {
                        if (speed <= 25) {
                            textView106.setText("C");
                        } else if (25 < speed && speed <= 30) {
                            textView106.setText("B");
                        } else if (30 < speed && speed <= 35) {
                            textView106.setText("A");
                        } else if (35 < speed && speed <= 40) {
                            textView106.setText("S");
                        } else if (40 < speed) {
                            textView106.setText("SS");
                        }
                    }
                    break;
                case 2:
                    if (time <= 30) {
                        if (speed <= 25) {
                            textView106.setText("C");
                        } else if (25 < speed && speed <= 30) {
                            textView106.setText("B");
                        } else if (30 < speed && speed <= 35) {
                            textView106.setText("A");
                        } else if (35 < speed && speed <= 40) {
                            textView106.setText("S");
                        } else if (40 < speed) {
                            textView106.setText("SS");
                        }
                    } else if (30 < time && time <= 60) {
                        if (speed <= 25) {
                            textView106.setText("C");
                        } else if (25 < speed && speed <= 30) {
                            textView106.setText("B");
                        } else if (30 < speed && speed <= 35) {
                            textView106.setText("A");
                        } else if (35 < speed && speed <= 40) {
                            textView106.setText("S");
                        } else if (40 < speed) {
                            textView106.setText("SS");
                        }
                    } else if (60 < time) {
                        if (speed <= 25) {
                            textView106.setText("C");
                        } else if (25 < speed && speed <= 30) {
                            textView106.setText("B");
                        } else if (30 < speed && speed <= 35) {
                            textView106.setText("A");
                        } else if (35 < speed && speed <= 40) {
                            textView106.setText("S");
                        } else if (40 < speed) {
                            textView106.setText("SS");
                        }
                    }
                    break;
            }
        }

        // Started only after grading, because the upload reads time and the raw strings set above;
        // its completion also starts DeviceRecordTask and fills reif.
        MyAsyncTask ayt = new MyAsyncTask();
        ayt.execute();
        // The home icon closes the screen and empties the saved route path so a later result
        // screen starts without it.
        ImageView home = (ImageView) toolbar.findViewById(R.id.bar_img1);


        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity_sportresult_airbike.this.finish();
                // The route is cleared after finish is requested; the commit still runs because
                // finish only schedules the activity's end.
                SharedPreferences settings = getSharedPreferences("GIYU", 0);

                settings.edit().putString("routePathString", "").commit();
            }
        });
        // Tablets start in user landscape and phones in sensor portrait; onSensorChanged may
        // change this afterwards.
        if (ADApplication.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
        }else{
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

        }

        // On API 21 and later the system-bar background flag is set so the status bar colour
        // applies, and the bar is made black.
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(Color.parseColor("#000000"));
        }


        // button18 appears only when the previous screen set routemode01flag; the flag is reset to
        // false right away, so the button shows on this one result screen only.
        SharedPreferences settings0800 = getSharedPreferences("GIYU", 0);
        if(settings0800.getBoolean("routemode01flag",false) == true){
            button18.setVisibility(View.VISIBLE);
            button18.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final EditText input = new EditText(Activity_sportresult_airbike.this);
                    input.setText("");
                    // The dialog asks for a favourite name in a plain EditText padded 10 pixels
                    // left and right.
                    final AlertDialog alertDialog = new AlertDialog.Builder(Activity_sportresult_airbike.this).create();
                    alertDialog.setTitle(getString(R.string.workoutFavorAdd));
                    alertDialog.setMessage(getString(R.string.workoutFavorName));
                    alertDialog.setView(input, 10, 0, 10, 0);
                    alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.workoutFavorSend),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // An empty name sends nothing; any other text starts AddMyF
                                    // with that name as its only argument.
                                    if (!input.getText().toString().equals("")) {
                                        new AddMyF().execute(input.getText().toString());
                                    }
                                }
                            });

                    alertDialog.show();
                }
            });
            //一次性的
            settings0800.edit().putBoolean("routemode01flag", false).commit();
        }else{
            button18.setVisibility(View.GONE);
        }

        // The unit flags are read once here, so share links use the settings in effect when the
        // screen was built.
        view_km = settings.getInt("view_km", 0);
        view_cal = settings.getInt("view_cal", 0);
        // The generic share icon hands a text message to the system chooser, so any app that
        // accepts plain text can receive it.
        ImageView moreshare = (ImageView) toolbar.findViewById(R.id.more);
        moreshare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every share path first checks the stored login flag and only shows a toast when
                // the user is not logged in.
                if(!settings.getBoolean("loginflag",false)){
                    Toast.makeText(Activity_sportresult_airbike.this, getResources().getString(R.string.toast_txt3),
                            Toast.LENGTH_SHORT).show();
                }else {
                    final View item = LayoutInflater.from(Activity_sportresult_airbike.this).inflate(R.layout.textinput, null);
                    new AlertDialog.Builder(Activity_sportresult_airbike.this)
                            .setTitle(getString(R.string.workoutShareContent))
                            .setView(item)
                            .setPositiveButton(getString(R.string.sharelink), new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Route path, map type and map kind come from the "GIYU"
                                    // preferences when the user confirms, not from the extras.
                                    SharedPreferences settings080 = getSharedPreferences("GIYU", 0);

                                    EditText editText = (EditText) item.findViewById(R.id.edittext);
                                    // Only the typed text is URL-encoded; route path, map values
                                    // and ids are placed in the query as stored. The typed text is
                                    // put directly before the link with no separator, and the
                                    // whole message is trimmed.
                                    try {
                                        Intent share_intent = new Intent();
                                        share_intent.setAction(Intent.ACTION_SEND);//设置分享行为
                                        share_intent.setType("text/plain");//设置分享内容的类型
                                        share_intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));//添加分享内容标题
                                        share_intent.putExtra(Intent.EXTRA_TITLE, getString(R.string.app_name));//添加分享内容标题
                                        //URLEncoder.encode(URL, "UTF-8"):網址轉碼
                                        share_intent.putExtra(Intent.EXTRA_TEXT, (editText.getText() + "https://www.fitness-vendor.example/00APP/vendor/mobile/fithiway.asp?Lang="+language+"&lnglat=" + settings080.getString("routePathString", "") + "&UserText=" + URLEncoder.encode("" + editText.getText(), "UTF-8") + "&mapType=" + settings080.getString("mapType", "") + "&mapKind=" + settings080.getString("mapKind", "") + "&mpUnit=" + view_km + "&mpUnit2=" + view_cal + "&ClientID=" + settings.getString("clientid", "") + "&MeterId=" + settings.getString("MeterId", "")+ "&levelStr=" + textView106.getText()+ "&id=" + reif).trim());//添加分享内容
                                        // Wrapping in a chooser lets the user pick the target app
                                        // each time; a failure here is silently ignored.
                                        share_intent = Intent.createChooser(share_intent, getString(R.string.workoutShareTo));

                                        startActivity(share_intent);
                                    } catch (Exception e) {

                                    }
                                }
                            }).show();
                }
            }
        });
        // Weibo share: the message text is the typed text plus the result link, and the app logo
        // is attached as the image.
        bar_img5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!settings.getBoolean("loginflag",false)){
                    Toast.makeText(Activity_sportresult_airbike.this, getResources().getString(R.string.toast_txt3),
                            Toast.LENGTH_SHORT).show();
                }else {
                    final View item = LayoutInflater.from(Activity_sportresult_airbike.this).inflate(R.layout.textinput, null);

                    new AlertDialog.Builder(Activity_sportresult_airbike.this)
                            .setTitle(getString(R.string.workoutShareContent))
                            .setView(item)
                            .setPositiveButton(getString(R.string.sharelink), new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    SharedPreferences settings080 = getSharedPreferences("GIYU", 0);

                                    EditText editText = (EditText) item.findViewById(R.id.edittext);
                                    // Starts as the plain typed text, so if building the link
                                    // throws, the message still carries that text.
                                    String weiboMsg = "" + editText.getText();
                                    try {
                                        weiboMsg = editText.getText() + "https://www.fitness-vendor.example/00APP/vendor/mobile/fithiway.asp?Lang="+language+"&lnglat=" + settings080.getString("routePathString", "") + "&UserText=" + URLEncoder.encode("" + editText.getText(), "UTF-8") + "&mapType=" + settings080.getString("mapType", "") + "&mapKind=" + settings080.getString("mapKind", "") + "&mpUnit=" + view_km + "&mpUnit2=" + view_cal + "&ClientID=" + settings.getString("clientid", "") + "&MeterId=" + settings.getString("MeterId", "")+ "&levelStr=" + textView106.getText()+ "&id=" + reif;
                                    } catch (Exception e) {
                                    }
                                    // 1. 初始化微博的分享消息
                                    WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

                                    TextObject textObject = new TextObject();
                                    textObject.text = weiboMsg;
                                    weiboMessage.textObject = textObject;

                                    // 2. 添加分享图片
                                    ImageObject mImageObj = new ImageObject();
                                    // The logo is decoded from resources on each share,
                                    // independent of the map bitmap in bmp.
                                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.logo_03);
                                    mImageObj.setImageObject(bitmap);
                                    weiboMessage.mediaObject = mImageObj;

                                    // 3. 初始化从第三方到微博的消息请求
                                    SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
                                    // The current time in milliseconds serves as the transaction
                                    // id that pairs the request with its response.
                                    request.transaction = String.valueOf(System.currentTimeMillis());
                                    request.multiMessage = weiboMessage;

                                    // 4. 发送请求消息到微博，唤起微博分享界面
                                    iWeiboShareAPI.sendRequest(Activity_sportresult_airbike.this, request);
                                }
                            }).show();
                }
            }
        });

        // Facebook share: the link carries the same query values as the other paths, with UserText
        // placed before lnglat.
        bar_img2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!settings.getBoolean("loginflag",false)){
                    Toast.makeText(Activity_sportresult_airbike.this, getResources().getString(R.string.toast_txt3),
                            Toast.LENGTH_SHORT).show();
                }else {
                    final View item = LayoutInflater.from(Activity_sportresult_airbike.this).inflate(R.layout.textinput, null);

                    new AlertDialog.Builder(Activity_sportresult_airbike.this)
                            .setTitle(getString(R.string.workoutShareContent))
                            .setView(item)
                            .setPositiveButton(getString(R.string.sharelink), new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    SharedPreferences settings080 = getSharedPreferences("GIYU", 0);

                                    EditText editText = (EditText) item.findViewById(R.id.edittext);

                                    try {
                                        // The typed text becomes the content description and the
                                        // app name the title of the link post.
                                        ShareLinkContent.Builder contentBuilder = new ShareLinkContent.Builder();
                                        contentBuilder.setContentDescription("" + editText.getText())
                                                .setContentTitle(getString(R.string.app_name))
                                                .setContentUrl(Uri.parse("https://www.fitness-vendor.example/00APP/vendor/mobile/fithiway.asp?Lang="+language+"" +
                                                        "&UserText=" + URLEncoder.encode("" + editText.getText(), "UTF-8") + "&lnglat=" + settings080.getString("routePathString", "") + "&mapType=" + settings080.getString("mapType", "") + "&mapKind=" + settings080.getString("mapKind", "") + "&mpUnit=" + view_km + "&mpUnit2=" + view_cal + "&ClientID=" + settings.getString("clientid", "") + "&MeterId=" + settings.getString("MeterId", "")+ "&levelStr=" + textView106.getText()+ "&id=" + reif));
                                        ShareLinkContent content = contentBuilder.build();
                                        // The dialog is shown only when ShareDialog reports that
                                        // link content can be shown; otherwise the click does
                                        // nothing.
                                        if (ShareDialog.canShow(ShareLinkContent.class)) {
                                            ShareDialog.show((Activity) oc, content);
                                        }
                                    } catch (Exception e) {

                                    }


                                }
                            }).show();
                }
            }
        });

        // Twitter share: the composer gets the typed text and the result link as a URL.
        bar_img3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!settings.getBoolean("loginflag",false)){
                    Toast.makeText(Activity_sportresult_airbike.this, getResources().getString(R.string.toast_txt3),
                            Toast.LENGTH_SHORT).show();
                }else {
                    final View item = LayoutInflater.from(Activity_sportresult_airbike.this).inflate(R.layout.textinput, null);

                    new AlertDialog.Builder(Activity_sportresult_airbike.this)
                            .setTitle(getString(R.string.workoutShareContent))
                            .setView(item)
                            .setPositiveButton(getString(R.string.sharelink), new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    SharedPreferences settings080 = getSharedPreferences("GIYU", 0);

                                    EditText editText = (EditText) item.findViewById(R.id.edittext);

                                    try {
                                        URL domain = null;
                                        // Built with the same parameters as the other share links,
                                        // with the encoded UserText directly after Lang.
                                        String twitterUrl = "https://www.fitness-vendor.example/00APP/vendor/mobile/fithiway.asp?Lang="+language+"&UserText=" + URLEncoder.encode("" + editText.getText(), "UTF-8") + "&lnglat=" + settings080.getString("routePathString", "") + "&mapType=" + settings080.getString("mapType", "") + "&mapKind=" + settings080.getString("mapKind", "") + "&mpUnit=" + view_km + "&mpUnit2=" + view_cal + "&ClientID=" + settings.getString("clientid", "") + "&MeterId=" + settings.getString("MeterId", "")+ "&levelStr=" + textView106.getText()+ "&id=" + reif;

                                        try {
                                            // If the text cannot be parsed as a URL, domain stays
                                            // null and the composer is built without a link.
                                            domain = new URL(twitterUrl);
                                        } catch (MalformedURLException e) {
                                            e.printStackTrace();
                                        }
                                        // An image Uri parsed from an empty string is passed along
                                        // with the text and link.
                                        Intent intent = new TweetComposer.Builder(Activity_sportresult_airbike.this)
                                                .text("" + editText.getText())
                                                .url(domain)
                                                .image(Uri.parse(""))
                                                .createIntent();
                                        // Started with request code 789 so a returned result could
                                        // be told apart from other requests.
                                        startActivityForResult(intent, 789);
                                    } catch (Exception e) {
                                    }

                                }
                            }).show();
                }
            }
        });

        // WeChat share: posts a web page card with the result link to the user's timeline.
        bar_img4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!settings.getBoolean("loginflag",false)){
                    Toast.makeText(Activity_sportresult_airbike.this, getResources().getString(R.string.toast_txt3),
                            Toast.LENGTH_SHORT).show();
                }else {
                    final View item = LayoutInflater.from(Activity_sportresult_airbike.this).inflate(R.layout.textinput, null);
                    new AlertDialog.Builder(Activity_sportresult_airbike.this)
                            .setTitle(getString(R.string.workoutShareContent))
                            .setView(item)
                            .setPositiveButton(getString(R.string.sharelink), new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    SharedPreferences settings080 = getSharedPreferences("GIYU", 0);

                                    EditText editText = (EditText) item.findViewById(R.id.edittext);

                                    try {
                                        // The card's URL uses the same parameters as the other
                                        // share paths.
                                        String url = "https://www.fitness-vendor.example/00APP/vendor/mobile/fithiway.asp?Lang="+language+"" +
                                                "&UserText=" + URLEncoder.encode("" + editText.getText(), "UTF-8") + "&lnglat=" + settings080.getString("routePathString", "") + "&mapType=" + settings080.getString("mapType", "") + "&mapKind=" + settings080.getString("mapKind", "") + "&mpUnit=" + view_km + "&mpUnit2=" + view_cal + "&ClientID=" + settings.getString("clientid", "") + "&MeterId=" + settings.getString("MeterId", "")+ "&levelStr=" + textView106.getText()+ "&id=" + reif;
                                        //1.初始化一个WXWebpageObject。，填写url
                                        WXWebpageObject webpage = new WXWebpageObject();
                                        webpage.webpageUrl = url;

                                        //2.初始化一个WXMediaMessage对象，填写标题、描述
                                        WXMediaMessage msg = new WXMediaMessage(webpage);
                                        msg.title = getString(R.string.app_name);
                                        msg.description = getString(R.string.app_name);


                                        //3. 初始化一个BitmapDrawable，填写图片。
                                        BitmapDrawable bmpDraw = (BitmapDrawable) getResources().getDrawable(R.mipmap.logo_03);
                                        // The logo bitmap is set as the card thumbnail; title and
                                        // description are both the app name.
                                        Bitmap thumb = bmpDraw.getBitmap();
                                        msg.setThumbImage(thumb);//設置縮略圖。

                                        //4.构造一个Req
                                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                                        req.transaction = String.valueOf(System.currentTimeMillis());
                                        req.message = msg;
                                        // WXSceneTimeline sends the card to the timeline instead
                                        // of a single chat.
                                        req.scene = SendMessageToWX.Req.WXSceneTimeline;//消息发送到朋友圈

                                        //5.调用api接口，发送数据到微信
                                        api.sendReq(req);
                                    } catch (Exception e) {
                                    }

                                }
                            }).show();
                }
            }
        });
    }

    /**
     * Re-applies immersive mode on qualifying screens and always posts itself again 10 seconds
     * later, so it runs until onStop or onResume removes it.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            //更新UI代码
            //沉浸式用
            if (screenInches > 6.5 && screenInches < 8.5) {
                hideSystemUI();
            }
            // The repost goes through the current mHandler, which after onResume is the newest
            // Handler.
            mHandler.postDelayed(runnable, 10000);

        }
    };

    /**
     * Sends one device record per meter type and OS API level; success is remembered in
     * preferences so the same pair is not sent again.
     */
    class DeviceRecordTask extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            String ConnV;
            // The marker key is the meter type number, such as "4", and its value is the API level
            // of the last successful send; a match skips the network and returns "x".
            if (settings.getString(MainActivity.metertype + "", "0").equals("" + Build.VERSION.SDK_INT)) {
                //device already submit
                ConnV = "x";
            } else {
                Log.e("rundata","QQQQ01");
                String ipString = "0.0.0.0";
                try {
                    BasicHttpParams httpParameters01 = new BasicHttpParams();
                    HttpConnectionParams.setConnectionTimeout(httpParameters01, 20000);
                    HttpConnectionParams.setSoTimeout(httpParameters01, 20000);
                    // The public IP is fetched as plain text from an external service with
                    // 20-second connect and read timeouts.
                    HttpGet httpRequest01 = new HttpGet("http://ifconfig.me/ip");
                    HttpResponse httpResponse;
                    DefaultHttpClient defaultHttpClient = new DefaultHttpClient(httpParameters01);
                    try {
                        httpResponse = defaultHttpClient.execute(httpRequest01);
                        if (httpResponse.getStatusLine().getStatusCode() == 200) {
                            ipString = EntityUtils.toString(httpResponse.getEntity());
                        }
                    } finally {
                        // The connection manager is shut down in finally so the client's
                        // connections close whether or not the lookup succeeds.
                        defaultHttpClient.getConnectionManager().shutdown();
                    }
                } catch (Exception e) {
                }
                Log.e("rundata","QQQQ02");
                BasicHttpParams httpParameters = new BasicHttpParams();
                HttpConnectionParams.setConnectionTimeout(httpParameters, 20000);
                HttpConnectionParams.setSoTimeout(httpParameters, 20000);


                HttpPost httpRequest = new HttpPost("https://www.fitness-vendor.example/00APP/vendor/app/DeviceRecord.asp");
                HttpResponse httpResponse;

                List<NameValuePair> params1 = new ArrayList<NameValuePair>();

                // The meter name and id pairs match those in MyAsyncTask; a meter type outside 0
                // to 4 leaves mName and mId unchanged.
                switch (MainActivity.metertype) {
                    case 0:
                        mName = "iB";
                        mId = "10";
                        break;
                    case 1:
                        mName = "iC";
                        mId = "8";
                        break;
                    case 2:
                        mName = "iR";
                        mId = "11";
                        break;
                    case 3:
                        mName = "iRower";
                        mId = "19";
                        break;
                    case 4:
                        mName = "AIRBIKE";
                        mId = "20";
                        break;
                }
                Log.e("rundata","QQQQ03");
                params1.add(new BasicNameValuePair("mID", mId));
                params1.add(new BasicNameValuePair("Lang", Locale.getDefault().getLanguage()));
                params1.add(new BasicNameValuePair("mtype", "" + MainActivity.metertype));


                Point point = new Point();
                getWindowManager().getDefaultDisplay().getRealSize(point);
                DisplayMetrics dm = getResources().getDisplayMetrics();
                double x = Math.pow(point.x / dm.xdpi, 2);
                double y = Math.pow(point.y / dm.ydpi, 2); //屏幕尺寸
                double screenInchesA = Math.sqrt(x + y);

                // The diagonal is sent with two decimals using the default locale, so a locale
                // with decimal commas sends "6,88" rather than "6.88".
                params1.add(new BasicNameValuePair("mpPhoneSize", String.format("%.2f", screenInchesA)));
                params1.add(new BasicNameValuePair("ClientID", settings.getString("clientid", "")));
                params1.add(new BasicNameValuePair("MeterId", settings.getString("MeterId", "")));
                params1.add(new BasicNameValuePair("iApp", "" + (int) ADApplication.iApp));
                params1.add(new BasicNameValuePair("os", "Android"));
                params1.add(new BasicNameValuePair("vers", "" + Build.VERSION.SDK_INT));
                params1.add(new BasicNameValuePair("mpPhoneType", Build.MODEL));

                // The time is formatted in GMT with seconds fixed to 00, so all records within the
                // same minute share one timestamp.
                SimpleDateFormat dateformat3 = new SimpleDateFormat("yyyy/MM/dd HH:mm:00");
                dateformat3.setTimeZone(TimeZone.getTimeZone("GMT"));
                String strtime = dateformat3.format(new Date());
                params1.add(new BasicNameValuePair("IPstr",ipString));
                params1.add(new BasicNameValuePair("Recordtime",strtime));
                params1.add(new BasicNameValuePair("Email", settings.getString("acc_str", "")));
                // The connection type from ADDeviceListActivity is sent as an integer.
                params1.add(new BasicNameValuePair("ConnectType",""+(int) ADDeviceListActivity.ConnectType));
                Log.e("rundata","QQQQ04");
                // Becomes the response body on status 200, stays empty for other statuses, and
                // becomes "x" on any exception.
                ConnV = "";
                DefaultHttpClient defaultHttpClient = new DefaultHttpClient(httpParameters);
                try {
                    httpRequest.setEntity(new UrlEncodedFormEntity(params1, "UTF-8"));

                    // Blocking request on the background thread; the timeouts set above limit it
                    // to about 20 seconds for connecting and for each read.
                    httpResponse = defaultHttpClient.execute(httpRequest);
                    if (httpResponse.getStatusLine().getStatusCode() == 200) {
                        ConnV = EntityUtils.toString(httpResponse.getEntity());
                    }
                } catch (Exception e) {
                    Bluebit.writeToFile(e.toString(),null);
                    e.printStackTrace();
                    // "x" marks a failure, so onPostExecute skips parsing and the marker is not
                    // written.
                    ConnV = "x";
                } finally {
                    defaultHttpClient.getConnectionManager().shutdown();
                }

            }
            return ConnV;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        /**
         * Parses the reply as a JSON array; each element with a "drid" string writes the current
         * API level under the meter type key, marking this pair as sent.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (!"x".equals(result)) {
                try {
                    JSONArray DRar = new JSONArray(result);
                    for (int ii = 0; ii < DRar.length(); ++ii) {
                        JSONObject jsonObject = DRar.getJSONObject(ii);
                        // getString throws when "drid" is missing, which ends the loop in the
                        // catch, leaving the marker unwritten unless an earlier element already
                        // set it.
                        String Id = jsonObject.getString("drid");
                        //device submit success
                        if(!Id.equals(null))
                        settings.edit().putString(MainActivity.metertype + "", ""+Build.VERSION.SDK_INT).commit();
                    }
                } catch (Exception e) {
                        e.printStackTrace();
                }
            }
        }
    }

    /**
     * Extras from the launching intent; startTime and mpsid are uploaded by MyAsyncTask.
     */
    String startTime, mpsid,TopDefauut;
    /**
     * Uploads the workout result and, once it finishes, starts the device record task and turns
     * the returned id into reif.
     */
    public class MyAsyncTask extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Maps the meter type to a name and id for the upload; for example type 4 gives
            // "AIRBIKE" and "20".
            switch (MainActivity.metertype) {
                case 0:
                    mName = "iB";
                    mId = "10";
                    break;
                case 1:
                    mName = "iC";
                    mId = "8";
                    break;
                case 2:
                    mName = "iR";
                    mId = "11";
                    break;
                case 3:
                    mName = "iRower";
                    mId = "19";
                    break;
                case 4:
                    mName = "AIRBIKE";
                    mId = "20";
                    break;

            }
            BasicHttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, 20000);
            HttpConnectionParams.setSoTimeout(httpParameters, 20000);
            // The form is sent UTF-8 encoded with 20-second connect and read timeouts.
            HttpPost httpRequest = new HttpPost("https://www.fitness-vendor.example/00APP/vendor/app/rundata.asp");
            List<NameValuePair> params1 = new ArrayList<NameValuePair>();
            params1.add(new BasicNameValuePair("Email", settings.getString("acc_str", "")));
            params1.add(new BasicNameValuePair("Lang", language));
            params1.add(new BasicNameValuePair("mID", mId));
            params1.add(new BasicNameValuePair("mName", mName));
            params1.add(new BasicNameValuePair("mtype", "" + MainActivity.metertype));
            params1.add(new BasicNameValuePair("startTime", startTime));
            // The duration computed in onCreate from "MM:SS", for example 330 for "05:30".
            params1.add(new BasicNameValuePair("durationSecond", "" + time));
            params1.add(new BasicNameValuePair("distance", textView461string));
            params1.add(new BasicNameValuePair("calories", textView463string));
            params1.add(new BasicNameValuePair("avgSpeed", textView465string));
            params1.add(new BasicNameValuePair("maxSpeed", textView199string));
            params1.add(new BasicNameValuePair("maxRPM", textView259string));
            params1.add(new BasicNameValuePair("ClientID", settings.getString("clientid", "")));
            params1.add(new BasicNameValuePair("MeterId", settings.getString("MeterId", "")));
            params1.add(new BasicNameValuePair("iApp", "" + (int) ADApplication.iApp));
                    // Pulse values are sent as read from the extras, while the distance, calorie
                    // and speed values are the unconverted strings, not the displayed text.
                    params1.add(new BasicNameValuePair("maxPulsev", textView470string));

                    params1.add(new BasicNameValuePair("avgPulse", textView467string));

                    // Watt strings are set only for meter types 1, 3 and 4 in onCreate.
                    params1.add(new BasicNameValuePair("maxWATT", textView274string));
                    params1.add(new BasicNameValuePair("avgWATT", textView261string));
            params1.add(new BasicNameValuePair("mapID", mpsid));
            params1.add(new BasicNameValuePair("mapURL", ""));
            params1.add(new BasicNameValuePair("mapType", mapType));

            SharedPreferences settingsadfgcyc = getSharedPreferences("adfgcyc", 0);
            // IsEnd comes from the separate "adfgcyc" preferences and defaults to "0".
            params1.add(new BasicNameValuePair("IsEnd",  settingsadfgcyc.getString("settingsadfgcyc", "0")));


            // UseMode defaults to "0" when the preference was never written.
            params1.add(new BasicNameValuePair("UseMode",settings.getString("UseMode","0")));

            // Empty on a non-200 reply and "x" on any exception, which onPostExecute treats
            // differently.
            String ConnV = "";
            DefaultHttpClient defaultHttpClient = new DefaultHttpClient(httpParameters);
            try {
                httpRequest.setEntity(new UrlEncodedFormEntity(params1, "UTF-8"));
                HttpResponse httpResponse = defaultHttpClient.execute(httpRequest);
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    ConnV = EntityUtils.toString(httpResponse.getEntity());
                }
            } catch (Exception e) {
                e.printStackTrace();
                ConnV = "x";
            } finally {
                defaultHttpClient.getConnectionManager().shutdown();
            }
            return ConnV;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        /**
         * Runs on the UI thread: it starts DeviceRecordTask first, so the device record is
         * attempted whether or not the upload worked, then reports the upload result with a toast.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Starting it here, not in onCreate, means the device record is sent only after the
            // result upload has finished.
            DeviceRecordTask DTT = new DeviceRecordTask();
            DTT.execute();
            // "x" shows the connection-failure toast; an empty body goes to the else branch, where
            // parsing fails and the failure toast shows instead.
            if ("x".equals(result)) {
                Toast.makeText(Activity_sportresult_airbike.this, getResources().getString(R.string.toast_txt6),
                        Toast.LENGTH_SHORT).show();
            } else {
                try {
                    JSONArray ja01 = new JSONArray(result);


                    // Each element's "id" overwrites reif, so the last element's id is the one
                    // kept.
                    for (int ii = 0; ii < ja01.length(); ++ii) {
                        JSONObject jsonObject = ja01.getJSONObject(ii);
                        String Id = jsonObject.getString("id");
                        reif = Id;
                    }
                    // The id gets the prefix and is Base64 encoded without line breaks so it fits
                    // in a URL query; an empty array still encodes the prefix alone.
                    reif = "AAA" + reif;
                    byte[] data = reif.getBytes("UTF-8");
                    String base64 = Base64.encodeToString(data, Base64.NO_WRAP);
                    reif = base64;


                    Toast.makeText(Activity_sportresult_airbike.this, getResources().getString(R.string.workout_Success),
                            Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    Toast.makeText(Activity_sportresult_airbike.this, getResources().getString(R.string.workout_Fail),
                            Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Decoded from the "image" extra only in map mode; null otherwise.
     */
    Bitmap bmp = null;

    /**
     * Creates and registers the Weibo share API with the app key; must run before the Weibo share
     * click uses iWeiboShareAPI.
     */
    private void initView() {
        iWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
        iWeiboShareAPI.registerApp();
    }

    /**
     * Changes orientation only when the gravity component passes 1.0 in either direction, so
     * readings between -1 and 1 keep the current orientation.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        float[] values = event.values;
        if (ADApplication.isTablet(this)) {
            // Tablets read the x axis: above 1 sets sensor landscape and below -1 sets fixed
            // landscape.
            if(values[0] > 1.0f)
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            else if(values[0] < -1.0f)
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }else {
            // Phones read the y axis: an upright phone reading about 9.8 sets portrait, and an
            // upside-down one sets reverse portrait.
            if(values[1] > 1.0f)
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            else if(values[1] < -1.0f)
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
        }
    }

    /**
     * Registers for the first accelerometer in the list at normal delay; devices without one get
     * no orientation updates.
     */
    protected void SetSensor(){
        List<Sensor> sensors = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
        if (sensors.size() > 0) {
            sensorManager.registerListener(this, sensors.get(0), SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    /**
     * Unregistering here pairs with SetSensor in onResume, so readings arrive only while the
     * activity is in the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        sensorManager.unregisterListener(this);
    }

    /**
     * Stops the 10-second re-hide chain while the activity is not visible; onResume posts it again
     * on qualifying screens.
     */
    @Override
    protected void onStop(){
        mHandler.removeCallbacks(runnable);
        super.onStop();
    }

    /**
     * Re-registers the sensor and restarts the immersive runnable, since onPause and onStop
     * removed both.
     */
    @Override
    protected void onResume() {
        super.onResume();
        SetSensor();
        // Removes the runnable from the Handler that is about to be replaced, preventing two
        // chains from running at once.
        mHandler.removeCallbacks(runnable);
        Point point = new Point();
        getWindowManager().getDefaultDisplay().getRealSize(point);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        double x = Math.pow(point.x / dm.xdpi, 2);
        double y = Math.pow(point.y / dm.ydpi, 2); //屏幕尺寸
        // This local diagonal is used only for the check below; the runnable keeps reading the
        // field set in onCreate.
        double screenInches = Math.sqrt(x + y);
        // A new Handler is created on each resume, and the runnable posts itself through this
        // newest instance.
        mHandler = new Handler();
        //隐藏导航实体键
        if (screenInches > 6.5 && screenInches < 8.5) {
            hideSystemUI();
            //沉浸式用
            mHandler.postDelayed(runnable, 10000); //每10秒重新隐藏导航栏
        }

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * Back finishes without calling super and clears the saved route path, the same as the home
     * icon.
     */
    @Override
    public void onBackPressed() {
        finish();
        SharedPreferences settings = getSharedPreferences("GIYU", 0);
        settings.edit().putString("routePathString", "").commit();
    }

    /**
     * Set from the "mapmode" extra; true switches the layout to the route image view.
     */
    Boolean mapmodeflag = false;


    /**
     * Saves the current route as a named favourite; the only argument is the name typed into the
     * button18 dialog.
     */
    class AddMyF extends AsyncTask<String, Void, String> {
        public AddMyF() {
        }

        @Override
        protected String doInBackground(String... urls) {
            // The first argument is the favourite name; it is sent as mpsSubject.
            String par01 = urls[0];
            String Articles = "";
            BasicHttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, 20000);
            HttpConnectionParams.setSoTimeout(httpParameters, 20000);

            HttpPost httpRequest = new HttpPost("https://www.fitness-vendor.example/00APP/vendor/app/savefavorpath.asp");

            List<NameValuePair> params = new ArrayList<NameValuePair>();

            params.add(new BasicNameValuePair("mpsSubject", "" + par01));
            // The route and map kind come from the "GIYU" preferences, the same file the share
            // links read, and mpsKM is always sent empty.
            params.add(new BasicNameValuePair("mapkind", "" + settings009.getString("mapkind", "0")));
            params.add(new BasicNameValuePair("lnglat", "" + settings009.getString("routePathString", "")));
            params.add(new BasicNameValuePair("mpsKM", ""));
            params.add(new BasicNameValuePair("Email", "" + settings.getString("acc_str", "")));
            params.add(new BasicNameValuePair("Lang", Locale.getDefault().getLanguage()));
            params.add(new BasicNameValuePair("ClientID", settings.getString("clientid", "")));
            params.add(new BasicNameValuePair("MeterId", settings.getString("MeterId", "")));

            DefaultHttpClient defaultHttpClient = new DefaultHttpClient(httpParameters);
            try {
                httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
                HttpResponse httpResponse = defaultHttpClient.execute(httpRequest);
                // Returns the body only on status 200; other statuses fall through to return the
                // empty string.
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    String strResult = EntityUtils.toString(httpResponse.getEntity());
                    return strResult;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return "x";

            } finally {
                defaultHttpClient.getConnectionManager().shutdown();
            }
            // Empty when the server answered with a non-200 status; onPostExecute then fails to
            // parse and only logs the error.
            return Articles;
        }

        /**
         * Shows a success toast when the first array element carries an mpsid longer than one
         * character; "x" and parse errors produce no message.
         */
        @Override
        protected void onPostExecute(String xxx) {
            if (!xxx.equals("x")) {
                try {
                    JSONArray J = new JSONArray(xxx);
                    // An empty array throws here and is caught below, so no toast is shown.
                    JSONObject j2 = J.getJSONObject(0);
                    String mpsid = j2.optString("mpsid");

                    // optString returns "" for a missing key, so a reply without mpsid shows
                    // nothing.
                    if (mpsid.length() > 1) {
                        Toast.makeText(Activity_sportresult_airbike.this, getString(R.string.workoutMessage01), Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Uri of the map image saved to the device image store in map mode; stays null outside map
     * mode or when saving fails.
     */
    Uri bmpUri;
}
