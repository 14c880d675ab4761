/*
 * Loads the news list for the signed-in account. getJsonContent sends the email, device language,
 * clientid and meterid from preferences as a blocking form POST. It returns the body, "" on a
 * non-200 status or "x" on any exception. getNewsListFromJson turns each element of the returned
 * array into a NewsElements object.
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

public class GetNewsDAO {

	public String getJsonContent(Context context) {

		SharedPreferences settings = context.getSharedPreferences(
				"Fit_HI_WAY", 0);

		//網路連線類別
		BasicHttpParams httpParameters = new BasicHttpParams();
		//逾時時間
		HttpConnectionParams.setConnectionTimeout(httpParameters, 20000);
		// Both the connect and read timeouts are 20 seconds; a timeout ends in the "x" result.
		HttpConnectionParams.setSoTimeout(httpParameters, 20000);
		//指定連線的URL
		HttpPost httpRequest = new HttpPost("https://app.fitness.example/app/NewsList.asp");
		//傳遞的參數
		List <NameValuePair> params = new ArrayList <NameValuePair>();
		//註冊帳號
		params.add(new BasicNameValuePair("Email", settings.getString("acc_str", "")));
		//使用到的語言
		params.add(new BasicNameValuePair("Lang", Locale.getDefault().getLanguage()));
		// clientid and meterid are sent as "00" when they were never stored.
		params.add(new BasicNameValuePair("clientid",
				settings.getString("clientid","00")));
		params.add(new BasicNameValuePair("meterid",
				settings.getString("meterid","00")));
		String strResult = "";
		HttpClient httpClient = new DefaultHttpClient(httpParameters);
		try {
			//HTTP請求的Http實體
			httpRequest.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			//建立HTTP連線
			//執行連線
			HttpResponse httpResponse = httpClient.execute(httpRequest);

			// 取得回應字串
			if (httpResponse.getStatusLine().getStatusCode() == 200){
				strResult = EntityUtils.toString(httpResponse.getEntity());
			}

		} catch (Exception e) {
			Bluebit.writeToFile(e.toString(),null);

			// A caller can tell a failed request ("x") from a non-200 reply ("").
			strResult="x";
		} finally {
			httpClient.getConnectionManager().shutdown();
		}

		
		return strResult;
	}
	
	public ArrayList<NewsElements> getNewsListFromJson(String jsonContent)
	{
		//顯示新聞列表的集合
		ArrayList<NewsElements> newsList = new ArrayList<NewsElements>();

		try { //取得子集合
			// "x" and "" are not JSON arrays, so both give a logged JSONException and an empty
			// list.
			JSONArray jsonArray = new JSONArray(jsonContent);
			//利用for迴圈執行拆分值
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);

				// All six keys are read before the object is built. A missing one stops the loop,
				// dropping that element and the rest while keeping earlier items.
				String NwID = jsonObject.getString("NwID");
				String NDate = jsonObject.getString("NDate");
				String Subject = jsonObject.getString("Subject");
				String SubTitle = jsonObject.getString("SubTitle");
				String PicName = jsonObject.getString("PicName");
				String NewsURL = jsonObject.getString("NewsURL");
				
				NewsElements news = new NewsElements(NwID,
						NDate, Subject, SubTitle, PicName,NewsURL);
				
				newsList.add(news);
			}// end for
			
		} catch (JSONException e) {
			Bluebit.writeToFile(e.toString(),null);
		}
		return newsList;
	}
	
}
