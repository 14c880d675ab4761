/*
 * Shows a web page inside the app where the signed-in account is linked to an external fitness
 * service, then closes itself once the page reports a result. onCreate builds a key from the
 * stored account string, loads the page with JavaScript on, and attaches a bridge object named
 * HtmlViewer. After each page load, the WebViewClient runs a script that passes the whole page
 * markup back to that bridge. MyJavaScriptInterface.showHTML scans that markup for known status
 * messages, shows a toast and finishes the activity. While the activity is resumed, an orientation
 * sensor listener flips between normal and reversed screen orientation.
 */
package quaveza.giant.com.joroto;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

public class Activity_AddGarminWeb extends AppCompatActivity implements SensorEventListener {
    SensorManager sensorManager;
    SharedPreferences settings;
    WebView addGarminWeb;

    /**
     * Combines the layout flags, which let content draw under the bars, with the hide flags;
     * IMMERSIVE keeps the bars hidden until the user swipes them back in.
     */
    private void hideSystemUI() {
        //隐藏虚拟按键，并且全屏
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_IMMERSIVE
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        sensorManager=(SensorManager)getSystemService(SENSOR_SERVICE);
        Point point = new Point();
        getWindowManager().getDefaultDisplay().getRealSize(point);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

        // Width and height in inches come from real pixel size over dpi, and their squares are
        // summed for the diagonal, for example 1200x1920 px at 320 dpi gives 3.75 and 6 inches,
        // sqrt(14.06 + 36) ≈ 7.08.
        double x = Math.pow(point.x / displayMetrics.xdpi, 2);

        double y = Math.pow(point.y / displayMetrics.ydpi, 2);

        double screenInches = Math.sqrt(x + y);

        // Only screens whose diagonal is strictly between 6.5 and 8.5 inches go full screen; the
        // 7.08-inch example above qualifies, while a 9.43-inch screen does not.
        if ((screenInches > 6.5) && (screenInches < 8.5)) {
            hideSystemUI();
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_garmin_web);

        settings = getSharedPreferences("Fit_HI_WAY", 0);

        //螢幕長亮，螢幕朝向，狀態列改
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (ADApplication.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
        }else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }


        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(Color.parseColor("#000000"));
        }

        addGarminWeb=(WebView)findViewById(R.id.addGarminWeb);

        //允許混合內容 (HTTP/HTTPS)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Mode 0 is WebSettings.MIXED_CONTENT_ALWAYS_ALLOW, so http resources still load
            // inside the https page.
            addGarminWeb.getSettings().setMixedContentMode(0);
        }
        addGarminWeb.getSettings().setJavaScriptEnabled(true);
        addGarminWeb.requestFocus();
        // The key is the uppercase 32-character hex MD5 of "Garmin" followed by the stored
        // acc_str, or "Garmin" alone when no account string is saved. The prefix keeps the input
        // non-empty, so toMD5_32 does not return null here.
        String key="Garmin"+settings.getString("acc_str","");
        key = toMD5_32(key);
        addGarminWeb.loadUrl("https://oauth.fitness-portal.example/garmin_api.php?key="+key+"&act=add");
        // The name "HtmlViewer" must match window.HtmlViewer in the script injected by
        // onPageFinished, or the page markup never reaches showHTML.
        addGarminWeb.addJavascriptInterface(new MyJavaScriptInterface(this), "HtmlViewer");  //绑定对象到JS
        addGarminWeb.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs after every finished page load, including redirects, so each page's full
                // markup is checked for a status message.
                addGarminWeb.loadUrl("javascript:window.HtmlViewer.showHTML" + "('&lt;html&gt;'+document.getElementsByTagName('html')[0].innerHTML+'&lt;/html&gt;');");
            }
        });
    }

    /**
     * 32位MD5摘要算法
     */
    public String toMD5_32(String str){
        /*
         * 转十六进制的32位MD5算法
         */
        if (null == str || str.equals("")) {
            // Null or empty input gives null rather than a digest.
            return null;
        } else{
            MessageDigest md;
            String returnStr=null;
            try
            {
                md = MessageDigest.getInstance("MD5");
                md.update(str.getBytes());
                byte b[]=md.digest();
                // A missing MD5 algorithm is only printed, and the method then returns null.
                returnStr=BytesConvertToHexString(b);
            }
            catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
            return returnStr;
        }
    }

    /**
     * byte数组转十六进制字符串
     *
     * */
    public String BytesConvertToHexString(byte[] bytes){
        if(null == bytes){
            return null;
        }
        StringBuffer sb = new StringBuffer();
        for (byte b : bytes) {

            //只保留低8位,再转成十六进制string型
            String s = Integer.toHexString(b&0xff);
            if(s.length()==1){
                // Pads single-digit bytes so each byte adds exactly two characters, for example
                // 0x0A → "a" → "0a", and -1 & 0xff = 255 → "ff"; 16 digest bytes give 32
                // characters.
                sb.append("0"+s);
            }else{
                sb.append(s);
            }
        }
        // Uppercasing happens after padding, so "0a" becomes "0A".
        return sb.toString().toUpperCase();
    }
    protected void SetSensor(){
        List<Sensor> gsensor=sensorManager.getSensorList(Sensor.TYPE_ORIENTATION);
        if(gsensor.size()>0) {
            // Only the first orientation sensor is used; with none, the listener is not registered
            // and the orientation stays as set in onCreate.
            sensorManager.registerListener(this, gsensor.get(0), SensorManager.SENSOR_DELAY_NORMAL);
        }
    }
    @Override
    public void onSensorChanged(SensorEvent event) {
        // Tablets read values[0] and phones read values[1]. Readings between -1.0 and 1.0 leave
        // the current orientation unchanged.
        float[] values=event.values;
        if (ADApplication.isTablet(this)) {
            if(values[0]>1.0f){
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }
            else if(values[0]<-1.0f){
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }else {
            if(values[1]>1.0f){
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
            }
            else if(values[1]<-1.0f){
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
    protected void onResume() {
        super.onResume();
        SetSensor();
    }
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so no sensor events arrive while the activity
        // is paused.
        sensorManager.unregisterListener(this);
    }

    class MyJavaScriptInterface {

        private Context ctx;

        MyJavaScriptInterface(Context ctx) {
            this.ctx = ctx;
        }

        /**
         * Checks run in order and the first match wins, so the generic "Error!" is tested last,
         * after the more specific messages. When nothing matches, for example on a form page, the
         * activity stays open. Each match shows the message as a long toast and finishes.
         */
        @JavascriptInterface
        public void showHTML(String html) {
            Log.e("html", " " + html);
            if(html.contains("綁定成功")){
                Toast.makeText(Activity_AddGarminWeb.this, "綁定成功，請先等待５分鐘資料正在同步中",
                        Toast.LENGTH_LONG).show();
                finish();
            }else if(html.contains("此E-Mail已經在Garmin綁定過，請先至Garmin解除綁定，在至本APP解除綁定資訊!")){
                Toast.makeText(Activity_AddGarminWeb.this, "此E-Mail已經在Garmin綁定過，請先至Garmin解除綁定，在至本APP解除綁定資訊!",
                        Toast.LENGTH_LONG).show();
                finish();
            }else if(html.contains("E-Mail錯誤!")){
                Toast.makeText(Activity_AddGarminWeb.this, "E-Mail錯誤!",
                        Toast.LENGTH_LONG).show();
                finish();
            }else if(html.contains("Error!")){
                Toast.makeText(Activity_AddGarminWeb.this, "Error!",
                        Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }
}
