package com.bravano.vvportal.database.migration;

import android.annotation.SuppressLint;
import android.database.sqlite.SQLiteDatabase;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.database.helper.pool.DatabaseConnection;
import com.bravano.vvportal.database.helper.pool.DatabaseManager;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.prefs.ThemePrefs;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;

public class SeriesChannelNameMigration {

    /**
     * Creates series_channel_name table.
     */
    public static void createSeriesChannelNameTable(SQLiteDatabase db) {
        // There is no primary key. The composite index below is the lookup path for page and
        // target app pairs.
        db.execSQL("CREATE TABLE series_channel_name(" +
                // 页面id
                "page_id INTEGER DEFAULT 0," +
                // 目标app id
                "target_app_id INTEGER DEFAULT 0," +
                //显示名称
                "name_text TEXT DEFAULT ''" +
                ")");
        db.execSQL("CREATE INDEX tbl_series_channel_name_pi_tai " +
                "ON series_channel_name(page_id,target_app_id)");
    }

    /**
     * Runs the page name migration for the default app id on a background scheduler.
     */
    @SuppressLint("CheckResult")
    public static void migrateAppIdInBackground() {
        // The value this chain returns is not kept, which is what the CheckResult suppression
        // covers.
        Completable
                .create(e -> {
                    // openDatabase runs before the try, so an exception from it escapes this
                    // lambda instead of being logged by the catch below.
                    DatabaseConnection connection = DatabaseManager.getInstance().openDatabase();
                    try {
                        // Migration failures are logged and swallowed here and do not propagate.
                        // The app id is the same value as the literal in the column defaults.
                        ThemePrefs.migratePageNames(connection, BaseApplication.instance.appInfo.appId);
                    } catch (Exception ex) {
                        ErrorLogger.logError(ex);
                    } finally {
                        // Closing in finally balances every successful open, even when the
                        // migration throws.
                        DatabaseManager.getInstance().closeDatabase();
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe(() -> {}, ErrorLogger::logError);
    }

}
