package com.crashlytics.android.a;

import android.util.Log;

/**
 * Stand-in for the analytics client: c() gives the instance, a(m) logs the event to Logcat.
 */
public class b_2 {
    private static final b_2 INSTANCE = new b_2();

    public static b_2 c() {
        return INSTANCE;
    }

    public void a(m event) {
        Log.i("Analytics", event.toString());
    }
}
