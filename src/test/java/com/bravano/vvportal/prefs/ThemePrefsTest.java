/*
 * Checks that applyTheme fills BaseApplication's themeInfo from ThemePrefs: bg_main and an empty
 * cover when nothing is saved, then the color and cover stored by saveTheme.
 */
package com.bravano.vvportal.prefs;

import static org.junit.Assert.assertEquals;

import cn.touchv.aHtn352.R;

import com.bravano.vvportal.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThemePrefsTest {

    @Test
    public void themeFallsBackToBgMainThenKeepsTheSavedOne() {
        BaseApplication app = BaseApplication.instance;
        ThemePrefs.applyTheme();
        assertEquals(app.getColor(R.color.bg_main), app.themeInfo.bgColor);
        assertEquals("", app.themeInfo.loginCoverUrl);

        ThemePrefs.saveTheme(0xFF112233, "cover.png");
        // themeInfo is cleared first, so the expected values can only come from applyTheme reading
        // the store.
        app.themeInfo.update(0, null);
        ThemePrefs.applyTheme();
        assertEquals(0xFF112233, app.themeInfo.bgColor);
        assertEquals("cover.png", app.themeInfo.loginCoverUrl);
    }
}
