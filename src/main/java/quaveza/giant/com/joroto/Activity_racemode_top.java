/*
 * Shows ranking lists for cloud routes and lets the user start a ride on the selected route.
 * onCreate turns MainActivity.metertype into the Mtype code sent to the server, wires the panels,
 * tabs and start button, then starts one ranking request and one route-list request. Each
 * route-list task that succeeds chains a second request that appends more routes to the shared
 * allRows list, and the first of each pair also selects its first row. Picking a route, a machine
 * type or a tab updates mpsid, Mtype or topmode and reruns the ranking task that topmode selects.
 * The start button saves the route to preferences and opens a map screen, chosen from mpsType and
 * metertype, either directly or through Bluetooth device scanning.
 */
package quaveza.giant.com.joroto;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
 * The sensor listener lets onSensorChanged replace the orientation requested in onCreate.
 * SetSensor registers it from onResume and onPause removes it, so orientation only follows the
 * sensor while the screen is in the foreground.
 */
public class Activity_racemode_top extends AppCompatActivity implements SensorEventListener {

    /**
     * Opened in onCreate before any task is started. The ranking tasks read the acc_str key from
     * it on their background thread, and the start button writes gomap, mpsid and UseMode to it.
     */
    SharedPreferences settings;
    /**
     * Route id sent with every ranking request and saved when the ride starts. It begins as "20",
     * so the first ranking request from onCreate uses it until the first successful route fetch
     * replaces it with column 0 of the first row.
     */
    String mpsid = "20";
    /**
     * Columns 1 and 3 of the selected route row. They are joined with no separator for txt2, so
     * "Riverside" and "10km" show as "Riverside10km".
     */
    String mpsTitle,mpsKm;
    /**
     * Column 5 of the selected route row. The start button compares it with "0" and "1" to choose
     * the map family. It stays null until a route row has been selected, and while it is null
     * start saves preferences but opens no screen.
     */
    String mpsType;
    Context context;
    Adapter_racemode_top adapter;
    /**
     * Rows of the latest route fetch only. Each route task overwrites it, and its copy loop is
     * what moves the rows into allRows.
     */
    ArrayList<ArrayList<String>> fetchedRows = new ArrayList<ArrayList<String>>();
    /**
     * Every route row shown in list2, shared by reference with the Adapter_default built over it.
     * A first fetch and its chained second fetch both append here, so after both finish it holds
     * both results in fetch order. Only the machine-type click handlers clear it.
     */
    ArrayList<ArrayList<String>> allRows = new ArrayList<ArrayList<String>>();
    Adapter_default adapter2;
    //listview
    ListView list,list2;
    /**
     * Machine-type picker panel. tv1 opens it, and a tap on the panel or on one of txt6 to txt10
     * closes it.
     */
    RelativeLayout machinery;
    LinearLayout li1,li2,li3;
    TextView  tv1,tv2;
    //top
    TextView bar_txt1;
    Button start;
    //top
    TextView txt6, txt7, txt8,txt9, txt10;
    Button button16;
    /**
     * Label for the selected route, written wherever mpsTitle and mpsKm change.
     */
    TextView txt2;
    /**
     * Route-list panel holding list2. tv2 opens it, and a tap on the panel or on a route row
     * closes it.
     */
    RelativeLayout route;
    /**
     * Chooses the ranking task: 3 runs MyAsyncTask3, 1 runs MyAsyncTask1, 2 runs MyAsyncTask2. It
     * starts at 3 to match the MyAsyncTask3 that onCreate runs. Any other value makes every switch
     * on it start nothing.
     */
    int topmode = 3;
    /**
     * Diagonal of the physical panel in inches, computed once in onCreate. Only a value strictly
     * between 6.5 and 8.5 turns on the periodic bar hiding.
     */
    double screenInches;

    SensorManager sensorManager;
    /**
     * Mtype is the machine code sent with ranking requests. MtypeTemp is only an intermediate copy
     * set just before Mtype in each click handler.
     */
    String Mtype,MtypeTemp;
    /**
     * Each is "" when its view_km or view_cal preference is 0 and "1" for any other value. They
     * are read once in onCreate and sent unchanged with each ranking request.
     */
    String mpUnit,mpUnit2;

    /**
     * Sets immersive full-screen flags that hide both the status bar and the navigation bar. With
     * IMMERSIVE rather than IMMERSIVE_STICKY, a user swipe brings the bars back and clears the
     * flags, which is why runnable calls this again every 10 seconds.
     */
    private void hideSystemUI() {
        View mDecorView = getWindow().getDecorView();
        mDecorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION| View.SYSTEM_UI_FLAG_FULLSCREEN| View.SYSTEM_UI_FLAG_IMMERSIVE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fetched first so that SetSensor and onPause, which run after onCreate, always find it
        // set.
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

        Point size = new Point();
        // getRealSize includes the area behind the system bars, so the diagonal describes the
        // whole panel rather than the app window.
        getWindowManager().getDefaultDisplay().getRealSize(size);
        DisplayMetrics display = getResources().getDisplayMetrics();

        // Width in inches, squared. Pixels divided by dots per inch; size.x is an int and xdpi a
        // float, so the division is in floating point. Example: 1200 px at 320 dpi gives 3.75 in,
        // squared 14.06.
        double x = Math.pow(size.x / display.xdpi, 2);

        double y = Math.pow(size.y / display.ydpi, 2);

        // Pythagoras on the two sides. Continuing the example, 1920 px at 320 dpi gives 6 in,
        // squared 36, and the square root of 50.06 is about 7.08 in, inside the hiding band. The
        // same panel at 160 dpi gives 7.5 and 12 in, about 14.2 in, outside it.
        screenInches = Math.sqrt(x + y);    //算出螢幕尺寸

        // Created on the main thread, so runnable runs there. It must exist before the check below
        // posts to it and before onStop removes callbacks from it.
        mHandler = new Handler();

        // The bounds are exclusive, so exactly 6.5 or 8.5 inches does not hide the bars. The first
        // hide is immediate, and the posted runnable repeats it 10 000 ms later.
        if (screenInches > 6.5 && screenInches < 8.5) {
            hideSystemUI();

            // Removing before posting keeps at most one pending copy of runnable in the queue.
            mHandler.removeCallbacks(runnable);

            mHandler.postDelayed(runnable, 10 * 1000);

        }

        setContentView(R.layout.activity_racemode_top);
        //top
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // An empty title keeps the toolbar from drawing its default text over the layout's own
        // text views.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        bar_txt1 = (TextView)toolbar.findViewById(R.id.bar_txt1);
        // tv1 and bar_txt1 are found by the same id and so are the same view. The machine-type
        // title set below is therefore also the button that opens the machine panel.
        tv1 = (TextView)toolbar.findViewById(R.id.bar_txt1);
        tv2 = (TextView)toolbar.findViewById(R.id.bar_txt2);
        //top
        txt6 = (TextView)findViewById(R.id.txt6);
        txt7 = (TextView)findViewById(R.id.txt7);
        txt8 = (TextView)findViewById(R.id.txt8);
        txt9 = (TextView)findViewById(R.id.txt9);
        txt10 = (TextView)findViewById(R.id.txt10);
        button16 = (Button)findViewById(R.id.button16);

        // Mode 0 is MODE_PRIVATE. The start button opens the same file again under the same name.
        settings = this.getSharedPreferences("Fit_HI_WAY", 0);

        // Maps the machine index to the Mtype code and the toolbar title: 0 gives "3", 1 gives
        // "1", 2 gives "2", 3 gives "4", 4 gives "5". Any other index falls back to the same text
        // and code as 1.
        switch (MainActivity.metertype) {
            case 0:
                bar_txt1.setText(getResources().getString(R.string.racemode_top_txt7));
                Mtype = "3";
                break;
            case 1:
                bar_txt1.setText(getResources().getString(R.string.racemode_top_txt8));
                Mtype = "1";
                break;
            case 2:
                bar_txt1.setText(getResources().getString(R.string.racemode_top_txt9));
                Mtype = "2";
                break;
            case 3:
                bar_txt1.setText(getResources().getString(R.string.racemode_top_txt13));
                Mtype = "4";
                break;
            case 4:
                bar_txt1.setText(getResources().getString(R.string.racemode_top_txt14));
                Mtype = "5";
                break;
            default:
                bar_txt1.setText(getResources().getString(R.string.racemode_top_txt8));
                Mtype = "1";
                break;
        }

        // Example: view_km stored as 0, or never stored, gives mpUnit ""; a stored 1 or 2 gives
        // "1".
        if (settings.getInt("view_km", 0) == 0) {
            mpUnit = "";
        } else {
            mpUnit = "1";
        }

        if (settings.getInt("view_cal", 0) == 0) {
            mpUnit2 = "";
        } else {
            mpUnit2 = "1";
        }

        // Keeps the display from sleeping while this screen is shown.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        //鎖定橫屏or直屏
        if (ADApplication.isTablet(this)) {
            // Tablets are held in landscape and may rotate between its two sides; phones are held
            // in portrait in either direction. Once SetSensor has registered, onSensorChanged can
            // replace these requests.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }

        // From Lollipop on, the window must draw the system bar backgrounds for setStatusBarColor
        // to apply. Clearing and then adding the flag leaves it set.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP){
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(Color.parseColor("#000000"));
        }
        // The back image closes this screen without saving anything.
        ImageView img = (ImageView)toolbar.findViewById(R.id.bar_img1);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        machinery = (RelativeLayout)findViewById(R.id.machinery);
        // A tap anywhere on the open machine panel closes it without changing the machine type.
        machinery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                machinery.setVisibility(View.GONE);
            }
        });
        //健身種類
        txt6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // Route lists depend on whether Mtype is "4": MyAsyncTask05 and 06 serve "4",
                    // and the default-DAO tasks serve every other type. So when leaving "4" the
                    // list is emptied and refetched, while switching between two other types keeps
                    // it. A CN locale starts with the task that asks for "1" first; any other
                    // locale asks for "0" first.
                    if (Mtype.equals("4")) {
                        allRows.clear();
                        fetchedRows.clear();
                        // A new adapter over the emptied allRows clears list2 on screen at once,
                        // before the fetch returns.
                        adapter2 = new Adapter_default(Activity_racemode_top.this, allRows);
                        list2.setAdapter(adapter2);

                        if (Locale.getDefault().getCountry().equals("CN"))
                        {
                            MyAsyncTask01 ayt = new MyAsyncTask01();
                            ayt.execute();
                        }
                        else
                        {
                            MyAsyncTask02 ayt02 = new MyAsyncTask02();
                            ayt02.execute();
                        }

                    }

                // The route tasks started above never read Mtype, so setting it after starting
                // them changes nothing for them. The ranking request below uses the new Mtype but
                // still the old mpsid; when a reload was started, its first result replaces mpsid
                // and asks for the ranking again.
                bar_txt1.setText(getResources().getString(R.string.racemode_top_txt7));
                MtypeTemp = "3";
                // Only Mtype and the title change here. MainActivity.metertype is left as it was,
                // and the start button picks its map screen from that index.
                Mtype = MtypeTemp;
                machinery.setVisibility(View.GONE);
                // Reruns the ranking for the active tab with the new machine code.
                switch (topmode) {
                    case 1:
                        MyAsyncTask1 ayt1 = new MyAsyncTask1();
                        ayt1.execute();
                        break;
                    case 2:
                        MyAsyncTask2 ayt2 = new MyAsyncTask2();
                        ayt2.execute();
                        break;
                    case 3:
                        MyAsyncTask3 ayt3 = new MyAsyncTask3();
                        ayt3.execute();
                        break;
                }
            }
        });
        // Same flow as txt6, with Mtype "1".
        txt7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Mtype.equals("4")) {
                    allRows.clear();
                    fetchedRows.clear();
                    adapter2 = new Adapter_default(Activity_racemode_top.this, allRows);
                    list2.setAdapter(adapter2);

                    if (Locale.getDefault().getCountry().equals("CN"))
                    {
                        MyAsyncTask01 ayt = new MyAsyncTask01();
                        ayt.execute();
                    }
                    else
                    {
                        MyAsyncTask02 ayt02 = new MyAsyncTask02();
                        ayt02.execute();
                    }

                }

                bar_txt1.setText(getResources().getString(R.string.racemode_top_txt8));
                MtypeTemp = "1";
                Mtype = MtypeTemp;
                machinery.setVisibility(View.GONE);
                switch (topmode) {
                    case 1:
                        MyAsyncTask1 ayt1 = new MyAsyncTask1();
                        ayt1.execute();
                        break;
                    case 2:
                        MyAsyncTask2 ayt2 = new MyAsyncTask2();
                        ayt2.execute();
                        break;
                    case 3:
                        MyAsyncTask3 ayt3 = new MyAsyncTask3();
                        ayt3.execute();
                        break;
                }
            }
        });
        // Same flow as txt6, with Mtype "2".
        txt8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Mtype.equals("4")) {
                    allRows.clear();
                    fetchedRows.clear();
                    adapter2 = new Adapter_default(Activity_racemode_top.this, allRows);
                    list2.setAdapter(adapter2);

                    if (Locale.getDefault().getCountry().equals("CN"))
                    {
                        MyAsyncTask01 ayt = new MyAsyncTask01();
                        ayt.execute();
                    }
                    else
                    {
                        MyAsyncTask02 ayt02 = new MyAsyncTask02();
                        ayt02.execute();
                    }

                }

                bar_txt1.setText(getResources().getString(R.string.racemode_top_txt9));
                MtypeTemp = "2";
                Mtype = MtypeTemp;
                machinery.setVisibility(View.GONE);
                switch (topmode) {
                    case 1:
                        MyAsyncTask1 ayt1 = new MyAsyncTask1();
                        ayt1.execute();
                        break;
                    case 2:
                        MyAsyncTask2 ayt2 = new MyAsyncTask2();
                        ayt2.execute();
                        break;
                    case 3:
                        MyAsyncTask3 ayt3 = new MyAsyncTask3();
                        ayt3.execute();
                        break;
                }
            }
        });

        txt9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The test is inverted here. Choosing type "4" reloads the list only when coming
                // from another type, using the tasks that query GetgetIRowerDefaultmapsDAO;
                // choosing "4" while already on "4" keeps the list.
                if (!Mtype.equals("4")) {
                    allRows.clear();
                    fetchedRows.clear();
                    adapter2 = new Adapter_default(Activity_racemode_top.this, allRows);
                    list2.setAdapter(adapter2);

                    if (Locale.getDefault().getCountry().equals("CN"))
                    {
                        MyAsyncTask05 ayt = new MyAsyncTask05();
                        ayt.execute();
                    }
                    else
                    {
                        MyAsyncTask06 ayt02 = new MyAsyncTask06();
                        ayt02.execute();
                    }

                }


                bar_txt1.setText(getResources().getString(R.string.racemode_top_txt13));
                MtypeTemp = "4";
                Mtype = MtypeTemp;

                machinery.setVisibility(View.GONE);
                switch (topmode) {
                    case 1:
                        MyAsyncTask1 ayt1 = new MyAsyncTask1();
                        ayt1.execute();
                        break;
                    case 2:
                        MyAsyncTask2 ayt2 = new MyAsyncTask2();
                        ayt2.execute();
                        break;
                    case 3:
                        MyAsyncTask3 ayt3 = new MyAsyncTask3();
                        ayt3.execute();
                        break;
                }
            }
        });

        // Same flow as txt6, with Mtype "5".
        txt10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Mtype.equals("4")) {
                    allRows.clear();
                    fetchedRows.clear();
                    adapter2 = new Adapter_default(Activity_racemode_top.this, allRows);
                    list2.setAdapter(adapter2);

                    if (Locale.getDefault().getCountry().equals("CN"))
                    {
                        MyAsyncTask01 ayt = new MyAsyncTask01();
                        ayt.execute();
                    }
                    else
                    {
                        MyAsyncTask02 ayt02 = new MyAsyncTask02();
                        ayt02.execute();
                    }

                }

                bar_txt1.setText(getResources().getString(R.string.racemode_top_txt14));
                MtypeTemp = "5";
                Mtype = MtypeTemp;

                machinery.setVisibility(View.GONE);
                switch (topmode) {
                    case 1:
                        MyAsyncTask1 ayt1 = new MyAsyncTask1();
                        ayt1.execute();
                        break;
                    case 2:
                        MyAsyncTask2 ayt2 = new MyAsyncTask2();
                        ayt2.execute();
                        break;
                    case 3:
                        MyAsyncTask3 ayt3 = new MyAsyncTask3();
                        ayt3.execute();
                        break;
                }
            }
        });
        route = (RelativeLayout)findViewById(R.id.route);
        // A tap on the open route panel closes it and leaves the selected route unchanged.
        route.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                route.setVisibility(View.GONE);
            }
        });
        //健身器材
        tv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The two panels are exclusive. The open one's tab gets the lighter grey
                // background and the other tab the dark one; tv2 does the mirror image.
                machinery.setVisibility(View.VISIBLE);
                route.setVisibility(View.GONE);
                tv1.setBackgroundColor(Color.parseColor("#707070"));
                tv2.setBackgroundColor(Color.parseColor("#243134"));
            }
        });
        //雲端路線
        tv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                route.setVisibility(View.VISIBLE);
                machinery.setVisibility(View.GONE);
                tv1.setBackgroundColor(Color.parseColor("#243134"));
                tv2.setBackgroundColor(Color.parseColor("#707070"));
            }
        });
        //listview
        list = (ListView)findViewById(R.id.list);
        //路線
        txt2 = (TextView)findViewById(R.id.txt2);
        //list2
        list2 = (ListView)findViewById(R.id.list2);

        //Button-開始
        start = (Button)findViewById(R.id.btn);
        // The touch listener only dims the button while it is pressed. Because it returns false,
        // the click listener below still fires.
        start.setOnTouchListener(downtsp);
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // When ADApplication.connectflag is false, only a toast appears, and no preference
                // is written and no screen opens.
                if(ADApplication.connectflag){

                    // This local copy shadows the field, but it is the same preference file, so
                    // both see the same values.
                    SharedPreferences settings = getSharedPreferences("Fit_HI_WAY", 0);
                    // Each commit writes synchronously before the next screen starts, so the map
                    // screen can read gomap and mpsid as soon as it opens.
                    settings.edit().putString("gomap","1").commit();
                    settings.edit().putString("mpsid",mpsid).commit();

                    // A view_btHrc of 0 opens the map screen directly. Any other value opens
                    // DeviceScanActivity instead, and MainActivity.NextBtHRC records the map class
                    // to open after scanning.
                    if(settings.getInt("view_btHrc",0) == 0){

                        // An mpsType of "0" chooses the iroute map classes with UseMode "8", and
                        // "1" chooses the baidu classes with UseMode "12". Any other value,
                        // including null before a route is chosen, opens nothing, although gomap
                        // and mpsid are already saved.
                        if("0".equals(mpsType)){
                            settings.edit().putString("UseMode","8").commit();

                            //依機台種類開啟地圖頁面
                            if (MainActivity.metertype == 3) {
                                // Index 3 gets the iRower screen and index 4 the AIRBIKE screen.
                                Intent intent = new Intent(Activity_racemode_top.this, ADGymCenterMapFActivityiRower.class);
                                startActivity(intent);
                                // Finishing removes this screen, so backing out of the map does
                                // not return here.
                                finish();
                            }
                            else if (MainActivity.metertype == 4) {
                                Intent intent = new Intent(Activity_racemode_top.this, ADGymCenterMapFActivityAIRBIKE.class);
                                startActivity(intent);
                                finish();
                            }
                            else {
                                // Indexes 0, 1 and 2 and any value outside 0 to 4 all share this
                                // screen.
                                Intent intent = new Intent(Activity_racemode_top.this, ADGymCenterMapFActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        }
                        else if("1".equals(mpsType)){
                            settings.edit().putString("UseMode","12").commit();
                            //依機台種類開啟百度地圖頁面
                            if (MainActivity.metertype == 0) {
                                // Each of the indexes 0 to 4 has its own Baidu screen. An index
                                // outside that range starts nothing and this screen stays open.
                                Intent intent = new Intent(Activity_racemode_top.this, ADGymCenterBaiduMapActivityIBF.class);
                                startActivity(intent);
                                finish();
                            }
                            else if (MainActivity.metertype == 1) {
                                Intent intentic = new Intent(Activity_racemode_top.this, ADGymCenterBaiduMapActivityF.class);
                                startActivity(intentic);
                                finish();
                            }
                            else if (MainActivity.metertype == 2) {
                                // For index 2 the training type is set on ADSportData before the
                                // map screen starts, so that screen sees it when it opens.
                                ADSportData.TrainingType = ADSportData.TrainingTypeIRoute;
                                Intent intent = new Intent(Activity_racemode_top.this, ADGymCenterBaiduMapActivityIRF.class);
                                startActivity(intent);
                                finish();
                            }
                            else if (MainActivity.metertype == 3) {
                                Intent intentic = new Intent(Activity_racemode_top.this, ADGymCenterBaiduMapActivityFiRower.class);
                                startActivity(intentic);
                                finish();
                            }
                            else if (MainActivity.metertype == 4) {
                                Intent intent = new Intent(Activity_racemode_top.this, ADGymCenterBaiduMapActivityAIRBIKEF.class);
                                startActivity(intent);
                                finish();
                            }
                        }

                    }
                    else{
                        //心率帶: 先掃描藍牙裝置, 再開啟地圖頁面

                        if("0".equals(mpsType)){
                            // Same choice of map class as the direct branch, but stored in
                            // NextBtHRC while DeviceScanActivity starts. hrcBTMAP is written true
                            // only for metertype 4 and the default case under "0", and for
                            // metertype 0 and 4 under "1".
                            settings.edit().putString("UseMode","8").commit();
                            if (MainActivity.metertype == 3) {
                                Intent intent = new Intent(Activity_racemode_top.this, DeviceScanActivity.class);
                                MainActivity.NextBtHRC = ADGymCenterMapFActivityiRower.class;
                                startActivity(intent);
                                finish();
                            }
                            else if (MainActivity.metertype == 4) {
                                settings.edit().putBoolean("hrcBTMAP",true).commit();
                                Intent intent = new Intent(Activity_racemode_top.this, DeviceScanActivity.class);
                                MainActivity.NextBtHRC = ADGymCenterMapFActivityAIRBIKE.class;
                                startActivity(intent);
                                finish();
                            }
                            else {
                                settings.edit().putBoolean("hrcBTMAP",true).commit();
                                Intent intent = new Intent(Activity_racemode_top.this, DeviceScanActivity.class);
                                MainActivity.NextBtHRC = ADGymCenterMapFActivity.class;
                                startActivity(intent);
                                finish();
                            }
                        }
                        else if("1".equals(mpsType)){
                            settings.edit().putString("UseMode","12").commit();
                            if (MainActivity.metertype == 0) {
                                settings.edit().putBoolean("hrcBTMAP",true).commit();
                                Intent intent = new Intent(Activity_racemode_top.this, DeviceScanActivity.class);
                                MainActivity.NextBtHRC = ADGymCenterBaiduMapActivityIBF.class;
                                startActivity(intent);
                                finish();
                            }
                            else if (MainActivity.metertype == 1) {
                                Intent intentic = new Intent(Activity_racemode_top.this, DeviceScanActivity.class);
                                MainActivity.NextBtHRC = ADGymCenterBaiduMapActivityF.class;
                                startActivity(intentic);
                                finish();
                            }
                            else if (MainActivity.metertype == 2) {
                                Intent intent = new Intent(Activity_racemode_top.this, DeviceScanActivity.class);
                                MainActivity.NextBtHRC = ADGymCenterBaiduMapActivityIRF.class;
                                // As in the direct branch, index 2 also sets the training type
                                // before leaving.
                                ADSportData.TrainingType = ADSportData.TrainingTypeIRoute;
                                startActivity(intent);
                                finish();
                            }
                            else if (MainActivity.metertype == 3) {
                                Intent intentic = new Intent(Activity_racemode_top.this, DeviceScanActivity.class);
                                MainActivity.NextBtHRC = ADGymCenterBaiduMapActivityFiRower.class;
                                startActivity(intentic);
                                finish();
                            }
                            else if (MainActivity.metertype == 4) {
                                settings.edit().putBoolean("hrcBTMAP",true).commit();
                                Intent intent = new Intent(Activity_racemode_top.this, DeviceScanActivity.class);
                                MainActivity.NextBtHRC = ADGymCenterBaiduMapActivityAIRBIKEF.class;
                                startActivity(intent);
                                finish();
                            }
                        }


                    }

                }else{
                    // Shown when the connection check fails, with no other effect.
                    Toast.makeText(Activity_racemode_top.this, getString(R.string.racemode_top_txt12), Toast.LENGTH_LONG).show();
                }

            }
        });
        li1 = (LinearLayout)findViewById(R.id.li1);
        li2 = (LinearLayout)findViewById(R.id.li2);
        li3 = (LinearLayout)findViewById(R.id.li3);
        // The three tabs: the selected tab gets the dark colour and the other two the blue. Each
        // click starts its ranking task before setting topmode; the task does not read topmode, so
        // this order has no effect on the request.
        li1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                li1.setBackgroundColor(Color.parseColor("#19252b"));
                li2.setBackgroundColor(Color.parseColor("#14327a"));
                li3.setBackgroundColor(Color.parseColor("#14327a"));

                // li1 runs MyAsyncTask3 and selects topmode 3.
                MyAsyncTask3 ayt = new MyAsyncTask3();
                ayt.execute();
                topmode =3;
            }
        });
        li2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                li1.setBackgroundColor(Color.parseColor("#14327a"));
                li2.setBackgroundColor(Color.parseColor("#19252b"));
                li3.setBackgroundColor(Color.parseColor("#14327a"));

                // li2 runs MyAsyncTask1 and selects topmode 1.
                MyAsyncTask1 ayt = new MyAsyncTask1();
                ayt.execute();
                topmode =1;
            }
        });
        li3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                li1.setBackgroundColor(Color.parseColor("#14327a"));
                li2.setBackgroundColor(Color.parseColor("#14327a"));
                li3.setBackgroundColor(Color.parseColor("#19252b"));

                // li3 runs MyAsyncTask2 and selects topmode 2.
                MyAsyncTask2 ayt = new MyAsyncTask2();
                ayt.execute();
                topmode =2;
            }
        });


        // The first ranking goes out with mpsid "20". AsyncTask.execute runs tasks one after
        // another on a shared serial executor, so this request's background work finishes before
        // the route fetch below begins.
        MyAsyncTask3 ayt3 = new MyAsyncTask3();
        ayt3.execute();

        // Machine index 3, Mtype "4", uses the GetgetIRowerDefaultmapsDAO tasks, and every other
        // index uses the default DAO tasks. The locale sets the order of each pair: CN asks for
        // "1" then "0", other locales "0" then "1". Only the first request of the pair selects a
        // route.
        if (Locale.getDefault().getCountry().equals("CN"))
        {
            if (MainActivity.metertype == 3) {
                MyAsyncTask05 ayt = new MyAsyncTask05();
                ayt.execute();
            }
            else {
                MyAsyncTask01 ayt = new MyAsyncTask01();
                ayt.execute();
            }

        }
        else
        {
            if (MainActivity.metertype == 3) {
                MyAsyncTask06 ayt02 = new MyAsyncTask06();
                ayt02.execute();
            }
            else {
                MyAsyncTask02 ayt02 = new MyAsyncTask02();
                ayt02.execute();
            }
        }



    }

    /**
     * Created in onCreate and shared by runnable and onStop.
     */
    Handler mHandler;

    /**
     * Hides the bars again every 10 seconds. It is only posted from onCreate when the diagonal is
     * inside the band; each run posts itself again, so only the removal in onStop ends the loop.
     */
    Runnable runnable  = new Runnable ()
    {
        public void run() {

            if (screenInches > 6.5 && screenInches < 8.5) {
                hideSystemUI();
            }
            // Posts itself again even when the size check fails, though in practice it is only
            // ever started when the check has passed.
            mHandler.postDelayed(runnable, 10 * 1000);
        }
    };

    View.OnTouchListener downtsp = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            // Pressing dims the view to half opacity. Release, and every other action including
            // MOVE and CANCEL, restores full opacity.
            if(event.getAction() == MotionEvent.ACTION_DOWN){
                v.setAlpha((float) 0.5);
            }else if(event.getAction() == MotionEvent.ACTION_UP){
                v.setAlpha((float) 1.0);
            }else {
                v.setAlpha((float) 1.0);
            }

            // Returning false leaves the event unconsumed, so the normal click still reaches
            // onClick.
            return false;
        }
    };



    /**
     * Ranking request for topmode 3. The form is posted on a background thread, and the reply is
     * parsed on the main thread into rows bound to list. rows belongs to this task instance, so
     * each run starts from an empty list.
     */
    public class MyAsyncTask3 extends AsyncTask<String, Integer, String> {

        ArrayList<ArrayList<String>> rows = new ArrayList<ArrayList<String>>();

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            BasicHttpParams httpParameters = new BasicHttpParams();
            // Both the connect and socket-read timeouts are 20 000 ms. A stall past either throws,
            // and the result becomes "x".
            HttpConnectionParams.setConnectionTimeout(httpParameters, 20000);
            HttpConnectionParams.setSoTimeout(httpParameters, 20000);
            HttpPost httpRequest;
            httpRequest = new HttpPost("https://www.vendor.example/00APP/app/getrank.asp");
            List<NameValuePair> params1 = new ArrayList<NameValuePair>();
            // These fields are read when the background work runs, not when execute was called, so
            // any later change to mpsid or Mtype before then is what gets sent.
            params1.add(new BasicNameValuePair("email",settings.getString("acc_str","")));
            params1.add(new BasicNameValuePair("lang",Locale.getDefault().getLanguage()));
            params1.add(new BasicNameValuePair("mpUnit",mpUnit));
            params1.add(new BasicNameValuePair("mpUnit2",mpUnit2));
            params1.add(new BasicNameValuePair("mpsid",mpsid));
            params1.add(new BasicNameValuePair("Mtype",Mtype));
            params1.add(new BasicNameValuePair("Page",""));

            Log.e("排行榜",params1.toString());

            String result = "";
            try {
                // The fields are sent URL-encoded as UTF-8 in the request body.
                httpRequest.setEntity(new UrlEncodedFormEntity(params1, "UTF-8"));
                DefaultHttpClient   _client = new DefaultHttpClient(httpParameters);
                try {
                    HttpResponse httpResponse = _client.execute(httpRequest);
                    // Any status other than 200 leaves result as "". JSONArray rejects that in
                    // onPostExecute, so the ranking on screen stays unchanged.
                    if (httpResponse.getStatusLine().getStatusCode() == 200) {

                        result = EntityUtils.toString(httpResponse.getEntity());

                    }
                } finally {
                    // A client is built for each request, and the finally block shuts down its
                    // connections whether execute returned or threw.
                    _client.getConnectionManager().shutdown();
                }
            } catch (final Exception e) {
                Bluebit.writeToFile(e.toString(),null);
                e.printStackTrace();
                // "x" marks a network or encoding failure. Like the empty string, it fails to
                // parse in onPostExecute.
                result = "x";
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
                // The reply must be an array whose first object holds success, message, mpsid,
                // mpsSubject, mpsKM, pagecount and a result array. Any parse failure goes straight
                // to the catch below, and no adapter is bound.
                JSONArray jsonArray = new JSONArray(result);

                JSONObject response = jsonArray.getJSONObject(0);

                boolean b_success = response.getBoolean("success");

                if (b_success) {//success

                    String message = response.getString("message");

                    // These values are discarded, but getString throws when a key is absent, so a
                    // reply missing any of them is rejected as a whole.
                    response.getString("mpsid");
                    response.getString("mpsSubject");
                    response.getString("mpsKM");

                    String pagecount = response.getString("pagecount");

                    JSONArray jsonArray2 = response.getJSONArray("result");

                    // Each entry becomes a row of seven strings, in the order id, RankNums, Name,
                    // photo, Age, gender, Time, kept in the server's order. An empty result array
                    // binds an empty list.
                    for (int i = 0; i < jsonArray2.length(); i++) {

                        JSONObject jsonObject = jsonArray2.getJSONObject(i);

                        String id = jsonObject.getString("id");
                        String RankNums = jsonObject.getString("RankNums");
                        String Name = jsonObject.getString("Name");
                        String photo = jsonObject.getString("photo");
                        String Age = jsonObject.getString("Age");
                        String gender = jsonObject.getString("gender");
                        String Time = jsonObject.getString("Time");

                        ArrayList<String> aa = new ArrayList<String>();
                        aa.add(id);
                        aa.add(RankNums);
                        aa.add(Name);
                        aa.add(photo);
                        aa.add(Age);
                        aa.add(gender);
                        aa.add(Time);
                        rows.add(aa);

                    }

                    adapter = new Adapter_racemode_top(Activity_racemode_top.this, rows);
                    list.setAdapter(adapter);

                } else {//failure

                    // When success is false, an empty adapter is bound, which clears the ranking
                    // shown.
                    adapter = new Adapter_racemode_top(Activity_racemode_top.this, rows);
                    list.setAdapter(adapter);

                }
            } catch (JSONException e) {
                // After a JSONException nothing is rebound. Rows already parsed are dropped, and
                // the previous ranking stays on screen.
                Bluebit.writeToFile(e.toString(),null);
                e.printStackTrace();

            }


        }


    }


    /**
     * Ranking request for topmode 2, run from li3. It follows MyAsyncTask3 step for step but posts
     * to its own endpoint and does not log the form.
     */
    public class MyAsyncTask2 extends AsyncTask<String, Integer, String> {

        ArrayList<ArrayList<String>> rows = new ArrayList<ArrayList<String>>();

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            BasicHttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, 20000);
            HttpConnectionParams.setSoTimeout(httpParameters, 20000);
            HttpPost httpRequest;
            httpRequest = new HttpPost("https://www.vendor.example/00APP/app/getmonthrank.asp");
            List<NameValuePair> params1 = new ArrayList<NameValuePair>();
            params1.add(new BasicNameValuePair("email",settings.getString("acc_str","")));
            params1.add(new BasicNameValuePair("lang",Locale.getDefault().getLanguage()));
            params1.add(new BasicNameValuePair("mpUnit",mpUnit));
            params1.add(new BasicNameValuePair("mpUnit2",mpUnit2));
            params1.add(new BasicNameValuePair("mpsid",mpsid));
            params1.add(new BasicNameValuePair("Mtype",Mtype));
            params1.add(new BasicNameValuePair("Page",""));

            String result = "";
            try {
                httpRequest.setEntity(new UrlEncodedFormEntity(params1, "UTF-8"));
                DefaultHttpClient   _client = new DefaultHttpClient(httpParameters);
                try {
                    HttpResponse httpResponse = _client.execute(httpRequest);
                    if (httpResponse.getStatusLine().getStatusCode() == 200) {

                        result = EntityUtils.toString(httpResponse.getEntity());

                    }
                } finally {
                    _client.getConnectionManager().shutdown();
                }
            } catch (final Exception e) {
                Bluebit.writeToFile(e.toString(),null);
                e.printStackTrace();
                result = "x";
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
                JSONArray jsonArray = new JSONArray(result);

                JSONObject response = jsonArray.getJSONObject(0);

                boolean b_success = response.getBoolean("success");

                if (b_success) {//success

                    String message = response.getString("message");

                    response.getString("mpsid");
                    response.getString("mpsSubject");
                    response.getString("mpsKM");

                    String pagecount = response.getString("pagecount");

                    JSONArray jsonArray2 = response.getJSONArray("result");

                    for (int i = 0; i < jsonArray2.length(); i++) {

                        JSONObject jsonObject = jsonArray2.getJSONObject(i);

                        String id = jsonObject.getString("id");
                        String RankNums = jsonObject.getString("RankNums");
                        String Name = jsonObject.getString("Name");
                        String photo = jsonObject.getString("photo");
                        String Age = jsonObject.getString("Age");
                        String gender = jsonObject.getString("gender");
                        String Time = jsonObject.getString("Time");

                        ArrayList<String> aa = new ArrayList<String>();
                        aa.add(id);
                        aa.add(RankNums);
                        aa.add(Name);
                        aa.add(photo);
                        aa.add(Age);
                        aa.add(gender);
                        aa.add(Time);
                        rows.add(aa);

                    }

                    adapter = new Adapter_racemode_top(Activity_racemode_top.this, rows);
                    list.setAdapter(adapter);

                } else {//failure

                    adapter = new Adapter_racemode_top(Activity_racemode_top.this, rows);
                    list.setAdapter(adapter);

                }
            } catch (JSONException e) {
                Bluebit.writeToFile(e.toString(),null);
                e.printStackTrace();
            }


        }


    }


    /** Asks for the ranking of the active tab, for the route now in mpsid. */
    private void rankActiveTab() {
        switch (topmode) {
            case 1:
                new MyAsyncTask1().execute();
                break;
            case 2:
                new MyAsyncTask2().execute();
                break;
            case 3:
                new MyAsyncTask3().execute();
                break;
        }
    }

    /**
     * Ranking request for topmode 1, run from li2. It differs from MyAsyncTask3 only in its
     * endpoint and in checking the reply on the background thread.
     */
    public class MyAsyncTask1 extends AsyncTask<String, Integer, String> {

        ArrayList<ArrayList<String>> rows = new ArrayList<ArrayList<String>>();

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            BasicHttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, 20000);
            HttpConnectionParams.setSoTimeout(httpParameters, 20000);
            HttpPost httpRequest;
            httpRequest = new HttpPost("https://www.vendor.example/00APP/app/getmyrank.asp");
            List<NameValuePair> params1 = new ArrayList<NameValuePair>();
            params1.add(new BasicNameValuePair("email",settings.getString("acc_str","")));
            params1.add(new BasicNameValuePair("lang",Locale.getDefault().getLanguage()));
            params1.add(new BasicNameValuePair("mpUnit",mpUnit));
            params1.add(new BasicNameValuePair("mpUnit2",mpUnit2));
            params1.add(new BasicNameValuePair("mpsid",mpsid));
            params1.add(new BasicNameValuePair("Mtype",Mtype));
            params1.add(new BasicNameValuePair("Page",""));

            String result = "";
            try {
                httpRequest.setEntity(new UrlEncodedFormEntity(params1, "UTF-8"));
                DefaultHttpClient   _client = new DefaultHttpClient(httpParameters);
                try {
                    HttpResponse httpResponse = _client.execute(httpRequest);
                    if (httpResponse.getStatusLine().getStatusCode() == 200) {

                        result = EntityUtils.toString(httpResponse.getEntity());
                        // The parsed array is discarded; the parse only checks the body. If the
                        // body is not a JSON array, the outer catch sets result to "x", so
                        // onPostExecute gets "x" rather than the body.
                        JSONArray jsonArray = new JSONArray(result);

                    }
                } finally {
                    // The finally block runs before the outer catch, so the connections are shut
                    // down even when the parse above throws.
                    _client.getConnectionManager().shutdown();
                }
            } catch (final Exception e) {
                Bluebit.writeToFile(e.toString(),null);
                e.printStackTrace();
                result = "x";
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
                JSONArray jsonArray = new JSONArray(result);

                JSONObject response = jsonArray.getJSONObject(0);

                boolean b_success = response.getBoolean("success");

                if (b_success) {//success

                    String message = response.getString("message");

                    response.getString("mpsid");
                    response.getString("mpsSubject");
                    response.getString("mpsKM");

                    String pagecount = response.getString("pagecount");

                    JSONArray jsonArray2 = response.getJSONArray("result");

                    for (int i = 0; i < jsonArray2.length(); i++) {

                        JSONObject jsonObject = jsonArray2.getJSONObject(i);

                        String id = jsonObject.getString("id");
                        String RankNums = jsonObject.getString("RankNums");
                        String Name = jsonObject.getString("Name");
                        String photo = jsonObject.getString("photo");
                        String Age = jsonObject.getString("Age");
                        String gender = jsonObject.getString("gender");
                        String Time = jsonObject.getString("Time");

                        ArrayList<String> aa = new ArrayList<String>();
                        aa.add(id);
                        aa.add(RankNums);
                        aa.add(Name);
                        aa.add(photo);
                        aa.add(Age);
                        aa.add(gender);
                        aa.add(Time);
                        rows.add(aa);

                    }

                    adapter = new Adapter_racemode_top(Activity_racemode_top.this, rows);
                    list.setAdapter(adapter);

                } else {//failure

                    adapter = new Adapter_racemode_top(Activity_racemode_top.this, rows);
                    list.setAdapter(adapter);

                }
            } catch (JSONException e) {
                Bluebit.writeToFile(e.toString(),null);
                e.printStackTrace();
            }

        }


    }

    /**
     * Route fetch with argument "1" through GetgetDefaultmapsDAO. On success it appends to
     * allRows, selects the first row, binds list2 and then starts MyAsyncTask04, which appends the
     * rows for "0".
     */
    public class MyAsyncTask01 extends AsyncTask<String, Integer, String> {

        GetgetDefaultmapsDAO dao = new GetgetDefaultmapsDAO();

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            // The DAO's string goes straight to onPostExecute, where "x" is the only value treated
            // as failure.
            return dao.getJsonContent(Activity_racemode_top.this,"1");

        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // On "x" nothing changes: allRows, the selection and list2 stay as they were, and the
            // chained second fetch is not started.
            if (!"x".equals(result)) {
                // The assignment replaces fetchedRows. The loop below is what accumulates rows
                // into allRows.
                fetchedRows = dao.getNewsListFromJson(result);

                for(int i = 0; i < fetchedRows.size(); i++)
                {
                    allRows.add(fetchedRows.get(i));
                }

                // The first row of the first fetch becomes the selected route. Column 0 is the id
                // sent as mpsid, columns 1 and 3 are joined for the route label, and column 5 is
                // the type that later picks the map branch on start. The rank for the active tab is
                // asked again, since the one already started sent the previous mpsid.
                if (!allRows.isEmpty()) {
                    mpsTitle = allRows.get(0).get(1).toString();
                    mpsKm = allRows.get(0).get(3).toString();

                    mpsType = allRows.get(0).get(5).toString();
                    mpsid = allRows.get(0).get(0);
                    txt2.setText(mpsTitle+mpsKm);
                    rankActiveTab();
                }

                // The adapter is rebuilt over the same allRows list, and the click listener is
                // replaced. The chained task does this again after appending, so list2 ends up
                // showing both fetches.
                adapter2 = new Adapter_default(Activity_racemode_top.this, allRows);
                list2.setAdapter(adapter2);
                list2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,int position, long id) {

                        // position indexes allRows directly, which matches the rows shown because
                        // the adapter holds the same list. Each row needs at least six columns for
                        // the reads up to index 5.
                        mpsid = allRows.get(position).get(0);
                        mpsTitle = allRows.get(position).get(1).toString();
                        mpsKm = allRows.get(position).get(3).toString();
                        mpsType = allRows.get(position).get(5).toString();
                        txt2.setText(mpsTitle+mpsKm);
                        route.setVisibility(View.GONE);

                        // Reruns the ranking for the newly chosen route on the active tab, the
                        // same dispatch rankActiveTab performs.
                        switch (topmode) {
                            case 1:
                                MyAsyncTask1 ayt1 = new MyAsyncTask1();
                                ayt1.execute();
                                break;
                            case 2:
                                MyAsyncTask2 ayt2 = new MyAsyncTask2();
                                ayt2.execute();
                                break;
                            case 3:
                                MyAsyncTask3 ayt3 = new MyAsyncTask3();
                                ayt3.execute();
                                break;
                        }

                    }
                });

                // The chained fetch for "0" runs only after this fetch has succeeded.
                MyAsyncTask04 ayt = new MyAsyncTask04();
                ayt.execute();

            }

        }


    }

    /**
     * Mirror of MyAsyncTask01 for non-CN locales: it fetches "0" first, selects that fetch's first
     * row, and then chains MyAsyncTask03 for "1".
     */
    public class MyAsyncTask02 extends AsyncTask<String, Integer, String> {

        GetgetDefaultmapsDAO dao = new GetgetDefaultmapsDAO();

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            return dao.getJsonContent(Activity_racemode_top.this,"0");

        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (!"x".equals(result)) {
                // Same accumulation as MyAsyncTask01. When the txt handlers have just cleared
                // allRows, the first row here is the first row of this fetch.
                fetchedRows = dao.getNewsListFromJson(result);

                for(int i = 0; i < fetchedRows.size(); i++)
                {
                    allRows.add(fetchedRows.get(i));
                }

                if (!allRows.isEmpty()) {
                    mpsTitle = allRows.get(0).get(1).toString();
                    mpsKm = allRows.get(0).get(3).toString();

                    mpsType = allRows.get(0).get(5).toString();
                    mpsid = allRows.get(0).get(0);
                    txt2.setText(mpsTitle+mpsKm);
                    rankActiveTab();
                }

                adapter2 = new Adapter_default(Activity_racemode_top.this, allRows);
                list2.setAdapter(adapter2);
                list2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,int position, long id) {

                        mpsid = allRows.get(position).get(0);
                        mpsTitle = allRows.get(position).get(1).toString();
                        mpsKm = allRows.get(position).get(3).toString();
                        mpsType = allRows.get(position).get(5).toString();
                        txt2.setText(mpsTitle+mpsKm);
                        route.setVisibility(View.GONE);

                        switch (topmode) {
                            case 1:
                                MyAsyncTask1 ayt1 = new MyAsyncTask1();
                                ayt1.execute();
                                break;
                            case 2:
                                MyAsyncTask2 ayt2 = new MyAsyncTask2();
                                ayt2.execute();
                                break;
                            case 3:
                                MyAsyncTask3 ayt3 = new MyAsyncTask3();
                                ayt3.execute();
                                break;
                        }

                    }
                });

                // The chained fetch for "1" runs only after this fetch has succeeded.
                MyAsyncTask03 ayt = new MyAsyncTask03();
                ayt.execute();

            }

        }


    }

    /**
     * Second half of the MyAsyncTask02 pair. It appends the "1" rows and rebinds list2 but leaves
     * mpsid and the label alone, so the route chosen from the first fetch stays selected. Nothing
     * further is chained.
     */
    public class MyAsyncTask03 extends AsyncTask<String, Integer, String> {

        GetgetDefaultmapsDAO dao = new GetgetDefaultmapsDAO();

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            return dao.getJsonContent(Activity_racemode_top.this,"1");

        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (!"x".equals(result)) {
                // The appended rows come after the first fetch's rows, so their positions in list2
                // start at the previous size of allRows.
                fetchedRows = dao.getNewsListFromJson(result);

                for(int i = 0; i < fetchedRows.size(); i++)
                {
                    allRows.add(fetchedRows.get(i));
                }

                adapter2 = new Adapter_default(Activity_racemode_top.this, allRows);
                list2.setAdapter(adapter2);
                list2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        mpsid = allRows.get(position).get(0);
                        mpsTitle = allRows.get(position).get(1).toString();
                        mpsKm = allRows.get(position).get(3).toString();
                        mpsType = allRows.get(position).get(5).toString();
                        txt2.setText(mpsTitle+mpsKm);
                        route.setVisibility(View.GONE);

                        switch (topmode) {
                            case 1:
                                MyAsyncTask1 ayt1 = new MyAsyncTask1();
                                ayt1.execute();
                                break;
                            case 2:
                                MyAsyncTask2 ayt2 = new MyAsyncTask2();
                                ayt2.execute();
                                break;
                            case 3:
                                MyAsyncTask3 ayt3 = new MyAsyncTask3();
                                ayt3.execute();
                                break;
                        }

                    }
                });

            }

        }


    }

    /**
     * Second half of the MyAsyncTask01 pair. It appends the "0" rows from GetgetDefaultmapsDAO and
     * rebinds list2 without changing the selected route.
     */
    public class MyAsyncTask04 extends AsyncTask<String, Integer, String> {

        GetgetDefaultmapsDAO dao = new GetgetDefaultmapsDAO();

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            return dao.getJsonContent(Activity_racemode_top.this,"0");

        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (!"x".equals(result)) {
                fetchedRows = dao.getNewsListFromJson(result);

                for(int i = 0; i < fetchedRows.size(); i++)
                {
                    allRows.add(fetchedRows.get(i));
                }

                adapter2 = new Adapter_default(Activity_racemode_top.this, allRows);
                list2.setAdapter(adapter2);
                list2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        mpsid = allRows.get(position).get(0);
                        mpsTitle = allRows.get(position).get(1).toString();
                        mpsKm = allRows.get(position).get(3).toString();
                        mpsType = allRows.get(position).get(5).toString();
                        txt2.setText(mpsTitle+mpsKm);
                        route.setVisibility(View.GONE);

                        switch (topmode) {
                            case 1:
                                MyAsyncTask1 ayt1 = new MyAsyncTask1();
                                ayt1.execute();
                                break;
                            case 2:
                                MyAsyncTask2 ayt2 = new MyAsyncTask2();
                                ayt2.execute();
                                break;
                            case 3:
                                MyAsyncTask3 ayt3 = new MyAsyncTask3();
                                ayt3.execute();
                                break;
                        }

                    }
                });

            }

        }


    }

    /**
     * Route fetch with argument "1" through GetgetIRowerDefaultmapsDAO, for Mtype "4" in a CN
     * locale. It selects the first row on success and then chains MyAsyncTask08 for "0".
     */
    public class MyAsyncTask05 extends AsyncTask<String, Integer, String> {

        GetgetIRowerDefaultmapsDAO dao = new GetgetIRowerDefaultmapsDAO();

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            return dao.getJsonContent(Activity_racemode_top.this,"1");

        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (!"x".equals(result)) {
                fetchedRows = dao.getNewsListFromJson(result);

                for(int i = 0; i < fetchedRows.size(); i++)
                {
                    allRows.add(fetchedRows.get(i));
                }

                if (!allRows.isEmpty()) {
                    mpsTitle = allRows.get(0).get(1).toString();
                    mpsKm = allRows.get(0).get(3).toString();

                    mpsType = allRows.get(0).get(5).toString();
                    mpsid = allRows.get(0).get(0);
                    txt2.setText(mpsTitle+mpsKm);
                    rankActiveTab();
                }

                adapter2 = new Adapter_default(Activity_racemode_top.this, allRows);
                list2.setAdapter(adapter2);
                list2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,int position, long id) {

                        mpsid = allRows.get(position).get(0);
                        mpsTitle = allRows.get(position).get(1).toString();
                        mpsKm = allRows.get(position).get(3).toString();
                        mpsType = allRows.get(position).get(5).toString();
                        txt2.setText(mpsTitle+mpsKm);
                        route.setVisibility(View.GONE);

                        switch (topmode) {
                            case 1:
                                MyAsyncTask1 ayt1 = new MyAsyncTask1();
                                ayt1.execute();
                                break;
                            case 2:
                                MyAsyncTask2 ayt2 = new MyAsyncTask2();
                                ayt2.execute();
                                break;
                            case 3:
                                MyAsyncTask3 ayt3 = new MyAsyncTask3();
                                ayt3.execute();
                                break;
                        }

                    }
                });

                // The chained fetch for "0" runs only after this fetch has succeeded.
                MyAsyncTask08 ayt = new MyAsyncTask08();
                ayt.execute();

            }

        }


    }

    /**
     * Route fetch with argument "0" through GetgetIRowerDefaultmapsDAO, for Mtype "4" outside a CN
     * locale. It selects the first row on success and then chains MyAsyncTask07 for "1".
     */
    public class MyAsyncTask06 extends AsyncTask<String, Integer, String> {

        GetgetIRowerDefaultmapsDAO dao = new GetgetIRowerDefaultmapsDAO();

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            return dao.getJsonContent(Activity_racemode_top.this,"0");

        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (!"x".equals(result)) {
                fetchedRows = dao.getNewsListFromJson(result);

                for(int i = 0; i < fetchedRows.size(); i++)
                {
                    allRows.add(fetchedRows.get(i));
                }

                if (!allRows.isEmpty()) {
                    mpsTitle = allRows.get(0).get(1).toString();
                    mpsKm = allRows.get(0).get(3).toString();

                    mpsType = allRows.get(0).get(5).toString();
                    mpsid = allRows.get(0).get(0);
                    txt2.setText(mpsTitle+mpsKm);
                    rankActiveTab();
                }

                adapter2 = new Adapter_default(Activity_racemode_top.this, allRows);
                list2.setAdapter(adapter2);
                list2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,int position, long id) {

                        mpsid = allRows.get(position).get(0);
                        mpsTitle = allRows.get(position).get(1).toString();
                        mpsKm = allRows.get(position).get(3).toString();
                        mpsType = allRows.get(position).get(5).toString();
                        txt2.setText(mpsTitle+mpsKm);
                        route.setVisibility(View.GONE);

                        switch (topmode) {
                            case 1:
                                MyAsyncTask1 ayt1 = new MyAsyncTask1();
                                ayt1.execute();
                                break;
                            case 2:
                                MyAsyncTask2 ayt2 = new MyAsyncTask2();
                                ayt2.execute();
                                break;
                            case 3:
                                MyAsyncTask3 ayt3 = new MyAsyncTask3();
                                ayt3.execute();
                                break;
                        }

                    }
                });

                // The chained fetch for "1" runs only after this fetch has succeeded.
                MyAsyncTask07 ayt = new MyAsyncTask07();
                ayt.execute();

            }

        }


    }

    /**
     * Second half of the MyAsyncTask06 pair. It appends the "1" rows and rebinds list2; the
     * selected route is unchanged.
     */
    public class MyAsyncTask07 extends AsyncTask<String, Integer, String> {

        GetgetIRowerDefaultmapsDAO dao = new GetgetIRowerDefaultmapsDAO();

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            return dao.getJsonContent(Activity_racemode_top.this,"1");

        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (!"x".equals(result)) {
                fetchedRows = dao.getNewsListFromJson(result);

                for(int i = 0; i < fetchedRows.size(); i++)
                {
                    allRows.add(fetchedRows.get(i));
                }

                adapter2 = new Adapter_default(Activity_racemode_top.this, allRows);
                list2.setAdapter(adapter2);
                list2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        mpsid = allRows.get(position).get(0);
                        mpsTitle = allRows.get(position).get(1).toString();
                        mpsKm = allRows.get(position).get(3).toString();
                        mpsType = allRows.get(position).get(5).toString();
                        txt2.setText(mpsTitle+mpsKm);
                        route.setVisibility(View.GONE);

                        switch (topmode) {
                            case 1:
                                MyAsyncTask1 ayt1 = new MyAsyncTask1();
                                ayt1.execute();
                                break;
                            case 2:
                                MyAsyncTask2 ayt2 = new MyAsyncTask2();
                                ayt2.execute();
                                break;
                            case 3:
                                MyAsyncTask3 ayt3 = new MyAsyncTask3();
                                ayt3.execute();
                                break;
                        }

                    }
                });

            }

        }


    }

    /**
     * Second half of the MyAsyncTask05 pair. It appends the "0" rows and rebinds list2; the
     * selected route is unchanged.
     */
    public class MyAsyncTask08 extends AsyncTask<String, Integer, String> {

        GetgetIRowerDefaultmapsDAO dao = new GetgetIRowerDefaultmapsDAO();

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            return dao.getJsonContent(Activity_racemode_top.this,"0");

        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (!"x".equals(result)) {
                fetchedRows = dao.getNewsListFromJson(result);

                for(int i = 0; i < fetchedRows.size(); i++)
                {
                    allRows.add(fetchedRows.get(i));
                }
                adapter2 = new Adapter_default(Activity_racemode_top.this, allRows);
                list2.setAdapter(adapter2);
                list2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        mpsid = allRows.get(position).get(0);
                        mpsTitle = allRows.get(position).get(1).toString();
                        mpsKm = allRows.get(position).get(3).toString();
                        mpsType = allRows.get(position).get(5).toString();
                        txt2.setText(mpsTitle+mpsKm);
                        route.setVisibility(View.GONE);

                        switch (topmode) {
                            case 1:
                                MyAsyncTask1 ayt1 = new MyAsyncTask1();
                                ayt1.execute();
                                break;
                            case 2:
                                MyAsyncTask2 ayt2 = new MyAsyncTask2();
                                ayt2.execute();
                                break;
                            case 3:
                                MyAsyncTask3 ayt3 = new MyAsyncTask3();
                                ayt3.execute();
                                break;
                        }

                    }
                });


            }

        }


    }

    /**
     * Registers for the first orientation sensor at normal rate. If none is listed, no listener is
     * added and the orientation set in onCreate stays. onResume calls this each time, and onPause
     * has unregistered before, so one registration is active at a time.
     */
    protected void SetSensor() {
        final List<Sensor> sensors = sensorManager.getSensorList(Sensor.TYPE_ORIENTATION);
        if (sensors.size() > 0)
        {
            sensorManager.registerListener(this,sensors.get(0), SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {

        // For TYPE_ORIENTATION, values[0] is azimuth and values[1] is pitch, both in degrees.
        float[] values = event.values;

        // On tablets, values[0] above 1 requests sensor landscape and below -1 requests plain
        // landscape. On phones, pitch above 1 requests reverse portrait and below -1 requests
        // portrait. Readings from -1 to 1 inclusive leave the request as it is; for example, a
        // pitch of -45 gives portrait and 0.5 changes nothing.
        if (ADApplication.isTablet(this)) {
            if (values[0] > 1){
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else if (values[0] < -1){
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        } else {
            if (values[1] > 1){
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);

            } else if (values[1] < -1)
            {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
    @Override
    protected void onResume() {
        super.onResume();
        SetSensor();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering here stops sensor callbacks, and with them orientation changes, while the
        // screen is not in the foreground.
        sensorManager.unregisterListener(this);
    }

    @Override
    protected void onStop() {
        // Removing runnable ends the 10-second rehide loop. Nothing in onResume starts it again.
        mHandler.removeCallbacks(runnable);
        super.onStop();
    }
}
