/*
 * Creates the channel_cover table, which pairs a channel id with a cover path and an order, plus
 * an index on channel_id. It works on either a platform SQLite database or a SQLCipher one. Both
 * public methods take their SQL from the same private builders, so both database types get an
 * identical schema.
 */
package com.bravano.vvportal.database.migration;

import android.database.sqlite.SQLiteDatabase;

public class ChannelCoverMigration {

    /** CREATE TABLE channel_cover + lookup index (android.database path) */
    public static void createChannelCoverTables(SQLiteDatabase db) {
        // The table must be created before the index, because CREATE INDEX fails on a table that
        // does not yet exist.
        db.execSQL(buildChannelCoverTableSql());
        db.execSQL(buildChannelCoverIndexSql());
    }

    /** CREATE TABLE channel_cover + lookup index (SQLCipher path) */
    public static void createChannelCoverTablesCipher(net.sqlcipher.database.SQLiteDatabase db) {
        db.execSQL(buildChannelCoverTableSql());
        db.execSQL(buildChannelCoverIndexSql());
    }

    private static String buildChannelCoverIndexSql() {
        // An index on channel_id alone lets lookups of one channel's covers avoid a full table
        // scan.
        return "CREATE INDEX tbl_channel_cover_channel_id ON channel_cover(channel_id)";
    }

    private static String buildChannelCoverTableSql() {
        return "CREATE TABLE channel_cover(" +
                "channel_id INTEGER DEFAULT 0," +
                "series_channel_cover TEXT DEFAULT ''," +
                "cover_order INTEGER DEFAULT 0" +
                ")";
    }

}
