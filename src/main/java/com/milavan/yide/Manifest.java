/*
 * Holds app-specific permission name strings as constants, grouped in a nested permission class
 * for use from code.
 */
package com.milavan.yide;

public final class Manifest {
    public static final class permission {
        public static final String MESSAGE = "com.milavan.yide.push.permission.MESSAGE";
        public static final String C2D_MESSAGE = "com.milavan.yide.permission.C2D_MESSAGE";
        public static final String MIPUSH_RECEIVE = "com.milavan.yide.permission.MIPUSH_RECEIVE";
    }
}
