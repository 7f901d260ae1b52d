/*
 * Holds custom Android permission names as string constants, grouped in a nested permission class.
 */
package com.velvotec.build;

public final class Manifest {

    public static final class permission {
        public static final String KW_SDK_BROADCAST = "com.dorletor.keng5.permission.KW_SDK_BROADCAST";
        public static final String TT_PANGOLIN = "com.dorletor.keng5.openadsdk.permission.TT_PANGOLIN";
    }
}
