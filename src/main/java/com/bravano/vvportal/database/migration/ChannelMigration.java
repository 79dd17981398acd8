/*
 * Creates and widens the channel table, which stores per-channel naming, type, order, location,
 * split, view-count and layout settings. createChannelTables and its SQLCipher twin share private
 * SQL builders and produce the full 35-column schema with its lookup index. Each add method
 * appends one group of columns with ALTER TABLE. An ALTER must never run twice, or against a table
 * already built by the full create, because SQLite rejects a duplicate column name with
 * SQLiteException.
 */
package com.bravano.vvportal.database.migration;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

public class ChannelMigration {

    /**
     * Creates channel table + lookup index (android.database path).
     */
    public static void createChannelTables(SQLiteDatabase db) {
        // The table must exist before the index statement runs, so this order is required.
        db.execSQL(buildChannelTableSql());
        db.execSQL(buildChannelIndexSql());
    }

    /**
     * Creates channel table + lookup index (SQLCipher path).
     */
    public static void createChannelTablesCipher(net.sqlcipher.database.SQLiteDatabase db) {
        db.execSQL(buildChannelTableSql());
        db.execSQL(buildChannelIndexSql());
    }

    private static String buildChannelIndexSql() {
        // The index leads with channel_location, then channel_order. Listing one location's
        // channels in display order can use it, and with channel_id last such a query can read the
        // id from the index itself.
        return "CREATE INDEX tbl_channel_l_o_ci ON channel(channel_location,channel_order,channel_id)";
    }

    private static String buildChannelTableSql() {
        // Every column added by an add method also appears in this list, so a fresh table and an
        // upgraded one share the same column names.
        return "CREATE TABLE channel(" +
                "channel_id INTEGER DEFAULT 0," +
                "channel_company INTEGER DEFAULT 0," +
                "channel_app_id INTEGER DEFAULT 0," +
                "channel_app_identifier TEXT DEFAULT ''," +
                "channel_company_identifier TEXT DEFAULT ''," +
                "channel_name TEXT DEFAULT ''," +
                "channel_show_type INTEGER DEFAULT 0," +
                "channel_show_in_client INTEGER DEFAULT 0," +
                "channel_type INTEGER DEFAULT 0," +
                "channel_order INTEGER DEFAULT 0," +
                "channel_series_id TEXT DEFAULT ''," +
                "channel_location INTEGER DEFAULT 0," +
                "channel_identifier TEXT DEFAULT ''," +
                "channel_page_line_count INTEGER DEFAULT 0," +
                "channel_second_name TEXT DEFAULT ''," +
                "channel_inside_split INTEGER DEFAULT 0," +
                "channel_top_split_phone INTEGER DEFAULT 0," +
                "channel_top_split_pad INTEGER DEFAULT 0," +
                "channel_top_split_pad_land INTEGER DEFAULT 0," +
                "channel_inside_split_phone INTEGER DEFAULT 0," +
                "channel_inside_split_pad INTEGER DEFAULT 0," +
                "channel_inside_split_pad_land INTEGER DEFAULT 0," +
                "view_count INTEGER DEFAULT 0," +
                "view_count_status INTEGER DEFAULT 0," +
                "channel_show_style INTEGER DEFAULT 0," +
                "in_page INTEGER DEFAULT 0," +
                "top_split INTEGER DEFAULT 0," +
                "model_pc INTEGER DEFAULT 0," +
                "model_phone INTEGER DEFAULT 0," +
                "color_phone INTEGER DEFAULT 0," +
                "picture_position INTEGER DEFAULT 0," +
                "logo_phone TEXT DEFAULT ''," +
                "channel_org_id INTEGER DEFAULT 0," +
                "channel_bg_img TEXT DEFAULT ''," +
                "channel_logo TEXT DEFAULT ''" +
                ")";
    }

    /** ALTER TABLE channel ADD channel_page_line_count */
    public static void addLineCountColumn(SQLiteDatabase db) {
        // Existing rows read 0 for the line count until they are updated.
        db.execSQL("ALTER TABLE channel ADD channel_page_line_count INTEGER DEFAULT 0");
    }

    /** ALTER TABLE channel ADD layout columns. */
    public static void addLayoutColumns(SQLiteDatabase db) {
        // execSQL runs each statement on its own. If a later ALTER throws, the columns already
        // added stay unless the caller has opened a transaction around this call.
        db.execSQL("ALTER TABLE channel ADD in_page INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE channel ADD top_split INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE channel ADD model_pc INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE channel ADD model_phone INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE channel ADD color_phone INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE channel ADD logo_phone TEXT DEFAULT ''");
    }

    /** ALTER TABLE channel ADD picture_position */
    public static void addPicturePositionColumn(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE channel ADD picture_position INTEGER DEFAULT 0");
    }

    /** ALTER TABLE channel ADD org/img/logo (android.database path). */
    public static void addOrgAndImageColumns(SQLiteDatabase db) {
        // Issues the same three statements as addOrgAndImageColumnsCipher. Change both together so
        // platform and SQLCipher databases keep one schema.
        db.execSQL("ALTER TABLE channel ADD channel_org_id INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE channel ADD channel_bg_img TEXT DEFAULT ''");
        db.execSQL("ALTER TABLE channel ADD channel_logo TEXT DEFAULT ''");
    }

    /** ALTER TABLE channel ADD second name and split columns. */
    public static void addSplitColumns(SQLiteDatabase db) {
        // The top split setting comes in phone, pad and pad-landscape forms. Existing rows read 0
        // for each.
        db.execSQL("ALTER TABLE channel ADD channel_second_name TEXT DEFAULT ''");
        db.execSQL("ALTER TABLE channel ADD channel_inside_split INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE channel ADD channel_top_split_phone INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE channel ADD channel_top_split_pad INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE channel ADD channel_top_split_pad_land INTEGER DEFAULT 0");
    }

    /** ALTER TABLE channel ADD inside split, view count and show style columns. */
    public static void addViewCountColumns(SQLiteDatabase db) {
        // Adds the per-device inside split values, the view count pair and the show style. None of
        // these relies on columns from another add method, since each ALTER names only a new
        // column.
        db.execSQL("ALTER TABLE channel ADD channel_inside_split_phone INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE channel ADD channel_inside_split_pad INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE channel ADD channel_inside_split_pad_land INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE channel ADD view_count INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE channel ADD view_count_status INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE channel ADD channel_show_style INTEGER DEFAULT 0");
    }

    /** cipher version of {@link #addOrgAndImageColumns}. */
    public static void addOrgAndImageColumnsCipher(net.sqlcipher.database.SQLiteDatabase db) {
        // Takes net.sqlcipher's SQLiteDatabase, a type separate from the platform one, so the
        // platform overload cannot accept this handle.
        db.execSQL("ALTER TABLE channel ADD channel_org_id INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE channel ADD channel_bg_img TEXT DEFAULT ''");
        db.execSQL("ALTER TABLE channel ADD channel_logo TEXT DEFAULT ''");
    }

    /** ALTER TABLE channel ADD company/app columns. */
    public static void addCompanyAndAppColumns(SQLiteDatabase db,
                                               String channelAppIdentifier,
                                               String channelCompanyIdentifier,
                                               int channelCompanyId) {
        // The parameters come in the order app identifier, company identifier, company id, whereas
        // the category migrations take the id first. Swapping the two strings still compiles but
        // stores each in the other's column.
        db.execSQL("ALTER TABLE channel ADD channel_company INTEGER  DEFAULT " + channelCompanyId);
        // sqlEscapeString quotes each identifier, so a'b becomes 'a''b' in the DEFAULT clause.
        db.execSQL("ALTER TABLE channel ADD channel_company_identifier TEXT  DEFAULT " + DatabaseUtils.sqlEscapeString(channelCompanyIdentifier));
        // Same fixed app id default as the category and series tables.
        db.execSQL("ALTER TABLE channel ADD channel_app_id INTEGER  DEFAULT 1553515005");
        db.execSQL("ALTER TABLE channel ADD channel_app_identifier TEXT  DEFAULT " + DatabaseUtils.sqlEscapeString(channelAppIdentifier));
    }
}
