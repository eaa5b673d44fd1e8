/*
 * Runs once when the process starts and prepares shared helpers before any screen can use them:
 * the API request helper, private-mode shared preferences bound to the application context, then
 * Fabric with Answers and debuggable Crashlytics.
 */
package com.britetro.facebookgallery;

import android.app.Application;

import com.britetro.facebookgallery.utils.ApiRequestUtil;
import com.britetro.facebookgallery.utils.SharedPreferencesUtils;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;

import io.fabric.sdk.android.Fabric;

public class GalleryApplication extends Application{

    @Override
    public void onCreate() {
        super.onCreate();
        ApiRequestUtil.initialize();
        SharedPreferencesUtils.initialize(this, MODE_PRIVATE);
        Fabric.with(this, new Answers());
        Fabric.with(new Fabric.Builder(this).kits(new Crashlytics()).debuggable(true).build());
    }
}
