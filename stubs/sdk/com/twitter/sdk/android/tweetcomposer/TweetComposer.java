// Stand-in for Twitter Kit's TweetComposer: the Twitter app is not installed, so the intent opens the web tweet composer.
package com.twitter.sdk.android.tweetcomposer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;

public class TweetComposer {
    /** The intent of the last createIntent() call, for a run to read. */
    public static Intent lastShared;

    public static class Builder {
        private final Context context;
        private String text;
        private URL url;
        private Uri imageUri;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public Builder url(URL url) {
            this.url = url;
            return this;
        }

        public Builder image(Uri imageUri) {
            this.imageUri = imageUri;
            return this;
        }

        public Intent createIntent() {
            String link = "https://twitter.com/intent/tweet?text=" + encode(text)
                    + "&url=" + encode(url == null ? "" : url.toString());
            lastShared = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            return lastShared;
        }

        private static String encode(String value) {
            try {
                return URLEncoder.encode(value == null ? "" : value, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
