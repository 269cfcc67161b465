/*
 * Immutable latitude and longitude pair in degrees; values are set only through the constructor,
 * and MyAMapLocationClient builds one per fix.
 */
package com.obvozo.app.bean;

/**
 * Title:Location_Bean
 * Description: 全局定位信息（纬度、经度）
 */
public class Location_Bean {
    private double latitude;//纬度
    private double longitude;//经度

    public Location_Bean(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
