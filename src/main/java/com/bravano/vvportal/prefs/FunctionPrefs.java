/*
 * Keeps a set of numbered values in the preferences file "com.bravano.vvportal.function", each
 * stored under its number as the key string, so the method suffix gives the key (getFunctionValue5
 * reads "5"). Ints, longs and a boolean share this one namespace, so a key must always be read
 * with the type it was written with, or SharedPreferences throws a ClassCastException.
 */
package com.bravano.vvportal.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Pair;

import com.bravano.vvportal.BaseApplication;

public class FunctionPrefs {

    private static final SharedPreferences prefs = BaseApplication.instance.getSharedPreferences("com.bravano.vvportal.function", Context.MODE_PRIVATE);

    public static void setFunctionValue5(int value) {
        prefs.edit().putInt("5", value).apply();
    }

    public static int getFunctionValue5() {
        return prefs.getInt("5", 0);
    }

    public static void setFunctionValue2(int value) {
        prefs.edit().putInt("2", value).apply();
    }

    public static int getFunctionValue2() {
        return prefs.getInt("2", 0);
    }

    public static void setFunctionValue4(int value) {
        prefs.edit().putInt("4", value).apply();
    }

    public static int getFunctionValue4() {
        return prefs.getInt("4", 0);
    }

    public static void setFunctionTime3(long value) {
        prefs.edit().putLong("3", value).apply();
    }

    public static long getFunctionTime3() {
        // Keys "3" and "6" hold longs and read 0 when unset.
        return prefs.getLong("3", 0);
    }

    public static void setFunctionTime6(long value) {
        prefs.edit().putLong("6", value).apply();
    }

    public static long getFunctionTime6() {
        return prefs.getLong("6", 0);
    }

    public static boolean isFunctionFlag7() {
        // No method in this class writes key "7", so it reads false unless the file already holds
        // that key.
        return prefs.getBoolean("7", false);
    }

    public static void setFunctionInfo(int primary,
                                       String primary10,
                                       int secondary,
                                       String secondary12) {

        // Keys "9" to "12" go through one editor, so both pairs are committed together.
        // getFunctionInfoPrimary reads keys 9 and 10 back, and getFunctionInfoSecondary reads keys
        // 11 and 12.
        SharedPreferences.Editor editor = prefs.edit();

        editor.putInt("9", primary);
        editor.putString("10", primary10);
        editor.putInt("11", secondary);
        editor.putString("12", secondary12);

        editor.apply();
    }

    public static Pair<Integer,String> getFunctionInfoPrimary() {
        // Unset entries come back as the pair (-1, "").
        return new Pair<>(prefs.getInt("9", -1),
                prefs.getString("10", ""));
    }

    public static Pair<Integer,String> getFunctionInfoSecondary() {
        return new Pair<>(prefs.getInt("11", -1),
                prefs.getString("12", ""));
    }

    public static int getFunctionValue8() {
        // Key "8" has no setter in this class and defaults to 100.
        return prefs.getInt("8", 100);
    }
}
