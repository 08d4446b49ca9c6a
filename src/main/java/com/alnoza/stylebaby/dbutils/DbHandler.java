/*
 * Wraps an SQLiteOpenHelper for a database at schema version 1. The first open of a new file runs
 * the subclass's createTables, and the open methods keep the connection in db for the subclass's
 * queries. Callers must open before any query, because db stays null until then, and close when
 * done.
 */
package com.alnoza.stylebaby.dbutils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * One of the app's databases, opened for reading or writing before use and closed after; the
 * subclass creates its tables.
 */
public abstract class DbHandler {
    private final SQLiteOpenHelper helper;
    protected SQLiteDatabase db;

    DbHandler(Context context, String name) {
        // With the version fixed at 1, onCreate runs only when the database file does not yet
        // exist, so createTables builds the tables just once.
        helper = new SQLiteOpenHelper(context, name, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                createTables(db);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    abstract void createTables(SQLiteDatabase db);

    public void openToRead() {
        db = helper.getReadableDatabase();
    }

    public void openToWrite() {
        db = helper.getWritableDatabase();
    }

    public void close() {
        helper.close();
    }

    /**
     * False before the first open, and after close has shut the connection.
     */
    public boolean isOpen() {
        return db != null && db.isOpen();
    }
}
