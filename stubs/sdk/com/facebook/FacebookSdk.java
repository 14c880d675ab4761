// Stand-in for the Facebook SDK's FacebookSdk: nothing to set up, the stand-in talks to no Facebook service.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    public static void sdkInitialize(Context context) {
    }
}
