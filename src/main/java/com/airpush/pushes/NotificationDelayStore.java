/*
 * Persists a single long value in a one-row SQLite table whose name is built from the class name
 * passed through Serializer.encode. The constructor creates the table and sets the static table
 * name, so an instance must be created before either static accessor is called; until then
 * tableName is still null. Every access gets the shared database from DatabaseManager and closes
 * it in a finally block, so each open is paired with a close even when the SQL call throws.
 */
package com.airpush.pushes;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.app.DatabaseManager;
import com.app.Serializer;

final class NotificationDelayStore {
    // Assigned by the constructor; the static accessors rely on an instance having been created first
    private static String tableName;

    NotificationDelayStore() {
        // The "n" prefix keeps the table name starting with a letter, whatever the encoded part
        // begins with.
        tableName = "n" + Serializer.encode(getClass().getCanonicalName(), "lDQMGNNC7i16FyTu2eiAG");
        DatabaseManager dbManager = DatabaseManager.getInstance();
        try {
            // IF NOT EXISTS lets the constructor run again without failing or dropping the stored
            // row.
            dbManager.openDatabase().execSQL("CREATE TABLE IF NOT EXISTS " + tableName + " (_id INTEGER PRIMARY KEY , b INTEGER)");
        } finally {
            dbManager.closeDatabase();
        }
    }

    static void setNotificationDelay(long delayMillis) {
        DatabaseManager dbManager = DatabaseManager.getInstance();
        try {
            SQLiteDatabase db = dbManager.openDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("_id", 1);
            contentValues.put("b", delayMillis);
            // CONFLICT_REPLACE replaces any existing row, so the table keeps just the one row
            // at _id 1.
            db.insertWithOnConflict(tableName, null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
        } finally {
            dbManager.closeDatabase();
        }
    }

    static long getNotificationDelay() {
        DatabaseManager dbManager = DatabaseManager.getInstance();
        Cursor cursor = null;
        try {
            cursor = dbManager.openDatabase().query(tableName, new String[]{"b"}, "_id = ?", new String[]{"1"}, null, null, null);
            // An empty table, meaning no value has been stored yet, reads as a delay of 0.
            if (!cursor.moveToFirst()) {
                return 0;
            }
            return cursor.getLong(cursor.getColumnIndex("b"));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            dbManager.closeDatabase();
        }
    }
}
