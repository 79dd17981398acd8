/*
 * Creates and widens category_new, the parent-category table with counts, order and cover paths
 * for URL, pad and phone. A new database uses createCategoryTable. An older one starts from
 * createBaseCategoryTable's seven columns and reaches the same thirteen column names through
 * addCoverColumns and addCompanyAndAppColumns. These two touch different columns, so neither
 * depends on the other. Without IF NOT EXISTS, running any method a second time throws
 * SQLiteException.
 */
package com.bravano.vvportal.database.migration;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

public class CategoryMigration {

    /**
     * Creates category_new with all columns and its index.
     */
    public static void createCategoryTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE category_new(" +
                // 父类id
                "category_id INTEGER DEFAULT 0," +
                // 公司id
                "category_company_id INTEGER DEFAULT 0," +
                // 公司标识
                "category_company_identifier TEXT DEFAULT ''," +
                // APPID
                "category_app_id INTEGER DEFAULT 0," +
                // APP标识
                "category_app_identifier TEXT DEFAULT ''," +
                // 父类频道id
                "category_channel_id INTEGER DEFAULT 0," +
                // 父类名称
                "category_name TEXT DEFAULT ''," +
                // 父类书籍总数
                "category_book_count INTEGER DEFAULT 0," +
                // 父类书籍已开通总数
                "category_open_book_count INTEGER DEFAULT 0," +
                // 父类排序
                "category_order INTEGER DEFAULT 0," +
                // 父类封面路径
                "category_cover_url TEXT DEFAULT ''," +
                // 父类平板封面路径
                "category_cover_pad TEXT DEFAULT ''," +
                // 父类手机封面路径
                "category_cover_phone TEXT DEFAULT ''" +
                ")");

        // The index covers id, channel and order. Queries filtering on category_id, or on
        // category_id and channel, can use it. Because order comes last, it can also serve sorting
        // by category_order once the first two columns are fixed.
        db.execSQL("CREATE INDEX tbl_category_new_id_ci_or " +
                "ON category_new(category_id,category_channel_id,category_order)");
    }

    /**
     * Creates category_new with base columns only.
     */
    public static void createBaseCategoryTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE category_new(" +
                // 父类id
                "category_id INTEGER DEFAULT 0," +
                // 父类频道id
                "category_channel_id INTEGER DEFAULT 0," +
                // 父类名称
                "category_name TEXT DEFAULT ''," +
                // 父类书籍总数
                "category_book_count INTEGER DEFAULT 0," +
                // 父类书籍已开通总数
                "category_open_book_count INTEGER DEFAULT 0," +
                // 父类排序
                "category_order INTEGER DEFAULT 0," +
                // 父类封面路径
                "category_cover_url TEXT DEFAULT ''" +
                ")");

        // Matches the full-table route, so both routes end with one index of the same name and
        // columns.
        db.execSQL("CREATE INDEX tbl_category_new_id_ci_or " +
                "ON category_new(category_id,category_channel_id,category_order)");
    }

    /**
     * Adds the pad and phone cover columns (2 columns).
     */
    public static void addCoverColumns(SQLiteDatabase db) {
        String sql;
        // 父类平板封面路径
        sql = "ALTER TABLE category_new ADD category_cover_pad TEXT DEFAULT ''";
        db.execSQL(sql);
        // 父类手机封面路径
        sql = "ALTER TABLE category_new ADD category_cover_phone TEXT DEFAULT ''";
        db.execSQL(sql);
    }

    /**
     * Adds the company and app columns (4 columns).
     */
    public static void addCompanyAndAppColumns(SQLiteDatabase db,
                                               int categoryCompanyId,
                                               String categoryCompanyIdentifier,
                                               String categoryAppIdentifier) {
        String sql;
        // The company id goes straight into the schema as the default. Existing rows read it, and
        // so does any later insert that leaves the column out. In createCategoryTable this column
        // defaults to 0 instead.
        sql = "ALTER TABLE category_new ADD category_company_id INTEGER  DEFAULT " + categoryCompanyId;
        db.execSQL(sql);
        // sqlEscapeString quotes the identifier, so a'b becomes 'a''b' inside the DEFAULT clause.
        sql = "ALTER TABLE category_new ADD category_company_identifier TEXT  DEFAULT " + DatabaseUtils.sqlEscapeString(categoryCompanyIdentifier);
        db.execSQL(sql);
        // Same fixed literal used for the app id default in the other migration classes.
        sql = "ALTER TABLE category_new ADD category_app_id INTEGER  DEFAULT 1553515005";
        db.execSQL(sql);
        sql = "ALTER TABLE category_new ADD category_app_identifier TEXT  DEFAULT " + DatabaseUtils.sqlEscapeString(categoryAppIdentifier);
        db.execSQL(sql);
    }

}
