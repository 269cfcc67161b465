/*
 * Feeds device positions into the application. startLocation registers this listener with every
 * enabled system provider and first replays the newest cached fix. Each fix, cached or live,
 * becomes a Location_Bean stored with EHelperApplication.setLocation. Only one instance exists,
 * built on the application context, and destroyLocation unregisters it from all providers.
 */
package com.obvozo.app;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import com.obvozo.app.bean.Location_Bean;

/**
 * 定位：原来用高德定位 SDK，这里改用系统 LocationManager。
 * 每拿到一次位置就存入 EHelperApplication.setLocation，getLocation 就能取到。
 */
public class MyAMapLocationClient implements LocationListener {

    private static final String TAG = "MyAMapLocationClient";
    /**
     * Minimum time between updates in milliseconds; the distance threshold passed with it is 0, so
     * movement never filters updates out.
     */
    private static final long INTERVAL = 2000;// 定位间隔 毫秒

    private static MyAMapLocationClient instance;

    private final LocationManager locationManager;

    private MyAMapLocationClient(Context context) {
        locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public static synchronized MyAMapLocationClient getInstance(Context context) {
        if (instance == null) {
            instance = new MyAMapLocationClient(context);
        }
        return instance;
    }

    /**
     * 开始定位：先用最近一次的位置，再向每个可用的定位方式请求更新
     */
    public void startLocation() {
        try {
            Location last = null;
            // Keeps the cached fix with the latest timestamp, e.g. a network fix at time 1500
            // beats a GPS fix at 1000; the first call that throws SecurityException ends the loop,
            // so later providers are skipped and no cached fix is stored.
            for (String provider : locationManager.getProviders(true)) {
                Location known = locationManager.getLastKnownLocation(provider);
                if (known != null && (last == null || known.getTime() > last.getTime())) {
                    last = known;
                }
                locationManager.requestLocationUpdates(provider, INTERVAL, 0, this, Looper.getMainLooper());
            }
            if (last != null) {
                onLocationChanged(last);
            }
        } catch (SecurityException e) {
            // 没有定位权限
            Log.e(TAG, "定位权限未打开", e);
        }
    }

    /**
     * 停止定位
     */
    public void destroyLocation() {
        locationManager.removeUpdates(this);
    }

    @Override
    public void onLocationChanged(Location location) {
        EHelperApplication.getInstance().setLocation(new Location_Bean(location.getLatitude(), location.getLongitude()));
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        Log.i(TAG, provider + " status " + status);
    }

    @Override
    public void onProviderEnabled(String provider) {
        Log.i(TAG, provider + " enabled");
    }

    @Override
    public void onProviderDisabled(String provider) {
        Log.i(TAG, provider + " disabled");
    }
}
