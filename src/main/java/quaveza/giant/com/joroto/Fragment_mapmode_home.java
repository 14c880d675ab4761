/*
 * A home screen fragment offering three map modes: international, china and a Garmin recording
 * mode that the server must first authorize. The two plain modes launch Activity_mapmode_china
 * directly with a "mode" extra, but only while ADApplication.connectflag is set. The Garmin entry
 * first posts the stored account to a web service on an AsyncTask, then either launches the same
 * activity in garmin mode, shows the server's message, or opens the binding page. A long press on
 * the Garmin entry asks for confirmation and posts a delete request keyed by an MD5 hash of the
 * account. The shared progressBar is shown before each request and dismissed in its onPostExecute.
 */
package quaveza.giant.com.joroto;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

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
import org.json.JSONObject;

public class Fragment_mapmode_home extends Fragment {
    private RelativeLayout international,china,garmin;
    TextView tv1,tv2,tv3,tv4;
    /**
     * Shared by the Garmin check and the unbind request; each start replaces it, and onPostExecute
     * dismisses whichever instance is current at that moment.
     */
    ProgressDialog progressBar;
    /**
     * Holds the account string under "acc_str" and the "Garmin_Mode" flag that each entry writes
     * before launching the map activity.
     */
    SharedPreferences settings;

    public Fragment_mapmode_home() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Looks the title up on the host activity's toolbar, so that activity must contain
        // R.id.toolbar with a R.id.maintitle child.
        Toolbar mtoolbarview = (Toolbar) getActivity().findViewById(R.id.toolbar);
        TextView mtitle = (TextView) mtoolbarview.findViewById(R.id.maintitle);
        mtitle.setText(R.string.title_txt2);

        View v = inflater.inflate(R.layout.mapmode_home, container, false);
        // Mode 0 is MODE_PRIVATE.
        settings = getActivity().getSharedPreferences("Fit_HI_WAY" , 0);

        // The flag is set on the activity's window, so it affects the whole activity, not only
        // this fragment's view.
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        tv1 =(TextView)v. findViewById(R.id.tv1);
        tv2 =(TextView)v. findViewById(R.id.tv2);
        tv3 =(TextView)v. findViewById(R.id.tv3);
        tv4 =(TextView)v. findViewById(R.id.tv4);

        // All four text views are disabled.
        tv1.setEnabled(false);
        tv2.setEnabled(false);
        tv3.setEnabled(false);
        tv4.setEnabled(false);

        // 開啟國際交通圖
        international = (RelativeLayout)v.findViewById(R.id.international);
        // 開啟我要上台灣馬卡
        china = (RelativeLayout)v.findViewById(R.id.china);
        // 開啟 GARMIN 錄製
        garmin = (RelativeLayout)v.findViewById(R.id.garmin);

        // When metertype is 3 the Garmin entry is gone, so its click and long-click listeners can
        // never fire.
        if(MainActivity.metertype==3){
            garmin.setVisibility(View.GONE);
        }
        //提供點選產生效果
        international.setOnTouchListener(downtsp);
        international.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                // Garmin_Mode is committed synchronously as false before the activity is started.
                if(ADApplication.connectflag) {
                    settings.edit().putBoolean("Garmin_Mode", false).commit();
                    Intent it = new Intent(getActivity(), Activity_mapmode_china.class);
                    // The same activity class serves all three entries; only this extra differs.
                    it.putExtra("mode" , "international");
                    startActivity(it);
                }else{
                    Toast.makeText(getActivity(), "請先連接裝置", Toast.LENGTH_LONG).show();
                }
            }
        });

        // 開啟我要上台灣馬卡
        china.setOnTouchListener(downtsp);
        china.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                if(ADApplication.connectflag) {
                    settings.edit().putBoolean("Garmin_Mode", false).commit();
                    Intent it = new Intent(getActivity(), Activity_mapmode_china.class);
                    it.putExtra("mode" , "china");
                    startActivity(it);
                }else{
                    Toast.makeText(getActivity(), "請先連接裝置", Toast.LENGTH_LONG).show();
                }
            }
        });

        //開啟 GARMIN 錄製
        garmin.setOnTouchListener(downtsp);
        garmin.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                // The progress dialog is shown before verificationGarmin starts, and its
                // onPostExecute dismisses it.
                if(ADApplication.connectflag){
                    //執行確認是否有Garmin連結綁定
                    progressBar=new ProgressDialog(getActivity());
                    progressBar.setCancelable(true);
                    progressBar.setProgressStyle(progressBar.STYLE_SPINNER);
                    progressBar.setMessage("Loading....");
                    progressBar.show();
                    verificationGarmin();
                }else{
                    Toast.makeText(getActivity(), "請先連接裝置", Toast.LENGTH_LONG).show();
                }
            }
        });

        //長按 GARMIN 時詢問並執行解除綁定
        garmin.setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View v) {
                // Unlike the short click, unbinding does not check connectflag.
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage("是否解除Garmin綁定?")
                        .setPositiveButton("是", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //執行解除Garmin綁定
                                progressBar=new ProgressDialog(getActivity());
                                progressBar.setCancelable(true);
                                progressBar.setProgressStyle(progressBar.STYLE_SPINNER);
                                progressBar.setMessage("Loading....");
                                progressBar.show();
                                delGarmin();
                            }
                        })
                        .setNegativeButton("否", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                AlertDialog logout_dialog = builder.create();
                logout_dialog.show();
                // Returning true consumes the long press, so the normal click does not also fire.
                return true;
            }
        });


        return v;
    }


    /**
     * 解除GarminKey綁定
     */
    private void delGarmin(){
        new AsyncTask<Void, Void, String>(){
            @Override
            protected String doInBackground(Void... params) {
                String  result = "";
                // 15 seconds is used for both the connection timeout and the socket read timeout.
                int      TIMEOUT_MILLISEC = 15000;
                BasicHttpParams httpParameters = new BasicHttpParams();

                HttpConnectionParams.setConnectionTimeout(httpParameters, TIMEOUT_MILLISEC);
                HttpConnectionParams.setSoTimeout(httpParameters, TIMEOUT_MILLISEC);

                HttpPost httpRequest = new HttpPost("https://oauth.vendor-one.example/garmin_api.php");

                List <NameValuePair> postParams = new ArrayList<NameValuePair>();
                // The key is "Garmin" plus the account, hashed to uppercase hex. With an empty
                // account the input is still "Garmin", so toMD5_32 never returns null here.
                String garminKey = "Garmin" + settings.getString("acc_str","");
                garminKey = toMD5_32(garminKey);
                postParams.add(new BasicNameValuePair("key", garminKey));
                postParams.add(new BasicNameValuePair("act", "del"));

                DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
                try {
                    httpRequest.setEntity(new UrlEncodedFormEntity(postParams, "UTF-8"));
                    HttpResponse httpResponse = httpClient.execute(httpRequest);
                    // Any status other than 200 leaves result as "", so the toast shows empty
                    // text.
                    if(httpResponse.getStatusLine().getStatusCode() == 200) {
                        result = EntityUtils.toString(httpResponse.getEntity());
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                    // On failure the toast shows the exception text after the prefix.
                    result = "解除綁定失敗: " + e.toString();
                } finally {
                    // Runs on success and failure alike, releasing the client's connections.
                    httpClient.getConnectionManager().shutdown();
                }
                return result;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                //關閉提示框
                progressBar.dismiss();
                try {
                    // Any exception from showing the toast is swallowed.
                    Toast.makeText(getActivity(), result, Toast.LENGTH_SHORT).show();
                }catch(Exception e){
                }
            }
        }.execute(null, null, null);
    }

    /**
     * 轉32Bit MD5
     */
    public String toMD5_32(String str) {
        String re_md5 = null;
        // Null or empty input returns null without hashing.
        if(str != null && !str.equals("")) {
            try {
                MessageDigest md = MessageDigest.getInstance("MD5");
                // getBytes() uses the platform default charset, so the hash of non-ASCII accounts
                // depends on it.
                md.update(str.getBytes());
                byte b[] = md.digest();
                // The 16-byte digest becomes 32 hex characters.
                re_md5 = BytesConvertToHexString(b);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }

        }
        return re_md5;
    }
    public String BytesConvertToHexString(byte[] bs) {
        if(bs == null) return null;
        StringBuffer sb = new StringBuffer();
        for (byte b : bs) {
            // b & 0xFF maps the signed byte to 0..255; byte -1 gives "ff", and byte 10 gives "a",
            // which the next check pads to "0a".
            String hex = Integer.toHexString(b & 0xFF);
            if (hex.length() == 1) {
                sb.append("0" + hex);
            } else {
                sb.append(hex);
            }
        }
        // Output is uppercase, e.g. "0A" rather than "0a".
        return sb.toString().toUpperCase();
    }


    //驗證是否有帶入GarminKey
    private void verificationGarmin(){
        new AsyncTask<Void, Void, String>(){
            @Override
            protected String doInBackground(Void... params) {
                String  result = "";
                int      TIMEOUT_MILLISEC = 15000;
                BasicHttpParams httpParameters = new BasicHttpParams();

                HttpConnectionParams.setConnectionTimeout(httpParameters, TIMEOUT_MILLISEC);
                HttpConnectionParams.setSoTimeout(httpParameters, TIMEOUT_MILLISEC);
                HttpPost httpRequest = new HttpPost("https://www.vendor-two.example/00APP/vendor/app/getgarminAuth.asp");

                List <NameValuePair> postParams = new ArrayList<NameValuePair>();
                // The service is queried by the account string under the "Email" field.
                postParams.add(new BasicNameValuePair("Email", settings.getString("acc_str","")));

                DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
                try {
                    httpRequest.setEntity(new UrlEncodedFormEntity(postParams, "UTF-8"));
                    HttpResponse httpResponse = httpClient.execute(httpRequest);
                    if(httpResponse.getStatusLine().getStatusCode() == 200) {
                        result = EntityUtils.toString(httpResponse.getEntity());
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                    // "x", like the "" left by a non-200 status, is not valid JSON. Parsing in
                    // onPostExecute then throws and falls into the failure toast.
                    result = "x";
                } finally {
                    httpClient.getConnectionManager().shutdown();
                }
                return result;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                //關閉提示框
                progressBar.dismiss();
                try {
                    // Expects a JSON array whose first object has a boolean "success" and a string
                    // "message".
                    JSONArray jsonArray = new JSONArray(result);
                    JSONObject jsonObject1 = jsonArray.getJSONObject(0);
                    boolean  b_success = jsonObject1.getBoolean("success");
                    String mesage = jsonObject1.getString("message");
                    // The message is read as a two-character code, one separator character, then
                    // text: "02 bind first" gives code "02" and text "bind first". A message
                    // shorter than three characters makes substring throw, which leads to the
                    // generic failure toast even when success is true.
                    String mesageNum = mesage.substring(0,2); //取前兩碼代碼
                    String mesageTitle = mesage.substring(3); //取第3碼之後的訊息


                    // Only on success is Garmin_Mode stored as true, before launching in garmin
                    // mode.
                    if(b_success){
                            settings.edit().putBoolean("Garmin_Mode", true).commit();
                            Intent it = new Intent(getActivity(), Activity_mapmode_china.class);
                            it.putExtra("mode" , "garmin");
                            startActivity(it);
                    }else{
                        // Code "01" shows the server text and "02" opens the binding page. Any
                        // other code does nothing beyond closing the dialog.
                        if(mesageNum.equals("01")){
                            Toast.makeText(getActivity(), mesageTitle, Toast.LENGTH_SHORT).show();
                        }else if(mesageNum.equals("02")) {
                            // 前往設定Garmin綁定
                            Intent it = new Intent(getActivity(), Activity_AddGarminWeb.class);
                            startActivity(it);
                        }
                    }
                }catch(Exception e){
                    e.printStackTrace();
                    // The failure toast is skipped when the fragment is no longer attached to an
                    // activity.
                    if(getActivity() != null) {
                        Toast.makeText(getActivity(), "Garmin驗證失敗", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }.execute(null, null, null);
    }

    /**
     * Shared by all three entries as press feedback. ACTION_DOWN dims the view to half opacity,
     * and every other action, including move and cancel, restores full opacity. Returning false
     * lets the click and long-click listeners still receive the events.
     */
    View.OnTouchListener downtsp = new View.OnTouchListener(){
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if(event.getAction()==MotionEvent.ACTION_DOWN)
                v.setAlpha(0.5f);
            else if(event.getAction()==MotionEvent.ACTION_UP)
                v.setAlpha(1.0f);
            else
                v.setAlpha(1.0f);
            return false;
        }
    };
}
