/*
 * Writes a page's panels and items to SQLite and reads them back. savePage works inside one
 * transaction: it deletes the page's channel rows for the app, writes each item as a series row,
 * and writes each panel as a channel row listing its item ids. getPanels reverses this, resolving
 * each listed id with its own series lookup. hasPages and hasPage count channel rows to tell
 * whether anything is stored. Every method takes a DatabaseConnection, so callers open and close
 * the shared database around these calls.
 */
package com.bravano.vvportal.database.dao.page;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.bravano.vvportal.database.helper.pool.DatabaseConnection;
import com.bravano.vvportal.entity.Panel;
import com.bravano.vvportal.entity.PanelItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A page's panels are channel rows (channel_location is the page id, channel_series_id the item
 * ids joined by commas); their items are series rows.
 */
public final class PageDao {

    /** Replaces what is stored for the page and app with the given panels. */
    public static void savePage(DatabaseConnection connection, int pageId, int appId, List<Panel> panels) {
        SQLiteDatabase db = connection.getDatabase();
        // If any delete or insert throws, endTransaction runs without setTransactionSuccessful and
        // rolls everything back, leaving the old page as it was.
        db.beginTransaction();
        try {
            // Only channel rows are deleted per page and app; series rows are replaced one at a
            // time in saveItem, so items no longer on the page stay in the series table.
            db.delete("channel", "channel_location = ? AND channel_app_id = ?",
                    new String[]{String.valueOf(pageId), String.valueOf(appId)});
            for (Panel panel : panels) {
                List<String> itemIds = new ArrayList<>();
                for (PanelItem item : panel.items) {
                    itemIds.add(String.valueOf(item.id));
                    saveItem(db, pageId, appId, item);
                }
                ContentValues values = new ContentValues();
                values.put("channel_id", panel.id);
                values.put("channel_name", panel.name);
                values.put("channel_show_type", panel.type);
                values.put("channel_order", panel.order);
                values.put("channel_org_id", panel.orgId);
                values.put("channel_location", pageId);
                values.put("channel_app_id", appId);
                // Item ids are joined in panel order, e.g. ids 12, 7 and 30 become "12,7,30"; a
                // panel with no items stores an empty string.
                values.put("channel_series_id", TextUtils.join(",", itemIds));
                db.insert("channel", null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private static void saveItem(SQLiteDatabase db, int pageId, int appId, PanelItem item) {
        // Delete then insert keeps one row per series_id. An item that appears in two panels or
        // pages ends up as a single row carrying the last pageId written.
        db.delete("series", "series_id = ?", new String[]{String.valueOf(item.id)});
        ContentValues values = new ContentValues();
        values.put("series_id", item.id);
        values.put("series_name", item.name);
        values.put("series_type", item.type);
        values.put("series_page_id", pageId);
        values.put("series_app_id", appId);
        db.insert("series", null, values);
    }

    /** The page's panels in their order, with their items; an org id of -1 takes every org. */
    public static ArrayList<Panel> getPanels(DatabaseConnection connection, int pageId, int orgId) {
        SQLiteDatabase db = connection.getDatabase();
        // An org id of -1 drops the org condition, so the argument array drops its second value
        // too, keeping placeholders and arguments equal in count.
        String where = "channel_location = ?" + (orgId == -1 ? "" : " AND channel_org_id = ?");
        String[] args = orgId == -1 ? new String[]{String.valueOf(pageId)}
                : new String[]{String.valueOf(pageId), String.valueOf(orgId)};
        ArrayList<Panel> panels = new ArrayList<>();
        try (Cursor c = db.query("channel", new String[]{"channel_id", "channel_name", "channel_show_type",
                "channel_order", "channel_org_id", "channel_series_id"}, where, args, null, null, "channel_order")) {
            while (c.moveToNext()) {
                Panel panel = new Panel();
                panel.id = c.getInt(0);
                panel.name = c.getString(1);
                panel.type = c.getInt(2);
                panel.order = c.getInt(3);
                panel.orgId = c.getInt(4);
                // TextUtils.split returns an empty array for an empty string, so a panel saved
                // with no items comes back with none.
                for (String itemId : TextUtils.split(c.getString(5), ",")) {
                    // One query per item; ids that have no series row are skipped and the rest of
                    // the panel is kept.
                    PanelItem item = getItem(db, itemId);
                    if (item != null) {
                        panel.items.add(item);
                    }
                }
                panels.add(panel);
            }
        }
        return panels;
    }

    private static PanelItem getItem(SQLiteDatabase db, String itemId) {
        try (Cursor c = db.query("series", new String[]{"series_id", "series_name", "series_type"},
                "series_id = ?", new String[]{itemId}, null, null, null)) {
            if (!c.moveToFirst()) {
                return null;
            }
            PanelItem item = new PanelItem();
            item.id = c.getInt(0);
            item.name = c.getString(1);
            item.type = c.getInt(2);
            return item;
        }
    }

    /** Whether any page is stored. */
    public static boolean hasPages(DatabaseConnection connection) {
        // Counts every channel row, of any page and any app.
        return DatabaseUtils.queryNumEntries(connection.getDatabase(), "channel") > 0;
    }

    /** Whether the page is stored for that app. */
    public static boolean hasPage(DatabaseConnection connection, int pageId, int appId) {
        return DatabaseUtils.queryNumEntries(connection.getDatabase(), "channel",
                "channel_location = ? AND channel_app_id = ?",
                new String[]{String.valueOf(pageId), String.valueOf(appId)}) > 0;
    }
}
