package quaveza.giant.com.joroto.baidu;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.hardware.SensorEventListener;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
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

public class ADGymCenterBaiduMapActivityIRF extends AppCompatActivity implements ADMapUtilityListener,
                                                                                 OnGetRoutePlanResultListener,
                                                                                 PopupMenu.OnMenuItemClickListener,
                                                                                 OnGetSuggestionResultListener,
                                                                                 OnGetPoiSearchResultListener,
                                                                                 BaiduMap.OnMarkerClickListener,
                                                                                 MediaPlayer.OnCompletionListener,
                                                                                 MediaPlayer.OnErrorListener,
                                                                                 MediaPlayer.OnPreparedListener,
                                                                                 SensorEventListener
{
    private BaiduMap                   mMap;
    /**
     * Starts null; SearchClicked shows its dialog and toast with it.
     */
    FragmentActivity                 mContext   = null;


    MyAsyncTask002                   ayt002 ;

    /*取得最愛路線*/
    public class MyAsyncTask01 extends AsyncTask<String, Integer, String>
    {
        /**
         * Differs from MyAsyncTask only in the DAO, the title, and the long-press delete prompt.
         */
        GetgetDefaultmapsDAO01 dao = new GetgetDefaultmapsDAO01();
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params)
        {
            return dao.getJsonContent(ADGymCenterBaiduMapActivityIRF.this, "1");
        }

        @Override
        protected void onProgressUpdate(Integer... values)
        {
        }

        @Override
        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);
            try
            {
                // Any failure here, including progressBar still being null, is ignored, so the
                // list is still filled.
                progressBar.dismiss();
            }
            catch(Exception e)
            {
            }
            // "x" marks a failed fetch; in that case the current list and views are left as they
            // are.
            if ("x".equals(result))
            {            }
            else
            {
                // Each result replaces alnE and the adapter wholesale.
                alnE = dao.getNewsListFromJson(result);
                list  = (ListView)findViewById(R.id.list);
                mapFavoriteTitleTV = (TextView) findViewById(R.id.mapFavoriteTitleTV);
                mapFavoriteTitleTV.setText(getString(R.string.title_txt13));
                adapter1 = new Adapter_default(ADGymCenterBaiduMapActivityIRF.this, alnE);
                list.setOnItemClickListener(itemListener);
                list.setAdapter(adapter1);
                favorite.setVisibility(View.VISIBLE) ;

                // A long press asks for confirmation first; only "yes" starts MyAsyncTask002.
                listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                                   final int position, long id) {
                        // Column 0 of the long-pressed row is kept in a field before the dialog
                        // shows, so it is still set when the confirm button runs.
                        fmpsid = alnE.get(position).get(0) ;
                        AlertDialog.Builder builder=new AlertDialog.Builder(ADGymCenterBaiduMapActivityIRF.this);
                        builder.setMessage(ADGymCenterBaiduMapActivityIRF.this.getString(R.string.AlertIsdel))
                                .setPositiveButton(ADGymCenterBaiduMapActivityIRF.this.getString(R.string.AlertYES), new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        ayt002 = new MyAsyncTask002();
                                        ayt002.execute();
                                    }
                                })
                                .setNegativeButton(ADGymCenterBaiduMapActivityIRF.this.getString(R.string.AlertNO), new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        dialog.dismiss() ;
                                    }
                                });
                        dialog=builder.create();
                        dialog.show();
                        return true;
                    }
                });
            }
        }

    }

    /*取得我的最愛路線*/
    ProgressDialog        progressBar;
    private ListView              list;
    /**
     * Each row is a list of strings whose element 0 is the route id used for deletion.
     */
    ArrayList<ArrayList<String>>    alnE  = new ArrayList<ArrayList<String>>();
    public class MyAsyncTask extends AsyncTask<String, Integer, String>
    {
        GetgetDefaultmapsDAO dao = new GetgetDefaultmapsDAO();
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params)
        {
            return dao.getJsonContent(ADGymCenterBaiduMapActivityIRF.this, "1");
        }

        @Override
        protected void onProgressUpdate(Integer... values)
        {
        }

        @Override
        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);
            try
            {
                progressBar.dismiss();
            }
            catch(Exception e)
            {
            }
            if ("x".equals(result))
            {            }
            else
            {
                alnE = dao.getNewsListFromJson(result);
                list  = (ListView)findViewById(R.id.list);
                mapFavoriteTitleTV = (TextView) findViewById(R.id.mapFavoriteTitleTV);
                mapFavoriteTitleTV.setText(getString(R.string.title_txt12));
                adapter1 = new Adapter_default(ADGymCenterBaiduMapActivityIRF.this, alnE);
                list.setOnItemClickListener(itemListener);
                list.setAdapter(adapter1);
                favorite.setVisibility(View.VISIBLE) ;

                // setOnItemLongClickListener replaces any earlier listener, so after this task
                // runs, the delete prompt set by MyAsyncTask01 no longer applies.
                listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                                   final int position, long id) {

                        // Returning false leaves the long press unconsumed.
                        return false;
                    }
                });
            }
        }
    }

    private List<Overlay>         kMarkers   = new ArrayList<Overlay>();
    /**
     * Created on the main thread, so it runs on the main looper. Every message, whatever its
     * content, triggers one UpdateUI call.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage (Message msg){
            super.handleMessage(msg);
            UpdateUI() ;
        }
    };

    ListView                       listView         ;
    TextView                       mapFavoriteTitleTV ;
    private Adapter_default        adapter1    ;
    private RelativeLayout         favorite           ;
    String                         fmpsid            ;
    AlertDialog                    dialog            ;
    SeekBar                        sb                ;
    float                          target            ;
    String                         url               ;
    ProgressDialog                 mProgressDialog   = null;
    int                            i                 = 1;

    class GetData extends AsyncTask<String, Void, String> {
        public GetData(){
        }
        @Override
        protected String doInBackground(String... urls) {
            // urls[0] is sent as mpsid, so execute() needs at least one argument.
            String par01 = urls[0];
            // A non-200 reply returns "", not "x". onPostExecute then fails to parse it, and the
            // exception is caught, so the map is left unchanged.
            String strResult = "" ;
            BasicHttpParams httpParameters = new BasicHttpParams();
            // Both the connect and the read wait up to 20 seconds.
            HttpConnectionParams.setConnectionTimeout(httpParameters, 20 * 1000);
            HttpConnectionParams.setSoTimeout(httpParameters, 20 * 1000);

            HttpPost httpRequest =new HttpPost("https://api.vendor.example/00APP/app/getmapspath.asp");
            List<NameValuePair> params=new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("mpsid",  par01));
            params.add(new BasicNameValuePair("mapKind", "1"));

            try
            {
                httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
                DefaultHttpClient httpClient= new DefaultHttpClient(httpParameters);
                HttpResponse httpResponse= httpClient.execute(httpRequest);
                if ( httpResponse.getStatusLine().getStatusCode() == 200)
                {
                    strResult= EntityUtils.toString(httpResponse.getEntity());
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                // "x" is the failure marker that onPostExecute checks.
                strResult = "x" ;
            }

            return strResult;
        }

        @Override
        protected void onPostExecute(String result)
        {
            if (!result.equals("x")) {
                try {
                    JSONArray jsonArray  = new JSONArray(result);
                    // Only the first route in the array is used. An empty array throws and is
                    // caught.
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    String mpsSubject    = jsonObject.getString("mpsSubject");
                    String mpsKM         = jsonObject.getString("mpsKM");
                    String MapInfo       = jsonObject.getString("MapInfo");
                    // MapInfo is itself a JSON array stored as a string, so it is parsed a second
                    // time.
                    JSONArray jsonArray01 = new JSONArray(MapInfo);
                    // The map and the kept overlays are cleared before initRunnerMarker and the
                    // new points, so markers from an earlier route do not stay.
                    mMap.clear();
                    kMarkers.clear();
                    initRunnerMarker() ;
                    double latddd    = 0 ;
                    double lngddd    = 0 ;
                    for (int i = 0; i < jsonArray01.length(); i++) {
                        JSONObject jsonObject01 = jsonArray01.getJSONObject(i);
                        double mpssLatitude  = jsonObject01.getDouble("mpssLatitude");
                        double mpssLongitude = jsonObject01.getDouble("mpssLongitude");
                        LatLng nkut  = new LatLng(mpssLatitude, mpssLongitude);
                        MarkerOptions newOption = new MarkerOptions()
                                .position(nkut)
                                .title("起點")
                                .anchor(0.263f, 0.758f)
                                .draggable(true)
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_st));
                        Overlay eMarker = mMap.addOverlay(newOption);
                        kMarkers.add(eMarker);

                        // Only the first two points are summed. The centre is their midpoint:
                        // (24.0, 120.0) and (24.2, 120.4) give (24.1, 120.2). With one point the
                        // halves are taken anyway, and with none the centre is (0, 0).
                        if ( i < 2 )
                        {
                            latddd = latddd + mpssLatitude ;
                            lngddd = lngddd + mpssLongitude ;
                        }
                    }
                    reloadMapObjects() ;

                    LatLng rw = new LatLng(latddd/2, lngddd/2);
                    MapStatus mapStatus = new MapStatus.Builder().target(rw).zoom(15).build();
                    favorite.setVisibility(View.GONE);
                }
                catch (Exception e)
                { e.printStackTrace(); }
            }
        }
    }

    public class RefreshUI extends TimerTask
    {
        @Override
        public void run()
        {
            // This runs on the timer thread and only posts an empty message, so UpdateUI runs on
            // the handler's thread.
            Message message = new Message();
            handler.sendMessage(message);
        }
    }

    public class JSONParser
    {
        InputStream is = null;
        JSONObject jObj = null;
        String json = "";

        public  String getJSONFromUrlPost(String url, LatLng origin, LatLng destination, List<LatLng> polylines, int point)
        {
            String urlpath = "";
            try
            {
                    String mpath = "";
                    mpath = mpath + Double.toString(origin.latitude) ;
                    mpath = mpath + ","  ;
                    mpath = mpath + Double.toString(origin.longitude) ;

                    // Requires a non-empty list: with pn = 0, pm is 0 and pn / pm throws
                    // ArithmeticException. The catch block repeats the same division, so that
                    // exception leaves the method.
                    int pn = polylines.size();
                    int pm = ((pn < 50) ? pn : 50);
                    // pp is the sampling stride. For 120 points, pm = 50 and pp = 2, so indices 0,
                    // 2, ..., 118 are kept, plus the last index 119: 61 points, not 50.
                    int pp = pn / pm;
                    int pc = 0 ;
                    int pe = 0 ;
                    for (LatLng latlng : polylines)
                    {
                        // The last point is excluded here and added by the next check instead, so
                        // it is never sent twice, even when it falls on the stride.
                        if ( (pc % pp) == 0 && pc != pn-1 )
                        {
                            // "%7C" is the percent-encoded '|'. UrlEncodedFormEntity encodes
                            // again, so '%' goes out as "%25" and the server decodes it back to
                            // the literal text "%7C".
                            mpath = mpath + "%7C"  ;
                            mpath = mpath + Double.toString(latlng.latitude) ;
                            mpath = mpath + ","  ;
                            mpath = mpath + Double.toString(latlng.longitude) ;
                            pe++ ;
                        }
                        if (pc == (pn-1) )
                        {
                            mpath = mpath + "%7C"  ;
                            mpath = mpath + Double.toString(latlng.latitude) ;
                            mpath = mpath + ","  ;
                            mpath = mpath + Double.toString(latlng.longitude) ;
                            pe++ ;
                        }
                        pc++ ;
                    }
                    mpath = mpath + "%7C"  ;
                    mpath = mpath + Double.toString(destination.latitude) ;
                    mpath = mpath + ","  ;
                    mpath = mpath + Double.toString(destination.longitude) ;

                    // pe counts only the sampled polyline points, not origin or destination. For
                    // 120 points, path holds 63 coordinates but samples is 61.
                    String msamples = String.valueOf(pe);
                    String msensor  = "false" ;


                    HttpPost httpRequest =new HttpPost(url);
                    List<NameValuePair> params=new ArrayList<NameValuePair>();
                    params.add(new BasicNameValuePair("path"   , mpath));
                    params.add(new BasicNameValuePair("samples", msamples));
                    params.add(new BasicNameValuePair("sensor" , msensor));
                    httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
                    HttpParams httpParameters= new BasicHttpParams();
                    // With 200 ms to connect and 500 ms to read, a slow network quickly falls
                    // through to the generated response in the catch block.
                    int timeoutConnection= 200;
                    HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
                    int timeoutSocket= 500;
                    HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
                    DefaultHttpClient httpClient= new DefaultHttpClient(httpParameters);
                    HttpResponse httpResponse= httpClient.execute(httpRequest);
                    // A non-200 reply returns "" and skips the generated response; only an
                    // exception produces it.
                    if (httpResponse.getStatusLine().getStatusCode() == 200)
                    { urlpath = EntityUtils.toString(httpResponse.getEntity()) ; }
                    else
                    { urlpath = "" ; }
            }
            catch (Exception e)
            {
                // offline: build a fake elevation response with random inclines
                int pn = polylines.size();
                int pm = ((pn < 50) ? pn : 50);
                int pp = pn / pm;
                int pc = 0 ;
                int pe = 0 ;
                urlpath  = "{\n"  ;
                urlpath = urlpath + "\"results\" : [\n"  ;

                // The incline does a random walk from 15. Each point adds 1 to 8 and then
                // subtracts 0 to 7, truncating after each step. For example, with draws 0.5 and
                // 0.3: 15 + 3.5 + 1 = 19.5 gives 19, then 19 - 2.1 = 16.9 gives 16.
                int incline_last = 15 ;
                for (LatLng latlng : polylines)
                {
                    int incline = (int)(incline_last + Math.random() * 7 + 1) ;
                    incline = (int)(incline - Math.random() * 7) ;

                    // Clamp the incline to the range 1..30.
                    if ( incline >= 30 ) { incline = 30 ; }
                    if ( incline <= 1  ) { incline = 1  ; }
                    int i = (int)(Math.random() * 16) + 1 ;
                    // The "elevation" field carries the incline value.
                    int elevation = incline  ;
                    // This uses the same stride rule as the request, so the generated results
                    // cover the same points as the path that would have been sent.
                    if ( (pc % pp) == 0 && pc != pn-1 )
                    {
                        urlpath = urlpath + "\t{\n"  ;
                        urlpath = urlpath + "\t\t\"elevation\" : " + elevation + ",\n"  ;
                        urlpath = urlpath + "\t\t\"location\" : {\n"  ;
                        urlpath = urlpath + "\t\t\t\"lat\" : " + Double.toString(latlng.latitude) + ",\n"  ;
                        urlpath = urlpath + "\t\t\t\"lng\" : " + Double.toString(latlng.longitude) + "\n"  ;
                        urlpath = urlpath + "\t\t},\n"  ;
                        urlpath = urlpath + "\t\t\"resolution\" : 0\n"  ;
                        // Every sampled entry ends with a comma. The last point always closes the
                        // array without one, so the JSON stays valid even for a single point.
                        urlpath = urlpath + "\t},\n"  ;
                        pe++ ;
                    }
                    if (pc == (pn-1) )
                    {
                        urlpath = urlpath + "\t{\n"  ;
                        urlpath = urlpath + "\t\t\"elevation\" : " + elevation + ",\n"  ;
                        urlpath = urlpath + "\t\t\"location\" : {\n"  ;
                        urlpath = urlpath + "\t\t\t\"lat\" : " + Double.toString(latlng.latitude) + ",\n"  ;
                        urlpath = urlpath + "\t\t\t\"lng\" : " + Double.toString(latlng.longitude) + "\n"  ;
                        urlpath = urlpath + "\t\t},\n"  ;
                        urlpath = urlpath + "\t\t\"resolution\" : 0\n"  ;
                        urlpath = urlpath + "\t}\n"  ;
                        pe++ ;
                    }
                    pc++ ;
                    // The walk advances on every polyline point, including the ones skipped by the
                    // stride.
                    incline_last = incline ;
                }
                urlpath = urlpath + "],\n"  ;
                // The status is "OK", so callers get the same shape as a real reply and cannot
                // tell the two apart.
                urlpath = urlpath + "\t\"status\" : \"OK\"\n"  ;
                urlpath = urlpath + "}"  ;

            }
            return urlpath;
        }

        // get json text from url by HTTP POST
        public String getJSONFromUrl(String url)
        {
            // Making HTTP request
            try
            {
                DefaultHttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(url);
                HttpResponse httpResponse = httpClient.execute(httpPost);
                HttpEntity httpEntity = httpResponse.getEntity();
                is = httpEntity.getContent();
            }
            catch (UnsupportedEncodingException e)
            {
                e.printStackTrace();
            }
            catch (ClientProtocolException e)
            {
                e.printStackTrace();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            try
            {
                // ISO-8859-1 maps every byte to one char, so decoding never fails; multibyte text
                // arrives as its separate bytes.
                BufferedReader reader = new BufferedReader(new InputStreamReader(
                        is, "iso-8859-1"), 8);
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    // readLine drops line terminators, so each line gets "\n" back and "\r\n"
                    // becomes "\n".
                    sb.append(line + "\n");
                }
                // json is a field. If the request or read fails, the method returns what the last
                // successful call left, or "" on the first call.
                json = sb.toString();
                is.close();
            } catch (Exception e)
            {
            }

            return json;

        }
    }

    private class SearchClicked extends AsyncTask<Void, Void, Boolean>
    {
        private Address address;
        private String  toSearch;

        public SearchClicked(String toSearch)
        {
            this.toSearch = toSearch;
        }

        @Override
        protected Boolean doInBackground(Void... voids)
        {
            // The dialog can only be shown from the UI thread. Any earlier dialog is dismissed
            // first so only one is open.
            runOnUiThread(new Runnable() {
                @Override
                public void run(){
                    if (mProgressDialog != null)
                    {
                        mProgressDialog.dismiss();
                    }
                    // Uses mContext, which starts null and must be set before this task runs.
                    mProgressDialog = ProgressDialog.show(mContext, null, "Loading...");
                }
            });
            try
            {
                Geocoder geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());
                // At most one match is asked for, and only the first is read.
                List<Address> results = geocoder.getFromLocationName(toSearch, 1);
                if (results.size() == 0)
                {
                    return false;
                }
                address = results.get(0);
                double latitude  = address.getLatitude();
                double longitude = address.getLongitude();
                Location location = new Location("gps");
                location.setLatitude(latitude);
                location.setLongitude(longitude);
            }
            catch (Exception e)
            {
                // On failure the dialog is closed and the field cleared on the UI thread before
                // the toast.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run(){
                        if (mProgressDialog != null && mProgressDialog.isShowing())
                        {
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


    /*refresh UI data*/
    public class RefreshUITask extends TimerTask
    {
        @Override
        public void run()
        {
            // The timer thread cannot touch views, so refreshUI is moved to the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run(){
                    refreshUI() ;
                }
            });
        }
    }

}
