package com.bravano.vvportal.util;

import java.util.HashSet;
import java.util.Set;

public final class CommonUtil {

    /** Image types that the page may show, registered by initPNG and initWEBP. */
    private static final Set<String> imageTypes = new HashSet<>();

    /** A flag of 0 or less names no app: the page is loaded by its own id alone. */
    public static boolean isSingleIdFlag(int flag) {
        return flag <= 0;
    }

    public static void initPNG() {
        imageTypes.add("image/png");
    }

    public static void initWEBP() {
        imageTypes.add("image/webp");
    }
}
