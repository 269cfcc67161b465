/*
 * Static app-wide settings: the preferences name for stored flags, a request code, default screen
 * size, a home-page display switch and page addresses.
 */
package com.obvozo.app;

/**
 * 全局配置
 */
public class GlobalConfig {
    public static String APP_NAME = "EHelper";
    public static final int TMALL_REQUEST_CODE = 9999;//进入天猫页面的情况下返回时回调编码

    /**
     * These are not final, so any code can reassign them at runtime; 480 by 800 are only the
     * starting values.
     */
    public static int width = 480;
    public static int height = 800;

    public static boolean isShowEBi = false;// 在主页面是否显示皆币

    //钱包问题
    public static String WALLETQUESTIONS = "http://worker.helper-app.example/about/walletquestions.htm";
    //施工标准
    public static String CONSTRUCTSTANDARD = "http://worker.helper-app.example/about/constructstandard.htm";
    //使用说明
    public static String USEEXPLAIN = "http://worker.helper-app.example/about/useexplain.htm";
    //关于我们
    public static String ABOUTUS = "http://worker.helper-app.example/about/aboutus.htm";
    //注册协议
    public static String REGISTERPROTOCAL = "http://worker.helper-app.example/about/registerprotocal.htm ";

}
