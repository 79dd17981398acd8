/*
 * Creates and widens category_child_new, which holds child categories with their channel, parent,
 * book counts, order and cover path. A new database uses createCategoryChildTable. An older one
 * starts from createBaseCategoryChildTable's eight columns and gains four company and app columns
 * through addCompanyAndAppColumns. Both routes end with the same twelve column names, but on the
 * upgrade route the added columns sit at the end. No statement uses IF NOT EXISTS, so each method
 * may run only once per database; a repeat throws SQLiteException because the table, index or
 * column already exists.
 */
package com.bravano.vvportal.database.migration;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

public class CategoryChildMigration {

    /**
     * Creates category_child_new with all columns and its index.
     */
    public static void createCategoryChildTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE category_child_new(" +
                // 子类id
                "category_child_id INTEGER DEFAULT 0," +
                // APPID
                "category_child_app_id INTEGER DEFAULT 0," +
                // APP标识
                "category_child_app_identifier TEXT DEFAULT ''," +
                // 公司id
                "category_child_company_id INTEGER DEFAULT 0," +
                // 公司标识
                "category_child_company_identifier TEXT DEFAULT ''," +
                // 子类频道id
                "category_channel_id INTEGER DEFAULT 0," +
                // 父类id
                "category_parent_id INTEGER DEFAULT 0," +
                // 子类名称
                "category_name TEXT DEFAULT ''," +
                // 子类书籍总数
                "category_book_count INTEGER DEFAULT 0," +
                // 子类书籍已开通总数
                "category_open_book_count INTEGER DEFAULT 0," +
                // 子类排序
                "category_order INTEGER DEFAULT 0," +
                // 子类封面路径
                "category_cover_url TEXT DEFAULT ''" +
                ")");

        // The index starts with category_child_id, followed by channel, parent and order. A query
        // that filters on category_child_id, or on it plus the columns after it in this order, can
        // use the index.
        db.execSQL("CREATE INDEX tbl_category_child_new_id_ci_pi_or " +
                "ON category_child_new(category_child_id,category_channel_id,category_parent_id,category_order)");
    }

    /**
     * Creates category_child_new with base columns only.
     */
    public static void createBaseCategoryChildTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE category_child_new(" +
                // 子类id
                "category_child_id INTEGER DEFAULT 0," +
                // 子类频道id
                "category_channel_id INTEGER DEFAULT 0," +
                // 父类id
                "category_parent_id INTEGER DEFAULT 0," +
                // 子类名称
                "category_name TEXT DEFAULT ''," +
                // 子类书籍总数
                "category_book_count INTEGER DEFAULT 0," +
                // 子类书籍已开通总数
                "category_open_book_count INTEGER DEFAULT 0," +
                // 子类排序
                "category_order INTEGER DEFAULT 0," +
                // 子类封面路径
                "category_cover_url TEXT DEFAULT ''" +
                ")");

        // Builds the same index name and columns as the full-table route, so both routes finish
        // with one identical index.
        db.execSQL("CREATE INDEX tbl_category_child_new_id_ci_pi_or " +
                "ON category_child_new(category_child_id,category_channel_id,category_parent_id,category_order)");
    }

    /**
     * Adds the company and app columns (4 columns).
     */
    public static void addCompanyAndAppColumns(SQLiteDatabase db,
                                               int categoryCompanyId,
                                               String categoryCompanyIdentifier,
                                               String categoryAppIdentifier) {
        String sql;
        // The company id is an int, so it lands in the DEFAULT clause as a bare numeric literal.
        // Existing rows then read this value as their company id.
        sql = "ALTER TABLE category_child_new ADD category_child_company_id INTEGER  DEFAULT " + categoryCompanyId;
        db.execSQL(sql);
        // sqlEscapeString wraps the identifier in single quotes and doubles any quote inside it,
        // so a'b becomes 'a''b'. The DDL therefore stays one valid statement.
        sql = "ALTER TABLE category_child_new ADD category_child_company_identifier TEXT  DEFAULT " + DatabaseUtils.sqlEscapeString(categoryCompanyIdentifier);
        db.execSQL(sql);
        // The app id default is a fixed literal, not a parameter. The same literal is the app id
        // default in the channel, series and category tables.
        sql = "ALTER TABLE category_child_new ADD category_child_app_id INTEGER  DEFAULT 1553515005";
        db.execSQL(sql);
        // Existing rows read the escaped app identifier. createCategoryChildTable instead gives
        // this column the default ''.
        sql = "ALTER TABLE category_child_new ADD category_child_app_identifier TEXT  DEFAULT " + DatabaseUtils.sqlEscapeString(categoryAppIdentifier);
        db.execSQL(sql);
    }

}
