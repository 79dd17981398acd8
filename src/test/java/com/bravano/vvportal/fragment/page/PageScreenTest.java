/*
 * Drives the home page fragment inside HostActivity on a screen short enough to scroll, and checks
 * what it does from outside: title bar buttons, broadcasts and payment events that requery the
 * database, state kept across recreation, pager positions, journal flags and training progress.
 * Each test changes rows with sql, then triggers a reload by a local broadcast or an event. It
 * then polls with TestSupport.waitUntil until the page list or the views show the change, because
 * the reload finishes asynchronously. PageTestBase has already started the server and waited for
 * three panels before each test runs.
 */
package com.bravano.vvportal.fragment.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import cn.touchv.aHtn352.R;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.TestSupport;
import com.bravano.vvportal.broadcast.BroadcastTool;
import com.bravano.vvportal.event.PaySuccessEvent;
import com.bravano.vvportal.training.datasource.TrainingBean;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/** Jobs 6 to 10 on a screen short enough for the list to scroll. */
@Config(qualifiers = "w360dp-h160dp")
public class PageScreenTest extends PageTestBase {

    /**
     * Presses the title bar child at index button; the assertions below show 0 finishes the
     * activity, 1 asks for search, 2 reloads, 3 shares and 4 opens the menu.
     */
    private void click(int button) {
        ((ViewGroup) activity.findViewById(R.id.title_bar)).getChildAt(button).performClick();
    }

    /**
     * The fragment reads PAGE_DATA_ID to tell where a broadcast came from; the broadcast test
     * sends 2 for the page's own id and 5 for another page.
     */
    private void send(String action, int pageDataId) {
        BroadcastTool.sendLocalBroadcast(new Intent(action).putExtra("PAGE_DATA_ID", pageDataId));
    }

    /**
     * First panel of page 2 with org filter -1, meaning every panel; the broadcast tests poll its
     * name to see whether a requery has read the database again.
     */
    private String firstPanelName() {
        return activity.getPageList(2, -1).get(0).name;
    }

    @Test
    public void titleBarButtonsReachTheHost() throws Exception {
        assertTrue(((ViewGroup) activity.findViewById(R.id.title_bar)).getChildAt(1).isEnabled());
        click(1);
        assertTrue(activity.searchRequested);

        // Deleting channel 23 leaves two panels, so the refresh button's reload shows up as the
        // item count dropping from 3 to 2.
        sql("DELETE FROM channel WHERE channel_id = 23");
        click(2);
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 2);

        click(3);
        // The share button starts a chooser that wraps an ACTION_SEND intent carrying the portal
        // address as text.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("https://portal.example.com/", share.getStringExtra(Intent.EXTRA_TEXT));

        click(4);
        assertTrue(activity.menuOpened);
        // Back is pressed last because it finishes the activity.
        click(0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void broadcastsAndPaymentsRequeryAllButTheOwnListUpdateAndOrgPagesSayWhatTheyAre() throws Exception {
        // The panel name is set to each action's text before the action fires, so the wait passes
        // only once a reload has read that new row; "pay" goes through the event bus instead of a
        // broadcast.
        for (String action : Arrays.asList("global_login_notify", "logout_success", "pay", "quit_viewer",
                "has_get_book_detail", "update_item_success", "update_item_list_success", "quit_service_activity")) {
            sql("UPDATE channel SET channel_name = '" + action + "' WHERE channel_id = 21");
            if (action.equals("pay")) {
                EventBus.getDefault().post(new PaySuccessEvent());
            } else {
                send(action, 5);
            }
            TestSupport.waitUntil(() -> firstPanelName().equals(action));
        }

        sql("UPDATE channel SET channel_name = 'own' WHERE channel_id = 21");
        // update_item_list_success sent from the page's own id 2 is the one case meant not to
        // requery; the quit_viewer after it does requery, so "own" is seen either way.
        send("update_item_list_success", 2);
        send("quit_viewer", 2);
        TestSupport.waitUntil(() -> firstPanelName().equals("own"));
        sql("UPDATE channel SET channel_name = 'own again' WHERE channel_id = 21");
        send("update_item_list_success", 2);
        // With nothing to wait for, a sleep and an idle main looper give an ignored broadcast time
        // to take effect before checking that the name is still "own".
        Thread.sleep(200);
        shadowOf(activity.getMainLooper()).idle();
        assertEquals("own", firstPanelName());

        // One-element array so the anonymous receiver can hand back the intent it gets.
        Intent[] asked = new Intent[1];
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                asked[0] = intent;
            }
        };
        BroadcastTool.registerLocalReceiver(receiver, new IntentFilter("get_rec_data"));
        // With these page parameters the reload is expected to send a get_rec_data broadcast
        // flagged CHANNEL_ORG_PAGE, which the receiver above catches.
        fragment().setPageParams(2, 0, 1553515005, 1, -1);
        send("quit_viewer", -1);
        TestSupport.waitUntil(() -> asked[0] != null);
        // Unregistered before asserting, so the receiver does not outlive the test even when the
        // assertion fails.
        BroadcastTool.unregisterLocalReceiver(receiver);
        assertTrue(asked[0].getBooleanExtra("CHANNEL_ORG_PAGE", false));
    }

    @Test
    public void recreationKeepsTagFlagsAndPositions() throws Exception {
        HomePageFragment before = fragment();
        // Moving row 0's pager to its last item, index 2, after setPageParams(3, ...) sets
        // journalLastPage; the list is then scrolled so row 1 is first.
        before.setPageParams(3, 0, 1553515005, 0, -1);
        pager(0).setCurrentItem(2);
        assertTrue(before.journalLastPage);
        LinearLayoutManager layoutManager = (LinearLayoutManager) list.getLayoutManager();
        layoutManager.scrollToPositionWithOffset(1, 0);
        TestSupport.waitUntil(() -> layoutManager.findFirstVisibleItemPosition() == 1);

        // recreate builds a new activity and fragment, so showPage must look up the activity, list
        // and refresh layout again before the checks.
        controller.recreate();
        showPage();
        HomePageFragment after = fragment();
        assertEquals(before.volleyTag, after.volleyTag);
        assertTrue(after.journalLastPage);
        LinearLayoutManager newLayoutManager = (LinearLayoutManager) list.getLayoutManager();
        TestSupport.waitUntil(() -> newLayoutManager.findFirstVisibleItemPosition() == 1);
        // Scrolling back lays out row 0 again, so its pager can be checked to have been restored
        // to item 2.
        list.scrollToPosition(0);
        TestSupport.waitUntil(() -> list.getChildCount() > 0 && pager(0).getCurrentItem() == 2);
    }

    @Test
    public void pagersRecordPauseResumeAndClearOnNewData() throws Exception {
        HomePageFragment page = fragment();
        pager(0).setCurrentItem(1);
        // pagePositions is keyed by channel id, 21 being the first panel; moving the pager records
        // 1.
        assertEquals(1, page.pagePositions.get(21));
        // Overwriting with 0 shows that pause writes the pager's current item back into the map.
        page.pagePositions.put(21, 0);
        controller.pause();
        assertEquals(1, page.pagePositions.get(21));
        // Putting 2 before resume shows that resume moves the pager to the stored position.
        page.pagePositions.put(21, 2);
        controller.resume();
        assertEquals(2, pager(0).getCurrentItem());

        // A pull-to-refresh reload clears the map and returns the pager to item 0.
        refreshLayout.autoRefresh();
        TestSupport.waitUntil(() -> page.pagePositions.size() == 0 && pager(0).getCurrentItem() == 0);

        // Destroying the activity leaves the adapter empty.
        controller.pause().stop().destroy();
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void journalFlagsFollowTheFirstPanelAndThePager() throws Exception {
        HomePageFragment page = fragment();
        String[][] cases = {
                // first panel's type, its items' types, then journal and journalWithSeries
                {"15", "1,1,14", "true", "true"},
                {"15", "14,1,1", "true", "true"},
                {"15", "1,1,1", "true", "false"},
                {"1", "14,1,14", "false", "false"}};
        // Each case sets channel 21's show type and the types of its three series 2101 to 2103,
        // forces a reload, and waits until that type is read back and journal matches.
        for (String[] c : cases) {
            sql("UPDATE channel SET channel_show_type = " + c[0] + " WHERE channel_id = 21");
            String[] types = c[1].split(",");
            for (int i = 0; i < 3; i++) {
                sql("UPDATE series SET series_type = " + types[i] + " WHERE series_id = " + (2101 + i));
            }
            send("quit_viewer", -1);
            TestSupport.waitUntil(() -> activity.getPageList(2, -1).get(0).type == Integer.parseInt(c[0])
                    && page.journal == Boolean.parseBoolean(c[2]));
            // journalWithSeries is checked after the wait; in these cases it is true when the type
            // is 15 and at least one item has type 14.
            assertEquals(c[1], Boolean.parseBoolean(c[3]), page.journalWithSeries);
        }

        // Page 2 is neither the series nor the journal page: its last page sets nothing.
        pager(0).setCurrentItem(2);
        assertFalse(page.journalLastPage);
        // After setPageParams(1, ...), item 1 is not the pager's last page but item 2 is, so only
        // the move to 2 sets journalLastPage.
        page.setPageParams(1, 0, 1553515005, 0, -1);
        pager(0).setCurrentItem(1);
        assertFalse(page.journalLastPage);
        pager(0).setCurrentItem(2);
        assertTrue(page.journalLastPage);
    }

    @Test
    public void trainingProgressShowsOnTheVisibleItems() throws Exception {
        // Progress 40 for series 2101 is expected to show as a percent after the title of row 0's
        // first item.
        BaseApplication.instance.getTrainingLiveData().setValue(Arrays.asList(new TrainingBean(2101, 40)));
        TestSupport.waitUntil(() -> ((TextView) pager(0).getChildAt(0)).getText().toString().equals("The River · 40%"));
    }
}
