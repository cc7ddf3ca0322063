/*
 * Values stored under LOCK_TYPE that select pattern, PIN or fingerprint unlocking.
 */
package com.eldedex.applock.data;

public class LocktypeKeys {
    public static final String PATTERN_LOCK = "pattern_lock";
    public static final String PIN_LOCK = "pin_lock";
    public static final String FINGERPRINT_LOCK = "fingerprint_lock";
}
