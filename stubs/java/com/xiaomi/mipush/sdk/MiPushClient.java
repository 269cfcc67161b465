/* Stand-in for the MiPush SDK's MiPushClient: registration and alias. There is no push server
 * here: the registration and the aliases are kept in this app's SharedPreferences file "mipush"
 * (getAllAlias reads the aliases back), and each command's answer is broadcast to the app's
 * own PushMessageReceiver as the SDK would deliver it. */
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class MiPushClient {

    public static final String COMMAND_REGISTER = "register";
    public static final String COMMAND_SET_ALIAS = "set-alias";

    private static final String PREFS = "mipush";

    public static void registerPush(Context context, String appID, String appToken) {
        SharedPreferences prefs = prefs(context);
        String regId = prefs.getString("regId", null);
        if (regId == null || !appID.equals(prefs.getString("appId", null))) {
            regId = UUID.randomUUID().toString();
            prefs.edit().putString("appId", appID).putString("appToken", appToken).putString("regId", regId).apply();
        }
        deliver(context, COMMAND_REGISTER, regId);
    }

    /** Adds the alias to this device's aliases (category is not used by the SDK either). */
    public static void setAlias(Context context, String alias, String category) {
        Set<String> aliases = new HashSet<String>(prefs(context).getStringSet("aliases", new HashSet<String>()));
        aliases.add(alias);
        prefs(context).edit().putStringSet("aliases", aliases).apply();
        deliver(context, COMMAND_SET_ALIAS, alias);
    }

    public static List<String> getAllAlias(Context context) {
        List<String> aliases = new ArrayList<String>(prefs(context).getStringSet("aliases", new HashSet<String>()));
        Collections.sort(aliases);
        return aliases;
    }

    private static void deliver(Context context, String command, String argument) {
        Intent intent = new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE);
        intent.setPackage(context.getPackageName());
        intent.putExtra(PushMessageReceiver.KEY_MESSAGE,
                new MiPushCommandMessage(command, Collections.singletonList(argument), 0L, null));
        context.sendBroadcast(intent);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
