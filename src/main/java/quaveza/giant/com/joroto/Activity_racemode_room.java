/*
 * Runs a multiplayer race room screen. It loads the room from a server, lists up to five members
 * with their ready state, and lets the room leader start or disband the race while other members
 * toggle ready. It shares state with GamepadSocketServer through that class's static fields
 * (Command, isReady, roonId and others), which onCreate sets before stopping and restarting that
 * service. Updates come back as broadcasts with action MY_MESSAGE; MyReceiver parses them to
 * redraw member slots and, on "B5", opens a training screen chosen by meter type, route type and a
 * heart-rate preference. Server calls are AsyncTask subclasses posting form-encoded requests:
 * MyAsyncTask01 loads the room and then starts GetData01 for the route path, SendServerAsyncTask
 * reports room status, and DropOutAsyncTask leaves the room.
 */
package quaveza.giant.com.joroto;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import quaveza.giant.com.joroto.BThrc.DeviceScanActivity;
import quaveza.giant.com.joroto.baidu.ADGymCenterBaiduMapActivityAIRBIKEF;
import quaveza.giant.com.joroto.baidu.ADGymCenterBaiduMapActivityF;
import quaveza.giant.com.joroto.baidu.ADGymCenterBaiduMapActivityFiRower;
import quaveza.giant.com.joroto.baidu.ADGymCenterBaiduMapActivityIBF;
import quaveza.giant.com.joroto.baidu.ADGymCenterBaiduMapActivityIRF;
import quaveza.giant.com.joroto.iroute.ADGymCenterMapFActivity;
import quaveza.giant.com.joroto.iroute.ADGymCenterMapFActivityAIRBIKE;
import quaveza.giant.com.joroto.iroute.ADGymCenterMapFActivityiRower;

import com.cynovia.cyapi.ADSportData;
import com.issc.Bluebit;
import com.issc.impl.LeService;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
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
 * Implements SensorEventListener so onSensorChanged can switch the requested orientation;
 * SetSensor registers it from onResume and onPause removes it.
 */
public class Activity_racemode_room extends AppCompatActivity implements SensorEventListener {
    SharedPreferences settings;
    /**
     * cpid is the room id from the launch intent. mpsType "0" picks the follow-route screens and
     * "1" the map screens, and it also decides whether GetData01 sends mapKind. mpsid starts from
     * the intent but MyAsyncTask01 replaces it with the server value.
     */
    String cpid, mpsType,mpsid;
    TextView bar_txt1,textView175,textView187,textView194,textView75,textView76,textView77,textView78,textView79;
    ImageView imageView69,imageView70,imageView71,imageView77,imageView78,imageView92;
    Button preparing;
    /**
     * Device code sent as mId by MyAsyncTask01 and DropOutAsyncTask, derived from
     * MainActivity.metertype in onCreate.
     */
    String mid;
    boolean isReader4 = false;
    /**
     * Registered in onResume and unregistered in onPause, so room broadcasts are handled only
     * while the activity is in the foreground.
     */
    MyReceiver myReceiver = new MyReceiver();
    /**
     * Ready toggle for a non-leader. It starts false; the first tap sets it true and isReady "1",
     * and the next tap sets it back with isReady "0".
     */
    boolean reflag = false;
    /**
     * Room status that SendServerAsyncTask sends: "1" on entering, "2" when the leader starts, "0"
     * when the leader disbands.
     */
    String cpStatus = "1";
    /**
     * Broadcast action that both the filter built in onResume and the check in onReceive use.
     */
    String MY_MESSAGE = "com.giant.gamemodeMessage";
    /**
     * Gate for the leader's start. MyReceiver sets it when a member list with more than two
     * entries arrives and clears it for any entry whose ready field is "0". While it is false the
     * button only shows a toast.
     */
    boolean zeroflag = false;
    /**
     * Guards the "B5" start handling, so a repeated start broadcast cannot open a second training
     * screen.
     */
    boolean gotoflag =true;
    /**
     * Both strings go to CacheImage.getURLSImage in onCreate; the returned bitmap is kept in bmp01
     * and shown only when it is not null.
     */
    String mapImage01,mapImage02;
    Bitmap bmp01;
    /**
     * Each is "" when its preference is 0 or missing, and "1" otherwise. mpUnit follows view_km
     * and mpUnit2 follows view_cal; both are sent with the room detail request.
     */
    String mpUnit,mpUnit2;
    /** 螢幕旋轉感應 */
    SensorManager sensorManager;
    /**
     * Screen diagonal in inches, computed in onCreate. Only values strictly between 6.5 and 8.5
     * get immersive mode.
     */
    double screenInches;
    Handler mHandler;
    /**
     * Re-applies immersive mode every 10 seconds for mid-size screens, since the non-sticky
     * immersive flag is dropped once the user reveals the system bars. It re-posts itself, so the
     * chain runs until onStop or onResume removes it.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Reads the field set in onCreate, not the local value that onResume computes.
            if (screenInches >6.5 && screenInches <8.5) {
                hideSystemUI();
            }
            mHandler.postDelayed(runnable, 10000);

        }
    };
    /**
     * Raw reply of the route path request; GetData01 also commits it to preferences under the same
     * key.
     */
    String resultNEWRE = "";
    /**
     * Hides both status and navigation bars and lays content out behind them. LAYOUT_STABLE keeps
     * the insets reported to the layout fixed while the bars come and go.
     */
    private void hideSystemUI() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE //SDK_INT　19
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /** 螢幕旋轉感應 */
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        // Diagonal from physical pixels over per-axis dpi; an int divided by a float gives a
        // float. Example: 800 x 1280 px at 213 dpi gives 3.756 and 6.009 inches, squares 14.11 and
        // 36.11, and the sqrt of 50.22 is about 7.09, so immersive mode applies. 1200 x 1920 at
        // 224 dpi gives about 10.1, which does not.
        Point point = new Point();
        getWindowManager().getDefaultDisplay().getRealSize(point);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        double x = Math.pow(point.x / dm.xdpi, 2);
        double y = Math.pow(point.y / dm.ydpi, 2);
        screenInches = Math.sqrt(x + y);
        mHandler = new Handler();
        if (screenInches >6.5 && screenInches <8.5) {
            hideSystemUI();
            mHandler.removeCallbacks(runnable);
            // First post starts the 10 second repeat loop inside runnable.
            mHandler.postDelayed(runnable, 10000);
        }
        setContentView(R.layout.activity_racemode_room);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        // Mode 0 is MODE_PRIVATE. Every preference read and write in this activity goes to this
        // same "Fit_HI_WAY" file.
        settings = getSharedPreferences("Fit_HI_WAY", 0);
        Intent it = getIntent();
        cpid = it.getStringExtra("cpid");
        mpsType = it.getStringExtra("mpsType");
        mpsid = it.getStringExtra("mpsid");
        mapImage01 = it.getStringExtra("mapImage01");
        mapImage02 = it.getStringExtra("mapImage02");
        // commit writes synchronously, so the room id is stored before the rest of onCreate runs.
        settings.edit().putString("cpid", cpid).commit();
        bar_txt1 = (TextView) toolbar.findViewById(R.id.bar_txt1);
        textView175 = (TextView)findViewById(R.id.textView175);
        textView187 = (TextView)findViewById(R.id.textView187);
        textView194 = (TextView)findViewById(R.id.textView194);
        textView75 = (TextView)findViewById(R.id.textView75);
        textView76 = (TextView)findViewById(R.id.textView76);
        textView77 = (TextView)findViewById(R.id.textView77);
        textView78 = (TextView)findViewById(R.id.textView78);
        textView79 = (TextView)findViewById(R.id.textView79);
        imageView69 =(ImageView)findViewById(R.id.imageView69);
        imageView70 =(ImageView)findViewById(R.id.imageView70);
        imageView71 =(ImageView)findViewById(R.id.imageView71);
        imageView77 =(ImageView)findViewById(R.id.imageView77);
        imageView78 =(ImageView)findViewById(R.id.imageView78);
        imageView92 =(ImageView)findViewById(R.id.imageView92);
        // If no bitmap comes back, imageView92 keeps whatever the layout gives it.
        bmp01 = (new CacheImage()).getURLSImage(mapImage01,mapImage02);
        if(bmp01!=null){
            imageView92.setImageBitmap(bmp01);
        }
        // Keeps the display on while waiting in the room.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        TextView home = (TextView) toolbar.findViewById(R.id.bar_txt2);
        //螢幕方向 手機直/男橫，平板橫/直可旋轉
        if (ADApplication.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
        //設定狀態列顏色
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(Color.parseColor("#000000"));
        }

        // Device code per meter type. SendServerAsyncTask repeats the same table, so both must
        // change together. A metertype outside 0 to 4 leaves mid null.
        if (MainActivity.metertype == 0) {
            mid = "10";
        } else if (MainActivity.metertype == 1) {
            mid = "8";
        } else if (MainActivity.metertype == 2) {
            mid = "11";
        } else if (MainActivity.metertype == 3) {
            mid = "19";
        } else if (MainActivity.metertype == 4) {
            mid = "20";
        }
        // Example: view_km 1 makes mpUnit "1"; view_km 0 or missing makes it "".
        if(settings.getInt("view_km",0)==0){
            mpUnit= ""; //公里
        }else{
            mpUnit="1";//英哩
        }
        if(settings.getInt("view_cal",0)==0){
            mpUnit2= "";
        }else{
            mpUnit2="1";
        }
        //呼叫網路
        MyAsyncTask01 ayt = new MyAsyncTask01();
        ayt.execute();
        preparing = (Button) findViewById(R.id.btn);
        // Leader: starts only when zeroflag is true, otherwise shows a toast. Member: each tap
        // flips reflag and the ready state.
        preparing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(teamleader){
                    if(zeroflag){
                        GamepadSocketServer.isReady = "5";
                        // cpStatus is set before the task is started, so the request carries "2".
                        cpStatus = "2";
                        SendServerAsyncTask SSayt = new SendServerAsyncTask();
                        SSayt.execute();
                        // Command is set after the task is queued. MyReceiver leaves "A5" and "A8"
                        // in place when B1 or B2 arrives, so this value survives those broadcasts.
                        GamepadSocketServer.Command = "A5";
                    }
                    else{
                        Toast.makeText(Activity_racemode_room.this,getString(R.string.racemode_room_message01),Toast.LENGTH_SHORT).show();
                    }
                }
                else {
                    // Member ready toggle. Example: the first tap makes reflag true, shows
                    // message02 on the button and sets isReady "1"; a second tap shows message03
                    // and sets "0".
                    GamepadSocketServer.Command = "A2";
                    reflag = !reflag;
                    if (reflag) {
                        preparing.setText(getString(R.string.racemode_room_message02));
                        GamepadSocketServer.isReady = "1";
                    } else {
                        preparing.setText(getString(R.string.racemode_room_message03));
                        GamepadSocketServer.isReady = "0";
                    }
                }
            }
        });
        //--------設定連線值
        GamepadSocketServer.account = settings.getString("acc_str",""); //帳號
        GamepadSocketServer.Command = "A1";
        GamepadSocketServer.roonId = cpid;//房間ID
        GamepadSocketServer.memberName = settings.getString("name","");//名字
        // Distance and the ready, end and drop-out flags start from zero on every room entry.
        GamepadSocketServer.memberDistance = 0;
        GamepadSocketServer.isReady = "0";
        GamepadSocketServer.isEnd = "0";
        GamepadSocketServer.DropOutflag = "0";
        GamepadSocketServer.memberid = settings.getString("id",""); //帳號ID

        // One-shot flag: it is read and then cleared with commit, so a later room entry counts as
        // a member unless the flag is set again. A leader reports the room at once with isReady
        // "5" and cpStatus "1".
        teamleader = settings.getBoolean("teamleader",false);
        settings.edit().putBoolean("teamleader", false).commit();
        if(teamleader){
            GamepadSocketServer.isReady="5";
            SendServerAsyncTask SSayt = new SendServerAsyncTask();
            SSayt.execute();
        }

        // Leave button. A leader sends Command "A8" and reports cpStatus "0". A member keeps "A4"
        // and runs DropOutAsyncTask, which stops the service and finishes on its own success.
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GamepadSocketServer.Command = "A4";
                if(teamleader) {
                    GamepadSocketServer.Command = "A8";
                    cpStatus ="0";
                    SendServerAsyncTask SSayt = new SendServerAsyncTask();
                    SSayt.execute();
                    // sendnow runs after Command is set, so it sees "A8" rather than "A4".
                    GamepadSocketServer.sendnow();

                    Toast.makeText(Activity_racemode_room.this,getString(R.string.racemode_room_message04),Toast.LENGTH_LONG).show();
                    // The 1200 ms sleep blocks the UI thread between queuing the request and
                    // stopping the service.
                    try {
                        Thread.sleep(1200);
                        Intent intent = new Intent();
                        intent.setClass(Activity_racemode_room.this, GamepadSocketServer.class);
                        stopService(intent);
                    } catch (Exception e) {
                        Bluebit.writeToFile(e.toString(), null);
                    } finally {
                        finish();
                    }
                }
                else{
                    // Member path: sendnow runs while Command is "A4", then the drop-out request
                    // is queued before the same pause and stop.
                    GamepadSocketServer.sendnow();
                    DropOutAsyncTask DOayt = new DropOutAsyncTask();
                    DOayt.execute();
                    try {
                        Thread.sleep(1200);
                        Intent intent = new Intent();
                        intent.setClass(Activity_racemode_room.this, GamepadSocketServer.class);
                        stopService(intent);
                    } catch (Exception e) {
                        Bluebit.writeToFile(e.toString(), null);
                    } finally {
                        finish();
                    }
                }

            }
        });
        // Last Command value set before the service restart below.
        GamepadSocketServer.Command = "A3";
        // On API 18 and later LeService is started, forwarding this intent's USE_FAKE extra
        // (default false).
        if (MainActivity.currentapiVersion >= 18) {
            final Intent intent08 = this.getIntent();
            boolean fake = intent08.getBooleanExtra("USE_FAKE", false);
            Intent launch = new Intent(this, LeService.class);
            launch.putExtra("USE_FAKE", fake);
            startService(launch);
        }

        // Stop then start: an instance left from an earlier room is stopped, and a fresh start
        // follows after all the static fields above are set.
        Intent intent1 = new Intent();
        intent1.setClass(this, GamepadSocketServer.class);
        stopService(intent1);
        startService(intent1);
    }

    /**
     * Back mirrors the leave button without calling super, so the activity closes only through
     * finish here. Unlike the button, neither branch calls sendnow, and the leader's toast is
     * short.
     */
    @Override
    public void onBackPressed() {
        GamepadSocketServer.Command = "A4";
        if(teamleader) {
            GamepadSocketServer.Command = "A8";
            cpStatus ="0";
            SendServerAsyncTask SSayt = new SendServerAsyncTask();
            SSayt.execute();
            Toast.makeText(Activity_racemode_room.this,getString(R.string.racemode_room_message04),Toast.LENGTH_SHORT).show();

            try {
                Thread.sleep(1200);
                Intent intent = new Intent();
                intent.setClass(Activity_racemode_room.this, GamepadSocketServer.class);
                stopService(intent);
            } catch (Exception e) {
                Bluebit.writeToFile(e.toString(), null);
            } finally {
                finish();
            }
        }
        else{
            DropOutAsyncTask DOayt = new DropOutAsyncTask();
            DOayt.execute();
            try {
                Thread.sleep(1200);
                Intent intent = new Intent();
                intent.setClass(Activity_racemode_room.this, GamepadSocketServer.class);
                stopService(intent);
            } catch (Exception e) {
                Bluebit.writeToFile(e.toString(), null);
            } finally {
                finish();
            }
        }
    }

    /**
     * Loads the room details (name, status, route subject, distance and member list) and then
     * chains GetData01. alnA collects [latitude, longitude] pairs from MapInfo and alnB collects
     * [uId, Email, Name, gender] from UserInfo; both live only in this task instance.
     */
    public class MyAsyncTask01 extends AsyncTask<String, Integer, String> {
        ArrayList<ArrayList<String>> alnA = new ArrayList<ArrayList<String>>();
        ArrayList<ArrayList<String>> alnB = new ArrayList<ArrayList<String>>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            String result = "";
            // Connection and read timeouts are 20 s each.
            BasicHttpParams httpParameters = new BasicHttpParams();
            // 設定連線超時時間
            HttpConnectionParams.setConnectionTimeout(httpParameters, 20000);// Socket（取得資料）超時時間
            HttpConnectionParams.setSoTimeout(httpParameters, 20000);
            HttpPost httpRequest = new HttpPost("https://www.bike-racing.example/00APP/app/getroomdetail.asp");
            // Identifies user, device code, UI language, units and room. A missing acc_str
            // preference sends an empty email.
            List<NameValuePair> params1 = new ArrayList<NameValuePair>();
            params1.add(new BasicNameValuePair("email", settings.getString("acc_str","")));
            params1.add(new BasicNameValuePair("mId", mid));
            params1.add(new BasicNameValuePair("lang", Locale.getDefault().getLanguage()));
            params1.add(new BasicNameValuePair("mpUnit", mpUnit));
            params1.add(new BasicNameValuePair("mpUnit2", mpUnit2));
            params1.add(new BasicNameValuePair("cpid", cpid));

            DefaultHttpClient defaultHttpClient = new DefaultHttpClient(httpParameters);
            try {

                httpRequest.setEntity(new UrlEncodedFormEntity(params1, "UTF-8"));
                HttpResponse httpResponse = defaultHttpClient.execute(httpRequest);
                // A non-200 reply leaves result "", and any exception gives "x"; both then fail
                // JSON parsing in onPostExecute.
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    result = EntityUtils.toString(httpResponse.getEntity());
                }
            } catch (Exception e) {
                e.printStackTrace();
                Bluebit.writeToFile(e.toString(), null);
                result = "x";
            } finally {
                // Releases the client's connections whether the request succeeded or not.
                defaultHttpClient.getConnectionManager().shutdown();
            }
            return result;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {


                // The reply is a JSON array whose first object holds everything. A "" or "x"
                // result throws JSONException here; it is logged, and GetData01 is then not
                // started.
                JSONArray jsonArray = new JSONArray(result);
                JSONObject response = jsonArray.getJSONObject(0);
                boolean b_success = response.getBoolean("success");//判斷是否成功
                if (b_success == true) {
                    String message = response.getString("message");
                    String cpName = response.getString("cpName");
                    // Local variable. The cpStatus field that SendServerAsyncTask sends keeps its
                    // own value.
                    String cpStatus = response.getString("cpStatus");
                    String nums = response.getString("nums");
                    // The server's mpsid replaces the intent value; GetData01 and the B5 handler
                    // use it.
                    mpsid=response.getString("mpsid");
                    String mpsSubject = response.getString("mpsSubject");
                    String mpsKM = response.getString("mpsKM");
                    String mpsDG = response.getString("mpsDG");
                    String mpsKind = response.getString("mpsKind");
                    JSONArray jsonArray2 = response.getJSONArray("MapInfo");
                    for( int i = 0 ; i < jsonArray2.length() ; i++) {
                        JSONObject jsonObject = jsonArray2.getJSONObject(i);
                        String mpssLatitude = jsonObject.getString("mpssLatitude");
                        String mpssLongitude = jsonObject.getString("mpssLongitude");
                        ArrayList<String> aa = new ArrayList<String>();
                        aa.add(mpssLatitude);
                        aa.add(mpssLongitude);
                        alnA.add(aa);
                    }
                    JSONArray jsonArray3 = response.getJSONArray("UserInfo");
                    for( int i = 0 ; i < jsonArray3.length() ; i++) {
                        JSONObject jsonObject = jsonArray3.getJSONObject(i);
                        String uId = jsonObject.getString("uId");
                        String Email = jsonObject.getString("Email");
                        String Name = jsonObject.getString("Name");
                        String gender = jsonObject.getString("gender");
                        ArrayList<String> bb = new ArrayList<String>();
                        bb.add(uId);
                        bb.add(Email);
                        bb.add(Name);
                        bb.add(gender);
                        alnB.add(bb);
                    }
                    bar_txt1.setText(cpName);
                    // Maps status to button text: "0" gives message05, "1" message03, "2"
                    // message06 and "3" message07. Any other value keeps the current text.
                    if(cpStatus.equals("0")){
                        preparing.setText(getString(R.string.racemode_room_message05));
                    }
                    else if(cpStatus.equals("1")){
                        preparing.setText(getString(R.string.racemode_room_message03));
                    }
                    else if(cpStatus.equals("2")){
                        preparing.setText(getString(R.string.racemode_room_message06));
                    }
                    else if(cpStatus.equals("3")){
                        preparing.setText(getString(R.string.racemode_room_message07));
                    }
                    textView175.setText(mpsSubject);
                    textView187.setText(mpsKM);
                    textView194.setText(mpsDG);

                    // Fills one slot per member name (list index 2) and blanks the rest, for up to
                    // five members. Example: three members put names in textView75 to 77 and blank
                    // 78 and 79. Zero or more than five members leave all five slots as they were.
                    if(alnB.size() ==1 ){
                        textView75.setText(alnB.get(0).get(2).toString());
                        textView76.setText("");
                        textView77.setText("");
                        textView78.setText("");
                        textView79.setText("");
                    }
                    else if(alnB.size()==2){
                        textView75.setText(alnB.get(0).get(2).toString());
                        textView76.setText(alnB.get(1).get(2).toString());
                        textView77.setText("");
                        textView78.setText("");
                        textView79.setText("");
                    }
                    else if(alnB.size()==3){
                        textView75.setText(alnB.get(0).get(2).toString());
                        textView76.setText(alnB.get(1).get(2).toString());
                        textView77.setText(alnB.get(2).get(2).toString());
                        textView78.setText("");
                        textView79.setText("");
                    }
                    else if(alnB.size()==4){
                        textView75.setText(alnB.get(0).get(2).toString());
                        textView76.setText(alnB.get(1).get(2).toString());
                        textView77.setText(alnB.get(2).get(2).toString());
                        textView78.setText(alnB.get(3).get(2).toString());
                        textView79.setText("");
                    }
                    else if(alnB.size()==5){
                        textView75.setText(alnB.get(0).get(2).toString());
                        textView76.setText(alnB.get(1).get(2).toString());
                        textView77.setText(alnB.get(2).get(2).toString());
                        textView78.setText(alnB.get(3).get(2).toString());
                        textView79.setText(alnB.get(4).get(2).toString());
                    }
                } else {
                    // When success is false, the server's message is shown as a toast.
                    String message = response.getString("message");
                    Toast.makeText(Activity_racemode_room.this, message, Toast.LENGTH_SHORT).show();
                }
                //取得地圖路徑
                GetData01 GET01 = new GetData01();
                // Runs after both branches, with the intent's mpsid when the server reported
                // failure.
                GET01.execute(mpsid);
            } catch (JSONException e) {
                Bluebit.writeToFile(e.toString(), null);
                e.printStackTrace();

            }
        }
    }
    /**
     * Reports cpStatus for the room in GamepadSocketServer.roonId. The field is read when
     * doInBackground runs on the worker thread. Only a network exception is reported to the user;
     * the response body is otherwise ignored.
     */
    public class SendServerAsyncTask extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected String doInBackground(String... params) {
            String result = "";
            String mId = "";
            // Same table as in onCreate, but an unknown metertype sends "" here instead of null.
            switch (MainActivity.metertype) {
                case 0:// I-bike手把
                    mId = "10";
                    break;
                case 1:// I-bike一般
                    mId = "8";
                    break;
                case 2:// I-runner
                    mId = "11";
                    break;
                case 3://iRower
                    mId = "19";
                    break;
                case 4://AIRBIKE
                    mId = "20";
                    break;
            }
            BasicHttpParams httpParameters = new BasicHttpParams();
            // 設定連線超時時間
            HttpConnectionParams.setConnectionTimeout(httpParameters, 20000);// Socket（取得資料）超時時間
            HttpConnectionParams.setSoTimeout(httpParameters, 20000);
            // cpid comes from GamepadSocketServer.roonId, which onCreate set to this room's cpid.
            HttpPost httpRequest = new HttpPost("https://www.bike-racing.example/00APP/app/getroomstatus.asp");
            List<NameValuePair> params1 = new ArrayList<NameValuePair>();
            params1.add(new BasicNameValuePair("email", settings.getString("acc_str","")));
            params1.add(new BasicNameValuePair("Lang", Locale.getDefault().getLanguage()));
            params1.add(new BasicNameValuePair("mID", mId));
            params1.add(new BasicNameValuePair("cpid", GamepadSocketServer.roonId));
            params1.add(new BasicNameValuePair("cpStatus", cpStatus));
            DefaultHttpClient defaultHttpClient = new DefaultHttpClient(httpParameters);
            try {
                httpRequest.setEntity(new UrlEncodedFormEntity(params1, "UTF-8"));
                HttpResponse httpResponse = defaultHttpClient.execute(httpRequest);
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    result = EntityUtils.toString(httpResponse.getEntity());
                }
            } catch (Exception e) {
                Bluebit.writeToFile(e.toString(), null);
                e.printStackTrace();
                result = "x";
            } finally {
                defaultHttpClient.getConnectionManager().shutdown();
            }
            return result;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // "x" comes only from an exception; an empty body from a non-200 status shows no
            // toast.
            if ("x".equals(result)) {
                Toast.makeText(Activity_racemode_room.this, getResources().getString(R.string.toast_txt6), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Set in onCreate from the one-shot "teamleader" preference; every leader-versus-member branch
     * in this activity reads it.
     */
    boolean teamleader;

    /** 螢幕旋轉 */
    protected void SetSensor() {
        /** 螢幕旋轉感應 */
        List<Sensor> sensors = sensorManager.getSensorList(Sensor.TYPE_ORIENTATION);//取得方向感應器
        // Registers this activity for the first orientation sensor, if the device has one. Without
        // one, the orientation stays as set in onCreate.
        if (sensors.size() >0)//判斷是否有方向感應器
         sensorManager.registerListener(this,//註冊Sensor Listener
                    sensors.get(0),SensorManager.SENSOR_DELAY_NORMAL);

    }

    @Override
    protected void onResume() {

        // The receiver is registered before super.onResume; it pairs with unregisterReceiver in
        // onPause.
        IntentFilter filter_dynamic = new IntentFilter();
        filter_dynamic.addAction(MY_MESSAGE);
        registerReceiver(myReceiver, filter_dynamic);
        super.onResume();
        /** 螢幕旋轉感應 */
        SetSensor();
        // Removes the chain from the old handler before replacing it. Otherwise a pending run
        // would later post itself to the new handler, and two chains would run.
        mHandler.removeCallbacks(runnable);
        Point point = new Point();
        getWindowManager().getDefaultDisplay().getRealSize(point);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        double x = Math.pow(point.x / dm.xdpi, 2);
        double y = Math.pow(point.y / dm.ydpi, 2);
        // This local does not update the screenInches field that runnable reads.
        double screenInches = Math.sqrt(x + y);
        mHandler = new Handler();
        if (screenInches >6.5 && screenInches <8.5) {
            hideSystemUI();
            mHandler.postDelayed(runnable, 10000);
        }
    }

    @Override
    protected void onPause() {
        // Must match the registration in onResume; unregistering a receiver that is not registered
        // throws IllegalArgumentException.
        unregisterReceiver(myReceiver);
        super.onPause();
        sensorManager.unregisterListener(this);
    }

    @Override
    protected void onStop() {
        // Stops the 10 s repeat while the activity is not visible; onResume starts it again.
        mHandler.removeCallbacks(runnable);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    /*螢幕旋轉*/
    @Override
    public void onSensorChanged(SensorEvent event) {
        // For the orientation sensor, values[0] is azimuth and values[1] is pitch, in degrees.
        // Tablets react to values[0] and phones to values[1]; readings between -1 and 1 leave the
        // orientation unchanged. Example: a phone at pitch 30 switches to reverse portrait, and at
        // pitch -30 to portrait.
        float[] values = event.values;
        if (ADApplication.isTablet(this)) {
            if (values[0] > 1)
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            else if (values[0] < -1)
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            if (values[1] > 1)
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
            else if (values[1] < -1)
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
    /**
     * Parses room broadcasts of the form command ";,;" member list. Members are separated by ";;"
     * and each member's fields by ",,"; field 0 is the name shown and field 3 is the ready flag.
     */
    private class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(MY_MESSAGE)) {
                String msg0 = intent.getStringExtra("msg");
                //自行判斷隊長是否解散或成員離開，如為隊長則顯示擁有的成員
                String[] parseStr = msg0.toString().split(";,;");//分離指令
                // A message without the ";,;" separator is ignored entirely.
                if(parseStr.length>1){
                    if(parseStr[0].equals("B1")){//成員轉為準備
                        // B1 and B2 reset Command to "A3" unless the leader has already issued
                        // "A8" or "A5", so a pending start or disband command is not overwritten.
                        if (GamepadSocketServer.Command.equals("A8") || GamepadSocketServer.Command.equals("A5")) {

                        } else {
                            GamepadSocketServer.Command = "A3";
                        }
                    }
                    else if(parseStr[0].equals("B2")){//成員取消準備
                        if (GamepadSocketServer.Command.equals("A8") || GamepadSocketServer.Command.equals("A5")) {

                        } else {
                            GamepadSocketServer.Command = "A3";
                        }
                    }
                    else if(parseStr[0].equals("B3")){//成員離開
                    }
                    else if(parseStr[0].equals("B5")){//開始遊戲 切換
                        // Handles only the first B5: it clears gotoflag, saves gomap "5" and
                        // mpsid, then opens the next screen.
                        if(gotoflag) {
                            gotoflag = false;
                            Toast.makeText(Activity_racemode_room.this, getString(R.string.racemode_room_start), Toast.LENGTH_SHORT).show();
                            GamepadSocketServer.Command = "A3";
                            // This local settings shadows the field but opens the same preferences
                            // file.
                            SharedPreferences settings = getSharedPreferences("Fit_HI_WAY", 0);
                            settings.edit().putString("gomap", "5").commit();
                            settings.edit().putString("mpsid", mpsid).commit();
                            // A view_btHrc of 0 goes straight to the training screen. Any other
                            // value stores the target in MainActivity.NextBtHRC and opens
                            // DeviceScanActivity first.
                            if(settings.getInt("view_btHrc",0) == 0){
                                // mpsType "0" opens the follow-route screens and "1" the map
                                // screens. Any other value opens nothing, but the finish call at
                                // the end still closes the room.
                                if (mpsType.equals("0")) {
                                    //跟著走
                                    if (MainActivity.metertype == 3) {
                                        Intent intent08 = new Intent(Activity_racemode_room.this, ADGymCenterMapFActivityiRower.class);
                                        startActivity(intent08);
                                        finish();
                                    } else if (MainActivity.metertype == 4) {
                                        Intent intent08 = new Intent(Activity_racemode_room.this, ADGymCenterMapFActivityAIRBIKE.class);
                                        startActivity(intent08);
                                        finish();
                                    } else {
                                        Intent intent08 = new Intent(Activity_racemode_room.this, ADGymCenterMapFActivity.class);
                                        startActivity(intent08);
                                    }
                                } else if (mpsType.equals("1")) {
                                    //地圖
                                    if (MainActivity.metertype == 0) {
                                        //iBike --站立
                                        Intent intent08 = new Intent(Activity_racemode_room.this, ADGymCenterBaiduMapActivityIBF.class);
                                        startActivity(intent08);
                                    } else if (MainActivity.metertype == 1) {
                                        //一般
                                        Intent intent08 = new Intent(Activity_racemode_room.this, ADGymCenterBaiduMapActivityF.class);
                                        startActivity(intent08);
                                    } else if (MainActivity.metertype == 2) {
                                        //iroute
                                        ADSportData.TrainingType = ADSportData.TrainingTypeIRoute;
                                        Intent intent08 = new Intent(Activity_racemode_room.this, ADGymCenterBaiduMapActivityIRF.class);
                                        startActivity(intent08);
                                    } else if (MainActivity.metertype == 3) {
                                        //IROWER
                                        ADSportData.TrainingType = ADSportData.TrainingTypeIRoute;
                                        Intent intent08 = new Intent(Activity_racemode_room.this, ADGymCenterBaiduMapActivityFiRower.class);
                                        startActivity(intent08);
                                    } else if (MainActivity.metertype == 4) {
                                        Intent intent08 = new Intent(Activity_racemode_room.this, ADGymCenterBaiduMapActivityAIRBIKEF.class);
                                        startActivity(intent08);
                                    }
                                }
                            }
                            else{
                                // Same choice as above, with the target stored for after the
                                // device scan. hrcBTMAP is committed only on the metertype 4 and
                                // default follow-route branches and on the metertype 0 and 4 map
                                // branches.
                                if (mpsType.equals("0")) {
                                    //跟著走
                                    if (MainActivity.metertype == 3) {
                                        MainActivity.NextBtHRC = ADGymCenterMapFActivityiRower.class;
                                        Intent intent08 = new Intent(Activity_racemode_room.this, DeviceScanActivity.class);
                                        startActivity(intent08);
                                        finish();
                                    } else if (MainActivity.metertype == 4) {
                                        settings.edit().putBoolean("hrcBTMAP",true).commit();
                                        MainActivity.NextBtHRC = ADGymCenterMapFActivityAIRBIKE.class;
                                        Intent intent08 = new Intent(Activity_racemode_room.this, DeviceScanActivity.class);
                                        startActivity(intent08);
                                        finish();
                                    } else {
                                        settings.edit().putBoolean("hrcBTMAP",true).commit();
                                        MainActivity.NextBtHRC = ADGymCenterMapFActivity.class;
                                        Intent intent08 = new Intent(Activity_racemode_room.this, DeviceScanActivity.class);
                                        startActivity(intent08);
                                    }
                                } else if (mpsType.equals("1")) {
                                    //地圖
                                    if (MainActivity.metertype == 0) {
                                        settings.edit().putBoolean("hrcBTMAP",true).commit();
                                        //iBike --站立
                                        MainActivity.NextBtHRC = ADGymCenterBaiduMapActivityIBF.class;
                                        Intent intent08 = new Intent(Activity_racemode_room.this, DeviceScanActivity.class);
                                        startActivity(intent08);
                                    } else if (MainActivity.metertype == 1) {
                                        //一般
                                        MainActivity.NextBtHRC = ADGymCenterBaiduMapActivityF.class;
                                        Intent intent08 = new Intent(Activity_racemode_room.this, DeviceScanActivity.class);
                                        startActivity(intent08);
                                    } else if (MainActivity.metertype == 2) {
                                        //iroute
                                        MainActivity.NextBtHRC = ADGymCenterBaiduMapActivityIRF.class;
                                        ADSportData.TrainingType =ADSportData.TrainingTypeIRoute;
                                        Intent intent08 = new Intent(Activity_racemode_room.this, DeviceScanActivity.class);
                                        startActivity(intent08);
                                    } else if (MainActivity.metertype == 3) {
                                        //IROWER
                                        MainActivity.NextBtHRC = ADGymCenterBaiduMapActivityFiRower.class;
                                        ADSportData.TrainingType =ADSportData.TrainingTypeIRoute;
                                        Intent intent08 = new Intent(Activity_racemode_room.this, DeviceScanActivity.class);
                                        startActivity(intent08);
                                    } else if (MainActivity.metertype == 4) {
                                        settings.edit().putBoolean("hrcBTMAP",true).commit();
                                        MainActivity.NextBtHRC = ADGymCenterBaiduMapActivityAIRBIKEF.class;
                                        Intent intent08 = new Intent(Activity_racemode_room.this, DeviceScanActivity.class);
                                        startActivity(intent08);
                                    }


                                }
                            }
                            // Closes the room after any B5 launch, including branches that already
                            // called finish.
                            finish();
                        }
                    }
                    else if(parseStr[0].equals("B8")){//房間解散
                        // B8 means the room is disbanded. DropOutAsyncTask leaves it on the server
                        // and, on success, stops the service and finishes.
                        Toast.makeText(Activity_racemode_room.this,getString(R.string.racemode_romm_disband),Toast.LENGTH_SHORT).show();
                        DropOutAsyncTask DOayt = new DropOutAsyncTask();
                        DOayt.execute();
                    }
                    // Member list parsing runs for every command, B5 and B8 included, after their
                    // handling above. An empty list still yields one entry.
                    String[] parseStr01 = parseStr[1].split(";;");//同步分類
                    // 顯示人數//顯示準備
                    if(parseStr01.length>2){
                        // Example: three entries set zeroflag true, and the loop below clears it
                        // again if any of them has ready "0".
                        zeroflag = true;
                    }
                    // Blanks the slots past the entry count before refilling. Example: three
                    // entries give case 2, which blanks textView77 to 79; the loop then refills
                    // 77, leaving 78 and 79 empty. Six or more entries blank nothing.
                    switch (parseStr01.length-1){
                        case 0:
                        case 1:
                            textView76.setText("");
                            textView77.setText("");
                            textView78.setText("");
                            textView79.setText("");
                            break;
                        case 2:
                            textView77.setText("");
                            textView78.setText("");
                            textView79.setText("");
                            break;
                        case 3:
                            textView78.setText("");
                            textView79.setText("");
                            break;
                        case 4:
                            textView79.setText("");
                            break;
                    }

                    for (int i = 0; i < parseStr01.length; i++) {
                        // Logs the entry count once per entry.
                        Log.e("msg", "_C" + parseStr01.length);
                        String[] parseStr02 = parseStr01[i].split(",,");//分成單類
                        // An entry with fewer than four fields ends the whole onReceive, so later
                        // slots keep whatever they showed before.
                        if(parseStr02.length<4){
                            return;
                        }

                        // The entry index picks the slot, so only the first five entries are
                        // shown. Ready "1" colors the name yellow; "0" colors it blue and clears
                        // zeroflag; any other value keeps the previous color.
                        switch (i){
                            case 0:
                                textView75.setText(parseStr02[0]);
                                if (parseStr02[3].equals("1")){//是否準備
                                    textView75.setTextColor(Color.parseColor("#FFD306")); // 已準備顏色
                                }
                                else if(parseStr02[3].equals("0")){
                                    textView75.setTextColor(Color.parseColor("#0087ca"));//未準備
                                    zeroflag = false;
                                }
                                break;
                            case 1:
                                textView76.setText(parseStr02[0]);
                                if (parseStr02[3].equals("1")){//是否準備
                                    textView76.setTextColor(Color.parseColor("#FFD306")); // 已準備顏色
                                }
                                else if(parseStr02[3].equals("0")){
                                    textView76.setTextColor(Color.parseColor("#0087ca"));//未準備
                                    zeroflag = false;
                                }
                                break;
                            case 2:
                                textView77.setText(parseStr02[0]);
                                if (parseStr02[3].equals("1")){//是否準備
                                    textView77.setTextColor(Color.parseColor("#FFD306")); // 已準備顏色
                                }
                                else if(parseStr02[3].equals("0")){
                                    textView77.setTextColor(Color.parseColor("#0087ca"));//未準備
                                    zeroflag = false;
                                }
                                break;
                            case 3:
                                textView78.setText(parseStr02[0]);
                                if (parseStr02[3].equals("1")){//是否準備
                                    textView78.setTextColor(Color.parseColor("#FFD306")); // 已準備顏色
                                }
                                else if(parseStr02[3].equals("0")){
                                    textView78.setTextColor(Color.parseColor("#0087ca"));//未準備
                                    zeroflag = false;
                                }
                                break;
                            case 4:
                                textView79.setText(parseStr02[0]);
                                if (parseStr02[3].equals("1")){//是否準備
                                    textView79.setTextColor(Color.parseColor("#FFD306")); // 已準備顏色
                                }
                                else if(parseStr02[3].equals("0")){
                                    textView79.setTextColor(Color.parseColor("#0087ca"));//未準備
                                    zeroflag = false;
                                }
                                break;
                        }
                    }
                }

            }
        }
    }
    /**
     * Tells the server this user left the room. Any result other than "x", including an empty body
     * from a non-200 status, stops GamepadSocketServer and finishes. An exception leaves the
     * activity open and shows a toast.
     */
    class DropOutAsyncTask extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            String result = "";
            BasicHttpParams httpParameters = new BasicHttpParams();
            // 設定連線超時時間
            HttpConnectionParams.setConnectionTimeout(httpParameters, 20000);// Socket（取得資料）超時時間
            HttpConnectionParams.setSoTimeout(httpParameters, 20000);
            // Sends the same email, device, language and room fields as the detail request,
            // without the unit fields.
            HttpPost httpRequest = new HttpPost("https://www.bike-racing.example/00APP/app/getroomgiveup.asp");
            List<NameValuePair> params1 = new ArrayList<NameValuePair>();
            params1.add(new BasicNameValuePair("email", settings.getString("acc_str","")));
            params1.add(new BasicNameValuePair("mId", mid));
            params1.add(new BasicNameValuePair("lang", Locale.getDefault().getLanguage()));
            params1.add(new BasicNameValuePair("cpid", cpid));
            DefaultHttpClient defaultHttpClient = new DefaultHttpClient(httpParameters);
            try {

                httpRequest.setEntity(new UrlEncodedFormEntity(params1, "UTF-8"));
                HttpResponse httpResponse = defaultHttpClient.execute(httpRequest);
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    result = EntityUtils.toString(httpResponse.getEntity());
                }
            } catch (Exception e) {
                Bluebit.writeToFile(e.toString(), null);
                e.printStackTrace();
                result = "x";
            } finally {
                defaultHttpClient.getConnectionManager().shutdown();
            }
            return result;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if ("x".equals(result)) {
                Toast.makeText(Activity_racemode_room.this, getResources().getString(R.string.toast_txt6), Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent();
                intent.setClass(Activity_racemode_room.this, GamepadSocketServer.class);
                stopService(intent);
                finish();
            }
        }
    }
    /**
     * Fetches the route path for the mpsid passed to execute and stores the raw reply;
     * MyAsyncTask01 starts it.
     */
    class GetData01 extends AsyncTask<String, Void, String> {
        public GetData01() {
        }

        @Override
        protected String doInBackground(String... params) {
            // execute must be given at least one argument; MyAsyncTask01 passes mpsid.
            String par01 = params[0];
            BasicHttpParams httpParameters = new BasicHttpParams();
            //設定連線逾時和資料完成時間
            HttpConnectionParams.setConnectionTimeout(httpParameters, 20000);
            HttpConnectionParams.setSoTimeout(httpParameters, 20000);
            //設定HTTP連線物件
            HttpPost httpRequest = new HttpPost("https://www.bike-racing.example/00APP/app/getmapspath.asp");
            List<NameValuePair> params1 = new ArrayList<NameValuePair>();
            params1.add(new BasicNameValuePair("mpsid", par01));
            // mapKind "1" is added for every route type except "0".
            if (!mpsType.equals("0"))
                params1.add(new BasicNameValuePair("mapKind", "1"));
            String result = "";    //預先給變數賦初始值
            DefaultHttpClient defaultHttpClient = new DefaultHttpClient(httpParameters);
            try {
                httpRequest.setEntity(new UrlEncodedFormEntity(params1, "UTF-8"));
                //透過HttpPost 連線指定的URL，並取得回應物件
                HttpResponse httpResponse = defaultHttpClient.execute(httpRequest);
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    result = EntityUtils.toString(httpResponse.getEntity());
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Exceptions here are only printed, not written with Bluebit.writeToFile.
                result = "x";
            } finally {
                defaultHttpClient.getConnectionManager().shutdown();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // Only the exception result "x" is skipped. An empty body from a non-200 status is
            // stored as "".
            if (!result.equals("x")) {
                resultNEWRE =result;
                Log.e("競賽", "resultNEWRE"+resultNEWRE);
                settings.edit().putString("resultNEWRE",resultNEWRE).commit();
            }
        }
    }
}
