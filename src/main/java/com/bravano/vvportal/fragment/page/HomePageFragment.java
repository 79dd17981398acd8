package com.bravano.vvportal.fragment.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.touchv.aHtn352.R;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.network.RequestWorker;

/** The portal's home page: the page whose id is the home_page_id setting. */
public class HomePageFragment extends PageFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_page, container, false);
        bindViews(v, R.id.refresh_layout, R.id.recycler_view, R.id.title_bar);
        setPageParams(getResources().getInteger(R.integer.home_page_id), 0,
                BaseApplication.instance.appInfo.appId, 0, -1);
        initPositionMap();
        setupRecyclerView();
        setupListeners(v);

        // Shows what is stored at once, then asks for the app info, whose answer loads the page.
        sendRecDataBroadcast(true, false, false);
        RequestWorker.getAppInfo(volleyTag);
        return v;
    }

    @Override
    protected void onAppInfoSuccess() {
        loadPage(true);
    }
}
