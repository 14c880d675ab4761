/*
 * Requests the map list from a second endpoint using the same email, language, unit flags and map
 * kind as the default map request. It logs the parameters before sending and parses the JSON array
 * into seven-entry rows. getJsonContent stores the map kind in a field that the parser copies into
 * each row, so calling the parser first puts null in that slot.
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

public class GetgetIRowerDefaultmapsDAO {
    /**
     * Written by getJsonContent and read by getNewsListFromJson, which places it at index 5 of
     * every row.
     */
    String mapkind;

    public String getJsonContent(Context context,String tmapkind) {
        mapkind=tmapkind;
        String result = "";
        SharedPreferences settings = context.getSharedPreferences("Fit_HI_WAY", 0);
        int mpUnit1=settings.getInt("view_km", 0);
        int mpUnit2=settings.getInt("view_cal", 0);
        // A nonzero stored value is sent as "1", and zero or a missing key is sent as "". For
        // example, view_km=1 and view_cal=0 send mpUnit="1" and mpUnit2="".
        String mpUnit="";if(mpUnit1!=0){mpUnit="1";}
        String mpUnit3="";if(mpUnit2!=0){mpUnit3="1";}



        BasicHttpParams httpParameters = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParameters, 20000);
        HttpConnectionParams.setSoTimeout(httpParameters, 20000);
        HttpPost httpRequest = new HttpPost("https://www.app-service.example/00APP/app/getmaps2.asp");
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("Email", settings.getString("acc_str", "")));
        params.add(new BasicNameValuePair("Lang", Locale.getDefault().getLanguage()));
        params.add(new BasicNameValuePair("mpUnit", mpUnit));
        params.add(new BasicNameValuePair("mpUnit2", mpUnit3));
        params.add(new BasicNameValuePair("mapkind", tmapkind));
        // The full parameter list, email included, goes to the error log before the request is
        // made.
        Log.e("地圖模式－官方預設", ""+params);
        DefaultHttpClient httpclient = new DefaultHttpClient(httpParameters);
        try {
            httpRequest.setEntity(new UrlEncodedFormEntity(params,"UTF-8"));
            HttpResponse httpResponse = httpclient.execute(httpRequest);
            // Only a 200 status stores the body. Other statuses return "", and an exception
            // returns "x".
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                result = EntityUtils.toString(httpResponse.getEntity());
            }
        } catch (Exception e) {
            Bluebit.writeToFile(e.toString(), null);
            result="x";
        } finally {
            // Runs in finally, so the connection manager is shut down on every path after the
            // client exists.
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
                String mpsid=jsonObject.getString("mpsid");
                String mpsSubject=jsonObject.getString("mpsSubject");
                String mpsDG=jsonObject.getString("mpsDG");
                String mpsKM=jsonObject.getString("mpsKM");
                String offical_maps=jsonObject.getString("offical_maps");
                String mpsPic=jsonObject.getString("mpsPic");

                // Rows are read by position: id, subject, DG, KM, offical_maps, map kind, picture.
                // The layout matches the rows built by GetgetDefaultmapsDAO.
                ArrayList<String> aa = new ArrayList<String>();
                aa.add(mpsid);
                aa.add(mpsSubject);
                aa.add(mpsDG);
                aa.add(mpsKM);
                aa.add(offical_maps);
                aa.add(mapkind);
                aa.add(mpsPic);
                alnE.add(aa);
            }

        } catch (JSONException e) {
            Bluebit.writeToFile(e.toString(), null);
        }
        return alnE;
    }
}
