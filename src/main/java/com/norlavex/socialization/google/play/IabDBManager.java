/*
 * Owns the SQLite file holding Google Play purchases and exposes thin replace and delete calls on
 * its writable database, opened anew on each call until closeDB.
 */
package com.norlavex.socialization.google.play;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The purchases of Google Play, kept until the platform has them: table GooglePlay, one row an
 * order id.
 */
public class IabDBManager extends SQLiteOpenHelper {
    private static final String DB_NAME = "egls_iab.db";
    private static final int DB_VERSION = 1;

    public IabDBManager(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // orderId is the primary key, so tableReplace with an existing order id overwrites that
        // row rather than adding a second one.
        db.execSQL("CREATE TABLE GooglePlay (appId TEXT, orderId TEXT PRIMARY KEY, signature TEXT, data TEXT,"
                + " purchaseTime TEXT, extra_1 TEXT)");
    }

    /**
     * Left empty: raising DB_VERSION would run this and change no schema.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public long tableReplace(String table, String nullColumnHack, ContentValues values) {
        // Returns the new row id, or -1 if the write failed.
        return getWritableDatabase().replace(table, nullColumnHack, values);
    }

    public int tableDelete(String table, String whereClause, String[] whereArgs) {
        // Returns the count of deleted rows; a null whereClause deletes every row.
        return getWritableDatabase().delete(table, whereClause, whereArgs);
    }

    public void closeDB() {
        close();
    }
}
