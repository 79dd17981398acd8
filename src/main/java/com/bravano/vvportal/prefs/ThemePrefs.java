/*
 * Persists the theme's background colour and login cover URL in "com.bravano.vvportal.theme" and
 * mirrors them into BaseApplication.instance.themeInfo. saveTheme writes both values and updates
 * themeInfo in one step. applyTheme rebuilds themeInfo from what is stored, falling back to the
 * bg_main colour resource and an empty URL. The same file also holds older page name entries,
 * which migratePageNames moves into the database.
 */
package com.bravano.vvportal.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import cn.touchv.aHtn352.R;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.database.dao.page.PageNameDao;
import com.bravano.vvportal.database.helper.pool.DatabaseConnection;

import java.util.Map;

public final class ThemePrefs {

    private static SharedPreferences prefs =
            BaseApplication.instance.getSharedPreferences("com.bravano.vvportal.theme", Context.MODE_PRIVATE);

    public static void saveTheme(int bgColorInt, String loginCoverUrl) {
        setBgColor(bgColorInt);
        setLoginCoverUrl(loginCoverUrl);
        BaseApplication.instance.themeInfo.update(bgColorInt, loginCoverUrl);

    }

    public static void applyTheme() {
        int bgColorInt = getBgColor();
        String loginCoverUrl = getLoginCoverUrl();
        BaseApplication.instance.themeInfo.update(bgColorInt, loginCoverUrl);
    }

    private static void setBgColor(int bgColorInt) {
        prefs.edit().putInt("bg_color", bgColorInt).apply();
    }

    private static int getBgColor() {
        // When no colour is stored, the default is read from the bg_main colour resource on each
        // call.
        return prefs.getInt("bg_color", BaseApplication.instance.getResources().getColor(R.color.bg_main));
    }

    private static void setLoginCoverUrl(String loginCoverUrl) {
        prefs.edit().putString("login_cover_url", loginCoverUrl).apply();
    }

    private static String getLoginCoverUrl() {
        return prefs.getString("login_cover_url", "");
    }

    // moves stored "page_name<id>" entries into the database and removes them from the preferences
    public static void migratePageNames(DatabaseConnection connection, int targetAppId) {
        Map<String, ?> map = prefs.getAll();
        for (Map.Entry<String, ?> entry : map.entrySet()) {
            String entryKey = entry.getKey();
            if (entryKey.startsWith("page_name")) {
                // The stored value is turned into text with toString(), whatever type it was saved
                // as.
                String pageName = entry.getValue().toString();
                // "page_name" is 9 characters long, so substring(9) is the id part: "page_name42"
                // gives 42. A key with a non-numeric suffix throws a NumberFormatException out of
                // this method.
                int pageId = Integer.parseInt(entryKey.substring(9));
                PageNameDao.savePageName(connection, pageId, targetAppId, pageName);
                // Each entry is removed with its own apply() right after its database save. If a
                // later entry fails, the entries already moved are gone from the file and the rest
                // stay in place.
                prefs.edit().remove(entryKey).apply();
            }
        }
    }
}
