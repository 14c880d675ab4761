// Stand-in for the Facebook SDK's CallbackManager: hands activity results of Facebook requests to their callbacks.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {

        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    // The stand-in starts no Facebook activity, so no result is one of its requests.
                    return false;
                }
            };
        }
    }
}
