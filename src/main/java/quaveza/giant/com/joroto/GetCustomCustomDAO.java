/*
 * Fetches the user's own defined workouts from the server and turns them into rows of strings.
 * getJsonContent sends a blocking form POST with the account email, device language and two unit
 * flags from preferences. It returns the body, "" on a non-200 status or "x" on any exception. A
 * caller passes that text to getNewsListFromJson, which gives one ten-string row per array
 * element.
 */
package quaveza.giant.com.joroto;

import android.content.Context;
import android.content.SharedPreferences;

import com.issc.Bluebit;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCustomCustomDAO {

	public String getJsonContent(Context context) {

		SharedPreferences settings = context.getSharedPreferences(
				"Fit_HI_WAY", 0);



		// view_km of 0, which is also the value when the key is missing, sends an empty mpUnit;
		// any other value sends "1". view_cal sets mpUnit2 the same way.
		int unit = settings.getInt("view_km",0);
		String mpUnit="";
		if(unit==0)
			mpUnit="";
		else
			mpUnit="1";


		int unit_cal = settings.getInt("view_cal",0);
		String mpUnit2="";
		if(unit_cal==0)
			mpUnit2="";
		else
			mpUnit2="1";
		// 建立 Apache Http Request Object
		BasicHttpParams httpParameters = new BasicHttpParams();
		// Connect and read each time out after 20 seconds, which shows up as the "x" result.
		HttpConnectionParams.setConnectionTimeout(httpParameters, 20000);
		HttpConnectionParams.setSoTimeout(httpParameters, 20000); 
		HttpPost httpRequest = new HttpPost("https://app.fitness.example/app/getdefineworkuser.asp");
		// 設定傳遞的參數
		List <NameValuePair> params = new ArrayList <NameValuePair>();

		// Email comes from the acc_str preference and is empty if it was never stored.
		params.add(new BasicNameValuePair("Email",settings.getString("acc_str", "")));
		params.add(new BasicNameValuePair("Lang",Locale.getDefault().getLanguage()));
		params.add(new BasicNameValuePair("mpUnit", mpUnit));
		params.add(new BasicNameValuePair("mpUnit2", mpUnit2));
		String strResult = "";
		
		
		HttpClient httpClient = new DefaultHttpClient(httpParameters);
		try {
			httpRequest.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			HttpResponse httpResponse = httpClient.execute(httpRequest);

			// 取得回應字串
			if (httpResponse.getStatusLine().getStatusCode() == 200)
				strResult = EntityUtils.toString(httpResponse.getEntity());

		} catch (Exception e) {
			Bluebit.writeToFile(e.toString(),null);
			
			// "x" marks a failed request, while a non-200 status leaves "", so a caller can tell
			// the two apart.
			strResult="x";
		} finally {
			// Releases the client's connections on success and on failure.
			httpClient.getConnectionManager().shutdown();
		}

		return strResult;
	}
	
	public ArrayList<ArrayList<String>> getNewsListFromJson(String jsonContent)
	{
		ArrayList<ArrayList<String>> newsList = new ArrayList<ArrayList<String>>();
		
		try {
			// Neither "x" nor "" is a JSON array, so both give a logged JSONException and an empty
			// list.
			JSONArray jsonArray = new JSONArray(jsonContent);
			// A missing key in any element ends the loop there; rows added before it are kept.
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				
				String dfwid=jsonObject.getString("dfwid");		
				String dfwSubject=jsonObject.getString("dfwSubject");
				String dfwSubTitle=jsonObject.getString("dfwSubTitle");

				String dfwMIN=jsonObject.getString("dfwMIN");
				String dfwCal=jsonObject.getString("dfwCal");
				String dfwHR=jsonObject.getString("dfwHR");
				String dfwWT=jsonObject.getString("dfwWT");
				String dfwKM=jsonObject.getString("dfwKM");
				String dfwDG=jsonObject.getString("dfwDG");
				String dfwLV=jsonObject.getString("dfwLV");

				// Callers read rows by position: 0 dfwid, 1 dfwSubject, 2 dfwSubTitle, 3 dfwMIN, 4
				// dfwCal, 5 dfwHR, 6 dfwWT, 7 dfwKM, 8 dfwDG, 9 dfwLV.
				ArrayList<String> row = new ArrayList<String>();
				row.add(dfwid);
				row.add(dfwSubject);
				row.add(dfwSubTitle);
				row.add(dfwMIN);
				row.add(dfwCal);
				row.add(dfwHR);
				row.add(dfwWT);
				row.add(dfwKM);
				row.add(dfwDG);
				row.add(dfwLV);
				
				newsList.add(row);
				
			}// end for
			
		} catch (JSONException e) {
			Bluebit.writeToFile(e.toString(),null);
		}
		return newsList;
	}
}
