/*
 * Loads the official fitness targets for the account. getJsonContent sends the email, language and
 * the km/cal unit flags from preferences to the server as a blocking form POST. It returns the
 * body, "" on a non-200 status or "x" on any exception. getNewsListFromJson turns each element of
 * the returned array into a row of four strings.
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

public class GetTargetDAO {
	
	public String getJsonContent(Context context) {

		SharedPreferences settings = context.getSharedPreferences(
				"Fit_HI_WAY", 0);

		//使用到的公英制 cal以及km
		int unit = settings.getInt("view_km",0);
		String mpUnit="";
		// A stored 0 or a missing key sends an empty flag, any other value sends "1"; mpUnit2
		// follows view_cal the same way.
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

		BasicHttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, 20000);
		// A connect or read that takes longer than 20 seconds throws, giving the "x" result.
		HttpConnectionParams.setSoTimeout(httpParameters, 20000);
		//json資料源
		HttpPost httpRequest = new HttpPost("https://app.fitness.example/app/getfitnessoffical.asp");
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
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				strResult = EntityUtils.toString(httpResponse.getEntity());
			}
		} catch (Exception e) {
			Bluebit.writeToFile(e.toString(), null);

			// "x" marks a failed request, unlike "" for a status other than 200.
			strResult="x";
		} finally {
			httpClient.getConnectionManager().shutdown();
		}



		return strResult;
	}
	
	public ArrayList<ArrayList<String>> getNewsListFromJson(String jsonContent) {
		ArrayList<ArrayList<String>> newsList = new ArrayList<ArrayList<String>>();

		try {
			// "x" or "" gives a logged JSONException and an empty list.
			JSONArray jsonArray = new JSONArray(jsonContent);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);

					//json資料源 編號-->名字-->值-->建議
					String fnid = jsonObject.getString("fnid");
					String fnName=jsonObject.getString("fnName");
					String fnValue=jsonObject.getString("fnValue");
					// The empty starting value never survives: a missing offical_fit throws
					// JSONException like the other keys and ends the loop, keeping the earlier
					// rows.
					String offical_fit="";
					offical_fit=jsonObject.getString("offical_fit");



					// Row positions are fixed: 0 fnid, 1 fnName, 2 fnValue, 3 offical_fit.
					ArrayList<String> row = new ArrayList<String>();
					row.add(fnid);
					row.add(fnName);  
					row.add(fnValue);
					row.add(offical_fit);
					newsList.add(row);


				} // end for

		} catch (JSONException e) {
			Bluebit.writeToFile(e.toString(), null);
		}
		return newsList;
	}
}
