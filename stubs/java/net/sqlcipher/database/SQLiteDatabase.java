// Stand-in for SQLCipher's SQLiteDatabase: SQLCipher's native library can't load on the JVM, so
// this one is NOT encrypted. It passes the calls the project makes to android.database.sqlite.
package net.sqlcipher.database;

public class SQLiteDatabase {

    private final android.database.sqlite.SQLiteDatabase database;

    SQLiteDatabase(android.database.sqlite.SQLiteDatabase database) {
        this.database = database;
    }

    public void execSQL(String sql) {
        database.execSQL(sql);
    }
}
