/*
 * Shows a web page whose URL and title arrive as intent extras, and keeps the screen on while it
 * is open. Every link is loaded inside the same WebView, and JavaScript alerts are shown as native
 * dialogs. The start URL kept in the url field lets the back key return to the starting page
 * before it closes the activity, using backPressStage to track the return.
 */
package quaveza.giant.com.joroto;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

public class MotionPlanningActivity extends Activity {
Activity mContext=null;
    WebView webViewwb1;
    TextView textView1;
    /**
     * url is the starting page, and onKeyDown compares against it. Content is "NO" when the intent
     * has no subject extra, and otherwise holds the title extra.
     */
    String url,Content=null;
    Button buttonbksw1;
/**
 * 0 while navigating normally. It becomes 1 after a back press has reloaded the start page, so the
 * next such press finishes the activity, and it is reset to 0 by an ordinary goBack.
 */
int backPressStage = 0;

    @SuppressLint("SetJavaScriptEnabled")
    protected

@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adworkout_shareview);
    mContext=this;
        Intent i = getIntent();
        url=i.getStringExtra("url");
        String title=i.getStringExtra("title");
        // Only the presence of the subject extra is checked. The stored value is the title extra.
        if(i.getStringExtra("subject")!=null)
        {
            Content=i.getStringExtra("title");
        }
        else
        {
            Content="NO";
        }

        mContext.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        textView1=(TextView)findViewById(R.id.textView1);
        textView1.setText(title);
        textView1.setVisibility(View.VISIBLE);

        buttonbksw1 = (Button) findViewById(R.id.buttonbksw1);
        buttonbksw1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With no subject extra, the button closes this screen. Otherwise it opens
                // MainActivity and leaves this activity on the stack.
                if(Content.equals("NO"))
                {
                    finish();
                }
                else
                {
                    Intent intent = new Intent(MotionPlanningActivity.this, MainActivity.class);
                    startActivity(intent);
                }

            }

        });
        webViewwb1 = (WebView) findViewById(R.id.webview);
        WebSettings websettings = webViewwb1.getSettings();
        websettings.setJavaScriptEnabled(true);// 允許使用JAVA
        websettings.setSaveFormData(true);//儲存表單資料
            websettings.setSavePassword(true);//儲存密碼
        websettings.setBuiltInZoomControls(true);// 允許縮放
        websettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);// 支援內容重新佈局
        websettings.setAllowFileAccess(true);//允許瀏覽器進入掃取檔案的動作
        // This call and the next override the earlier setBuiltInZoomControls(true), so zoom ends
        // up disabled.
        websettings.setSupportZoom(false);//關閉縮放功能
        websettings.setBuiltInZoomControls(false);
        websettings.setDomStorageEnabled(true);
        websettings.setDatabaseEnabled(true); //緩存資料
        websettings.setJavaScriptCanOpenWindowsAutomatically(true);  //設置是否允許JavaScript彈窗

        webViewwb1.setVerticalScrollBarEnabled(false);
        webViewwb1.setHorizontalScrollBarEnabled(false);
        webViewwb1.requestFocusFromTouch();// 支援获取手势焦点
        //藉重 WebViewClient 來監看是否有特定事件的產生
        webViewwb1.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // 將 cookie 寫入儲存
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    flushCookies();
                } else {
                    android.webkit.CookieSyncManager.getInstance().sync();
                }
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            private void flushCookies() {
                android.webkit.CookieManager.getInstance().flush();
            }

            //攔截載入中URL再確認
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                // Loads every requested URL in this same WebView and returns true, so navigation
                // never leaves the activity.
                view.loadUrl(url);
                return true;// return false for refresh only
            }

            public void onFormResubmission(WebView view, Message dontResend, Message resend)
            {
                // Resubmits form data without asking the user whenever a page needs a repost.
                resend.sendToTarget();
            }
        });

        webViewwb1.setWebChromeClient(new WebChromeClient() {
            @Override
            //JS彈窗
            public boolean onJsAlert(WebView view, String url,
                                     String message, final JsResult result)
            {
                // 實現Alert的動作
                new AlertDialog.Builder(MotionPlanningActivity.this)
                        .setTitle(MotionPlanningActivity.this.getString(R.string.title_txt16))
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog, int which) {
                                        // Confirming releases the waiting script. The dialog is
                                        // not cancelable, so the OK button is the only way it can
                                        // be closed.
                                        result.confirm();
                                    }
                                }).setCancelable(false).create().show();

                return true;
            }

            public void onCloseWindow(WebView window) {
                super.onCloseWindow(window);
            }

            public boolean onCreateWindow(WebView view, boolean isDialog,
                                          boolean isUserGesture, Message resultMsg) {
                return true;
            }

        });

        webViewwb1.loadUrl(url);

    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
// Handles only the back key (code 4) when there is history. At history index 1, if the page
// already shown is the start URL the activity finishes. If not, the start URL is reloaded and
// history is cleared, and a second press of this kind finishes. At index 0 the activity finishes,
// and any deeper index goes back one page.
if (webViewwb1.canGoBack() && (event.getKeyCode() == 4)){
WebBackForwardList mWebBackForwardList =webViewwb1.copyBackForwardList();
if (mWebBackForwardList.getCurrentIndex() ==1 ) {
String te=webViewwb1.getUrl().toString();
if(te.equals(url))//第一次就直接接待當前頁
{
finish();
}
else
{
    webViewwb1.loadUrl(url);
    webViewwb1.clearHistory();
    if(backPressStage == 1)
    {
        finish();
    }
    backPressStage = 1;
}
}
else if ((mWebBackForwardList.getCurrentIndex() == 0))
{
finish();
}
else{
backPressStage = 0;
webViewwb1.goBack();

}
}else{
    // With no history to go back to, the back key closes the activity, and the event is still
    // passed to the superclass.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
        finish();
    }
return super.onKeyDown(keyCode, event);
}
// Returning true consumes the key, so the superclass never sees the back presses handled above.
return true;
}


}
