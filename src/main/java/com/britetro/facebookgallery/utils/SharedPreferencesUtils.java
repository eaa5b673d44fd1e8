package com.britetro.facebookgallery.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtils {
    private static SharedPreferencesUtils sInstance;

    private final SharedPreferences mSharedPreferences;

    public static void initialize(Context context, int mode) {
        sInstance = new SharedPreferencesUtils(context.getSharedPreferences(Constant.SHARED_PREFERENCE_NAME, mode));
    }

    public static SharedPreferencesUtils getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("You must initialize first");
        }
        return sInstance;
    }

    private SharedPreferencesUtils(SharedPreferences sharedPreferences) {
        mSharedPreferences = sharedPreferences;
    }

    public void saveBoolean(String key, boolean value) {
        mSharedPreferences.edit().putBoolean(key, value).apply();
    }

    public void saveString(String key, String value) {
        mSharedPreferences.edit().putString(key, value).apply();
    }

    public String getString(String key, String defaultValue) {
        return mSharedPreferences.getString(key, defaultValue);
    }
}
