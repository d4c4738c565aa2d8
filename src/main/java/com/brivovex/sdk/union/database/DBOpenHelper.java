/*
 * Opens or creates the yw_union.db SQLite database at version 1, holding one user table.
 */
package com.brivovex.sdk.union.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Local accounts: table user(id, name, pass, time), time as sortable text.
 */
public class DBOpenHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "yw_union.db";
    private static final int DB_VERSION = 1;

    public DBOpenHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS keeps this from failing when the table is already there.
        db.execSQL("CREATE TABLE IF NOT EXISTS user(id TEXT PRIMARY KEY, name TEXT, pass TEXT, time TEXT)");
    }

    /**
     * Empty: raising DB_VERSION would run this and leave an existing database as it is.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
