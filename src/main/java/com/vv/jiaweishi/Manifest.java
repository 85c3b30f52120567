package com.vv.jiaweishi;

public final class Manifest {
    public static final class permission {
        /**
         * Permission name string that code can check or request as SENDMAIL.
         */
        public static final String SENDMAIL="oem.permission.SENDMAIL";
    }
}
