/*
 * Turns each incoming push intent into a system notification. onHandleIntent reads the intent
 * extras as JSON text, takes the message string from the first element and passes it to
 * sendNotification. sendNotification parses that string as a JSON object and builds a notification
 * that opens MotionPlanningActivity with the url, title and content. It skips all of this when the
 * view_notifi preference is 1. For Type "1", getBitmapFromURL downloads a large picture on the
 * worker thread before the notification is posted.
 */
package quaveza.giant.com.joroto;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.issc.Bluebit;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class GcmIntentService extends IntentService {

	public static final int NOTIFICATION_ID = 1;

	public GcmIntentService() {
		// This string becomes the name of the IntentService worker thread.
		super("YOUR_GCM_SENDER_ID");
	}

	@Override
	protected void onHandleIntent(Intent intent) {

		// Expects extras to exist; getExtras returns null for an intent without any, and isEmpty
		// would then throw NullPointerException.
		Bundle extras = intent.getExtras();

		if (!extras.isEmpty()) {

			try {

				// Parses Bundle.toString text with every "Bundle" removed and expects a JSON array
				// whose element 0 is an object with message. Other shapes throw JSONException,
				// which is logged, or ClassCastException, which this catch does not handle.
				String jsonString = extras.toString();
				jsonString = jsonString.replaceAll("Bundle", "");
				JSONTokener jsonTokener = new JSONTokener(jsonString);
				JSONArray jsonArray = (JSONArray) jsonTokener.nextValue();
				JSONObject jsonObject = (JSONObject) jsonArray.get(0);
				String message = jsonObject.getString("message");
				sendNotification(message);

			} catch (JSONException e) {
				Bluebit.writeToFile(e.toString(),null);
			}
		}
	}

	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void sendNotification(String msg) {

		SharedPreferences settings = getSharedPreferences("Fit_HI_WAY", 0);

		// A missing key reads as 0, so notifications show unless the value is exactly 1.
		int view_notifi = settings.getInt("view_notifi",0);

		if (view_notifi == 1) {
		} else {
			try {
				JSONObject jsonObject = new JSONObject(msg);

				// All six keys must be present; any missing one throws JSONException and nothing
				// is posted.
				String type = jsonObject.getString("Type");
				String title = jsonObject.getString("Title");
				String url = jsonObject.getString("Url");
				String BigImage = jsonObject.getString("BigImage");
				String Content = jsonObject.getString("Content");
				String Subject = jsonObject.getString("Subject");


				Intent intent = new Intent(this, MotionPlanningActivity.class);
				intent.putExtra("url", url);
				intent.putExtra("title", title);
				intent.putExtra("Content", Content);


				// Request code 0 with FLAG_UPDATE_CURRENT makes each new notification overwrite
				// the extras of the previous pending intent.
				PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
						intent, PendingIntent.FLAG_UPDATE_CURRENT);

				NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
						this);

				mBuilder.setTicker(this.getString(R.string.app_name) +"-"+ title);

				mBuilder.setContentTitle(Subject);
				mBuilder.setContentText(Content);
 
				mBuilder.setSmallIcon(R.mipmap.logo_03);

				// Type "1" adds the big picture; "0" and any other value give the plain text
				// notification.
				if ("0".equals(type)) {

				} else if ("1".equals(type)) {

					NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
					// A failed download gives a null bitmap, which is still passed to the style.
					bigPictureStyle.bigPicture(getBitmapFromURL(BigImage));
					mBuilder.setStyle(bigPictureStyle);
				}

				mBuilder.setAutoCancel(true);
				mBuilder.setContentIntent(contentIntent);

				NotificationManager mNotificationManager = (NotificationManager) this
						.getSystemService(Context.NOTIFICATION_SERVICE);
				// The fixed id 1 makes each message replace the notification already on screen.
				mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());

			} catch (JSONException e) {
				Bluebit.writeToFile(e.toString(),null);
			}
		}
	}

	/**
	 * Returns the decoded image, or null when the URL is malformed, the connection fails or the
	 * data cannot be decoded. IOExceptions are logged, and the connection is disconnected on every
	 * path.
	 */
	public static Bitmap getBitmapFromURL(String src) {

		Bitmap myBitmap = null;
		HttpURLConnection connection = null;

		try {
			URL url = new URL(src);
			connection = (HttpURLConnection) url
					.openConnection();
			connection.setDoInput(true);
			connection.connect();
			InputStream input = connection.getInputStream();

			try {
				myBitmap = BitmapFactory.decodeStream(input);
			} finally {
				input.close();
			}

		} catch (IOException e) {
			Bluebit.writeToFile(e.toString(),null);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}

		return myBitmap;

	}

}
