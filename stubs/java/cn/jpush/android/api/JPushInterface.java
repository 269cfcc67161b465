/* Stand-in for the JPush SDK's JPushInterface: the broadcast action and extra names JPush uses
 * (its public constants), and the calls the app makes. There is no push server here: the state the
 * SDK would keep (alias, tags, stopped) is kept in this app's own SharedPreferences file "jpush",
 * where getAlias lets a caller read the alias back. */
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public class JPushInterface {

    private static final String TAG = "JPush";
    private static final String PREFS = "jpush";

    /** Broadcast sent to the app's receiver when the user opens a JPush notification. */
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    /** Extra holding the custom JSON the server attached to the notification. */
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    private static boolean debugMode;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
        Log.d(TAG, "debug mode " + debug);
    }

    public static void init(Context context) {
        Log.d(TAG, "init " + context.getPackageName() + (isPushStopped(context) ? " (stopped)" : ""));
    }

    public static void setLatestNotificationNumber(Context context, int maxNum) {
        Log.d(TAG, "latest notification number " + maxNum);
    }

    public static void stopPush(Context context) {
        prefs(context).edit().putBoolean("stopped", true).apply();
        Log.d(TAG, "push stopped");
    }

    public static void resumePush(Context context) {
        prefs(context).edit().putBoolean("stopped", false).apply();
        Log.d(TAG, "push resumed");
    }

    public static boolean isPushStopped(Context context) {
        return prefs(context).getBoolean("stopped", false);
    }

    public static void onResume(Context context) {
        if (debugMode) {
            Log.d(TAG, "onResume " + context.getClass().getName());
        }
    }

    public static void onPause(Context context) {
        if (debugMode) {
            Log.d(TAG, "onPause " + context.getClass().getName());
        }
    }

    /**
     * Sets the alias and/or the tags (null leaves that one as it was, as in JPush) and answers the
     * callback with code 0 and what was set.
     */
    public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (alias != null) {
            editor.putString("alias", alias);
        }
        if (tags != null) {
            editor.putStringSet("tags", new HashSet<String>(tags));
        }
        editor.apply();
        Log.d(TAG, "alias " + alias + " tags " + tags);
        if (callback != null) {
            callback.gotResult(0, alias, tags);
        }
    }

    /** The alias last set through setAliasAndTags (null if none); stand-in only, for checks. */
    public static String getAlias(Context context) {
        return prefs(context).getString("alias", null);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
