/*
 * Stores e-book reader settings in a separate preferences file, "epubSetting", each under a
 * kEpub-prefixed key, as paired setters and getters. Setters save with apply(), and getters return
 * fixed defaults when a key is missing.
 */
package com.bravano.vvportal.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.bravano.vvportal.BaseApplication;

public class EpubPrefs {

    /**
     * Loaded when the class is first used, so BaseApplication.instance must already exist by then.
     */
    private static SharedPreferences prefs = BaseApplication.instance.getSharedPreferences("epubSetting", Context.MODE_PRIVATE);

    public static void setFontLineHeight(float fontLineHeight) {
        prefs.edit().putFloat("kEpubFontLineHeight", fontLineHeight).apply();
    }

    public static void setFontSize(int fontSize) {
        prefs.edit().putInt("kEpubFontSize", fontSize).apply();
    }

    public static void setFontFamily(String fontFamily) {
        prefs.edit().putString("kEpubFontFamily", fontFamily).apply();
    }

    public static void setPageColor(String pageColor) {
        prefs.edit().putString("kEpubPageColor", pageColor).apply();
    }

    public static void setNightMode(boolean isNightMode) {
        prefs.edit().putBoolean("kEpubNightMode", isNightMode).apply();
    }

    public static void setBrightnessMode(int mode) {
        prefs.edit().putInt("kEpubBrightnessMode", mode).apply();
    }

    public static void setBrightness(int brightness) {
        prefs.edit().putInt("kEpubBrightness", brightness).apply();
    }

    public static String getFontFamily() {
        return prefs.getString("kEpubFontFamily", "");
    }

    public static String getPageColor() {
        // The page colour is kept as a colour string, and the default is the literal "#f6f5f1".
        return prefs.getString("kEpubPageColor", "#f6f5f1");
    }

    public static boolean isNightMode() {
        return prefs.getBoolean("kEpubNightMode", false);
    }

    public static float getFontLineHeight() {
        // The line height reads 0f when it has never been set.
        return prefs.getFloat("kEpubFontLineHeight", 0f);
    }

    public static int getFontSize() {
        // The font size defaults to 18 when unset.
        return prefs.getInt("kEpubFontSize", 18);
    }

    public static int getBrightnessMode() {
        return prefs.getInt("kEpubBrightnessMode", 1);
    }

    public static int getBrightness() {
        // When unset, the brightness mode defaults to 1 and the brightness defaults to 68.
        return prefs.getInt("kEpubBrightness", 68);
    }
}
