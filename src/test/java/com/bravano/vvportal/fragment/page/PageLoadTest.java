/*
 * Page loading tests built on PageTestBase, whose activity, list, refresh layout, server and sql
 * helper they use. They check that app info is stored and the rows come from the server, that pull
 * to refresh brings back a deleted panel and stops the spinner, and that offline, unreachable,
 * unknown-page and unreadable answers all end with no page list and the spinner stopped. The error
 * cases share refreshEndsInAnError, and serve swaps the server's data for a temporary JSON file.
 */
package com.bravano.vvportal.fragment.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.DatabaseUtils;
import android.net.ConnectivityManager;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.TestSupport;
import com.bravano.vvportal.database.helper.pool.DatabaseManager;
import com.bravano.vvportal.prefs.AppPrefs;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Jobs 2 to 5: app info, the page from the server, pull to refresh and load errors. */
public class PageLoadTest extends PageTestBase {

    private List<String> rows() {
        // Each row becomes its visible texts joined by ", ", such as the panel name followed by
        // the item shown on its pager.
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(String.join(", ", TestSupport.texts(list.getChildAt(i))));
        }
        return rows;
    }

    @Test
    public void appInfoIsStoredThenThePageIsShownFromTheServer() {
        assertEquals("https://portal.example.com/", AppPrefs.getAppHtmlDomain());
        assertEquals("Coins", AppPrefs.getCoinName());
        assertTrue(AppPrefs.getGetAppInfoTime() > 0);
        assertEquals(Arrays.asList("New Books, The River", "Courses, Drawing Basics", "Partner Picks, Ocean Life"), rows());
        // The stored first panel holds all three items even though its row shows only one.
        assertEquals(3, activity.getPageList(2, -1).get(0).items.size());
    }

    private long storedPanels() {
        // Each count opens and closes the pooled database, so the connection count stays balanced.
        long count = DatabaseUtils.queryNumEntries(DatabaseManager.getInstance().openDatabase().getDatabase(), "channel");
        DatabaseManager.getInstance().closeDatabase();
        return count;
    }

    @Test
    public void pullToRefreshLoadsAgainAndStopsTheSpinner() throws Exception {
        // Leaves two stored panels; the refresh must bring the count back to 3.
        sql("DELETE FROM channel WHERE channel_id = 23");

        refreshLayout.autoRefresh();
        TestSupport.waitUntil(() -> storedPanels() == 3);
        // Both the application's flag and the layout's own state must be cleared for the spinner
        // to count as stopped.
        TestSupport.waitUntil(() -> !BaseApplication.instance.isRefreshing && !refreshLayout.isRefreshing());
    }

    private void refreshEndsInAnError() throws InterruptedException {
        refreshLayout.autoRefresh();
        // A null page list is the sign that the load failed.
        TestSupport.waitUntil(() -> activity.getPageList(2, -1) == null);
        TestSupport.waitUntil(() -> !BaseApplication.instance.isRefreshing && !refreshLayout.isRefreshing());
    }

    @Test
    public void offlineLoadFails() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without active network info the app sees no connection.
        shadowOf(manager).setActiveNetworkInfo(null);
        refreshEndsInAnError();
    }

    @Test
    public void unreachableServerFails() throws Exception {
        server.stop();
        refreshEndsInAnError();
    }

    private void serve(String pages) throws Exception {
        server.stop();
        File data = File.createTempFile("portal", ".json");
        data.deleteOnExit();
        // A minimal data file with an empty appInfo and the given pages map.
        Files.writeString(data.toPath(), "{\"appId\": 1553515005, \"appInfo\": {}, \"pages\": " + pages + "}");
        server = TestSupport.startServer(data.getPath());
    }

    @Test
    public void unknownPageFails() throws Exception {
        // Only page 1 is served, so the page this screen requests is unknown.
        serve("{\"1\": []}");
        refreshEndsInAnError();
    }

    @Test
    public void answerThatDoesNotParseFails() throws Exception {
        // "items" is a string rather than a list, so the panel cannot be read.
        serve("{\"2\": [{\"id\": 21, \"name\": \"Broken\", \"items\": \"none\"}]}");
        refreshEndsInAnError();
    }
}
