/* Stand-in for the Alibaba TAE SDK's AlibabaSDK: set-up (asyncInit answers onSuccess on the
 * main thread) and the service registry getService hands services out of (one instance per
 * service class, e.g. msf.plugin.MsfService). */
package com.alibaba.sdk.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.taobao.tae.sdk.callback.InitResultCallback;

import java.util.HashMap;
import java.util.Map;

public class AlibabaSDK {

    private static final String TAG = "AlibabaSDK";

    private static final Map<Class<?>, Object> services = new HashMap<Class<?>, Object>();
    private static boolean debug;

    public static void turnOnDebug() {
        debug = true;
        Log.d(TAG, "debug on");
    }

    public static void asyncInit(Context context, final InitResultCallback callback) {
        if (debug) {
            Log.d(TAG, "init " + context.getPackageName());
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess();
            }
        });
    }

    public static synchronized <T> T getService(Class<T> type) {
        Object service = services.get(type);
        if (service == null) {
            try {
                service = type.newInstance();
            } catch (Exception e) {
                throw new IllegalArgumentException("no service " + type.getName(), e);
            }
            services.put(type, service);
        }
        return type.cast(service);
    }
}
