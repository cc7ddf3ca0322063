/*
 * Turns fingerprint authentication results into local broadcasts. startAuth creates a fresh
 * cancellation signal and registers this object as the callback. Each callback sends an Intent
 * whose action is a FingerprintStates value and whose "message" extra holds the text. The signal
 * and the self-cancel flag are static, so they are shared by all instances. As a result,
 * stopListening cancels only the session started last, and it suppresses the error broadcast that
 * the cancellation itself causes.
 */
package com.eldedex.applock.locksystem.fingerprint;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;

import com.eldedex.applock.R;

/**
 * Handler for fingerprint authentication
 */
@TargetApi(Build.VERSION_CODES.M)
public class FingerprintHandler extends FingerprintManager.AuthenticationCallback {

    /**
     * Static, so it holds the signal from the most recent startAuth of any instance, and it is
     * null when nothing is listening.
     */
    private static CancellationSignal mCancellationSignal;
    private static boolean mSelfCancelled;

    private Context appContext;

    public FingerprintHandler(Context context) {
        appContext = context;
    }

    /**
     * Start listening for fingerprint events
     */
    public void startAuth(FingerprintManager manager, FingerprintManager.CryptoObject cryptoObject) {
        // If USE_FINGERPRINT is not granted, no session starts and no broadcast is ever sent.
        if (ActivityCompat.checkSelfPermission(appContext, Manifest.permission.USE_FINGERPRINT) ==
                PackageManager.PERMISSION_GRANTED) {
        mCancellationSignal = new CancellationSignal();
        // Clears any earlier stopListening flag so that errors from this new session are broadcast
        // again.
        mSelfCancelled = false;
        manager.authenticate(cryptoObject, mCancellationSignal, 0, this, null);
        }
    }

    @Override
    public void onAuthenticationError(int errMsgId, final CharSequence errString) {
        /*
         * An unrecoverable error has been encountered and the operation is complete.
           No further callbacks will be made on this object.
         */
        if (!mSelfCancelled) {
            // Suppressed when stopListening caused the error, so a cancellation is not reported as
            // a wrong fingerprint.
            sendFingerprintBroadcast(FingerprintStates.FINGERPRINT_WRONG, errString.toString());
        }
    }

    @Override
    public void onAuthenticationHelp(int helpMsgId, final CharSequence helpString) {
        // Help hints use the same WRONG action as failures, and only the message tells them apart.
        sendFingerprintBroadcast(FingerprintStates.FINGERPRINT_WRONG, helpString.toString());
    }

    @Override
    public void onAuthenticationFailed() {
        sendFingerprintBroadcast(FingerprintStates.FINGERPRINT_WRONG,
                appContext.getString(R.string.authentication_failed));
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        sendFingerprintBroadcast(FingerprintStates.FINGERPRINT_SUCCESFULL,
                appContext.getString(R.string.authentication_succeeded));
    }


    private void sendFingerprintBroadcast(String state, String message){
        Intent intent = new Intent();
        intent.setAction(state);
        intent.putExtra("message", message);
        // Reaches only receivers in this app registered for the action string.
        LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
    }

    public static void stopListening(){
        if (mCancellationSignal != null) {
            mSelfCancelled = true;
            mCancellationSignal.cancel();
            // Set to null so that a repeated call does nothing.
            mCancellationSignal = null;
        }
    }
}
