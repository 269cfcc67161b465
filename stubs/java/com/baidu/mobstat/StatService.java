/* Stand-in for Baidu Mobile Statistics' StatService: page-visit analytics. Nothing is sent
 * anywhere; each page start and end is written to the log (tag "StatService"). */
package com.baidu.mobstat;

import android.content.Context;
import android.util.Log;

public class StatService {

    private static final String TAG = "StatService";

    private static boolean debugOn;

    public static void setDebugOn(boolean debug) {
        debugOn = debug;
    }

    public static void onResume(Context context) {
        log("page start " + context.getClass().getName());
    }

    public static void onPause(Context context) {
        log("page end " + context.getClass().getName());
    }

    private static void log(String line) {
        if (debugOn) {
            Log.d(TAG, line);
        } else {
            Log.v(TAG, line);
        }
    }
}
