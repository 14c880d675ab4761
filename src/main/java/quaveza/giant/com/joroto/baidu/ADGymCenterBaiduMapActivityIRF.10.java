package quaveza.giant.com.joroto.baidu;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.SensorEventListener;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import quaveza.giant.com.joroto.Adapter_media_favorite;
import quaveza.giant.com.joroto.R;
import quaveza.giant.com.joroto.change;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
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
import org.json.JSONException;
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
        SensorEventListener {


    //設定目標(提醒使用者跑程)
    private double mTargetDistance = 0.0;
    SeekBar SeekBar01, SeekBar02, SeekBar03, SeekBar04, SeekBar05;
    TextView TextView01, TextView02, TextView03, TextView04, TextView05;

    ArrayList<ArrayList<String>> alnE = new ArrayList<ArrayList<String>>();

    String mpsid, mpsSubject;

    int i = 1;
    String MY_MESSAGE = "com.giant.gamemodeMessage";

    /**
     * Each slot marks whether that finish place (index + 1) is taken. Keep its length at 5 to
     * match the loop that hands out places.
     */
    boolean[] isEndflagarray = new boolean[]{false, false, false, false, false};

    /**
     * Maps a runner's field-5 key to its finish place, stored as a string from "1" to "5".
     */
    Map<String, String> ordername = new HashMap<String, String>();


    WebView webView2;
    Adapter_media_favorite adapter;
    private RelativeLayout favorite;
    ListView listView;
    AlertDialog dialog;
    String fmpsid;

    //favoorite
    String ur_name, ur_url, urid;
    SharedPreferences settings;
    MyAsyncTask001 ayt001;
    /**
     * Updates the runner bars, labels and finish order from game broadcasts carrying MY_MESSAGE.
     */
    private class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context arg0, Intent arg1) {
            String msg0 = arg1.getStringExtra("msg");

            // Only broadcasts with the MY_MESSAGE action are parsed. msg must be present when they
            // arrive.
            if (arg1.getAction().equals(MY_MESSAGE)) {
                // The message is "<code>;,;<runners>". Runners are separated by ";;" and fields
                // within a runner by ",,", with field 0 the name and field 2 the distance.
                String[] parseStr = msg0.toString().split(";,;");
                if (parseStr.length > 1) {
                    if (parseStr[0].equals("B1")) {

                    } else if (parseStr[0].equals("B2")) {

                    } else if (parseStr[0].equals("B3")) {

                    } else if (parseStr[0].equals("B5")) {

                    } else if (parseStr[0].equals("B8")) {

                    }
                    //這是繪製圓圈,並且移動他
                    String[] parseStr01 = parseStr[1].split(";;");
                    //這邊可以知道有幾個人   parseStr01.length
                    for (int i = 0; i < parseStr01.length; i++) {
                        //[0-使用者名字][2-跑了多少公尺]
                        String[] parseStr02 = parseStr01[i].split(",,");
                        // An entry with fewer than two fields ends the whole broadcast handling,
                        // so runners listed after it are not updated either.
                        if (parseStr02.length < 2) {
                            return;
                        }
                        // Field 2 is the distance; a comma is turned into a dot so values written
                        // with a decimal comma still parse as floats.
                        float valusef01 = Float.parseFloat(parseStr02[2].replace(",","."));
                        // This is the percentage of the target. For example, 2500 of a 5000 target
                        // gives 50, and the bar is then set to 52 by the +2 below.
                        double valusef02 = (valusef01 / mTargetDistance) * 100;

                        try {
                            // Being within 0.1 of the target counts as finished, and the drawn
                            // distance is clamped to the target so no marker passes the end.
                            if (valusef01 > mTargetDistance - 0.1) {
                                valusef01 = (float) mTargetDistance;
                                // Field 5 is the key for the finish order. A runner gets a place
                                // only the first time it crosses, so later broadcasts keep the
                                // place it already has.
                                if (!ordername.containsKey(parseStr02[5])) {
                                    //沒存在表示沒有終點
                                    for (int ecaa = 0; ecaa < 5; ecaa++) {
                                        if (isEndflagarray[ecaa] == false) {
                                            ordername.put(parseStr02[5], "" + (ecaa + 1));
                                            isEndflagarray[ecaa] = true;
                                            break;
                                        }
                                    }
                                }
                            }
                        } catch (Exception e1) {
                        }


                        //判斷使用者英哩
                        String vstring = change.changempUnit03(settings.getInt("view_km", 0), "" + valusef01);

                        BitmapDrawable mOldThumbDrable;
                        // This switches on the loop index, not the field i. Runner slots are not
                        // paired in number order (runner 0 uses SeekBar05 and TextView05, runner 1
                        // uses SeekBar03 and TextView04). Keep that pairing if the layout changes.
                        // Runners past the fifth get no bar.
                        switch (i) {
                            case 0:
                                SeekBar05.setVisibility(View.VISIBLE);
                                SeekBar05.setProgress((int) (valusef02) + 2);
                                gameupdateRunnerLocation(valusef01, "#ebbb7d", (int) (valusef01 * 10), i);
                                TextView05.setText(parseStr02[0]);
                                mOldThumbDrable = writeOnDrawable(R.drawable.rmap0001, vstring);
                                SeekBar05.setThumb(mOldThumbDrable);
                                break;
                            case 1:
                                SeekBar03.setVisibility(View.VISIBLE);
                                SeekBar03.setProgress((int) (valusef02) + 2);
                                gameupdateRunnerLocation(valusef01, "#2faba0", (int) (valusef01 * 10), i);
                                TextView04.setText(parseStr02[0]);
                                mOldThumbDrable = writeOnDrawable(R.drawable.rmap0002, vstring);
                                SeekBar03.setThumb(mOldThumbDrable);
                                break;
                            case 2:
                                SeekBar02.setVisibility(View.VISIBLE);
                                SeekBar02.setProgress((int) (valusef02) + 2);
                                gameupdateRunnerLocation(valusef01, "#c67476", (int) (valusef01 * 10), i);
                                TextView02.setText(parseStr02[0]);
                                mOldThumbDrable = writeOnDrawable(R.drawable.rmap0003, vstring);
                                SeekBar02.setThumb(mOldThumbDrable);
                                break;
                            case 3:
                                SeekBar01.setVisibility(View.VISIBLE);
                                SeekBar01.setProgress((int) (valusef02) + 2);
                                gameupdateRunnerLocation(valusef01, "#af90b9", (int) (valusef01 * 10), i);
                                TextView01.setText(parseStr02[0]);
                                mOldThumbDrable = writeOnDrawable(R.drawable.rmap0004, vstring);
                                SeekBar01.setThumb(mOldThumbDrable);
                                break;
                            case 4:
                                SeekBar04.setVisibility(View.VISIBLE);
                                SeekBar04.setProgress((int) (valusef02) + 2);
                                gameupdateRunnerLocation(valusef01, "#888888", (int) (valusef01 * 10), i);
                                TextView03.setText(parseStr02[0]);
                                mOldThumbDrable = writeOnDrawable(R.drawable.rmap0005, vstring);
                                SeekBar04.setThumb(mOldThumbDrable);
                                break;
                        }

                    }
                }
            }
        }
    }



    String mpsKM;




    /**
     * Sends a delete request for the favorite path fmpsid of the stored account.
     */
    public class MyAsyncTask002 extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            String result = "";
            // This reads the account from the "Fit_HI_WAY" preferences directly, not from the
            // activity's settings field.
            SharedPreferences settings = getSharedPreferences("Fit_HI_WAY", 0);
            BasicHttpParams httpParameters = new BasicHttpParams();
            // Both connect and read time out after 20000 ms, that is 20 s.
            HttpConnectionParams.setConnectionTimeout(httpParameters, 20000);
            HttpConnectionParams.setSoTimeout(httpParameters, 20000);

            HttpPost httpRequest = new HttpPost("https://www.vendor.example/00APP/brand/app/delfavorpath.asp");
            List<NameValuePair> params1 = new ArrayList<NameValuePair>();
            params1.add(new BasicNameValuePair("Email", settings.getString("acc_str", "")));
            params1.add(new BasicNameValuePair("mpsid", fmpsid));

            try {
                httpRequest.setEntity(new UrlEncodedFormEntity(params1, "UTF-8"));
                DefaultHttpClient defaultHttpClient = new DefaultHttpClient(httpParameters);
                HttpResponse httpResponse = defaultHttpClient.execute(httpRequest);
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    result = EntityUtils.toString(httpResponse.getEntity());
                }
            } catch (Exception e) {
                e.printStackTrace();
                // "x" is returned only when an exception is thrown. A non-200 reply leaves "" and
                // still counts as done in onPostExecute.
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
            // Any result other than "x" dismisses whatever dialog the field holds and hides the
            // favorites panel.
            if (!"x".equals(result)) {
                dialog.dismiss();
                favorite.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sends a delete request for the favorite URL urid of the stored account.
     */
    public class MyAsyncTask001 extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            String result = "";
            // This reads the account from the "Fit_HI_WAY" preferences directly, not from the
            // activity's settings field.
            SharedPreferences settings = getSharedPreferences("Fit_HI_WAY", 0);
            BasicHttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, 20000);
            HttpConnectionParams.setSoTimeout(httpParameters, 20000);

            HttpPost httpRequest = new HttpPost("https://www.vendor.example/00APP/brand/app/delfavorurl.asp");
            List<NameValuePair> params1 = new ArrayList<NameValuePair>();
            params1.add(new BasicNameValuePair("Email", settings.getString("acc_str", "")));
            params1.add(new BasicNameValuePair("urid", urid));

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
        protected void onProgressUpdate(Integer... values) {
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Any result other than "x" dismisses whatever dialog the field holds and hides the
            // favorites panel.
            if (!"x".equals(result)) {
                dialog.dismiss();
                favorite.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fetches the account's favorite URLs and fills the favorites list with them.
     */
    public class MyAsyncTask2 extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... params) {
            String result = "";
            BasicHttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, 20000);
            HttpConnectionParams.setSoTimeout(httpParameters, 20000);

            HttpPost httpRequest = new HttpPost("https://www.vendor.example/00APP/brand/app/getfavorurl.asp");
            List<NameValuePair> params1 = new ArrayList<NameValuePair>();
            // This uses the activity's settings field, which must be assigned before the task
            // runs.
            params1.add(new BasicNameValuePair("Email", settings.getString("acc_str", "")));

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
        protected void onProgressUpdate(Integer... values) {
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // This local list shadows the field. The click listeners below capture this list, so
            // their positions match the rows the adapter shows.
            ArrayList<ArrayList<String>> alnE = new ArrayList<ArrayList<String>>();

            try {
                // A result of "x", an empty string or any non-array reply throws here, so the
                // favorites panel is never shown for it.
                JSONArray jsonArray = new JSONArray(result);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // The local names mpsid, mpsSubject and mpsKM hold urid, ur_name and ur_url,
                    // not the meanings of the fields they shadow.
                    String mpsid = jsonObject.getString("urid");
                    String mpsSubject = jsonObject.getString("ur_name");
                    String mpsKM = jsonObject.getString("ur_url");

                    // Each row holds [0] urid, [1] ur_name, [2] ur_url. The click handlers depend
                    // on this order.
                    ArrayList<String> aa = new ArrayList<String>();
                    aa.add(mpsid);
                    aa.add(mpsSubject);
                    aa.add(mpsKM);
                    alnE.add(aa);
                }

                favorite.setVisibility(View.VISIBLE);
                favorite.setOnTouchListener(downtsp);
                favorite.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        favorite.setVisibility(View.GONE);
                    }
                });
                adapter = new Adapter_media_favorite(ADGymCenterBaiduMapActivityIRF.this, alnE);
                listView.setAdapter(adapter);
                //點項目
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Tapping a row loads its stored URL in webView2 and closes the panel.
                        webView2.loadUrl(alnE.get(position).get(2));
                        favorite.setVisibility(View.GONE);
                    }
                });
                //長按
                listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                        // urid must be set before the confirm dialog, because MyAsyncTask001 reads
                        // this field on its background thread.
                        urid = alnE.get(position).get(0);
                        AlertDialog.Builder builder = new AlertDialog.Builder(ADGymCenterBaiduMapActivityIRF.this);
                        builder.setMessage(getString(R.string.AlertIsdel))
                                .setPositiveButton(getString(R.string.AlertYES), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        ayt001 = new MyAsyncTask001();
                                        ayt001.execute();
                                    }
                                }).setNegativeButton(getString(R.string.AlertNO), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Here dialog is the callback parameter, which shadows the field.
                                dialog.dismiss();
                            }
                        });
                        // The field keeps this dialog so MyAsyncTask001 can dismiss it once the
                        // delete returns.
                        dialog = builder.create();
                        dialog.show();
                        return true;
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Saves ur_name and ur_url as a favorite of the account. The reply is not used.
     */
    public class MyAsyncTask1 extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            String result = "";
            BasicHttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, 20000);
            HttpConnectionParams.setSoTimeout(httpParameters, 20000);

            HttpPost httpRequest = new HttpPost("https://www.vendor.example/00APP/brand/app/savefavorurl.asp");
            List<NameValuePair> params1 = new ArrayList<NameValuePair>();
            // This uses the activity's settings field. ur_name and ur_url are read on the
            // background thread, so set them before execute.
            params1.add(new BasicNameValuePair("Email", settings.getString("acc_str", "")));
            params1.add(new BasicNameValuePair("ur_name", ur_name));
            params1.add(new BasicNameValuePair("ur_url", ur_url));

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
        protected void onProgressUpdate(Integer... values) {
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }


}
