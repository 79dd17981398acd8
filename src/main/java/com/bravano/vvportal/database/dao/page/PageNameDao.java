package com.bravano.vvportal.database.dao.page;

import com.bravano.vvportal.database.helper.pool.DatabaseConnection;

public final class PageNameDao {

    /** Stores the name a page shows for an app, replacing the one stored before. */
    public static void savePageName(DatabaseConnection connection, int pageId, int targetAppId, String name) {
        connection.getDatabase().execSQL("DELETE FROM series_channel_name WHERE page_id = ? AND target_app_id = ?",
                new Object[]{pageId, targetAppId});
        connection.getDatabase().execSQL("INSERT INTO series_channel_name(page_id, target_app_id, name_text) VALUES (?, ?, ?)",
                new Object[]{pageId, targetAppId, name});
    }
}
