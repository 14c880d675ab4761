/*
 * Shows the summary of a finished workout, uploads it, and lets a logged-in user share a link to
 * it or save the current route as a favorite. onCreate reads the figures from the starting
 * Intent's extras and converts distance and calories to the units chosen in the "Fit_HI_WAY"
 * preferences. It also hides rows that do not fit MainActivity.metertype, sets a letter grade and
 * starts MyAsyncTask. MyAsyncTask posts the workout, and its reply fills reif, the encoded id
 * appended to every share link; it then starts DeviceRecordTask, which stops sending once a reply
 * for the current meter type and SDK level has been stored. The share buttons, the favorite dialog
 * (AddMyF) and the home/back actions read or clear routePathString in the "GIYU" preferences. A
 * ten-second Handler loop re-hides the system bars on screens whose diagonal is between 6.5 and
 * 8.5 inches, and an orientation-sensor listener, registered in onResume and removed in onPause,
 * changes the requested orientation.
 */
package quaveza.giant.com.joroto.Stepper;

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
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity and sensor listener in one: the SensorEventListener callbacks below receive the
 * orientation readings registered by SetSensor. Every other member works on the fields declared
 * here, which onCreate fills before any task or click handler reads them.
 */
public class Activity_sportresult_Stepper extends AppCompatActivity implements SensorEventListener {
    /**
     * Views are found in onCreate after setContentView and stay null until then. textView106
     * receives the grade letter, textView457 the time range, and stepperAvgCMinM, stepperMaxCMinM
     * and stepperLevelTv the stepper figures.
     */
    TextView textView459,textView461,textView463,textView467,textView470,textView319,textView199,textView290,textView205,textView259,
            textView261,textView274,textView106,textView462,textView464,textView204,textView457,tv1,stepperAvgCMinM,stepperMaxCMinM,stepperLevelTv;
    /**
     * Raw strings from the Intent extras, kept beside their views because MyAsyncTask posts them
     * later. textView461string is overwritten with the converted distance, while textView463string
     * keeps the calories as received. textView261string and textView274string are only assigned
     * when metertype is 1 or 5.
     */
    String textView199string,textView205string,textView259string,textView261string,textView274string,textView470string,
            textView465string,textView467string,textView463string,textView461string,textView459string;

    ImageView imageView130 ;
    ImageView bar_img2,bar_img3,bar_img4,bar_img5;
    ImageView imageView133,imageView134,imageView135;

    /**
     * workoutDistance keeps the distance as received for the upload. mId and mName are set by the
     * switch in each task's doInBackground. language is the locale code sent to the server and put
     * into share links.
     */
    String language,TimeTimeRange,startTime,workoutDistance,TopDefauut,mId,mName,stroke,maxTime500,avgTime500,mapType,mpsid,mLevel,maxLevel
            ,avgLevel,maxCMinM,avgCMinM;
    /**
     * Filled by MyAsyncTask.onPostExecute with the Base64 form of "AAA" plus the returned id.
     * Until that reply arrives, each share link ends with an empty id=.
     */
    String reif="";
    private IWeiboShareAPI iWeiboShareAPI;
    /**
     * WeChat API, created and registered in onCreate with ADApplication.WX_APP_ID; the bar_img4
     * handler sends through it.
     */
    IWXAPI api;
    Bitmap bmp =null;
    /**
     * time is the workout length parsed from the "TimeNumber" extra as minutes×60 plus seconds; it
     * is both graded and posted as durationSecond. view_km and view_cal are read near the end of
     * onCreate, after the displayed values were already converted from the same settings.
     */
    int time,view_km,view_cal;
    /**
     * Set from the "mapmode" extra. When true, the route image from the "image" extra replaces the
     * llymap block.
     */
    Boolean mapmodeflag = false;
    Uri bmpUri;
    SensorManager sensorManager;
    /**
     * settings is the "Fit_HI_WAY" store holding units, gender, login state and account ids.
     * settings009 is the "GIYU" store that AddMyF reads the route from; several listeners also
     * open "GIYU" by name and read the same keys.
     */
    SharedPreferences settings,settings009;
    /**
     * Set to this in onCreate; the Facebook share casts it back to Activity for ShareDialog.show.
     */
    Context oc;
    Button button18;
    /**
     * Physical screen diagonal in inches, recomputed in onCreate and onResume. Only values
     * strictly between 6.5 and 8.5 start the immersive loop.
     */
    double screenInches;
    LinearLayout linearLayoutAll01;
    RelativeLayout relativeLayoutAvgRpm01,relativeLayoutMaxRpm01,relativeLayoutAvgWatt01,relativeLayoutMaxWatt01;
    /**
     * Upload task, executed once in onCreate after every field it reads has been set.
     */
    MyAsyncTask ayt;
    /**
     * Assigned 0 in onCreate just before grading and not changed afterwards.
     */
    float speed;
    /**
     * Replaced with a new Handler in onResume. runnable reposts through this field, so it always
     * uses whichever Handler is current.
     */
    Handler mHandler;

    /**
     * Called from onCreate, onResume and runnable, and each caller checks screenInches first. With
     * the non-sticky IMMERSIVE flag, the bars stay visible after a user swipe until the flags are
     * set again, and the ten-second runnable does that.
     */
    private void hideSystemUI() {
        // Enables regular immersive mode.
        // For "lean back" mode, remove SYSTEM_UI_FLAG_IMMERSIVE.
        // Or for "sticky immersive," replace it with SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(
                        // Set the content to appear under the system bars so that the
                        // content doesn't resize when the system bars hide and show.
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        // Hide the nav bar and status bar
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 第一次開啟的畫面
        super.onCreate(savedInstanceState);
        // Kept for SetSensor and onPause; the listener itself is registered only in onResume.
        sensorManager = (SensorManager) this.getSystemService(SENSOR_SERVICE);
        Point point = new Point();
        getWindowManager().getDefaultDisplay().getRealSize(point);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Real pixel size divided by dots per inch gives the physical width and height, and the
        // diagonal follows by Pythagoras. Example: 800×1280 pixels at 213 dpi gives about 3.76 by
        // 6.01 inches, a diagonal near 7.09, which is in range; 1200×1920 at 240 dpi gives 5 by 8,
        // about 9.43, which is not.
        float width  = point.x/ metrics.xdpi;
        float height = point.y/ metrics.ydpi;
        double x = Math.pow(width,2);
        double y = Math.pow(height,2);
        screenInches = Math.sqrt(x+y);
        mHandler =new Handler();
        if(screenInches>6.5&&screenInches<8.5){
            hideSystemUI();
            // Removing before posting keeps a single ten-second chain. runnable reposts itself, so
            // a second post would run it twice as often.
            mHandler.removeCallbacks(runnable);
            mHandler.postDelayed(runnable, 10000);
        }
        //--- FB SDK
        FacebookSdk.sdkInitialize(getApplicationContext());

        //--- WX SDK
        api = WXAPIFactory.createWXAPI(this, ADApplication.WX_APP_ID);
        // The Facebook and WeChat SDKs are set up here and initView creates the Weibo API. All
        // three exist before any click handler can run, because click events only arrive after
        // onCreate returns.
        api.registerApp(ADApplication.WX_APP_ID);
        initView();


        // Locale language code, with zh in region CN replaced by cn. For example, zh-TW stays zh
        // and en-US gives en. DeviceRecordTask and AddMyF send the plain Locale language instead.
        language = "" + java.util.Locale.getDefault().getLanguage();
        if (language.equals("zh")) {
            String cnn = "" + Locale.getDefault().getCountry();
            if (cnn.equals("CN")) {
                language = "cn";
            }
        }

        // All findViewById calls must come after this line; before it they return null.
        setContentView(R.layout.activity_sportresult_stepper);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        oc = this;
        bar_img2 = (ImageView) toolbar.findViewById(R.id.bar_img2); //fb
        bar_img3 = (ImageView) toolbar.findViewById(R.id.bar_img3); //twitter
        bar_img4 = (ImageView) toolbar.findViewById(R.id.bar_img4); //wx
        settings = getSharedPreferences("Fit_HI_WAY", 0);
        settings009 = getSharedPreferences("GIYU", 0);
        // Keeps the screen on while this window is visible.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        textView459 = (TextView) findViewById(R.id.textView459);
        textView461 = (TextView) findViewById(R.id.textView461);
        textView463 = (TextView) findViewById(R.id.textView463);
        textView467 = (TextView) findViewById(R.id.textView467);
        textView470 = (TextView) findViewById(R.id.textView470);
        textView319 = (TextView) findViewById(R.id.textView319);
        textView199 = (TextView) findViewById(R.id.textView199);
        textView290 = (TextView) findViewById(R.id.textView290);
        textView205 = (TextView) findViewById(R.id.textView205);
        textView259 = (TextView) findViewById(R.id.textView259);
        textView261 = (TextView) findViewById(R.id.textView261);
        textView274 = (TextView) findViewById(R.id.textView274);

        stepperAvgCMinM = (TextView)findViewById(R.id.stepperAvgCMinM);
        stepperMaxCMinM = (TextView)findViewById(R.id.stepperMaxCMinM);
        stepperLevelTv = (TextView)findViewById(R.id.stepperLevelTv);
        textView106 = (TextView) findViewById(R.id.textView106);
        textView462 = (TextView) findViewById(R.id.textView462);
        textView464 = (TextView) findViewById(R.id.textView464);
        textView204 = (TextView) findViewById(R.id.textView204);
        tv1 = (TextView) findViewById(R.id.tv1);
        button18 = (Button)findViewById(R.id.button18);
        imageView133 = (ImageView) findViewById(R.id.imageView133);
        imageView134 = (ImageView) findViewById(R.id.imageView134);
        imageView135 = (ImageView) findViewById(R.id.imageView135);
        imageView130 = (ImageView) findViewById(R.id.imageViewmap);
        bar_img5 = (ImageView) findViewById(R.id.bar_img5);
        textView457 = (TextView) findViewById(R.id.textView457);
        // getExtras returns null when the Intent carries none, so this activity must be started
        // with a Bundle of workout figures. Each getString below yields null for a key that is
        // absent.
        Bundle bun = this.getIntent().getExtras();
        TopDefauut = bun.getString("TopDefauut");
        mapType = bun.getString("mapType");
        mpsid =bun.getString("mpsid");
        TimeTimeRange = bun.getString("TimeTimeRange");
        startTime = bun.getString("startTime");

        textView459string = bun.getString("TimeNumber");
        textView461string = bun.getString("DistanceNumber");
        // Kept unconverted for the distance field of the upload, because textView461string is
        // replaced by the displayed value further down.
        workoutDistance = bun.getString("DistanceNumber");
        textView463string = bun.getString("CaloriesNumber");
        textView467string = bun.getString("avgPulse");
        // maxLevel and mLevel read the same extra; mLevel is what stepperLevelTv shows.
        maxLevel = bun.getString("maxLevel");
        avgLevel = bun.getString("avgLevel");
        mLevel = bun.getString("maxLevel");
        avgCMinM = bun.getString("avgCminM");
        maxCMinM = bun.getString("maxCminM");
        // Both c/min extras are displayed, but only maxCMinM is posted, as cMIN.
        stepperAvgCMinM.setText(avgCMinM);
        stepperLevelTv.setText(mLevel);
        stepperMaxCMinM.setText(maxCMinM);

        try {
            textView205string = bun.getString("avgRpm");
        } catch (Exception e) {
            textView205string = "0";

        }
        try {
            textView259string = bun.getString("maxRpm");
        } catch (Exception e) {
            textView259string = "0";
        }
        try {
            textView470string = bun.getString("maxPulse");
        } catch (Exception e) {
            textView470string = "0";
        }



        //Rower
        try{
            avgTime500 = bun.getString("avgTime500");
            maxTime500 = bun.getString("maxTime500");
            stroke = bun.getString("stroke");
            // Each value is read as whole seconds and becomes mm:ss by integer division and
            // remainder, so 125 gives 02:05. A missing or non-numeric value makes parseInt throw.
            // The catch then sets "0" for all three upload fields and leaves these views and
            // textView465string/textView199string unset.
            textView465string = String.format("%02d:%02d", (Integer.parseInt(maxTime500) / 60), (Integer.parseInt(maxTime500) % 60));
            textView199string = String.format("%02d:%02d", (Integer.parseInt(avgTime500) / 60), (Integer.parseInt(avgTime500) % 60));
            textView290.setText(stroke);
            textView199.setText(textView199string);
            textView319.setText(textView465string);
        }catch (Exception e){
            avgTime500 = "0";
            maxTime500 = "0";
            stroke = "0";
        }

        // Defaults to false when the extra is absent.
        mapmodeflag = bun.getBoolean("mapmode", false);
        textView457.setText(TimeTimeRange);
        if (mapmodeflag) {
            View llymap = findViewById(R.id.llymap);
            llymap.setVisibility(View.GONE);
            findViewById(R.id.mapmodeview).setVisibility(View.VISIBLE);
            imageView130.setVisibility(View.VISIBLE);
            // In map mode the "image" extra must hold encoded image bytes; a missing array throws
            // here when b.length is read.
            byte[] b = bun.getByteArray("image");
            bmp = BitmapFactory.decodeByteArray(b, 0, b.length);
            imageView130.setImageBitmap(bmp);


            try {
                // Saves the route bitmap to the media store with the title "titleqwe" and keeps
                // its content Uri in bmpUri. Any exception here is only printed, and bmpUri then
                // stays null.
                String pathofBmp = MediaStore.Images.Media.insertImage(getContentResolver(), bmp, "title"+"qwe", null);
                bmpUri = Uri.parse(pathofBmp);
            } catch (Exception npe) {
                npe.printStackTrace();
            }
        }


        // Distance unit label: view_km 0 selects the metric text and any other value the imperial
        // one.
        if(settings.getInt("view_km",0)==0){
            //公制
            textView462.setText(getResources().getString(R.string.custommode1_txt32));
        }else {
            //英制
            textView462.setText(getResources().getString(R.string.custommode1_txt33));
        }
        // view_cal 0 selects one pair of calorie labels and any other value selects the other. The
        // number itself is converted below with the same setting.
        if (settings.getInt("view_cal", 0) == 0) {
            textView464.setText(getResources().getString(R.string.mapmode_execution_1b_txt9));
            tv1.setText(getResources().getString(R.string.mapmode_execution_1b_txt3));
        } else {
            textView464.setText(getResources().getString(R.string.systemset_txt18));
            tv1.setText(getResources().getString(R.string.systemset_txt17));
        }
        textView459.setText(textView459string);

        textView205.setText(textView205string);
        textView259.setText(textView259string);

        if (settings.getInt("view_km", 0) == 1) {
            // A comma decimal is accepted by turning it into a dot. The float is multiplied by
            // 1000, and by a further 3.28 in imperial mode, then truncated: "1,5" shows 1500, or
            // 4920 in imperial. A null or non-numeric distance throws here.
            textView461string =  (int) (Float.parseFloat(textView461string.replace(",", ".")) * 1000 * 3.28) + "";
            textView461.setText(textView461string);
        } else {
            Log.e("距離", textView461string);
            textView461string =  (int) (Float.parseFloat(textView461string.replace(",", ".")) * 1000) + "";
            textView461.setText(textView461string);
        }
        // The displayed calories come from change.changempUnit2 with the view_cal setting.
        // textView463string itself stays as received and is what MyAsyncTask posts.
        String changcal = change.changempUnit2(settings.getInt("view_cal", 0), textView463string);
        textView463.setText(changcal);
        textView467.setText(textView467string);
        textView470.setText(textView470string);


        relativeLayoutAvgRpm01 =(RelativeLayout)findViewById(R.id.relativeLayoutAvgRpm01);
        relativeLayoutMaxRpm01 =(RelativeLayout)findViewById(R.id.relativeLayoutMaxRpm01);
        relativeLayoutAvgWatt01 =(RelativeLayout)findViewById(R.id.relativeLayoutAvgWatt01);
        relativeLayoutMaxWatt01 =(RelativeLayout)findViewById(R.id.relativeLayoutMaxWatt01);
        linearLayoutAll01 =(LinearLayout) findViewById(R.id.linearLayoutAll01);
        // Row visibility per MainActivity.metertype: 1 shows watt values and hides imageView134; 0
        // hides both watt rows and imageView133; 2 hides the rpm and watt rows and imageView135; 5
        // shows watt values. For any other value, every view keeps its layout default.
        if (MainActivity.metertype == 1) {
// ic
            imageView134.setVisibility(View.GONE);
            linearLayoutAll01.setVisibility(View.VISIBLE);
            // Only the branches for types 1 and 5 assign textView261string and textView274string.
            // For any other type the upload sends them as null.
            textView261string = bun.getString("avgWATT");
            textView261.setText(textView261string);
            try {
                textView274string = bun.getString("maxWatt");
            } catch (Exception e) {
                textView274string = "0";
            }
            textView274.setText(textView274string);
        } else if (MainActivity.metertype == 0) {
// iB
            relativeLayoutAvgWatt01.setVisibility(View.GONE);
            relativeLayoutMaxWatt01.setVisibility(View.GONE);
            imageView133.setVisibility(View.GONE);
            linearLayoutAll01.setVisibility(View.VISIBLE);
        } else if (MainActivity.metertype == 2) {
// iR
            relativeLayoutAvgRpm01.setVisibility(View.GONE);
            relativeLayoutMaxRpm01.setVisibility(View.GONE);
            relativeLayoutAvgWatt01.setVisibility(View.GONE);
            relativeLayoutMaxWatt01.setVisibility(View.GONE);
            imageView135.setVisibility(View.GONE);
        }else if (MainActivity.metertype == 5) {
            //stepper
            linearLayoutAll01.setVisibility(View.VISIBLE);
            textView261string = bun.getString("avgWATT");
            textView261.setText(textView261string);
            try {
                textView274string = bun.getString("maxWatt");
            } catch (Exception e) {
                textView274string = "0";
            }
            textView274.setText(textView274string);
        }


        // TimeNumber is expected as mm:ss or mmm:ss, and a string longer than five characters is
        // read with three minute digits. "12:34" gives 12×60+34 = 754, and "123:45" gives 7425.
        // Other shapes, such as 1:23:45, make parseInt throw.
        if (textView459string.length() > 5) {
            time = (Integer.parseInt(textView459string.substring(0, 3))) * 60 + Integer.parseInt(textView459string.substring(4));
        } else {
            time = (Integer.parseInt(textView459string.substring(0, 2))) * 60 + Integer.parseInt(textView459string.substring(3));

        }
        // With speed at 0, the first band of every table below applies, so types 0, 1 and 2 show
        // C. For any other meter type, including 5, no case matches and textView106 keeps its
        // layout text.
        speed = Float.parseFloat("0"); //之後補上

        // 男生
        if (settings.getString("gender", "").equals("1")) {
            switch (MainActivity.metertype) {
                case 0:

                    // Each band's upper limit is inclusive: in this table a speed of exactly 25 is
                    // C, 25.5 is B, and 40.5 is SS.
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
                // Type 2 uses lower limits than types 0 and 1. For example, with time at most 30,
                // a speed of 17 gives A because 16 < 17 ≤ 18.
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
                default:
                    break;

            }
        } else {

            // 女生
            switch (MainActivity.metertype) {
                // In this set, types 1 and 2 use the same limits in all three time bands: up to 25
                // gives C, up to 30 B, up to 35 A, up to 40 S, and above 40 SS.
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
                default:
                    break;

            }
        }


        // Started only after every field it reads has been set above: time, workoutDistance, the
        // extra strings and the metertype-dependent watt values. Its doInBackground reads them on
        // a worker thread.
        ayt = new MyAsyncTask();
        ayt.execute();

        ImageView home = (ImageView) toolbar.findViewById(R.id.bar_img1); // home
        home.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // finish does not return from this method, so the route path is cleared right
                // after it. Later reads of routePathString, by share links or AddMyF, get "" until
                // the value is written again.
                finish();
                SharedPreferences settings = getSharedPreferences("GIYU", 0);
                settings.edit().putString("routePathString", "").commit();
            }
        });
        // Starting orientation is landscape on tablets and portrait on phones; onSensorChanged may
        // change it later.
        if (ADApplication.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }


        // The draws-system-bar-backgrounds flag must be set for setStatusBarColor to take effect.
        // On API 21 and above the status bar is painted black.
        if(Build.VERSION.SDK_INT >= 21){ //Build.VERSION_CODES.LOLLIPOP
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(Color.parseColor("#000000"));
        }

        SharedPreferences settings0800 = getSharedPreferences("GIYU", 0);
        // One-shot flag in "GIYU": the favorite button is shown only while it is true, and it is
        // reset to false right after. Any later onCreate therefore hides the button until the flag
        // is set again.
        Boolean routemode01flag = settings0800.getBoolean("routemode01flag",false);
        if(routemode01flag) {
            button18.setVisibility(View.VISIBLE);
            button18.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final EditText input = new EditText(Activity_sportresult_Stepper.this);
                    input.setText("");

                    AlertDialog alertDialog = new AlertDialog.Builder(Activity_sportresult_Stepper.this).create();
                    alertDialog.setTitle(getString(R.string.workoutFavorAdd));
                    alertDialog.setMessage(getString(R.string.workoutFavorName));
                    alertDialog.setView(input, 10, 0, 10, 0);
                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.workoutFavorSend),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // An empty name is ignored; otherwise AddMyF posts the name
                                    // together with the stored route.
                                    if (!input.getText().toString().equals("")) {
                                        new AddMyF().execute(input.getText().toString());
                                    }
                                }
                            });
                    alertDialog.show();
                }
            });

            settings0800.edit().putBoolean("routemode01flag", false).commit();

        }else{
            button18.setVisibility(View.GONE);
        }

        view_km = settings.getInt("view_km", 0);//0是公制　１是英制　預設為公制
        view_cal = settings.getInt("view_cal", 0);//0是大卡　１是小卡　預設為大卡


        ImageView more = (ImageView) toolbar.findViewById(R.id.more);
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                {

                    // Every share button first checks loginflag and shows a toast when it is
                    // false. Otherwise a dialog inflates R.layout.textinput to collect the user's
                    // message.
                    if (!settings.getBoolean("loginflag", false)) {
                        Toast.makeText(Activity_sportresult_Stepper.this, getResources().getString(R.string.toast_txt3), Toast.LENGTH_SHORT).show();
                    } else {
                        View item = LayoutInflater.from(Activity_sportresult_Stepper.this).inflate(R.layout.textinput, null);

                        new AlertDialog.Builder(Activity_sportresult_Stepper.this).setTitle(getString(R.string.workoutShareContent)).setView(item).setPositiveButton(getString(R.string.sharelink), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                SharedPreferences settings080 = getSharedPreferences("GIYU", 0);
                                EditText editText = (EditText) item.findViewById(R.id.edittext);
                                try {
                                    // Sends plain text through the system chooser. EXTRA_TEXT is
                                    // the user's message followed directly by the link with no
                                    // separator, then trimmed. The link carries the language,
                                    // route, URL-encoded message, unit settings, account ids and
                                    // reif. Any exception is swallowed, and nothing is sent.
                                    Intent i = new Intent(android.content.Intent.ACTION_SEND);
                                    i.setType("text/plain");
                                    i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                                    i.putExtra(Intent.EXTRA_TITLE, getString(R.string.app_name));

                                    i.putExtra(Intent.EXTRA_TEXT, (
                                            editText.getText() +
                                                    "https://www.fitness-portal.example/00APP/app-service/mobile/fithiway.asp?Lang=" + language +
                                                    "&lnglat=" + settings080.getString("routePathString", "") +
                                                    "&UserText=" + URLEncoder.encode("" + editText.getText(),"UTF-8") +
                                                    "&mapType=" + settings080.getString("mapType", "") +
                                                    "&mapKind=" + settings080.getString("mapKind", "") +
                                                    "&mpUnit=" + view_km +
                                                    "&mpUnit2=" + view_cal +
                                                    "&ClientID=" + settings.getString("clientid", "") +
                                                    "&MeterId=" + settings.getString("MeterId", "") +
                                                    "&levelStr=Rower" +
                                                    "&id=" + reif

                                    ).trim());
                                    startActivity(Intent.createChooser(i, getString(R.string.workoutShareTo)));
                                } catch (Exception E) {
                                }
                            }
                        }).show();

                    }
                }
            }
        });

        bar_img5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                {

                    if (!settings.getBoolean("loginflag", false)) {
                        Toast.makeText(Activity_sportresult_Stepper.this, getResources().getString(R.string.toast_txt3), Toast.LENGTH_SHORT).show();
                    } else {
                        View item = LayoutInflater.from(Activity_sportresult_Stepper.this).inflate(R.layout.textinput, null);

                        new AlertDialog.Builder(Activity_sportresult_Stepper.this).setTitle(getString(R.string.workoutShareContent)).setView(item).setPositiveButton(getString(R.string.sharelink), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                SharedPreferences settings080 = getSharedPreferences("GIYU", 0);
                                EditText editText = (EditText) item.findViewById(R.id.edittext);
                                try {
                                    // text starts as the bare message and is replaced by message
                                    // plus link only if building the link succeeds. The Weibo post
                                    // therefore falls back to the message alone.
                                    String text = "" + editText.getText();
                                    try {
                                        text= editText.getText() +
                                                "https://www.fitness-portal.example/00APP/app-service/mobile/fithiway.asp?Lang=" + language +
                                                "&lnglat=" + settings080.getString("routePathString", "") +
                                                "&UserText=" + URLEncoder.encode("" + editText.getText(),"UTF-8") +
                                                "&mapType=" + settings080.getString("mapType", "") +
                                                "&mapKind=" + settings080.getString("mapKind", "") +
                                                "&mpUnit=" + view_km +
                                                "&mpUnit2=" + view_cal +
                                                "&ClientID=" + settings.getString("clientid", "") +
                                                "&MeterId=" + settings.getString("MeterId", "") +
                                                "&levelStr=Rower" +
                                                "&id=" + reif;
                                    } catch (Exception npe) {
                                    }

                                    WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

                                    TextObject textObject = new TextObject();

                                    textObject.text = text;

                                    weiboMessage.textObject = textObject;

                                    // 初始化 ImageObject
                                    ImageObject imageObject = new ImageObject();
                                    // The app logo is attached as the image. The transaction
                                    // string is the current time in milliseconds, which tags each
                                    // request.
                                    Bitmap bm = BitmapFactory.decodeResource(getResources(), R.mipmap.logo_03);
                                    imageObject.setImageObject(bm);
                                    weiboMessage.mediaObject = imageObject;

                                    SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
                                    request.transaction = String.valueOf(System.currentTimeMillis());
                                    request.multiMessage = weiboMessage;
                                    // Uses the API created by initView, which runs in onCreate
                                    // before any click can arrive.
                                    iWeiboShareAPI.sendRequest(Activity_sportresult_Stepper.this,request);

                                } catch (Exception E) {
                                      }
                            }
                        }).show();

                    }
                }
            }
        });
        bar_img2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                {

                    if (!settings.getBoolean("loginflag", false)) {
                        Toast.makeText(Activity_sportresult_Stepper.this, getResources().getString(R.string.toast_txt3), Toast.LENGTH_SHORT).show();
                    } else {
                        View item = LayoutInflater.from(Activity_sportresult_Stepper.this).inflate(R.layout.textinput, null);

                        new AlertDialog.Builder(Activity_sportresult_Stepper.this).setTitle(getString(R.string.workoutShareContent)).setView(item).setPositiveButton(getString(R.string.sharelink), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                SharedPreferences settings080 = getSharedPreferences("GIYU", 0);
                                EditText editText = (EditText) item.findViewById(R.id.edittext);
                                try {
                                    // The message goes into the content description, and the link
                                    // carries the same fields as the other shares.
                                    // ShareDialog.canShow gates the display; when it is false,
                                    // nothing happens.
                                    ShareLinkContent.Builder shareLinkContentBuilder = new ShareLinkContent.Builder();
                                    shareLinkContentBuilder.setContentDescription("" + editText.getText());
                                    shareLinkContentBuilder.setContentTitle(getString(R.string.app_name))

                                            .setContentUrl(Uri.parse(
                                                    "https://www.fitness-portal.example/00APP/app-service/mobile/fithiway.asp?Lang=" + language +
                                                            "&UserText=" + URLEncoder.encode("" + editText.getText(),"UTF-8") +
                                                            "&lnglat=" + settings080.getString("routePathString", "") +
                                                            "&mapType=" + settings080.getString("mapType", "") +
                                                            "&mapKind=" + settings080.getString("mapKind", "") +
                                                            "&mpUnit=" + view_km +
                                                            "&mpUnit2=" + view_cal +
                                                            "&ClientID=" + settings.getString("clientid", "") +
                                                            "&MeterId=" + settings.getString("MeterId", "") +
                                                            "&levelStr=Rower" +
                                                            "&id=" + reif));
                                    ShareLinkContent shareLinkContent = shareLinkContentBuilder.build();
                                    if (ShareDialog.canShow(ShareLinkContent.class)) {
                                        ShareDialog.show((Activity) oc, shareLinkContent);
                                    }
                                } catch (Exception E) {
                                }
                            }
                        }).show();

                    }
                }
            }
        });
        bar_img3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!settings.getBoolean("loginflag", false)) {
                    Toast.makeText(Activity_sportresult_Stepper.this, getResources().getString(R.string.toast_txt3), Toast.LENGTH_SHORT).show();
                } else {
                    View item = LayoutInflater.from(Activity_sportresult_Stepper.this).inflate(R.layout.textinput, null);

                    new AlertDialog.Builder(Activity_sportresult_Stepper.this).setTitle(getString(R.string.workoutShareContent)).setView(item).setPositiveButton(getString(R.string.sharelink), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            SharedPreferences settings080 = getSharedPreferences("GIYU", 0);
                            EditText editText = (EditText) item.findViewById(R.id.edittext);
                            try {
                                // A MalformedURLException is only printed and leaves url null,
                                // which is then passed to the composer. The image Uri is parsed
                                // from an empty string, and the composer intent is started with
                                // request code 789.
                                URL url = null;
                                String twitter = "https://www.fitness-portal.example/00APP/app-service/mobile/fithiway.asp?Lang=" + language +
                                        "&UserText=" + URLEncoder.encode("" + editText.getText(),"UTF-8") +
                                        "&lnglat=" + settings080.getString("routePathString", "") +
                                        "&mapType=" + settings080.getString("mapType", "") +
                                        "&mapKind=" + settings080.getString("mapKind", "") +
                                        "&mpUnit=" + view_km +
                                        "&mpUnit2=" + view_cal +
                                        "&ClientID=" + settings.getString("clientid", "") +
                                        "&MeterId=" + settings.getString("MeterId", "") +
                                        "&levelStr=Rower" +
                                        "&id=" + reif;
                                try {
                                    url = new URL(twitter);
                                } catch (MalformedURLException e) {
                                    e.printStackTrace();
                                }

                                Uri myImageUri = Uri.parse("");

                                Intent intent = new TweetComposer.Builder(Activity_sportresult_Stepper.this)
                                        .text("" + editText.getText()).url(url)
                                        .image(myImageUri).createIntent();
                                startActivityForResult(intent, 789);
                            } catch (Exception e) {

                            }
                        }
                    }).show();
                }
            }
        });
        bar_img4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!settings.getBoolean("loginflag", false)) {
                    Toast.makeText(Activity_sportresult_Stepper.this, getResources().getString(R.string.toast_txt3), Toast.LENGTH_SHORT).show();
                } else {
                    View item = LayoutInflater.from(Activity_sportresult_Stepper.this).inflate(R.layout.textinput, null);

                    new AlertDialog.Builder(Activity_sportresult_Stepper.this).setTitle(getString(R.string.workoutShareContent)).setView(item).setPositiveButton(getString(R.string.sharelink), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            SharedPreferences settings080 = getSharedPreferences("GIYU", 0);
                            EditText editText = (EditText) item.findViewById(R.id.edittext);
                            try {
                                // The constant true always selects the WeChat timeline scene
                                // rather than a single chat. The logo resource becomes the
                                // thumbnail, and the page URL carries the same fields as the other
                                // shares.
                                final boolean isTimelineCbChecked = true;
                                WXWebpageObject webpage = new WXWebpageObject();
                                webpage.webpageUrl = ("https://www.fitness-portal.example/00APP/app-service/mobile/fithiway.asp?Lang=" + language +
                                        "&UserText=" + URLEncoder.encode("" + editText.getText(),"UTF-8") +
                                        "&lnglat=" + settings080.getString("routePathString", "") +
                                        "&mapType=" + settings080.getString("mapType", "") +
                                        "&mapKind=" + settings080.getString("mapKind", "") +
                                        "&mpUnit=" + view_km +
                                        "&mpUnit2=" + view_cal +
                                        "&ClientID=" + settings.getString("clientid", "") +
                                        "&MeterId=" + settings.getString("MeterId", "") +
                                        "&levelStr=Rower" +
                                        "&id=" + reif);
                                WXMediaMessage msg = new WXMediaMessage(webpage);
                                msg.title = getString(R.string.app_name);
                                msg.description = getString(R.string.app_name);

                                BitmapDrawable bmpDraw = (BitmapDrawable) getResources().getDrawable(R.mipmap.logo_03);
                                Bitmap thumb = bmpDraw.getBitmap();
                                msg.setThumbImage(thumb);

                                SendMessageToWX.Req req = new SendMessageToWX.Req();
                                req.transaction = String.valueOf(System.currentTimeMillis());
                                req.message = msg;
                                req.scene = isTimelineCbChecked ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
                                api.sendReq(req);

                            } catch (Exception E) {
                            }
                        }
                    }).show();

                }
            }
        });
    }

    /**
     * Re-hides the system bars every ten seconds. It reposts itself even when the screen is out of
     * range, so the chain runs until removeCallbacks is called. onStop and onResume remove it, and
     * only onCreate or onResume starts it, and only for an in-range screen.
     */
    Runnable runnable = new Runnable() {

        @Override
        public void run() {

            if(screenInches>6.5&&screenInches<8.5){
                hideSystemUI();
            }
            //每十秒Call一次調整畫面比例
            mHandler.postDelayed(runnable ,10000);
        }
    };

    @Override
    public void onBackPressed() {
        // Same cleanup as the home icon: finish, then clear routePathString in "GIYU".
        finish();
        SharedPreferences settings = getSharedPreferences("GIYU", 0);
        settings.edit().putString("routePathString", "").commit();
    }


    /**
     * Registers for the first orientation sensor if the device has one; with none, onSensorChanged
     * is never called. This is paired with unregisterListener in onPause.
     */
    protected void SetSensor() {
        List<Sensor> sensors = sensorManager.getSensorList(Sensor.TYPE_ORIENTATION);
        if (sensors.size() > 0) {//確定是否有方向感測器
            sensorManager.registerListener(this, sensors.get(0), SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {   // sensor的方向改變變事件
        // Index 0 of the reading is used on tablets and index 1 on phones. Values from -1 to 1
        // leave the requested orientation unchanged.
        float allValues[] = event.values;

        if (ADApplication.isTablet(this)) {
            // Above 1, a tablet follows the sensor within landscape; below -1, it is fixed to
            // normal landscape.
            if (allValues[0] > 1) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else if (allValues[0] < -1) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }

        } else {
            // On phones, a reading above 1 selects reverse portrait and one below -1 selects
            // normal portrait; for example, 5 gives reverse portrait and -5 gives portrait.
            if (allValues[1] > 1) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
            } else if (allValues[1] < -1) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops sensor callbacks while the activity is not in front; onResume registers again
        // through SetSensor.
        sensorManager.unregisterListener(this);
    }


    @Override
    protected void onStop() {
        // A running upload is left to finish, so its reply still shows the result toast, sets the
        // share id in reif and starts the chained DeviceRecordTask.
        // This stops the immersive re-hide chain while the screen is not visible.
        mHandler.removeCallbacks(runnable);
        super.onStop();
    }


    @Override
    protected void onResume() {
        super.onResume();
        SetSensor();
        // The chain is removed from the old Handler before mHandler is replaced below, so no post
        // from the previous Handler survives the replacement.
        mHandler.removeCallbacks(runnable);

        // Recomputed on every resume with the same formula as in onCreate.
        Point point = new Point();
        getWindowManager().getDefaultDisplay().getRealSize(point);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        float width  = point.x/ metrics.xdpi;
        float height = point.y/ metrics.ydpi;
        double x = Math.pow(width,2);
        double y = Math.pow(height,2);
        screenInches = Math.sqrt(x+y);
        mHandler =new Handler();
        if(screenInches>6.5&&screenInches<8.5){
            hideSystemUI();
            mHandler.postDelayed(runnable, 10000);
        }
    }

    private void initView(){

        // Creates the Weibo share API with the key given here and registers it; the bar_img5
        // handler sends through this object.
        iWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
        iWeiboShareAPI.registerApp();

    }

    /**
     * Reports the phone and its connection to the device-record endpoint. It is started by
     * MyAsyncTask.onPostExecute after each upload. Once a reply with a drid has been stored, later
     * runs for the same meter type and SDK level skip the request.
     */
    class DeviceRecordTask extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }


        @Override
        protected String doInBackground(String... params) {
            String resultw01 = "";
            // The "Fit_HI_WAY" key is the meter type number and its value is the last recorded SDK
            // level. Example: meter type 5 on SDK 28 stores "5" → "28"; until SDK_INT changes,
            // later runs return "x" without any request.
            if(!settings.getString("" + MainActivity.metertype, "0").equals("" + Build.VERSION.SDK_INT)) {
                Log.e("rundata", "QQQQ01");

                // Sent as IPstr when the lookup fails or does not answer 200.
                String ipS01 = "0.0.0.0";
                try {

                    HttpParams httpParameters01;
                    httpParameters01 = new BasicHttpParams();
                    HttpConnectionParams.setConnectionTimeout(httpParameters01, 20000);
                    HttpConnectionParams.setSoTimeout(httpParameters01, 20000);
                    // A plain-HTTP GET whose body on status 200 becomes the IP string as is.
                    // Exceptions are swallowed, and the finally block shuts the client down in
                    // every case.
                    HttpGet httpRequest01 = new HttpGet("http://ifconfig.me/ip");

                    HttpClient httpclient01 = new DefaultHttpClient(httpParameters01);
                    try {
                        HttpResponse response01 = httpclient01.execute(httpRequest01);
                        if (response01.getStatusLine().getStatusCode() == 200) {
                            ipS01 = EntityUtils.toString(response01.getEntity());
                        }
                    } finally {
                        httpclient01.getConnectionManager().shutdown();
                    }

                } catch (Exception e) {

                }
                Log.e("rundata", "QQQQ02");

                HttpParams httpParameters;
                httpParameters = new BasicHttpParams();
                HttpConnectionParams.setConnectionTimeout(httpParameters, 20000);
                HttpConnectionParams.setSoTimeout(httpParameters, 20000);

                HttpPost httpRequest = new HttpPost("https://www.fitness-portal.example/00APP/app-service/app/DeviceRecord.asp");

                List<NameValuePair> params1 = new ArrayList<NameValuePair>();//上伺服器之參數
                // This switch has no case 5. For a stepper, mId and mName keep the values
                // MyAsyncTask set earlier on this activity ("21" and "stepper"), because that
                // task's doInBackground always runs before this one starts.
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
                    default:
                        break;
                }
                Log.e("rundata", "QQQQ03");
                params1.add(new BasicNameValuePair("mID", mId));
                params1.add(new BasicNameValuePair("Lang", Locale.getDefault().getLanguage()));
                params1.add(new BasicNameValuePair("mtype", "" + MainActivity.metertype));

                Point point = new Point();
                getWindowManager().getDefaultDisplay().getRealSize(point);
                DisplayMetrics metrics = getResources().getDisplayMetrics();
                float width = point.x / metrics.xdpi;
                float height = point.y / metrics.ydpi;
                double x = Math.pow(width, 2);
                double y = Math.pow(height, 2);
                double screenInchesA = Math.sqrt(x + y);
                // The diagonal is computed again and formatted with two decimals using the default
                // locale, for example 7.09; some locales write the decimal with a comma.
                params1.add(new BasicNameValuePair("mpPhoneSize", String.format("%.2f", screenInchesA)));
                params1.add(new BasicNameValuePair("ClientID", settings.getString("clientid", "")));
                params1.add(new BasicNameValuePair("MeterId", settings.getString("MeterId", "")));
                params1.add(new BasicNameValuePair("iApp", "" + (int) ADApplication.iApp));
                params1.add(new BasicNameValuePair("os", "Android"));
                params1.add(new BasicNameValuePair("vers", "" + Build.VERSION.SDK_INT));
                params1.add(new BasicNameValuePair("mpPhoneType", Build.MODEL));

                // The record time is in GMT, with the seconds written as a literal 00. A clock
                // reading of 14:37:52 GMT is sent ending in 14:37:00.
                SimpleDateFormat dateformat3 = new SimpleDateFormat("yyyy/MM/dd HH:mm:00");
                dateformat3.setTimeZone(TimeZone.getTimeZone("GMT"));
                String strtime = dateformat3.format(new Date());
                params1.add(new BasicNameValuePair("IPstr", ipS01));
                params1.add(new BasicNameValuePair("Recordtime", strtime));
                params1.add(new BasicNameValuePair("Email", settings.getString("acc_str", "")));
                params1.add(new BasicNameValuePair("ConnectType", "" + (int) ADDeviceListActivity.ConnectType));
                Log.e("rundata", "QQQQ04");

                HttpClient httpclient = new DefaultHttpClient(httpParameters);
                try {
                    //添加请求参数
                    httpRequest.setEntity(new UrlEncodedFormEntity(params1, "UTF-8"));//防止中文乱码
                    HttpResponse response = httpclient.execute(httpRequest);
                    // A non-200 reply leaves resultw01 empty. An exception is written through
                    // Bluebit.writeToFile and turns the result into "x". In both cases
                    // onPostExecute stores nothing: "x" is skipped, and an empty string fails to
                    // parse as a JSON array.
                    if (response.getStatusLine().getStatusCode() == 200) {
                        resultw01 = EntityUtils.toString(response.getEntity());
                    }
                } catch (Exception e) {
                    Bluebit.writeToFile(e.toString(), null);
                    e.printStackTrace();
                    resultw01 = "x";
                } finally {
                    httpclient.getConnectionManager().shutdown();
                }
            } else {
                resultw01 = "x";
            }
            return resultw01;
        }


        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        @Override
        protected void onPostExecute(String resultw) {
            super.onPostExecute(resultw);
            // Expects a JSON array of objects, and any element with a drid string marks this meter
            // type and SDK level as recorded. An element without drid makes getString throw, which
            // is caught below; marks from earlier elements stay stored.
            if (!"x".equals(resultw)) {
                try {
                    JSONArray ja = new JSONArray(resultw);
                    for (int i = 0; i < ja.length(); i++) {
                        JSONObject c = ja.getJSONObject(i);
                        String drid = c.getString("drid");
                        if (!drid.equals(null)) {
                            settings.edit().putString("" + MainActivity.metertype, "" + Build.VERSION.SDK_INT).commit();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Saves the current route under a name the user typed and shows a toast on success. It is
     * started from the favorite dialog with the name as its only argument.
     */
    class AddMyF extends AsyncTask<String, Void, String> {
        public AddMyF() {
        }

        @Override
        protected String doInBackground(String... str) {
            // The first argument is required; executing without one throws
            // ArrayIndexOutOfBoundsException on the worker thread.
            String par01 = str[0]; //路線名稱

            String result = "";

            HttpParams httpParameters;
            httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, 20000);
            HttpConnectionParams.setSoTimeout(httpParameters, 20000);
            HttpPost httpRequest = new HttpPost("https://www.fitness-portal.example/00APP/app-service/app/savefavorpath.asp");
            List<NameValuePair> params = new ArrayList<NameValuePair>();//上伺服器之參數
            params.add(new BasicNameValuePair("mpsSubject", par01));
            // Route data comes from the "GIYU" store, and mapkind defaults to "0". mpsKM is sent
            // as an empty string.
            params.add(new BasicNameValuePair("mapkind", settings009.getString("mapkind", "0")));
            params.add(new BasicNameValuePair("lnglat", settings009.getString("routePathString", "")));//經緯度
            params.add(new BasicNameValuePair("mpsKM", ""));//里程
            params.add(new BasicNameValuePair("Email", settings.getString("acc_str", "")));
            params.add(new BasicNameValuePair("Lang", Locale.getDefault().getLanguage()));
            params.add(new BasicNameValuePair("ClientID", settings.getString("clientid", "")));
            params.add(new BasicNameValuePair("MeterId", settings.getString("MeterId", "")));
            HttpClient httpclient = new DefaultHttpClient(httpParameters);
            try {
                //添加请求参数
                httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));//防止中文乱码
                HttpResponse response = httpclient.execute(httpRequest);
                // Status 200 yields the body, any other status yields "", and an exception yields
                // "x".
                if (response.getStatusLine().getStatusCode() == 200) {
                    result = EntityUtils.toString(response.getEntity());
                }
            } catch (Exception e) {
                e.printStackTrace();
                result = "x";
            } finally {
                httpclient.getConnectionManager().shutdown();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // Only a first element whose mpsid has at least two characters shows the success
            // toast: "7" shows none, while "42" shows it. An empty array, an empty body or a body
            // that is not an array raise JSONException, which is only printed.
            if (!result.equals("x")) {

                try {
                    JSONArray jArray = new JSONArray(result);
                    JSONObject json_data = jArray.getJSONObject(0);
                    String mpsid = json_data.optString("mpsid");
                    if (mpsid.length() > 1) {
                        Toast.makeText(Activity_sportresult_Stepper.this, getString(R.string.workoutMessage01), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Uploads the finished workout once, starting from onCreate. Its reply sets reif for the share
     * links, and its onPostExecute starts DeviceRecordTask whatever the outcome.
     */
    public class MyAsyncTask extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }


        @Override
        protected String doInBackground(String... params) {

            // Maps the meter type to the model id and name sent with the record. On the first run,
            // types other than 0, 1, 2, 3 and 5 leave both fields null.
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
                case 5:
                    mName = "stepper";
                    mId = "21";
                    break;
                default:
                    break;
            }

            String resultw = "";

            HttpParams httpParameters;
            httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, 20000);
            HttpConnectionParams.setSoTimeout(httpParameters, 20000);

            HttpPost httpRequest = new HttpPost("https://www.fitness-portal.example/00APP/app-service/app/rundata.asp");

            List<NameValuePair> params1 = new ArrayList<NameValuePair>();//上伺服器之參數
            params1.add(new BasicNameValuePair("Email", settings.getString("acc_str", "")));
            params1.add(new BasicNameValuePair("Lang", language));
            params1.add(new BasicNameValuePair("mID", mId));
            params1.add(new BasicNameValuePair("mName", mName));
            params1.add(new BasicNameValuePair("mtype", "" + MainActivity.metertype));

            // Values are sent as received from the extras. The distance is the unconverted
            // workoutDistance, the calories are the unconverted textView463string, and
            // durationSecond is the parsed time.
            params1.add(new BasicNameValuePair("startTime", startTime));
            params1.add(new BasicNameValuePair("durationSecond", "" + time));
            params1.add(new BasicNameValuePair("distance", workoutDistance));
            params1.add(new BasicNameValuePair("calories", textView463string));
            params1.add(new BasicNameValuePair("avgTime500", avgTime500));
            params1.add(new BasicNameValuePair("maxTime500", maxTime500));
            params1.add(new BasicNameValuePair("maxRPM", textView259string));
            params1.add(new BasicNameValuePair("ClientID", settings.getString("clientid", "")));
            params1.add(new BasicNameValuePair("MeterId", settings.getString("MeterId", "")));

            params1.add(new BasicNameValuePair("iApp", "" + (int) ADApplication.iApp));

            params1.add(new BasicNameValuePair("stroke", stroke));
            params1.add(new BasicNameValuePair("maxPulse", textView470string));
            params1.add(new BasicNameValuePair("avgPulse", textView467string));
            params1.add(new BasicNameValuePair("maxWATT", textView274string));
            params1.add(new BasicNameValuePair("avgWATT", textView261string));
            params1.add(new BasicNameValuePair("mapID", mpsid));

            params1.add(new BasicNameValuePair("mapURL", ""));
            params1.add(new BasicNameValuePair("mapType", mapType));

            params1.add(new BasicNameValuePair("MaxLevel", maxLevel));
            params1.add(new BasicNameValuePair("AvgLevel", avgLevel));

            // Only the maximum c/min value is sent; avgCMinM is displayed but not posted.
            params1.add(new BasicNameValuePair("cMIN", maxCMinM));


            // UseMode comes from "Fit_HI_WAY", and IsEnd comes from the key "settingsadfgcyc" in
            // the "adfgcyc" store; both default to "0".
            params1.add(new BasicNameValuePair("UseMode", settings.getString("UseMode", "0")));
            SharedPreferences settingsadfgcyc = getSharedPreferences("adfgcyc", 0);
            params1.add(new BasicNameValuePair("IsEnd", settingsadfgcyc.getString("settingsadfgcyc", "0")));

            Log.e("rundata", params1.toString());

            HttpClient httpclient = new DefaultHttpClient(httpParameters);
            try {
                //添加请求参数
                httpRequest.setEntity(new UrlEncodedFormEntity(params1, "UTF-8"));//防止中文乱码
                HttpResponse response = httpclient.execute(httpRequest);
                // A non-200 reply leaves resultw as "", which onPostExecute cannot parse, so it
                // shows the workout failure toast. An exception gives "x" and the toast_txt6
                // message instead.
                if (response.getStatusLine().getStatusCode() == 200) {
                    resultw = EntityUtils.toString(response.getEntity());
                }
            } catch (Exception e) {
                e.printStackTrace();
                resultw = "x";
            } finally {
                httpclient.getConnectionManager().shutdown();
            }
            return resultw;
        }


        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        @Override
        protected void onPostExecute(String resultw) {
            super.onPostExecute(resultw);
            // DeviceRecordTask is started before the reply is examined, so it runs after success
            // and failure alike.
            DeviceRecordTask DTT = new DeviceRecordTask();
            DTT.execute();
            if ("x".equals(resultw)) {
                Toast.makeText(Activity_sportresult_Stepper.this, getResources().getString(R.string.toast_txt6), Toast.LENGTH_SHORT).show();
            } else {

                try {
                    JSONArray jArray = new JSONArray(resultw);
                    // When the array has several elements, the id of the last one is kept.
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject json_data = jArray.getJSONObject(i);
                        reif = json_data.getString("id");
                    }
                    // The id gets the prefix "AAA" and is Base64-encoded without line breaks: id
                    // 123 becomes "AAA123" and then "QUFBMTIz", which is the value placed after
                    // id= in share links. An empty array leaves just "AAA", encoded as "QUFB".
                    reif = "AAA" + reif;
                    Log.e("reif", "123" + reif);
                    String text = Base64.encodeToString(reif.getBytes("UTF-8"), Base64.NO_WRAP);
                    reif = text;
                    Toast.makeText(Activity_sportresult_Stepper.this, getResources().getString(R.string.workout_Success), Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    // Any parse error shows the failure toast, including an empty body from a
                    // non-200 reply or an element without an id. reif then holds the last id read
                    // before the error, without prefix or encoding, or stays "" if none was read.
                    Toast.makeText(Activity_sportresult_Stepper.this, getResources().getString(R.string.workout_Fail), Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }
        }
    }
}
