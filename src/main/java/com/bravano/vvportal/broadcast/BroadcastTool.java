/*
 * Wraps LocalBroadcastManager so that callers need no Context: each method takes it from
 * BaseApplication.instance. The application must therefore have been created before any of these
 * methods is called, and broadcasts stay inside the app.
 */
package com.bravano.vvportal.broadcast;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bravano.vvportal.BaseApplication;

public final class BroadcastTool {

    public static void registerLocalReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        LocalBroadcastManager.getInstance(BaseApplication.instance).registerReceiver(receiver, filter);
    }

    public static void unregisterLocalReceiver(BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(BaseApplication.instance).unregisterReceiver(receiver);
    }

    public static void sendLocalBroadcast(Intent intent) {
        LocalBroadcastManager.getInstance(BaseApplication.instance).sendBroadcast(intent);
    }

    /** Tells every listener, whatever its tag, that a page has new data. */
    public static void notifyPageDataSuccess() {
        // The action carries no tag suffix, unlike per-page actions such as page_data_fail with a
        // volley tag appended.
        sendLocalBroadcast(new Intent("page_data_success"));
    }
}
