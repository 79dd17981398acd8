/*
 * Stores media playback settings in "com.bravano.vvportal.multimedia". The repeat mode defaults to
 * 1, subtitles default to on, and the playback speed defaults to 1.0f.
 */
package com.bravano.vvportal.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.bravano.vvportal.BaseApplication;

public final class MultimediaPrefs {

    private static SharedPreferences prefs =
            BaseApplication.instance.getSharedPreferences("com.bravano.vvportal.multimedia", Context.MODE_PRIVATE);

    public static void setAudioRepeatMode(int audioRepeatMode) {
        prefs.edit().putInt("audio_repeat_mode", audioRepeatMode).apply();
    }

    public static int getAudioRepeatMode() {
        return prefs.getInt("audio_repeat_mode", 1);
    }

    public static void setSubtitleEnabled(boolean enabled) {
        prefs.edit().putBoolean("subtitle_enable", enabled).apply();
    }

    public static boolean isSubtitleEnabled() {
        return prefs.getBoolean("subtitle_enable", true);
    }
    public static void setPlaybackSpeed(float speed) {
        prefs.edit().putFloat("playback_speed", speed).apply();
    }

    public static float getPlaybackSpeed() {
        return prefs.getFloat("playback_speed", 1.0f);
    }
    public static void setSubtitleShown(boolean isShown) {
        // Uses the same "subtitle_enable" key as setSubtitleEnabled, so both setter and getter
        // pairs read and write one value, which defaults to true.
        prefs.edit().putBoolean("subtitle_enable", isShown).apply();
    }

    public static boolean isSubtitleShown() {
        return prefs.getBoolean("subtitle_enable", true);
    }
}
