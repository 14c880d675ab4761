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

/**
 * Map activity that shows up to five runners as seek bars and manages the account's favourite URLs
 * through HTTP POST tasks.
 */
public class ADGymCenterBaiduMapActivityIBF extends AppCompatActivity implements ADMapUtilityListener, OnGetRoutePlanResultListener, PopupMenu.OnMenuItemClickListener, OnGetSuggestionResultListener, OnGetPoiSearchResultListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, SensorEventListener
{

    private float mTargetDistance = 0;

    ArrayList<ArrayList<String>> alnE = new ArrayList<ArrayList<String>>();
    SeekBar SeekBar01,SeekBar02,SeekBar03,SeekBar04,SeekBar05;
    TextView TextView01,TextView02,TextView03,TextView04,TextView05;
    int i =1;
    String MY_MESSAGE = "com.giant.gamemodeMessage";
    /**
     * One slot per finishing place; a slot turns true once a runner has taken that place.
     */
    boolean []isEndflagarray = {false,false,false,false,false};
    /**
     * Maps a runner key (record field 5) to its finishing place "1" to "5", so each runner is
     * ranked once.
     */
    Map<String,String> ordername = new HashMap<String,String>();

    MyAsyncTask001 ayt001;
    AlertDialog dialog;
    private RelativeLayout favorite;
    ListView listView;
    WebView webView2;

    /**
     * Handles MY_MESSAGE broadcasts. The payload is a header and a body split by ";,;", the body
     * holds records split by ";;", and each record holds fields split by ",,". Field 0 is the
     * shown name, field 2 the distance and field 5 the runner key.
     */
    private class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context arg0, Intent arg1)
        {
            String msg0=arg1.getStringExtra("msg");
            if (arg1.getAction().equals(MY_MESSAGE)) {
                //顯示TextView上
                String [] parseStr = msg0.toString().split(";,;");
                if(parseStr.length>1) {
                    if(parseStr[0].equals("B1"))
                    {

                    }
                    else if(parseStr[0].equals("B2"))
                    {

                    }
                    else if(parseStr[0].equals("B3"))
                    {

                    }
                    else if(parseStr[0].equals("B5"))
                    {

                    }
                    else if(parseStr[0].equals("B8"))
                    {

                    }
                    else
                    {

                    }

                    // A record's position in the body picks the seek bar, colour and marker used
                    // for it.
                    String [] parseStr01 = parseStr[1].split(";;");
                    for(int i=0 ; i < parseStr01.length ; i++)
                    {

                        String [] parseStr02 = parseStr01[i].split(",,");
                        if (parseStr02.length < 2) {
                            return;
                        }
                        // Fields are split on ",," so a lone comma can only be a decimal comma;
                        // "2,5" becomes 2.5.
                        float valusef01 = Float.parseFloat(parseStr02[2].replace(",","."));
                        // Percent of the target distance; 2.5 of a 5.0 target gives 50.
                        double valusef02 = valusef01/ mTargetDistance*100;
                        double d = valusef01;
                        try {
                            // The 0.1 margin counts a runner as finished just short of the target.
                            // With a target of 5.0, a distance of 4.95 counts and is shown as 5.0.
                            if (d > mTargetDistance-0.1) {
                                valusef01 = mTargetDistance;
                                // Only the first message past the target gives a place; later
                                // messages keep it.
                                if (!ordername.containsKey(parseStr02[5])) {
                                    for (int iEcaa = 0; i < 5; iEcaa++) {
                                        if (!isEndflagarray[iEcaa]) {
                                            // The first free slot sets the place, so slot index 0
                                            // gives "1".
                                            ordername.put(parseStr02[5], "" + (iEcaa + 1));
                                            isEndflagarray[iEcaa] = true;
                                            break;
                                        }
                                    }
                                }

                            }
                        } catch (Exception e) {

                        }
                            // The label text depends on the "view_km" preference, which reads as 0
                            // when unset.
                            String vstring = change.changempUnit03(settings.getInt("view_km",0), "" + valusef01);
                                // This index-to-view mapping is fixed and not in order: 0 uses
                                // SeekBar05 with TextView05, and 1 uses SeekBar03 with TextView04.
                                // Indices above 4 update nothing.
                                switch (i)
                                {
                                    case 0:
                                        SeekBar05.setVisibility(View.VISIBLE);
                                        // The cast drops the fraction before the offset of 2 is
                                        // added, so 50.7 percent gives progress 52.
                                        SeekBar05.setProgress((int) valusef02+2);
                                        // The third argument is the distance in tenths; 2.5 gives
                                        // 25.
                                        gameupdateRunnerLocation(valusef01, "#ebbb7d", (int) (valusef01*10), i);
                                        TextView05.setText(parseStr02[0]);
                                        BitmapDrawable mOldThumbDrable = writeOnDrawable(R.drawable.rmap0001, vstring);
                                        SeekBar05.setThumb(mOldThumbDrable);
                                        break;
                                    case 1:
                                        SeekBar03.setVisibility(View.VISIBLE);
                                        SeekBar03.setProgress((int) valusef02+2);
                                        gameupdateRunnerLocation(valusef01, "#2faba0", (int) (valusef01*10), i);
                                        TextView04.setText(parseStr02[0]);
                                        BitmapDrawable mOldThumbDrable04 = writeOnDrawable(R.drawable.rmap0002, vstring);
                                        SeekBar03.setThumb(mOldThumbDrable04);
                                        break;
                                    case 2:
                                        SeekBar02.setVisibility(View.VISIBLE);
                                        SeekBar02.setProgress((int) valusef02+2);
                                        gameupdateRunnerLocation(valusef01, "#c67476", (int) (valusef01*10), i);
                                        TextView02.setText(parseStr02[0]);
                                        BitmapDrawable mOldThumbDrable05 = writeOnDrawable(R.drawable.rmap0003, vstring);
                                        SeekBar02.setThumb(mOldThumbDrable05);
                                        break;
                                    case 3:
                                        SeekBar01.setVisibility(View.VISIBLE);
                                        SeekBar01.setProgress((int) valusef02+2);
                                        gameupdateRunnerLocation(valusef01, "#af90b9", (int) (valusef01*10), i);
                                        TextView01.setText(parseStr02[0]);
                                        BitmapDrawable mOldThumbDrable07 = writeOnDrawable(R.drawable.rmap0004, vstring);
                                        SeekBar01.setThumb(mOldThumbDrable07);
                                        break;
                                    case 4:
                                        SeekBar04.setVisibility(View.VISIBLE);
                                        SeekBar04.setProgress((int) valusef02+2);
                                        gameupdateRunnerLocation(valusef01, "#888888", (int) (valusef01*10), i);
                                        TextView03.setText(parseStr02[0]);
                                        BitmapDrawable mOldThumbDrable09 = writeOnDrawable(R.drawable.rmap0005, vstring);
                                        SeekBar04.setThumb(mOldThumbDrable09);
                                        break;
                                }
                    }

                }
            }
        }
    }

    SharedPreferences settings ;

    String fmpsid;

    /**
     * Deletes the favourite path fmpsid for the stored account. The result is "x" after an
     * exception and stays "" on a non-200 reply.
     */
    public class MyAsyncTask002 extends AsyncTask<String, Integer, String>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(final String... params) {
            // The account comes from the "Fit_HI_WAY" preferences under "acc_str", and is empty
            // when absent.
            SharedPreferences settings =getSharedPreferences("Fit_HI_WAY", MODE_PRIVATE);
            BasicHttpParams httpParameters = new BasicHttpParams();
            // 20 second limits for both connecting and reading.
            HttpConnectionParams.setConnectionTimeout(httpParameters, 20000);
            HttpConnectionParams.setSoTimeout(httpParameters, 20000);
            HttpPost httpRequest = new HttpPost("https://www.vendor-host.example/00APP/app-service/app/delfavorpath.asp");
            List<NameValuePair> params1 = new ArrayList<NameValuePair>();
            params1.add(new BasicNameValuePair("Email", settings.getString("acc_str","")));
            params1.add(new BasicNameValuePair("mpsid", fmpsid));
            String result = "";
            try {
                httpRequest.setEntity(new UrlEncodedFormEntity(params1, "UTF-8"));
                DefaultHttpClient defaultHttpClient = new DefaultHttpClient(httpParameters);
                HttpResponse httpResponse = defaultHttpClient.execute(httpRequest);
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    //傳值成功
                    result = EntityUtils.toString(httpResponse.getEntity());
                }

            } catch (Exception e) {

                e.printStackTrace();

                // "x" is the marker onPostExecute checks; a non-200 reply returns "" and still
                // counts as done.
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
            // Runs on the UI thread and closes the confirmation dialog held in the dialog field.
            if(!"x".equals(result))
            {
                dialog.dismiss();
                favorite.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Deletes the favourite URL whose urid the long-click handler stored before starting this
     * task.
     */
    public class MyAsyncTask001 extends AsyncTask<String, Integer, String>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(final String... params) {
            SharedPreferences settings =getSharedPreferences("Fit_HI_WAY", MODE_PRIVATE);
            BasicHttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, 20000);
            HttpConnectionParams.setSoTimeout(httpParameters, 20000);
            HttpPost httpRequest = new HttpPost("https://www.vendor-host.example/00APP/app-service/app/delfavorurl.asp");
            List<NameValuePair> params1 = new ArrayList<NameValuePair>();
            params1.add(new BasicNameValuePair("Email", settings.getString("acc_str","")));
            params1.add(new BasicNameValuePair("urid", urid));
            String result = "";
            try {
                httpRequest.setEntity(new UrlEncodedFormEntity(params1, "UTF-8"));
                DefaultHttpClient defaultHttpClient = new DefaultHttpClient(httpParameters);
                HttpResponse httpResponse = defaultHttpClient.execute(httpRequest);
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    //傳值成功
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
            if(!"x".equals(result))
            {
                dialog.dismiss();
                favorite.setVisibility(View.GONE);
            }
        }

    }

	String mpsid,mpsSubject,mpsKM,ur_name,ur_url,urid ;
	/**
	 * Fetches the account's favourite URLs and fills the favourite overlay list.
	 */
	public class MyAsyncTask2 extends AsyncTask<String, Integer, String>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(final String... params) {


            BasicHttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, 20000);
            HttpConnectionParams.setSoTimeout(httpParameters, 20000);
            HttpPost httpRequest = new HttpPost("https://www.vendor-host.example/00APP/app-service/app/getfavorurl.asp");
            List<NameValuePair> params1 = new ArrayList<NameValuePair>();
            params1.add(new BasicNameValuePair("Email", settings.getString("acc_str","")));

            String result = "";
            try {
                httpRequest.setEntity(new UrlEncodedFormEntity(params1, "UTF-8"));
                DefaultHttpClient defaultHttpClient = new DefaultHttpClient(httpParameters);
                HttpResponse httpResponse = defaultHttpClient.execute(httpRequest);
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    //傳值成功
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
            // This local list hides the field of the same name. The adapter and both item
            // listeners use this list, so list positions match adapter rows.
            final ArrayList<ArrayList<String>> alnE = new ArrayList<ArrayList<String>>();
            try{
                // Expects an array of objects with urid, ur_name and ur_url. If the result is "x",
                // "" or any other text that fails to parse, the code jumps to the catch before the
                // overlay is shown.
                JSONArray jsonArray = new JSONArray(result);
                for(int i = 0;i<jsonArray.length();i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String mpsid = jsonObject.getString("urid");
                    String mpsSubject =jsonObject.getString("ur_name");
                    String mpsKM = jsonObject.getString("ur_url");
                    ArrayList<String> aa = new ArrayList<String>();
                    // The order matters: index 0 is the id and index 2 the URL, which the click
                    // handlers read back.
                    aa.add(mpsid);
                    aa.add(mpsSubject);
                    aa.add(mpsKM);
                    alnE.add(aa);
                }
                // The overlay is shown only after every entry has parsed.
                favorite.setVisibility(View.VISIBLE);
                favorite.setOnTouchListener(downtsp);
                favorite.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        favorite.setVisibility(View.GONE);
                    }
                });

                adapter = new Adapter_media_favorite(ADGymCenterBaiduMapActivityIBF.this, alnE);
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
                {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                    {
                        // Loads the chosen favourite and hides the overlay.
                        webView2.loadUrl(alnE.get(position).get(2));
                        favorite.setVisibility(View.GONE);
                    }
                });
                listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                                   int position, long id)
                    {

                        // The id is stored in a field because MyAsyncTask001 reads urid rather
                        // than a parameter.
                        urid = alnE.get(position).get(0);
                        AlertDialog.Builder builder = new AlertDialog.Builder(ADGymCenterBaiduMapActivityIBF.this);
                        builder.setMessage(getString(R.string.AlertIsdel))
                                .setPositiveButton(getString(R.string.AlertYES), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        // The task object is stored in ayt001 and runs on each
                                        // confirmation.
                                        ayt001=new MyAsyncTask001();
                                        ayt001.execute();
                                    }

                                })
                                .setNegativeButton(getString(R.string.AlertNO), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();

                                    }
                                });
                        // Kept in the field so the delete task's onPostExecute can dismiss it.
                        dialog = builder.create();
                        dialog.show();
                        // Returning true consumes the long press, so the item click does not also
                        // load the URL.
                        return  true;
                    }
                });

            }catch(JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Saves ur_name and ur_url for the account; the reply is not used.
     */
    public class MyAsyncTask1 extends AsyncTask<String, Integer, String>{

	@Override
	protected void onPreExecute() {
		super.onPreExecute();	
	}

	@Override
	protected String doInBackground(final String... params) {

		
		BasicHttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, 20000);
		HttpConnectionParams.setSoTimeout(httpParameters, 20000);
		HttpPost httpRequest = new HttpPost("https://www.vendor-host.example/00APP/app-service/app/savefavorurl.asp");
		List<NameValuePair> params1 = new ArrayList<NameValuePair>();
		params1.add(new BasicNameValuePair("Email", settings.getString("acc_str","")));

		params1.add(new BasicNameValuePair("ur_name", ur_name));
		params1.add(new BasicNameValuePair("ur_url", ur_url));

		String result = "";
		try {
			httpRequest.setEntity(new UrlEncodedFormEntity(params1, "UTF-8"));
			DefaultHttpClient defaultHttpClient = new DefaultHttpClient(httpParameters);
			HttpResponse httpResponse = defaultHttpClient.execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				//傳值成功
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

    Adapter_media_favorite adapter;

}
