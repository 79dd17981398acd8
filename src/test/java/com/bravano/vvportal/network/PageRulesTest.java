/*
 * Checks the rules used when loading a page, against the database directly and without any screen.
 * These are which flag values make CommonUtil load by page id alone, when RequestWorker reports a
 * page or its data as needing a load, and how PageDao stores and reads panels. open gives each
 * test a forgotten database and one connection, and close returns that connection to
 * DatabaseManager.
 */
package com.bravano.vvportal.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bravano.vvportal.TestSupport;
import com.bravano.vvportal.database.dao.page.PageDao;
import com.bravano.vvportal.database.helper.pool.DatabaseConnection;
import com.bravano.vvportal.database.helper.pool.DatabaseManager;
import com.bravano.vvportal.entity.Panel;
import com.bravano.vvportal.entity.PanelItem;
import com.bravano.vvportal.util.CommonUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rules the page load rests on: the load id's form, when to load, and the org filter. */
@RunWith(RobolectricTestRunner.class)
public class PageRulesTest {

    /**
     * Shared by all the tests and passed to each DAO and RequestWorker call.
     */
    private DatabaseConnection connection;

    @Before
    public void open() throws Exception {
        TestSupport.forgetDatabase();
        connection = DatabaseManager.getInstance().openDatabase();
    }

    @After
    public void close() {
        DatabaseManager.getInstance().closeDatabase();
    }

    /**
     * Builds a panel with the given id, order and org and one item per itemId; names are made from
     * the ids so a test can tell which panel or item came back.
     */
    private static Panel panel(int id, int order, int orgId, int... itemIds) {
        Panel panel = new Panel();
        panel.id = id;
        panel.name = "panel " + id;
        panel.order = order;
        panel.orgId = orgId;
        for (int itemId : itemIds) {
            PanelItem item = new PanelItem();
            item.id = itemId;
            item.name = "item " + itemId;
            panel.items.add(item);
        }
        return panel;
    }

    /**
     * Reduces panels to their ids in list order, so assertions check order as well as content.
     */
    private static List<Integer> ids(List<Panel> panels) {
        List<Integer> ids = new ArrayList<>();
        for (Panel panel : panels) {
            ids.add(panel.id);
        }
        return ids;
    }

    @Test
    public void onlyAFlagOfZeroOrLessLoadsByPageIdAlone() {
        assertTrue(CommonUtil.isSingleIdFlag(0));
        assertTrue(CommonUtil.isSingleIdFlag(-1));
        assertFalse(CommonUtil.isSingleIdFlag(1553515005));
    }

    @Test
    public void aPageIsLoadedUntilItIsStoredForItsApp() {
        // On an empty database both checks report that a load is needed.
        assertTrue(RequestWorker.needUpdatePage(connection, 0));
        assertTrue(RequestWorker.needUpdatePageData(connection, -2, 2, 5));

        // Once page 2 is stored with 5, that same pair no longer needs a load, but changing either
        // number, to 6 or to page 3, still does.
        PageDao.savePage(connection, 2, 5, Arrays.asList(panel(21, 1, 7, 2101)));

        assertFalse(RequestWorker.needUpdatePage(connection, 0));
        assertFalse(RequestWorker.needUpdatePageData(connection, -2, 2, 5));
        assertTrue(RequestWorker.needUpdatePageData(connection, -2, 2, 6));
        assertTrue(RequestWorker.needUpdatePageData(connection, -2, 3, 5));
    }

    @Test
    public void panelsComeInOrderWithTheirItemsAndCanBeFilteredByOrg() {
        // Panels are saved out of order; getPanels returns them by order, 21 before 22, with their
        // items in order, and org 9 keeps only panel 22. Page 3's panel never appears in page 2.
        PageDao.savePage(connection, 2, 5, Arrays.asList(panel(22, 2, 9, 2201, 2202), panel(21, 1, 7, 2101)));
        PageDao.savePage(connection, 3, 5, Arrays.asList(panel(31, 1, 7)));

        List<Panel> all = PageDao.getPanels(connection, 2, -1);
        assertEquals(Arrays.asList(21, 22), ids(all));
        assertEquals("item 2202", all.get(1).items.get(1).name);
        assertEquals(Arrays.asList(22), ids(PageDao.getPanels(connection, 2, 9)));

        // Storing a page again replaces its panels.
        PageDao.savePage(connection, 2, 5, Arrays.asList(panel(23, 1, 7)));
        assertEquals(Arrays.asList(23), ids(PageDao.getPanels(connection, 2, -1)));
    }
}
