// Stand-in for the analytics SDK's crash reporting kit (not served): registered, reports nothing.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
