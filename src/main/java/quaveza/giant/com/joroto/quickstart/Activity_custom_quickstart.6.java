package quaveza.giant.com.joroto.quickstart;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.hardware.SensorEventListener;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;
import quaveza.giant.com.joroto.Adapter_media_favorite;
import quaveza.giant.com.joroto.BThrc.BleService;
import quaveza.giant.com.joroto.BThrc.adapters.BleServicesAdapter;
import quaveza.giant.com.joroto.BThrc.sensor.BleHeartRateSensor;
import quaveza.giant.com.joroto.BThrc.sensor.BleSensor;
import quaveza.giant.com.joroto.BThrc.sensor.BleSensors;
import quaveza.giant.com.joroto.R;

import com.api.ADSpinningBikeActionListener;
import com.cynovia.cyapi.ADiRunningFunction;
import com.issc.Bluebit;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Handles the safety-key warning dialog, Bluetooth heart-rate sensor setup, the favorite-URL
// list and its HTTP requests, and the timer tasks that refresh the UI.
public class Activity_custom_quickstart extends Activity implements ADSpinningBikeActionListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener,
		SensorEventListener {

	private BleService bleService;
	private BleSensor<?> heartRateSensor;

	WebView webView2;

	SharedPreferences settings;

	Handler mHandler ;
	Toast toast ;
	private ImageView start;
	
	String ur_name;
	String ur_url;
	String urid;

	ADiRunningFunction mFuctionHandler = null;
	boolean bExceptions = false;
	Dialog mSafeKeyDialog = null;
	Timer mSafeKeyTimer = new Timer();

	private void showSafeKeyErrorDialog()
	{
		if( mSafeKeyDialog == null )
		{
			bExceptions = true;
			mFuctionHandler.stopCheckSportData();
			System.gc();

			mSafeKeyDialog = new Dialog(Activity_custom_quickstart.this);
			mSafeKeyDialog.setContentView(R.layout.layout_hr_warning_dialog);
			ImageView anime_view = (ImageView) mSafeKeyDialog.findViewById(R.id.imageViewinclineaaa);
			mSafeKeyDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
			mSafeKeyDialog.getWindow().setGravity(Gravity.CENTER);
			mSafeKeyDialog.show();
			anime_view.setBackgroundResource(R.drawable.safekey_warning_anime);
			final AnimationDrawable frameAnimation = (AnimationDrawable) anime_view.getBackground();
			frameAnimation.start();
		}
		if( mSafeKeyTimer != null )
		{
			mSafeKeyTimer.cancel();
		}
		mSafeKeyTimer = new Timer();
		mSafeKeyTimer.schedule(new TimerTask()
		{
			public void run()
			{
				if( mSafeKeyDialog != null )
				{
					mSafeKeyDialog.dismiss();
					mSafeKeyDialog = null;
				}
				// 恢復CheckSportData
				mFuctionHandler.checkSportDataLoadStatus( (byte) 2 );
			}
		} , 3000);
	}

	Adapter_media_favorite adapter;
	RelativeLayout favorite;
	ListView listView;
	AlertDialog dialog;

	private void showTextToast( String s )
	{
	if(toast == null)
	{
		toast = Toast.makeText(getApplicationContext(), s, Toast.LENGTH_SHORT);
	}else{
		toast.setText(s);
		 }
			toast.show();
	}

	@Override
	protected void onStop() {
		mHandler.removeCallbacks(runnable);
		super.onStop();
	}

	private void updateConnectionState(final int resourceId) {
	    runOnUiThread(new Runnable() {
	        @Override
	        public void run() {
				
	        }
	    });
	}
	
	String btHrcValue = "0";
	private void displayData(String uuid, String data) {
	    if (data != null) {
	        // a heart rate measurement updates btHrcValue, anything else resets it
    		if( uuid.equals(BleHeartRateSensor.getServiceUUIDString()) ) {
    			btHrcValue = data;
    		} else {
    			btHrcValue = "0";
    		}
	    }
	}

	private boolean enableHeartRateSensor() {
		BluetoothGattCharacteristic characteristic = null;
		if (gattServiceAdapter != null) {
			characteristic = gattServiceAdapter.getHeartRateCharacteristic();
			BleSensor<?> sensor = BleSensors.getSensor(characteristic.getService().getUuid().toString());
			if (heartRateSensor != null)
				bleService.enableSensor(heartRateSensor, false);
			if (sensor == null) {
				bleService.readCharacteristic(characteristic);
				return true;
			}
			else if (sensor == heartRateSensor) {
				return true;
			}
			else {
				heartRateSensor = sensor;
				bleService.enableSensor(heartRateSensor, true);
				return true;
			}
		}
		return false;
	}
	
	private BleServicesAdapter gattServiceAdapter;
	private void displayGattServices(List<BluetoothGattService> gattServices) {
		if (gattServices != null) {
			gattServiceAdapter = new BleServicesAdapter(this, gattServices);
		}
	}
	
	private static IntentFilter makeGattUpdateIntentFilter() {
	    final IntentFilter intentFilter = new IntentFilter();
	    intentFilter.addAction(BleService.ACTION_GATT_CONNECTED);
	    intentFilter.addAction(BleService.ACTION_GATT_DISCONNECTED);
	    intentFilter.addAction(BleService.ACTION_GATT_SERVICES_DISCOVERED);
	    intentFilter.addAction(BleService.ACTION_DATA_AVAILABLE);
	    return intentFilter;
	}


	public class MyAsyncTask01 extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {

			SharedPreferences settings = getSharedPreferences("Fit_HI_WAY", 0);
			String getTimeUrl = "https://www.vendor.example/00APP/vendor/app/delfavorurl.asp";
			HttpPost httpRequest = null;
			HttpResponse httpResponse = null;

			String strResult = "";

			HttpParams httpParameters = new BasicHttpParams();//宣告Http連線物件
			HttpConnectionParams.setConnectionTimeout(httpParameters, 20000);
			HttpConnectionParams.setSoTimeout(httpParameters, 20000);
			httpRequest = new HttpPost(getTimeUrl.trim());
			List<NameValuePair> params1 = new ArrayList<NameValuePair>();

			params1.add(new BasicNameValuePair("Email", settings.getString("acc_str", "")));
			params1.add(new BasicNameValuePair("urid", urid));

			try {

				httpRequest.setEntity(new UrlEncodedFormEntity(params1, HTTP.UTF_8));
				DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
				httpResponse = httpClient.execute(httpRequest);
				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					strResult = EntityUtils.toString(httpResponse.getEntity());
				}
			} catch (Exception e) {
				Bluebit.writeToFile(e.toString(),null);
				strResult = "x";
			}


			return strResult;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {

		}

		@Override
		protected void onPostExecute(String b1s) {
			super.onPostExecute(b1s);

			if (!"x".equals(b1s)) {

				dialog.dismiss();
			}

		}
	}

	public class RefreshUITask extends TimerTask {
		@Override
		public void run() {
			runOnUiThread(new Runnable() { // UI thread
				@Override
				public void run() {
		  				refreshUI();
		  			
				}
			});
		}
	}



	public class MyAsyncTask2 extends AsyncTask<String, Integer, String>  {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {

			String getTimeUrl = "https://www.vendor.example/00APP/vendor/app/getfavorurl.asp";
			HttpPost httpRequest=null;
			HttpResponse httpResponse = null;


			String strResult = "";


			HttpParams httpParameters = new BasicHttpParams();//宣告Http連線物件
			HttpConnectionParams.setConnectionTimeout(httpParameters,20000);
			HttpConnectionParams.setSoTimeout(httpParameters,20000);
			httpRequest = new HttpPost(getTimeUrl.trim());
			List<NameValuePair> params1 = new ArrayList<NameValuePair>();
			params1.add(new BasicNameValuePair("Email", settings.getString("acc_str", "")));



			try{
				httpRequest.setEntity(new UrlEncodedFormEntity(params1,HTTP.UTF_8));
				DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
				httpResponse=httpClient.execute(httpRequest);
				if (httpResponse.getStatusLine().getStatusCode() == 200){
					strResult= EntityUtils.toString(httpResponse.getEntity());
				}
			}catch(Exception e){
				Bluebit.writeToFile(e.toString(),null);
				strResult = "x";
			}


			return strResult;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {

		}

		@Override
		protected void onPostExecute(String b1s) {
			super.onPostExecute(b1s);

			final ArrayList<ArrayList<String>> items = new ArrayList<ArrayList<String>>();


			try {

				JSONArray jsonArray = new JSONArray(b1s);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject1 = jsonArray.getJSONObject(i);
					String mpsid = jsonObject1.getString("urid");
					String mpsSubject = jsonObject1.getString("ur_name");
					String mpsKM = jsonObject1.getString("ur_url");

	  			/**
	  			 * 建立個ArrayList，用來保存從伺服器取回的資料
	  			 */
					ArrayList<String> aa = new ArrayList<String>();
					aa.add(mpsid);
					aa.add(mpsSubject);
					aa.add(mpsKM);


					items.add(aa);
				}
				favorite.setVisibility(View.VISIBLE);
				favorite.setOnTouchListener(downtsp);
				favorite.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						favorite.setVisibility(View.GONE);
					}
				});

				adapter = new Adapter_media_favorite(Activity_custom_quickstart.this,items);
				listView.setAdapter(adapter);
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						webView2.loadUrl(items.get(position).get(2));
						favorite.setVisibility(View.GONE);

					}
				});

				listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

						urid = items.get(position).get(0);
						AlertDialog.Builder builder = new AlertDialog.Builder(Activity_custom_quickstart.this);
						builder.setMessage(getString(R.string.AlertIsdel))
								.setPositiveButton(getString(R.string.AlertYES),
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												ayt01 = new MyAsyncTask01();
												ayt01.execute();
											}

										}).setNegativeButton(getString(R.string.AlertNO), new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
						dialog = builder.create();
						//利用show()函式，來顯示已建立好的AlertDialog
						dialog.show();


						return true;
					}
				});


			} catch (JSONException e) {
				Bluebit.writeToFile(e.toString(),null);
			}
		}
	}

	public class RefreshUI extends TimerTask {
		@Override
		public void run() {
			runOnUiThread(new Runnable() { // UI thread
			@Override
			public void run() {
				UpdateUI();			
			}
		});
		}
	}

public class MyAsyncTask extends AsyncTask<String, Integer, String>  {
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(String... params) {

		String getTimeUrl = "https://www.vendor.example/00APP/vendor/app/savefavorurl.asp";
		HttpPost httpRequest=null;
		HttpResponse httpResponse = null;


		String strResult = "";


		HttpParams httpParameters = new BasicHttpParams();//宣告Http連線物件
		HttpConnectionParams.setConnectionTimeout(httpParameters,20000);
		HttpConnectionParams.setSoTimeout(httpParameters,20000);
		httpRequest = new HttpPost(getTimeUrl.trim());
		List<NameValuePair> params1 = new ArrayList<NameValuePair>();
		params1.add(new BasicNameValuePair("Email", settings.getString("acc_str", "")));
		params1.add(new BasicNameValuePair("ur_name", ur_name));
		params1.add(new BasicNameValuePair("ur_url", ur_url));


		try{
			httpRequest.setEntity(new UrlEncodedFormEntity(params1,HTTP.UTF_8));
			DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
			httpResponse=httpClient.execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == 200){
				strResult= EntityUtils.toString(httpResponse.getEntity());
			}
		}catch(Exception e){
			Bluebit.writeToFile(e.toString(),null);
			strResult = "x";
		}


		return strResult;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {

	}

	@Override
	protected void onPostExecute(String b1s) {
		super.onPostExecute(b1s);

	}
}

	MyAsyncTask01 ayt01;
}
