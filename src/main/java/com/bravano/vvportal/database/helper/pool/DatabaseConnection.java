package com.bravano.vvportal.database.helper.pool;

import android.database.sqlite.SQLiteDatabase;

/** A handle on the open database, valid between DatabaseManager's openDatabase and closeDatabase. */
public class DatabaseConnection {

    private final SQLiteDatabase database;

    DatabaseConnection(SQLiteDatabase database) {
        this.database = database;
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }
}
