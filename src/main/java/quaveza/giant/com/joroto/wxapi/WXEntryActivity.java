/*
 * Receives the result of a WeChat sign-in and turns it into a stored login. onCreate creates and
 * registers the IWXAPI with ADApplication.WX_APP_ID and hands it the launching intent, which calls
 * back onReq or onResp on this activity. A successful onResp saves the authorization code in the
 * code field and starts MyAsyncTask1. That task posts the code and ADApplication.iApp to a server,
 * parses the JSON reply and, on success, writes the user's email and id to the "Fit_HI_WAY"
 * preferences. Every outcome of the task ends by finishing the activity, and mDialog is shared
 * between the task's steps.
 */
package quaveza.giant.com.joroto.wxapi;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import quaveza.giant.com.joroto.ADApplication;
import quaveza.giant.com.joroto.R;

import com.issc.Bluebit;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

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

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    IWXAPI api;
    ProgressDialog mDialog;
    /**
     * Authorization code from the last successful response; doInBackground reads it, so onResp
     * sets it before executing the task.
     */
    String code = "";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ent01);

        api = WXAPIFactory.createWXAPI(this, ADApplication.WX_APP_ID);
        api.registerApp(ADApplication.WX_APP_ID);
        // Must run after registerApp; it dispatches the incoming request or response to onReq or
        // onResp with this activity as the handler.
        api.handleIntent(getIntent(), this);

    }

    //-------- WX 點擊進入 APP
    public void onReq(BaseReq baseReq) {
        // Requests started from WeChat are only logged, and the activity stays open.
        Log.e("Tag", "AAA");
    }

    //------- WX 授權回傳-----------//
    public void onResp(BaseResp resp) {
        Log.e("Tag", "BBB" + resp.errCode);
        // Denied and cancelled results close the activity; any other error code matches no case,
        // so the activity stays open.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED: //-----  用戶不同意授權
                finish();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL: //-----  用戶取消
                finish();
                break;
            case BaseResp.ErrCode.ERR_OK:
                // The cast relies on an ERR_OK response here being an authorization response of
                // type SendAuth.Resp.
                SendAuth.Resp newResp = (SendAuth.Resp) resp;
                code = newResp.code;
                Log.d("Tag", "code received");
                MyAsyncTask1 myst = new MyAsyncTask1();
                myst.execute();
                break;
        }
    }

    public class MyAsyncTask1 extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            mDialog = new ProgressDialog(WXEntryActivity.this);

            mDialog.setMessage("Loading...");

            // Not cancelable, so the user cannot dismiss it while the request runs; the later
            // steps dismiss it.
            mDialog.setCancelable(false);



            mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);



            mDialog.show();
        }

        @Override
        protected String doInBackground(final String... params) {
            //----------------------獲取json

            final BasicHttpParams httpParameters = new BasicHttpParams();

            // Connect and read timeouts are both 20000 ms, so a connection or read that stalls
            // that long throws and takes the catch path.
            HttpConnectionParams.setConnectionTimeout(httpParameters, 20000);

            HttpConnectionParams.setSoTimeout(httpParameters, 20000);

            final HttpPost httpRequest = new HttpPost("https://www.fitness-portal.example/00APP/vendor/app/getwechat.asp");//------連接伺服器

            final List<NameValuePair> params1 = new ArrayList<NameValuePair>();// -------- 設置post 參數
            params1.add(new BasicNameValuePair("code",code));
            // iApp is cast to int before being concatenated, so the form field carries its integer
            // value.
            params1.add(new BasicNameValuePair("iApp",""+ (int) ADApplication.iApp));

            // The literal "x" marks failure: both a non-200 status and any exception set it, and
            // onPostExecute treats it as closing without a login.
            String result = "";
            Log.e("targetresult", "iApp=" + (int) ADApplication.iApp);
            try {
                httpRequest.setEntity(new UrlEncodedFormEntity(params1, "UTF-8"));

                final DefaultHttpClient defaultHttpClient = new DefaultHttpClient(httpParameters);
                try {
                    final HttpResponse httpResponse = defaultHttpClient.execute(httpRequest);//---- 執行上傳網路

                    // On a non-200 status the result is set to "x", so onPostExecute closes the
                    // activity.
                    if (httpResponse.getStatusLine().getStatusCode() == 200) {
                        result = EntityUtils.toString(httpResponse.getEntity());//--取得網路返回JSON
                        mDialog.dismiss();
                    } else {
                        mDialog.dismiss();
                        result = "x";
                    }
                } finally {
                    // The finally block releases the connection whether the status was 200,
                    // another status, or an exception was thrown.
                    defaultHttpClient.getConnectionManager().shutdown();
                }
            } catch  (Exception e1) {

                mDialog.dismiss();
                // The exception text is passed to Bluebit.writeToFile before the failure marker is
                // returned.
                Bluebit.writeToFile(e1.toString(), null);
                result="x";
            }

            return result;
        }

        @Override
        protected void onProgressUpdate(final Integer... values) {

        }

        @Override
        protected void onPostExecute(final String result) {
            super.onPostExecute(result);
            Log.e("resultA", result);
            try {

                // Comparing with the literal on the left means this check cannot throw when result
                // is null.
                if("x".equals(result))
                {

                    finish();
                }else {

                    // Expects an array whose first object holds success, email and uId; an empty
                    // array or missing key throws, is logged and closes the activity.
                    JSONArray json_array = new JSONArray(result);
                    JSONObject jsonObject = json_array.getJSONObject(0);
                    if(result  != null) {
                        Log.e("resultA", "01");
                        // getBoolean throws if "success" is absent, which sends control to the
                        // catch block and closes the activity.
                        Boolean sbflag = jsonObject.getBoolean("success");
                        Log.e("resultA", "02");
                        if(sbflag)
                        {
                            Log.e("resultA", "03");
                            String email = jsonObject.getString("email");
                            String id=jsonObject.getString("uId");
                            final String prefName = "Fit_HI_WAY";
                            SharedPreferences settings = getSharedPreferences(prefName, Context.MODE_PRIVATE);
                            // Each value is saved with its own synchronous commit, in this order;
                            // the email is stored under both "email" and "acc_str", and
                            // "loginKey", "ClientID" and "MeterID" get fixed literals.
                            settings.edit().putBoolean("loginflag",true).commit();
                            settings.edit().putString("id",id).commit();
                            settings.edit().putString("loginKey","fb09").commit();
                            settings.edit().putString("ClientID","00").commit();
                            settings.edit().putString("MeterID","00").commit();
                            settings.edit().putString("email",email).commit();
                            settings.edit().putString("acc_str", email).commit();
                            // Both the success and the failure branch finish, so the activity
                            // never waits for more input once a reply is parsed.
                            finish();
                        }else
                        {
                            finish();
                        }


                    }




                }

            }  catch  (Exception e1) {

                //-------- 回傳格式有誤
                Log.e("resultA" ,e1.toString());
                // Any exception during parsing or saving is logged under "resultA" and closes the
                // activity; keys already committed before the failure stay saved.
                finish();
            }
        }
    }

}
