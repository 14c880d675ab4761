// Stand-in for the Facebook SDK's ShareDialog: no Facebook service here; it keeps the last content it was asked to share in lastShared.
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.share.model.ShareLinkContent;

public final class ShareDialog {
    /** The content of the last show() call, for a run to read. */
    public static ShareLinkContent lastShared;

    /** Link content can always be shown (the SDK falls back to its web dialog without the app). */
    public static boolean canShow(Class<? extends ShareLinkContent> contentType) {
        return contentType == ShareLinkContent.class;
    }

    public static void show(Activity activity, ShareLinkContent content) {
        lastShared = content;
    }
}
