/*
 * Checked exception that carries only a message; serialVersionUID is fixed at 1.
 */
package com.obvozo.app.utils.error;

/**
 * 定位失败：还没有拿到定位信息（EHelperApplication.getLocation 抛出）
 */
public class LocationException extends Exception {

    private static final long serialVersionUID = 1L;

    public LocationException(String message) {
        super(message);
    }
}
