/*
 * Runs a page screen made of a pull-to-refresh RecyclerView and loads its data on a background
 * executor, learning the outcome through local broadcasts. Action names for page results end in
 * volleyTag, so only this fragment reacts to them, while login, pay and item-change actions are
 * shared by every page. One round goes like this: loadPage checks the database and requests page
 * data. A success action triggers sendRecDataBroadcast. A return action makes onReturnPageData
 * pull panels from the host, hand them to the adapter and maybe restore the scroll position. The
 * host activity supplies panels, saved positions and title-bar handling, and it is only set
 * between onAttachHost and onDetach.
 */
package com.bravano.vvportal.fragment.page;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.broadcast.BroadcastTool;
import com.bravano.vvportal.customview.commontitlebar.SuperTitleBar;
import com.bravano.vvportal.customview.commontitlebar.TitleClickListener;
import com.bravano.vvportal.database.helper.pool.DatabaseConnection;
import com.bravano.vvportal.database.helper.pool.DatabaseManager;
import com.bravano.vvportal.entity.Panel;
import com.bravano.vvportal.entity.PanelItem;
import com.bravano.vvportal.event.PaySuccessEvent;
import com.bravano.vvportal.listener.OpenItemEvent;
import com.bravano.vvportal.listener.OpenPageEvent;
import com.bravano.vvportal.listener.PageCacheListener;
import com.bravano.vvportal.listener.PageLoaderListener;
import com.bravano.vvportal.listener.PageNavListener;
import com.bravano.vvportal.listener.PageSourceListener;
import com.bravano.vvportal.listener.PageStateListener;
import com.bravano.vvportal.listener.PageStoreListener;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.network.RequestCallback;
import com.bravano.vvportal.network.RequestWorker;
import com.bravano.vvportal.parser.page.PageDataParser;
import com.bravano.vvportal.recyclerview.PageItemAnimator;
import com.bravano.vvportal.recyclerview.adapter.PageAdapter;
import com.bravano.vvportal.training.datasource.TrainingBean;
import com.bravano.vvportal.util.CommonUtil;
import com.bravano.vvportal.util.PageLoadHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BasePageFragment extends BaseRvFragment implements PageStateListener {
    protected SmartRefreshLayout refreshLayout;
    protected RecyclerView recyclerView;
    protected SuperTitleBar titleBar;
    protected LinearLayoutManager layoutManager;
    protected PageAdapter adapter;

    /**
     * Maps a data id to a list position, as recordPosition writes it. The map is shared with the
     * host under volleyTag, so positions survive fragment recreation.
     */
    protected SparseIntArray pagePositions;
    /**
     * Set once in restoreState, either to a new name or to the saved one. It serves as the
     * broadcast action suffix, the host position key and the request cancel tag.
     */
    protected String volleyTag;

    /**
     * Recomputed by updateJournalFlags every time page data returns, and kept across recreation
     * through the saved state.
     */
    public boolean journal, journalWithSeries;
    /**
     * Only changed by onPageSelectedChanged, and only for series or journal pages.
     */
    public boolean journalLastPage;
    protected boolean orgPage;
    protected String channelTag = "";
    /**
     * -1 unless a subclass sets it. It goes into the data broadcast, the network request and
     * host.getPageList.
     */
    protected int channelOrgId = -1;

    private PageDataReceiver pageReceiver;

    private int pageDataId, pageType, appId;
    public int pageOrgId;

    /**
     * Derived in setPageParams: pageDataId 1 gives series, 3 gives journal.
     */
    private boolean isJournalType, isSeriesType;

    /**
     * Cast from the activity in onAttachHost and nulled in onDetach, so every method that calls
     * host needs the fragment attached.
     */
    protected PageHost host;

    /**
     * Needs host, so call it after attach and before createAdapter, which reads pagePositions.
     * Falls back to an empty map when the host has none for this tag.
     */
    protected void initPositionMap() {
        pagePositions = host.getPagePositions(volleyTag);

        if (pagePositions == null) {
            pagePositions = new SparseIntArray();
        }
    }

    /**
     * Keyed by dataId, so a later call for the same id overwrites the position. Needs
     * initPositionMap to have run first.
     */
    @Override
    public void recordPosition(int position, int dataId) {
        pagePositions.put(dataId, position);
    }

    /**
     * Delivered through LocalBroadcastManager, so it runs on the main thread and may touch views
     * directly.
     */
    class PageDataReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }

            // Sends the saved scroll back to the top, then asks for data with the database,
            // cleared pager positions and scroll restore, so the list lands on item 0.
            if (action.equals("page_data_success" + volleyTag)) {
                // 页面数据加载成功
                setRvPosition(0);
                sendRecDataBroadcast(true, true, true);
                BroadcastTool.notifyPageDataSuccess();
            } else if (action.equals("page_data_fail" + volleyTag)) {
                // 页面数据加载失败
                showLoadError();
            } else if (action.equals("return_page_data" + volleyTag)) {
                // 返回页面数据
                onReturnPageData(intent);
            } else if (action.equals("global_login_notify") || action.equals("logout_success")) {
                // 登录状态变化
                reloadAll();
            } else if (action.contentEquals("app_get_app_info_success" + volleyTag)) {
                onAppInfoSuccess();
            } else if (action.equals("quit_viewer")
                    || action.equals("has_get_book_detail")
                    || action.equals("update_item_success")
                    || action.equals("update_item_list_success")
                    || action.equals("quit_service_activity")) {
                // 重新查找数据
                if (action.equals("update_item_list_success")) {
                    // A list update for this same page is skipped. A missing extra reads as -1 and
                    // so only matches when pageDataId is itself -1.
                    int dataId = intent.getIntExtra("PAGE_DATA_ID", -1);
                    if (dataId == pageDataId) {
                        return;
                    }
                }
                // Requests the data again with the database, but keeps pager positions and the
                // current scroll.
                sendRecDataBroadcast(true, false, false);
            }
        }
    }

    protected abstract void onAppInfoSuccess();

    /**
     * Any nonzero orgPage counts as true. For example, pageDataId 3 marks a journal page, so
     * onPageSelectedChanged then tracks journalLastPage.
     */
    protected void setPageParams(int pageDataId, int pageType, int appId, int orgPage, int pageOrgId) {
        setPageOrgId(pageOrgId);

        this.pageDataId = pageDataId;
        this.pageType = pageType;
        this.appId = appId;
        this.orgPage = orgPage != 0;

        isSeriesType = pageDataId == 1;
        isJournalType = pageDataId == 3;
    }

    @SuppressLint("ClickableViewAccessibility")
    protected void setupListeners(final View v) {
        // Only pull-down refresh is offered; load-more stays off.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(true);

        refreshLayout.setOnRefreshListener(this::onRefreshLoad);

        // 设置recyclerView的滑动监听器 记录一下rv的位置
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (layoutManager != null) {
                    // Stores the first visible item on every scroll. setRvPosition ignores the -1
                    // reported when nothing is visible.
                    setRvPosition(layoutManager.findFirstVisibleItemPosition());
                }
            }
        });

        titleBar.setTitleClickListener(new TitleClickListener() {
            @Override
            public void onBackClick() {
                onTitleBack();
            }

            @Override
            public void onSearchClick() {
                onTitleSearch();
            }

            @Override
            public void onActionClick() {
                host.onTitleAction();
            }

            @Override
            public void onShareClick() {
                onTitleShare(null);
            }

            @Override
            public void onMenuClick() {
                onTitleMenu();
            }
        });

        // Returning true consumes every touch on the root view, so the event is not passed to
        // views behind it.
        v.setOnTouchListener((v1, event) -> true);
    }

    /**
     * Sets the global refreshing flag, which finishLoading clears. Page type -2 goes to the
     * onPageDataReady hook instead of the network. Other types force a network load with no local
     * freshness check.
     */
    private void onRefreshLoad(com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
        BaseApplication.instance.isRefreshing = true;

        if (pageType == -2) {
            onPageDataReady();
        } else {
            loadPage(false);
        }

        PageLoadHelper.onPullRefresh(volleyTag, volleyTag);
    }

    protected void onPageDataReady() {

    }

    protected void onTitleBack() {
        host.onBack();
    }

    protected void onTitleSearch() {
        host.onSearch();
    }

    protected void onTitleShare(String uri) {
        host.onMenuAction(uri, pageOrgId);
    }

    protected void onTitleMenu() {
        host.onTitleMenu();
    }

    /**
     * Needs bindViews and setPageParams first. setSearchClickable only ever enables the search
     * button and never disables it.
     */
    protected void setupRecyclerView() {
        adapter = createAdapter(pageDataId);

        recyclerView.setItemAnimator(new PageItemAnimator());//item动画
        recyclerView.setHasFixedSize(true);//RecyclerView大小固定
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        setSearchClickable(pageOrgId);//设置搜索按钮可用性
    }

    protected abstract PageAdapter createAdapter(int pageDataId);

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("KEY_FRAG_VOLLEY_TAG", volleyTag);
        outState.putBoolean("KEY_JOURNAL_WITH_SERIES", journalWithSeries);
        outState.putBoolean("KEY_JOURNAL_LAST_PAGE", journalLastPage);
        outState.putBoolean("KEY_JOURNAL", journal);
        // Hands the scroll map to the host under volleyTag. The superclass call has already saved
        // the list position and the reset flag.
        host.savePagePositions(volleyTag, pagePositions);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (null != adapter) {
            adapter.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != adapter) {
            adapter.resume();
        }
    }

    @Override
    protected void onAttachHost(Context context) {
        // Throws ClassCastException if the activity does not implement PageHost.
        host = (PageHost) getActivity();
    }

    @Override
    public void onDetach() {
        host = null;
        super.onDetach();
    }

    protected void bindViews(View v, int layout, int recycler, int title) {
        refreshLayout = v.findViewById(layout);
        recyclerView = v.findViewById(recycler);
        titleBar = v.findViewById(title);
    }

    /**
     * getDbData asks for database data. fromSaveState ends up as WHETHER_SCROLL_RV, which
     * onReturnPageData reads to decide whether to restore the scroll position.
     */
    protected void sendRecDataBroadcast(boolean getDbData, boolean clearPagerPosition, boolean fromSaveState) {
        Intent i = new Intent("get_rec_data");
        i.putExtra("WHETHER_GET_DB_DATA", getDbData);
        i.putExtra("WHETHER_CLEAR_PAGER_POSITION", clearPagerPosition);
        i.putExtra("WHETHER_SCROLL_RV", fromSaveState);

        i.putExtra("PAGE_DATA_PAGE_VOLLEY_TAG", volleyTag);
        i.putExtra("PAGE_DATA_ID", pageDataId);
        i.putExtra("CHANNEL_APP_ID", appId);
        i.putExtra("CHANNEL_ORG_ID", channelOrgId);
        i.putExtra("CHANNEL_ORG_PAGE", orgPage);

        // Local broadcast, so only receivers inside this process get it.
        LocalBroadcastManager.getInstance(BaseApplication.instance).sendBroadcast(i);
    }

    /**
     * 加载页面
     *
     * @param needCheckFlag 是否先检查本地数据
     */
    protected void loadPage(boolean needCheckFlag) {
        // Passes the application's appId as addFlag, not this page's appId field.
        loadPageInBackground(needCheckFlag, BaseApplication.instance.appInfo.appId);
    }

    protected void loadPageInBackground(boolean needCheckFlag, int addFlag) {
        // With no network it fails right away, without opening the database.
        if (RequestWorker.isNetworkAvailable()) {
            BaseApplication.instance.executor.execute(() -> loadPageWithFlag(needCheckFlag, addFlag));
        } else {
            showLoadError();
        }
    }

    private void loadPageWithFlag(boolean needCheckFlag, int addFlag) {
        // Force loading is the inverse of the check flag: a refresh with needCheckFlag false
        // always forces.
        PageLoadHelper.setForceLoad(!needCheckFlag);
        loadPageData(needCheckFlag, addFlag);
    }

    /**
     * Runs on the executor thread. The connection is closed in finally even after a caught
     * exception. When needCheckFlag is false, needLoadPage stays true and the request is always
     * sent.
     */
    private void loadPageData(boolean needCheckFlag, int addFlag) {
        DatabaseConnection connection = DatabaseManager.getInstance().openDatabase();

        try {
            boolean needLoadPage = true;
            // 判断是否需要网络获取数据
            if (pageType == -2) {
                if (needCheckFlag)
                    needLoadPage = RequestWorker.needUpdatePageData(connection, pageType, pageDataId, addFlag);
            } else {
                if (needCheckFlag)
                    needLoadPage = RequestWorker.needUpdatePage(connection, pageType);
            }

            // 需要更新时加载网络数据
            if (needLoadPage) {
                // A single-id flag sends only the page id, for example "42". Otherwise the app id
                // comes first, so app 7 and page 42 give "7,42".
                String loadID = CommonUtil.isSingleIdFlag(addFlag) ? String.valueOf(pageDataId) : BaseApplication.instance.appInfo.appId + "," + pageDataId;

                RequestWorker.getPageData(volleyTag, loadID, addFlag, new RequestCallback() {
                    @Override
                    public void onResponse(String response, Map<String, String> params) {
                        PageDataParser.getInstance().parsePageData(response, pageType, pageDataId, addFlag, volleyTag, channelOrgId);
                    }

                    @Override
                    public void onError(Throwable t) {
                        // 加载失败
                        showLoadError();
                    }
                }, channelOrgId, channelTag);
            }
        } catch (Exception e) {
            // 加载失败
            showLoadError();
            ErrorLogger.log(e);
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    private void setPageOrgId(int orgId) {
        this.pageOrgId = orgId;
    }

    private void setSearchClickable(int orgId) {
        if (orgId != -1)
            titleBar.setBtnSearchClickable(true);
    }

    /**
     * Callable from any thread. It does nothing once the fragment has no activity, and then the
     * refresh indicator is left running.
     */
    private void showLoadError() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(() -> onLoadFail());
        }
    }

    /**
     * A null list from the host is treated as empty. The spinner stops before the adapter changes,
     * and the organization id is taken from the first panel.
     */
    private void onReturnPageData(Intent intent) {
        boolean clearPagerPosition = intent.getBooleanExtra("WHETHER_CLEAR_PAGER_POSITION", false);
        boolean fromSavedState = intent.getBooleanExtra("WHETHER_SCROLL_RV", false);

        ArrayList<Panel> data = host.getPageList(pageDataId, channelOrgId);

        if (data == null) {
            data = new ArrayList<>();
        }

        finishLoading();

        // An empty adapter means this is a first fill, so the scroll request from the intent is
        // dropped. Only resetRvPosition can still force a restore.
        if (adapter.getItemCount() == 0) {
            fromSavedState = false;
        }

        if (!data.isEmpty()) {
            Panel panel = data.get(0);
            setPageOrgId(panel.orgId);//设置组织编号(同步页面关联的组织id)
            setSearchClickable(pageOrgId);//设置搜索按钮可用性
        }

        updateJournalFlags(data);

        clearJournalState();

        adapter.setPanels(data, clearPagerPosition);

        // After recreation, BaseRvFragment sets resetRvPosition with, for example, position 12.
        // The list then scrolls to item 12 once, and takeRvPosition clears the flag.
        if (fromSavedState || resetRvPosition) {
            int rvPosition = takeRvPosition();
            // Posting delays the scroll until after the panels just set have been processed by the
            // list.
            recyclerView.post(() -> scrollToPosition(rvPosition));
        }

        onRefreshData();
    }

    protected abstract void onRefreshData();

    private void clearJournalState() {
    }

    /**
     * Only the first panel counts, and its type must be 15 to mark a journal. A journal has series
     * when its last item is type 14, or when it has more than one item and the first is type 14.
     * For example, item types [14, 3] give true, [3] gives false, and an empty list clears both
     * flags.
     */
    private void updateJournalFlags(ArrayList<Panel> data) {
        journal = false;
        journalWithSeries = false;
        if (data.isEmpty()) {
            return;
        }

        Panel panel = data.get(0);
        if (panel.type != 15) {
            return;
        }

        // 判断panel是否为期刊类型
        journal = true;
        if (panel.items.isEmpty()) {
            return;
        }

        // 取item列表中的最后一个item
        List<PanelItem> items = panel.items;
        PanelItem lastItem = items.get(items.size() - 1);
        if (lastItem != null && lastItem.type == 14) {
            // 最后一个item为系列类型
            // 存在期刊包含系列的情况
            journalWithSeries = true;
        } else {
            // 如果超过1个时 比较第一个item
            if (panel.items.size() > 1) {
                PanelItem firstItem = panel.items.get(0);
                if (firstItem != null && firstItem.type == 14) {
                    // 存在期刊包含系列的情况
                    journalWithSeries = true;
                }
            }
        }
    }

    /**
     * Same request as the data-success path, but without notifying anyone else.
     */
    private void reloadAll() {
        setRvPosition(0);
        sendRecDataBroadcast(true, true, true);
    }

    /**
     * Must run before registerReceiver, because the filter actions are built from volleyTag. A
     * fresh tag is the class name plus the current time in milliseconds.
     */
    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            volleyTag = getClass().getSimpleName() + System.currentTimeMillis();
        } else {
            volleyTag = savedInstanceState.getString("KEY_FRAG_VOLLEY_TAG");
            journalWithSeries = savedInstanceState.getBoolean("KEY_JOURNAL_WITH_SERIES", false);
            journal = savedInstanceState.getBoolean("KEY_JOURNAL", false);
            journalLastPage = savedInstanceState.getBoolean("KEY_JOURNAL_LAST_PAGE", false);
        }
    }

    private void registerReceiver() {
        pageReceiver = new PageDataReceiver();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("return_page_data" + volleyTag);
        intentFilter.addAction("page_data_success" + volleyTag);
        intentFilter.addAction("page_data_fail" + volleyTag);

        // 获得书籍详情成功
        intentFilter.addAction("has_get_book_detail");

        intentFilter.addAction("global_login_notify");
        intentFilter.addAction("logout_success");

        // 退出阅读器
        intentFilter.addAction("quit_viewer");

        // 更新项目成功
        intentFilter.addAction("update_item_success");

        // 更新项目列表成功
        intentFilter.addAction("update_item_list_success");

        // 退出服务页面
        intentFilter.addAction("quit_service_activity");

        intentFilter.addAction("app_get_app_info_success" + volleyTag);

        BroadcastTool.registerLocalReceiver(pageReceiver, intentFilter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Bound to the view lifecycle, so training updates stop once the view is destroyed.
        BaseApplication.instance.getTrainingLiveData().observe(getViewLifecycleOwner(),
                this::updateTrainingList);
    }

    /**
     * Passes the visible range so the adapter can limit its updates. Both values are -1 when no
     * item is visible.
     */
    private void updateTrainingList(List<TrainingBean> trainingBeans) {
        if (null != trainingBeans) {
            int firstV = layoutManager.findFirstVisibleItemPosition();
            int lastV = layoutManager.findLastVisibleItemPosition();
            adapter.updateTraining(trainingBeans, firstV, lastV);
        }
    }

    /**
     * Delivered on the main thread and handled like a login change: full reload scrolled to the
     * top.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPaySuccess(PaySuccessEvent e) {
        reloadAll();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonUtil.initPNG();
        CommonUtil.initWEBP();

        restoreState(savedInstanceState);
        registerReceiver();

        // 注册eventBus
        EventBus.getDefault().register(this);
    }

    /**
     * The index is ignored; only the selected state is stored, and only on series or journal
     * pages.
     */
    @Override
    public void onPageSelectedChanged(int index, boolean selected) {
        //判断期刊是否翻到了最后一页
        if (!(isSeriesType || isJournalType)) {
            return;
        }
        journalLastPage = selected;
    }

    /**
     * Unregisters both listeners and cancels this tag's requests before releasing the adapter, so
     * no late result reaches a released page.
     */
    @Override
    public void onDestroy() {
        BroadcastTool.unregisterLocalReceiver(pageReceiver);

        // 反注册eventBus
        EventBus.getDefault().unregister(this);

        // 取消请求
        BaseApplication.instance.cancelRequest(volleyTag);

        if (null != adapter) {
            adapter.release();
        }

        super.onDestroy();
    }

    /**
     * Touches a view, so callers must be on the UI thread. The receiver already is, and
     * showLoadError posts there.
     */
    private void finishLoading() {
        BaseApplication.instance.isRefreshing = false;
        refreshLayout.finishRefresh();
    }

    /**
     * Clears the host's pages as well as stopping the spinner.
     */
    private void onLoadFail() {
        host.onClearPages();
        finishLoading();
    }

    private void scrollToPosition(int rvPosition) {
        // Offset 0 puts the item flush with the top of the list.
        if (null != layoutManager)
            layoutManager.scrollToPositionWithOffset(rvPosition, 0);
    }

    /**
     * Contract the hosting activity must implement: it serves panels, listener objects and saved
     * scroll maps, and handles title actions.
     */
    public interface PageHost {
        PageNavListener getPageNav();

        void onSearch();

        void onRefreshHost();

        void onHostReady();

        void onHostReset();

        void onClearPages();

        void onTitleAction();

        void onTitleMenu();

        void onMenuAction(String uri, int pageOrgId);

        ArrayList<Panel> getPageList(int pageDataId, int channelOrgId);

        PageStoreListener getPageStore();

        PageCacheListener getPageCache();

        PageLoaderListener getPageLoader();

        PageSourceListener getPageSource();

        SparseIntArray getPagePositions(String volleyTag);

        void savePagePositions(String volleyTag, SparseIntArray map);

        void openPage(OpenPageEvent source);

        void onOpenItem(OpenItemEvent source);

        void onBack();
    }
}
