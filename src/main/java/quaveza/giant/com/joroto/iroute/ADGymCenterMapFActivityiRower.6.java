package quaveza.giant.com.joroto.iroute;
import android.app.AlertDialog;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.SensorEventListener;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import quaveza.giant.com.joroto.ADApplication;
import quaveza.giant.com.joroto.BThrc.BleService;
import quaveza.giant.com.joroto.BThrc.adapters.BleServicesAdapter;
import quaveza.giant.com.joroto.BThrc.sensor.BleHeartRateSensor;
import quaveza.giant.com.joroto.BThrc.sensor.BleSensor;
import quaveza.giant.com.joroto.BThrc.sensor.BleSensors;
import quaveza.giant.com.joroto.MainActivity;
import quaveza.giant.com.joroto.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ADGymCenterMapFActivityiRower extends AppCompatActivity implements OnMapReadyCallback, ADMapUtilityListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, SensorEventListener {

    private GoogleMap mMap;
    private ADMapUtility mMapUtility = null;
    private List<Marker> mMarkers = new ArrayList<Marker>();

    private double mTargetDistance = 0;

    Handler mHandler;

    private ImageView mImageViewStreet = null;

    VideoView videoView2;
    WebView webView2;
    WebView slowdownwebView;
    TextView textView80;
    ImageView play;
    View sport_data_pane;
    SeekBar SeekBar01, SeekBar02, SeekBar03, SeekBar04, SeekBar05;
    TextView TextView01, TextView02, TextView03, TextView04, TextView05;
    String url;

    Handler handler = new Handler();

    private BleSensor<?> heartRateSensor;
    String btHrcValue = "0";
    private BleService bleService;
    private BleServicesAdapter gattServiceAdapter;


    SharedPreferences settings;

    Map<String, String> ordername;
    List<LatLng> points;
    int i = 0;

    String MY_MESSAGE = "com.giant.gamemodeMessage";
    /**
     * These are five finishing-number flags. A true entry means that number is taken.
     */
    boolean[] isEndflagarray = {false, false, false, false, false};
    boolean Gamemode = false;
    /**
     * This is the text size in pixels for distance labels drawn on seek bar thumbs.
     */
    int drivesize = 26;


    @Override
    public void onMapUtilityGetLocation(LatLng location, List<LatLng> points) {
        mMap.moveCamera(CameraUpdateFactory.newLatLng(location));
        if (!Gamemode) {
            // Index 0 is the start marker added in onMaputilityApplyStartStopLocation, which must
            // have run first. Each call adds a further polyline without removing earlier ones.
            if (!this.mMarkers.get(0).isVisible()) {
                this.mMarkers.get(0).setVisible(true);
            }
            this.mMarkers.get(0).setPosition(location);

            mMap.addPolyline(new PolylineOptions()
                    .addAll(points)
                    .width(10)
                    .color(Color.RED)
                    .geodesic(false)
                    .zIndex(10));
        }
    }

	Polyline[] polyline=new Polyline[5];
	
	PolylineOptions[] plo =new PolylineOptions[5];

    Marker[] gmnewMarker = new Marker[5];

    int[] rdarrays = {R.drawable.ge_runingmangr01, R.drawable.ge_runingmangr02, R.drawable.ge_runingmangr03,
            R.drawable.ge_runingmangr04, R.drawable.ge_runingmangr05};

    public static int playpause = 0;

    //定義媒體播放程式控制Handler.Runnable方法
    Runnable setsb = new Runnable() {

        //實現Runnable重寫run方法
        @Override
        public void run() {
            video.start();

            handler.post(updatesb);

        }
    };

    @Override
    public void onGameMapUtilityGetLocation(LatLng location, List<LatLng> points, String ztext,int zindexvalues,int orderC) {

        try {
            // Each slot keeps one polyline, and the old one is removed before redrawing. On the
            // first call for a slot it is null and the exception is ignored.
            polyline[orderC].remove();
        } catch (Exception er) {

        }
        try {
            if (gmnewMarker[orderC] != null && !gmnewMarker[orderC].equals(null)) {
                gmnewMarker[orderC].setVisible(true);
                gmnewMarker[orderC].setPosition(location);
            } else {
                // A new marker starts at (0,0). It only moves to the reported location on the next
                // call for the same slot.
                Marker newq_marker = mMap.addMarker(new MarkerOptions().draggable(false)
                        .icon(BitmapDescriptorFactory.fromResource(rdarrays[orderC])).anchor(0.5F, 1.0F)
                        .visible(true).position(new LatLng(0, 0)));
                gmnewMarker[orderC] = newq_marker;
            }
        } catch (Exception e) {

        }
        // addAll appends to the options kept in plo[orderC], so points from earlier calls remain
        // in the line. The z-index falls as zindexvalues rises, e.g. 23 gives 992. orderC must be
        // 0 to 4 to fit the five-slot arrays.
        polyline[orderC]=mMap.addPolyline(plo[orderC]
                .addAll(points)
                .width(15)
                .color(Color.parseColor(ztext))
                .geodesic(false)
                .zIndex(1015-zindexvalues));
    }



    @Override
    public void onMapUtilityGetStreetView(Bitmap bitmap) {
        // The street-view frame is copied into a new ARGB_8888 bitmap of the same size, and the
        // view shows the copy.
        WeakReference<Bitmap> bitmapRef = new WeakReference<Bitmap>(Bitmap.createBitmap(
                bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888));
        Canvas canvas = new Canvas(bitmapRef.get());
        canvas.drawBitmap(bitmap, 0, 0, null);
        mImageViewStreet.setImageBitmap(bitmapRef.get());
    }

    @Override
    public void onMaputilityApplyStartStopLocation(LatLng sLatLng, LatLng eLatLng) {
        // The anchor picks the point of the icon that sits on the coordinate.
        Marker start_marker = mMap.addMarker(new MarkerOptions()
                .position(sLatLng)
                .title(getString(R.string.start))
                .draggable(false)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.gym_center_plan_route_icon_start))
                .anchor(0.263F, 0.758F));

        Marker stop_marker = mMap.addMarker(new MarkerOptions()
                .position(eLatLng)
                .title("end")
                .draggable(false)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.gym_center_plan_route_icon_end))
                .anchor(0.263F, 0.758F));

        mMarkers.add(start_marker);
        mMarkers.add(stop_marker);
        // The camera opens on the start point at zoom 15.
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(sLatLng, 15));
    }

    // Shows the animated slow-down hint over the map
    private void showSlowDownDialog() {
        System.gc();
        slowdownwebView = (WebView) findViewById(R.id.slowdownwebViewmap);
        textView80 = (TextView) findViewById(R.id.textView80map);
        slowdownwebView.getSettings().setUseWideViewPort(true);
        slowdownwebView.getSettings().setLoadWithOverviewMode(true);
        slowdownwebView.setBackgroundColor(Color.BLACK);
        // Tablets get the larger animation asset, and phones get the smaller one.
        if (ADApplication.isTablet(this)) {
            slowdownwebView.loadUrl("file:///android_asset/run-pad.gif");
        } else {
            slowdownwebView.loadUrl("file:///android_asset/run-phone.gif");
        }
        textView80.setVisibility(View.VISIBLE);
        slowdownwebView.setVisibility(View.VISIBLE);
    }

    View progressrl01;

    @Override
    public void onCompletion(MediaPlayer mediaplayer) {

        Toast.makeText(this, getResources().getString(R.string.toast_txt15), Toast.LENGTH_LONG).show();

        // Stops the queued updatesb callbacks once playback ends.
        handler.removeCallbacks(updatesb);

        play.setImageResource(R.drawable.ic_play_dark);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning true marks the error as handled. VideoView then shows no error dialog and
        // onCompletion is not called.
        return true;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
    }

    //設定onActivityResult函數作為啟動Activity後取得回值
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {

            // A cancelled pick gives null data. The exception is caught and printed, and nothing
            // else changes.
            Uri uri = data.getData();
            String uristings = uri.toString();
            String[] temps = uristings.split("/");

            TextView textView248 = (TextView) findViewById(R.id.textView248);
            // Only the last path segment of the URI is shown, e.g. ".../video/123" shows "123".
            textView248.setText(temps[temps.length - 1]);

            //建立MediaController物件
            MediaController mc = new MediaController(this);

            //指定OnCompletionListener監聽器物件
            videoView2.setOnCompletionListener(this);

            //指定OnErrorListener監聽器物件
            videoView2.setOnErrorListener(this);

            //指定OnPreparedListener監聽器物件
            videoView2.setOnPreparedListener(this);

            //設定顯示媒體播放控制物件
            videoView2.setMediaController(mc);

            //設定影片檔案URI
            videoView2.setVideoURI(uri);

            // Playback is started by posting setsb to the handler rather than directly.
            playpause = 1;
            //開始播放影片
            handler.post(setsb);

            play.setImageResource(R.drawable.ic_pause_dark);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public void backBtn(View v) {
        finish();
    }

    public void showtopname(View v) {

        TextView textView111 = (TextView) findViewById(R.id.textView111);
        TextView textView113 = (TextView) findViewById(R.id.textView113);
        TextView textView112 = (TextView) findViewById(R.id.textView112);
        TextView txt5 = (TextView) findViewById(R.id.txt5);

        // The pane only opens here. When it is already visible, only the two backgrounds are reset
        // and it stays open.
        if (progressrl01.getVisibility() == View.GONE) {

            textView111.setEnabled(true);
            textView113.setEnabled(true);
            textView112.setEnabled(true);
            textView112.setVisibility(View.GONE);
            progressrl01.setVisibility(View.VISIBLE);

            textView111.setBackgroundResource(R.drawable.aaa14);
            textView112.setBackgroundResource(R.drawable.aaa14);
            textView113.setBackgroundResource(R.drawable.aaa14);
            txt5.setBackgroundResource(R.drawable.aaa13_1);

            sport_data_pane.setVisibility(View.VISIBLE);

        } else if (progressrl01.getVisibility() == View.VISIBLE) {

            textView111.setBackgroundResource(R.drawable.aaa14);
            textView113.setBackgroundResource(R.drawable.aaa14);

        }
    }

    public BitmapDrawable writeOnDrawable(int drawableId, String text) {

        // decodeResource gives an immutable bitmap. The mutable copy is what lets the Canvas below
        // draw on it.
        Bitmap bm = BitmapFactory.decodeResource(getResources(), drawableId).copy(Bitmap.Config.ARGB_8888, true);

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);
        paint.setTextSize(drivesize);
        Canvas canvas = new Canvas(bm);

        // Text starts at one third of the width and two thirds of the height, with integer
        // division. A 90x100 bitmap puts it at (30, 66).
        canvas.drawText(text, bm.getWidth() / 3, bm.getHeight() / 3 * 2, paint);

        return new BitmapDrawable(getResources(), bm);
    }


    @Override
    protected void onStop() {

        // mHandler must already be set before the activity stops.
        mHandler.removeCallbacks(maprunnable);
        super.onStop();
    }


    private void showWorkoutSummary() {
        if (!bFinished) {
            bFinished = true;
        }
    }

    private void ifConnectionError() {
    }


    private void ShowMsgDialog() {
        AlertDialog.Builder MyAlertDialog = new AlertDialog.Builder(this);
        MyAlertDialog.setTitle(R.string.console_is_disconnected_warning);
        MyAlertDialog.setMessage(R.string.console_is_disconnected);
        DialogInterface.OnClickListener OkClick = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // The disconnect flag is stored before any saving. Only metertype 3 then calls
                // saveData.
                settings.edit().putBoolean("DISCONNECTED_CUT_SP", true).commit();

                if (MainActivity.metertype == 3) {
                    saveData();
                } else if (MainActivity.metertype != 0 && MainActivity.metertype == 2) {

                }
            }
        };
        MyAlertDialog.setNeutralButton(R.string.ok, OkClick);
        // Not cancelable, so the dialog closes only through the OK button.
        MyAlertDialog.setCancelable(false);
        MyAlertDialog.show();
    }

    private void displayGattServices(List<BluetoothGattService> gattServices) {
        // A null list keeps the previous adapter.
        if (gattServices == null)
            return;
        gattServiceAdapter = new BleServicesAdapter(this, gattServices);

    }

    private void updateConnectionState(final int resourceId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {


            }
        });
    }

    private class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            String msg0 = intent.getStringExtra("msg");

            if (intent.getAction().equals(MY_MESSAGE)) {

                // The message is a type code and a body joined by ";,;". Anything without a body
                // is ignored, and the type codes are not used further.
                String[] mm = msg0.toString().split(";,;");

                if (mm.length > 1) {

                    if (mm[0].equals("B1")) {
                    } else if (mm[0].equals("B2")) {
                    } else if (mm[0].equals("B3")) {
                    } else if (mm[0].equals("B5")) {
                    } else if (mm[0].equals("B8")) {
                    } else {
                    }


                    // The body is a list of entries split on ";;", with fields split on ",,".
                    // Field 0 is the name shown, field 2 is the distance, and field 5 is the key
                    // stored in ordername.
                    String[] mm1 = mm[1].split(";;");

                    for (int i = 0; i < mm1.length; i++) {
                        String[] mmer = mm1[i].split(",,");
                        // An entry with fewer than two fields stops processing of the whole
                        // message, so later entries are dropped too.
                        if (mmer.length < 2) {
                            return;
                        }

                        float valusef01;

                        if (settings.getInt("view_km", 0) == 0) {
                            // Replacing commas lets a distance such as "3,5" parse as 3.5.
                            valusef01 = Float.parseFloat(mmer[2].replace(",","."));
                        } else {
                            // When view_km is non-zero, the parsed distance is scaled by 0.62, so
                            // 10 becomes 6.2.
                            valusef01 = Float.parseFloat(mmer[2].replace(",",".")) * 0.62f;
                        }
                        // This is progress as a percent of the target distance, e.g. 2.5 of 10
                        // gives 25.
                        double valusef02 = ((float) valusef01 / mTargetDistance) * 100;


                        try {
                            // Once within 0.1 of the route total, the distance is pinned to the
                            // total and the entry's field-5 key is given a finishing number in
                            // ordername. Any exception here is swallowed and the entry is still
                            // drawn below.
                            if (valusef01 > mMapUtility.getTotalDistance() - 0.1) {

                                valusef01 = (float) mMapUtility.getTotalDistance();

                                if (!ordername.containsKey(mmer[5])) {

                                    for (int ecaa = 0; i<5; ecaa++) {
                                        if (!isEndflagarray[ecaa]) {
                                            ordername.put(mmer[5], "" + (ecaa + 1));
                                            isEndflagarray[ecaa] = true;
                                            break;
                                        }
                                    }
                                }
                            }
                        }catch (Exception el){

                        }

                        float valueUnit;

                        if (settings.getInt("view_km", 0) == 0) {
                            valueUnit = valusef01;
                        } else {
                            valueUnit = valusef01 / 1.609f;
                        }


                        // The entry position picks a fixed slot. 0 uses SeekBar05/TextView05, 1
                        // uses SeekBar03/TextView04, 2 uses SeekBar02/TextView02, 3 uses
                        // SeekBar01/TextView01, and 4 uses SeekBar04/TextView03. Entries past the
                        // fifth update nothing.
                        switch (i) {
                            case 0:

                                SeekBar05.setVisibility(View.VISIBLE);
                                // Progress is the percent plus 2, so 25% shows as 27.
                                SeekBar05.setProgress((int) valusef02 + 2);

                                // The third argument is the distance times ten, truncated, so 2.35
                                // gives 23.
                                mMapUtility.updateCurrentDistanceGameMode(valusef01, "#ebbb7d", (int) (valusef01 * 10), i);

                                TextView05.setText(mmer[0]);

                                BitmapDrawable mOldThumbDrable05 = writeOnDrawable(R.drawable.rmap0001, String.format("%.1f", valueUnit));

                                SeekBar05.setThumb(mOldThumbDrable05);
                                break;
                            case 1:

                                SeekBar03.setVisibility(View.VISIBLE);
                                SeekBar03.setProgress((int) valusef02 + 2);

                                mMapUtility.updateCurrentDistanceGameMode(valusef01, "#2faba0", (int) (valusef01 * 10), i);

                                TextView04.setText(mmer[0]);

                                BitmapDrawable mOldThumbDrable04 = writeOnDrawable(R.drawable.rmap0002, String.format("%.1f", valueUnit));

                                SeekBar03.setThumb(mOldThumbDrable04);
                                break;
                            case 2:

                                SeekBar02.setVisibility(View.VISIBLE);
                                SeekBar02.setProgress((int) valusef02 + 2);

                                mMapUtility.updateCurrentDistanceGameMode(valusef01, "#c67476", (int) (valusef01 * 10), i);

                                TextView02.setText(mmer[0]);

                                BitmapDrawable mOldThumbDrable02 = writeOnDrawable(R.drawable.rmap0003, String.format("%.1f", valueUnit));

                                SeekBar02.setThumb(mOldThumbDrable02);

                                break;
                            case 3:

                                SeekBar01.setVisibility(View.VISIBLE);
                                SeekBar01.setProgress((int) valusef02 + 2);

                                mMapUtility.updateCurrentDistanceGameMode(valusef01, "#af90b9", (int) (valusef01 * 10), i);
                                TextView01.setText(mmer[0]);
                                BitmapDrawable mOldThumbDrable01 = writeOnDrawable(R.drawable.rmap0004, String.format("%.1f", valueUnit));

                                SeekBar01.setThumb(mOldThumbDrable01);
                                break;
                            case 4:
                                SeekBar04.setVisibility(View.VISIBLE);
                                SeekBar04.setProgress((int) valusef02 + 2);

                                mMapUtility.updateCurrentDistanceGameMode(valusef01, "#888888", (int) (valusef01 * 10), i);
                                TextView03.setText(mmer[0]);
                                BitmapDrawable mOldThumbDrable03 = writeOnDrawable(R.drawable.rmap0005, String.format("%.1f", valueUnit));
                                SeekBar04.setThumb(mOldThumbDrable03);

                                break;

                        }

                    }
                }
            }
        }

    }

    /**
     * @return {@code true}, if enables sensor data receiving.
     */
    private boolean enableHeartRateSensor() {
        boolean result = false;

        if (gattServiceAdapter != null) {
            BluetoothGattCharacteristic characteristic = gattServiceAdapter
                    .getHeartRateCharacteristic();
            BleSensor<?> sensor = BleSensors.getSensor(characteristic.getService()
                    .getUuid().toString());

            // Any previously enabled sensor is switched off before the new one is chosen.
            if (heartRateSensor != null) {
                bleService.enableSensor(heartRateSensor, false);
            }

            // When no known sensor matches the service UUID, the characteristic is read once
            // instead of being enabled.
            if (sensor == null) {//如果沒有裝置
                bleService.readCharacteristic(characteristic);
                result = true;
            } else if (sensor == heartRateSensor) {
                result = true;
            } else {
                heartRateSensor = sensor;
                bleService.enableSensor(heartRateSensor, true);
                result = true;
            }
        }
        return result;
    }

    private void displayData(String uuid, String data) {
        // Null data leaves btHrcValue unchanged. Data from any service other than heart rate
        // resets it to "0".
        if (data != null) {
            if (uuid.equals(BleHeartRateSensor.getServiceUUIDString())) {
                btHrcValue = data;

            } else {
                btHrcValue = "0";

            }


        }
    }

    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BleService.ACTION_GATT_CONNECTED);
        intentFilter.addAction(BleService.ACTION_GATT_DISCONNECTED);
        intentFilter.addAction(BleService.ACTION_GATT_SERVICES_DISCOVERED);
        intentFilter.addAction(BleService.ACTION_DATA_AVAILABLE);

        return intentFilter;
    }

    int iqq = 0;
    boolean bFinished = false;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Key code 4 is KEYCODE_BACK. Back presses are consumed while the page can go back, so the
        // activity does not close.
        if ((webView2.canGoBack()) && event.getKeyCode() == 4) {

            WebBackForwardList mWebBackForwardList = webView2.copyBackForwardList();
            // At history index 1 the base url is reloaded and history cleared, so the start page
            // becomes the only entry.
            if (mWebBackForwardList.getCurrentIndex() == 1) {

                if (!webView2.getUrl().toString().equals(url)) {
                    webView2.loadUrl(url);
                    webView2.clearHistory();

                    if (iqq == 1) {

                    }
                    iqq = 1;
                }

            } else if (mWebBackForwardList.getCurrentIndex() == 0) {

                return true;

            } else {
                // Deeper in history, this steps back one page and resets iqq.
                iqq = 0;
                webView2.goBack();
            }

            return true;

        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}
