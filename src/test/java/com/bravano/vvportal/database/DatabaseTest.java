package com.bravano.vvportal.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bravano.vvportal.TestSupport;
import com.bravano.vvportal.database.helper.CipherDatabaseHelper;
import com.bravano.vvportal.database.helper.PortalDatabaseHelper;
import com.bravano.vvportal.database.helper.pool.DatabaseConnection;
import com.bravano.vvportal.database.helper.pool.DatabaseManager;
import com.bravano.vvportal.database.migration.CategoryChildMigration;
import com.bravano.vvportal.database.migration.CategoryMigration;
import com.bravano.vvportal.database.migration.ChannelMigration;
import com.bravano.vvportal.prefs.ThemePrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

/** Jobs 11 and 12: creating and upgrading the database, and the encrypted one. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        TestSupport.forgetDatabase();
        context = RuntimeEnvironment.getApplication();
    }

    /** Each table's columns, by table name. */
    private static Map<String, TreeSet<String>> schema(SQLiteDatabase db) {
        Map<String, TreeSet<String>> schema = new TreeMap<>();
        // Leaves out the tables that Android and SQLite add, so only the app's own tables are
        // compared.
        try (Cursor tables = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name NOT IN ('android_metadata', 'sqlite_sequence')", null)) {
            while (tables.moveToNext()) {
                TreeSet<String> columns = new TreeSet<>();
                try (Cursor c = db.rawQuery("PRAGMA table_info(" + tables.getString(0) + ")", null)) {
                    while (c.moveToNext()) {
                        // Column 1 of table_info is the column name.
                        columns.add(c.getString(1));
                    }
                }
                schema.put(tables.getString(0), columns);
            }
        }
        return schema;
    }

    private static Map<String, TreeSet<String>> newSchema(Context context) {
        // A null path gives an in-memory database, so onCreate's result serves as the reference
        // schema without touching files.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        new PortalDatabaseHelper(context).onCreate(db);
        return schema(db);
    }

    private static String text(SQLiteDatabase db, String sql) {
        try (Cursor c = db.rawQuery(sql, null)) {
            // Reads the first row only; the queries used here return one row.
            c.moveToFirst();
            return c.getString(0);
        }
    }

    @Test
    public void aNewInstallGetsTheFullSchema() {
        DatabaseConnection connection = DatabaseManager.getInstance().openDatabase();
        Map<String, TreeSet<String>> schema = schema(connection.getDatabase());
        DatabaseManager.getInstance().closeDatabase();

        Map<String, Integer> columnCounts = new TreeMap<>();
        schema.forEach((table, columns) -> columnCounts.put(table, columns.size()));
        // Column counts per table, in table-name order because the map is sorted.
        assertEquals("{category_child_new=12, category_new=13, channel=35, channel_cover=3, "
                + "rel_web_url_series=7, series=21, series_channel_name=3}", columnCounts.toString());
    }

    @Test
    public void anOlderDatabaseIsUpgradedToTheSameColumnsAndGetsThePageNames() throws Exception {
        // Builds a version-1 file at the helper's path so that the next open through the manager
        // runs the upgrade.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath(PortalDatabaseHelper.NAME), null);
        old.execSQL("CREATE TABLE channel(channel_id INTEGER DEFAULT 0, channel_name TEXT DEFAULT '',"
                + " channel_show_type INTEGER DEFAULT 0, channel_show_in_client INTEGER DEFAULT 0, channel_type INTEGER DEFAULT 0,"
                + " channel_order INTEGER DEFAULT 0, channel_series_id TEXT DEFAULT '', channel_location INTEGER DEFAULT 0,"
                + " channel_identifier TEXT DEFAULT '')");
        old.execSQL("CREATE TABLE series(series_id INTEGER DEFAULT 0, series_identifier TEXT DEFAULT '',"
                + " series_company_id INTEGER DEFAULT 0, series_company_identifier TEXT DEFAULT '', series_name TEXT DEFAULT '',"
                + " series_type INTEGER DEFAULT 0, series_cover TEXT DEFAULT '', series_book_id TEXT DEFAULT '',"
                + " series_sell_status INTEGER DEFAULT 0, series_current_price REAL DEFAULT 0, series_original_price REAL DEFAULT 0,"
                + " series_url TEXT DEFAULT '', series_channel_cover TEXT DEFAULT '', series_thumb TEXT DEFAULT '',"
                + " update_time INTEGER DEFAULT 0)");
        // An existing row, so the upgrade's new columns can be read back for it.
        old.execSQL("INSERT INTO channel(channel_id) VALUES (5)");
        old.setVersion(1);
        old.close();

        // The static SharedPreferences in ThemePrefs is read by reflection so that page names can
        // be seeded before the upgrade runs.
        Field field = ThemePrefs.class.getDeclaredField("prefs");
        field.setAccessible(true);
        SharedPreferences themePrefs = (SharedPreferences) field.get(null);
        // commit writes synchronously, so the names are stored before the database is opened.
        themePrefs.edit().putString("page_name2", "Home").putString("page_name14", "Shelf").commit();

        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase().getDatabase();
        try {
            assertEquals(newSchema(context), schema(db));
            // The identifiers come from the settings, each in its own column.
            assertEquals("1 bravano vvportal 1553515005", text(db, "SELECT channel_company || ' ' || channel_company_identifier"
                    + " || ' ' || channel_app_identifier || ' ' || channel_app_id FROM channel"));
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }

        // Page names are moved after the upgrade rather than during it, so the test waits until
        // both keys have left the preferences.
        TestSupport.waitUntil(() -> !themePrefs.contains("page_name2") && !themePrefs.contains("page_name14"));
        db = DatabaseManager.getInstance().openDatabase().getDatabase();
        try {
            // Ordering the subquery by page_id descending gives group_concat a fixed order, 14
            // before 2.
            assertEquals("14 Shelf, 2 Home", text(db, "SELECT group_concat(page_id || ' ' || name_text, ', ') FROM"
                    + " (SELECT * FROM series_channel_name WHERE target_app_id = 1553515005 ORDER BY page_id DESC)"));
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    @Test
    public void identifiersWithDotsHyphensOrNothingBecomeTextDefaults() {
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE channel(channel_id INTEGER DEFAULT 0)");
        CategoryMigration.createBaseCategoryTable(db);
        CategoryChildMigration.createBaseCategoryChildTable(db);
        // The argument order differs between ChannelMigration and the other two migrations; the
        // assertions below show which value ends up in which column.
        ChannelMigration.addCompanyAndAppColumns(db, "vv-portal app", "", 1);
        CategoryMigration.addCompanyAndAppColumns(db, 1, "bravano.com", "it's");
        CategoryChildMigration.addCompanyAndAppColumns(db, 1, "", "vv-portal");
        // Rows inserted after the columns were added, so their values come from the new DEFAULT
        // clauses.
        db.execSQL("INSERT INTO channel(channel_id) VALUES (5)");
        db.execSQL("INSERT INTO category_new(category_id) VALUES (5)");
        db.execSQL("INSERT INTO category_child_new(category_child_id) VALUES (5)");
        // The brackets make an empty default visible.
        assertEquals("[] [vv-portal app]", text(db, "SELECT '[' || channel_company_identifier || '] [' || channel_app_identifier || ']' FROM channel"));
        assertEquals("[bravano.com] [it's]", text(db, "SELECT '[' || category_company_identifier || '] [' || category_app_identifier || ']' FROM category_new"));
        assertEquals("[] [vv-portal]", text(db, "SELECT '[' || category_child_company_identifier || '] [' || category_child_app_identifier || ']' FROM category_child_new"));
    }

    @Test
    public void theEncryptedDatabaseIsCreatedAndUpgraded() {
        // Creates the file through the helper; it is then reopened with the platform
        // SQLiteDatabase only to read its schema.
        new CipherDatabaseHelper(context).getWritableDatabase("key");
        SQLiteDatabase created = SQLiteDatabase.openDatabase(context.getDatabasePath(CipherDatabaseHelper.NAME).getPath(), null, 0);
        Map<String, TreeSet<String>> schema = schema(created);
        assertEquals("[channel, channel_cover]", schema.keySet().toString());
        assertTrue(schema.get("channel").contains("channel_org_id"));
        created.close();
        // Deleted so the upgrade check starts from a fresh version-1 file.
        context.deleteDatabase(CipherDatabaseHelper.NAME);

        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath(CipherDatabaseHelper.NAME), null);
        old.execSQL("CREATE TABLE channel(channel_id INTEGER DEFAULT 0)");
        old.setVersion(1);
        old.close();
        new CipherDatabaseHelper(context).getWritableDatabase("key");
        SQLiteDatabase upgraded = SQLiteDatabase.openDatabase(context.getDatabasePath(CipherDatabaseHelper.NAME).getPath(), null, 0);
        // The upgrade adds three columns to a channel table that had only channel_id.
        assertEquals("[channel_bg_img, channel_id, channel_logo, channel_org_id]", schema(upgraded).get("channel").toString());
        upgraded.close();
    }

    @Test
    public void theDatabaseClosesOnlyAtTheLastClose() {
        DatabaseManager manager = DatabaseManager.getInstance();
        SQLiteDatabase db = manager.openDatabase().getDatabase();
        // The second open means the first close must leave the database open.
        manager.openDatabase();
        manager.closeDatabase();
        assertTrue(db.isOpen());
        manager.closeDatabase();
        assertFalse(db.isOpen());
    }
}
