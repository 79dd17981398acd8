package com.bravano.vvportal.database.helper.pool;

import android.database.sqlite.SQLiteOpenHelper;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.database.helper.PortalDatabaseHelper;

/**
 * Shares one database among its users: each openDatabase is paired with a closeDatabase, and the
 * database is closed when the last user closes it.
 */
public class DatabaseManager {

    private static DatabaseManager instance;

    private final SQLiteOpenHelper helper;
    private int openCount;
    private DatabaseConnection connection;

    DatabaseManager(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    public static synchronized DatabaseManager getInstance() {
        if (instance == null) {
            instance = new DatabaseManager(new PortalDatabaseHelper(BaseApplication.instance));
        }
        return instance;
    }

    public synchronized DatabaseConnection openDatabase() {
        if (openCount == 0) {
            connection = new DatabaseConnection(helper.getWritableDatabase());
        }
        openCount++;
        return connection;
    }

    public synchronized void closeDatabase() {
        openCount--;
        if (openCount == 0) {
            connection.getDatabase().close();
            connection = null;
        }
    }
}
