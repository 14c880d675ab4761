/*
 * Posts the account email and device language to a Garmin-maps endpoint and returns the raw
 * response body. It then parses that body into three-entry rows. The request parameters, and the
 * body of a 200 response, are both written to the error log under the same tag. The two methods
 * share no state apart from the response string the caller passes from one to the other.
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

public class GetgetGarminmapsDAO {
    String mapkind;
    public String getJsonContent(Context context) {
        mapkind=mapkind;
        String result = "";
        SharedPreferences settings = context.getSharedPreferences("Fit_HI_WAY", 0);

        BasicHttpParams httpParameters = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParameters, 20000);
        HttpConnectionParams.setSoTimeout(httpParameters, 20000);
        HttpPost httpRequest = new HttpPost("https://www.app-service.example/00APP/app/getgarminmaps.asp");
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("Email", settings.getString("acc_str", "")));
        params.add(new BasicNameValuePair("Lang", Locale.getDefault().getLanguage()));

        // The parameter list, including the email value, is printed with the error log level
        // before the request is sent.
        Log.e("地圖模式－官方預設", ""+params);
        DefaultHttpClient httpclient = new DefaultHttpClient(httpParameters);
        try {
            httpRequest.setEntity(new UrlEncodedFormEntity(params,"UTF-8"));
            HttpResponse httpResponse = httpclient.execute(httpRequest);
            // Only a 200 reply fills result. Otherwise it stays "", and an exception sets it to
            // "x". Neither of those parses as a JSON array.
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                result = EntityUtils.toString(httpResponse.getEntity());
                Log.e("地圖模式－官方預設", result);
            }
        } catch (Exception e) {
            Bluebit.writeToFile(e.toString(), null);
            result="x";
        } finally {
            httpclient.getConnectionManager().shutdown();
        }
        return result;
    }

    public ArrayList<ArrayList<String>> getNewsListFromJson(String result) {
        ArrayList<ArrayList<String>> alnE = new ArrayList<ArrayList<String>>();
        try {
            JSONArray jsonArray = new JSONArray(result);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // The values come from the keys id, sport and startTime, whatever the local names
                // say. Each row is ordered id, sport, startTime.
                String mpsid=jsonObject.getString("id");
                String mpsSubject=jsonObject.getString("sport");
                String mpsDG=jsonObject.getString("startTime");
                ArrayList<String> aa = new ArrayList<String>();
                aa.add(mpsid);
                aa.add(mpsSubject);
                aa.add(mpsDG);
                alnE.add(aa);
            }

        } catch (JSONException e) {
            Bluebit.writeToFile(e.toString(), null);
        }
        return alnE;
    }
}
