/*
 * Common Robolectric setup for the page screen tests: each test gets a forgotten database, a
 * running local portal server and a HostActivity taken through setup. Before the test body runs,
 * it waits until the home page list holds three panels. Subclasses reach the fragment, the row
 * pagers and the database through the helpers, and stopPage tears the activity down only if the
 * test has not done so already.
 */
package com.bravano.vvportal.fragment.page;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.touchv.aHtn352.R;

import com.bravano.vvportal.MainActivity;
import com.bravano.vvportal.TestSupport;
import com.bravano.vvportal.database.helper.pool.DatabaseManager;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import portalserver.PortalServer;

/** Starts the server stand-in and the launcher, and waits for the home page's three panels. */
@RunWith(RobolectricTestRunner.class)
public abstract class PageTestBase {

    /** The launcher, noting the two calls that Android would answer with its own screens. */
    public static class HostActivity extends MainActivity {
        /**
         * Set by the overrides below so tests can check that the title bar buttons reached these
         * calls.
         */
        boolean searchRequested, menuOpened;

        @Override
        public boolean onSearchRequested() {
            searchRequested = true;
            return super.onSearchRequested();
        }

        @Override
        public void openOptionsMenu() {
            menuOpened = true;
            super.openOptionsMenu();
        }
    }

    protected PortalServer server;
    protected ActivityController<HostActivity> controller;
    protected HostActivity activity;
    protected RecyclerView list;
    protected SmartRefreshLayout refreshLayout;

    @Before
    public void startPage() throws Exception {
        // The database is forgotten first so rows changed by an earlier test do not carry over.
        TestSupport.forgetDatabase();
        server = TestSupport.startServer();
        controller = Robolectric.buildActivity(HostActivity.class).setup();
        showPage();
    }

    /**
     * Also called after recreate, because the controller then holds a new activity whose views
     * must be looked up again; waiting for three items and a laid-out child ensures the rows and
     * their pagers exist.
     */
    protected void showPage() throws InterruptedException {
        activity = controller.get();
        list = activity.findViewById(R.id.recycler_view);
        refreshLayout = activity.findViewById(R.id.refresh_layout);
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 3 && list.getChildCount() > 0);
    }

    @After
    public void stopPage() {
        // A test may already have destroyed the activity, as the pager test does.
        if (!activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
        server.stop();
    }

    protected HomePageFragment fragment() {
        return (HomePageFragment) activity.getSupportFragmentManager().findFragmentById(R.id.page_container);
    }

    /**
     * Only rows currently laid out are children of the list, so row indexes the visible rows.
     */
    protected ViewPager pager(int row) {
        return list.getChildAt(row).findViewById(R.id.panel_pager);
    }

    /**
     * Each statement takes a connection from DatabaseManager and gives it back, pairing
     * openDatabase with closeDatabase.
     */
    protected static void sql(String sql) {
        DatabaseManager.getInstance().openDatabase().getDatabase().execSQL(sql);
        DatabaseManager.getInstance().closeDatabase();
    }
}
