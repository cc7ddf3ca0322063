/*
 * Holds the single shared intent used to start, stop and configure LockService.
 */
package com.eldedex.applock.engine.lock;

import android.content.Intent;

import com.eldedex.applock.AppContextHelper;

public class LockServiceIntent {
    public static Intent INTENT = new Intent(AppContextHelper.APP_CONTEXT, LockService.class);
}
