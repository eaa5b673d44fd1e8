// Stand-in for the social login SDK's CallbackManager: the stand-in LoginButton signs in without
// another activity, so no activity result is ever its own.
package com.facebook;

import android.content.Intent;

public class CallbackManager {

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}
