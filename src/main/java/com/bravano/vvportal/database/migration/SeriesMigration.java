/*
 * Creates and widens the series table, one row per series holding names, type, covers, prices,
 * sale status, validity period, intro and page id. createSeriesTable builds every column, an index
 * on series_id and the page index. An older table gains columns through the add methods, each an
 * ALTER TABLE that SQLite rejects if the column already exists.
 */
package com.bravano.vvportal.database.migration;

import android.database.sqlite.SQLiteDatabase;

public class SeriesMigration {

    /**
     * Creates tbl_series_pi index on series(series_page_id).
     */
    public static void createSeriesPageIndex(SQLiteDatabase db) {
        // Needs the series_page_id column, so on an older table it fails with "no such column"
        // until addIntroAndPageId has run. It also fails if tbl_series_pi already exists.
        db.execSQL("CREATE INDEX tbl_series_pi " +
                "ON series(series_page_id)");
    }

    /**
     * Creates series table with all columns and its indexes.
     */
    public static void createSeriesTable(SQLiteDatabase db) {
        // Includes every column the add methods introduce, so a fresh table and a fully upgraded
        // one share the same column names.
        db.execSQL("CREATE TABLE series(" +
                //系列ID
                "series_id INTEGER DEFAULT 0," +
                //所属应用id
                "series_app_id INTEGER DEFAULT 0," +
                //系列标识
                "series_identifier TEXT DEFAULT ''," +
                //所属公司id
                "series_company_id INTEGER DEFAULT 0," +
                //所属公司标识
                "series_company_identifier TEXT DEFAULT ''," +
                //系列名称
                "series_name TEXT DEFAULT ''," +
                //系列短名称
                "series_short_name TEXT DEFAULT ''," +
                //系列类型
                "series_type INTEGER DEFAULT 0," +
                //系列封面
                "series_cover TEXT DEFAULT ''," +
                //系列关联书籍id
                "series_book_id TEXT DEFAULT ''," +
                //销售状态
                "series_sell_status INTEGER DEFAULT 0," +
                // 系列当前售卖价格
                "series_current_price REAL DEFAULT 0," +
                // 系列原价
                "series_original_price REAL DEFAULT 0," +
                //系列url
                "series_url TEXT DEFAULT ''," +
                //系列图标
                "series_channel_cover TEXT DEFAULT ''," +
                //系列缩略图
                "series_thumb TEXT DEFAULT ''," +
                //系列更新时间戳
                "update_time INTEGER DEFAULT 0," +
                //书籍有效期
                "series_valid_period INTEGER DEFAULT 0," +
                //书籍介绍
                "series_intro TEXT DEFAULT ''," +
                //系列pageId
                "series_page_id INTEGER DEFAULT 0,"+
                "secondary_status INTEGER DEFAULT 0" +
                ")");
        db.execSQL("CREATE INDEX tbl_series_si " +
                "ON series(series_id)");
        // Reuses the public page-index method so both routes build tbl_series_pi the same way. It
        // runs only after the table and its series_id index exist.
        createSeriesPageIndex(db);
    }


    /**
     * ALTER TABLE series ADD series_valid_period
     */
    public static void addSeriesValidPeriod(SQLiteDatabase db) {
        // Existing rows read 0 for the validity period.
        String sql = "ALTER TABLE series ADD series_valid_period INTEGER DEFAULT 0";
        db.execSQL(sql);
    }

    /** ALTER TABLE series ADD secondary_status */
    public static void addSecondaryStatus(SQLiteDatabase db) {
        String sql = "ALTER TABLE series ADD secondary_status INTEGER DEFAULT 0";
        db.execSQL(sql);
    }

    /** ALTER TABLE series ADD intro/pageId */
    public static void addIntroAndPageId(SQLiteDatabase db) {
        String sql;
        sql = "ALTER TABLE series ADD series_intro TEXT DEFAULT ''";
        db.execSQL(sql);
        // This is the step that creates series_page_id, so on an upgraded table
        // createSeriesPageIndex can only follow it.
        sql = "ALTER TABLE series ADD series_page_id INTEGER DEFAULT 0";
        db.execSQL(sql);
    }

    /**
     * Adds series_short_name, which existing rows read as ''.
     */
    public static void addShortName(SQLiteDatabase db) {
        String sql = "ALTER TABLE series ADD series_short_name TEXT DEFAULT ''";
        db.execSQL(sql);
    }

    /**
     * Existing rows, and inserts that leave the column out, take the fixed app id literal.
     * createSeriesTable instead defaults series_app_id to 0.
     */
    public static void addAppId(SQLiteDatabase db) {
        String sql = "ALTER TABLE series ADD series_app_id INTEGER  DEFAULT 1553515005";
        db.execSQL(sql);
    }
}
