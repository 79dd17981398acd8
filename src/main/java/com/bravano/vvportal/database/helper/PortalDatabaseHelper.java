/*
 * Creates and upgrades the app's plain SQLite database by calling static migration steps. onCreate
 * builds every table in its newest shape. onUpgrade runs the steps for each version passed, in
 * order: a version 1 database goes through both blocks, a version 2 database only through the
 * last. The helper keeps the Resources from its Context because the version 2 upgrade fills the
 * new company and app columns from configured values.
 */
package com.bravano.vvportal.database.helper;

import android.content.Context;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.touchv.aHtn352.R;

import com.bravano.vvportal.database.migration.CategoryChildMigration;
import com.bravano.vvportal.database.migration.CategoryMigration;
import com.bravano.vvportal.database.migration.ChannelCoverMigration;
import com.bravano.vvportal.database.migration.ChannelMigration;
import com.bravano.vvportal.database.migration.RelWebUrlSeriesMigration;
import com.bravano.vvportal.database.migration.SeriesChannelNameMigration;
import com.bravano.vvportal.database.migration.SeriesMigration;

/**
 * The app's database. Version 1 held channel and series with their first columns; version 2
 * brought every later column and the category, rel_web_url_series and channel_cover tables;
 * version 3 moves the page names from the settings into series_channel_name.
 */
public class PortalDatabaseHelper extends SQLiteOpenHelper {

    public static final String NAME = "vvportal.db";
    public static final int VERSION = 3;

    /**
     * Read during onUpgrade, which receives no Context of its own.
     */
    private final Resources resources;

    public PortalDatabaseHelper(Context context) {
        super(context, NAME, null, VERSION);
        resources = context.getResources();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        ChannelMigration.createChannelTables(db);
        ChannelCoverMigration.createChannelCoverTables(db);
        SeriesMigration.createSeriesTable(db);
        CategoryMigration.createCategoryTable(db);
        CategoryChildMigration.createCategoryChildTable(db);
        // Uses the table-with-status form directly, whereas an upgrade builds the base table and
        // then adds the status columns.
        RelWebUrlSeriesMigration.createTableWithStatus(db);
        SeriesChannelNameMigration.createSeriesChannelNameTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each check uses < rather than ==, so one call can run several blocks; e.g. going from
        // oldVersion 1 to 3 runs both.
        if (oldVersion < 2) {
            int companyId = resources.getInteger(R.integer.company_id);
            String companyIdentifier = resources.getString(R.string.company_identifier);
            String appIdentifier = resources.getString(R.string.app_identifier);

            ChannelMigration.addLineCountColumn(db);
            ChannelMigration.addLayoutColumns(db);
            ChannelMigration.addPicturePositionColumn(db);
            ChannelMigration.addOrgAndImageColumns(db);
            ChannelMigration.addSplitColumns(db);
            ChannelMigration.addViewCountColumns(db);
            ChannelMigration.addCompanyAndAppColumns(db, appIdentifier, companyIdentifier, companyId);
            // A version 1 database has no channel cover table, so it is created here in the same
            // way onCreate creates it.
            ChannelCoverMigration.createChannelCoverTables(db);

            SeriesMigration.addSeriesValidPeriod(db);
            SeriesMigration.addSecondaryStatus(db);
            SeriesMigration.addIntroAndPageId(db);
            SeriesMigration.createSeriesPageIndex(db);
            SeriesMigration.addShortName(db);
            SeriesMigration.addAppId(db);

            // The category tables are absent in version 1, so they are built in their base form
            // and then widened step by step.
            CategoryMigration.createBaseCategoryTable(db);
            CategoryMigration.addCoverColumns(db);
            CategoryMigration.addCompanyAndAppColumns(db, companyId, companyIdentifier, appIdentifier);
            CategoryChildMigration.createBaseCategoryChildTable(db);
            CategoryChildMigration.addCompanyAndAppColumns(db, companyId, companyIdentifier, appIdentifier);

            RelWebUrlSeriesMigration.createBaseTable(db);
            RelWebUrlSeriesMigration.addStatusColumns(db);
        }
        // Also reached by a version 1 database once the block above has run.
        if (oldVersion < 3) {
            SeriesChannelNameMigration.createSeriesChannelNameTable(db);
            SeriesChannelNameMigration.migrateAppIdInBackground();
        }
    }
}
