/*
 * Exposes a single permission name string as a constant inside the nested permission class.
 */
package com.eldedex.applock;

public final class Manifest {
    public static final class permission {

        public static final String C2D_MESSAGE = "com.applock.applocker2.permission.C2D_MESSAGE";
    }
}
