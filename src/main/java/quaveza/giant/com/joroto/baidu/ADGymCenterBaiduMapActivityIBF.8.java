package quaveza.giant.com.joroto.baidu;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.hardware.SensorEventListener;
import android.location.Location;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import quaveza.giant.com.joroto.Adapter_GarminMapList;
import quaveza.giant.com.joroto.BThrc.BleService;
import quaveza.giant.com.joroto.GetgetGarminmapsDAO;
import quaveza.giant.com.joroto.R;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import java.util.ArrayList;
import java.util.List;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class ADGymCenterBaiduMapActivityIBF extends AppCompatActivity implements ADMapUtilityListener, OnGetRoutePlanResultListener,
        PopupMenu.OnMenuItemClickListener, OnGetSuggestionResultListener, OnGetPoiSearchResultListener,MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, SensorEventListener {

    private ArrayList<LatLng> mPath;
    private BaiduMap mMap;
    /**
     * This holds the route marker overlays. It is emptied whenever the map is cleared, so it only
     * lists overlays that are still on the map.
     */
    private List<Overlay> kMarkers = new ArrayList<>();

    private Adapter_GarminMapList adapter_garminMapList;
    private RelativeLayout favorite;
    private ListView list;
    ListView listView;
    ProgressDialog progressBar;
    AlertDialog dialog;
    SharedPreferences settings;

    String fmpsid;
    TextView mapFavoriteTitleTV;
    float target;
    int i = 1;
    /**
     * 状态改变广播
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        // A receiver registered with this filter gets the BleService connect, disconnect,
        // service-discovered and data-available broadcasts.
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BleService.ACTION_GATT_CONNECTED);
        intentFilter.addAction(BleService.ACTION_GATT_DISCONNECTED);
        intentFilter.addAction(BleService.ACTION_GATT_SERVICES_DISCOVERED);
        intentFilter.addAction(BleService.ACTION_DATA_AVAILABLE);
        return intentFilter;
    }

    //目標距離
    private float mTargetDistance = 0;
    //ButtonStart
    private ImageView mButtonStart = null;


    ArrayList<ArrayList<String>> alnE = new ArrayList<ArrayList<String>>();
    public class MyAsyncTaskDelGarminMap extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... param) {
            String getitem = "";
            SharedPreferences settings = getSharedPreferences("Fit_HI_WAY", MODE_PRIVATE);

            HttpParams httpParameters = new BasicHttpParams();
            // The connect timeout and socket read timeout are each 20000 ms, so a stalled request
            // can take up to 20 s per phase before it falls into the catch.
            int timeoutConnection = 20000;
            HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
            // 設定 socket （ client 與 server 之間透過 socket 傳輸）逾時時間
            int timeoutSocket = 20000;
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
            HttpPost httpRequest = new HttpPost("https://app.example/00APP/app/delgarminpath.asp");
            List<NameValuePair> params = new ArrayList<>();
            // An account that is not in preferences sends an empty Email.
            params.add(new BasicNameValuePair("Email", settings.getString("acc_str", "")));
            // fmpsid is read on the background thread. It must already be set by the long click
            // before execute() is called.
            params.add(new BasicNameValuePair("id", fmpsid));
            try {
                // 設定字元集
                HttpEntity httpentity = new UrlEncodedFormEntity(params, "UTF-8");
                //請求httpRequest
                httpRequest.setEntity(httpentity);
                // 取得預設的HttpClient
                HttpClient httpclient = new DefaultHttpClient(httpParameters);
                // 取得HttpResponse
                HttpResponse httpResponse = httpclient.execute(httpRequest);
                // HttpStatus.SC_OK = 200
                // 表示連線成功
                if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    //取得返回的字串
                    getitem = EntityUtils.toString(httpResponse.getEntity());

                }
            } catch (Exception e) {
                e.printStackTrace();
                // "x" is the failure marker that onPostExecute checks. A non-200 reply leaves
                // getitem empty instead.
                getitem = "x";
            }
            return getitem;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {


        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // Any exception from dismissing is ignored, so the result handling below still
                // runs.
                progressBar.dismiss();
            } catch (Exception e) {

            }
            // Any result other than "x", including an empty body from a non-200 reply, closes the
            // confirm dialog and hides the panel.
            if (!"x".equals(result)) {
                // This is the field set when the long-click dialog was created. The parameter
                // named dialog in the negative listener shadows it.
                dialog.dismiss();

                favorite.setVisibility(View.GONE);
            }
        }

    }

    class GetGarminData extends AsyncTask<String, Void, String> {
        List<LatLng> points;
       ArrayList<LatLng> points5M = new ArrayList<>();

        public GetGarminData() {
        }

        @Override
        protected String doInBackground(String... param) {

            String par01;
            par01 = param[0];
            String getitem = "";

           HttpParams httpParameters = new BasicHttpParams();
           int timeoutConnection = 20000;
           HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
           // 設定 socket （ client 與 server 之間透過 socket 傳輸）逾時時間
           int timeoutSocket = 20000;
           HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

            HttpPost httpRequest = new HttpPost("https://app.example/00APP/app/getgarminmapspath.asp");
           List<NameValuePair> params1 = new ArrayList<>();

            params1.add(new BasicNameValuePair("id", par01));

            try {
                // 設定字元集
                HttpEntity httpentity = new UrlEncodedFormEntity(params1, "UTF-8");
                //請求httpRequest
                httpRequest.setEntity(httpentity);
                // 取得預設的HttpClient
                HttpClient httpClient = new DefaultHttpClient(httpParameters);
                // 取得HttpResponse
                HttpResponse httpResponse = httpClient.execute(httpRequest);       // HttpStatus.SC_OK = 200
                //表示連線成功
                if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    //取得返回的字串
                    getitem = EntityUtils.toString(httpResponse.getEntity());

                }
            } catch (Exception e) {
                e.printStackTrace();
                // On an exception, "x" makes onPostExecute skip all parsing and map updates.
                getitem = "x";

            }

            return getitem;

        }

        @Override
         protected void onPostExecute(String result) {

            // An empty string, returned when the status is not 200, passes this check. It then
            // fails in the JSON parse and lands in the catch below.
            if(!result.equals("x")) {
                try {
                    JSONArray jsonArray = new JSONArray(result);
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    String MapInfo = jsonObject.getString("MapInfo");
                    JSONArray jsonArray01 = new JSONArray(MapInfo);
                    LatLng nkut;
                    MarkerOptions newOption;

                    // 清除所有旧的Marker点 清除所有旧的屏图
                    mMap.clear();
                    kMarkers.clear();
                    initRunnerMarker();

                    double latddd   = 0;
                    double lngddd   = 0;
                    points = new ArrayList<>();
                    Overlay eMarker;
                    double mpssLatitude;
                    double mpssLongitude;
                    double mpssLatitudeEND   = 0;
                    double mpssLongitudeEND  = 0;

                    for (int i = 0; i < jsonArray01.length(); i++) {
                        JSONObject jsonObject01 = jsonArray01.getJSONObject(i);
                        // The last point is kept out of points inside the loop and is appended
                        // after it. This keeps it as the final entry of the route.
                        if (i == jsonArray01.length()-1){
                            mpssLatitudeEND = jsonObject01.getDouble("mpssLatitude");
                            mpssLongitudeEND  = jsonObject01.getDouble("mpssLongitude");

                            // This test is always true inside the last-element branch, so the last
                            // point is always added to the running sums.
                            if (i < jsonArray01.length() ) {
                                latddd = latddd + mpssLatitudeEND;
                                lngddd = lngddd + mpssLongitudeEND;
                            }
                            nkut = new LatLng(mpssLatitudeEND, mpssLongitudeEND);
                            newOption = new MarkerOptions()
                                    .position(nkut)
                                    .title("起點")
                                    .anchor(0.263f, 0.758f)
                                    .draggable(true).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_st));
                            eMarker = mMap.addOverlay(newOption);
                            kMarkers.add(eMarker);

                        }else {
                            mpssLatitude = jsonObject01.getDouble("mpssLatitude");
                            mpssLongitude = jsonObject01.getDouble("mpssLongitude");

                            nkut = new LatLng(mpssLatitude, mpssLongitude);
                            newOption = new MarkerOptions()
                                    .position(nkut)
                                    .title("起點")
                                    .anchor(0.263f, 0.758f)
                                    .draggable(true).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_st));
                            eMarker = mMap.addOverlay(newOption);
                            kMarkers.add(eMarker);
                            // Only the first point (i == 0) is added, so latddd and lngddd end up
                            // as the sum of the first and last coordinates, and halving them gives
                            // their midpoint.
                            if (i < 1) {
                                latddd = latddd + mpssLatitude;
                                lngddd = lngddd + mpssLongitude;
                            }
                            points.add(nkut);

                        }
                    }

                    // This uses the values saved from the last JSON element. It is what closes the
                    // route in points.
                    nkut = new LatLng(mpssLatitudeEND, mpssLongitudeEND);
                    points.add(nkut);
                    LatLng nodPt;
                    points5M.clear();
                    int pointsNum= 0 ;

                    double latitude1;
                    double longitude1;
                    double latitude2;
                    double longitude2;
                    ArrayList<LatLng> pointT = new ArrayList<>();
                    float[] results = new float[1];
                    double sumdistance = 0 ;
                    // The loop starts at 1 so that each step pairs a point with the one before it.
                    for (int i = 1; i < points.size(); i++) {
                        latitude1 = points.get(i).latitude;
                        longitude1 = points.get(i).longitude;
                        latitude2 = points.get(i - 1).latitude;
                        longitude2 = points.get(i - 1).longitude;

                         double latitudeDifference = (latitude1 - latitude2);
                         double longitudeDifference = (longitude1 - longitude2);

                        //每5M插一個點
                        Location.distanceBetween(points.get(i).latitude, points.get(i).longitude, points.get(i-1).latitude, points.get(i-1).longitude, results);
                        nodPt = new LatLng(points.get(i-1).latitude, points.get(i-1).longitude);
                        nkut = new LatLng(points.get(i).latitude, points.get(i).longitude);
                        // The distance is summed per original segment, independently of the 5 m
                        // interpolation.
                        sumdistance += calculateDistance(nodPt,nkut) ;

                        // The cast applies to results[0] before the division, so this is integer
                        // division of whole metres by 5. For example, 23.7 m becomes 23 / 5 = 4,
                        // and the loop below then adds 3 points at 0, 1/4 and 2/4 of the segment.
                        pointsNum = (int) results[0]/5;

                            double oneLatitude = points.get(i-1).latitude;
                            double oneLongitude = points.get(i-1).longitude;
                            // Each segment adds pointsNum-1 points, starting at its own first
                            // point. Segments shorter than 10 m (pointsNum of 1 or less) add
                            // nothing, and the final point of the route is never added here.
                            for (int j=0;j<pointsNum-1;j++){
                                // The step is linear in degrees of latitude and longitude, taken
                                // as a fraction j/pointsNum of the whole segment's difference.
                                double latitude = oneLatitude + (latitudeDifference / pointsNum)*j;
                                double longitude = oneLongitude + (longitudeDifference / pointsNum)*j;
                                nkut = new LatLng(latitude, longitude);
                                points5M.add(nkut);
                            }

                    }
                    // mPath points to this task's own list, not a copy. The clear at the start of
                    // a run belongs to the same instance, because each task object runs once.
                    mPath = points5M ;   //基礎青綠色路線資料

                    reloadMapObjects();
                    PolylineOptions mm = new PolylineOptions();

                    mm.points(points5M);
                    mm.width(8);
                    mm.color(0xAA1E90FF);
                    mm.zIndex(5);

                    Overlay mPolyline = mMap.addOverlay(mm);

                    // The total comes from calculateDistance over the original points, not the
                    // interpolated ones, and is divided by 1000.
                    mTargetDistance = (float)sumdistance/1000;
                                /* 開始鈕設為可使用狀態 */
                    mButtonStart.setEnabled(true);
                    updateDistanceTextView();

                    LatLng rw = new LatLng(latddd / 2, lngddd / 2);
                    // The midpoint is placed into a status at zoom 15, while the camera move below
                    // uses the route's middle point at zoom 13.
                    MapStatus ms1 = new MapStatus.Builder().target(rw).zoom(15f).build();
                    // This is the middle index of the interpolated list. For example, 9 points
                    // give index 4.
                    int scin = points5M.size()/2;      //取中心點位做初始函數
                    // If no interpolated points were produced, get(0) throws. The catch below then
                    // runs instead, so the favorite panel stays visible.
                    moveToLocation(points5M.get(scin),13);

                    favorite.setVisibility(View.GONE);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }


    public class MyAsyncTaskGarmin extends AsyncTask<String, Integer, String> {
        GetgetGarminmapsDAO dao = new GetgetGarminmapsDAO();
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... param) {
            String acc;
            acc = dao.getJsonContent(ADGymCenterBaiduMapActivityIBF.this);
            return acc;

        }

        @Override
        protected void onProgressUpdate(Integer... progress) {


        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                progressBar.dismiss();
            } catch (Exception e) {

            }
            // Only a result other than "x" fills and shows the list. Otherwise, only the progress
            // dialog is dismissed.
            if (!"x".equals(result)) {
                alnE = dao.getNewsListFromJson(result);
                list = (ListView) findViewById(R.id.list);

                mapFavoriteTitleTV = (TextView) findViewById(R.id.mapFavoriteTitleTV);

                mapFavoriteTitleTV.setText(getString(R.string.title_txt12));
                adapter_garminMapList = new Adapter_GarminMapList(ADGymCenterBaiduMapActivityIBF.this, alnE);

                // Short clicks go through itemListenerGarmin, and long clicks open the delete
                // confirmation below.
                list.setOnItemClickListener(itemListenerGarmin);
                list.setAdapter(adapter_garminMapList);
                favorite.setVisibility(View.VISIBLE);

                listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

                    //長按觸發
                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                                   int position, long id) {

                        // Column 0 of the row is the id sent to the delete request.
                        fmpsid = alnE.get(position).get(0);

                        final AlertDialog.Builder builder = new AlertDialog.Builder(ADGymCenterBaiduMapActivityIBF.this);
                        builder.setMessage(getString(R.string.AlertIsdel)).setPositiveButton(getString(R.string.AlertYES), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dial, int whichButton) {
                                progressBar.show();
                                MyAsyncTaskDelGarminMap aytDelGarmin = new MyAsyncTaskDelGarminMap();
                                aytDelGarmin.execute();

                            }
                        }).setNegativeButton(getString(R.string.AlertNO), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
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
