/*
 * Creates rel_web_url_series, which links web URL ids to series ids with an order and a service
 * type and id. createTableWithStatus builds all seven columns at once. createBaseTable builds
 * five, and addStatusColumns later adds app_id and series_secondary_status. Both routes build the
 * same index.
 */
package com.bravano.vvportal.database.migration;

import android.database.sqlite.SQLiteDatabase;

public class RelWebUrlSeriesMigration {

    /**
     * Creates rel_web_url_series with all columns.
     */
    public static void createTableWithStatus(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE rel_web_url_series(" +
                "web_url_id INTEGER DEFAULT 0," +
                "series_id INTEGER DEFAULT 0," +
                "web_order INTEGER DEFAULT 0," +
                "service_type INTEGER DEFAULT 0," +
                "service_id INTEGER DEFAULT 0," +
                "series_secondary_status INTEGER DEFAULT 0," +
                "app_id INTEGER  DEFAULT 1553515005" +
                ")");
        // The two ids come first in the index, so lookups by web_url_id, or by web_url_id and
        // series_id, can use it. web_order is not part of the index.
        db.execSQL("CREATE INDEX tbl_rel_web_url_series_id_ty_or_st_si " +
                "ON rel_web_url_series(web_url_id,series_id,service_id,service_type)");
    }

    /**
     * Creates rel_web_url_series with base columns only.
     */
    public static void createBaseTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE rel_web_url_series(" +
                "web_url_id INTEGER DEFAULT 0," +
                "series_id INTEGER DEFAULT 0," +
                "web_order INTEGER DEFAULT 0," +
                "service_type INTEGER DEFAULT 0," +
                "service_id INTEGER DEFAULT 0" +
                ")");
        // Same index name and columns as the full-table route.
        db.execSQL("CREATE INDEX tbl_rel_web_url_series_id_ty_or_st_si " +
                "ON rel_web_url_series(web_url_id,series_id,service_id,service_type)");
    }

    /**
     * Adds the app_id and series_secondary_status columns.
     */
    public static void addStatusColumns(SQLiteDatabase db) {
        String sql;
        // Applies only to a table from createBaseTable. On a table from createTableWithStatus both
        // columns already exist, so this ALTER throws.
        sql = "ALTER TABLE rel_web_url_series ADD app_id INTEGER DEFAULT 0";
        db.execSQL(sql);
        sql = "ALTER TABLE rel_web_url_series ADD series_secondary_status INTEGER DEFAULT 0";
        db.execSQL(sql);
    }

}
