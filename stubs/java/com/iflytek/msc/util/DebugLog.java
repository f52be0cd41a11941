// Stand-in for the iFlytek speech SDK (MSC) class com.iflytek.msc.util.DebugLog, which no registry
// serves: only the members the app's code calls, writing to the Android log.
package com.iflytek.msc.util;

import android.util.Log;

public final class DebugLog {

    private static final String TAG = "MSC";

    private DebugLog() {
    }

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }
}
