/*
 * Minimal concrete page base: builds the PageAdapter from pagePositions and the host's listener
 * objects, and ignores the refresh hook. initPositionMap must run before createAdapter.
 */
package com.bravano.vvportal.fragment.page;

import android.os.Bundle;

import com.bravano.vvportal.recyclerview.adapter.PageAdapter;

public abstract class PageFragment extends BasePageFragment {

    @Override
    protected void onRefreshData() {

    }

    @Override
    protected PageAdapter createAdapter(int pageDataId) {
        return new PageAdapter(pageDataId, getActivity(), pagePositions, this, host.getPageLoader(), host.getPageSource(), host.getPageStore(), host.getPageCache(), host.getPageNav());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
