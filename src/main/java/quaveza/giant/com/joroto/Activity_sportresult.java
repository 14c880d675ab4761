/*
 * Shows the summary of a finished workout passed in through intent extras, grades it, uploads it
 * and lets a logged-in user share it. onCreate reads the extras and sets unit labels from the
 * Fit_HI_WAY preferences. It hides rows that do not apply to MainActivity.metertype, derives a
 * letter grade from duration, average speed and gender, and then starts MyAsyncTask. The upload's
 * reply sets reif, the encoded record id that every share link ends with, and then starts
 * DeviceRecordTask. The route string in the GIYU preferences is cleared when the screen is left,
 * and an orientation sensor listener is active only between onResume and onPause.
 */
package quaveza.giant.com.joroto;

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
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import quaveza.giant.com.joroto.IRunningComponent.ADDeviceListActivity;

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
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements SensorEventListener itself, so SetSensor can register this activity directly and
 * onPause can unregister the same object.
 */
public class Activity_sportresult extends AppCompatActivity implements SensorEventListener {


    String TopDefauut;       //裝置類型
    String TimeTimeRange;    //運動紀錄日期
    String avgLevel;
    String maxLevel;
    String mapType;          //路線類型
    String mpsid;            //路線ID
    String textView259string;
    String textView274string;
    String textView261string;
    TextView textView106;  //成績等級
    String textView459string;
    String textView461string;
    String textView463string;
    String textView465string;
    String textView467string;
    String textView470string;
    String textView199string, textView205string;
    TextView textView457;
    Button button18;
    TextView textView459, iRtxt, iBtxt, iCtxt;
    ImageView imageView193;
    TextView textView261, textView274;
    TextView textView461, textView200, tv1;
    TextView textView463, textView464;
    TextView textView290, textView292;
    TextView textView199, textView205, textView259;
    TextView textView467;
    TextView textView470;
    TextView textView462;
    TextView textView204;
    /**
     * Rower-only extras: if any of the three is missing or not numeric, the parsing block in
     * onCreate resets all three to "0" together.
     */
    String stroke, avgTime500, maxTime500;
    ImageView imageView133, imageView134, imageView135;
    LinearLayout linearLayoutAll01;
    //裝置類型組別
    RelativeLayout relativeLayoutAvgRpm01;
    RelativeLayout relativeLayoutMaxRpm01;
    RelativeLayout relativeLayoutAvgWatt01;
    RelativeLayout relativeLayoutMaxWatt01;
    ImageView bar_img2, bar_img3, bar_img4, bar_img5;
    /**
     * Holds this activity once onCreate assigns it; the Facebook share casts it back to Activity
     * to show its dialog.
     */
    Context oc;
    String mName, mId;
    ImageView imageView130;
    String startTime;
    int time;
    float speed;
    /**
     * settings is the Fit_HI_WAY store, holding units, gender, login flag, account ids and
     * per-type registration marks. settings009 is the GIYU store, holding the route string and map
     * kind that AddMyF posts.
     */
    SharedPreferences settings, settings009;
    /**
     * Set only in map mode, and only when inserting the bitmap into the media store succeeds;
     * otherwise it stays null.
     */
    Uri bmpUri;

    /**
     * Decoded from the "image" byte array extra when the activity is opened in map mode; it is
     * null otherwise.
     */
    Bitmap bmp = null;

    /**
     * Copied from the "mapmode" extra; true switches the layout to the map view with the decoded
     * image.
     */
    Boolean mapmodeflag = false;

    IWXAPI api;
    private IWeiboShareAPI iWeiboShareAPI;
    SensorManager sensorManager;

    /**
     * Immersive (non-sticky) mode keeps the bars hidden only until the user swipes them back. This
     * is why runnable calls this method again every 10 seconds on mid-size screens.
     */
    private void hideSystemUI() {
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE);
    }
    /**
     * Physical screen diagonal in inches, computed in onCreate and again in onResume, and read by
     * runnable on every tick.
     */
    double screenInches;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fetched before anything else because onResume's SetSensor and onPause both use this
        // manager.
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

        Point size = new Point();
        Display display = getWindowManager().getDefaultDisplay();
        display.getRealSize(size);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Pixels divided by dots per inch give inches per axis. For example, 800x1280 px at 216
        // dpi gives 3.70 and 5.93 inches, and the diagonal is sqrt(13.72 + 35.12) ≈ 6.99.
        double x = Math.pow(size.x / dm.xdpi, 2);
        double y = Math.pow(size.y / dm.ydpi, 2);
        screenInches = Math.sqrt(x + y);
        mHandler = new Handler();
        // Both bounds are exclusive, so the 6.99-inch example above enters the hide loop. Removing
        // the callback before posting keeps a single 10-second loop on this handler.
        if (screenInches > 6.5 && screenInches < 8.5) {
            hideSystemUI();
            mHandler.removeCallbacks(runnable);
            mHandler.postDelayed(runnable, 10000);
        }


        // The Facebook SDK is initialised here, before the share dialog in the bar_img2 handler
        // can run. The WeChat API object is created and registered with the app id before bar_img4
        // calls sendReq on it.
        FacebookSdk.sdkInitialize(getApplicationContext());
        api = WXAPIFactory.createWXAPI(this, ADApplication.WX_APP_ID);
        api.registerApp(ADApplication.WX_APP_ID);

        // The layout must be inflated before any findViewById below, or every lookup returns null.
        // The toolbar title is blanked so only its image buttons show.
        setContentView(R.layout.activity_sportresult);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");

        setSupportActionBar(toolbar);

        // Creates the Weibo API object here, so iWeiboShareAPI is set before the bar_img5 listener
        // can fire.
        initView();

        // Keeps the bare language code, except that Chinese with country CN becomes "cn". zh-TW
        // stays "zh" and en-US becomes "en". The value feeds the upload's Lang field and the Lang
        // parameter of every share link.
        language = "" + Locale.getDefault().getLanguage();
        if (language.equals("zh")) {
            String Countryx = "" + Locale.getDefault().getCountry();
            if (Countryx.equals("CN")) {
                language = "cn";
            }
        }
        iBtxt = (TextView) findViewById(R.id.iBtxt);
        iCtxt = (TextView) findViewById(R.id.iCtxt);
        iRtxt = (TextView) findViewById(R.id.iRtxt);
        imageView193 = (ImageView) findViewById(R.id.imageView193);
        oc = this;

        bar_img2 = (ImageView) toolbar.findViewById(R.id.bar_img2);
        bar_img3 = (ImageView) toolbar.findViewById(R.id.bar_img3);
        bar_img4 = (ImageView) toolbar.findViewById(R.id.bar_img4);

        // Mode 0 is MODE_PRIVATE. Both stores are read again later in click handlers and
        // background tasks through these fields.
        settings = getSharedPreferences("Fit_HI_WAY", 0);  // 設定檔
        settings009 = getSharedPreferences("GIYU", 0);
        // Keeps the display awake for as long as this window is shown.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        textView459 = (TextView) findViewById(R.id.textView459);  //運動時間
        textView461 = (TextView) findViewById(R.id.textView461);  //運動距離

        textView463 = (TextView) findViewById(R.id.textView463);  //運動熱量

        textView290 = (TextView) findViewById(R.id.textView290);  //平均速度

        textView467 = (TextView) findViewById(R.id.textView467);  //平均心跳
        textView470 = (TextView) findViewById(R.id.textView470);  //最高心跳

        textView199 = (TextView) findViewById(R.id.textView199);   // 最高速度
        textView205 = (TextView) findViewById(R.id.textView205);   // 平均轉速
        textView259 = (TextView) findViewById(R.id.textView259);   // 最高轉速
        textView261 = (TextView) findViewById(R.id.textView261);   // 平均瓦特
        textView274 = (TextView) findViewById(R.id.textView274);   // 最高瓦特
        textView106 = (TextView) findViewById(R.id.textView106);   // 成績等級
        textView462 = (TextView) findViewById(R.id.textView462);
        textView464 = (TextView) findViewById(R.id.textView464);
        textView292 = (TextView) findViewById(R.id.textView292);  //平均速度單位
        textView204 = (TextView) findViewById(R.id.textView204);  //  平均轉速單位
        textView200 = (TextView) findViewById(R.id.textView200);   //最高速度單位
        tv1 = (TextView) findViewById(R.id.tv1);

        button18 = (Button) findViewById(R.id.button18);  //加入我的路線
        imageView133 = (ImageView) findViewById(R.id.imageView133);
        imageView134 = (ImageView) findViewById(R.id.imageView134);
        imageView135 = (ImageView) findViewById(R.id.imageView135);
        imageView130 = (ImageView) findViewById(R.id.imageViewmap);

        bar_img5 = (ImageView) findViewById(R.id.bar_img5);

        textView457 = (TextView) findViewById(R.id.textView457);  //日期時間

        // 取得Bundle物件
        final Bundle bunde = this.getIntent().getExtras();

        TopDefauut = bunde.getString("TopDefauut");          // 裝置名稱
        mapType = bunde.getString("mapType");
        mpsid = bunde.getString("mpsid");  // 路線編號

        TimeTimeRange = bunde.getString("TimeTimeRange");     // 運動日期
        startTime = bunde.getString("startTime");    // 含時間
        // TimeNumber must be "MM:SS" or "MMM:SS", because the grade section below splits it at
        // fixed positions.
        textView459string = bunde.getString("TimeNumber");   // 運動時間
        textView461string = bunde.getString("DistanceNumber"); // 運動距離
        textView463string = bunde.getString("CaloriesNumber");  // 運動熱量
        // Kept as the raw incoming string. It may use a comma decimal, and the grade is computed
        // from it before any unit conversion.
        textView465string = bunde.getString("avgSpeedNumber");    // 平均速度
        textView467string = bunde.getString("avgPulse");     // 平均心跳
        // Both levels are only logged here and forwarded unchanged to the upload as MaxLevel and
        // AvgLevel.
        maxLevel = bunde.getString("maxLevel");
        avgLevel = bunde.getString("avgLevel");
        Log.e("123", "maxLevel:" + maxLevel);
        Log.e("123", "avgLevel:" + avgLevel);
        try {
            textView199string = bunde.getString("maxSpeed"); //最高速度
            Log.e("123", "a" + textView199string);
        } catch (Exception E) {
            Bluebit.writeToFile(E.toString(), null);
            textView199string = "0";
            Log.e("123", "b" + textView199string);
        }
        try {
            textView205string = bunde.getString("avgRpm"); //平均轉速
        } catch (Exception E) {
            Bluebit.writeToFile(E.toString(), null);
            textView205string = "0";
        }
        try {
            textView259string = bunde.getString("maxRpm");   //最高轉速
        } catch (Exception E) {
            Bluebit.writeToFile(E.toString(), null);
            textView259string = "0";
        }
        try {
            textView470string = bunde.getString("maxPulse"); //最高心跳
        } catch (Exception E) {
            Bluebit.writeToFile(E.toString(), null);
            textView470string = "0";
        }
        try {
            avgTime500 = bunde.getString("avgTime500");
            maxTime500 = bunde.getString("maxTime500");
            stroke = bunde.getString("stroke");
            // Each value is a count of seconds. For example, avgTime500 "125" logs 2分5秒, and a
            // null or non-numeric value throws into the catch that zeroes all three.
            Log.e("划船器數值", "avgTime500:" + Integer.parseInt(avgTime500) / 60 + "分" + Integer.parseInt(avgTime500) % 60 + "秒");
            Log.e("划船器數值", "maxTime500:" + Integer.parseInt(maxTime500) / 60 + "分" + Integer.parseInt(maxTime500) % 60 + "秒");
            Log.e("划船器數值", "stroke:" + stroke + "次");
        } catch (Exception E) {
            Bluebit.writeToFile(E.toString(), null);
            avgTime500 = "0";
            maxTime500 = "0";
            stroke = "0";
        }

        // A missing "mapmode" extra means false, so the normal result layout is kept.
        mapmodeflag = bunde.getBoolean("mapmode", false);

        textView457.setText(TimeTimeRange);
        // Map mode hides the llymap block, shows mapmodeview and displays the route image. The
        // "image" extra must then be present, because its length is read without a null check.
        if (mapmodeflag) {
            View llymap = findViewById(R.id.llymap);
            llymap.setVisibility(View.GONE);
            llymap = findViewById(R.id.mapmodeview);
            llymap.setVisibility(View.VISIBLE);
            imageView130.setVisibility(View.VISIBLE);
            byte[] aaa = bunde.getByteArray("image");
            bmp = BitmapFactory.decodeByteArray(aaa, 0, aaa.length);
            imageView130.setImageBitmap(bmp);

            try {
                // insertImage stores the bitmap in the shared image collection and returns its
                // content URI as a string. Any failure is logged and leaves bmpUri null.
                String pathofBmp = MediaStore.Images.Media.insertImage(getContentResolver(), bmp, "titleqwe", null);
                bmpUri = Uri.parse(pathofBmp);
            } catch (Exception E) {
                Bluebit.writeToFile(E.toString(), null);
                E.printStackTrace();
            }
        }
        // A view_km of 0 selects the metric labels for distance and both speed rows, and any other
        // value selects the imperial ones. The same flag is passed to the change helpers below and
        // sent as mpUnit in share links.
        if (settings.getInt("view_km", 0) == 0) {
            textView462.setText(getResources().getString(R.string.mapmode_execution_1b_txt8));
            textView292.setText(getResources().getString(R.string.sportresult_txt6));
            textView200.setText(getResources().getString(R.string.sportresult_txt6));
        } else {
            textView462.setText(getResources().getString(R.string.distance_imperial_unit));
            textView292.setText(getResources().getString(R.string.speed_imperial_unit));
            textView200.setText(getResources().getString(R.string.speed_imperial_unit));
        }
        // A view_cal of 0 selects the first pair of calorie labels, and any other value selects
        // the systemset pair. The flag also drives changempUnit2 and the mpUnit2 share parameter.
        if (settings.getInt("view_cal", 0) == 0) {
            textView464.setText(getResources().getString(R.string.mapmode_execution_1b_txt9));
            tv1.setText(getResources().getString(R.string.mapmode_execution_1b_txt3));
        } else {
            textView464.setText(getResources().getString(R.string.systemset_txt18));
            tv1.setText(getResources().getString(R.string.systemset_txt17));
        }

        // Time, RPM and pulse values are shown exactly as received. Distance, calories and both
        // speeds are passed through the change helpers together with the unit flag first.
        textView459.setText(textView459string);      // 運動時間
        textView205.setText(textView205string);           // 平均轉速
        textView259.setText(textView259string);           //最高轉速
        String changkm = change.changempUnit(settings.getInt("view_km", 0), textView461string);
        textView461.setText(changkm);           // 運動距離
        String changcal = change.changempUnit2(settings.getInt("view_cal", 0), textView463string);
        textView463.setText(changcal);           // 運動熱量
        String changespeedUnit = change.changespeedUnit(settings.getInt("view_km", 0), textView465string);
        textView290.setText(changespeedUnit);            //平均速度
        Log.e("123", "c" + textView199string);
        // Max speed goes through the same helper as average speed, so both speed rows follow one
        // unit setting.
        String changespeedUnit2 = change.changespeedUnit(settings.getInt("view_km", 0), textView199string);
        Log.e("123", "d" + changespeedUnit2);
        textView199.setText(changespeedUnit2);         //最高速度
        textView467.setText(textView467string);          //平均心跳
        textView470.setText(textView470string);         //最高心跳
        ////////////裝置類型顯示部分////////////
        relativeLayoutAvgRpm01 = (RelativeLayout) findViewById(R.id.relativeLayoutAvgRpm01);
        relativeLayoutMaxRpm01 = (RelativeLayout) findViewById(R.id.relativeLayoutMaxRpm01);
        relativeLayoutAvgWatt01 = (RelativeLayout) findViewById(R.id.relativeLayoutAvgWatt01);
        relativeLayoutMaxWatt01 = (RelativeLayout) findViewById(R.id.relativeLayoutMaxWatt01);
        linearLayoutAll01 = (LinearLayout) findViewById(R.id.linearLayoutAll01);
        // Each known meter type shows its own row set and highlights its own label. Type 1 (iC)
        // and type 3 (iRower) are the only ones that read and show watt values. A type with no
        // branch here, such as 4, keeps the layout's default visibility.
        if (MainActivity.metertype == 1) {  // iC
            imageView134.setVisibility(View.GONE);
            linearLayoutAll01.setVisibility(View.VISIBLE);
            // The watt strings are assigned only in the type 1 and type 3 branches. For other
            // types they stay null, and the upload sends those nulls as maxWATT and avgWATT.
            textView261string = bunde.getString("avgWATT"); //平均功率
            textView261.setText(textView261string);
            try {
                textView274string = bunde.getString("maxWatt");  //最高功率
            } catch (Exception E) {
                Bluebit.writeToFile(E.toString(), null);
                textView274string = "0";
            }
            iCtxt.setTextColor(Color.parseColor("#ffffff"));
            iCtxt.setBackgroundColor(Color.parseColor("#103373"));
            imageView193.setImageResource(R.drawable.b);
            textView274.setText(textView274string);
        } else if (MainActivity.metertype == 0) {  // iB
            relativeLayoutAvgWatt01.setVisibility(View.GONE);
            relativeLayoutMaxWatt01.setVisibility(View.GONE);
            imageView133.setVisibility(View.GONE);
            linearLayoutAll01.setVisibility(View.VISIBLE);
            iBtxt.setTextColor(Color.parseColor("#ffffff"));
            iBtxt.setBackgroundColor(Color.parseColor("#103373"));
            imageView193.setImageResource(R.drawable.b);  // 畫面最上面的圖
        } else if (MainActivity.metertype == 2) {//  iR
            relativeLayoutAvgRpm01.setVisibility(View.GONE);
            relativeLayoutMaxRpm01.setVisibility(View.GONE);
            relativeLayoutAvgWatt01.setVisibility(View.GONE);
            relativeLayoutMaxWatt01.setVisibility(View.GONE);
            imageView135.setVisibility(View.GONE);
            iRtxt.setTextColor(Color.parseColor("#ffffff"));
            iRtxt.setBackgroundColor(Color.parseColor("#103373"));
            imageView193.setImageResource(R.drawable.black);
        } else if (MainActivity.metertype == 3) {//  iRower
            imageView134.setVisibility(View.GONE);
            linearLayoutAll01.setVisibility(View.VISIBLE);
            textView261string = bunde.getString("avgWATT"); //平均功率
            textView261.setText(textView261string);
            try {
                textView274string = bunde.getString("maxWatt");  //最高功率
            } catch (Exception E) {
                Bluebit.writeToFile(E.toString(), null);
                textView274string = "0";
            }
            textView274.setText(textView274string);
        }

        ////////////////////計算成績等級 //////
        if (textView459string.length() > 5) {
            // A string longer than five characters is read as three minute digits. "123:45" gives
            // 123 * 60 + 45 = 7425 seconds, and "12:34" gives 12 * 60 + 34 = 754 seconds. time is
            // later sent to the server as durationSecond.
            time = (Integer.parseInt(textView459string.substring(0, 3))) * 60 + Integer.parseInt(textView459string.substring(4));
        } else {
            time = (Integer.parseInt(textView459string.substring(0, 2))) * 60 + Integer.parseInt(textView459string.substring(3));
        }
        // The comma is replaced so strings written with a decimal comma still parse. For example,
        // "25,5" becomes 25.5.
        speed = Float.parseFloat(textView465string.replace(",", ".")); //平均速度
        // Only a stored gender of "1" selects these tables. Any other value, including a missing
        // preference, falls through to the second set.
        if (settings.getString("gender", "").equals("1")) { //選女性
            // Only meter types 0 to 2 have grade tables. For any other type, textView106 keeps
            // whatever text the layout gave it, and that text is also what share links send as
            // levelStr.
            switch (MainActivity.metertype) {
                case 0:  //ibike
                    // Each time band has its own speed table: up to 30 minutes, above 30 up to
                    // 60, and above 60; time holds seconds. Upper bounds are inclusive, so a speed
                    // of exactly 25 grades C and 25.01 grades B.
                    if (time <= 30 * 60) {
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
                    } else if (30 * 60 < time && time <= 60 * 60) {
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
                    } else if (60 * 60 < time) {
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
                // Example: time 2700 (45 minutes) falls in the middle band, and a speed of 26
                // passes 25 < 26 ≤ 28, so the grade is "A".
                case 1:   // iC
                    if (time <= 30 * 60) {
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
                    } else if (30 * 60 < time && time <= 60 * 60) {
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
                    } else if (60 * 60 < time) {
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
                // The iR tables use lower speeds than the cycle tables. Example: 1200 seconds at
                // 17.5 falls in the first band with 16 < 17.5 ≤ 18, so the grade is "A".
                case 2:  // iR
                    if (time <= 30 * 60) {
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
                    } else if (30 * 60 < time && time <= 60 * 60) {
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
                    } else if (60 * 60 < time) {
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
            }
        } else {  //選男性
            // These tables are used when the gender preference is anything other than "1".
            switch (MainActivity.metertype) {
                // Example: 4500 seconds is past the 3600-second bound, and a speed of 26.5
                // satisfies 26 < 26.5 ≤ 27, so the grade is "S".
                case 0:    //iB
                    if (time <= 30 * 60) {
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
                    } else if (30 * 60 < time && time <= 60 * 60) {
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
                    } else if (60 * 60 < time) {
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
                // All three time bands here share one set of cut-offs (25, 30, 35, 40), so only
                // speed decides the grade. For example, 36 gives "S".
                case 1:  // iC
                    if (time <= 30 * 60) {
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
                    } else if (30 * 60 < time && time <= 60 * 60) {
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
                    } else if (60 * 60 < time) {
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
                // These tables use the same cut-offs as the iC tables just above, in every band.
                case 2: // iR
                    if (time <= 30 * 60) {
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
                    } else if (30 * 60 < time && time <= 60 * 60) {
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
                    } else if (60 * 60 < time) {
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
            }
        }
        ///////  運動紀錄上傳伺服器  /////////
        ayt = new MyAsyncTask();
        // Started only after time and the grade have been set, because doInBackground reads time.
        // reif stays empty until this task's reply arrives.
        ayt.execute();
        //////////////////////////左方回首頁按鈕////////////
        ImageView Home_btn = (ImageView) toolbar.findViewById(R.id.bar_img1);  //Top 按鈕左
        // finish only schedules closing the activity, so the following lines still run. They clear
        // the stored route, so a later share or favourite save does not reuse it.
        Home_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                SharedPreferences settings = getSharedPreferences("GIYU", 0);
                settings.edit().putString("routePathString", "").commit();
            }
        });

        // Tablets are fixed to user landscape and phones to sensor portrait at start. The
        // orientation listener registered in onResume may change this request later.
        if (ADApplication.isTablet(this)) {
            setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
        } else {
            setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
        // setStatusBarColor needs API 21, so older devices keep their default status bar.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = this.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#000000"));
        }

        //////////加入我的路線顯示
        SharedPreferences settings008 = getSharedPreferences("GIYU", 0);  // 設定檔
        if (settings008.getBoolean("routemode01flag", false) == true) {
            button18.setVisibility(View.VISIBLE);
            button18.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final EditText input = new EditText(Activity_sportresult.this);
                    input.setText("");
                    AlertDialog alertDialog = new AlertDialog.Builder(Activity_sportresult.this).create();
                    alertDialog.setTitle(Activity_sportresult.this.getString(R.string.workoutFavorAdd));
                    alertDialog.setMessage(Activity_sportresult.this.getString(R.string.workoutFavorName));
                    alertDialog.setView(input, 10, 0, 10, 0);
                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, Activity_sportresult.this.getString(R.string.workoutFavorSend),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // An empty name is ignored. Otherwise the text becomes
                                    // params[0] of AddMyF, which uploads it as the route subject.
                                    if (!input.getText().toString().equals("")) {
                                        new AddMyF().execute(input.getText().toString());
                                    }
                                }
                            });
                    alertDialog.show();
                }
            });
            SharedPreferences settings00 = getSharedPreferences("GIYU", 0);
            settings00.edit().putBoolean("routemode01flag", false).commit();
        } else {
            button18.setVisibility(View.GONE);
        }
        // The share handlers below read these two fields when they are clicked, not when they are
        // created. The fields are assigned here, before any click can run.
        view_km = settings.getInt("view_km", 0);
        view_cal = settings.getInt("view_cal", 0);



        // Opens the system share chooser with plain text: the user's comment, immediately followed
        // by the result link.
        ImageView more = (ImageView) toolbar.findViewById(R.id.more);  //Top 按鈕右 (分享功能列)
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /////////////////////////////判斷會員登入///////////////////
                if (settings.getBoolean("loginflag", false) == false) {
                    Toast.makeText(Activity_sportresult.this, getResources().getString(R.string.toast_txt3), Toast.LENGTH_SHORT).show();
                } else {
                    final View item = LayoutInflater.from(Activity_sportresult.this).inflate(R.layout.textinput, null);
                    new AlertDialog.Builder(Activity_sportresult.this)
                            .setTitle(Activity_sportresult.this.getString(R.string.workoutShareContent))
                            .setView(item)
                            .setPositiveButton(Activity_sportresult.this.getString(R.string.sharelink), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    SharedPreferences settings00 = getSharedPreferences("GIYU", 0);
                                    EditText editText = (EditText) item.findViewById(R.id.edittext);
                                    try {
                                        Intent intent = new Intent(Intent.ACTION_SEND);
                                        intent.setType("text/plain");

                                        intent.putExtra(Intent.EXTRA_SUBJECT, Activity_sportresult.this.getString(R.string.app_name));
                                        intent.putExtra(Intent.EXTRA_TITLE, Activity_sportresult.this.getString(R.string.app_name));

                                        // Only UserText is URL-encoded, as UTF-8. That call is why
                                        // the block sits in a try, and the empty catch drops any
                                        // failure. id is reif, which is empty if the upload reply
                                        // has not arrived yet.
                                        intent.putExtra(Intent.EXTRA_TEXT, (editText.getText()
                                                        + "https://app.fitness.example/mobile/fithiway.asp?" +
                                                        "Lang=" + language + "&" +
                                                        "lnglat=" + settings00.getString("routePathString", "") + "&" +
                                                        "UserText=" + URLEncoder.encode("" + editText.getText(), "UTF-8") + "&" +
                                                        "mapType=" + settings00.getString("mapType", "") + "&" +
                                                        "mapKind=" + settings00.getString("mapKind", "") + "&" +
                                                        "mpUnit=" + view_km + "&" +
                                                        "mpUnit2=" + view_cal + "&" +
                                                        "ClientID=" + settings.getString("clientid", "") + "&" +
                                                        "MeterId=" + settings.getString("MeterId", "") + "&" +
                                                        "levelStr=" + textView106.getText() + "&" +
                                                        "id=" + reif
                                        ).trim()
                                        );
                                        startActivity(Intent.createChooser(intent, Activity_sportresult.this.getString(R.string.workoutShareTo)));
                                    } catch (Exception e) {
                                    }
                                }
                            })
                            .show();
                }
            }
        });

        // Sends the comment and link to Weibo as a text object with the app logo as the image
        // object.
        bar_img5.setOnClickListener(new View.OnClickListener() {  //分享到微博
            @Override
            public void onClick(View v) {
                /////////////////////////////判斷會員登入///////////////////
                if (settings.getBoolean("loginflag", false) == false) {
                    Toast.makeText(Activity_sportresult.this, getResources().getString(R.string.toast_txt3), Toast.LENGTH_SHORT).show();
                } else {
                    final View item = LayoutInflater.from(Activity_sportresult.this).inflate(R.layout.textinput, null);
                    new AlertDialog.Builder(Activity_sportresult.this)
                            .setTitle(Activity_sportresult.this.getString(R.string.workoutShareContent))
                            .setView(item)
                            .setPositiveButton(Activity_sportresult.this.getString(R.string.sharelink), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    SharedPreferences settings00 = getSharedPreferences("GIYU", 0);
                                    EditText editText = (EditText) item.findViewById(R.id.edittext);

                                    // If building the full link fails, the post falls back to this
                                    // value, which holds only the user's comment.
                                    String shareURL = "" + editText.getText();

                                    try {
                                        shareURL = editText.getText() + "https://app.fitness.example/mobile/fithiway.asp?" +
                                                "Lang=" + language + "&" +
                                                "lnglat=" + settings00.getString("routePathString", "") + "&" +
                                                "UserText=" + URLEncoder.encode("" + editText.getText(), "UTF-8") + "&" +
                                                "mapType=" + settings00.getString("mapType", "") + "&" +
                                                "mapKind=" + settings00.getString("mapKind", "") + "&" +
                                                "mpUnit=" + view_km + "&" +
                                                "mpUnit2=" + view_cal + "&" +
                                                "ClientID=" + settings.getString("clientid", "") + "&" +
                                                "MeterId=" + settings.getString("MeterId", "") + "&" +
                                                "levelStr=" + textView106.getText() + "&" +
                                                "id=" + reif;
                                    } catch (Exception e) {
                                        Bluebit.writeToFile(e.toString(), null);
                                    }
                                    WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
                                    TextObject textObject = new TextObject();
                                    textObject.text = shareURL;
                                    weiboMessage.textObject = textObject;
                                    ImageObject imageObject = new ImageObject();
                                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.logo_03);
                                    imageObject.setImageObject(bitmap);
                                    weiboMessage.mediaObject = imageObject;
                                    SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
                                    // The current time in milliseconds serves as the transaction
                                    // id, so each request gets a new one.
                                    request.transaction = String.valueOf(System.currentTimeMillis());
                                    request.multiMessage = weiboMessage;
                                    iWeiboShareAPI.sendRequest(Activity_sportresult.this, request);

                                }
                            })
                            .show();
                }
            }
        });

        // Shares through the Facebook share dialog. The user's comment becomes the link
        // description, and the result link is the content URL.
        bar_img2.setOnClickListener(new View.OnClickListener() {  //分享到FB
            @Override
            public void onClick(View v) {
                /////////////////////////////判斷會員登入///////////////////
                if (settings.getBoolean("loginflag", false) == false) {
                    Toast.makeText(Activity_sportresult.this, getResources().getString(R.string.toast_txt3), Toast.LENGTH_SHORT).show();
                } else {
                    final View item = LayoutInflater.from(Activity_sportresult.this).inflate(R.layout.textinput, null);
                    new AlertDialog.Builder(Activity_sportresult.this)
                            .setTitle(Activity_sportresult.this.getString(R.string.workoutShareContent))
                            .setView(item)
                            .setPositiveButton(Activity_sportresult.this.getString(R.string.sharelink), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    SharedPreferences settings00 = getSharedPreferences("GIYU", 0);
                                    EditText editText = (EditText) item.findViewById(R.id.edittext);

                                    try {
                                        ShareLinkContent.Builder builder = new ShareLinkContent.Builder();
                                        builder.setContentDescription(editText.getText() + "")
                                                .setContentTitle("Fit Hi Way")
                                                .setContentUrl(Uri.parse("https://app.fitness.example/mobile/fithiway.asp?" +
                                                        "Lang=" + language + "&" +
                                                        "UserText=" + URLEncoder.encode("" + editText.getText(), "UTF-8") + "&" +
                                                        "lnglat=" + settings00.getString("routePathString", "") + "&" +
                                                        "mapType=" + settings00.getString("mapType", "") + "&" +
                                                        "mapKind=" + settings00.getString("mapKind", "") + "&" +
                                                        "mpUnit=" + view_km + "&" +
                                                        "mpUnit2=" + view_cal + "&" +
                                                        "ClientID=" + settings.getString("clientid", "") + "&" +
                                                        "MeterId=" + settings.getString("MeterId", "") + "&" +
                                                        "levelStr=" + textView106.getText() + "&" +
                                                        "id=" + reif)
                                                );
                                        ShareLinkContent content = builder.build();
                                        // If the dialog cannot show link content, nothing happens
                                        // and no message is given.
                                        if (ShareDialog.canShow(ShareLinkContent.class)) {
                                            ShareDialog.show((Activity) Activity_sportresult.this.oc, content);
                                        }
                                    } catch (Exception e) {
                                    }
                                }
                            })
                            .show();


                }
            }
        });

        // Builds a tweet composer intent with the comment as text and the result link as its URL.
        bar_img3.setOnClickListener(new View.OnClickListener() { //分享到 twitter
            @Override
            public void onClick(View v) {  //分享到 twitter
                /////////////////////////////判斷會員登入///////////////////
                if (settings.getBoolean("loginflag", false) == false) {
                    Toast.makeText(Activity_sportresult.this, getResources().getString(R.string.toast_txt3), Toast.LENGTH_SHORT).show();
                } else {
                    final View item = LayoutInflater.from(Activity_sportresult.this).inflate(R.layout.textinput, null);
                    new AlertDialog.Builder(Activity_sportresult.this)
                            .setTitle(Activity_sportresult.this.getString(R.string.workoutShareContent))
                            .setView(item)
                            .setPositiveButton(Activity_sportresult.this.getString(R.string.sharelink), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    SharedPreferences settings00 = getSharedPreferences("GIYU", 0);
                                    EditText editText = (EditText) item.findViewById(R.id.edittext);
                                    try {
                                        URL url = null;
                                        String shareURL = "";
                                        shareURL = "https://app.fitness.example/mobile/fithiway.asp?" +
                                                "Lang=" + language + "&" +
                                                "UserText=" + URLEncoder.encode("" + editText.getText(), "UTF-8") + "&" +
                                                "lnglat=" + settings00.getString("routePathString", "") + "&" +
                                                "mapType=" + settings00.getString("mapType", "") + "&" +
                                                "mapKind=" + settings00.getString("mapKind", "") + "&" +
                                                "mpUnit=" + view_km + "&" +
                                                "mpUnit2=" + view_cal + "&" +
                                                "ClientID=" + settings.getString("clientid", "") + "&" +
                                                "MeterId=" + settings.getString("MeterId", "") + "&" +
                                                "levelStr=" + textView106.getText() + "&" +
                                                "id=" + reif;
                                        try {
                                            // A malformed link is logged and leaves url null, and
                                            // the composer is still opened with a null URL.
                                            url = new URL(shareURL);
                                        } catch (MalformedURLException e) {
                                            Bluebit.writeToFile(e.toString(), null);
                                            e.printStackTrace();
                                        }
                                        Intent tweetIntent = new TweetComposer.Builder(Activity_sportresult.this)
                                                .text(editText.getText() + "")
                                                .url(url)
                                                .image(Uri.parse(""))
                                                .createIntent();
                                        // Started for a result with request code 789.
                                        startActivityForResult(tweetIntent, 789);
                                    } catch (Exception e) {

                                    }

                                }
                            })
                            .show();

                }
            }
        });

        // Shares the result link to WeChat as a web page message titled with the app name and
        // thumbnailed with the logo.
        bar_img4.setOnClickListener(new View.OnClickListener() {  //分享到 微信朋友圈
            @Override
            public void onClick(View v) {
                /////////////////////////////判斷會員登入///////////////////
                if (settings.getBoolean("loginflag", false) == false) {
                    Toast.makeText(Activity_sportresult.this, getResources().getString(R.string.toast_txt3), Toast.LENGTH_SHORT).show();
                } else {
                    final View item = LayoutInflater.from(Activity_sportresult.this).inflate(R.layout.textinput, null);
                    new AlertDialog.Builder(Activity_sportresult.this)
                            .setTitle(Activity_sportresult.this.getString(R.string.workoutShareContent))
                            .setView(item)
                            .setPositiveButton(Activity_sportresult.this.getString(R.string.sharelink), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // type is fixed at 0, so the scene chosen below is the
                                    // timeline scene and never the session scene.
                                    int type = 0;  // 0: 分享到朋友圈
                                    SharedPreferences settings00 = getSharedPreferences("GIYU", 0);
                                    EditText editText = (EditText) item.findViewById(R.id.edittext);
                                    try {
                                        WXWebpageObject webpage = new WXWebpageObject();
                                        webpage.webpageUrl = "https://app.fitness.example/mobile/fithiway.asp?" +
                                                "Lang=" + language + "&" +
                                                "UserText=" + URLEncoder.encode("" + editText.getText(), "UTF-8") + "&" +
                                                "lnglat=" + settings00.getString("routePathString", "") + "&" +
                                                "mapType=" + settings00.getString("mapType", "") + "&" +
                                                "mapKind=" + settings00.getString("mapKind", "") + "&" +
                                                "mpUnit=" + view_km + "&" +
                                                "mpUnit2=" + view_cal + "&" +
                                                "ClientID=" + settings.getString("clientid", "") + "&" +
                                                "MeterId=" + settings.getString("MeterId", "") + "&" +
                                                "levelStr=" + textView106.getText() + "&" +
                                                "id=" + reif;
                                        WXMediaMessage msg = new WXMediaMessage(webpage);
                                        msg.title = Activity_sportresult.this.getString(R.string.app_name);
                                        msg.description = Activity_sportresult.this.getString(R.string.app_name);
                                        BitmapDrawable bmpDraw = (BitmapDrawable) getResources().getDrawable(R.mipmap.logo_03);
                                        Bitmap thumb = bmpDraw.getBitmap();
                                        msg.setThumbImage(thumb);
                                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                                        req.transaction = String.valueOf(System.currentTimeMillis());
                                        req.message = msg;
                                        req.scene = type == 0 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
                                        api.sendReq(req);
                                    } catch (Exception e) {
                                    }
                                }
                            }).show();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        finish();
        SharedPreferences settings = getSharedPreferences("GIYU", 0);
        settings.edit().putString("routePathString", "").commit();
    }

    /**
     * Registers for the first orientation sensor only. With no such sensor, no listener is added
     * and the orientation set in onCreate stays in force.
     */
    protected void SetSensor() {
        List<Sensor> type = null;
        type = sensorManager.getSensorList(Sensor.TYPE_ORIENTATION);

        if (type.size() > 0) {
            sensorManager.registerListener(this, type.get(0),
                    SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    /**
     * Values between -1 and 1 on the watched axis change nothing, which gives a dead zone around
     * the neutral position.
     */
    public void onSensorChanged(SensorEvent event) {

        float[] values = event.values;

        // Tablets switch between two landscape modes using values[0], while phones switch between
        // normal and reverse portrait using values[1].
        if (ADApplication.isTablet(this) == true) {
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

    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }


    /**
     * Unregisters this listener whenever the activity leaves the foreground. onResume registers it
     * again through SetSensor.
     */
    protected void onPause() {
        super.onPause();
        sensorManager.unregisterListener(this);
    }

    /**
     * A new Handler replaces this one in every onResume, so removeCallbacks must target the
     * handler the runnable was posted to.
     */
    Handler mHandler;
    String language;
    int view_km, view_cal;
    MyAsyncTask ayt;
    /**
     * Starts empty, and MyAsyncTask's reply replaces it with the Base64 form of "AAA" plus the
     * returned id. Every share link sends it as id.
     */
    String reif = "";

    @Override
    protected void onStop() {
        // A running upload is left to finish, so its reply still sets reif and starts the device
        // registration.
        mHandler.removeCallbacks(runnable);
        super.onStop();
    }

    // 每 10 秒在 6.5~8.5 吋螢幕上重新隱藏系統列
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // These nested checks match the exclusive 6.5–8.5 range used when the loop is started.
            if (screenInches > 6.5) {
                if (screenInches < 8.5) {
                    hideSystemUI();
                }
            }
            // Reposts itself unconditionally, so the loop runs until removeCallbacks in onStop or
            // onResume stops it.
            mHandler.postDelayed(this, 10000);
        }
    };

    /**
     * Callbacks are removed from the old handler before it is replaced. Otherwise the loop posted
     * in onCreate would keep running alongside the new one. The screen size is measured again in
     * case the display changed.
     */
    protected void onResume() {
        super.onResume();
        SetSensor();
        mHandler.removeCallbacks(runnable);
        Point size = new Point();
        Display display = getWindowManager().getDefaultDisplay();
        display.getRealSize(size);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        double x = Math.pow(size.x / dm.xdpi, 2);
        double y = Math.pow(size.y / dm.ydpi, 2);
        screenInches = Math.sqrt(x + y);
        mHandler = new Handler();
        if (screenInches > 6.5 && screenInches < 8.5) {
            hideSystemUI();
            mHandler.postDelayed(runnable, 10000);
        }
    }

    /**
     * Creates and registers the Weibo share API that the bar_img5 handler uses.
     */
    private void initView() {
        iWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
        iWeiboShareAPI.registerApp();
    }

    /**
     * Saves the current route under the name typed by the user. It runs on a background thread,
     * and onPostExecute gives a toast if the server returns a route id.
     */
    class AddMyF extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            String SAVE_METHOD_URI = "https://app.fitness.example/app/savefavorpath.asp";
            String strResult = "";

            String par01 = params[0];

            BasicHttpParams httpParameters = new BasicHttpParams();
            // Connect and read timeouts are both 20 seconds. A timeout ends in the catch and
            // returns "x".
            HttpConnectionParams.setConnectionTimeout(httpParameters, 20000);
            HttpConnectionParams.setSoTimeout(httpParameters, 20000);
            HttpPost httpRequest = new HttpPost(SAVE_METHOD_URI);
            List<NameValuePair> params1 = new ArrayList<NameValuePair>();

            params1.add(new BasicNameValuePair("mpsSubject", par01));
            // The route and map kind come from the GIYU store. If nothing is stored, mapkind
            // defaults to "0" and the route is an empty string.
            params1.add(new BasicNameValuePair("mapkind", settings009.getString("mapkind", "0")));
            params1.add(new BasicNameValuePair("lnglat", settings009.getString("routePathString", "")));
            // The distance field is sent empty.
            params1.add(new BasicNameValuePair("mpsKM", ""));
            params1.add(new BasicNameValuePair("Email", settings.getString("acc_str", "")));
            params1.add(new BasicNameValuePair("Lang", Locale.getDefault().getLanguage()));
            params1.add(new BasicNameValuePair("ClientID", settings.getString("clientid", "")));
            params1.add(new BasicNameValuePair("MeterId", settings.getString("MeterId", "")));

            DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
            try {
                httpRequest.setEntity(new UrlEncodedFormEntity(params1, HTTP.UTF_8));
                HttpResponse httpResponse = httpClient.execute(httpRequest);
                // A non-200 reply leaves strResult as "". onPostExecute then fails to parse it,
                // logs the error and shows no toast.
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    String strRequest = EntityUtils.toString(httpResponse.getEntity());
                    strResult = strRequest;
                }
            } catch (Exception e) {
                Bluebit.writeToFile(e.toString(), null);
                e.printStackTrace();
                strResult = "x";
            } finally {
                // The connection manager is shut down in finally, so sockets are released on
                // success and on failure alike.
                httpClient.getConnectionManager().shutdown();
            }
            return strResult;
        }

        @Override
        protected void onPostExecute(String result) {
            // "x" means the request threw. Any other text is treated as a JSON array whose first
            // object may carry mpsid.
            if (!result.equals("x")) {
                try {
                    JSONArray ja01 = new JSONArray(result);
                    JSONObject jo01 = ja01.getJSONObject(0);
                    String str_mpsid = jo01.optString("mpsid");
                    // Only an mpsid longer than one character counts as saved. An empty or missing
                    // mpsid gives no toast.
                    if (str_mpsid.length() > 1) {
                        Toast.makeText(Activity_sportresult.this, Activity_sportresult.this.
                                getString(R.string.workoutMessage01), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Bluebit.writeToFile(e.toString(), null);
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Registers the phone and meter type with the server, at most once per meter type for each
     * Android SDK level.
     */
    class DeviceRecordTask extends AsyncTask<String, Integer, String> {
        //建構子
        public DeviceRecordTask() {
        }

        //執行工作前所要作的動作
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            String str = "";

            // 同一 SDK 版本已登記過此裝置類型時不再上傳
            if (settings.getString("" + MainActivity.metertype, "0").equals("" + Build.VERSION.SDK_INT)) {
                // For example, after a successful registration the key "1" holds "28" on an SDK 28
                // phone, so later sessions skip. An OS upgrade to 29 breaks the match and
                // registers again. The default "0" never matches a real SDK level.
                str = "x";
            } else {
                Log.e("rundata","QQQQ01");
                String ip = "0.0.0.0";
                try {
                    BasicHttpParams httpParameters00 = new BasicHttpParams();
                    HttpConnectionParams.setConnectionTimeout(httpParameters00, 20000);
                    HttpConnectionParams.setSoTimeout(httpParameters00, 20000);
                    // Fetches the phone's public address as plain text from a public IP-echo
                    // service, using the same 20-second timeouts.
                    HttpGet httpRequest00 = new HttpGet("http://ifconfig.me/ip");

                    DefaultHttpClient httpClient00 = new DefaultHttpClient(httpParameters00);
                    try {
                        HttpResponse httpResponse00 = httpClient00.execute(httpRequest00);

                        if (httpResponse00.getStatusLine().getStatusCode() == 200) {
                            String strRequest00 = EntityUtils.toString(httpResponse00.getEntity());
                            ip = strRequest00;
                        }
                    } finally {
                        httpClient00.getConnectionManager().shutdown();
                    }
                } catch (Exception e) {

                }
                Log.e("rundata","QQQQ02");
                String SAVE_METHOD_URI = "https://app.fitness.example/app/DeviceRecord.asp";

                BasicHttpParams httpParameters = new BasicHttpParams();
                HttpConnectionParams.setConnectionTimeout(httpParameters, 20000);
                HttpConnectionParams.setSoTimeout(httpParameters, 20000);
                HttpPost httpRequest = new HttpPost(SAVE_METHOD_URI);
                List<BasicNameValuePair> params1 = new ArrayList<BasicNameValuePair>();

                // Uses the same type-to-name and type-to-id mapping as MyAsyncTask. Both write the
                // shared mName and mId fields, so they leave the same values. A type outside 0–4
                // keeps whatever values were set before.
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
                params1.add(new BasicNameValuePair("mtype", MainActivity.metertype + ""));
                Point size = new Point();
                Display display = getWindowManager().getDefaultDisplay();
                display.getRealSize(size);
                DisplayMetrics dm = getResources().getDisplayMetrics();
                double x = Math.pow(size.x / dm.xdpi, 2);
                double y = Math.pow(size.y / dm.ydpi, 2);
                double screenInchesA = Math.sqrt(x + y);
                // Formatted with two decimals in the default locale. The 6.99-inch example is sent
                // as "6.99", or as "6,99" where the locale uses a decimal comma.
                params1.add(new BasicNameValuePair("mpPhoneSize", String.format("%.2f", screenInchesA)));
                params1.add(new BasicNameValuePair("ClientID", settings.getString("clientid", "")));
                params1.add(new BasicNameValuePair("MeterId", settings.getString("MeterId", "")));
                params1.add(new BasicNameValuePair("iApp", "" + (int) ADApplication.iApp));
                params1.add(new BasicNameValuePair("os", "Android"));
                params1.add(new BasicNameValuePair("vers", "" + Build.VERSION.SDK_INT));
                params1.add(new BasicNameValuePair("mpPhoneType", Build.MODEL));

                // The time is in GMT with the seconds fixed at 00. A registration at 14:37:52 GMT
                // is sent as that date with 14:37:00.
                SimpleDateFormat dateformat3 = new SimpleDateFormat("yyyy/MM/dd HH:mm:00");
                dateformat3.setTimeZone(TimeZone.getTimeZone("GMT"));
                String Recordtime = dateformat3.format(new Date());
                params1.add(new BasicNameValuePair("IPstr", ip));
                params1.add(new BasicNameValuePair("Recordtime", Recordtime));
                params1.add(new BasicNameValuePair("Email", settings.getString("acc_str", "")));
                params1.add(new BasicNameValuePair("ConnectType", String.valueOf((int) ADDeviceListActivity.ConnectType))); ///連接類型
                Log.e("rundata","QQQQ04");
                str = "";
                DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
                try {
                    httpRequest.setEntity(new UrlEncodedFormEntity(params1, HTTP.UTF_8));
                    HttpResponse httpResponse = httpClient.execute(httpRequest);

                    if (httpResponse.getStatusLine().getStatusCode() == 200) {
                        String strRequest = EntityUtils.toString(httpResponse.getEntity());
                        str = strRequest;
                    }
                } catch (Exception e) {
                    Bluebit.writeToFile(e.toString(), null);
                    e.printStackTrace();
                    // "x" tells onPostExecute to skip parsing. A non-200 reply instead returns "",
                    // which fails in the parse and is caught.
                    str = "x";
                } finally {
                    httpClient.getConnectionManager().shutdown();
                }
            }
            return str;
        }

        //顯示處理中的 Progress效果
        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        //執行完成後的動作
        @Override
        protected void onPostExecute(String strres) {
            super.onPostExecute(strres);
            // A reply that parses as a JSON array stores the SDK level under this meter type, and
            // that stored value is what makes the next run return "x" early.
            if (!"x".equals(strres)) {
                try {
                    JSONArray ja08 = new JSONArray(strres);
                    for (int ii = 0; ii < ja08.length(); ii++) {
                        JSONObject jo08 = ja08.getJSONObject(ii);
                        // getString throws when drid is absent, and the empty catch swallows that.
                        // So the SDK level is stored as soon as an element with a drid key is
                        // reached.
                        if (!jo08.getString("drid").equals(null)) {
                            settings.edit().putString("" + MainActivity.metertype, Build.VERSION.SDK_INT + "").commit();
                        }
                    }
                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
        }
    }  // DeviceRecordTask End

    /**
     * Uploads the workout record built in onCreate. Its reply sets reif for the share links and
     * then starts DeviceRecordTask.
     */
    public class MyAsyncTask extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            String items = "";
            String SAVE_METHOD_URI = "https://app.fitness.example/app/rundata.asp";
            switch (MainActivity.metertype) {    // 0:iB , 1:iC , 2:iR , 3:iRower , 4:AIRBIKE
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

            // Uses the same 20-second timeouts as the other requests, and a timeout makes
            // doInBackground return "x".
            BasicHttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, 20000);
            HttpConnectionParams.setSoTimeout(httpParameters, 20000);
            HttpPost httpRequest = new HttpPost(SAVE_METHOD_URI);
            List<BasicNameValuePair> params1 = new ArrayList<BasicNameValuePair>();
            params1.add(new BasicNameValuePair("Email", settings.getString("acc_str", "")));
            params1.add(new BasicNameValuePair("Lang", language));
            params1.add(new BasicNameValuePair("mID", mId));
            params1.add(new BasicNameValuePair("mName", mName));
            params1.add(new BasicNameValuePair("mtype", MainActivity.metertype + ""));
            // startTime and the number strings come straight from the extras. durationSecond is
            // the seconds total parsed for grading, so it must be set before this task starts.
            params1.add(new BasicNameValuePair("startTime", startTime));
            params1.add(new BasicNameValuePair("durationSecond", time + ""));
            params1.add(new BasicNameValuePair("distance", textView461string));
            params1.add(new BasicNameValuePair("calories", textView463string));
            params1.add(new BasicNameValuePair("avgSpeed", textView465string));
            // Unlike the screen, these speed and distance values are sent before any unit
            // conversion.
            params1.add(new BasicNameValuePair("maxSpeed", textView199string));
            params1.add(new BasicNameValuePair("maxRPM", textView259string));
            params1.add(new BasicNameValuePair("ClientID", settings.getString("clientid", "")));
            params1.add(new BasicNameValuePair("MeterId", settings.getString("MeterId", "")));
            params1.add(new BasicNameValuePair("iApp", "" + (int) ADApplication.iApp));
            params1.add(new BasicNameValuePair("maxPulsev", textView470string));
            params1.add(new BasicNameValuePair("avgPulse", textView467string));
            params1.add(new BasicNameValuePair("maxWATT", textView274string));
            params1.add(new BasicNameValuePair("avgWATT", textView261string));
            params1.add(new BasicNameValuePair("mapID", mpsid));
            params1.add(new BasicNameValuePair("mapURL", ""));
            params1.add(new BasicNameValuePair("mapType", mapType));
            params1.add(new BasicNameValuePair("MaxLevel", maxLevel));
            params1.add(new BasicNameValuePair("AvgLevel", avgLevel));
            params1.add(new BasicNameValuePair("UseMode", settings.getString("UseMode", "0")));
            // IsEnd is read from the adfgcyc store at upload time and defaults to "0" when unset.
            SharedPreferences settings04cyc = Activity_sportresult.this.getSharedPreferences("adfgcyc", Context.MODE_PRIVATE);
            // 結束旗標
            params1.add(new BasicNameValuePair("IsEnd", settings04cyc.getString("settingsadfgcyc", "0")));

            DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
            try {
                httpRequest.setEntity(new UrlEncodedFormEntity(params1, HTTP.UTF_8));
                HttpResponse httpResponse = httpClient.execute(httpRequest);

                // On a non-200 status items stays "", which later fails as JSON and shows the
                // failure toast.
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    String strRequest = EntityUtils.toString(httpResponse.getEntity());
                    items = strRequest;
                }
            } catch (Exception ex) {
                Bluebit.writeToFile(ex.toString(), null);
                ex.printStackTrace();
                items = "x";
            } finally {
                httpClient.getConnectionManager().shutdown();
            }

            return items;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            Log.e("rundata","QQQQ");
            // Device registration starts after every upload reply, whether it succeeded or not,
            // and it runs on its own task.
            DeviceRecordTask DTT = new DeviceRecordTask();
            DTT.execute();

            // "x" means the request threw, which gets the network-failure toast. A parse error of
            // any other reply gets the workout-failure toast instead.
            if ("x".equals(result)) {
                Toast.makeText(Activity_sportresult.this, Activity_sportresult.this.getResources().getString(R.string.toast_txt6), Toast.LENGTH_SHORT).show();
            } else {
                try {
                    JSONArray ja07 = new JSONArray(result);
                    // If the array has several objects, the loop keeps the id of the last one. An
                    // empty array leaves reif as it was, normally "".
                    for (int i = 0; i < ja07.length(); i++) {
                        JSONObject jo07 = ja07.getJSONObject(i);
                        reif = jo07.getString("id");
                    }
                    // The id is prefixed with "AAA" and Base64-encoded without line breaks. For
                    // example, id "123" becomes "AAA123" and then "QUFBMTIz". With an empty id the
                    // result is "QUFB".
                    reif = "AAA" + reif;
                    String reif2 = Base64.encodeToString(reif.getBytes("UTF-8"), Base64.NO_WRAP);
                    reif = reif2;
                    Toast.makeText(Activity_sportresult.this, Activity_sportresult.this.getResources().getString(R.string.workout_Success), Toast.LENGTH_LONG).show();
                } catch (Exception E) {
                    Bluebit.writeToFile(E.toString(), null);

                    Toast.makeText(Activity_sportresult.this, Activity_sportresult.this.getResources().getString(R.string.workout_Fail), Toast.LENGTH_LONG).show();

                    E.printStackTrace();
                }
            }
        }
    }

}
