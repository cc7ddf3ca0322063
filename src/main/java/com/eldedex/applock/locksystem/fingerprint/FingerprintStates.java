package com.eldedex.applock.locksystem.fingerprint;

/**
 * Class with fingerprint states for intent broadcasts
 */
public class FingerprintStates{

    public final static String FINGERPRINT_SUCCESFULL = "FINGERPRINT_SUCCESFULL";
    public final static String FINGERPRINT_WRONG = "FINGERPRINT_WRONG";
}
