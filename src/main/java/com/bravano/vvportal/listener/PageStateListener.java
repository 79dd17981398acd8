package com.bravano.vvportal.listener;

/** What a page's panels report: a pager's position, and whether it shows its last page. */
public interface PageStateListener {
    void recordPosition(int position, int dataId);

    void onPageSelectedChanged(int index, boolean isLast);
}
