package com.bravano.vvportal.util;

import android.util.Log;

public final class PageLoadHelper {

    /** True while the current page load is forced: it skips Volley's cache. */
    private static volatile boolean forceLoad;

    public static void setForceLoad(boolean force) {
        forceLoad = force;
    }

    public static boolean isForceLoad() {
        return forceLoad;
    }

    /** Notes a pull to refresh of the page whose requests carry requestTag. */
    public static void onPullRefresh(String requestTag, String pageTag) {
        Log.i("PageLoadHelper", "pull to refresh: " + pageTag + " (requests " + requestTag + ")");
    }
}
