// Stand-in for com.facebook.CallbackManager (Facebook Login result routing). No Facebook activity
// runs here, so onActivityResult() handles nothing and answers false; the LoginButton delivers
// its result itself.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    return false;
                }
            };
        }
    }
}
