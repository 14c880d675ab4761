// Stand-in for the Weibo SDK's WeiboShareSDK: the Weibo app is not installed, so registering and sending fail; the last request asked for is kept in lastShared.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;

public class WeiboShareSDK {
    /** The last request given to sendRequest, for a run to read. */
    public static SendMultiMessageToWeiboRequest lastShared;

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new IWeiboShareAPI() {
            @Override
            public boolean registerApp() {
                return false;
            }

            @Override
            public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request) {
                lastShared = request;
                return false;
            }
        };
    }
}
