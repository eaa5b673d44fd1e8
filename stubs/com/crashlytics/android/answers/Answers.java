// Stand-in for the analytics SDK's Answers (not served): logs each custom event to logcat.
package com.crashlytics.android.answers;

import android.util.Log;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.Kit;

public class Answers extends Kit {
    public static final String TAG = "Answers";

    public static Answers getInstance() {
        return Fabric.getKit(Answers.class);
    }

    public void logCustom(CustomEvent event) {
        Log.i(TAG, event.toString());
    }
}
