package quaveza.giant.com.joroto.iroute;
import android.app.ProgressDialog;
import android.hardware.SensorEventListener;
import android.location.Location;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import quaveza.giant.com.joroto.Adapter_default;
import quaveza.giant.com.joroto.GetgetIRowerDefaultmapsDAO;
import quaveza.giant.com.joroto.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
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

public class ADGymCenterMapFActivityiRower extends AppCompatActivity implements OnMapReadyCallback,
    ADMapUtilityListener, MediaPlayer.OnCompletionListener,
    MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, SensorEventListener {
  private GoogleMap mMap;
  ProgressDialog progressBar;                      // 進度條
  private List<Marker> mMarkers = new ArrayList<>();
  private Adapter_default adapter1;
  private RelativeLayout favorite;
  private ListView list;
  ArrayList<ArrayList<String>> alnE = new ArrayList<>();
  TextView mapFavoriteTitleTV;
  ListView        listView;
  List<LatLng> points;
  List<LatLng> points5M = new ArrayList<>();
  int i = 0;

  public class MyAsyncTask extends AsyncTask<String, Integer, String> {
    GetgetIRowerDefaultmapsDAO dao = new GetgetIRowerDefaultmapsDAO();
    @Override
    protected void onPreExecute() {
      super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... params) {
      return dao.getJsonContent(ADGymCenterMapFActivityiRower.this,"0");
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
    }
    @Override
    protected void onPostExecute(String result) {
      super.onPostExecute(result);
      try {
        // Any exception from dismissing is ignored so the list still loads.
        progressBar.dismiss();
      } catch(Exception e) {
        ;
      }
      if ("x".equals(result)) {
        // news list not found
      } else {
        alnE = dao.getNewsListFromJson(result);
        list = (ListView)findViewById(R.id.list);
        mapFavoriteTitleTV = (TextView) findViewById(R.id.mapFavoriteTitleTV);
        mapFavoriteTitleTV.setText(getString(R.string.title_txt12));
        adapter1 = new Adapter_default(ADGymCenterMapFActivityiRower.this,alnE);

        list.setOnItemClickListener(itemListener);
        list.setAdapter(adapter1);
        favorite.setVisibility(View.VISIBLE);
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

          @Override
          public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int index, long arg3)
          {
            // Returning false leaves the long press unconsumed.
            return false;
          }
        });
      }
    }

  }

  class GetData extends AsyncTask<String, Void, String> {
    public GetData()
    {}
    @Override
    protected String doInBackground(String... msg) {
      // only one argument is passed to doInBackground: the map id
      String par01 = msg[0] ;
      BasicHttpParams httpParameters = new BasicHttpParams();
      HttpConnectionParams.setConnectionTimeout(httpParameters, 20000);
      HttpConnectionParams.setSoTimeout(httpParameters, 20000);
      HttpPost http = new HttpPost("https://maps.route-service.example/app/getmapspath.asp");
      List<NameValuePair> params1 = new ArrayList<>();
      params1.add(new BasicNameValuePair("mpsid", par01 ));
      String result_ret = "";

      Log.e("123", "456" + par01);
      try {
        http.setEntity(new UrlEncodedFormEntity(params1, "UTF-8"));
        DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
        HttpResponse httpResponse = httpClient.execute(http);
        if (httpResponse.getStatusLine().getStatusCode() == 200)
        {
          result_ret = EntityUtils.toString(httpResponse.getEntity());
        }
      } catch (Exception e) {
        e.printStackTrace();
        // Any failure, including the 20 s connect or read timeout, is reported as "x".
        result_ret = "x";
      }
      return result_ret;
    }
    @Override
    protected void onPostExecute(String result) {
      // A non-200 response returns an empty string rather than "x". The JSONArray parse then
      // throws and is caught below, leaving the map untouched.
      if (result.equals("x") ) {
      } else {
        try {
          JSONArray ary = new JSONArray(result);
          // Only the first row is read, and its MapInfo field is itself a JSON array encoded as a
          // string.
          JSONObject row = ary.getJSONObject(0);
          String MapInfo = row.getString("MapInfo");
          JSONArray ary2 = new JSONArray(MapInfo);
          // clear map and markers before loading the new route
          mMap.clear();
          mMarkers.clear();
          points = new ArrayList<>();
          // This is called after mMap.clear() so its marker is not wiped.
          initRunnerMarker();
          LatLng newpointut = null;
          double mpssLatitudeEND = 0.0;
          double mpssLongitudeEND = 0.0;
          // Entry 1 is held back and appended after the loop. The resulting order is entry 0,
          // entries 2..n-1, then entry 1.
          for(int k=0; k< ary2.length();k++){
            JSONObject nodedata = ary2.getJSONObject(k);
            // the second entry holds the route's end point, which is appended last
            if(k==1){
              mpssLatitudeEND = nodedata.getDouble("mpssLatitude");
              mpssLongitudeEND = nodedata.getDouble("mpssLongitude");
            }else {
              double mpssLatitude = nodedata.getDouble("mpssLatitude");
              double mpssLongitude = nodedata.getDouble("mpssLongitude");
              LatLng nkut = new LatLng(mpssLatitude,mpssLongitude);
              points.add(nkut);
            }
          }
          LatLng nkut = new LatLng(mpssLatitudeEND,mpssLongitudeEND);
          points.add(nkut);
          // place a marker about every 5 meters along each segment
          points5M.clear();
          // distanceBetween writes the distance in meters into results[0], so one array is reused
          // for every segment.
          float[] results = new float[1];
          for(int h=1; h<points.size();h++){
            // calc diff first
            double diffLatitude = points.get(h).latitude - points.get(h-1).latitude;
            double diffLongitude = points.get(h).longitude - points.get(h-1).longitude;
            Location.distanceBetween(points.get(h).latitude, points.get(h).longitude,points.get(h-1).latitude, points.get(h-1).longitude, results); // distanceBetween就是經緯度距離公式
            // The cast binds before the division, so the distance is truncated to whole meters and
            // then integer-divided. For example, 23.7 m gives 23 / 5 = 4. Segments shorter than 10
            // m give 0 or 1, so no markers are placed on them.
            int totalnum_5m = (int) results[0]/5;

            double tmpLatitude = points.get(h-1).latitude;
            double tmpLongitude = points.get(h-1).longitude;
            // This runs totalnum_5m-1 times starting at j=0, so the segment's start point is
            // marked and its end point is not. With 4 steps the markers fall at fractions 0, 1/4
            // and 2/4.
            for(int j=0;j<totalnum_5m-1;j++)
            {
              // This interpolates linearly in degrees rather than along the geodesic, which is
              // close enough at 5 m spacing.
              double newLatitude = tmpLatitude + (diffLatitude/totalnum_5m)*j;
              double newLongitude = tmpLongitude + (diffLongitude/totalnum_5m)*j;
              newpointut = new LatLng(newLatitude,newLongitude);
              points5M.add(newpointut);
              Marker ROUTE = mMap.addMarker(new MarkerOptions()
                  .position(newpointut)
                  .draggable(false)
                  .anchor(0.5F, 1));
              mMarkers.add(ROUTE);
            }
          }
          // The camera centers on the last interpolated point.
          mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(newpointut, 13));
          reloadMapObjects();
          favorite.setVisibility(View.GONE);

        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
  }
}
