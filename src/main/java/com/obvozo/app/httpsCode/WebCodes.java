/*
 * Holds the server base address, read from the obvozo.server system property with a default, and
 * two script names.
 */
package com.obvozo.app.httpsCode;

public class WebCodes {
    public static String https = System.getProperty("obvozo.server", "http://worker.example/");
    public static String userAction = "useraction.php";
    public static String orderAction = "orderaction.php";
}
