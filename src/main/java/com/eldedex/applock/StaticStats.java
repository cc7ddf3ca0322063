/*
 * Holds mutable static strings shared across the app, each starting as "none" until some code
 * assigns it.
 */
package com.eldedex.applock;

public class StaticStats {

    public static String LAST_LOCKED="none";
    public static String LAST_UNLOCKED="none";
    public static String LAST_LAUNCHED="none";
    public static String TOKEN_FOR_LOCK="none";
    public static String TOKEN_CORRUPTER="none";


}
