/*
 * Shared database handle, null until DatabaseManager.createOrConnectToDB assigns it.
 */
package com.eldedex.applock.data;

import android.database.sqlite.SQLiteDatabase;

public class SQliteDB {
    public static SQLiteDatabase database;
}
