/*
 * Launches MainActivity under Robolectric with no server started and checks that the application
 * object is the test's application, that app id, version and theme colour are filled, and that the
 * page screen inflates its title bar, refresh layout and list. forgetDatabase runs first so the
 * database manager is rebuilt for this test's new application.
 */
package com.bravano.vvportal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.view.View;

import cn.touchv.aHtn352.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherOpensThePageScreen() throws Exception {
        TestSupport.forgetDatabase();
        // setup takes the activity through create, start and resume, so its views are attached and
        // can be read.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        BaseApplication app = BaseApplication.instance;
        assertSame(RuntimeEnvironment.getApplication(), app);
        assertEquals(1553515005, app.appInfo.appId);
        assertEquals("1.0", app.appInfo.appVersion);
        // Compared with the resource colour so the check follows the resources rather than a fixed
        // value.
        assertEquals(app.getColor(R.color.bg_main), app.themeInfo.bgColor);

        View screen = activity.getWindow().getDecorView();
        // texts walks the tree in order and skips views that are not shown, so this is the visible
        // title bar from left to right, with the disabled Search button marked.
        assertEquals(Arrays.asList("Back", "Search (disabled)", "Refresh", "Share", "Menu"),
                TestSupport.texts(screen.findViewById(R.id.title_bar)));
        assertNotNull(screen.findViewById(R.id.refresh_layout));
        assertNotNull(screen.findViewById(R.id.recycler_view));
    }
}
