/*
 * Round-trips values through AppPrefs, EpubPrefs, FunctionPrefs and MultimediaPrefs, and checks
 * the defaults AppPrefs reads from resources before anything is saved.
 */
package com.bravano.vvportal.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Pair;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void appPrefsKeepValuesAndFallBackToResources() {
        // Nothing has been saved yet, so these names come from resources.
        assertEquals("Discover", AppPrefs.getPageDisName());
        assertEquals("Personal", AppPrefs.getPagePerName());
        assertEquals("Bookshelf", AppPrefs.getPageBsName());
        assertEquals("Recommended", AppPrefs.getPageRecName());
        AppPrefs.setPageBsName("Shelf");
        assertEquals("Shelf", AppPrefs.getPageBsName());

        // The five numbers come back as a list in the order given.
        AppPrefs.setBookBackground(12, 34, 56, 7, 9);
        assertEquals(Arrays.asList(12, 34, 56, 7, 9), AppPrefs.getBookBackground());

        // Times are kept per key, so saving 16 leaves 15's value intact.
        AppPrefs.setMsgTimeAt(15, 1000L);
        AppPrefs.setMsgTimeAt(16, 2000L);
        assertEquals(1000L, AppPrefs.getMsgTime(15));
        assertEquals(2000L, AppPrefs.getMsgTime(16));
    }

    @Test
    public void bookBackgroundThatIsNotNumbersReadsEmpty() {
        // A stored string whose parts are not numbers reads as an empty list rather than failing.
        AppPrefs.prefs.edit().putString("book_background_str", "a_b_c").commit();
        assertTrue(AppPrefs.getBookBackground().isEmpty());
    }

    @Test
    public void otherStoresKeepValues() {
        EpubPrefs.setFontSize(22);
        EpubPrefs.setPageColor("#000000");
        assertEquals(22, EpubPrefs.getFontSize());
        assertEquals("#000000", EpubPrefs.getPageColor());

        FunctionPrefs.setFunctionValue5(5);
        // getFunctionInfoSecondary returns the second id and name pair passed to setFunctionInfo.
        FunctionPrefs.setFunctionInfo(1, "one", 2, "two");
        assertEquals(5, FunctionPrefs.getFunctionValue5());
        assertEquals(new Pair<>(2, "two"), FunctionPrefs.getFunctionInfoSecondary());

        MultimediaPrefs.setPlaybackSpeed(1.5f);
        // Set through setSubtitleShown and read back through isSubtitleEnabled.
        MultimediaPrefs.setSubtitleShown(false);
        assertEquals(1.5f, MultimediaPrefs.getPlaybackSpeed(), 0f);
        assertEquals(false, MultimediaPrefs.isSubtitleEnabled());
    }
}
