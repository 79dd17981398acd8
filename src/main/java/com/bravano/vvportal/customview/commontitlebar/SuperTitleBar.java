/*
 * Builds its five buttons in code, each taking an equal share of the width. Every click is
 * forwarded to a single TitleClickListener, and clicks made before a listener is set are dropped.
 * Only the search button has an enabled state of its own.
 */
package com.bravano.vvportal.customview.commontitlebar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.touchv.aHtn352.R;

/**
 * The page's title bar: back, search, action, share and menu buttons. Search starts disabled and
 * dimmed until setBtnSearchClickable(true).
 */
public class SuperTitleBar extends LinearLayout {

    /**
     * The order of creation is the order on screen, left to right in the horizontal layout.
     */
    private final Button btnBack, btnSearch, btnAction, btnShare, btnMenu;
    private TitleClickListener listener;

    public SuperTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        btnBack = addButton(R.string.title_back);
        btnSearch = addButton(R.string.title_search);
        btnAction = addButton(R.string.title_action);
        btnShare = addButton(R.string.title_share);
        btnMenu = addButton(R.string.title_menu);
        // Runs after the buttons exist; enabling search later goes through the same method, so the
        // enabled state and the dimming stay in step.
        setBtnSearchClickable(false);

        // Each handler reads the listener at click time, so a listener set after construction
        // still receives clicks.
        btnBack.setOnClickListener(v -> { if (listener != null) listener.onBackClick(); });
        btnSearch.setOnClickListener(v -> { if (listener != null) listener.onSearchClick(); });
        btnAction.setOnClickListener(v -> { if (listener != null) listener.onActionClick(); });
        btnShare.setOnClickListener(v -> { if (listener != null) listener.onShareClick(); });
        btnMenu.setOnClickListener(v -> { if (listener != null) listener.onMenuClick(); });
    }

    private Button addButton(int text) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setAllCaps(false);
        button.setTextSize(12);
        button.setMinWidth(0);
        button.setSingleLine();
        // Width 0 with weight 1 gives each button a fifth of the bar whatever its text;
        // setMinWidth(0) lets a button shrink that far.
        addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return button;
    }

    public void setTitleClickListener(TitleClickListener listener) {
        this.listener = listener;
    }

    public void setBtnSearchClickable(boolean clickable) {
        btnSearch.setEnabled(clickable);
        // Dimmed to 40% opacity while disabled.
        btnSearch.setAlpha(clickable ? 1f : 0.4f);
    }
}
