/*
 * Lets the user pick a route from a list loaded in the background and then create a race room for
 * it on a remote server. onCreate chooses one of two loader tasks based on a stored preference.
 * Each loader appends rows to alnE3 and shows the row at cgNumMap. The two arrow images move
 * cgNumMap through alnE3 with wrap-around and copy that row into the shared mps fields, and the
 * create button's task posts those fields. On success it opens the room screen. On screens whose
 * diagonal is between 6.5 and 8.5 inches, a self-reposting Runnable hides the system bars every
 * ten seconds, and an orientation sensor listener is active between onResume and onPause.
 */
package quaveza.giant.com.joroto;

import android.app.ProgressDialog;
import android.content.Intent;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.SDKInitializer;
import com.issc.Bluebit;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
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

public class Activity_racemode_creatroom extends AppCompatActivity implements SensorEventListener {
    /**
     * Preference file "Fit_HI_WAY": RAC_MPSKIND picks the loader task, acc_str supplies the email
     * sent with the create request, and teamleader is set to true after a room is created.
     */
    SharedPreferences settings;
    /**
     * Server meter id derived from MainActivity.metertype in onCreate; a metertype outside 0 to 4
     * leaves it null.
     */
    String mid;

    /**
     * Route id posted by the create task; it stays "20" until a loader or an arrow click copies
     * column 0 of a row into it.
     */
    String mpsid="20";
    String mpUnit,mpUnit2;

    /**
     * Fields copied from the selected row (title from column 1, then columns 2, 3 and 5) plus the
     * room name typed into et1.
     */
    String mpsTitle,mpsDG,mpsKm,cpName,mpsType;
    TextView txt1,txt3,txt10;
    EditText et1;
    ImageView img2,img3,imageView100;
    /**
     * Index into alnE3 of the route on screen; the arrow handlers keep it between 0 and
     * alnE3.size()-1.
     */
    int cgNumMap;
    /**
     * alnE2 holds the rows parsed by the latest load; alnE3 collects every loaded row and is what
     * navigation and the create task read.
     */
    ArrayList<ArrayList<String>> alnE2 = new ArrayList<ArrayList<String>>();
    ArrayList<ArrayList<String>> alnE3 = new ArrayList<ArrayList<String>>();

    ProgressDialog mDialog;
    boolean isimage;
    Bitmap bmp01;
    Button button;

    /**
     * Cleared when a create request starts and set again in its onPostExecute, so only one request
     * is in flight at a time.
     */
    boolean creatflag=true;
    /**
     * The selected row's image URL (column 6) split on "/"; its last element is used as the cached
     * image name.
     */
    String mapImage[];

    SensorManager sensorManager;
    double screenInches ;
    Handler mHandler ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        Point point = new Point();
        getWindowManager().getDefaultDisplay().getRealSize(point);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Diagonal in inches from the real pixel size and the per-axis dpi; e.g. 1080x1920 at 420
        // dpi gives 2.571² + 4.571² ≈ 27.51, so the diagonal is ≈ 5.24 inches, outside the 6.5 to
        // 8.5 range.
        double x = Math.pow(point.x/ dm.xdpi,2);
        double y = Math.pow(point.y/ dm.ydpi,2);
        screenInches = Math.sqrt(x+y);
        mHandler = new Handler();
        // removeCallbacks before postDelayed keeps at most one copy of the runnable queued on
        // mHandler.
        if(screenInches>6.5 && screenInches<8.5) {
            hideSystemUI();
            mHandler.removeCallbacks(runnable);
            mHandler.postDelayed(runnable, 10000);
        }
        // Runs before setContentView so the map SDK is initialised before the layout is inflated.
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.activity_racemode_creatroom);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        cgNumMap=0;
        isimage = false;

        txt1 = (TextView) findViewById(R.id.txt1);
        txt3 = (TextView) findViewById(R.id.txt3);
        txt10 = (TextView) findViewById(R.id.txt10);
        et1 = (EditText) findViewById(R.id.et1);
        // This reads only the initial field text; the create button reads it again at click time.
        cpName = et1.getText().toString();
        imageView100 = (ImageView)findViewById(R.id.imageView100);

        settings = this.getSharedPreferences("Fit_HI_WAY", MODE_PRIVATE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        ImageView home = (ImageView) toolbar.findViewById(R.id.bar_img1);
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Tablets start in landscape and phones in portrait; onSensorChanged can switch between
        // the two variants afterwards.
        if(ADApplication.isTablet(this)){
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
        }
        else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // finally change the color
            getWindow().setStatusBarColor(Color.parseColor("#000000"));
        }

        // Maps metertype 0, 1, 2, 3, 4 to mid "10", "8", "11", "19", "20".
        if(MainActivity.metertype==0){
            mid="10";
        }
        else if(MainActivity.metertype==1){
            mid="8";
        }
        else if(MainActivity.metertype==2){
            mid="11";
        }
        else if(MainActivity.metertype==3){
            mid="19";
        }
        else if(MainActivity.metertype==4){
            mid="20";
        }

        // RAC_MPSKIND "1" runs the loader that requests kind "1"; any other value, including a
        // missing key, runs the kind "0" loader. Both show a spinner that cannot be cancelled and
        // is closed in the task's onPostExecute.
        if(settings.getString("RAC_MPSKIND","").equals("1")) {
            mDialog = new ProgressDialog(Activity_racemode_creatroom.this);
            mDialog.setMessage("Loading...");
            mDialog.setCancelable(false);
            mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mDialog.show();
            Activity_racemode_creatroom.MyAsyncTask01 ayt = new Activity_racemode_creatroom.MyAsyncTask01();
            ayt.execute();
        }
        else{
            mDialog = new ProgressDialog(Activity_racemode_creatroom.this);
            mDialog.setMessage("Loading...");
            mDialog.setCancelable(false);
            mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mDialog.show();
            Activity_racemode_creatroom.MyAsyncTask02 ayt02 = new Activity_racemode_creatroom.MyAsyncTask02();
            ayt02.execute();
        }

        img2 = (ImageView)findViewById(R.id.img2);
        // downtsp only changes opacity and returns false, so the click listener below still fires.
        img2.setOnTouchListener(downtsp);
        img2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps backward through alnE3 and wraps from the first entry to the last. With no
                // route loaded there is nothing to step through.
                if(alnE3.isEmpty()){
                    return;
                }
                // With three rows, pressing back at index 0 jumps to index 2; otherwise the index
                // drops by one.
                if(cgNumMap==0){
                    cgNumMap=alnE3.size()-1;

                    mpsid = alnE3.get(cgNumMap).get(0);
                    mpsTitle = alnE3.get(cgNumMap).get(1).toString();
                    mpsDG = alnE3.get(cgNumMap).get(2).toString();
                    mpsKm = alnE3.get(cgNumMap).get(3).toString();
                    mpsType = alnE3.get(cgNumMap).get(5).toString();
                    txt1.setText(mpsTitle);
                    txt3.setText(mpsDG);
                    txt10.setText(mpsKm);
                    mapImage = alnE3.get(cgNumMap).get(6).split("/");
                    // The last path segment is the cache key, e.g. ".../maps/a.png" gives "a.png";
                    // if no bitmap comes back, the previous image stays on screen while the text
                    // already shows the new route.
                    bmp01 = new CacheImage().getURLSImage(mapImage[mapImage.length - 1], alnE3.get(cgNumMap).get(6));

                    if (bmp01 != null) {
                        imageView100.setImageBitmap(bmp01);
                    }
                }
                else{
                    cgNumMap=cgNumMap-1;

                    mpsid = alnE3.get(cgNumMap).get(0);
                    mpsTitle = alnE3.get(cgNumMap).get(1).toString();
                    mpsDG = alnE3.get(cgNumMap).get(2).toString();
                    mpsKm = alnE3.get(cgNumMap).get(3).toString();
                    mpsType = alnE3.get(cgNumMap).get(5).toString();
                    txt1.setText(mpsTitle);
                    txt3.setText(mpsDG);
                    txt10.setText(mpsKm);
                    mapImage = alnE3.get(cgNumMap).get(6).split("/");
                    bmp01 = new CacheImage().getURLSImage(mapImage[mapImage.length - 1], alnE3.get(cgNumMap).get(6));

                    if (bmp01 != null) {
                        imageView100.setImageBitmap(bmp01);
                    }
                }
            }
        });
        img3 = (ImageView)findViewById(R.id.img3);
        img3.setOnTouchListener(downtsp);
        img3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(alnE3.isEmpty()){
                    return;
                }
                // Forward wraps from the last index to 0, e.g. with three rows index 2 goes to 0;
                // otherwise the index rises by one.
                if(cgNumMap==alnE3.size()-1){
                    cgNumMap=0;

                    mpsid = alnE3.get(cgNumMap).get(0);
                    mpsTitle = alnE3.get(cgNumMap).get(1).toString();
                    mpsDG = alnE3.get(cgNumMap).get(2).toString();
                    mpsKm = alnE3.get(cgNumMap).get(3).toString();
                    mpsType = alnE3.get(cgNumMap).get(5).toString();
                    txt1.setText(mpsTitle);
                    txt3.setText(mpsDG);
                    txt10.setText(mpsKm);
                    mapImage = alnE3.get(cgNumMap).get(6).split("/");
                    bmp01 = new CacheImage().getURLSImage(mapImage[mapImage.length - 1], alnE3.get(cgNumMap).get(6));

                    if (bmp01 != null) {
                        imageView100.setImageBitmap(bmp01);
                    }
                }
                else{
                    cgNumMap=cgNumMap+1;

                    mpsid = alnE3.get(cgNumMap).get(0);
                    mpsTitle = alnE3.get(cgNumMap).get(1).toString();
                    mpsDG = alnE3.get(cgNumMap).get(2).toString();
                    mpsKm = alnE3.get(cgNumMap).get(3).toString();
                    mpsType = alnE3.get(cgNumMap).get(5).toString();
                    txt1.setText(mpsTitle);
                    txt3.setText(mpsDG);
                    txt10.setText(mpsKm);
                    mapImage = alnE3.get(cgNumMap).get(6).split("/");
                    bmp01 = new CacheImage().getURLSImage(mapImage[mapImage.length - 1], alnE3.get(cgNumMap).get(6));

                    if (bmp01 != null) {
                        imageView100.setImageBitmap(bmp01);
                    }
                }
            }
        });

        button = (Button)findViewById(R.id.btn1);
        button.setOnTouchListener(downtsp);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Captures the room name as typed at click time, because the task reads cpName
                // later.
                cpName = et1.getText().toString();
                // Requires no pending request and at least one loaded route. The flag is cleared
                // before the task starts, so repeated taps do not queue more requests.
                if(creatflag && !alnE3.isEmpty()) {
                    creatflag=false;

                    Activity_racemode_creatroom.MyAsyncTask05 ayt = new Activity_racemode_creatroom.MyAsyncTask05();
                    ayt.execute();
                }
            }
        });

    }

    /**
     * Registers this activity for the first orientation sensor the device reports, if there is
     * one; onResume calls this and onPause unregisters it.
     */
    protected void SetSensor(){
        List<Sensor> sensors = sensorManager.getSensorList(Sensor.TYPE_ORIENTATION);
        if(sensors.size() > 0 ){
            Sensor s = sensors.get(0);
            sensorManager.registerListener(this,s,SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    /**
     * Tablets react to values[0] and phones to values[1]. A reading above 1 picks one orientation,
     * a reading below -1 picks the other, and readings from -1 to 1 leave the current request
     * unchanged.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {

        float[] values = event.values;
        if(ADApplication.isTablet(this)) {
            if (values[0] > 1) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else if (values[0] < -(1)) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }
        else {
            if (values[1] > 1) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
            } else if (values[1] < -(1)) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }
    @Override
    protected void onResume() {
        super.onResume();
        // Register the orientation sensor listener again
        SetSensor();
    }
    @Override
    protected void onPause() {
        super.onPause();
        sensorManager.unregisterListener(this);
    }

    /**
     * Re-hides the system bars and queues itself again every 10 seconds until onStop removes it;
     * the screen-size check is repeated on each run.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if(screenInches>6.5 && screenInches<8.5) {
                hideSystemUI();
            }
            mHandler.postDelayed(this, 10000);
        }
    };
    @Override
    protected void onStop() {
        mHandler.removeCallbacks(runnable);
        super.onStop();
    }

    /**
     * With SYSTEM_UI_FLAG_IMMERSIVE, bars revealed by a swipe stay visible, which is why the
     * runnable calls this again periodically.
     */
    private void hideSystemUI() {
        getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().SYSTEM_UI_FLAG_LAYOUT_STABLE |
                getWindow().getDecorView().SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                getWindow().getDecorView().SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                getWindow().getDecorView().SYSTEM_UI_FLAG_HIDE_NAVIGATION | // hide nav bar
                getWindow().getDecorView().SYSTEM_UI_FLAG_FULLSCREEN | // hide status bar
                getWindow().getDecorView().SYSTEM_UI_FLAG_IMMERSIVE);

    }

    /**
     * Posts the create-room form. doInBackground returns the body on HTTP 200, an empty string on
     * any other status, and "x" when an exception is thrown.
     */
    public  class MyAsyncTask05 extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected String doInBackground(String... arg0) {

            BasicHttpParams httpParameters = new BasicHttpParams();
            // 20 second limits for both connecting and waiting for data.
            HttpConnectionParams.setConnectionTimeout(httpParameters, 20000);
            HttpConnectionParams.setSoTimeout(httpParameters, 20000);

            HttpPost httpRequest = new HttpPost("https://www.api-host.example/00APP/app/getnewroom.asp");
            List<NameValuePair> params = new ArrayList<NameValuePair>();

            params.add(new BasicNameValuePair("email",settings.getString("acc_str", "")));
            params.add(new BasicNameValuePair("mId", mid));
            params.add(new BasicNameValuePair("lang", Locale.getDefault().getLanguage()));

            params.add(new BasicNameValuePair("mpsid",mpsid));
            params.add(new BasicNameValuePair("cpName",cpName));


            // Current time in GMT with the seconds fixed at 00; a request at 14:05:47 GMT sends a
            // time of 14:05:00 after the date.
            SimpleDateFormat dateformat3 = new SimpleDateFormat("yyyy/MM/dd HH:mm:00");
            dateformat3.setTimeZone(TimeZone.getTimeZone("GMT"));
            String gmtTime = dateformat3.format(new Date());

            params.add(new BasicNameValuePair("nowtime",gmtTime));

            String strResult = "";
            Log.e("創房間",params.toString());
            DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
            try {
                httpRequest.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
                HttpResponse httpResponse = httpClient.execute(httpRequest);
                Log.e("創房間", httpResponse.getStatusLine().getStatusCode() + "");
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    strResult = EntityUtils.toString(httpResponse.getEntity());
                    Log.e("創房間", strResult);
                }
            } catch (Exception e1) {
                Bluebit.writeToFile(e1.toString(), null);
                e1.printStackTrace();
                strResult = "x";
            } finally {
                // Shutting the connection manager down in finally releases it on success, on a
                // non-200 status and after an exception.
                httpClient.getConnectionManager().shutdown();
            }

            return strResult;
        }
        @Override
        protected void onProgressUpdate(Integer... progress) {
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Expects a JSON array whose first object carries "success". The empty or "x" results
            // from doInBackground fail to parse and land in the catch block, as does a missing
            // key.
            try{
                JSONArray j_array = new JSONArray(result);
                JSONObject record = j_array.getJSONObject(0);
                boolean b_success = record.getBoolean("success");
                if(b_success){

                    String cpid = record.getString("cpid");

                    // Marks this user as the room's creator for later screens that read
                    // teamleader.
                    settings.edit().putBoolean("teamleader", true).commit();

                    // The room screen gets the new cpid, the route type and id, the image cache
                    // name and the full image URL. mapImage and cgNumMap are read now, at
                    // completion time.
                    Intent it = new Intent(Activity_racemode_creatroom.this,Activity_racemode_room.class);
                    it.putExtra("cpid", cpid);
                    it.putExtra("mpsType",mpsType);
                    it.putExtra("mpsid",mpsid);
                    it.putExtra("mapImage01",mapImage[mapImage.length - 1]);
                    it.putExtra("mapImage02",alnE3.get(cgNumMap).get(6));
                    startActivity(it);
                    finish();

                }
                else{
                    String message = record.getString("message");
                    // On failure the server's message is shown and the user stays on this screen.
                    Toast.makeText(Activity_racemode_creatroom.this,message,Toast.LENGTH_SHORT).show();

                }
            }catch(JSONException e){
                creatflag=true;
                e.printStackTrace();
                Bluebit.writeToFile(e.toString(), null);

            }
            // Re-enables the create button after a server rejection or a parse error; on success
            // finish() has already been requested.
            creatflag=true;

        }
    }

    /**
     * Shared by both arrows and the create button. Press dims the view to half opacity, and
     * release or any other action, including move and cancel, restores it. Returning false leaves
     * click handling to the view.
     */
    View.OnTouchListener downtsp = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            if( event.getAction()== MotionEvent.ACTION_DOWN){
                v.setAlpha(0.5f);
            }
            else if( event.getAction()== MotionEvent.ACTION_UP){
                v.setAlpha(1.0f);
            }
            else{
                v.setAlpha(1.0f);
            }

            return false;
        }

    };

    /**
     * Loads the kind "0" route list. Metertype 3 uses the IRower DAO and every other type uses the
     * default DAO; onPostExecute parses with whichever DAO doInBackground created.
     */
    public  class MyAsyncTask02 extends AsyncTask<String, Integer, String> {
        GetgetDefaultmapsDAO dao=null;
        GetgetIRowerDefaultmapsDAO dao01=null;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected String doInBackground(String... arg0) {
            String strResult;

            if(MainActivity.metertype==3) {
                dao01 = new GetgetIRowerDefaultmapsDAO();
                strResult = dao01.getJsonContent(Activity_racemode_creatroom.this, "0");
            }
            else{
                dao = new GetgetDefaultmapsDAO();
                strResult = dao.getJsonContent(Activity_racemode_creatroom.this, "0");
            }
            return strResult;
        }
        @Override
        protected void onProgressUpdate(Integer... progress) {
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // A result of "x" skips parsing; the spinner is dismissed on both branches.
            if(!"x".equals(result)){
                if(MainActivity.metertype==3){
                    alnE2 = dao01.getNewsListFromJson(result);
                }
                else{
                    alnE2 = dao.getNewsListFromJson(result);
                }
                // Rows are appended, not replaced, so any rows already in alnE3 stay ahead of the
                // new ones.
                for(int i=0;i<alnE2.size();i++){
                    alnE3.add(alnE2.get(i));
                }

                // cgNumMap is still 0 here, so the first entry is shown. Each row holds seven
                // fields. An empty list shows no route.
                if(!alnE3.isEmpty()){
                    mpsid = alnE3.get(cgNumMap).get(0);
                    mpsTitle = alnE3.get(cgNumMap).get(1).toString();
                    mpsDG = alnE3.get(cgNumMap).get(2).toString();
                    mpsKm = alnE3.get(cgNumMap).get(3).toString();
                    mpsType = alnE3.get(cgNumMap).get(5).toString();
                    txt1.setText(mpsTitle);
                    txt3.setText(mpsDG);
                    txt10.setText(mpsKm);
                    mapImage = alnE3.get(cgNumMap).get(6).split("/");
                    bmp01 = new CacheImage().getURLSImage(mapImage[mapImage.length - 1], alnE3.get(cgNumMap).get(6));

                    if(bmp01!=null){
                        imageView100.setImageBitmap(bmp01);
                    }
                }
                mDialog.dismiss();
            }
            else{
                mDialog.dismiss();
            }
        }
    }

    /**
     * Same flow as MyAsyncTask02, but it requests kind "1" from the DAO.
     */
    public  class MyAsyncTask01 extends AsyncTask<String, Integer, String> {
        GetgetDefaultmapsDAO dao=null;
        GetgetIRowerDefaultmapsDAO dao01=null;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected String doInBackground(String... arg0) {
            String strResult;
            if(MainActivity.metertype==3) {
                dao01 = new GetgetIRowerDefaultmapsDAO();
                strResult = dao01.getJsonContent(Activity_racemode_creatroom.this, "1");
            }
            else{
                dao = new GetgetDefaultmapsDAO();
                strResult = dao.getJsonContent(Activity_racemode_creatroom.this,"1");
            }
            return strResult;
        }
        @Override
        protected void onProgressUpdate(Integer... progress) {
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // An "x" result skips parsing and display.
            if(!"x".equals(result)){
                if(MainActivity.metertype==3) {
                    alnE2 = dao01.getNewsListFromJson(result);
                }
                else{
                    alnE2 = dao.getNewsListFromJson(result);
                }

                for(int i=0;i<alnE2.size();i++){
                    alnE3.add(alnE2.get(i));
                }

                // With a non-empty list, the row at cgNumMap (0 after onCreate) is copied into the
                // mps fields and shown.
                if(!alnE3.isEmpty()){
                    mpsid = alnE3.get(cgNumMap).get(0);
                    mpsTitle = alnE3.get(cgNumMap).get(1).toString();
                    mpsDG = alnE3.get(cgNumMap).get(2).toString();
                    mpsKm = alnE3.get(cgNumMap).get(3).toString();
                    mpsType = alnE3.get(cgNumMap).get(5).toString();
                    txt1.setText(mpsTitle);
                    txt3.setText(mpsDG);
                    txt10.setText(mpsKm);
                    mapImage = alnE3.get(cgNumMap).get(6).split("/");
                    bmp01 = new CacheImage().getURLSImage(mapImage[mapImage.length - 1], alnE3.get(cgNumMap).get(6));
                    if(bmp01!=null){
                        imageView100.setImageBitmap(bmp01);

                    }
                }

                if(MainActivity.metertype==3) {
                    dao01 = new GetgetIRowerDefaultmapsDAO();
                }
                else{
                    dao = new GetgetDefaultmapsDAO();
                }
                mDialog.dismiss();

                if(!"x".equals(result)){
                    mDialog.dismiss();
                }
            }
            else{
                mDialog.dismiss();
            }

        }
    }

}
