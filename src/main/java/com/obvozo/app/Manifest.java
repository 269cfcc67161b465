/*
 * Custom permission names, each prefixed with the app package, for the MiPush and JPush message
 * receivers.
 */
package com.obvozo.app;

public final class Manifest {
    public static final class permission {
        /**
         * For <code>MiPush</code> SDK
         *
         */
        @SuppressWarnings("all")
        public static final String MIPUSH_RECEIVE = "com.obvozo.app.permission.MIPUSH_RECEIVE";
        public static final String JPUSH_MESSAGE = "com.obvozo.app.permission.JPUSH_MESSAGE";
    }
}
