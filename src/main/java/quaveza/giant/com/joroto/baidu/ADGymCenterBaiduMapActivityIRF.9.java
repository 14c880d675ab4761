package quaveza.giant.com.joroto.baidu;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.hardware.SensorEventListener;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import quaveza.giant.com.joroto.Adapter_GarminMapList;
import quaveza.giant.com.joroto.BThrc.BleService;
import quaveza.giant.com.joroto.BThrc.adapters.BleServicesAdapter;
import quaveza.giant.com.joroto.BThrc.sensor.BleHeartRateSensor;
import quaveza.giant.com.joroto.BThrc.sensor.BleSensor;
import quaveza.giant.com.joroto.BThrc.sensor.BleSensors;
import quaveza.giant.com.joroto.GetgetGarminmapsDAO;
import quaveza.giant.com.joroto.R;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import java.util.ArrayList;
import java.util.List;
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
import org.json.JSONObject;

public class ADGymCenterBaiduMapActivityIRF extends AppCompatActivity implements ADMapUtilityListener, OnGetRoutePlanResultListener, PopupMenu.OnMenuItemClickListener,
        OnGetSuggestionResultListener, OnGetPoiSearchResultListener,
        BaiduMap.OnMarkerClickListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, SensorEventListener {



    //Elevation
    private ADAltitudeView mADAltitudeView;
    private ArrayList<ADElevationPoint> mElevationPoints = new ArrayList<>();

    String fmpsid;
    View information_down;

    //Marker
    private List<Overlay> kMarkers = new ArrayList<>();

    //Runner Marker
    private double mTargetDistance = 0.0;
    SharedPreferences settings;
    float target;
    ProgressDialog progressBar;
    AlertDialog dialog;
    TextView mapFavoriteTitleTV;
    private BleService bleService;
    private BleSensor<?> heartRateSensor;
    private BleServicesAdapter gattServiceAdapter;

    private BaiduMap mMap;
    private ArrayList<LatLng> mPath;
    private ListView list;
    ListView listView;
    ArrayList<ArrayList<String>> alnE = new ArrayList<>();
    private Adapter_GarminMapList adapter_garminMapList;
    private RelativeLayout favorite;
    Handler mHandler;

    /**
     * arrayindex selects one of five runner slots and must be 0 to 4 to match polyline, plo,
     * gmnewMarker and rdarrays.
     */
    private void gameupdateRunnerLocation(double distance,String colorstr,int zindexvalues,int arrayindex) {

        try {



            int mPs = mPath.size();
            // A zero mTargetDistance gives infinity or NaN here. The cast then yields an index
            // that get rejects, and the outer catch ends the call.
            double mdone = distance / mTargetDistance;
            // Index into the densified path, proportional to distance covered. Example: 400
            // points, target 2.0, distance 0.5 gives 0.25 and index 100. distance must use the
            // same unit as mTargetDistance. Once distance reaches the target the index equals the
            // size, get throws, and the outer catch returns without moving the runner.
            int mPn = (int) (mPs * mdone);
            if (gmnewMarker[arrayindex] == null) {
                MarkerOptions runner_marker = new MarkerOptions().position(mPath.get(mPn)).title("Runner").draggable(false).icon(BitmapDescriptorFactory.fromResource(rdarrays[arrayindex])).anchor(0.263f, 0.758f);
                gmnewMarker[arrayindex] = (Marker) mMap.addOverlay(runner_marker);
                gmnewMarker[arrayindex].setPosition(mPath.get(mPn));
            } else {
                gmnewMarker[arrayindex].setPosition(mPath.get(mPn));
            }

            ArrayList<LatLng> mpathed_points = new ArrayList<LatLng>();
            for (int ke = 0; ke <= mPn; ke++) {
                mpathed_points.add(mPath.get(ke));
            }

            try {
                // On the first call for a slot the array entry is null and the exception is
                // swallowed. Later calls drop the previous trail, so each runner keeps one trail.
                polyline[arrayindex].remove();
            } catch (Exception e) {
            }

            try {
                plo[arrayindex] = new PolylineOptions()
                        .points(mpathed_points).width(10)
                        .color(Color.parseColor(colorstr)).zIndex(1015-zindexvalues).visible(true);
                polyline[arrayindex]= (Polyline) mMap.addOverlay(plo[arrayindex]);

            } catch (Exception e) {
            }

        } catch (Exception e) {
            return;
        }
    }


    @Override
    protected void onStop() {
        // Stops the periodic map update while the activity is not visible. mHandler must be set
        // before the first onStop.
        mHandler.removeCallbacks(maprunnable);
        super.onStop();
    }


    int i = 1;
    Polyline[] polyline =new  Polyline[5];
    PolylineOptions[] plo=new  PolylineOptions[5];
    Marker[] gmnewMarker=new Marker[5];
    /**
     * One icon per runner slot, in the same order as the five-element arrays above.
     */
    int[] rdarrays = {R.drawable.ge_runingmangr01, R.drawable.ge_runingmangr02, R.drawable.ge_runingmangr03,
            R.drawable.ge_runingmangr04, R.drawable.ge_runingmangr05};

    private void updateConnectionState(final int resourceId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    String btHrcValue="0";
    private void displayData(String uuid, String data) {
        if (null != data) {

            // Any other UUID resets the value to "0". Null data keeps the previous value.
            if(uuid.equals(BleHeartRateSensor.getServiceUUIDString())){
                btHrcValue=data;
            }else{
                btHrcValue="0";
            }



        }
    }

    private boolean enableHeartRateSensor() {
        boolean rc = false;
        // Returns false only when no GATT services have been discovered yet. Otherwise it always
        // returns true.
        if (null != gattServiceAdapter) {
            BluetoothGattCharacteristic characteristic = gattServiceAdapter.getHeartRateCharacteristic();
            BleSensor<?> sensor = BleSensors.getSensor(characteristic.getService().getUuid().toString());
            // The current sensor is switched off before the new characteristic is examined.
            if (null != heartRateSensor) {
                bleService.enableSensor(heartRateSensor, false);
            }
            // A characteristic with no known sensor is read once instead of subscribed.
            if (null == sensor) {
                bleService.readCharacteristic(characteristic);
                rc = true;
            } else if (sensor == heartRateSensor) {
                rc = true;
            } else {
                heartRateSensor = sensor;
                bleService.enableSensor(sensor, true);
                rc = true;
            }
        }
        return rc;
    }

    private void displayGattServices(List<BluetoothGattService> gattServices) {
        // A null list keeps the previous adapter.
        if (gattServices == null) return;
        gattServiceAdapter = new BleServicesAdapter(this, gattServices);

    }

    /**
     * Covers connect, disconnect, service discovery and data broadcasts from BleService.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BleService.ACTION_GATT_CONNECTED);
        intentFilter.addAction(BleService.ACTION_GATT_DISCONNECTED);
        intentFilter.addAction(BleService.ACTION_GATT_SERVICES_DISCOVERED);
        intentFilter.addAction(BleService.ACTION_DATA_AVAILABLE);

        return intentFilter;
    }



    public class MyAsyncTaskDelGarminMap extends AsyncTask<String, Integer, String> {





        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            String result = "";

            SharedPreferences settings = getSharedPreferences("Fit_HI_WAY", 0);

            BasicHttpParams httpParameters = new BasicHttpParams();

            // Both the connect and read timeouts are 20 seconds.
            HttpConnectionParams.setConnectionTimeout(httpParameters, 20000); //設定連線超時
            HttpConnectionParams.setSoTimeout(httpParameters, 20000); //設定Data超時

            HttpPost httpRequest = new HttpPost("https://www.app-server.example/00APP/app/delgarminpath.asp");

            List<NameValuePair> params1 = new ArrayList<>();
            params1.add(new BasicNameValuePair("Email", settings.getString("acc_str", "")));
            // fmpsid is set by the long-click handler before this task starts, and it is read here
            // on the background thread.
            params1.add(new BasicNameValuePair("id", fmpsid));
            try {
                httpRequest.setEntity(new UrlEncodedFormEntity(params1, "UTF-8"));
                DefaultHttpClient defaultHttpClient = new DefaultHttpClient(httpParameters);
                HttpResponse httpResponse = defaultHttpClient.execute(httpRequest);


                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    result = EntityUtils.toString(httpResponse.getEntity());
                }

            } catch (Exception e) {
                e.printStackTrace();
                // "x" is the failure marker that onPostExecute checks. A non-200 reply leaves the
                // result empty instead.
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

            // progressBar may be null or already gone; any failure here is ignored so the result
            // is still handled.
            try {
                progressBar.dismiss();
            }catch (Exception ex){
            }


            // An empty result from a non-200 reply is not "x", so it still closes the dialog and
            // hides the list. Only an exception keeps them open.
            if (!"x".equals(result)) {
                dialog.dismiss();
                favorite.setVisibility(View.GONE);
            }
        }
    }


    class GetGarminData extends AsyncTask<String, Void, String> {

        List<LatLng> points;
        ArrayList<LatLng> points5M=new ArrayList<>();
        public GetGarminData() {
        }

        @Override
        protected String doInBackground(String... urls) {

            String par01 = urls[0];

            BasicHttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, 20000); //設定連線超時
            HttpConnectionParams.setSoTimeout(httpParameters, 20000); //設定Data超時
            HttpPost httpRequest = new HttpPost("https://www.app-server.example/00APP/app/getgarminmapspath.asp");

            List<NameValuePair> params1 = new ArrayList<>();
            // urls[0] is the map id; execute must be given at least one argument.
            params1.add(new BasicNameValuePair("id", par01));
            String result = "";
            try {
                httpRequest.setEntity(new UrlEncodedFormEntity(params1, "UTF-8"));
                DefaultHttpClient defaultHttpClient = new DefaultHttpClient(httpParameters);
                HttpResponse httpResponse = defaultHttpClient.execute(httpRequest);

                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    result = EntityUtils.toString(httpResponse.getEntity());
                }
            } catch (Exception e) {
                e.printStackTrace();

                result = "x";
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {

            // "x" marks a network exception. An empty body from a non-200 reply still gets here;
            // the JSONArray constructor then throws and the catch leaves the map untouched.
            if (!(result.equals("x"))) {

                try {
                    JSONArray jsonArray = new JSONArray(result);
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    String MapInfo = jsonObject.getString("MapInfo");


                    // MapInfo is itself a JSON array encoded as a string, so it is parsed a second
                    // time.
                    JSONArray jsonArray01 = new JSONArray(MapInfo);


                    // Clearing the map drops every overlay, so the runner marker is re-created
                    // right after and before any runner update uses it.
                    mMap.clear();
                    kMarkers.clear();
                    initRunnerMarker();
                    points = new ArrayList<>();
                    double latddd = 0, lngddd = 0, mpssLatitudeEND = 0, mpssLongitudeEND = 0, distancea9 = 0;
                    findViewById(R.id.information_down).setVisibility(View.VISIBLE);
                    mADAltitudeView.clearList();
                    mElevationPoints.clear();
                    for (int i = 0; i < jsonArray01.length(); i++) {
                        JSONObject jsonObject01 = jsonArray01.getJSONObject(i);
                        double mpssLatitude, mpssLongitude;
                        // The last point is kept out of points inside the loop and appended after
                        // it, so it still ends up last. Only the first and last points are summed
                        // into latddd and lngddd, and their halves give the route midpoint.
                        if (i == jsonArray01.length() - 1) {
                            mpssLatitudeEND = jsonObject01.getDouble("mpssLatitude");
                            mpssLongitudeEND = jsonObject01.getDouble("mpssLongitude");
                            if (i < jsonArray01.length()) {
                                latddd = latddd + mpssLatitudeEND;
                                lngddd = lngddd + mpssLongitudeEND;
                            }
                            LatLng nkut = new LatLng(mpssLatitudeEND, mpssLongitudeEND);
                            MarkerOptions newOption = new MarkerOptions().position(nkut).title("起點").anchor(0.263f, 0.758f).draggable(true).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_st));
                            Overlay eMarker = mMap.addOverlay(newOption);
                            kMarkers.add(eMarker);
                        } else {
                            mpssLatitude = jsonObject01.getDouble("mpssLatitude");
                            mpssLongitude = jsonObject01.getDouble("mpssLongitude");

                            LatLng nkut = new LatLng(mpssLatitude, mpssLongitude);
                            MarkerOptions newOption = new MarkerOptions().position(nkut).title("起點").anchor(0.263f, 0.758f).draggable(true).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_st));
                            Overlay eMarker = mMap.addOverlay(newOption);
                            kMarkers.add(eMarker);
                            if (i < 1) {
                                latddd = latddd + mpssLatitude;
                                lngddd = lngddd + mpssLongitude;
                            }
                            points.add(nkut);
                        }


                        ADElevationPoint point = new ADElevationPoint();
                        point.setElevation(jsonObject01.getDouble("evevation"));
                        point.setLat(jsonObject01.getDouble("mpssLatitude"));
                        point.setLng(jsonObject01.getDouble("mpssLongitude"));
                        mElevationPoints.add(point);

                        if (i == 0) {
                            point.setDistance(0);
                        } else {
                            // Valid because mElevationPoints is cleared before the loop and gains
                            // exactly one point per iteration, so list index i matches loop index
                            // i.
                            ADElevationPoint prev = mElevationPoints.get(i - 1);
                            distancea9 += calculateDistance(point.getLatLng(), prev.getLatLng());
                            point.setDistance(distancea9);
                        }
                    }
                    LatLng nkut = new LatLng(mpssLatitudeEND, mpssLongitudeEND);
                    points.add(nkut);

                    double oneLatitude, oneLongitude;
                    double sumdistance = 0;


                    points5M.clear();
                    ArrayList arrayList01=new ArrayList();
                    // Reused on every pass; distanceBetween writes the metres between the two
                    // points into results[0].
                    float[] results = new float[1];

                                for (int i = 1; i < points.size(); i++) {
                                    double latitudeDifference = points.get(i).latitude - points.get(i - 1).latitude;
                                    double longitudeDifference = points.get(i).longitude - points.get(i - 1).longitude;
                                    //取得兩點間的距離
                                    android.location.Location.distanceBetween(
                                            points.get(i).latitude,
                                            points.get(i).longitude,
                                            points.get(i - 1).latitude,
                                            points.get(i - 1).longitude,
                                            results
                                    );
                                    LatLng ll01 = new LatLng(points.get(i - 1).latitude, points.get(i - 1).longitude);
                                    LatLng ll02 = new LatLng(points.get(i).latitude, points.get(i).longitude);

                                    sumdistance = sumdistance + calculateDistance(ll01, ll02);

                                    //將距離切割成五公尺為單位
                                    int pointsNum = (int)results[0] / 5;
                                    //將這兩點間切割成所得到的單位，並新增至List
                                    oneLatitude = points.get(i - 1).latitude;
                                    oneLongitude = points.get(i - 1).longitude;
                                    // Adds pointsNum - 1 points at fractions j / pointsNum from
                                    // the segment start. For 4 steps that is 0, 1/4 and 2/4, so
                                    // the 3/4 point and the segment end are never added. Segments
                                    // under 10 m add nothing.
                                    for (int j = 0; j < pointsNum - 1; j++) {
                                        double latitudenew = oneLatitude + (latitudeDifference / pointsNum) * j;
                                        double longitudenew = oneLongitude + (longitudeDifference / pointsNum) * j;
                                        LatLng newpoint = new LatLng(latitudenew, longitudenew);
                                        points5M.add(newpoint);
                                    }
                                }

                    // The runner walks this densified list, so its point index tracks distance
                    // because the points are roughly 5 m apart.
                    mPath = points5M;
                    reloadMapObjects();

                    PolylineOptions mm = new PolylineOptions().points(points5M).width(8)
                            .color(0xAA1E90FF).zIndex(5);
                    mMap.addOverlay(mm);
                    // sumdistance is cast to float before dividing, so the target carries float
                    // precision.
                    mTargetDistance = (float) sumdistance / 1000;
                    findViewById(R.id.bar_imgq1).setEnabled(true);
                    updateDistanceTextView();

                    LatLng rw = new LatLng(latddd / 2, lngddd / 2);
                    MapStatus mapStatus = new MapStatus.Builder().target(rw).zoom(15).build();

                    // If every segment was under 10 m, points5M is empty and this get throws. The
                    // catch below then skips the camera move, hiding the list and the altitude
                    // update.
                    int scin = points5M.size() / 2;
                    moveToLocation(points5M.get(scin), 13);
                    favorite.setVisibility(View.GONE);

                    mADAltitudeView.setAltitudeList(mElevationPoints);
                } catch (Exception e) {
                    e.printStackTrace();

                }

            }
        }
    }





    public class MyAsyncTaskGarmin extends AsyncTask<String, Integer, String>{

        GetgetGarminmapsDAO dao= new GetgetGarminmapsDAO();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            return dao.getJsonContent(ADGymCenterBaiduMapActivityIRF.this);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try {
                progressBar.dismiss();
            }catch (Exception ex){
            }


            // A failed fetch leaves the previous list and visibility as they were.
            if (!"x".equals(result)){
                alnE = dao.getNewsListFromJson(result);
                //開始準備資料
                list=(ListView)findViewById(R.id.list);
                mapFavoriteTitleTV =(TextView)findViewById(R.id.mapFavoriteTitleTV);
                mapFavoriteTitleTV.setText(getString(R.string.title_txt12));
                adapter_garminMapList = new Adapter_GarminMapList(ADGymCenterBaiduMapActivityIRF.this,alnE);
                list.setOnItemClickListener(itemListenerGarmin);
                list.setAdapter(adapter_garminMapList);
                favorite.setVisibility(View.VISIBLE);
                listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                        // The first column of each row is the map id that the delete request
                        // sends.
                        fmpsid=alnE.get(position).get(0);
                        AlertDialog.Builder builder = new AlertDialog.Builder(ADGymCenterBaiduMapActivityIRF.this);
                        builder.setMessage(getString(R.string.AlertIsdel))
                                .setPositiveButton(getString(R.string.AlertYES), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        progressBar.show();
                                        MyAsyncTaskDelGarminMap aytDelGarmin = new MyAsyncTaskDelGarminMap();
                                        aytDelGarmin.execute();
                                    }
                                })
                                .setNegativeButton(getString(R.string.AlertNO), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                        dialog = builder.create();
                        dialog.show();
                        return true;
                    }
                });

            }
        }
    }



}
