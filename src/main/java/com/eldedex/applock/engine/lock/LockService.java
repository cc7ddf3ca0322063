/*
 * Shows a full-screen lock overlay over a locked app and removes it after a correct pattern, PIN
 * or fingerprint. All setup runs in onCreate, in this order: read the target package from the
 * shared static intent, build the window params, start fingerprint auth if enabled, inflate the
 * layout for the current lock type, and register the local fingerprint receiver. Only then is the
 * overlay added, unless a permission is missing or the lock is disabled for the next activity.
 * Unlocking calls removeView and then sendUnlockedBroadcast, which sets TOKEN_FOR_LOCK so
 * ForegroundMonitor lets that app through. onDestroy stops fingerprint listening and unregisters
 * the receiver.
 */
package com.eldedex.applock.engine.lock;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.KeyguardManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.eldedex.applock.AppClass;
import com.eldedex.applock.R;
import com.eldedex.applock.StaticStats;
import com.eldedex.applock.activities.ResetPatternActivity;
import com.eldedex.applock.activities.StartUpActivity;
import com.eldedex.applock.apprecycler.AppInfoManager;
import com.eldedex.applock.data.DataVariables;
import com.eldedex.applock.data.DatabaseManager;
import com.eldedex.applock.data.SharedPrefsManager;
import com.eldedex.applock.locksystem.fingerprint.FingerprintHandler;
import com.eldedex.applock.locksystem.fingerprint.FingerprintSupport;
import com.eldedex.applock.locksystem.lockpattern.widget.LockPatternUtils;
import com.eldedex.applock.locksystem.lockpattern.widget.LockPatternView;
import com.eldedex.applock.locksystem.pin.PinView;
import com.eldedex.applock.permissionhelper.PermissionManager;
import com.eldedex.applock.utils.Helper;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.cert.CertificateException;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

public class LockService extends Service {

    private LockPatternView mLockPatternView;
    private PinView mPinView;
    private View floatingView;
    private TextView appText;
    private ImageView appIcon;
    private WindowManager windowManager;
    WindowManager.LayoutParams params;
    /**
     * Read once in onCreate and used only for the app icon and name shown on the pattern layout.
     */
    private String lockedApp = "";

    //Finger Print Necessities
    private Cipher cipher;
    private BroadcastReceiver fingerprintReceiver;
    private static final String FINGERPRINT_KEY = "fingerprint_key";
    private TextView mFingerprintText;
    private ImageView mFingerprintIcon;
    /**
     * Starts as the scan prompt. initFingerPrint replaces it with the reason when fingerprint
     * cannot be used, and registerBroadcast displays it.
     */
    private String fingerprint_message;
    private RelativeLayout mPatternAppInfoLayout;
    private FingerprintManager.CryptoObject cryptoObject;
    private KeyguardManager keyguardManager;
    private FingerprintManager fingerprintManager;
    private KeyStore keyStore;
    private KeyGenerator keyGenerator;

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    @SuppressLint("InlinedApi")
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Start requests carry no data into the service. Since onCreate runs only once per
        // instance, later startService calls while it is running leave lockedApp and the view
        // unchanged.
        return START_NOT_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("lockservice", "oncreate");

        stopForeground(true);

        // Depends on ForegroundMonitor having put "locked_app" on the shared intent before it
        // called startService.
        lockedApp = LockServiceIntent.INTENT.getStringExtra("locked_app");

        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

        // The window fills the screen, is not focusable so it does not take key focus, and uses a
        // translucent pixel format.
        params = new WindowManager.LayoutParams
                (WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                        PixelFormat.TRANSLUCENT);

        params.gravity = Gravity.CENTER;
        // Fixes the overlay to the device's default orientation.
        params.screenOrientation = Helper.getDeviceDefaultOrientation();


        fingerprint_message = getString(R.string.scan_your_fingerprint_to_unlock);

        // Runs before any view is inflated. It only sets fingerprint_message and may start
        // authentication; any exception is sent to Crashlytics and the lock still shows.
        if (FingerprintSupport.isFingerprintSupported() && DatabaseManager.getFingerprintEnabled()) {
            try {
                initFingerPrint();
            } catch (Exception e) {
                Crashlytics.logException(e);
            }
        }
        // Any lock type other than these two inflates nothing, and floatingView stays null.
        switch (DatabaseManager.getCurrentLockType()) {
            case "pattern_lock":

                floatingView = View.inflate(getBaseContext(), R.layout.lock_pattern_layout, null);

                floatingView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.material_drawer_dark_background));

                mLockPatternView = floatingView.findViewById(R.id.lock_pattern);
                // mLockPatternViewListener is initialised as a field, so it is already set when
                // onCreate runs.
                mLockPatternView.setOnPatternListener(mLockPatternViewListener);

                appIcon = floatingView.findViewById(R.id.lock_pattern_app_icon);
                appIcon.setImageDrawable(AppInfoManager.getIconFromPkg(lockedApp));
                appText = floatingView.findViewById(R.id.lock_pattern_app_name);
                appText.setText(AppInfoManager.getStringFromPkg(lockedApp));


                mFingerprintText = floatingView.findViewById(R.id.fingerprint_text);
                mFingerprintIcon = floatingView.findViewById(R.id.fingerprint_icon);

                mPatternAppInfoLayout = floatingView.findViewById(R.id.lock_pattern_app_info_layout);

                // An ad that fails to load is only logged and does not stop the lock from showing.
                try {
                    AppClass app = (AppClass) getApplication();
                    LinearLayout adLinearLayout = floatingView.findViewById(R.id.adViewLayout);
                    app.loadAd(adLinearLayout);

                } catch (Exception e) {

                    Crashlytics.logException(e);
                    e.printStackTrace();
                }

                TextView forgotPatternTextView=floatingView.findViewById(R.id.pattern_forget_pattern_text);
                forgotPatternTextView.setVisibility(View.VISIBLE);
                // Switches the lock type to PIN, sends the user home, opens ResetPatternActivity
                // after 1000 ms and switches back to pattern after 2500 ms. A LockService created
                // during those 2.5 s therefore shows the PIN layout.
                forgotPatternTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DatabaseManager.setCurrentLockType("pin_lock");
                        Intent startMain = new Intent(Intent.ACTION_MAIN);
                        startMain.addCategory(Intent.CATEGORY_HOME);
                        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(startMain);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent=  new Intent(getApplicationContext(),ResetPatternActivity.class)
                                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        },1000);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                DatabaseManager.setCurrentLockType("pattern_lock");

                            }
                        },2500);
                    }
                });
                setLockPatternPrefs();

                break;
            case "pin_lock":

                floatingView = View.inflate(getBaseContext(), R.layout.pin_layout, null);

                floatingView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.material_drawer_dark_background));

                mPinView = floatingView.findViewById(R.id.pinview);
                // The entered PIN is compared only once its length matches the stored PIN. For
                // example, with stored "1234", entering "123" does nothing, "1235" calls
                // wrongPINEntered, and "1234" unlocks.
                mPinView.setOnPINEnteredListener(new PinView.OnPINEnteredListener() {
                    @Override
                    public void pinEntered(String enteredPin) {
                        String userPin = DatabaseManager.getPIN();

                        if (userPin.length() == enteredPin.length()) {
                            if (enteredPin.equals(userPin)) {
                                unlockApp();
                            } else {
                                mPinView.wrongPINEntered();
                            }
                        }
                    }
                });

                try {
                    AppClass app = (AppClass) getApplication();
                    LinearLayout adLinearLayout = floatingView.findViewById(R.id.adViewPinLayout);
                    app.loadAd(adLinearLayout);

                } catch (Exception e) {

                    Crashlytics.logException(e);
                    e.printStackTrace();
                }

                break;
        }


        // Must run after inflation because it touches mFingerprintText and appIcon.
        registerBroadcast();

        // Without accessibility or overlay permission, StartUpActivity is opened and no overlay is
        // added.
        if (!PermissionManager.isAccessibilityEnabled(this)
                || !PermissionManager.isOverlayEnabled(this)) {
            startActivity(new Intent(this, StartUpActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else {
            // The disable flag applies to one showing only: it skips this overlay and re-enables
            // the lock for later.
            if (!DatabaseManager.getDisableLockForNextActivity()) {
                windowManager.addView(floatingView, params);
            }else {
                DatabaseManager.enableLockForNextActivity();
            }
        }


    }

    private void registerBroadcast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("FINGERPRINT_SUCCESFULL");
        filter.addAction("FINGERPRINT_WRONG");
        try {
            // In the PIN layout these view fields are never assigned, so this throws and the empty
            // catch skips the whole block.
            mFingerprintText.setText(fingerprint_message);

            // Hides the fingerprint prompt and moves the app icon from the top to the centre by
            // clearing ALIGN_PARENT_TOP and adding CENTER_IN_PARENT.
            if (!FingerprintSupport.isFingerprintSupported() || !DatabaseManager.getFingerprintEnabled()) {
                mFingerprintText.setVisibility(View.GONE);
                mFingerprintIcon.setVisibility(View.GONE);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) appIcon.getLayoutParams();
                lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
                lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                appIcon.setLayoutParams(lp);
            }
        } catch (Exception ignored) {

        }
        // Listens on LocalBroadcastManager, so only broadcasts sent inside this process reach it.
        fingerprintReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                switch (intent.getAction()) {
                    case "FINGERPRINT_SUCCESFULL":
                        unlockApp();
                        break;
                    case "FINGERPRINT_WRONG":
                        try {
                            // A failed scan replaces the prompt with the "message" extra of the
                            // broadcast.
                            mFingerprintText.setText(intent.getStringExtra("message"));
                        } catch (Exception ignored) {

                        }

                        break;
                }
            }
        };
        try {
            LocalBroadcastManager.getInstance(this).registerReceiver(fingerprintReceiver, filter);
        } catch (Exception ignored) {

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Fingerprint listening is stopped only on API 23 and above when the device supports
        // fingerprints.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && FingerprintSupport.isFingerprintSupported()) {
            FingerprintHandler.stopListening();
        }
        // The view may already have been removed by unlockApp; removeView catches the resulting
        // exception.
        removeView();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(fingerprintReceiver);
        Log.w("lockService", "onDestroy");
    }

    /**
     * The overlay is removed before the broadcast, so it is gone by the time receivers update the
     * token state.
     */
    private void unlockApp() {
        removeView();
        sendUnlockedBroadcast();
    }

    private void setLockPatternPrefs() {
        // Stealth mode defaults to off and vibration to on when the preferences are unset.
        mLockPatternView.setInStealthMode(SharedPrefsManager.getBoolean(DataVariables.HIDE_PATTERN, false));
        mLockPatternView.setTactileFeedbackEnabled(SharedPrefsManager.getBoolean(DataVariables.PATTERN_VIBRATION, true));
    }


    private final Runnable mLockPatternViewReloader = new Runnable() {
        @Override
        public void run() {
            mLockPatternView.clearPattern();
            mLockPatternViewListener.onPatternCleared();
        }
    };
    private final LockPatternView.OnPatternListener mLockPatternViewListener = new LockPatternView.OnPatternListener() {

        @Override
        public void onPatternStart() {
        }

        @Override
        public void onPatternCleared() {
        }

        @Override
        public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {

        }

        @Override
        public void onPatternDetected(List<LockPatternView.Cell> pattern) {
            // The drawn pattern is hashed and compared with the stored PATTERN_KEY. When no
            // pattern is stored, the default "none" is compared instead.
            String patternSha1 = LockPatternUtils.patternToSha1(pattern);

            if (SharedPrefsManager.getString(DataVariables.PATTERN_KEY, "none").equals(patternSha1)) {
                unlockApp();
            } else {
                // A wrong pattern plays a 500 ms swing animation on the app info block and clears
                // the grid for another try.
                RelativeLayout infoText = floatingView.findViewById(R.id.lock_pattern_app_info_layout);
                try {
                    YoYo.with(Techniques.Swing)
                            .duration(500)
                            .playOn(infoText);
                } catch (Exception ignored) {

                }
                mLockPatternView.clearPattern();
            }
        }
    };

    /**
     * Asks the service to stop in two ways, then detaches the overlay synchronously. If the view
     * was never added or was already removed, the exception is only printed.
     */
    private void removeView() {
        try {
            stopSelf();
            stopService(LockServiceIntent.INTENT);
            windowManager.removeViewImmediate(floatingView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses LAST_LOCKED, which ForegroundMonitor set when it started this service, not lockedApp.
     * Setting TOKEN_FOR_LOCK to that app makes appLaunched stop the service for it instead of
     * starting it, until another app resets the token.
     */
    private void sendUnlockedBroadcast() {
        Intent intent = new Intent("applocker.unlocked");
        intent.putExtra("unlocked_app", StaticStats.LAST_LOCKED);
        StaticStats.LAST_UNLOCKED = StaticStats.LAST_LOCKED;
        StaticStats.TOKEN_FOR_LOCK = StaticStats.LAST_LOCKED;
        Log.w("unlocked, token is:", StaticStats.TOKEN_FOR_LOCK);
        sendBroadcast(intent);

    }


    /**
     * Checks, in order, a secure lock screen, the USE_FINGERPRINT permission and at least one
     * enrolled fingerprint; the first check that fails sets fingerprint_message. Only when all
     * pass does it make a key and, if cipherInit succeeds, start FingerprintHandler with a
     * CryptoObject. If cipherInit fails, the message stays as the scan prompt and no scan starts.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void initFingerPrint() {

        keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        fingerprintManager = (FingerprintManager) getSystemService(FINGERPRINT_SERVICE);

        if (!keyguardManager.isKeyguardSecure()) {
            fingerprint_message = getString(R.string.lock_screen_security_not_enabled);
        } else if (ActivityCompat.checkSelfPermission(LockService.this, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
            fingerprint_message = getString(R.string.fingerprint_permission_not_enabled);
        } else if (!fingerprintManager.hasEnrolledFingerprints()) {
            fingerprint_message = getString(R.string.register_at_least_one_fingerprint);
        } else {
            try {
                generateKey();
            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.logException(e);
                fingerprint_message = getString(R.string.register_at_least_one_fingerprint);
                return;
            }
            if (cipherInit()) {
                cryptoObject = new FingerprintManager.CryptoObject(cipher);
                FingerprintHandler helper = new FingerprintHandler(this);
                helper.startAuth(fingerprintManager, cryptoObject);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    protected void generateKey() {
        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore");
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
        } catch (NoSuchAlgorithmException | NoSuchProviderException e) {

        }

        try {
            keyStore.load(null);
            keyGenerator.init(new
                    KeyGenParameterSpec.Builder(FINGERPRINT_KEY,
                    KeyProperties.PURPOSE_ENCRYPT |
                            KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setUserAuthenticationRequired(true)
                    .setEncryptionPaddings(
                            KeyProperties.ENCRYPTION_PADDING_PKCS7)
                    .build());
            keyGenerator.generateKey();
        } catch (NoSuchAlgorithmException |
                InvalidAlgorithmParameterException
                | CertificateException | IOException exc) {

        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    public boolean cipherInit() {
        try {
            cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/"
                    + KeyProperties.BLOCK_MODE_CBC + "/"
                    + KeyProperties.ENCRYPTION_PADDING_PKCS7);
        } catch (NoSuchAlgorithmException |
                NoSuchPaddingException e) {

        }

        try {
            keyStore.load(null);
            SecretKey key = (SecretKey) keyStore.getKey(FINGERPRINT_KEY,
                    null);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return true;
        } catch (Exception exc) {
            return false;
        }
    }
}
