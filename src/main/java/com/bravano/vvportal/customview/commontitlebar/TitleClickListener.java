/*
 * Receives the title bar's button clicks, one method per button.
 */
package com.bravano.vvportal.customview.commontitlebar;

public interface TitleClickListener {
    void onBackClick();

    void onSearchClick();

    void onActionClick();

    void onShareClick();

    void onMenuClick();
}
