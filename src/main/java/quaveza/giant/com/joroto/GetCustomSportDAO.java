/*
 * Fetches the official defined workouts from the server and flattens them into one list of
 * strings. getJsonContent sends the account email, language and the two unit flags from
 * preferences as a blocking form POST. It returns the body, "" on a non-200 status or "x" on any
 * exception. getNewsListFromJson then reads three fields from each element of the returned array.
 */
package quaveza.giant.com.joroto;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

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

public class GetCustomSportDAO {
	
	public String getJsonContent(Context context) {

		SharedPreferences settings = context.getSharedPreferences(
				"Fit_HI_WAY", 0);




		// A stored 0 or a missing key sends an empty mpUnit, and any other value sends "1";
		// view_cal sets mpUnit2 the same way.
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
		HttpConnectionParams.setConnectionTimeout(httpParameters, 20000);
		HttpConnectionParams.setSoTimeout(httpParameters, 20000); 

		HttpPost httpRequest = new HttpPost("https://app.fitness.example/app/getdefineworkoffical.asp");
		// 設定傳遞的參數
		List <NameValuePair> params = new ArrayList <NameValuePair>();

		params.add(new BasicNameValuePair("Email",settings.getString("acc_str", "")));
		params.add(new BasicNameValuePair("Lang", Locale.getDefault().getLanguage()));
		params.add(new BasicNameValuePair("mpUnit", mpUnit));
		params.add(new BasicNameValuePair("mpUnit2", mpUnit2));
		String strResult = "";
		
		
		HttpClient httpClient = new DefaultHttpClient(httpParameters);
		try {
			httpRequest.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			HttpResponse httpResponse = httpClient.execute(httpRequest);

			// 取得回應字串
			if (httpResponse.getStatusLine().getStatusCode() == 200){
				strResult = EntityUtils.toString(httpResponse.getEntity());
				// Writes the whole body to the log at error level on each successful fetch.
				Log.e("自訂模組－運動模式", strResult);
			}

		} catch (Exception e) {
			Bluebit.writeToFile(e.toString(),null);
			
			// "x" means the request failed, while "" means the server answered with a status other
			// than 200.
			strResult="x";
		} finally {
			httpClient.getConnectionManager().shutdown();
		}


		
		return strResult;
	}
	
	public ArrayList<String> getNewsListFromJson(String jsonContent)
	{
		ArrayList<String> newsList = new ArrayList<String>();
		
		try {
			// "x" or "" fails to parse, so the method logs a JSONException and returns an empty
			// list.
			JSONArray jsonArray = new JSONArray(jsonContent);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				String offical_def=jsonObject.getString("offical_def");
				String dfwid=jsonObject.getString("dfwid");	
				String dfwSubject=jsonObject.getString("dfwSubject");	
				
				// Element i takes indices 3i to 3i+2, for example the second element at 3, 4 and
				// 5. All three keys are read before adding, so a missing key adds nothing for that
				// element and the size stays a multiple of three.
				newsList.add(offical_def); 
				newsList.add(dfwid);
				newsList.add(dfwSubject);
			}// end for
			
		} catch (JSONException e) {
			Bluebit.writeToFile(e.toString(),null);
		}
		return newsList;
	}
}
