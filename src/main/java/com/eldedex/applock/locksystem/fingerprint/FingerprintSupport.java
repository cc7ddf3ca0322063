/*
 * Decides whether fingerprint unlock can be offered. It returns true only on API 23 or later, with
 * USE_FINGERPRINT granted and sensor hardware detected. Whether fingerprints are enrolled does not
 * change the result, and the outcome is logged at warning level.
 */
package com.eldedex.applock.locksystem.fingerprint;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.eldedex.applock.AppContextHelper;

/**
 * Class that tells whether fingerprint is supported
 */
public class FingerprintSupport{

    public static boolean isFingerprintSupported(){
        boolean support = false;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            // Relies on the static AppContextHelper.APP_CONTEXT being set before this call.
            FingerprintManager fingerprintManager = (FingerprintManager) AppContextHelper.APP_CONTEXT.getSystemService(Context.FINGERPRINT_SERVICE);
            if (ActivityCompat.checkSelfPermission(AppContextHelper.APP_CONTEXT, Manifest.permission.USE_FINGERPRINT) ==
                    PackageManager.PERMISSION_GRANTED) {

                if(!fingerprintManager.isHardwareDetected()){
                    support = false;
                } else {
                    // Both branches set true, so a device with hardware but no enrolled
                    // fingerprints still counts as supported.
                    if (!fingerprintManager.hasEnrolledFingerprints()) {
                        support=true;
                    }else{
                        support=true;
                    }
                }
            }
        }
        Log.w("fingerprint support?" , support+" ");
        return support;
    }
}
