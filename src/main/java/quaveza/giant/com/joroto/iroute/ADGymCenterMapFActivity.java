package quaveza.giant.com.joroto.iroute;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import quaveza.giant.com.joroto.Adapter_GarminMapList;
import quaveza.giant.com.joroto.Adapter_default;
import quaveza.giant.com.joroto.GamepadSocketServer;
import quaveza.giant.com.joroto.GetgetDefaultmapsDAO;
import quaveza.giant.com.joroto.GetgetDefaultmapsDAO01;
import quaveza.giant.com.joroto.GetgetGarminmapsDAO;
import quaveza.giant.com.joroto.R;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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

/**
 * The Google map screen of official and saved routes, and of the race on a route, for the spinning
 * bike, the iConsole bike and the treadmill: ADGymCenterMapActivity with its route picked from a
 * list, or named by the race screens through the gomap ("1" ride, "5" race) and mpsid settings,
 * instead of planned by hand. A route's MapInfo lists its start, its end, then its way points, as
 * the route screen saves them. Each route list works as the rower's (ADGymCenterMapFActivityiRower).
 * In Garmin mode (the Garmin_Mode setting) the member's Garmin activities take the official list's
 * place, as on the Baidu screens: a picked track (getgarminmapspath) comes in its riding order and is
 * laid through its points; a long press deletes it.
 */
public class ADGymCenterMapFActivity extends ADGymCenterMapActivity {

    String mpsid = "";
    String mpsSubject = "";
    String mpsKM = "";
    float target;
    /** A listed route was picked: the result says whether it was ridden to its end. */
    boolean TopDefauut = false;
    boolean Gamemode = false;
    String gomap = "0";
    String resultNEWRE = "";
    ArrayList<ArrayList<String>> alnE = new ArrayList<ArrayList<String>>();
    /** The list shown is the member's Garmin activities. */
    boolean garminList = false;
    boolean flag = true;
    int counttt = 10;
    Handler handler5c = new Handler();
    MyReceiver myReceiver;

    // race opponents: line colour, bar and name of each of the five slots
    String[] colors = {"#ebbb7d", "#2faba0", "#c67476", "#af90b9", "#888888"};
    int[] bars = {R.id.SeekBar05, R.id.SeekBar03, R.id.SeekBar02, R.id.SeekBar01, R.id.SeekBar04};
    int[] names = {R.id.TextView05, R.id.TextView04, R.id.TextView02, R.id.TextView01, R.id.TextView03};
    int[] rdarrays = {R.drawable.ge_runingmangr01, R.drawable.ge_runingmangr02, R.drawable.ge_runingmangr03, R.drawable.ge_runingmangr04, R.drawable.ge_runingmangr05};
    Marker[] gmnewMarker = new Marker[5];
    Polyline[] polyline = new Polyline[5];
    /** Finish place of each racer (by member id), in the order the race news shows them finished. */
    Map<String, String> ordername = new HashMap<String, String>();

    /** The route lists, the race and the saved routes; the air bike's and stepper's plan screens turn them off. */
    boolean favoriteRoutes() {
        return true;
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(favoriteRoutes() ? R.layout.activity_mapmode_routessettingf : layoutResID);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!favoriteRoutes()) {
            return;
        }
        // a route is picked, never planned by hand, on this screen
        startMoving = false;
        final TextView tv01 = (TextView) findViewById(R.id.bars_txt1);
        final TextView tv02 = (TextView) findViewById(R.id.bars_txt2);
        tv01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new RouteList(false).execute();
                tv01.setBackgroundResource(R.drawable.aaa13);
                tv02.setBackgroundResource(R.drawable.aaa14_1);
            }
        });
        tv02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new RouteList(true).execute();
                tv01.setBackgroundResource(R.drawable.aaa14);
                tv02.setBackgroundResource(R.drawable.aaa13_1);
            }
        });
        for (int bar : bars) {
            ((SeekBar) findViewById(bar)).setMax(105);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!flag || !favoriteRoutes()) {
            return;
        }
        flag = false;
        gomap = settings.getString("gomap", "0");
        if (gomap.equals("1") || gomap.equals("5")) {
            mpsid = settings.getString("mpsid", "");
            TextView textView253 = (TextView) findViewById(R.id.textView253);
            textView253.setText(getString(R.string.com_facebook_loading));
            textView253.setVisibility(View.VISIBLE);
            findViewById(R.id.selectmode).setVisibility(View.GONE);
            barImgq1.setVisibility(View.GONE);
            bar_imgq2.setVisibility(View.GONE);
            if (gomap.equals("5")) {
                Gamemode = true;
                resultNEWRE = settings.getString("resultNEWRE", "");
                settings.edit().putString("resultNEWRE", "").commit();
            }
            settings.edit().putString("gomap", "0").commit();
            handler5c.postDelayed(runnable5c, 1000);
        } else {
            new RouteList(false).execute();
        }
    }

    // gomap countdown: loads the route at 7 and starts the ride at 0
    Runnable runnable5c = new Runnable() {
        @Override
        public void run() {
            TextView textView253 = (TextView) findViewById(R.id.textView253);
            if (Gamemode) {
                textView253.setText(counttt + "");
            }
            if (counttt == 7) {
                if (Gamemode) {
                    new GetData().onPostExecute(resultNEWRE);
                } else {
                    new GetData().execute(mpsid);
                }
            }
            if (counttt == 0) {
                textView253.setVisibility(View.GONE);
                if (Gamemode) {
                    myReceiver = new MyReceiver();
                    registerReceiver(myReceiver, new IntentFilter(GamepadSocketServer.MY_MESSAGE));
                    findViewById(R.id.progressrl01).setVisibility(View.VISIBLE);
                }
                planRouteBtnPressed(null);
                return;
            }
            counttt--;
            handler5c.postDelayed(this, 1000);
        }
    };

    @Override
    public void planRouteBtnPressed(View v) {
        super.planRouteBtnPressed(v);
        if (!mpsid.equals("")) {
            findViewById(R.id.selectmode).setVisibility(View.GONE);
            // an official or saved route is not offered to be saved again
            getSharedPreferences("GIYU", 0).edit().putBoolean("routemode01flag", false).commit();
        }
    }

    @Override
    public void onDestroy() {
        handler5c.removeCallbacks(runnable5c);
        if (myReceiver != null) {
            unregisterReceiver(myReceiver);
        }
        super.onDestroy();
    }

    /** The result screen gets the route ridden and whether it was ridden to its end. */
    @Override
    public void startActivity(Intent intent) {
        String distance = intent.getStringExtra("DistanceNumber");
        if (intent.hasExtra("mapmode") && !mpsid.equals("")) {
            boolean isEnd = distance != null && Float.parseFloat(distance.replace(",", ".")) >= mMapUtility.getTotalDistance();
            getSharedPreferences("adfgcyc", 0).edit().putString("settingsadfgcyc", isEnd ? "1" : "0").commit();
            intent.putExtra("mpsid", mpsid);
            intent.putExtra("mpsSubject", mpsSubject);
            intent.putExtra("mpsKM", mpsKM);
            intent.putExtra("TopDefauut", TopDefauut && distance != null
                    && Float.parseFloat(distance.replace(",", ".")) >= target ? "1" : "0");
            // the member's own finish place, when the route was ridden to its end
            String ordernameaa = isEnd ? ordername.get(settings.getString("id", "")) : "";
            if (isEnd) {
                settings.edit().putString("zpuSNO", ordernameaa).commit();
            }
            intent.putExtra("ordernameaa", ordernameaa);
        }
        super.startActivity(intent);
    }

    @Override
    public void onMapUtilityGetLocation(LatLng moving, List<LatLng> track) {
        super.onMapUtilityGetLocation(moving, track);
        GamepadSocketServer.memberDistance = mMapUtility.da02 / 1000;
    }

    @Override
    public void onGameMapUtilityGetLocation(LatLng moving, List<LatLng> track, String color, int zIndex, int order) {
        if (polyline[order] != null) {
            polyline[order].remove();
        }
        if (gmnewMarker[order] == null) {
            gmnewMarker[order] = mMap.addMarker(new MarkerOptions().draggable(false)
                    .icon(BitmapDescriptorFactory.fromResource(rdarrays[order])).anchor(0.5f, 1f).position(moving));
        }
        gmnewMarker[order].setPosition(moving);
        polyline[order] = mMap.addPolyline(new PolylineOptions().addAll(track).width(15)
                .color(Color.parseColor(color)).geodesic(false).zIndex(1015 - zIndex));
    }

    /**
     * The official list (getmaps), in Garmin mode the Garmin activities (getgarminmaps), or the
     * member's own routes (getmapsuser); a long press deletes a Garmin activity or an own route.
     */
    class RouteList extends AsyncTask<String, Integer, String> {
        final boolean mine;
        final boolean garmin;
        GetgetDefaultmapsDAO dao = new GetgetDefaultmapsDAO();
        GetgetDefaultmapsDAO01 dao01 = new GetgetDefaultmapsDAO01();
        GetgetGarminmapsDAO garminDao = new GetgetGarminmapsDAO();

        RouteList(boolean mine) {
            this.mine = mine;
            garmin = !mine && settings.getBoolean("Garmin_Mode", false);
        }

        @Override
        protected String doInBackground(String... params) {
            return garmin ? garminDao.getJsonContent(ADGymCenterMapFActivity.this)
                    : mine ? dao01.getJsonContent(ADGymCenterMapFActivity.this, "0")
                    : dao.getJsonContent(ADGymCenterMapFActivity.this, "0");
        }

        @Override
        protected void onPostExecute(String result) {
            if ("x".equals(result)) {
                return;
            }
            garminList = garmin;
            alnE = garmin ? garminDao.getNewsListFromJson(result) : mine ? dao01.getNewsListFromJson(result) : dao.getNewsListFromJson(result);
            ((TextView) findViewById(R.id.mapFavoriteTitleTV)).setText(mine ? R.string.title_txt13 : R.string.title_txt12);
            ListView list = (ListView) findViewById(R.id.list);
            list.setAdapter(garmin ? new Adapter_GarminMapList(ADGymCenterMapFActivity.this, alnE) : new Adapter_default(ADGymCenterMapFActivity.this, alnE));
            list.setOnItemClickListener(itemListener);
            list.setOnItemLongClickListener(mine || garmin ? deleteListener : null);
            favorite.setVisibility(View.VISIBLE);
        }
    }

    AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (garminList) {
                new GetData().execute(alnE.get(position).get(0));
                return;
            }
            mpsid = alnE.get(position).get(0);
            mpsSubject = alnE.get(position).get(1);
            mpsKM = alnE.get(position).get(3);
            // "12.3km", "12,3 mi": the number before the unit
            target = Float.parseFloat(mpsKM.replaceAll("[^0-9.,]", "").replace(",", "."));
            TopDefauut = true;
            new GetData().execute(mpsid);
        }
    };

    AdapterView.OnItemLongClickListener deleteListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
            new AlertDialog.Builder(ADGymCenterMapFActivity.this)
                    .setMessage(getString(R.string.AlertIsdel))
                    .setPositiveButton(getString(R.string.AlertYES), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int which) {
                            new DeletePath().execute(alnE.get(position).get(0));
                        }
                    })
                    .setNegativeButton(getString(R.string.AlertNO), null)
                    .show();
            return true;
        }
    };

    static String post(String url, String... nameValues) {
        BasicHttpParams httpParameters = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParameters, 20000);
        HttpConnectionParams.setSoTimeout(httpParameters, 20000);
        HttpPost http = new HttpPost(url);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        for (int i = 0; i < nameValues.length; i += 2) {
            params.add(new BasicNameValuePair(nameValues[i], nameValues[i + 1]));
        }
        DefaultHttpClient client = new DefaultHttpClient(httpParameters);
        try {
            http.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
            HttpResponse httpResponse = client.execute(http);
            return httpResponse.getStatusLine().getStatusCode() == 200 ? EntityUtils.toString(httpResponse.getEntity()) : "";
        } catch (Exception e) {
            e.printStackTrace();
            return "x";
        } finally {
            client.getConnectionManager().shutdown();
        }
    }

    /** Deletes one of the member's routes or Garmin activities, then lists the rest. */
    class DeletePath extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            return garminList ? post("https://app.example/00APP/app/delgarminpath.asp",
                    "Email", settings.getString("acc_str", ""), "id", params[0])
                    : post("https://www.fitness-portal.example/00APP/fitness-app/app/delfavorpath.asp",
                    "Email", settings.getString("acc_str", ""), "mpsid", params[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            if (!"x".equals(result)) {
                new RouteList(!garminList).execute();
            }
        }
    }

    /** Loads a route's points (getmapspath) or a Garmin track's (getgarminmapspath) and lays the route through them. */
    class GetData extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... msg) {
            return garminList ? post("https://app.example/00APP/app/getgarminmapspath.asp", "id", msg[0])
                    : post("https://maps.route-service.example/app/getmapspath.asp", "mpsid", msg[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                JSONArray mapInfo = new JSONArray(new JSONArray(result).getJSONObject(0).getString("MapInfo"));
                // the runner's marker stays first; start, end and way points follow
                while (mMarkers.size() > 1) {
                    mMarkers.remove(1);
                }
                for (int k = 0; k < mapInfo.length(); k++) {
                    // a Garmin track's last point is its end
                    JSONObject node = mapInfo.getJSONObject(!garminList || k == 0 ? k : k == 1 ? mapInfo.length() - 1 : k - 1);
                    LatLng point = new LatLng(node.getDouble("mpssLatitude"), node.getDouble("mpssLongitude"));
                    mMarkers.add(mMap.addMarker(new MarkerOptions().position(point)));
                }
                reloadMapObjects();
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mMarkers.get(1).getPosition(), 15f));
                favorite.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** Race news from GamepadSocketServer: each racer's name, distance and member id, up to five. */
    class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String[] mm = intent.getStringExtra("msg").split(";,;");
            if (mm.length < 2) {
                return;
            }
            String[] mm1 = mm[1].split(";;");
            for (int i = 0; i < mm1.length && i < 5; i++) {
                String[] mmer = mm1[i].split(",,");
                if (mmer.length < 3) {
                    return;
                }
                float km = Math.min(Float.parseFloat(mmer[2].replace(",", ".")), (float) mMapUtility.getTotalDistance());
                // within 0.1 km of the end a racer has finished: the next place is theirs
                if (mmer.length > 5 && km > mMapUtility.getTotalDistance() - 0.1 && !ordername.containsKey(mmer[5])) {
                    ordername.put(mmer[5], "" + (ordername.size() + 1));
                }
                SeekBar bar = (SeekBar) findViewById(bars[i]);
                bar.setVisibility(View.VISIBLE);
                bar.setProgress((int) (km / mMapUtility.getTotalDistance() * 100) + 2);
                ((TextView) findViewById(names[i])).setText(mmer[0]);
                mMapUtility.updateCurrentDistanceGameMode(km, colors[i], (int) (km * 10), i);
            }
        }
    }
}
