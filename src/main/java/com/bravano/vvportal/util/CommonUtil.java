package com.bravano.vvportal.util;

public final class CommonUtil {

    /** A flag of 0 or less names no app: the page is loaded by its own id alone. */
    public static boolean isSingleIdFlag(int flag) {
        return flag <= 0;
    }

    /** The page shows its items as text, so there is no image decoder to set up. */
    public static void initPNG() {
    }

    public static void initWEBP() {
    }
}
