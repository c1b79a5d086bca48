/*
 * Holds, as a constant, the app's custom permission name for receiving push messages.
 */
package com.mivivik.miyouquan;

public final class Manifest {
    public static final class permission {
        /**
         * 小米Push权限
         */
        public static final String MIPUSH_RECEIVE = "com.mivivik.miyouquan.permission.MIPUSH_RECEIVE";
    }
}
