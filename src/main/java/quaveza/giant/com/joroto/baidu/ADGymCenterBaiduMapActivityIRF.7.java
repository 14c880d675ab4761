package quaveza.giant.com.joroto.baidu;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.hardware.SensorEventListener;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import quaveza.giant.com.joroto.ADApplication;
import quaveza.giant.com.joroto.Activity_sportresult_mapmode;
import quaveza.giant.com.joroto.R;
import com.cynovia.cyapi.ADSportData;
import com.cynovia.cyapi.ADiRunningFunction;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.issc.Bluebit;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class ADGymCenterBaiduMapActivityIRF extends AppCompatActivity
        implements ADMapUtilityListener, OnGetRoutePlanResultListener,
        PopupMenu.OnMenuItemClickListener, OnGetSuggestionResultListener,
        OnGetPoiSearchResultListener, BaiduMap.OnMarkerClickListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnPreparedListener, SensorEventListener {
    FragmentActivity mContext = null;
    private BaiduMap mMap;
    private List<Overlay> kMarkers = new ArrayList<Overlay>();
    private List<LatLng> lm = new ArrayList<LatLng>();
    private TextView mTextViewBarDistance = null;
    private String area = "";
    private List<Map<String, String>> mPlaces = new ArrayList<Map<String, String>>();
    ListView mPlaceListView;
    private SimpleAdapter mSimpleAdapter = null;
    private ArrayAdapter<String> sugAdapter = null;
    ADiRunningFunction mFuctionHandler = null;
    private double mTargetDistance = 0;
    int avgLevel;
    String mpsSubject;
    String mpsid;
    String mpsKM;
    float target;
    boolean isTime99;
    double maxSpeed;

    @Override public void onMaputilityApplyStartStopLocation(LatLng start, LatLng stop) {
        MarkerOptions marker_start = new MarkerOptions()
			                             .position(start)
			                             .title("Start")
			                             .draggable(false)
			                             .icon(BitmapDescriptorFactory.fromResource
					                                       (R.drawable.gym_center_plan_route_icon_start))
			                             .anchor(0.263f, .758f);
        mMap.addOverlay(marker_start);
        Overlay markerOverlay_start = mMap.addOverlay(marker_start);
        kMarkers.add(markerOverlay_start);

        MarkerOptions marker_stop = new MarkerOptions()
			                            .position(stop)
			                            .title("Stop")
			                            .draggable(false)
			                            .icon(BitmapDescriptorFactory.fromResource
					                                      (R.drawable.gym_center_plan_route_icon_end))
			                            .anchor(0.263f, .758f);
        mMap.addOverlay(marker_stop);
        Overlay markerOverlay_stop = mMap.addOverlay(marker_stop);
        kMarkers.add(markerOverlay_stop);

        MapStatus mS = new MapStatus.Builder()
			                    .target(start)
			                    .zoom(15f)
			                    .build();
        MapStatusUpdate mMSU = MapStatusUpdateFactory.newMapStatus(mS);
        mMap.setMapStatus(mMSU);
    }

    @Override public void onMapUtilityGetDirectionPath(double totalDistance, List<LatLng> points) {
        mTargetDistance = Math.round(totalDistance * 100) / 100.f;
        if (ADSportData.TrainingType != ADSportData.TrainingTypeIRouteFavorite &&
                ADSportData.TrainingType !=
                        ADSportData.TrainingTypeIRouteMMF) {
            updateDistanceTextView();
        }
        PolylineOptions mm =
                new PolylineOptions().points(points).width(8).color(0xaa1e90ff).zIndex(5);
        mMap.addOverlay(mm);
    }

    WebView webView2;
    WebView slowdownwebView;
    TextView textView80;
    boolean TopDefauut = false;
    SharedPreferences settings;

    private void showSlowDownDialog() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setVisibility(View.GONE);
        slowdownwebView = (WebView) findViewById(R.id.slowdownwebViewmap);
        textView80 = (TextView) findViewById(R.id.textView80map);
        slowdownwebView.getSettings().setUseWideViewPort(true);
        slowdownwebView.getSettings().setLoadWithOverviewMode(true);
        slowdownwebView.setBackgroundColor(0xff000000);
        if (ADApplication.isTablet(this)) {
            slowdownwebView.loadUrl("file:///android_asset/run-pad.gif");
        } else {
            slowdownwebView.loadUrl("file:///android_asset/run-phone.gif");
        }
        textView80.setVisibility(View.VISIBLE);
        slowdownwebView.setVisibility(View.VISIBLE);
    }

    String endTime;
    String gg01 = null;
    String startTime;
    double workout_distance = 0;
    double workout_cal = 0;
    Handler time99Handler;
    private ImageView mImageViewStreet = null;
    int maxPulse = 0;
    int maxLevel = 0;
    double avgSpeedNumber;
    int avgPulse;
    Dialog mSlowDownDialog = null;
    boolean bFinished = false;

    private void showWorkoutSummary() {
        if (!bFinished) {
            if (mSlowDownDialog != null) {
                mSlowDownDialog.dismiss();
            }
            bFinished = true;
            System.gc();
            captureScreen();

        }
    }

    Bitmap bitmap = null;
    String startTime2, ordernameaa = "";
    Map<String, String> ordername = new HashMap<String, String>();

    public void captureScreen() {
        if (isTime99) {
            time99Handler.removeCallbacks(runnableTime99);
        }
        Rect rect = new Rect(0, 0, mImageViewStreet.getWidth(), mImageViewStreet.getHeight());
        SharedPreferences settings_ = getSharedPreferences("", 0);
        String isAndroidjerseymod = settings_.getString("settingsadfgcyc", "0");
        if (isAndroidjerseymod.equals("1")) {
            try {
                ordernameaa = ordername.get(settings.getString("", ""));
                settings.edit().putString("", ordernameaa).commit();
            } catch (Exception e) {
                ordernameaa = "";
            }
        }
        mMap.snapshotScope(rect, new BaiduMap.SnapshotReadyCallback() {
            public void onSnapshotReady(Bitmap snapbmp) {
                // 通过反射暂停 WebView
                Method method = null;
                try {
                    final Class<?> webClazz = Class.forName("android.webkit.WebView");
                    method = webClazz.getMethod("onPause");
                    method.invoke(webView2);
                } catch (Exception e) {
                }
                bitmap = snapbmp;

                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                try {
                    File file = new File(Environment
                                                 .getExternalStoragePublicDirectory(Environment
                                                                                            .DIRECTORY_DCIM) +
                                                 "/FitHiWayMap.jpg");
                    FileOutputStream out = new FileOutputStream(file);
                    // JPEG
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
                    out.flush();
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    Bluebit.writeToFile(e.toString(), null);
                }

                SimpleDateFormat dateformat2 = new SimpleDateFormat("");
                endTime = dateformat2.format(new java.util.Date());
                mFuctionHandler.sendKeyCommand((byte) 3);
                Intent ws = new Intent(mContext, Activity_sportresult_mapmode.class);
                Bundle mBundle = new Bundle();
                if (TopDefauut) {
                    if (ADSportData.Distance >= target) {
                        mBundle.putString("TopDefauut", "1");
                    } else {
                        mBundle.putString("TopDefauut", "0");
                    }
                    TopDefauut = false;
                } else {
                    mBundle.putString("TopDefauut", "0");
                }
                mBundle.putString("mapType", "1");
                mBundle.putString("mpsid", mpsid);
                mBundle.putString("mpsSubject", mpsSubject);
                mBundle.putString("", mpsKM);

                mBundle.putString("TimeTimeRange", startTime + "~" + endTime);
                mBundle.putString("startTime", startTime2);
                mBundle.putString("TimeNumber", gg01);
                mBundle.putString("DistanceNumber", String.format("", workout_distance));
                mBundle.putString("CaloriesNumber", "" + (int) workout_cal);
                mBundle.putString("avgSpeedNumber", String.format("", avgSpeedNumber));

                mBundle.putString("avgPulse", ((avgPulse == 0) ? "0" : avgPulse + ""));
                mBundle.putString("avgWATT", "0");
                mBundle.putString("maxSpeed", String.format("", maxSpeed));
                mBundle.putString("maxPulse", ((maxPulse == 0) ? "0" : maxPulse + ""));
                mBundle.putString("", "0");
                mBundle.putString("", "0");
                mBundle.putString("maxWatt", "0");
                mBundle.putString("maxLevel", (maxLevel == 0) ? "0" : maxLevel + "");
                mBundle.putString("avgLevel", (avgLevel == 0) ? "0" : avgLevel + "");
                mBundle.putBoolean("mapmode", true);
                mBundle.putString("pathofBmp", Environment
                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) +
                                                       "/FitHiWayMap.jpg");

                mBundle.putString("ordernameaa", ordernameaa);
                ws.putExtras(mBundle);
                System.gc();
                mContext.startActivity(ws);
                mContext.finish();
            }
        });
        Toast.makeText(this, "", Toast.LENGTH_LONG).show();
    }

    private void showMsgDialog() {
        mFuctionHandler.stopCheckSportData();
        mFuctionHandler.disconnect();
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(R.string.warning);
        alert.setMessage(R.string.bluetooth_disconnected);
        DialogInterface.OnClickListener OkClick =
			                                new DialogInterface.OnClickListener() {
				                                public void onClick
						                                            (DialogInterface dialog,
						                                             int which) {
                                                  settings.edit().putBoolean("DISCONNECTED_CUT_SP", true).commit();
					                                mFuctionHandler.stopCheckSportData();
					                                mFuctionHandler.disconnect();
					                                captureScreen();
				                                }
			                                };
        alert.setNeutralButton(R.string.ok, OkClick);
        alert.show();
    }

    boolean bExceptions = false;
    Dialog mSafeKeyDialog = null;
    Timer mSafeKeyTimer = new Timer();

    private void showSafeKeyErrorDialog() {
        if (mSafeKeyDialog == null) {
            bExceptions = true;
            mFuctionHandler.stopCheckSportData();
            System.gc();
            final int R_anime = R.drawable.safekey_warning_anime;
            mSafeKeyDialog = new Dialog(mContext, R.style.TANCStyleNoBg);
            //对话框需要显示的布局
            mSafeKeyDialog.setContentView(R.layout.layout_hr_warning_dialog);
            //背景图片展示
            ImageView anime_view =
		                        (ImageView) mSafeKeyDialog.findViewById(R.id.imageViewinclineaaa);

            mSafeKeyDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            mSafeKeyDialog.getWindow().setGravity(Gravity.CENTER);
            mSafeKeyDialog.show();
            anime_view.setBackgroundResource(R_anime);
            final AnimationDrawable frameAnimation =
		                                       (AnimationDrawable) anime_view.getBackground();
            frameAnimation.start();
        }
        if (mSafeKeyTimer != null) mSafeKeyTimer.cancel();
        mSafeKeyTimer = new Timer();
        mSafeKeyTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (mSafeKeyDialog != null) {
                    mSafeKeyDialog.dismiss();
                    mSafeKeyDialog = null;
                }
                mFuctionHandler.checkSportDataLoadStatus((byte) 2);
            }
        }, 3000);
    }

    public LocationClient locationClient = null;

    /**
     * 设置参数
     *
     * @return void
     */
    private void setLocationOption() {
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);//打开Gps
        option.setLocationMode(LocationClientOption.LocationMode.Device_Sensors);//仅设备定位模式
        option.setCoorType("");
        option.setScanSpan(5000);//定位间隔5秒
        option.setIsNeedAddress(true);//返回地址信息
        option.setNeedDeviceDirect(true);//返回手机当前方向
        locationClient.setLocOption(option);
    }

    private void updateDistanceTextView() {
        mTextViewBarDistance
                .setText(String.format("", Math.abs(ADSportData.Distance), mTargetDistance));
    }

    @Override public void onGetPoiDetailResult(PoiDetailResult arg0) { }

    @Override public void onGetPoiResult(PoiResult result) {
        if (result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
            mPlaceListView.setVisibility(View.INVISIBLE);
            return;
        }
        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            mPlaceListView.setVisibility(View.VISIBLE);
            mPlaces.clear();
            sugAdapter.clear();
            lm.clear();

            try {
                for (int ii = 0; ii < result.getAllPoi().size(); ii++) {
                    if (result.getAllPoi().get(ii).name != null) {

                        HashMap<String, String> mn = new HashMap<String, String>();
                        mn.put("placeName", result.getAllPoi().get(ii).name);
                        mn.put("placeDescription",
                               "[" + result.getAllPoi().get(ii).city + "]" +
                               result.getAllPoi().get(ii).address);
                        sugAdapter.add(result.getAllPoi().get(ii).name);
                        mPlaces.add(mn);
                        lm.add(result.getAllPoi().get(ii).location);
                    }
                }
                mPlaceListView.setAdapter(mSimpleAdapter);
                sugAdapter.notifyDataSetChanged();
            } catch (Exception e) {
            }
            return;
        }
        if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {
            String strInfo = "";
            for (CityInfo cityInfo : result.getSuggestCityList()) {
                strInfo += cityInfo.city;
                strInfo += ",";
            }
            strInfo += "";
            mPlaceListView.setVisibility(View.INVISIBLE);
            return;
        }
    }

    @Override public void onGetSuggestionResult(SuggestionResult arg0) {}

    @Override public boolean onMenuItemClick(MenuItem item) {
        LatLng xc;
        try {
            xc = strtolatlng(item.getTitleCondensed().toString());
            moveToLocation(xc, 13);
            area = item.getTitle().toString();
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    private LatLng strtolatlng(String str_latlng) {
        String[] xm = str_latlng.split(",");
        double tmp_lat = Double.parseDouble(xm[0]);
        double tmp_lng = Double.parseDouble(xm[1]);
        return new LatLng(tmp_lat, tmp_lng);
    }

}
