package com.zenvono;

public final class Manifest {
    public static final class permission {
        /**
         * Full permission name string, prefixed with this package's name, com.zenvono.
         */
        public static final java.lang.String MIPUSH_RECEIVE = "com.zenvono.permission.MIPUSH_RECEIVE";
    }
}
