/*
 * Keeps the SDK's single SQLite database behind a reference count. ApSdk.init must call initialize
 * first. After that, each user pairs openDatabase with closeDatabase, and the connection closes
 * only when the last holder releases it.
 */
package com.app;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The SDK's one database, open while at least one caller holds it.
 */
public final class DatabaseManager {
    private static DatabaseManager instance;

    private final SQLiteOpenHelper helper;
    private SQLiteDatabase database;
    /**
     * The number of openDatabase calls not yet matched by closeDatabase.
     */
    private int openCount;

    private DatabaseManager(Context context) {
        helper = new SQLiteOpenHelper(context, "ap_sdk.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // Each store creates its own table.
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * Replaces any earlier instance without closing that instance's database.
     */
    static synchronized void initialize(Context context) {
        instance = new DatabaseManager(context);
    }

    public static synchronized DatabaseManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("The SDK is not initialised: call ApSdk.init first");
        }
        return instance;
    }

    public synchronized SQLiteDatabase openDatabase() {
        // Only the first holder opens the connection; later holders share it.
        if (openCount == 0) {
            database = helper.getWritableDatabase();
        }
        openCount++;
        return database;
    }

    public synchronized void closeDatabase() {
        // An extra close at zero is ignored, so the count never goes negative. Example: two opens
        // and two closes run the count 1, 2, 1, 0, and the database closes on the last close.
        if (openCount > 0 && --openCount == 0) {
            database.close();
        }
    }
}
