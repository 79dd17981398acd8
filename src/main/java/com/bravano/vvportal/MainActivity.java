/*
 * Acts as the single host for every page role: each getPage getter returns the activity itself.
 * Page data moves by local broadcast. A page sends get_rec_data, and answerPageRequest may first
 * reload panels from the database into pageLists. It then broadcasts return_page_data with the
 * page's volley tag appended, and the page reads the panels back through getPageList. Pager
 * positions live in pagePositions and are flattened into the saved-state Bundle so that they
 * survive recreation. The receiver is registered in onCreate and removed in onDestroy.
 */
package com.bravano.vvportal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.SparseIntArray;

import androidx.fragment.app.FragmentActivity;

import cn.touchv.aHtn352.R;

import com.bravano.vvportal.broadcast.BroadcastTool;
import com.bravano.vvportal.database.dao.page.PageDao;
import com.bravano.vvportal.database.helper.pool.DatabaseConnection;
import com.bravano.vvportal.database.helper.pool.DatabaseManager;
import com.bravano.vvportal.entity.Panel;
import com.bravano.vvportal.fragment.page.BasePageFragment;
import com.bravano.vvportal.fragment.page.HomePageFragment;
import com.bravano.vvportal.listener.OpenItemEvent;
import com.bravano.vvportal.listener.OpenPageEvent;
import com.bravano.vvportal.listener.PageCacheListener;
import com.bravano.vvportal.listener.PageLoaderListener;
import com.bravano.vvportal.listener.PageNavListener;
import com.bravano.vvportal.listener.PageSourceListener;
import com.bravano.vvportal.listener.PageStoreListener;
import com.bravano.vvportal.prefs.AppPrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The launcher: hosts the home page fragment, answers its "get_rec_data" requests from the
 * database and keeps its pager positions per volleyTag, also across recreation.
 */
public class MainActivity extends FragmentActivity implements BasePageFragment.PageHost,
        PageNavListener, PageStoreListener, PageCacheListener, PageLoaderListener, PageSourceListener {

    /**
     * Key of the Bundle that holds one flattened int array per volleyTag.
     */
    private static final String KEY_PAGE_POSITIONS = "KEY_PAGE_POSITIONS";

    /**
     * Per volleyTag, the pager positions keyed by int; filled by savePagePositions and by
     * restorePagePositions.
     */
    private final Map<String, SparseIntArray> pagePositions = new HashMap<>();
    /**
     * Keyed by pageDataId and orgId joined with an underscore, e.g. page 7 with org -1 is "7_-1";
     * getPageList must build exactly the same key.
     */
    private final Map<String, ArrayList<Panel>> pageLists = new HashMap<>();
    /**
     * The last request answered, kept so that onTitleAction can replay it.
     */
    private Intent shownPageRequest;

    private final BroadcastReceiver recDataReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            answerPageRequest(intent);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Positions are put back before super.onCreate restores the fragments, so they are in
        // place when those fragments come back.
        if (savedInstanceState != null) {
            restorePagePositions(savedInstanceState.getBundle(KEY_PAGE_POSITIONS));
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // From here until onDestroy, every get_rec_data broadcast is answered by
        // answerPageRequest.
        BroadcastTool.registerLocalReceiver(recDataReceiver, new IntentFilter("get_rec_data"));
        // After recreation the fragment manager has already restored the home page, so adding it
        // again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.page_container, new HomePageFragment()).commit();
        }
    }

    @Override
    protected void onDestroy() {
        BroadcastTool.unregisterLocalReceiver(recDataReceiver);
        super.onDestroy();
    }

    /** Reads the page's panels from the database when asked, keeps them and tells the page. */
    private void answerPageRequest(Intent request) {
        // Stored even when the database is not read, so that onTitleAction can replay this exact
        // request.
        shownPageRequest = request;
        // A missing extra gives -1; an org id of -1 makes PageDao return the panels of every org.
        int pageDataId = request.getIntExtra("PAGE_DATA_ID", -1);
        int orgId = request.getIntExtra("CHANNEL_ORG_ID", -1);
        // Without this flag the stored list is left as it was and the page is only told to redraw;
        // getPageList then returns null if nothing was ever stored under the key.
        if (request.getBooleanExtra("WHETHER_GET_DB_DATA", false)) {
            // openDatabase is paired with closeDatabase in finally, so the shared open count stays
            // balanced even if the query throws.
            DatabaseConnection connection = DatabaseManager.getInstance().openDatabase();
            try {
                pageLists.put(pageDataId + "_" + orgId, PageDao.getPanels(connection, pageDataId, orgId));
            } finally {
                DatabaseManager.getInstance().closeDatabase();
            }
        }
        // The action carries the page's volley tag, so only the page that asked hears the answer;
        // a missing tag extra yields the action "return_page_datanull".
        Intent answer = new Intent("return_page_data" + request.getStringExtra("PAGE_DATA_PAGE_VOLLEY_TAG"));
        // Both flags are passed through unchanged for the page to act on; they default to false.
        answer.putExtra("WHETHER_CLEAR_PAGER_POSITION", request.getBooleanExtra("WHETHER_CLEAR_PAGER_POSITION", false));
        answer.putExtra("WHETHER_SCROLL_RV", request.getBooleanExtra("WHETHER_SCROLL_RV", false));
        BroadcastTool.sendLocalBroadcast(answer);
    }

    @Override
    public ArrayList<Panel> getPageList(int pageDataId, int channelOrgId) {
        // Null when no list has been read for this key yet.
        return pageLists.get(pageDataId + "_" + channelOrgId);
    }

    @Override
    public void onClearPages() {
        pageLists.clear();
    }

    @Override
    public SparseIntArray getPagePositions(String volleyTag) {
        // Null for a tag that has never saved positions.
        return pagePositions.get(volleyTag);
    }

    @Override
    public void savePagePositions(String volleyTag, SparseIntArray map) {
        pagePositions.put(volleyTag, map);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The fragments save first, handing their positions to savePagePositions.
        super.onSaveInstanceState(outState);
        Bundle positions = new Bundle();
        for (Map.Entry<String, SparseIntArray> entry : pagePositions.entrySet()) {
            SparseIntArray map = entry.getValue();
            // A SparseIntArray cannot be put into a Bundle, so each map is flattened into key,
            // value pairs: {3→1, 5→0} becomes [3, 1, 5, 0].
            int[] keysAndValues = new int[map.size() * 2];
            for (int i = 0; i < map.size(); i++) {
                keysAndValues[2 * i] = map.keyAt(i);
                keysAndValues[2 * i + 1] = map.valueAt(i);
            }
            positions.putIntArray(entry.getKey(), keysAndValues);
        }
        outState.putBundle(KEY_PAGE_POSITIONS, positions);
    }

    private void restorePagePositions(Bundle positions) {
        // Reverses the flattening of onSaveInstanceState, reading the array two entries at a time;
        // it expects the Bundle written there, which always stores one.
        for (String volleyTag : positions.keySet()) {
            int[] keysAndValues = positions.getIntArray(volleyTag);
            SparseIntArray map = new SparseIntArray();
            for (int i = 0; i < keysAndValues.length; i += 2) {
                map.put(keysAndValues[i], keysAndValues[i + 1]);
            }
            pagePositions.put(volleyTag, map);
        }
    }

    @Override
    public void onBack() {
        finish();
    }

    @Override
    public void onSearch() {
        onSearchRequested();
    }

    @Override
    public void onTitleAction() {
        // Asks the database again for the page shown last.
        if (shownPageRequest != null) {
            // Replays the last request with a forced database read but without clearing pager
            // positions or scrolling, so the page reloads in place.
            answerPageRequest(new Intent(shownPageRequest).putExtra("WHETHER_GET_DB_DATA", true)
                    .putExtra("WHETHER_CLEAR_PAGER_POSITION", false).putExtra("WHETHER_SCROLL_RV", false));
        }
    }

    @Override
    public void onTitleMenu() {
        openOptionsMenu();
    }

    @Override
    public void onMenuAction(String uri, int pageOrgId) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        // Falls back to the app's web domain when no uri is given.
        send.putExtra(Intent.EXTRA_TEXT, uri != null ? uri : AppPrefs.getAppHtmlDomain());
        startActivity(Intent.createChooser(send, getString(R.string.share_title)));
    }

    /**
     * Each role getter returns this activity, so every page listener shares the maps above.
     */
    @Override
    public PageNavListener getPageNav() {
        return this;
    }

    @Override
    public PageStoreListener getPageStore() {
        return this;
    }

    @Override
    public PageCacheListener getPageCache() {
        return this;
    }

    @Override
    public PageLoaderListener getPageLoader() {
        return this;
    }

    @Override
    public PageSourceListener getPageSource() {
        return this;
    }

    @Override
    public void onRefreshHost() {
    }

    @Override
    public void onHostReady() {
    }

    @Override
    public void onHostReset() {
    }

    @Override
    public void openPage(OpenPageEvent source) {
    }

    @Override
    public void onOpenItem(OpenItemEvent source) {
    }
}
