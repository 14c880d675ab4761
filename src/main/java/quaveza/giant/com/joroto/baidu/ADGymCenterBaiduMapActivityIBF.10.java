package quaveza.giant.com.joroto.baidu;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.hardware.SensorEventListener;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import quaveza.giant.com.joroto.Adapter_default;
import quaveza.giant.com.joroto.GetgetDefaultmapsDAO;
import quaveza.giant.com.joroto.GetgetDefaultmapsDAO01;
import quaveza.giant.com.joroto.R;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimerTask;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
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

public class ADGymCenterBaiduMapActivityIBF extends AppCompatActivity
        implements ADMapUtilityListener,
                    OnGetRoutePlanResultListener,PopupMenu.OnMenuItemClickListener ,
        OnGetSuggestionResultListener,
        OnGetPoiSearchResultListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnPreparedListener,
        SensorEventListener  {

    private BaiduMap mMap;
    /**
     * This holds the overlays that GetData adds for route points. It is cleared together with
     * mMap.clear().
     */
    private List<Overlay> kMarkers = new ArrayList<Overlay>();
    private RelativeLayout favorite;
    private ListView list;
    private Adapter_default adapter1;

    /**
     * is and json are fields, so they carry state from one getJSONFromUrl call to the next.
     */
    public class JSONParser {
        InputStream is = null;
        JSONObject jObj = null;
        String json = "";

        /**
         * Builds the path origin|sampled points|destination, with points separated by "%7C" (an
         * encoded vertical bar). The path is posted with samples set to the number of sampled
         * points.
         */
        public String getJSONFromUrlPost(String url,LatLng origin,LatLng destination,List<LatLng> polylines,int samples){

            String strResult = "";
            try {

                //先組出path字串   原始點+點1+點2等等 + "%7C" + 終點
                String mpath="";
                mpath += Double.toString(origin.latitude);
                mpath += ",";
                mpath += Double.toString(origin.longitude);

                int pn = polylines.size();
                int pm = 50;
                if (pn < pm) {
                    pm = pn;
                }
                // Precondition: polylines must not be empty, because with zero points pm is 0 and
                // this division throws; the catch block repeats it and throws again. Example: 120
                // points give pm 50 and pp 2, so indexes 0, 2, ..., 118 plus the last index 119
                // are sent, making pe 61 (not 50). 99 points give pp 1, so all 99 are sent.
                int pp = pn / pm;
                int pc=0;
                int pe=0;
                for (LatLng latlng : polylines) {
                    // The last point is excluded here so that the check below adds it exactly
                    // once, even when its index is a multiple of pp.
                    if (pc % pp == 0 && pc!=(pn -1)) {
                        mpath +="%7C";
                        mpath += Double.toString(latlng.latitude);
                        mpath += ",";
                        mpath += Double.toString(latlng.longitude);
                        pe++;
                    }
                    if (pc ==(pn -1)) {
                        mpath +="%7C";
                        mpath += Double.toString(latlng.latitude);
                        mpath += ",";
                        mpath += Double.toString(latlng.longitude);
                        pe++;
                    }
                    pc++;
                }
                mpath +="%7C";
                mpath += Double.toString(destination.latitude);
                mpath += ",";
                mpath += Double.toString(destination.longitude);

                // samples counts only the sampled polyline points. The origin and destination
                // added around them are not counted, so the path always holds pe + 2 coordinates.
                String msamples= String.valueOf(pe);
                String msensor="false";

                HttpPost httpRequest = new HttpPost(url);
                // 移入三个参数值
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("path", mpath));
                params.add(new BasicNameValuePair("samples", msamples));
                params.add(new BasicNameValuePair("sensor", msensor));

                // 加入请求参数
                httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
                HttpParams httpParameters = new BasicHttpParams();

                // The timeouts are 200 ms to connect and 500 ms per read. Any timeout, like any
                // other exception, falls into the catch block and yields the simulated reply
                // below. A non-200 status does not, and returns an empty string.
                int timeoutConnection = 200;
                HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
                int timeoutSocket = 500;
                HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

                DefaultHttpClient httpclient = new DefaultHttpClient(httpParameters);

                // 执行请求
                HttpResponse httpResponse = httpclient.execute(httpRequest);
                // 取得响应结果
                int statusCode = httpResponse.getStatusLine().getStatusCode();
                if (statusCode == 200) {
                    strResult = EntityUtils.toString(httpResponse.getEntity());
                }


            } catch (Exception e) {

                // This repeats the sampling rule above, so the simulated results follow the same
                // points. Origin and destination are left out here.
                int pn = polylines.size();
                int pm = 50;
                if (pn < pm) {
                    pm = pn;
                }
                int pp = pn / pm;
                int pc=0;
                int pe=0;

                //模擬由gaea 回覆的內容
                strResult="{\n";
                strResult +="\"results\" : [\n";

                int RM  = 15;
                int i;
                for (LatLng latlng : polylines) {
                    // The elevation does a random walk from 15. Each point moves it by between -6
                    // and +7, and the result is then clamped to the range 1 to 30.
                    RM = (int) ((int) (RM + Math.random()*7 + 1) - Math.random()*7);
                    if (RM >=30) {
                        RM = 30;
                    }
                    if (RM <= 1) {
                        RM = 1;
                    }
                    i = (int) (Math.random()*16) + 1;
                    if (pc % pp == 0 && pc!=(pn -1)) {
                        strResult +="\t{\n";
                        strResult +="\t\t\"elevation\" : " + RM + ",\n";
                        strResult +="\t\t\"location\" : {\n";
                        strResult +="\t\t"  + "\t\"lat\" : " + Double.toString(latlng.latitude) + ",\n";
                        strResult +="\t\t"  + "\t\"lng\" : " + Double.toString(latlng.longitude) + "\n";
                        strResult +="\t\t"  + "},\n";
                        strResult +="\t\t"  + "\"resolution\" : 0\n";
                        strResult +="\t},\n";
                        pe++;
                    }
                    // Only the final entry is written without a trailing comma, which keeps the
                    // "results" array valid JSON.
                    if (pc == (pn -1)) {
                        strResult +="\t{\n";
                        strResult +="\t\t\"elevation\" : " + RM + ",\n";
                        strResult +="\t\t\"location\" : {\n";
                        strResult +="\t\t"  + "\t\"lat\" : " + Double.toString(latlng.latitude) + ",\n";
                        strResult +="\t\t"  + "\t\"lng\" : " + Double.toString(latlng.longitude) + "\n";
                        strResult +="\t\t"  + "},\n";
                        strResult +="\t\t"  + "\"resolution\" : 0\n";
                        strResult +="\t}\n";
                        pe++;
                    }
                    pc ++;
                }

                strResult +="],\n";
                strResult +="\t\"status\" : \"OK\"\n";
                strResult +="}";

            }
            return strResult;
        }

        public String getJSONFromUrl(String url) {

            // 使用DefaultHttpClient類別送出 HTTP POST Request
            try {
                DefaultHttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(url);
                HttpResponse httpResponse = httpClient.execute(httpPost);
                HttpEntity httpEntity = httpResponse.getEntity();
                is = httpEntity.getContent();
            } catch (UnsupportedEncodingException e) {
                Toast.makeText(getApplicationContext(),"網路存取錯誤#01 : " + e.toString(), Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            } catch (ClientProtocolException e) {
                Toast.makeText(getApplicationContext(),"網路存取錯誤#02 : " + e.toString(), Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            } catch (IOException e) {
                Toast.makeText(getApplicationContext(),"網路存取錯誤#03 : " + e.toString(), Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }

            // If the request above failed, is stays null, or holds the stream from an earlier
            // call. Reading it then fails with error #04.
            try {
                // ISO-8859-1 maps every byte to one char, so the bytes pass through unchanged
                // rather than being decoded as multibyte text. The reader buffer is 8 chars.
                BufferedReader reader = new BufferedReader(new InputStreamReader(is,"iso-8859-1"), 8);
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    // readLine strips the line terminators, so each line is rejoined with "\n"
                    // whatever endings the server sent.
                    sb.append(line + "\n");
                }
                json = sb.toString();
                is.close();
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(),"網路存取錯誤#04 : " + e.toString(), Toast.LENGTH_SHORT).show();
            }
            // json is a field, so a failed read returns whatever the previous successful call
            // stored ("" at first).
            return json;
        }
    }

    public class MyAsyncTask01 extends AsyncTask<String, Integer, String> {

        GetgetDefaultmapsDAO01 dao = new GetgetDefaultmapsDAO01();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Both list tasks send "1" as the second DAO argument. This task differs from
            // MyAsyncTask only in its title and in the long-press delete.
            return dao.getJsonContent(ADGymCenterBaiduMapActivityIBF.this, "1");
        }

        @Override
        protected void onProgressUpdate(Integer... values) {

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try {
                progressBar.dismiss();
            }catch (Exception e){
                // the dialog may already be gone
            }
            // The DAO result "x" marks a failed load, and the list and panel are then left
            // unchanged.
            if (!"x".equals(result)) {
                alnE = dao.getNewsListFromJson(result);
                list = (ListView) findViewById(R.id.list);
                mapFavoriteTitleTV = (TextView) findViewById(R.id.mapFavoriteTitleTV);
                mapFavoriteTitleTV.setText(getString(R.string.title_txt13));
                adapter1 = new Adapter_default(ADGymCenterBaiduMapActivityIBF.this, alnE);
                list.setOnItemClickListener(itemListener);
                list.setAdapter(adapter1);
                favorite.setVisibility(View.VISIBLE);

                listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                                   int position, long id) {

                        // fmpsid is set from column 0 of the pressed row before the dialog opens.
                        // It therefore keeps that value even when the user answers no.
                        fmpsid = alnE.get(position).get(0);
                        AlertDialog.Builder builder = new AlertDialog.Builder(ADGymCenterBaiduMapActivityIBF.this);
                        builder.setMessage(getString(R.string.AlertIsdel))
                                .setPositiveButton(getString(R.string.AlertYES), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        //執行刪除
                                        ayt002 = new MyAsyncTask002();
                                        ayt002.execute();

                                    }
                                })
                                .setNegativeButton(getString(R.string.AlertNO), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        //關閉對話方塊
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

    MyAsyncTask002 ayt002;

    public class MyAsyncTask extends AsyncTask<String, Integer, String> {

        GetgetDefaultmapsDAO dao = new GetgetDefaultmapsDAO();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            return dao.getJsonContent(ADGymCenterBaiduMapActivityIBF.this, "1");
        }

        @Override
        protected void onProgressUpdate(Integer... values) {

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try {
                progressBar.dismiss();
            }catch (Exception e){
                // the dialog may already be gone
            }
            if (!"x".equals(result)) {
                alnE = dao.getNewsListFromJson(result);
                list = (ListView) findViewById(R.id.list);
                mapFavoriteTitleTV = (TextView) findViewById(R.id.mapFavoriteTitleTV);
                mapFavoriteTitleTV.setText(getString(R.string.title_txt12));
                adapter1 = new Adapter_default(ADGymCenterBaiduMapActivityIBF.this, alnE);
                list.setOnItemClickListener(itemListener);
                list.setAdapter(adapter1);
                favorite.setVisibility(View.VISIBLE);

                listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                                   int position, long id) {
                        // Returning false leaves long presses unconsumed. This list offers no
                        // delete, unlike the one built by MyAsyncTask01.
                        return false;
                    }

                });

            }
        }
    }

    public class RefreshUI extends TimerTask {
        @Override
        public void run() {
            // TimerTask runs on the timer's own thread, so UpdateUI is posted to the UI thread.
            runOnUiThread(new Runnable() {
                public void run() {
                    UpdateUI();
                }
            });
        }

    }

    class GetData extends AsyncTask<String,Void,String> {
        public GetData() {
        }
        @Override
        protected String doInBackground(String... params) {

            String par01 = params[0];

                //聯機前先設定Timeout
                BasicHttpParams httpParameters = new BasicHttpParams();
                // Both the connect and read timeouts here are 20 seconds, much longer than the 500
                // ms used for the sampled path request.
                HttpConnectionParams.setConnectionTimeout(httpParameters, 20000);
                HttpConnectionParams.setSoTimeout(httpParameters, 20000);
                HttpPost httpRequest = new HttpPost("https://api.example/00APP/app/getmapspath.asp");
                List<NameValuePair> params1 = new ArrayList<NameValuePair>();

                //這裡換成各Activity 的地圖型態
                params1.add(new BasicNameValuePair("mpsid", par01));
                // mapKind is fixed per activity, and "1" is the value this activity sends.
                params1.add(new BasicNameValuePair("mapKind", "1"));
                String result = "";
                try {
                    //發出http請求
                    httpRequest.setEntity(new UrlEncodedFormEntity(params1, "UTF-8"));
                    //取得 http回應
                    DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
                    HttpResponse httpResponse = httpClient.execute(httpRequest);

                    //判斷成功連接伺服器
                    if (httpResponse.getStatusLine().getStatusCode() == 200) {
                        result = EntityUtils.toString(httpResponse.getEntity());
                    }

                } catch (Exception e) {
                    e.printStackTrace();

                    // Any exception becomes "x", the failure marker checked in onPostExecute.
                    result="x";

                }
                return result;


        }
        @Override
        protected void onPostExecute(String result) {
            // A result of "x" marks an exception. An empty string from a non-200 response gets
            // past this check, makes the JSONArray constructor throw, and is caught without
            // touching the map.
            if (!result.equals("x")) {
                try {
                    //解析Json字串
                    //最外層
                    JSONArray jsonArray = new JSONArray(result);
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    // These values are read only to require the keys. A missing key throws before
                    // mMap.clear(), so the old route stays on screen.
                    jsonObject.getString("mpsSubject");
                    jsonObject.getString("mpsKM");
                    String MapInfo = jsonObject.getString("MapInfo");

                    //資料-----------------------------------------------------------------------
                    JSONArray jsonArray01 = new JSONArray(MapInfo);


                    // The map and kMarkers are cleared together, so kMarkers only ever holds
                    // overlays that are still on the map. initRunnerMarker runs after the clear so
                    // that its marker survives.
                    mMap.clear();
                    kMarkers.clear();

                    initRunnerMarker();

                    double latddd=0;
                    double lngddd=0;
                    for (int i = 0; i < jsonArray01.length(); i++) {
                        JSONObject jsonObject01 = jsonArray01.getJSONObject(i);
                        double mpssLatitude = jsonObject01.getDouble("mpssLatitude");
                        double mpssLongitude = jsonObject01.getDouble("mpssLongitude");
                        LatLng nkut = new LatLng(mpssLatitude, mpssLongitude);
                        MarkerOptions newOption;
                        Overlay eMarker;
                        newOption = new MarkerOptions()
                                .position(nkut).title("起點")
                                .anchor(0.263f, 0.758f)
                                .draggable(true)
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_st));
                        eMarker = mMap.addOverlay(newOption);
                        kMarkers.add(eMarker);
                        // Only the first two points feed the centre, and the division by 2 below
                        // assumes both exist. Example: points at latitude 30 and 32 give a centre
                        // latitude of 31.
                        if (i < 2) {
                            latddd += mpssLatitude;
                            lngddd += mpssLongitude;
                        }
                    }
                    reloadMapObjects();

                    // With a single point the sum is halved anyway. Example: a point at latitude
                    // 30 gives 15.
                    LatLng mapcent = new LatLng(latddd / 2, lngddd / 2);
                    new MapStatus.Builder()
                            .target(mapcent)
                            .zoom(15.0f)
                            .build();
                    favorite.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    ProgressDialog mProgressDialog = null;

    private class SearchClicked extends AsyncTask<Void, Void, Boolean> {
        private String toSearch;
        private Address address;

        public SearchClicked(String toSearch ) {
            this.toSearch = toSearch;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            // doInBackground runs off the UI thread, so the dialog has to be created through
            // runOnUiThread. Any earlier dialog is dismissed first so that two are never stacked.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if( mProgressDialog != null ) {
                        mProgressDialog.dismiss();
                    }
                    // mContext must be set before this task runs, because the dialog is built on
                    // it.
                    mProgressDialog = ProgressDialog.show(mContext, null, "Loading...");
                }
            });

            try {
                Geocoder geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());
                // At most one match is requested, and an empty result list returns false.
                List<Address> results = geocoder.getFromLocationName(toSearch, 1);
                if (results.size() == 0) {
                    return false;
                }
                address = results.get(0);
                double latitude = address.getLatitude();
                double longitude = address.getLongitude();

                Location location = new Location(LocationManager.GPS_PROVIDER);
                location.setLatitude(latitude);
                location.setLongitude(longitude);
            }
            catch( Exception e ) {
                // Geocoder can throw IOException when its backend service is unavailable. The
                // dialog is dismissed and the field is nulled so that the next search starts
                // clean.
                runOnUiThread( new Runnable() {
                    @Override
                    public void run() {
                        if( mProgressDialog != null && mProgressDialog.isShowing() ) {
                            mProgressDialog.dismiss();
                        }
                        mProgressDialog = null;
                        Toast.makeText(mContext, "Reboot your android device, and try again.", Toast.LENGTH_LONG).show();
                    }
                });
                return false;
            }

            return true;
        }

    }


    FragmentActivity mContext = null;
    String url;
    TextView mapFavoriteTitleTV;
    ListView listView;
    /**
     * Each row is a list of strings, and column 0 is taken as the row id on long press.
     */
    ArrayList<ArrayList<String>> alnE = new ArrayList<ArrayList<String>>();
    ProgressDialog progressBar;
    AlertDialog dialog;
    String fmpsid;
    SeekBar sb;
    float target;
    int i = 1;

}
