package quaveza.giant.com.joroto.iroute;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.hardware.SensorEventListener;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import quaveza.giant.com.joroto.Adapter_default;
import quaveza.giant.com.joroto.Adapter_media_favorite;
import quaveza.giant.com.joroto.GetgetDefaultmapsDAO01;
import quaveza.giant.com.joroto.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimerTask;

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

public class ADGymCenterMapFActivityiRower extends AppCompatActivity implements
        OnMapReadyCallback, ADMapUtilityListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, SensorEventListener
{
    private Adapter_default adapter1;
    String fmpsid;

    String mpsid;
    String mpsSubject;
    String mpsKM;
    private ListView list;
    ListView listView;
    Adapter_media_favorite adapter;
    ArrayList<ArrayList<String>> alnE = new ArrayList<ArrayList<String>>();
    private RelativeLayout favorite;
    private GoogleMap mMap;
    SharedPreferences settings;
    String urid;
    /**
     * Timer tasks run on the timer's own thread, so UpdateUI is reached only through
     * runOnUiThread.
     */
    public class RefreshUI extends TimerTask {
        @Override
        public void run() {
            ADGymCenterMapFActivityiRower.this.runOnUiThread(new Runnable() {
                // Runnable里面运行在UI线程中，所以这Run中能够直接更新UI
                @Override
                public void run() {
                    UpdateUI();
                }
            });
        }
    }
    String ur_name;
    String ur_url;
    /**
     * Posts the current ur_name and ur_url as a new favourite for the account; the reply is not
     * used.
     */
    public class MyAsyncTask1 extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected String doInBackground(String... params) {
            BasicHttpParams httpParameters = new BasicHttpParams();
            // 20000 ms gives both the connect and the read a 20 second limit before an exception
            // turns the result into "x".
            HttpConnectionParams.setConnectionTimeout(httpParameters, 20000);
            HttpConnectionParams.setSoTimeout(httpParameters, 20000);
            HttpPost httpRequest = new HttpPost("https://www.fitness-portal.example/00APP/fitness-app/app/savefavorurl.asp");
            List<NameValuePair> params1 = new ArrayList<NameValuePair>();
            // Uses the settings field, which must be assigned before this task runs; a missing
            // account key sends an empty Email.
            params1.add(new BasicNameValuePair("Email", settings.getString("acc_str", "")));
            params1.add(new BasicNameValuePair("ur_name", ur_name));
            params1.add(new BasicNameValuePair("ur_url", ur_url));
            String restResult = "";
            try {
                // UTF-8 form encoding keeps non-ASCII favourite names and URLs intact.
                httpRequest.setEntity(new UrlEncodedFormEntity(params1, "UTF-8"));
                DefaultHttpClient defaultHttpClient = new DefaultHttpClient(httpParameters);
                HttpResponse httpResponse = defaultHttpClient.execute(httpRequest);
                // A non-200 reply leaves the result as "", which callers tell apart from the "x"
                // returned on an exception.
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    restResult = EntityUtils.toString(httpResponse.getEntity());
                }
            } catch (Exception e) {
                e.printStackTrace();
                restResult = "x";
            }
            return restResult;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            //透過這種方式可以在doInBackgrount執行中更新目前比率狀態
        }

        @Override
        protected void onPostExecute(String result) {
            //在doInBackground 執行完成後，onPostExecute 方法將被UI 執行緒呼叫，後台的計算結果將通過該方法傳遞到UI。
            super.onPostExecute(result);
        }//结束onPostExecute。

    }




    /**
     * Fetches the account's favourite URLs and, on the UI thread, fills listView and opens the
     * favourites panel.
     */
    public class MyAsyncTask2 extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected String doInBackground(String... params) {
            BasicHttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, 20000);
            HttpConnectionParams.setSoTimeout(httpParameters, 20000);
            HttpPost httpRequest = new HttpPost("https://www.fitness-portal.example/00APP/fitness-app/app/getfavorurl.asp");
            List<NameValuePair> params1 = new ArrayList<NameValuePair>();
            params1.add(new BasicNameValuePair("Email", settings.getString("acc_str", "")));
            String restResult = "";
            try {
                httpRequest.setEntity(new UrlEncodedFormEntity(params1, "UTF-8"));
                DefaultHttpClient defaultHttpClient = new DefaultHttpClient(httpParameters);
                HttpResponse httpResponse = defaultHttpClient.execute(httpRequest);
                // 若状态码为200 ok
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    restResult = EntityUtils.toString(httpResponse.getEntity());
                }
            } catch (Exception e) {
                e.printStackTrace();
                restResult = "x";
            }
            return restResult;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            //透過這種方式可以在doInBackgrount執行中更新目前比率狀態
        }

        @Override
        protected void onPostExecute(String result) {
            //在doInBackground 執行完成後，onPostExecute 方法將被UI 執行緒呼叫，後台的計算結果將通過該方法傳遞到UI。
            super.onPostExecute(result);
            // This list is local and shadows the alnE field; the click handlers below read this
            // list, so rows map to the server's favourite URLs and not to the default map list.
            ArrayList<ArrayList<String>> alnE = new ArrayList<ArrayList<String>>();
            try {
                // A body of "x" (request failed) or "" (status other than 200) is not a JSON
                // array, so it throws here and the favourites panel is never shown or wired.
                JSONArray jsonArray = new JSONArray(result);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String mpsid = jsonObject.getString("urid");
                    String mpsSubject = jsonObject.getString("ur_name");
                    String mpsKM = jsonObject.getString("ur_url");
                    ArrayList<String> aa = new ArrayList<String>();
                    aa.add(mpsid);
                    aa.add(mpsSubject);
                    aa.add(mpsKM);
                    alnE.add(aa);
                }
                favorite.setVisibility(View.VISIBLE);
                // Set every time results arrive, so the listeners are replaced and never stacked.
                favorite.setOnTouchListener(downtsp);
                favorite.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the panel outside a row closes it.
                        favorite.setVisibility(View.GONE);
                    }
                });
                adapter = new Adapter_media_favorite(ADGymCenterMapFActivityiRower.this, alnE);
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Each row holds [0] the server id, [1] the display name and [2] the URL;
                        // a tap opens the URL in webView2 and closes the panel.
                        webView2.loadUrl(alnE.get(position).get(2));
                        favorite.setVisibility(View.GONE);
                    }
                });
                listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                        // urid is one shared field, and MyAsyncTask001 reads it when it runs, so
                        // the delete sends whichever row was long-pressed last.
                        urid = alnE.get(position).get(0);
                        AlertDialog.Builder builder = new AlertDialog.Builder(ADGymCenterMapFActivityiRower.this);
                        builder.setMessage(getString(R.string.AlertIsdel))
                                .setPositiveButton(getString(R.string.AlertYES), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        ayt001 = new MyAsyncTask001();
                                        ayt001.execute();
                                    }
                                }).setNegativeButton(getString(R.string.AlertNO), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        // The dialog is kept in a field because the delete task dismisses it after
                        // the server answers, not when the button is pressed.
                        dialog = builder.create();
                        dialog.show();
                        // Returning true consumes the long press, so the normal item click does
                        // not also fire and load the URL.
                        return true;
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }        }//结束onPostExecute。

    }
    MyAsyncTask001 ayt001;
    /**
     * Deletes the favourite URL whose id is in urid for the current account.
     */
    public class MyAsyncTask001 extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected String doInBackground(String... params) {
            // Reads the preferences afresh instead of the settings field, so it works even if that
            // field was never assigned.
            SharedPreferences settings = getSharedPreferences("Fit_HI_WAY", MODE_PRIVATE);
            BasicHttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, 20000);
            HttpConnectionParams.setSoTimeout(httpParameters, 20000);
            HttpPost httpRequest = new HttpPost("https://www.fitness-portal.example/00APP/fitness-app/app/delfavorurl.asp");
            List<NameValuePair> params1 = new ArrayList<NameValuePair>();
            params1.add(new BasicNameValuePair("Email", settings.getString("acc_str", "")));
            params1.add(new BasicNameValuePair("urid", urid));

            String restResult = "";
            try {
                httpRequest.setEntity(new UrlEncodedFormEntity(params1, "UTF-8"));
                DefaultHttpClient defaultHttpClient = new DefaultHttpClient(httpParameters);
                HttpResponse httpResponse = defaultHttpClient.execute(httpRequest);
                // 若状态码为200 ok
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    restResult = EntityUtils.toString(httpResponse.getEntity());
                }

            } catch (Exception e) {
                e.printStackTrace();
                restResult = "x";
            }

            return restResult;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            //透過這種方式可以在doInBackgrount執行中更新目前比率狀態
        }
        @Override
        protected void onPostExecute(String result) {
            //在doInBackground 執行完成後，onPostExecute 方法將被UI 執行緒呼叫，後台的計算結果將通過該方法傳遞到UI。
            super.onPostExecute(result);
            // Only a thrown exception yields "x"; a non-200 reply gives "" and still dismisses the
            // dialog and hides the panel.
            if (!"x".equals(result)) {
                dialog.dismiss();
                favorite.setVisibility(View.GONE);
            }
        }//结束onPostExecute。

    }
    AlertDialog dialog;
    MyAsyncTask002 ayt002;
    /**
     * Deletes the saved path whose id is in fmpsid for the current account.
     */
    public class MyAsyncTask002 extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected String doInBackground(String... params) {
            SharedPreferences settings = getSharedPreferences("Fit_HI_WAY", MODE_PRIVATE);
            BasicHttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, 20000);
            HttpConnectionParams.setSoTimeout(httpParameters, 20000);
            HttpPost httpRequest = new HttpPost("https://www.fitness-portal.example/00APP/fitness-app/app/delfavorpath.asp");
            List<NameValuePair> params1 = new ArrayList<NameValuePair>();
            params1.add(new BasicNameValuePair("Email", settings.getString("acc_str", "")));
            params1.add(new BasicNameValuePair("mpsid", fmpsid));
            String restResult = "";
            try {
                httpRequest.setEntity(new UrlEncodedFormEntity(params1, "UTF-8"));
                DefaultHttpClient defaultHttpClient = new DefaultHttpClient(httpParameters);
                HttpResponse httpResponse = defaultHttpClient.execute(httpRequest);
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    restResult = EntityUtils.toString(httpResponse.getEntity());
                }
            } catch (Exception e) {
                e.printStackTrace();
                restResult = "x";
            }
            return restResult;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            //透過這種方式可以在doInBackgrount執行中更新目前比率狀態
        }


        @Override
        protected void onPostExecute(String result) {
            //在doInBackground 執行完成後，onPostExecute 方法將被UI 執行緒呼叫，後台的計算結果將通過該方法傳遞到UI。
            super.onPostExecute(result);
            // Same rule as the URL delete: the dialog closes and the panel hides unless the
            // request threw.
            if (!"x".equals(result)) {
                dialog.dismiss();
                favorite.setVisibility(View.GONE);
            }
        }//结束onPostExecute。

    }

        /**
         * Loads the default map list through the dao and shows it in the panel under the
         * title_txt13 heading.
         */
        public class MyAsyncTask01 extends AsyncTask<String, Integer, String> {

            GetgetDefaultmapsDAO01 dao = new GetgetDefaultmapsDAO01();

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(String... params) {
                return dao.getJsonContent(ADGymCenterMapFActivityiRower.this, "0");
            }

            @Override
            protected void onProgressUpdate(Integer... values) {

            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                if (!"x".equals(result)) {
                    // The dao's list replaces the alnE field, so anything holding the old field
                    // list no longer sees the same rows.
                    alnE = dao.getNewsListFromJson(result);
                    list = (ListView) findViewById(R.id.list);
                    mapFavoriteTitleTV = (TextView)findViewById(R.id.mapFavoriteTitleTV);
                    mapFavoriteTitleTV.setText(getString(R.string.title_txt13));
                    adapter1 = new Adapter_default(ADGymCenterMapFActivityiRower.this,
                            alnE);
                    list.setOnItemClickListener(itemListener);
                    list.setAdapter(adapter1);
                    favorite.setVisibility(View.VISIBLE);
                    listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                        @Override
                        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                            // 先拿到用户点击条目映射的id
                            fmpsid = alnE.get(position).get(0);
                            AlertDialog.Builder builder = new AlertDialog.Builder(ADGymCenterMapFActivityiRower.this);
                            builder.setMessage(getString(R.string.AlertIsdel))
                                    .setPositiveButton(getString(R.string.AlertYES), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            ayt002 = new MyAsyncTask002();
                                            ayt002.execute();
                                        }
                                    }).setNegativeButton(getString(R.string.AlertNO), new DialogInterface.OnClickListener() {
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

    TextView mapFavoriteTitleTV;
    /**
     * Geocoding blocks on the network, so it runs off the main thread and only the camera move is
     * posted back.
     */
    private class SearchClicked extends AsyncTask<Void, Void, Boolean> {
        private String toSearch;
        private Address address;

        public SearchClicked(String searchKeyword) {
            toSearch = searchKeyword;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                Geocoder geoCoder = new Geocoder(getApplicationContext(),
                        Locale.getDefault());
                // At most one match is requested; an empty result returns false and leaves the map
                // where it is.
                List<Address> addresses = geoCoder.getFromLocationName(toSearch, 1);
                if (addresses.size() == 0) {
                    return false;
                }
                address = addresses.get(0);
                double latitude = address.getLatitude();
                double longitude = address.getLongitude();
                final LatLng latLng = new LatLng(latitude, longitude);
                Location location = new Location("gps");
                location.setLatitude(latitude);
                location.setLongitude(longitude);

                // GoogleMap may only be touched on the main thread, so the camera update is posted
                // there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only the first successful search zooms to level 15; later searches keep
                        // the user's current zoom and just recentre.
                        if (mIsFirstZoomTo) {
                            mIsFirstZoomTo = false;
                            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
                        } else {
                            mMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
                        }
                    }
                });
            } catch (Exception ex) {
                return false;
            }

            return true;
        }
    }

    /**
     * Cleared by the first search that succeeds, so only that search sets the zoom.
     */
    private boolean mIsFirstZoomTo = true;

    int i = 0;
    WebView webView2;
}
