// Stand-in for the WeChat SDK's WXAPIFactory: the WeChat app is installed, its user (user, which a run may set) signed in and agreeing; a sign-in request is answered as WeChat does, by opening the app's wxapi.WXEntryActivity with a code from the sign-in service (the server stand-in); the last request asked for is kept in lastShared.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

public final class WXAPIFactory {
    /** The last request given to sendReq, for a run to read. */
    public static BaseReq lastShared;
    /** The e-mail address of the WeChat account signed in on this phone. */
    public static String user = "wechat.member@example.com";

    public static IWXAPI createWXAPI(final Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String appId) {
                return true;
            }

            /** Reads an answer that the WeChat app sent back in an intent; any other intent is not WeChat's. */
            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || intent.getIntExtra("_wxapi_command_type", 0) != 1) {
                    return false;
                }
                SendAuth.Resp resp = new SendAuth.Resp();
                resp.errCode = intent.getIntExtra("_wxapi_baseresp_errcode", 0);
                resp.code = intent.getStringExtra("_wxapi_sendauth_resp_token");
                handler.onResp(resp);
                return true;
            }

            @Override
            public boolean isWXAppInstalled() {
                return true;
            }

            @Override
            public boolean isWXAppSupportAPI() {
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                lastShared = req;
                if (req instanceof SendAuth.Req) {
                    authorize(context);
                }
                return true;
            }
        };
    }

    /** The user agrees: WeChat gets a code for the app and opens its WXEntryActivity with it. */
    private static void authorize(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = new URL("https://open.weixin.qq.com/authorize?provider=wechat&account="
                        + URLEncoder.encode(user, "UTF-8")).openStream()) {
                    final Intent answer = new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXEntryActivity")
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("_wxapi_command_type", 1)
                            .putExtra("_wxapi_baseresp_errcode", BaseResp.ErrCode.ERR_OK)
                            .putExtra("_wxapi_sendauth_resp_token", new JSONObject(new String(in.readAllBytes(), "UTF-8")).getString("token"));
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            context.startActivity(answer);
                        }
                    });
                } catch (Exception e) {
                    // WeChat could not reach its sign-in service: it shows its own error and answers nothing
                }
            }
        }).start();
    }
}
